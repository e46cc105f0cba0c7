/*
 * Drives a touch drag of a view over a list of registered drop targets. beginDrag takes a snapshot
 * of the source view, and startDrag shows it in a DragLayer at the last ACTION_DOWN point, which
 * onInterceptTouch records. While the dragging flag is set, onTouch handles each ACTION_MOVE: it
 * moves the layer, hit-tests the targets and compares the result with lastDropTarget to tell
 * staying, entering and leaving apart. On ACTION_UP, dropAt lets the target under the finger
 * accept the drop. endDrag then shows the source again, removes the layer and notifies the
 * DragListener. All positions are raw screen coordinates, clamped to display metrics that are
 * refreshed on ACTION_DOWN.
 */
package com.gardanix.desktoplauncher.computerlauncher.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.gardanix.desktoplauncher.computerlauncher.customviews.view_dragviews.DragItemView;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_dragviews.DragLayer;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.DesktopContextPopup;
import com.gardanix.desktoplauncher.computerlauncher.listeners.FocusListener;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;

import java.util.ArrayList;

public class DragController {
    // Drag id whose source view is hidden while it is being dragged.
    public static int hideId;
    public static int defaultMode = 1;
    /**
     * Set through setDragFlag and cleared by onTouch on ACTION_UP; in this class it is read only
     * by isDragFlag.
     */
    private boolean dragFlag;
    /**
     * Scratch array shared by beginDrag, findDropTargetAt, dropAt and onTouch; each call
     * overwrites it, so its values hold only until the next hit test.
     */
    private final int[] locationBuffer = new int[2];
    private Object dragData;
    private FocusListener dragSource;
    private View dragSourceView;
    private boolean dragging;
    private Context context;
    private InputMethodManager inputMethodManager;
    private DragListener dragListener;
    private DropListener dropListener;
    private DragLayer dragLayer;
    private Vibrator vibrator;
    /**
     * Offset of the down point from the source view's top-left on screen, handed to every
     * drop-target callback; see startDrag for an example.
     */
    private float offsetX, offsetY;
    /**
     * Clamped raw screen position of the latest ACTION_DOWN; startDrag uses it as the grab point
     * and onTouch measures horizontal travel from it.
     */
    private float motionDownX, motionDownY;
    /**
     * Reused by findDropTargetAt so that no Rect is allocated per hit test.
     */
    private Rect hitRect = new Rect();
    private DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Hit testing walks this list from the end, so where areas overlap a target added later wins.
     */
    private ArrayList<com.gardanix.desktoplauncher.computerlauncher.listeners.DragListener> dropTargets = new ArrayList<>();
    private IBinder windowToken;
    private View focusedView;
    /**
     * Target under the finger at the previous ACTION_MOVE, reset to null on ACTION_DOWN.
     */
    private com.gardanix.desktoplauncher.computerlauncher.listeners.DragListener lastDropTarget;
    /**
     * Span-2 item whose background is currently shown; its background is turned off on the next
     * hover update and in endDrag.
     */
    private DragItemView highlightedView;

    /**
     * Leaves context null, so beginDrag, startDrag and updateMetrics need the Context constructor.
     */
    public DragController() {
    }

    public DragController(Context context) {
        this.context = context;
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Keeps val in [min, max - 1]: with a display 1080 pixels wide, a raw x of 1200 becomes 1079
     * and -5 becomes 0.
     */
    private static int clamp(int val, int min, int max) {
        return val < min ? min : (val >= max ? max - 1 : val);
    }

    /**
     * Renders the view through its drawing cache with a transparent background and then puts its
     * cache settings back. Focus and pressed state are cleared first, so the snapshot shows the
     * view at rest.
     */
    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        // A cache built with another background colour is discarded, so the rebuilt cache uses the
        // transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("DragControllers", "failed getViewBitmap(" + v + ")", new RuntimeException());
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * Returns the last-registered target whose on-screen hit rectangle contains (x, y) and
     * rewrites loc to the point relative to that target's top-left. With no hit it returns null,
     * and loc holds the screen position of the last candidate checked.
     */
    private com.gardanix.desktoplauncher.computerlauncher.listeners.DragListener findDropTargetAt(int x, int y, int[] loc) {
        final Rect hitRect = this.hitRect;
        com.gardanix.desktoplauncher.computerlauncher.listeners.DragListener target = null;
        final ArrayList<com.gardanix.desktoplauncher.computerlauncher.listeners.DragListener> dropTargets = this.dropTargets;
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            com.gardanix.desktoplauncher.computerlauncher.listeners.DragListener candidate = dropTargets.get(i);
            candidate.getHitRect(hitRect);
            candidate.getLocationOnScreen(loc);
            // getHitRect gives parent coordinates; shifting by screen position minus left/top
            // turns them into screen coordinates. Example: a target at left 40, top 60, whose
            // parent sits at screen (0, 100), is shifted by (0, 100).
            hitRect.offset(loc[0] - candidate.getLeft(), loc[1] - candidate.getTop());
            if (hitRect.contains(x, y)) {
                target = candidate;
                // Example: a target at screen (100, 200) hit at (130, 250) gives loc (30, 50).
                loc[0] = x - loc[0];
                loc[1] = y - loc[1];
                break;
            }
        }
        return target;
    }

