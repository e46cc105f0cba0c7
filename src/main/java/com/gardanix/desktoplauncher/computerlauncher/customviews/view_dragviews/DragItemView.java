/*
 * Builds a desktop cell in code, as a vertical LinearLayout holding a 40dp icon over a white label
 * of up to two lines. Callers fill it through the setters and keep the cell's item in the view
 * tag. clearCell wipes icon, label, tag and highlight and marks the cell unbound, and isEmptyCell
 * reports that flag. As a FocusListener, it clears itself when a drop of its item is accepted.
 * Selection and setShowBackground both write the background colour, so the last call wins.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_dragviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.listeners.FocusListener;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.DpConverter;

/**
 * One desktop cell: an icon over a label. A cell with no item bound is empty; it is the drag
 * source of the desktop's drag and drop.
 */
public class DragItemView extends LinearLayout implements FocusListener {
    /**
     * False for a new cell. Only clearCell sets it, and nothing in this class sets it back to
     * false.
     */
    public boolean unbound;
    private final ImageView icon;
    private final TextView label;
    /**
     * Defaults to 0 until setCellNumber is called. DragLayers uses it as the position for an item
     * dropped here.
     */
    private int cellNumber;

    public DragItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 4dp converted to pixels for the screen density, then truncated to an int.
        int pad = (int) DpConverter.dpToPx(context, 4);
        setPadding(pad, pad, pad, pad);
        int size = (int) DpConverter.dpToPx(context, 40);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(icon, new LayoutParams(size, size));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setTextSize(11);
        label.setMaxLines(2);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextColor(Color.WHITE);
        // A translucent dark shadow with radius 2, offset one pixel right and down.
        label.setShadowLayer(2, 1, 1, 0x99000000);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    /** Takes a colour string such as "#ffffff". */
    public void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        label.setTextColor(Color.parseColor(color));
    }

    public void setImageResource(int resId) {
        icon.setImageResource(resId);
    }

    public void setImageDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setImageUrl(String url) {
        // Glide loads asynchronously and sets the icon when the image is ready.
        Glide.with(getContext()).load(url).into(icon);
    }

    public void setIconBitmap(Context context, Bitmap bitmap) {
        // A null bitmap clears the icon. The context supplies the resources for the drawable's
        // density.
        icon.setImageDrawable(bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap));
    }

    /** Empties the given cell: no icon, no label, no item, not highlighted. */
    public void clearCell(DragItemView cell) {
        // Acts on the cell passed in, which need not be this one.
        cell.icon.setImageDrawable(null);
        cell.label.setText("");
        cell.setTag(null);
        cell.setChoose(false);
        cell.unbound = true;
    }

    public boolean isEmptyCell() {
        return unbound;
    }

    /** The grid position this cell shows. */
    public void setCellNumber(int cellNumber) {
        this.cellNumber = cellNumber;
    }

    public int getCellNumber() {
        return cellNumber;
    }

    /** Leaving edit mode drops the selection. */
    public void setEditMode(boolean editMode) {
        // Entering edit mode changes nothing here.
        if (!editMode) {
            setChoose(false);
        }
    }

    public void setChoose(boolean choose) {
        // Shares the background with setShowBackground, so whichever runs last decides the colour.
        setBackgroundColor(choose ? getResources().getColor(R.color.colorSelected) : Color.TRANSPARENT);
    }

    public void setShowBackground(boolean show) {
        setBackgroundColor(show ? getResources().getColor(R.color.colorBlack30) : Color.TRANSPARENT);
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    /** Called on the drag source after a drop on target; an accepted drop moved the item away. */
    @Override
    public void onFocusChanged(View target, boolean accepted) {
        if (accepted) {
            // A rejected drop leaves the item and the cell unchanged.
            clearCell(this);
        }
    }
}
