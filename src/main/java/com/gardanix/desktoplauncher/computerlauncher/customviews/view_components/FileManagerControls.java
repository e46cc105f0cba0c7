package com.gardanix.desktoplauncher.computerlauncher.customviews.view_components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.Styleables;
import com.gardanix.desktoplauncher.computerlauncher.listeners.Marker;
import com.gardanix.desktoplauncher.computerlauncher.managers.ListenerRegistry;

/**
 * A control row whose icon, title and enabled state come from XML attributes. It registers itself
 * with ListenerRegistry when created.
 */
public class FileManagerControls extends LinearLayout implements Marker {

    private OnClickListener clickListener;

    private ImageView icon;
    private TextView title;

    public FileManagerControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.item_control_file_manager_first, this);
        }
        ListenerRegistry.getInstance().addItem(this);
        // bindViews has to run after inflation, because it looks up the inflated children. If no
        // inflater is found, the views stay null and the attribute block below fails into its
        // catch.
        bindViews();

        try {
            // Indices follow the styleable order: 3 is the title, 1 the icon code and 0 the
            // enabled flag (true by default).
            TypedArray attributeArray = context.obtainStyledAttributes(attrs, Styleables.ControlStyleables.control_file_manager, 0, 0);

            String titleString = attributeArray.getString(3);
            title.setText(titleString);

            attributeArray.getInt(2, -1);

            // Codes 1 to 7 pick a built-in drawable; any other value goes straight to
            // setImageResource as a resource id.
            int iconResInt = attributeArray.getInt(1, -1);
            if (iconResInt == 1) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_cut), icon);
            } else if (iconResInt == 2) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_copy), icon);
            } else if (iconResInt == 3) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_paste), icon);
            } else if (iconResInt == 4) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_delete), icon);
            } else if (iconResInt == 5) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_rename), icon);
            } else if (iconResInt == 6) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_new_folder), icon);
            } else if (iconResInt == 7) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_properties), icon);
            } else {
                icon.setImageResource(iconResInt);
            }

            boolean hasListalbe = attributeArray.getBoolean(0, true);

            setEnable(hasListalbe);

            attributeArray.recycle();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        icon = (ImageView) findViewById(R.id.iv_file_manager_control__icon);
        title = (TextView) findViewById(R.id.tv_file_manager_control__title);
    }

    public void setTheme(String theme) {
    }

    public void loadIcon(Context context, Drawable drawable, ImageView view) {
        Glide.with(context)
                .load(drawable)
                .thumbnail((float) 0.5)
                .into(view);
    }

    /**
     * Disabling removes the click listener entirely. Enabling attaches whatever setOnClick stored
     * last, so call setOnClick before setEnable(true).
     */
    public void setEnable(boolean enabled) {
        icon.setEnabled(enabled);
        title.setEnabled(enabled);
        OnClickListener toSet = !enabled ? null : clickListener;
        this.setOnClickListener(toSet);
    }

    /**
     * This only stores the listener; it is attached at the next setEnable(true).
     */
    public void setOnClick(OnClickListener c) {
        clickListener = c;
    }

}
