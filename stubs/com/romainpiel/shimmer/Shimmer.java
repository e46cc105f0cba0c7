// Stand-in for Shimmer's Shimmer: an endless animator that sweeps the light band across a ShimmerTextView.
package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * There are no setters: the 1000 ms duration and the endless repeat are fixed, where the library's
 * Shimmer lets both be set.
 */
public class Shimmer {
    private ValueAnimator animator;

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void start(final ShimmerTextView view) {
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setProgress(-1);
            }
        });
        animator.start();
    }
}