    /**
     * Called from beginDrag with the view's screen position and the snapshot size. It hides the
     * soft keyboard and tells the DragListener, then records the drag state and shows a DragLayer
     * at the down point.
     */
    private void startDrag(View v, int screenX, int screenY, int left, int top, int width, int height, FocusListener source, Object dragData, int id) {
        if (this.inputMethodManager == null) {
            this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (this.inputMethodManager != null) {
            this.inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0);
        }
        if (this.dragListener != null) {
            this.dragListener.onDragStart(source, dragData, id);
        }
        // Grab offset inside the view: a view at screen (100, 300) touched at (130, 340) gives
        // (30, 40), which goes to the DragLayer and, as offsetX and offsetY, to drop targets.
        final int registrationX = (int) this.motionDownX - screenX;
        final int registrationY = (int) this.motionDownY - screenY;

        this.offsetX = this.motionDownX - screenX;
        this.offsetY = this.motionDownY - screenY;
        // Drag state is set before the snapshot; a failure creating or showing the drag layer
        // below ends the drag again.
        this.dragging = true;
        this.dragSource = source;
        this.dragData = dragData;
        this.dragSourceView = v;
        try {
            Bitmap bmp = getViewBitmap(v);
            // A fresh snapshot is taken here; the one from beginDrag only supplies the size.
            this.dragLayer = new DragLayer(context, bmp, registrationX, registrationY, left, top, width, height);

            this.dragLayer.show(this.windowToken, (int) this.motionDownX, (int) this.motionDownY);

        } catch (Exception e) {
            e.printStackTrace();
            this.dragging = false;
        }
    }

    /**
     * Returns true whenever a target is under the point, whether or not it accepts the drop. Every
     * registered drop target must be a View, or the casts below throw.
     */
    private boolean dropAt(float x, float y) {
        final int[] loc = locationBuffer;
        com.gardanix.desktoplauncher.computerlauncher.listeners.DragListener dropTarget = findDropTargetAt((int) x, (int) y, loc);
        if (dropTarget != null) {
            // The target first gets onDragCancel, and then onDrop decides acceptance; only an
            // accepted drop is followed by onDragStart, a true focus change and the DropListener.
            dropTarget.onDragCancel(this.dragSource, loc[0], loc[1], (int) this.offsetX, (int) this.offsetY, this.dragLayer, this.dragData);
            if (dropTarget.onDrop(this.dragSource, loc[0], loc[1], (int) this.offsetX, (int) this.offsetY, this.dragLayer, this.dragData)) {
                dropTarget.onDragStart(this.dragSource, loc[0], loc[1], (int) this.offsetX, (int) this.offsetY, this.dragLayer, this.dragData);
                this.dragSource.onFocusChanged((View) dropTarget, true);
                if (this.dropListener != null) {
                    this.dropListener.onDrop(this.dragSource, dropTarget, this.dragData);
                }
            } else {
                this.dragSource.onFocusChanged((View) dropTarget, false);
            }
            return true;
        }
        return false;
    }

    /**
     * Acts only while a drag runs, so when both onInterceptTouch and onTouch call it for one
     * gesture, the teardown happens once. highlightedView keeps its reference after its background
     * is turned off.
     */
    private void endDrag() {
        if (dragging) {
            this.dragging = false;
            if (this.dragSourceView != null) {
                this.dragSourceView.setVisibility(View.VISIBLE);
            }

            if (this.dragListener != null)
                this.dragListener.onDragEnd();

            if (this.highlightedView != null)
                this.highlightedView.setShowBackground(false);

            if (this.dragLayer != null) {
                this.dragLayer.remove();
                this.dragLayer = null;
            }
        }
    }

