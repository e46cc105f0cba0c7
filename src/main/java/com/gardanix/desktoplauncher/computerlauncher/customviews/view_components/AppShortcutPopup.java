/*
 * Pop-up menu for a pinned app record with three actions: unpin from start, open the app's
 * properties, and uninstall. Every tap first dismisses the popup and then acts on the RealmAppInfo
 * given to the constructor. That record's label is passed to AppUtils as the app identifier.
 * Unpinning and uninstalling both go through removeItem, which drops the record from the main
 * screen and from ItemRepository.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppUtils;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

public class AppShortcutPopup extends com.labo.kaji.relativepopupwindow.RelativePopupWindow implements View.OnClickListener {

    private RealmAppInfo item;
    private Context context;

    private View view;

    public AppShortcutPopup(Context context, RealmAppInfo item) {
        this.item = item;
        // The content is inflated with no parent, so the popup's WRAP_CONTENT size set below
        // governs it.
        this.view = LayoutInflater.from(context).inflate(R.layout.popup_app_pin_taskbar_first, null);
        this.setContentView(view);
        this.context = context;

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        bindClicks();
    }

    /**
     * Each removal step has its own try block, so a failure in the main-screen step does not stop
     * the repository removal.
     */
    private void removeItem() {
        try {
            MainActivities.getInstance().removeRealmAppInfo(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ItemRepository.getInstance(context).removeRecordByPackage(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindClicks() {
        TextView txvUnpinFromStart = view.findViewById(R.id.tv_popup_pin_app_taskbar_unpin_start);
        TextView txvProperties = view.findViewById(R.id.tv_popup_pin_app_taskbar_properties);
        TextView txvUninstall = view.findViewById(R.id.tv_popup_pin_app_taskbar_uninstall);

        txvUnpinFromStart.setOnClickListener(this);
        txvProperties.setOnClickListener(this);
        txvUninstall.setOnClickListener(this);
    }

    @Override
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the popup closes even when the chosen action throws or is
        // refused.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_popup_pin_app_taskbar_unpin_start:
                try {
                    // This is true only when the item and its label are both non-null; the null
                    // check inside the expression keeps getLabel from being called on a null item.
                    boolean isValid = item != null & (item != null ? item.getLabel() : null) != null;
                    if (isValid) {
                        removeItem();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_popup_pin_app_taskbar_properties:
                try {
                    if (item != null) {
                        if (item.getLabel() != null) {
                            AppUtils.openAppInfo(context, item.getLabel());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_popup_pin_app_taskbar_uninstall:
                // Uninstall is refused with a toast for a null item or label, a class name
                // containing "http", or a record whose position is TYPE_FIRST. Otherwise the app
                // is uninstalled, its record removed and the pinned apps refreshed, in that order.
                if (item != null && item.getLabel() != null && !item.getClassName().contains("http") && item.getPosition() != RealmAppInfo.TYPE_FIRST) {
                    try {
                        AppUtils.uninstallApp(context, item.getLabel());
                        removeItem();
                        MainActivities.getInstance().refreshPinnedApps();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.showToast(context, context.getResources().getString(R.string.do_not_app_first));
                }
                break;
        }
    }
}
