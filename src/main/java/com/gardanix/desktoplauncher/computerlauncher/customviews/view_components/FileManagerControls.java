/*
 * Compound control for a file-manager toolbar that inflates an icon and a title into itself,
 * registers itself with ListenerRegistry, and configures both from XML attributes. The icon
 * attribute picks one of seven built-in drawables, which are loaded through Glide. The enabled
 * attribute decides whether the stored click listener is attached. setEnable handles enabling and
 * disabling, and it is also the only place the listener given to setOnClick reaches the view.
 */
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
        bindViews();

        try {
            TypedArray attributeArray = context.obtainStyledAttributes(attrs, Styleables.ControlStyleables.control_file_manager, 0, 0);

            title.setText(attributeArray.getString(R.styleable.FileManagerControls_fmc_title));

            attributeArray.getInt(R.styleable.FileManagerControls_fmc_mode, -1);

            // Codes 1 to 7 map to cut, copy, paste, delete, rename, new folder and properties. Any
            // other value, including the default -1 when the attribute is missing, goes to
            // setImageResource as a resource id.
            int iconCode = attributeArray.getInt(R.styleable.FileManagerControls_fmc_icon, -1);
            if (iconCode == 1) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_cut), icon);
            } else if (iconCode == 2) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_copy), icon);
            } else if (iconCode == 3) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_paste), icon);
            } else if (iconCode == 4) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_delete), icon);
            } else if (iconCode == 5) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_rename), icon);
            } else if (iconCode == 6) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_new_folder), icon);
            } else if (iconCode == 7) {
                loadIcon(getContext(), getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_properties), icon);
            } else {
                icon.setImageResource(iconCode);
            }

            // A missing enabled attribute counts as enabled.
            boolean enabled = attributeArray.getBoolean(R.styleable.FileManagerControls_fmc_enabled, true);

            setEnable(enabled);

            attributeArray.recycle();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This runs after inflation because both ids live in the inflated layout; if the inflater was
     * null, both fields stay null.
     */
    private void bindViews() {
        icon = findViewById(R.id.iv_file_manager_control__icon);
        title = findViewById(R.id.tv_file_manager_control__title);
    }

    public void setTheme(String theme) {
    }

    /**
     * thumbnail(0.5f) asks Glide to show a half-size version of the same drawable until the full
     * one is ready.
     */
    public void loadIcon(Context context, Drawable drawable, ImageView view) {
        Glide.with(context)
                .load(drawable)
                .thumbnail(0.5f)
                .into(view);
    }

    public void setEnable(boolean enabled) {
        icon.setEnabled(enabled);
        title.setEnabled(enabled);
        // A disabled control drops its click listener, and enabling reattaches whatever setOnClick
        // stored last.
        this.setOnClickListener(!enabled ? null : clickListener);
    }

    /**
     * This only stores the listener. It is attached when setEnable(true) next runs, so setEnable
     * must be called after setOnClick for the listener to take effect.
     */
    public void setOnClick(OnClickListener listener) {
        clickListener = listener;
    }

}