    /**
     * Reads the default display's metrics, which are used to clamp raw coordinates.
     */
    private void updateMetrics() {
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.metrics);
    }

    /**
     * Ends the drag without a drop: no target gets onDrop or onDragCancel.
     */
    public void cancelDrag() {
        endDrag();
    }

    public void setDragListener(DragListener l) {
        this.dragListener = l;
    }

    public void setDropListener(DropListener l) {
        this.dropListener = l;
    }

    /**
     * Duplicates are not checked, so a target added twice is tested twice.
     */
    public void addDropTarget(com.gardanix.desktoplauncher.computerlauncher.listeners.DragListener target) {
        this.dropTargets.add(target);

    }

    public void setDragFlag(boolean dragFlag) {
        this.dragFlag = dragFlag;
    }

    /**
     * The key event is not read; the result is only whether a drag is running.
     */
    public boolean isDragActive(KeyEvent e) {
        return this.dragging;
    }

    /**
     * Records where a gesture starts and ends a drag on UP or CANCEL. It returns false for DOWN,
     * UP and CANCEL, and otherwise returns the dragging flag, so a drag begun after DOWN makes it
     * report true for the later events.
     */
    public boolean onInterceptTouch(MotionEvent ev) {
        final int action = ev.getAction();
        // Metrics are refreshed before clamping so a changed screen size is used for this gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            updateMetrics();
            Log.e("DragControllers", "onInterceptTouchEvent: ACTION_DOWN " + dragSourceView);
        }
        // Example: a raw y of 2500 on a display 2400 pixels high becomes 2399.
        final int x = clamp((int) ev.getRawX(), 0, metrics.widthPixels);
        final int y = clamp((int) ev.getRawY(), 0, metrics.heightPixels);

        switch (action) {
            case (MotionEvent.ACTION_DOWN):
                Log.e("DragControllers", "onInterceptTouchEvent: ACTION_DOWN1 " + dragSourceView);

                this.motionDownX = x;
                this.motionDownY = y;
                this.lastDropTarget = null;
                return false;
            // CANCEL has no break and runs the UP branch, so a cancelled gesture still drops at
            // its last point when a drag is running.
            case (MotionEvent.ACTION_CANCEL):
                Log.e("DragControllers", "onInterceptTouchEvent: ACTION_CANCEL " + dragSourceView);
            case (MotionEvent.ACTION_UP):
                if (this.dragging)
                    dropAt(x, y);
                endDrag();
                Log.e("DragControllers", "onInterceptTouchEvent: ACTION_UP " + dragSourceView);
                break;
            case (MotionEvent.ACTION_MOVE):
                Log.e("DragControllers", "onInterceptTouchEvent: ACTION_MOVE " + dragSourceView);
                break;
        }
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            this.dragging = false;
            return false;
        }
        return this.dragging;
    }

    /**
     * Returns false unless a drag is running. MOVE drives hover feedback, UP drops and ends the
     * drag, and CANCEL ends it without a drop. Clamping uses the metrics read at the last
     * ACTION_DOWN, either here or in onInterceptTouch.
     */
    public boolean onTouch(MotionEvent ev) {
        if (!this.dragging) {
            return false;
        }
        final int action = ev.getAction();
        final int x = clamp((int) ev.getRawX(), 0, this.metrics.widthPixels);
        final int y = clamp((int) ev.getRawY(), 0, this.metrics.heightPixels);
        switch (action) {
            case (MotionEvent.ACTION_CANCEL):
                Log.e("DragControllers", "onTouchEvent: aaaaaaaaa");
                cancelDrag();
                break;
            case (MotionEvent.ACTION_DOWN):
                this.motionDownX = x;
                this.motionDownY = y;
                updateMetrics();
                Log.d("DragControllers", "onTouchEvent: aaaaaaaaaaaa");
                Log.d("DragControllers", "onTouchEvent: ACTION_DOWN aaa");
                break;
            case (MotionEvent.ACTION_UP):
                Log.e("DragControllers", "onTouchEvent: UP =>>>> aaaaaaaaa");
                dragFlag = false;

                // The check at the top of the method guarantees dragging here, so the drop always
                // runs.
                if (this.dragging)
                    dropAt(x, y);

                // After the drop, the target under the point is found again; if it is the last
                // hovered target and a span-2 item, its background is turned off before endDrag.
                final int[] loc = this.locationBuffer;
                com.gardanix.desktoplauncher.computerlauncher.listeners.DragListener dropTarget = findDropTargetAt(x, y, loc);

                if (lastDropTarget == dropTarget && dropTarget instanceof DragItemView) {
                    DragItemView dragItemView = (DragItemView) dropTarget;
                    LauncherItem item = (LauncherItem) dragItemView.getTag();
                    if (item != null && item.getSpan() == 2) {
                        dragItemView.setShowBackground(false);
                    }
                }

                endDrag();
                break;
            case (MotionEvent.ACTION_MOVE):
                Log.d("test", "mMotionDownX = " + (ev.getRawX() - x));

                // The layer follows the unclamped raw position, while hit testing uses the clamped
                // one.
                dragLayer.move((int) ev.getRawX(), (int) ev.getRawY());

                final int[] locationBufferHover = this.locationBuffer;
                com.gardanix.desktoplauncher.computerlauncher.listeners.DragListener hoverTarget = findDropTargetAt(x, y, locationBufferHover);


                if (hoverTarget != null) {
                    Log.d("test", "1");
                    Log.e("DragControllers", "onTouchEvent: aaa=" + Math.abs(this.motionDownX - x));
                    // Horizontal travel of 7 pixels or more from the down point closes the desktop
                    // context popup: from x 200, a move to 205 keeps it open and a move to 207
                    // closes it.
                    if (!(Math.abs(this.motionDownX - x) < 7)) {
                        DesktopContextPopup.getInstance(context).clearItems();
                        DesktopContextPopup.getInstance(context).dismiss();
                    }
                    // If the target is the same as at the last MOVE, the old highlight is cleared,
                    // a span-2 item is highlighted and the target gets onDragEnd. If it is a new
                    // target, the previous one gets onDragCancel and the new one gets onDragMove.
                    if (lastDropTarget == hoverTarget) {
                        if (hoverTarget instanceof DragItemView) {
                            DragItemView dragItemView = (DragItemView) hoverTarget;
                            LauncherItem item = (LauncherItem) dragItemView.getTag();

                            if (highlightedView != null) {
                                highlightedView.setShowBackground(false);
                            }
                            if (item != null && item.getSpan() == 2) {
                                dragItemView.setShowBackground(true);
                                highlightedView = dragItemView;
                            }
                        }

                        hoverTarget.onDragEnd(dragSource, locationBufferHover[0], locationBufferHover[1],
                                (int) offsetX, (int) offsetY, dragLayer,
                                dragData);
                        Log.d("test", "2");
                    } else {
                        if (lastDropTarget != null) {
                            Log.d("test", "3");
                            lastDropTarget.onDragCancel(dragSource, locationBufferHover[0], locationBufferHover[1],
                                    (int) offsetX, (int) offsetY, dragLayer,
                                    dragData);
                        }
                        Log.d("test", "4");

                        hoverTarget.onDragMove(dragSource, locationBufferHover[0], locationBufferHover[1],
                                (int) offsetX, (int) offsetY, dragLayer,
                                dragData);
                    }
                } else if (lastDropTarget != null) {
                    Log.d("test", "5");

                    // The finger has left every target, so the previous target gets onDragCancel.
                    lastDropTarget.onDragCancel(dragSource, locationBufferHover[0], locationBufferHover[1],
                            (int) offsetX, (int) offsetY, dragLayer,
                            dragData);
                }
                // Stored even when null, so the next MOVE over a target counts as entering it.
                lastDropTarget = hoverTarget;
                break;
        }
        return this.dragging;
    }

    /**
     * Swaps in a new list rather than clearing the old one.
     */
    public void clearDropTargets() {
        this.dropTargets = new ArrayList<>();
    }

    /**
     * Called by startDrag before the drag layer is created, and by endDrag once per drag.
     */
    public interface DragListener {
        void onDragStart(FocusListener source, Object dragInfo, int id);

        void onDragEnd();
    }

    /**
     * Called only for drops that the target accepted in dropAt.
     */
    public interface DropListener {
        void onDrop(FocusListener source, com.gardanix.desktoplauncher.computerlauncher.listeners.DragListener target, Object dragInfo);
    }

    /**
     * Returns false while focusedView is null.
     */
    public boolean moveFocusUnhandled(View view, int direction) {
        return this.focusedView != null && this.focusedView.dispatchUnhandledMove(view, direction);
    }



    /**
     * Returns false when the source is not interactive or no snapshot can be made. Otherwise it
     * returns true even if startDrag failed or threw, so the result does not show whether the drag
     * started.
     */
    public boolean beginDrag(View v, FocusListener source, Object dragData, int id) {
        if (!source.isInteractive()) {
            return false;
        }
        // Set before the snapshot, so it stays recorded even when the drag does not start.
        this.dragSourceView = v;

        try {
            Bitmap bmp = getViewBitmap(v);
            if (bmp == null) {
                return false;
            }

            final int location[] = this.locationBuffer;
            v.getLocationOnScreen(location);

            // Left and top are passed as 0; this bitmap only gives the size and is recycled after
            // startDrag has made its own.
            startDrag(v, location[0], location[1], 0, 0, bmp.getWidth(), bmp.getHeight(), source, dragData, id);
            bmp.recycle();


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the source view only for a started drag whose id equals hideId; endDrag shows it
        // again.
        if (id == hideId && dragging) {
            v.setVisibility(View.GONE);
        }

        return true;
    }

    public boolean isDragFlag() {
        return dragFlag;
    }
}
