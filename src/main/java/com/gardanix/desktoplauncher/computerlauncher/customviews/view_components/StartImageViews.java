/*
 * Image view that registers itself with ListenerRegistry each time it is created from XML; its
 * setTheme accepts a theme name and does nothing.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.gardanix.desktoplauncher.computerlauncher.listeners.Marker;
import com.gardanix.desktoplauncher.computerlauncher.managers.ListenerRegistry;

public class StartImageViews extends AppCompatImageView implements Marker {

    public StartImageViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        ListenerRegistry.getInstance().addItem(this);
    }

    public void setTheme(String theme) {
    }
}
