/*
 * A plain FrameLayout that can only be built in code, since it has no constructor taking XML
 * attributes.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.view_patials;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The root of the lock screen's own window; LockScreenPartials puts the lock pages into it.
 */
public class LockOverlayView extends FrameLayout {

    public LockOverlayView(Context context) {
        super(context);
    }
}
