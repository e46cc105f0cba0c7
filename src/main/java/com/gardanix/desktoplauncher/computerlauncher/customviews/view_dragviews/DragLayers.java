/*
 * Sits over the desktop GridView, hands all touch handling to a DragController and receives its
 * drop callbacks. On a drop, it finds the grid cell under the touch point and rewrites the dragged
 * LauncherItem's target. It then deletes and re-saves the item through ItemRepository and asks
 * MainActivities to refresh it. setDragController and setGridView must both be called before
 * touches or drops arrive, because both fields are used without null checks. Only onDrop acts; the
 * other drag callbacks do nothing.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_dragviews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.listeners.DragListener;
import com.gardanix.desktoplauncher.computerlauncher.listeners.FocusListener;
import com.gardanix.desktoplauncher.computerlauncher.managers.DragController;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FolderItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;

/**
 * The layer over the desktop grid. It gives its touches to the DragController, which takes over
 * the gesture once a long press started a drag, and it is the drop target: a desktop item dropped
 * on an empty cell moves there, and a desktop app dropped on a folder goes into it; both are stored.
 */
public class DragLayers extends FrameLayout implements DragListener {
    private DragController dragController;
    private GridView gridView;
    /**
     * Reused for every hit test, so cellAt allocates nothing per call.
     */
    private final Rect cellRect = new Rect();

    public DragLayers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Whether the layer takes the gesture from its children is decided entirely by the
        // controller.
        return dragController.onInterceptTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragController.onTouch(ev);
    }

    /** The grid cell under (x, y) of this layer, or null. */
    private DragItemView cellAt(int x, int y) {
        // Walks only the grid's attached children, which are the cells currently laid out.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            child.getHitRect(cellRect);
            // Hit rects are in the grid's coordinates, so the touch is shifted by the grid's
            // offset in this layer. With the grid at left 40, a touch at x 140 is tested at x 100.
            // This holds when the grid is a direct child of this layer.
            if (child instanceof DragItemView && cellRect.contains(x - gridView.getLeft(), y - gridView.getTop())) {
                return (DragItemView) child;
            }
        }
        return null;
    }

    @Override
    public boolean onDrop(FocusListener source, int touchX, int touchY, int screenX, int screenY,
                          DragLayer ghostView, Object dragInfo) {
        DragItemView cell = cellAt(touchX, touchY);
        // Foreign drag data or a point outside every cell returns false, so the drop is rejected.
        if (!(dragInfo instanceof LauncherItem) || cell == null) {
            return false;
        }
        LauncherItem item = (LauncherItem) dragInfo;
        // Only items of span 1 go into folders. Wider items fall through to the empty-cell check.
        if (cell.getTag() instanceof FolderItem && item.getSpan() == 1) {
            // The folder's child: its container is the folder's uuid.
            item.setIconPath(((FolderItem) cell.getTag()).getTitle());
        } else if (cell.isEmptyCell()) {
            // The item takes the empty cell's number as its new position.
            item.setPosition(cell.getCellNumber());
        } else {
            // Occupied cells that are not folders reject the drop, and nothing is stored.
            return false;
        }
        ItemRepository repository = ItemRepository.getInstance(getContext());
        // The item's stored record is removed and then saved again with its new position or
        // iconPath.
        repository.removeItemByModel(item);
        repository.saveItem(item);
        // Refreshes the desktop through the activity singleton, which must exist when the drop
        // happens.
        MainActivities.getInstance().updateLauncherItem(item);
        return true;
    }

    @Override
    public void onDragCancel(FocusListener source, int touchX, int touchY, int screenX, int screenY,
                             DragLayer ghostView, Object dragInfo) {
    }

    @Override
    public void onDragEnd(FocusListener source, int touchX, int touchY, int screenX, int screenY,
                          DragLayer ghostView, Object dragInfo) {
    }

    @Override
    public void onDragMove(FocusListener source, int touchX, int touchY, int screenX, int screenY,
                           DragLayer ghostView, Object dragInfo) {
    }

    @Override
    public void onDragStart(FocusListener source, int touchX, int touchY, int screenX, int screenY,
                            DragLayer ghostView, Object dragInfo) {
    }
}
