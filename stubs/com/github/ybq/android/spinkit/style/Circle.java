// Stand-in for SpinKit's Circle style: twelve dots round a ring that grow and shrink in turn. A ProgressBar
// animates it through the drawable level.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Circle extends Drawable {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Circle() {
        paint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** Draws one dot; f runs from 1 (the dot the wave just reached) down to 0. */
    void drawDot(Canvas canvas, float x, float y, float r, float f) {
        canvas.drawCircle(x, y, r * f, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float ring = Math.min(b.width(), b.height()) / 2f, r = ring / 6f;
        float phase = getLevel() * 4 / 10000f;
        for (int i = 0; i < 12; i++) {
            double a = Math.PI * i / 6;
            float f = 1 - (phase - i / 12f + 1) % 1f;
            drawDot(canvas, b.exactCenterX() + (float) Math.sin(a) * (ring - r),
                    b.exactCenterY() - (float) Math.cos(a) * (ring - r), r, f);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        // The dots move only when the host changes the level, unlike SpinKit's Circle, which runs
        // its own animation through start().
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
