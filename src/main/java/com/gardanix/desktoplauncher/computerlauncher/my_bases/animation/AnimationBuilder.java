/*
 * Collects ObjectAnimators in a list and runs them at once through one AnimatorSet. Callers add
 * animators first, then set repeat behaviour, duration and listeners, and finally call play, which
 * passes the whole list to playTogether and starts the set.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_bases.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.util.ArrayList;

public class AnimationBuilder {
    private AnimatorSet animatorSet = new AnimatorSet();
    private ArrayList < Animator > animators = new ArrayList < >();

    public AnimationBuilder() {
        animatorSet = new AnimatorSet();
        animators = new ArrayList < >();
    }

    public void play() {
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * Only animators already added are changed; ones added afterwards keep their own repeat mode,
     * and setRepeatCount works the same way. The cast holds because addAnimator accepts only
     * ObjectAnimator.
     */
    public void setRepeatMode(int repeatMode) {

        for (int i = 0; i < animators.size(); i++) {
            ((ObjectAnimator) animators.get(i)).setRepeatMode(repeatMode);
        }
    }

    /**
     * The set's duration overrides the duration of every child animator when the set runs.
     */
    public void setDuration(long duration) {
        animatorSet.setDuration(duration);
    }

    public void addListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
    }

    public void addAnimator(ObjectAnimator animator) {
        animators.add(animator);
    }

    public void setRepeatCount(int repeatCount) {
        for (int i = 0; i < animators.size(); i++) {
            ((ObjectAnimator) animators.get(i)).setRepeatCount(repeatCount);
        }
    }
}
