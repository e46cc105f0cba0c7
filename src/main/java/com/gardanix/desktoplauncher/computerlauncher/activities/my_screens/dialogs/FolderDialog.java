/*
 * Opens a desktop folder as a dialog, with the folder's subtitle as the title and its apps in a
 * grid, or an empty message when it holds none. Tapping an app launches it by package name; a
 * span-3 system entry, matched by title, instead asks the DesktopPartials to open a screen or
 * starts a web search. Either way the dialog then closes. A long press builds a
 * DesktopContextPopup anchored below the tapped cell, with menu entries only for span-1 apps. OK,
 * Cancel and the close icon toggle or reset their view states before closing.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.adapter.FolderAdapter;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.ButtonRbThins;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbBolds;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbThins;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.DesktopContextPopup;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.DesktopPartials;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.ItemMenuDesktopPartials;
import com.gardanix.desktoplauncher.computerlauncher.my_model.AppItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FolderItem;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow.HorizontalPosition;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow.VerticalPosition;

import java.util.ArrayList;

public class FolderDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * The last constructed dialog, set by both constructors; getInstance uses double-checked
     * locking to build a folderless one only when none exists.
     */
    private static FolderDialog instance;
    private Context context;
    private TextViewRbBolds title;
    private TextViewRbThins emptyText;
    private ButtonRbThins okButton, cancelButton;
    private ImageView closeIcon;
    private LinearLayout emptyContainer;
    private GridView grid;
    /**
     * A separate list filled by addAll when the grid is first loaded, so later changes to the
     * folder model's list do not appear here.
     */
    private ArrayList<AppItem> items = new ArrayList<>();
    private FolderAdapter adapter;
    /**
     * Only the public constructor sets this field and desktopView.
     */
    private FolderItem folderModel;
    private DesktopPartials desktopView;

    public FolderDialog(Context context, FolderItem itemModel, DesktopPartials desktopView) {
        super(context);
        instance = this;
        this.context = context;
        this.folderModel = itemModel;
        this.desktopView = desktopView;
    }

    private FolderDialog(Context context) {
        super(context);
        instance = this;
        this.context = context;
    }

    public static FolderDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (FolderDialog.class) {
                if (instance == null) {
                    instance = new FolderDialog(context);
                }
            }
        }
        return instance;
    }

    private void bindViews() {
        title = findViewById(R.id.txv_dialog_folder__title);
        emptyText = findViewById(R.id.txv_dialog_folder__nothing);
        grid = findViewById(R.id.grv_dialog_folder__app);
        closeIcon = findViewById(R.id.imv_dialog_folder__close);
        emptyContainer = findViewById(R.id.lnl_dialog_properties_close);
        okButton = findViewById(R.id.btn_dialog_folder__ok);
        cancelButton = findViewById(R.id.btn_dialog_folder__cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    private void loadFolder() {
        title.setText(folderModel.getSubtitle());

        // A null or empty item list shows the empty message and hides the grid container; no
        // adapter is created in that case, so adapter stays null.
        if (folderModel.getItems() == null || folderModel.getItems().size() <= 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);

            // The adapter reads the folder model's list directly, while items holds its own copy.
            adapter = new FolderAdapter(context, folderModel.getItems());
            grid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            items.addAll(folderModel.getItems());

        }

        grid.setOnItemClickListener(this);
        grid.setOnItemLongClickListener(this);
    }

    public FolderAdapter getAdapter() {
        return adapter;
    }

    public ArrayList<AppItem> getItems() {
        return items;
    }

    /**
     * Call after the folder model's item list changes to switch between the grid and the empty
     * message; unlike loadFolder, it expects that list to be non-null.
     */
    public void refreshEmptyState() {
        if (folderModel.getItems().size() == 0) {
            emptyContainer.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyContainer.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // OK only flips its selected state; the shared dismiss at the end then closes the
            // dialog.
            okButton.setSelected(!okButton.isSelected());
        } else if (v == cancelButton) {
            cancelButton.setSelected(!cancelButton.isSelected());

            if (cancelButton.isPressed()) {
                cancelButton.setPressed(false);
                okButton.setPressed(false);
                okButton.setBackgroundResource(R.drawable.bg_press_check_ok_first);
            } else {
                cancelButton.setPressed(false);
            }
        } else if (v == closeIcon) {
            // The close icon closes the dialog only when it is already pressed: if it is not
            // pressed, it is marked pressed and the dialog stays open; if it is pressed, the state
            // is cleared and the dialog closes.
            if (!closeIcon.isPressed()) {
                closeIcon.setPressed(true);
                return;
            }
            closeIcon.setPressed(false);
        } else {
            return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_folder_first);
        bindViews();
        loadFolder();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Titles are compared to localized string resources, so the match follows the device
        // language.
        final AppItem itemModel = adapter.getAppItem(position);

        // A span-3 title that matches none of the four strings does nothing, but the dialog still
        // closes.
        if (itemModel.getSpan() == 3) {

            if (itemModel.getTitle().equals(context.getString(R.string.app_this_pc_first)) ) {
                desktopView.openScreen(1);
            } else if (itemModel.getTitle().equals(context.getString(R.string.app_user_first))) {
                desktopView.openScreen(2);
            } else if (itemModel.getTitle().equals(context.getString(R.string.app_google_first))) {
                final Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                getContext().startActivity(intent);
            } else if (itemModel.getTitle().equals(context.getString(R.string.app_recycle_bin_first))) {
                desktopView.openScreen(3);
            }

        } else if (itemModel.getSpan() == 1 && itemModel.getIconName() != null) {
            // For span-1 items the icon name is passed to AppLauncher as the package to launch;
            // other spans, or a null icon name, only close the dialog.
            AppLauncher.launchPackage(context, itemModel.getIconName());
        }

        // The dialog closes after every item tap, whichever branch ran.
        dismiss();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AppItem itemModel = adapter.getAppItem(position);

        // The popup is built from the tapped cell's context and tied to the item through
        // setFileModel.
        DesktopContextPopup popup = new DesktopContextPopup(view.getContext());
        popup.setFileModel(itemModel);

        // Four entries are added in this order: open, uninstall, remove, properties; for any other
        // span, no entries are added here.
        if (itemModel.getSpan() == 1) {
            ItemMenuDesktopPartials openItem = new ItemMenuDesktopPartials(getContext());
            openItem.setText(context.getResources().getString(R.string.menu_open_first));
            openItem.setImageResource(0);
            openItem.setArrow(false);
            openItem.setTypeItem(4);
            popup.addItem(openItem);

            ItemMenuDesktopPartials uninstallItem = new ItemMenuDesktopPartials(getContext());

            uninstallItem.setText(context.getResources().getString(R.string.menu_uninstall_first));
            uninstallItem.setImageResource(R.drawable.ic_uninstall);
            uninstallItem.setArrow(false);
            uninstallItem.setTypeItem(6);
            popup.addItem(uninstallItem);

            ItemMenuDesktopPartials removeItem = new ItemMenuDesktopPartials(getContext());
            removeItem.setText(context.getResources().getString(R.string.menu_remove_first));
            removeItem.setImageResource(R.drawable.ic_remove);
            removeItem.setArrow(false);
            removeItem.setTypeItem(5);
            popup.addItem(removeItem);

            ItemMenuDesktopPartials propertiesItem = new ItemMenuDesktopPartials(getContext());
            propertiesItem.setText(context.getResources().getString(R.string.menu_properties_first));
            propertiesItem.setImageResource(R.drawable.ic_properties);
            propertiesItem.setArrow(false);
            propertiesItem.setTypeItem(7);
            popup.addItem(propertiesItem);
        }

        // Anchored below the tapped cell and centered horizontally on it.
        popup.showOnAnchor(view, VerticalPosition.BELOW, HorizontalPosition.CENTER, 5, 0, true);

        // Returning true consumes the long press, so the grid does not also deliver an item click.
        return true;
    }
}
