/*
 * Submenu that pins an app to one of three taskbar places by storing a RealmAppInfo built from the
 * given AppInfo. A tap on any place closes both this popup and the PopupTaskbarMenu that opened
 * it, builds the record, and passes it to pinToTaskbar. pinToTaskbar refuses a record whose label
 * matches one already in ItemRepository. Otherwise it saves the record and asks MainActivities to
 * refresh the shortcuts.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_model.app.AppInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

public class PinToTaskbarPopup extends com.labo.kaji.relativepopupwindow.RelativePopupWindow implements View.OnClickListener {
    private Context context;
    private AppInfo item;
    /**
     * The menu that opened this popup; it is dismissed along with this one on any place tap.
     */
    private PopupTaskbarMenu listener;
    private View contentView;

    public PinToTaskbarPopup(Context context, AppInfo item, PopupTaskbarMenu listener) {
        super(context);
        this.context = context;
        this.item = item;
        this.listener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_pin_taskbar_first, null);
        setContentView(contentView);
        setFocusable(true);
        contentView.setFocusable(true);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //Remove all background in item
        bindClicks();
    }

    /**
     * Each of the three place views routes to onClick, which tells them apart by view id.
     */
    private void bindClicks() {
        TextView txvPlace1 = contentView.findViewById(R.id.tv_popup_pin_taskbar_place1);
        TextView txvPlace2 = contentView.findViewById(R.id.tv_popup_pin_taskbar_place2);
        TextView txvPlace3 = contentView.findViewById(R.id.tv_popup_pin_taskbar_place3);

        txvPlace1.setOnClickListener(this);
        txvPlace3.setOnClickListener(this);
        txvPlace2.setOnClickListener(this);
    }

    private void pinToTaskbar(RealmAppInfo newRecord) {
        boolean isExist = false;
        // Every record in the repository is checked, and the match is by label only, so an app
        // pinned at any place blocks pinning it again at another. For example, if a record with
        // the same package name as its label is already stored, tapping place 3 shows the toast
        // and saves nothing.
        for (int i = 0; i < ItemRepository.getInstance(context).queryRecords().size(); i++) {
            // Each iteration fetches the repository and its records again and casts the element to
            // RealmAppInfo.
            RealmAppInfo appInfo = (RealmAppInfo) ItemRepository.getInstance(context).queryRecords().get(i);
            if (appInfo.getLabel().equals(newRecord.getLabel())) {
                isExist = true;
                ToastHelper.showToast(context, context.getResources().getString(R.string.toast_file_exists_first));
                // The first match ends the scan, so at most one toast is shown.
                break;
            }
        }
        if (!isExist) {
            // Only a new label is stored, and only then are the taskbar shortcuts refreshed.
            ItemRepository.getInstance(context).updateRecord(newRecord);
            MainActivities.getInstance().refreshShortcuts();
        }
    }

    @Override
    public void onClick(View v) {
        // Both popups close before the record is built, so they close even if pinning is refused.
        dismiss();
        listener.dismiss();
        RealmAppInfo newRecord;
        switch (v.getId()) {
            case R.id.tv_popup_pin_taskbar_place1:
                newRecord = new RealmAppInfo();
                // Places 1, 2 and 3 differ only in display title ("5", "6", "7"). In every case
                // the label holds the item's package name, the icon path holds its label, and
                // the class name is the fixed "package_name". TYPE_SECOND keeps these records past
                // AppShortcutPopup's uninstall check, which rejects TYPE_FIRST.
                newRecord.setDisplayTitle("5");
                newRecord.setIconPath(item.getLabel());
                newRecord.setLabel(item.getPackageName());
                newRecord.setPosition(RealmAppInfo.TYPE_SECOND);
                newRecord.setClassName("package_name");
                pinToTaskbar(newRecord);
                break;
            case R.id.tv_popup_pin_taskbar_place2:
                newRecord = new RealmAppInfo();
                newRecord.setDisplayTitle("6");
                newRecord.setIconPath(item.getLabel());
                newRecord.setLabel(item.getPackageName());
                newRecord.setPosition(RealmAppInfo.TYPE_SECOND);
                newRecord.setClassName("package_name");
                pinToTaskbar(newRecord);
                break;
            case R.id.tv_popup_pin_taskbar_place3:
                newRecord = new RealmAppInfo();
                newRecord.setDisplayTitle("7");
                newRecord.setIconPath(item.getLabel());
                newRecord.setLabel(item.getPackageName());
                newRecord.setPosition(RealmAppInfo.TYPE_SECOND);
                newRecord.setClassName("package_name");
                pinToTaskbar(newRecord);
                break;
        }
    }
}
