// Stand-in for SpinKit's FadingCircle style: the Circle's twelve dots at full size, fading in turn instead.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;

public class FadingCircle extends Circle {

    @Override
    void drawDot(Canvas canvas, float x, float y, float r, float f) {
        int alpha = paint.getAlpha();
        paint.setAlpha((int) (alpha * f));
        canvas.drawCircle(x, y, r, paint);
        paint.setAlpha(alpha);
    }
}
