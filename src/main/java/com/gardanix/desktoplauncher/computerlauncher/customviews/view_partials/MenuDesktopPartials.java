/*
 * Builds a fixed vertical menu of four rows and places it inside a container at the last
 * finger-down point the container saw. The container's touch listener records that point. show
 * clamps the menu inside the container and adds it, and hide removes it. A row tap passes the
 * row's typeItem to the registered MenuListener.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.DpConverter;

/**
 * The desktop menu opened by a long press on an empty cell. It shows in the given container at
 * the point where that press went down. Row ids: 0 background, 1 new folder, 8 desktop icons,
 * 9 colour.
 */
public class MenuDesktopPartials extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    private final RelativeLayout container;
    private MenuListener listener;
    /**
     * Container coordinates of the latest finger-down, 0 and 0 before any touch.
     */
    private int downX, downY;

    private MenuDesktopPartials(Context context, RelativeLayout container) {
        super(context);
        this.container = container;
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF2F2F2);
        setMinimumWidth((int) DpConverter.dpToPx(context, 200));
        addRow(context, context.getString(R.string.menu_background_first), R.drawable.ic_background_default, true, 0);
        addRow(context, context.getString(R.string.new_folder), R.drawable.ic_folder, false, 1);
        addRow(context, context.getString(R.string.menu_desktop_icons_first), R.drawable.ic_this_pc, false, 8);
        addRow(context, context.getString(R.string.menu_color_first), 0, false, 9);
        // The container sees every finger-down that no menu row takes, before the desktop below.
        container.setOnTouchListener(this);
    }

    public static MenuDesktopPartials newInstance(Context context, RelativeLayout container) {
        return new MenuDesktopPartials(context, container);
    }

    private void addRow(Context context, String text, int icon, boolean arrow, int id) {
        ItemMenuDesktopPartials row = new ItemMenuDesktopPartials(context);
        row.setText(text);
        row.setImageResource(icon);
        row.setArrow(arrow);
        row.setTypeItem(id);
        row.setOnClickListener(this);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnMenuDesktopListener(MenuListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Removing first means repeated show calls move the menu instead of adding it twice, which
        // addView would refuse.
        hide();
        // UNSPECIFIED gives the menu's natural size, which the clamping below needs before any
        // layout pass.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Keeps the menu inside the container. With container width 1080, menu width 600 and touch
        // x 700, min(700, 480) gives 480. A menu wider than the container is pinned at 0.
        lp.leftMargin = Math.max(0, Math.min(downX, container.getWidth() - getMeasuredWidth()));
        lp.topMargin = Math.max(0, Math.min(downY, container.getHeight() - getMeasuredHeight()));
        container.addView(this, lp);
    }

    public void hide() {
        // Does nothing when the menu is not in the container.
        container.removeView(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        }
        // Returning false lets the touch go on to the container's own handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, row taps do nothing.
        if (listener != null) {
            // The cast holds because only rows built by addRow register this listener.
            listener.onMenuItemSelected(v, ((ItemMenuDesktopPartials) v).getTypeItem());
        }
    }

    public interface MenuListener {
        void onMenuItemSelected(View view, int id);
    }
}
