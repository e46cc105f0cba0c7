/*
 * Draws a white stroked circle centred in the view and, on demand, pulses its radius up and back
 * down over one second. The animator writes a progress from 0 to 1 into a field and invalidates
 * the view. onDraw derives the radius from that field, so the drawing always shows the last
 * animated value.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.gardanix.desktoplauncher.computerlauncher.theme_utils.DpConverter;

/**
 * The search panel's Cortana ring. playAnimation makes it pulse once; init puts it back at rest.
 */
public class TaskBarCortanaAnimPartials extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress;

    public TaskBarCortanaAnimPartials(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // 6 dp converted to pixels for this screen's density.
        paint.setStrokeWidth(DpConverter.dpToPx(context, 6));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public TaskBarCortanaAnimPartials(Context context, ViewGroup container) {
        // container is not used; the view is built as if it had no XML attributes.
        this(context, (AttributeSet) null);
    }

    public void init(Context context) {
        // cancel alone leaves progress at its last animated value. It is therefore reset to 0 and
        // redrawn, which shows the circle at its base size.
        animator.cancel();
        progress = 0f;
        invalidate();
    }

    public void playAnimation() {
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base radius is a quarter of the shorter side. The sine term is 0 at progress 0 and 1
        // and peaks at 0.5. E.g. a 200x100 view gives 25 px at rest and 32.5 px at the peak.
        float base = Math.min(getWidth(), getHeight()) / 4f;
        float radius = base * (1f + 0.3f * (float) Math.sin(Math.PI * progress));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
