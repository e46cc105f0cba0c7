/*
 * Static helpers that slide a view horizontally or vertically through AnimationBuilder; each adds
 * a single float animator from values[0] to values[1], sets the duration and listener, and starts
 * it at once.
 */
package com.gardanix.desktoplauncher.computerlauncher.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.gardanix.desktoplauncher.computerlauncher.my_bases.animation.AnimationBuilder;
import com.gardanix.desktoplauncher.computerlauncher.my_bases.animation.AnimationProperties;

public class SimpleViewAnimations {

    /**
     * Moves target along X from values[0] to values[1]; passing fewer than two values throws
     * ArrayIndexOutOfBoundsException and extra values are ignored. Example: 0 and 200 slide it
     * from its resting offset to 200.
     */
    public static void animateSlide(View target, int duration, Animator.AnimatorListener listener, float... values) {
        AnimationBuilder builder = new AnimationBuilder();
        builder.addAnimator(ObjectAnimator.ofFloat(target, AnimationProperties.translationXProperty, values[0], values[1]));
        builder.setDuration(duration);
        builder.addListener(listener);
        builder.play();
    }

    /**
     * Moves target vertically from values[0] to values[1]. At least two values are required.
     */
    public static void animateSlideVertical(View target, int duration, Animator.AnimatorListener listener, float... values) {
        AnimationBuilder builder = new AnimationBuilder();
        builder.addAnimator(ObjectAnimator.ofFloat(target, AnimationProperties.translationYProperty, values[0], values[1]));
        builder.setDuration(duration);
        builder.addListener(listener);
        builder.play();
    }

}
