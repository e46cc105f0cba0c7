/*
 * Static helpers built on AnimationBuilder: a fade-in combined with a vertical move, and an
 * endless scale pulse. Each call puts its animators into one builder so they share a duration and
 * listener, then starts them with play().
 */
package com.gardanix.desktoplauncher.computerlauncher.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.gardanix.desktoplauncher.computerlauncher.my_bases.animation.AnimationBuilder;
import com.gardanix.desktoplauncher.computerlauncher.my_bases.animation.AnimationProperties;

public class ViewAnimations {

    /**
     * Alpha always goes from 0 to 1; values only set the Y movement, and at least two are needed.
     * Example: 40 and 0 rise 40 back into place while fading in. A repeat count of 0 plays it
     * once.
     */
    public static void fadeIn(View target, long duration, Animator.AnimatorListener listener, float... values) {
        AnimationBuilder animationBuilder = new AnimationBuilder();
        animationBuilder.addAnimator(ObjectAnimator.ofFloat(target, AnimationProperties.alphaProperty, 0.0f, 1.0f));
        animationBuilder.addAnimator(ObjectAnimator.ofFloat(target, AnimationProperties.translationYProperty, values[0], values[1]));
        animationBuilder.setDuration(duration);
        animationBuilder.addListener(listener);
        animationBuilder.setRepeatCount(0);
        animationBuilder.play();
    }

    /**
     * X and Y use the same from and to values, so the view scales evenly; REVERSE with INFINITE
     * grows and shrinks it until cancelled. Example: 1.0 and 1.1 pulse between normal size and 110
     * percent.
     */
    public static void animatePulse(View target, int duration, Animator.AnimatorListener listener, float... values) {
        AnimationBuilder animationBuilder = new AnimationBuilder();
        animationBuilder.addAnimator(ObjectAnimator.ofFloat(target, AnimationProperties.scaleXProperty, values[0], values[1]));
        animationBuilder.addAnimator(ObjectAnimator.ofFloat(target, AnimationProperties.scaleYProperty, values[0], values[1]));
        animationBuilder.setDuration(duration);
        animationBuilder.setRepeatMode(ValueAnimator.REVERSE);
        animationBuilder.setRepeatCount(ValueAnimator.INFINITE);
        animationBuilder.addListener(listener);
        animationBuilder.play();
    }

    /**
     * Builds the same animation as animatePulse.
     */
    public static void animatePulseAlt(View target, int duration, Animator.AnimatorListener listener, float... values) {
        AnimationBuilder animationBuilder = new AnimationBuilder();
        animationBuilder.addAnimator(ObjectAnimator.ofFloat(target, AnimationProperties.scaleXProperty, values[0], values[1]));
        animationBuilder.addAnimator(ObjectAnimator.ofFloat(target, AnimationProperties.scaleYProperty, values[0], values[1]));
        animationBuilder.setDuration(duration);
        animationBuilder.setRepeatMode(ValueAnimator.REVERSE);
        animationBuilder.setRepeatCount(ValueAnimator.INFINITE);
        animationBuilder.addListener(listener);
        animationBuilder.play();
    }
}
