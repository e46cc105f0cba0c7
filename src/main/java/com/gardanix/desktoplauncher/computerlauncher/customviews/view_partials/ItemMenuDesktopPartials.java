/*
 * Builds one menu row in code from three views: a 20dp icon, a text that fills the remaining
 * width, and a half-size arrow turned to point sideways. typeItem is a plain int. The owning menu
 * stores it on the row and reads it back in its click handler to tell the rows apart.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.DpConverter;

/**
 * One row of a menu: icon, text and a submenu arrow. The type tells the menu's click handler what
 * the row does.
 */
public class ItemMenuDesktopPartials extends LinearLayout {
    private final ImageView icon;
    private final TextView text;
    private final ImageView arrow;
    private int typeItem;

    public ItemMenuDesktopPartials(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 8dp serves as the row's padding and as the text's side padding.
        int pad = (int) DpConverter.dpToPx(context, 8);
        setPadding(pad, pad, pad, pad);
        int size = (int) DpConverter.dpToPx(context, 20);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
        text = new TextView(context);
        text.setTextSize(14);
        text.setTextColor(0xFF212121);
        text.setPadding(pad, 0, pad, 0);
        // Zero width with weight 1 gives the text all the width the icon and arrow leave.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.arrow_down_first);
        // Turns the down-arrow drawable a quarter turn counterclockwise.
        arrow.setRotation(-90);
        addView(arrow, new LayoutParams(size / 2, size / 2));
        setBackgroundResource(android.R.drawable.list_selector_background);
    }

    public void setText(String value) {
        text.setText(value);
    }

    /** 0 leaves the icon space empty. */
    public void setImageResource(int resId) {
        icon.setImageResource(resId);
    }

    public void setArrow(boolean show) {
        // INVISIBLE keeps the arrow's space, so text lines up in rows with and without an arrow.
        arrow.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setTypeItem(int typeItem) {
        this.typeItem = typeItem;
    }

    public int getTypeItem() {
        return typeItem;
    }
}
