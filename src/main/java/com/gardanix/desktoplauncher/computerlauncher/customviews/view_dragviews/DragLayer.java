/*
 * Shows a translucent copy of part of a bitmap in a separate sub-panel window that follows the
 * finger during a drag. Calls must go show, then any number of move calls, then remove. move
 * writes into the layoutParams that show creates, so it needs show to have run first. remove takes
 * away the window view that show added.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_dragviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The floating image of the dragged view. It sits in its own window; the point the finger grabbed
 * (registrationX, registrationY inside the image) stays under the finger.
 */
public class DragLayer extends View {
    /**
     * A cropped copy whose size becomes the view's measured size.
     */
    private final Bitmap bitmap;
    private final int registrationX, registrationY;
    private final Paint paint = new Paint();
    private final WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /** The image is the (left, top, width, height) part of the given bitmap. */
    public DragLayer(Context context, Bitmap source, int registrationX, int registrationY,
                     int left, int top, int width, int height) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Throws IllegalArgumentException if the rectangle reaches outside source.
        bitmap = Bitmap.createBitmap(source, left, top, width, height);
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        // Alpha 200 out of 255 draws the image partly see-through.
        paint.setAlpha(200);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed to the bitmap's size whatever the measure specs ask.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    /** Adds the image to the window of windowToken with the grabbed point at (touchX, touchY). */
    public void show(IBinder windowToken, int touchX, int touchY) {
        // The window position is the touch point minus the grab offset. A touch at (300, 500) with
        // registration (20, 30) puts the window's top-left at (280, 470).
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                touchX - registrationX, touchY - registrationY,
                WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y plain offsets from the parent window's top-left corner.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // The sub-panel attaches to the window that owns this token, so that window must still be
        // showing.
        lp.token = windowToken;
        layoutParams = lp;
        windowManager.addView(this, lp);
    }

    public void move(int touchX, int touchY) {
        // Uses the same offset rule as show, on the params object show stored.
        layoutParams.x = touchX - registrationX;
        layoutParams.y = touchY - registrationY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void remove() {
        // WindowManager throws if the view was never added by show or was already removed.
        windowManager.removeView(this);
    }
}
