/*
 * Shows the launch history from ItemRepository as a grid in a dialog. A tap on an entry whose
 * position value is 1 launches it, and a long press on an entry whose position value is 5 opens a
 * four-item context menu. onCreate inflates the layout and binds the views. onStart reloads the
 * grid each time the dialog is shown and, when ToggleNotifier is disabled and the network is
 * connected, asks AdHelper to fill the ad container. A static instance is shared: getInstance
 * reuses it for the same context, and every construction replaces it.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.compat.Config;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.ads.NativeAd;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.adapter.RecentAppsDialogAdapter;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.ButtonRbThins;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbBolds;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbThins;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.DesktopContextPopup;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.ItemMenuDesktopPartials;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmEntry;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.ConnectionInternetReceivers;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow.HorizontalPosition;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow.VerticalPosition;

import java.util.ArrayList;
import java.util.List;

public class RecentAppsDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = RecentAppsDialog.class.getName();
    /**
     * Set both by getInstance and by the constructor, so it always points at the last dialog built
     * and, through it, keeps that dialog's context reachable until it is replaced.
     */
    private static RecentAppsDialog instance;
    private Context context;
    private LayoutInflater inflater;
    private TextViewRbBolds titleView;
    private ImageView closeButton;
    private ButtonRbThins okButton;
    private GridView appGrid;
    private ProgressBar loadingBar;
    private ButtonRbThins cancelButton;
    private TextViewRbThins emptyText;
    private LinearLayout closeLayout;
    private RecentAppsDialogAdapter adapter;
    /**
     * Starts empty, but loadItems overwrites it with whatever the repository returns, which may be
     * null.
     */
    private List<RealmEntry> items = new ArrayList<>();
    private Handler handler = new Handler();
    private LinearLayout adContainer;
    private NativeAd nativeAd;

    /**
     * Creates the dialog lazily. A call with another context (a recreated activity) builds a new
     * dialog for it, so none is handed out bound to a destroyed activity.
     */
    public static RecentAppsDialog getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new RecentAppsDialog(context);
        }
        return instance;
    }

    public RecentAppsDialog(Context context) {
        super(context);
        this.context = context;
        // Any directly constructed dialog replaces the shared instance, so getInstance() with the
        // same context returns the most recently built one.
        instance = this;
    }

    /**
     * Must run after setContentView because findViewById searches the inflated layout; onCreate
     * calls it there. The loading bar starts hidden, and the dialog registers itself for the three
     * button clicks and both grid gestures.
     */
    private void bindViews() {
        this.titleView = findViewById(R.id.txv_dialog_recent__title);
        this.emptyText = findViewById(R.id.txv_dialog_recent__nothing);
        this.appGrid = findViewById(R.id.grv_dialog_recent__app);
        this.closeButton = findViewById(R.id.imv_dialog_recent__close);
        this.closeLayout = findViewById(R.id.lnl_dialog_recent_close);
        this.okButton = findViewById(R.id.btn_dialog_recent__ok);
        this.cancelButton = findViewById(R.id.btn_dialog_recent__cancel);
        this.loadingBar = findViewById(R.id.pgb_partial_taskbar__recents_loading);
        this.adContainer = findViewById(R.id.lnl_color_dialog_native_admob);
        this.loadingBar.setVisibility(View.GONE);
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.appGrid.setOnItemClickListener(this);
        this.appGrid.setOnItemLongClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    /**
     * Null until a load has found at least one entry; a later empty load leaves the previous
     * adapter in place.
     */
    public RecentAppsDialogAdapter getAdapter(){
        return adapter;
    }

    /**
     * Called from onStart, so the bound views already exist. With entries, it builds a fresh
     * adapter, shows the close row and hides the empty text. A null or empty result shows the
     * empty text and hides the close row, leaving the grid's old adapter untouched.
     */
    public void loadItems() {
        this.items = ItemRepository.getInstance(context).queryHistory();
        if (this.items != null && this.items.size() > 0) {
            this.emptyText.setVisibility(View.GONE);
            this.closeLayout.setVisibility(View.VISIBLE);
            adapter = new RecentAppsDialogAdapter(context, items);
            this.appGrid.setAdapter(adapter);
            this.adapter.notifyDataSetChanged();
        } else {
            this.emptyText.setVisibility(View.VISIBLE);
            this.closeLayout.setVisibility(View.GONE);
        }
    }

    public void releaseAdView() {
        if(nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    /**
     * The null checks cover calls made before onCreate has bound the container.
     */
    public void updateAdVisibility() {
        if (ToggleNotifier.getInstance().isEnabled()) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The OK button only flips its own pressed state. Cancel clears OK's pressed state and
        // restores OK's first background, but only when cancel is already pressed.
        if (view == this.okButton) {
            if (!this.okButton.isPressed()) {
                this.okButton.setPressed(true);
            } else {
                this.okButton.setPressed(false);
            }
        } else if (view == this.cancelButton) {
            if (this.cancelButton.isPressed()) {
                this.cancelButton.setPressed(false);
                this.okButton.setPressed(false);
                this.okButton.setBackgroundResource(R.drawable.bg_press_check_ok_first);
            } else {
                this.cancelButton.setPressed(false);
            }
        } else if (view == this.closeButton) {
            if (this.closeButton.isPressed()) {
                this.closeButton.setPressed(false);
                this.dismiss();
            } else {
                this.closeButton.setPressed(true);
            }
        }

        // Runs after every branch, so any click routed here closes the dialog regardless of the
        // pressed states set above.
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Android requires window features to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recent_first);
        this.inflater = LayoutInflater.from(this.context);
        bindViews();
        Config.cc();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter exists here because the grid only holds an adapter once loadItems has set
        // one. A null entry leaves the dialog open.
        RealmEntry recentEntry = this.adapter.getEntry(position);
        if (recentEntry != null) {
            // Only entries with position 1 launch. The class name string is handed to AppLauncher
            // as a package, and any failure is printed so the dismiss below still runs.
            if (recentEntry.getPosition() == 1) {
                try {
                    if (recentEntry.getClassName() != null && !recentEntry.getClassName().equals("")) {
                        AppLauncher.launchPackage(this.context, recentEntry.getClassName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.dismiss();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The context popup is a shared instance. It receives the entry and is cleared of earlier
        // items even when nothing will be shown. Only then does it get its new items.
        RealmEntry realmEntry = this.adapter.getEntry(position);
        try {
            if (realmEntry != null) {
                DesktopContextPopup.getInstance(getContext()).setSpecialItem(realmEntry);
            }
            if (DesktopContextPopup.getInstance(getContext()) != null) {
                DesktopContextPopup.getInstance(getContext()).clearItems();
            }
            try {
                if (realmEntry != null) {
                    // Only position 5 builds the menu: open, uninstall, remove and properties,
                    // with type codes 4, 6, 5 and 7, shown below the pressed cell and aligned left
                    // with offsets 5 and 0.
                    if (realmEntry.getPosition() == 5) {
                        ItemMenuDesktopPartials openItem = new ItemMenuDesktopPartials(getContext());
                        openItem.setText(getContext().getResources().getString(R.string.menu_open_first));
                        openItem.setImageResource(0);
                        openItem.setArrow(false);
                        openItem.setTypeItem(4);
                        DesktopContextPopup.getInstance(getContext()).addItem(openItem);
                        ItemMenuDesktopPartials uninstallItem = new ItemMenuDesktopPartials(getContext());
                        uninstallItem.setText(getContext().getResources().getString(R.string.menu_uninstall_first));
                        uninstallItem.setImageResource(R.drawable.ic_uninstall);
                        uninstallItem.setArrow(false);
                        uninstallItem.setTypeItem(6);
                        DesktopContextPopup.getInstance(getContext()).addItem(uninstallItem);
                        ItemMenuDesktopPartials removeItem = new ItemMenuDesktopPartials(getContext());
                        removeItem.setText(getContext().getResources().getString(R.string.menu_remove_first));
                        removeItem.setImageResource(R.drawable.ic_remove);
                        removeItem.setArrow(false);
                        removeItem.setTypeItem(5);
                        DesktopContextPopup.getInstance(getContext()).addItem(removeItem);
                        ItemMenuDesktopPartials propertiesItem = new ItemMenuDesktopPartials(getContext());
                        propertiesItem.setText(getContext().getResources().getString(R.string.menu_properties_first));
                        propertiesItem.setImageResource(R.drawable.ic_properties);
                        propertiesItem.setArrow(false);
                        propertiesItem.setTypeItem(7);
                        DesktopContextPopup.getInstance(getContext()).addItem(propertiesItem);
                        DesktopContextPopup.getInstance(getContext())
                                .showOnAnchor(view, VerticalPosition.BELOW, HorizontalPosition.LEFT, 5, 0, true);
                        // Returning true consumes the press, so the grid does not also deliver an
                        // item click for it.
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Without a menu shown, the long click is reported as not consumed.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here refreshes the grid on every showing, not just the first.
        loadItems();

        if (!ToggleNotifier.getInstance().isEnabled()) {
            if (ConnectionInternetReceivers.isNetworkConnected(context)) {
                try {
                    if (adContainer != null) {
                        // A context that is not an Activity makes this cast throw; the catch
                        // prints the error and the dialog still shows.
                        AdHelper.showNativeAd((Activity) context, adContainer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Destroys and unregisters the native ad if one was assigned; any exception is printed
        // rather than thrown.
        if (nativeAd != null) {
            try {
                nativeAd.destroy();
                nativeAd.unregisterView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
