/*
 * Callback for a drag target that gets start, move, end, cancel and drop events, each with the
 * source, touch and screen coordinates, the drag layer and a drag payload of any type. It also
 * exposes its own bounds and screen position.
 */
package com.gardanix.desktoplauncher.computerlauncher.listeners;

import android.graphics.Rect;

import com.gardanix.desktoplauncher.computerlauncher.customviews.view_dragviews.DragLayer;

public interface DragListener {
    void onDragCancel(FocusListener source, int touchX, int touchY, int screenX, int screenY,
                      DragLayer ghostView, Object dragInfo);

    void onDragEnd(FocusListener source, int touchX, int touchY, int screenX, int screenY,
                   DragLayer ghostView, Object dragInfo);

    void onDragMove(FocusListener source, int touchX, int touchY, int screenX, int screenY,
                    DragLayer ghostView, Object dragInfo);

    void onDragStart(FocusListener source, int touchX, int touchY, int screenX, int screenY,
                     DragLayer ghostView, Object dragInfo);

    /**
     * Drop is the only event that returns a value.
     */
    boolean onDrop(FocusListener source, int touchX, int touchY, int screenX, int screenY,
                   DragLayer ghostView, Object dragInfo);

    /**
     * These four signatures match those on android.view.View, so a View subclass that implements
     * this interface already has them by inheritance.
     */
    void getHitRect(Rect outRect);

    int getLeft();

    void getLocationOnScreen(int[] loc);

    int getTop();
}
