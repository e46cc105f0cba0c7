/*
 * Context menu for an app entry that offers pin to taskbar, pin to start, create shortcut,
 * properties, uninstall and hidden app. Pin to taskbar opens a PinToTaskbarPopup next to the
 * anchor this menu was shown on, and passes this menu so the submenu can close it. The other
 * handled actions act on the AppInfo and then dismiss the menu. Pin to start builds a TYPE_FIRST
 * record and hands it to MainActivities, while create shortcut passes the AppInfo itself.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.adapter.AppListAdapter;
import com.gardanix.desktoplauncher.computerlauncher.my_model.app.AppInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppUtils;

import java.util.List;

public class PopupTaskbarMenu extends com.labo.kaji.relativepopupwindow.RelativePopupWindow implements View.OnClickListener {
    public static final String TAG = PopupTaskbarMenu.class.getName();

    private Context context;
    private AppInfo item;
    /**
     * This is set only by showOnAnchor, so it stays null if the menu was shown another way.
     */
    private View anchorView;
    private AppListAdapter listener;

    private View rootView;

    public PopupTaskbarMenu(Context context, AppInfo item, AppListAdapter listener) {
        this.context = context;
        this.item = item;
        this.listener = listener;
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_app_taskbar_first, null);
        setContentView(rootView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setFocusable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //Remove all background in item
        bindViews();
    }

    private void bindViews() {
        TextView txvUninstall = rootView.findViewById(R.id.tv_popup_taskbar_uninstall);
        RelativeLayout rllPinToTaskBar = rootView.findViewById(R.id.rll_popup_taskbar_pin_taskbar);
        TextView txvPinToStart = rootView.findViewById(R.id.tv_popup_taskbar_pin_start);
        TextView txvQuickAccess = rootView.findViewById(R.id.tv_popup_taskbar_create_shortcut);
        TextView txvProperties = rootView.findViewById(R.id.tv_popup_taskbar_properties);
        TextView txvHiddenApp = rootView.findViewById(R.id.tv_popup_taskbar_hidden_app);

        // All six views share this listener, and onClick tells them apart by id.
        txvUninstall.setOnClickListener(this);
        rllPinToTaskBar.setOnClickListener(this);
        txvPinToStart.setOnClickListener(this);
        txvQuickAccess.setOnClickListener(this);
        txvProperties.setOnClickListener(this);
        txvHiddenApp.setOnClickListener(this);
    }

    /**
     * If any start record's label equals the item's package name, only a toast is shown and no
     * dialog opens. With a null package name, the record reaches showUpdateDialog with no fields
     * set.
     */
    private void pinToStart() {
        // Only start records are checked here; PinToTaskbarPopup checks taskbar records separately
        // against queryRecords.
        List<RealmAppInfo> apps = ItemRepository.getInstance(context).queryStartRecords();
        // Record to pin to start, filled from the item unless it is already pinned
        RealmAppInfo record = new RealmAppInfo();
        for (RealmAppInfo appInfo : apps) {
            if (item.getPackageName() != null) {
                if (appInfo.getLabel().equals(item.getPackageName())) {
                    Toast.makeText(context, context.getString(R.string.toast_file_exists_first), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // The fields mirror PinToTaskbarPopup's except two. The position is TYPE_FIRST, which
        // marks a start record that AppShortcutPopup refuses to uninstall. The display title is
        // the package name instead of a place number.
        if (item.getPackageName() != null) {
            record.setLabel(item.getPackageName());
            record.setIconPath(item.getLabel());
            record.setClassName("package_name");
            record.setPosition(RealmAppInfo.TYPE_FIRST);
            record.setDisplayTitle(item.getPackageName());
        }
        // Storing and display are left to MainActivities; this method writes nothing to
        // ItemRepository itself.
        MainActivities.getInstance().addRealmAppInfo(record);
    }

    @Override
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);
        // The anchor is kept after showing so the taskbar submenu can be placed beside the same
        // view.
        anchorView = anchor;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rll_popup_taskbar_pin_taskbar:
                // This menu is not dismissed here; it stays open under the submenu until the
                // submenu's click closes both.
                PinToTaskbarPopup pinToTaskbarPopup = new PinToTaskbarPopup(v.getContext(), item, this);
                try {
                    if (anchorView != null) {
                        // The submenu is shown beside the same anchor as this menu, with an x
                        // offset of 5 and fitInScreen set.
                        pinToTaskbarPopup.showOnAnchor(anchorView, VerticalPosition.CENTER, HorizontalPosition.RIGHT, 5, 0, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_popup_taskbar_pin_start:
                pinToStart();
                dismiss();
                break;
            case R.id.tv_popup_taskbar_create_shortcut:
                if (item != null) {
                    // The AppInfo is passed on unchanged, with no RealmAppInfo built.
                    MainActivities.getInstance().addAppInfo(item);
                }
                dismiss();
                break;
            case R.id.tv_popup_taskbar_properties:
                // A null package name skips opening properties, but the menu still closes.
                if (item.getPackageName() != null) {
                    AppUtils.openAppInfo(context, item.getPackageName());
                }
                dismiss();
                break;
            case R.id.tv_popup_taskbar_uninstall:
                try {
                    if (item != null) {
                        // The package name identifies the app here and for properties. Pinned
                        // records store it as their label, so AppShortcutPopup passes the label to
                        // the same AppUtils calls.
                        AppUtils.uninstallApp(context, item.getPackageName());
                    }
                    // dismiss sits inside the try, so an exception from uninstallApp leaves the
                    // menu open.
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
