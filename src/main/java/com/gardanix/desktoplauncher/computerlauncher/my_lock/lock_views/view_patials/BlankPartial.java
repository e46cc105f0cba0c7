/*
 * An empty layout used as the swipe-away page of the lock pager.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.view_patials;

import android.content.Context;
import android.widget.RelativeLayout;

public class BlankPartial extends RelativeLayout {

  public BlankPartial(Context context) {
    super(context);
  }
}
