// Stand-in for Shimmer's ShimmerTextView: a TextView whose text a light band sweeps across while a Shimmer runs.
package com.romainpiel.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShimmerTextView extends TextView {
    private float progress = -1;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Position of the band from 0 to 1; below 0 the text is drawn plainly. */
    void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), color = getCurrentTextColor();
        if (progress >= 0 && w > 0) {
            float x = (2 * progress - 1) * w;
            // The band is always white; the library's ShimmerTextView takes its colour from
            // setReflectionColor.
            getPaint().setShader(new LinearGradient(x, 0, x + w, 0, new int[]{color, Color.WHITE, color}, null, Shader.TileMode.CLAMP));
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
