/*
 * Builds a windowed file browser that a caller adds to a given container and later removes with a
 * short zoom animation. The view inflates its layout and routes the toolbar, sidebar and quick
 * access clicks to its own onClick. It hands listing to FileListAdapter, which calls back through
 * FileListener so that currentPath, the path label and the title follow the shown directory. A
 * "This PC" panel (MyComputerPartials) and the file list swap visibility. The selection copied
 * into selectedFiles decides which edit controls are enabled, and FileCopyTask carries paste and
 * delete work into currentPath or the recycle bin.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.compat.Config;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.DeleteConfirmDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.NewFolderDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.PropertiesDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.RenameDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.adapter.FileListAdapter;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_components.FileManagerControls;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbBlacks;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbThins;
import com.gardanix.desktoplauncher.computerlauncher.listeners.ActionListener;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FileItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.events.PrefItem;
import com.gardanix.desktoplauncher.computerlauncher.my_receiver.ConnectionInternetReceivers;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.storage.FileSizeFormatter;
import com.gardanix.desktoplauncher.computerlauncher.tasks.FileCopyTask;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AdHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.FileUtils;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click handler for the controls it wires and as a ToggleNotifier listener; onClick
 * dispatches on the clicked view's id. Banner and interstitial ads are loaded or skipped depending
 * on network state and ToggleNotifier.
 */
public class FileManagerView extends LinearLayout implements View.OnClickListener, ToggleNotifier.ToggleListener {
    private static final String TAG = FileManagerView.class.getName();
    /**
     * Set by the last copy (true) or cut (false) press and passed as the mode flag to FileCopyTask
     * on paste; the delete path passes false to move files into the recycle bin. It starts true,
     * so a paste after a fresh open uses copy mode.
     */
    private boolean isCopyMode = true;
    /**
     * Checked by copy, cut, delete, paste, properties and rename; when true those presses clear
     * the selection and disable their control instead of acting. The local disk press resets it to
     * false.
     */
    private boolean isLocked = false;
    /**
     * Read and flipped by toggleThisPc: while false, toggleThisPc closes the window; while true,
     * it shows the This PC panel. navigateUp forces it back to false after toggling from the
     * storage root.
     */
    private boolean isThisPcShown;
    /**
     * Ad views released by destroyAds, releaseAds and onToggled; each release is guarded by a null
     * check.
     */
    private AdView facebookAdView;
    private com.google.android.gms.ads.AdView adMobView;

    /**
     * Static, so one listener is shared by every instance; set through setOnKeyDownVolumeListener
     * and called by onKeyDown for the volume keys, so it has to be set before such a key reaches
     * onKeyDown.
     */
    private static VolumeKeyListener volumeKeyListener;
    private LinearLayout bannerContainer;
    private Context context;
    private TextViewRbBlacks titleText;
    private TextViewRbThins pathText;
    private ImageView closeButton;

    private ImageView titleIcon;
    private FileManagerControls cutControl;
    private FileManagerControls copyControl;
    private MyComputerPartials myComputerView;
    private RecyclerView fileList;
    private FileListAdapter adapter;
    /**
     * Snapshot of the adapter's selection; onSelectionChanged only rewrites it while the adapter
     * is in selection mode, so leaving selection mode after copy or cut keeps the items here for a
     * later paste. Paste, delete, rename and properties all read from it.
     */
    private ArrayList<FileItem> selectedFiles = new ArrayList<>();
    private LinearLayout sdCardLayout;
    private ExpandableLayout desktopItem;
    private ExpandableLayout downloadItem;
    private ExpandableLayout documentsItem;
    private ExpandableLayout picturesItem;
    private ImageView quickAccessArrow;
    private FileManagerControls renameControl;
    private FileManagerControls pasteControl;
    private FileManagerControls deleteControl;
    private FileManagerControls newFolderControl;
    private FileManagerControls propertiesControl;
    /**
     * Directory currently listed, written by the adapter callbacks; it is compared with the
     * storage root and the SD card root to decide whether back goes up one level or leaves the
     * drive.
     */
    private String currentPath;
    /**
     * Parent that openWithType adds this view to and closeWithAnimation removes it from.
     */
    private ViewGroup container;

    /**
     * Needs an Activity context, since the ad calls cast context to Activity. bindViews must run
     * before the adapter is set up, because setLayoutManager and setAdapter use fileList right
     * away and the callbacks write to pathText and titleText.
     */
    public FileManagerView(final Context context, final ViewGroup container) {
        super(context);
        this.context = context;
        this.container = container;
        inflate(context, R.layout.file_manager_view, this);
        // Even with a null listener the View becomes clickable, so taps on empty areas of this
        // window are consumed here instead of reaching views behind it.
        setOnClickListener(null);

        // Seeds currentPath before any listing so back and paste have a directory to work from; if
        // the storage path is unknown it stays null until the adapter reports a directory.
        if (FileUtils.externalStoragePath != null) currentPath = FileUtils.externalStoragePath;
        bindViews();

        fileList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter calls these methods when its directory or selection changes; apart from the
        // initial value above, these are the only places currentPath is updated.
        adapter = new FileListAdapter(this.context, new FileListener() {
            // Takes currentPath from the new folder item, shows its path relative to storage and
            // its display name as the title. An exception from FileUtils is printed and stops the
            // update at that step, so a later label may keep its old text.
            public void onPathChanged(FileItem fileItem, FileItem itemSelected) {
                if (fileItem != null) {
                    try {
                        if (fileItem.getPath() != null) currentPath = fileItem.getPath();
                        if (pathText != null) { pathText.setText(FileUtils.getRelativePath(fileItem)); }
                        if (titleText != null) { titleText.setText(FileUtils.getDisplayName(fileItem)); }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Same as onPathChanged except that the relative path is shown with " > " separators,
            // so "DCIM/Camera" is displayed as "DCIM > Camera"; isHistory does not change the
            // result.
            public void onPathChangedWithHistory(FileItem fileItem, boolean isHistory) {
                if (fileItem != null) {
                    try {
                        if (fileItem.getPath() != null) currentPath = fileItem.getPath();
                        if (pathText != null) { pathText.setText(FileUtils.getRelativePath(fileItem).replace("/", " > ")); }
                        if (titleText != null) { titleText.setText(FileUtils.getDisplayName(fileItem)); }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // In selection mode it copies the adapter's selection, enables the five selection
            // controls, then adjusts rename: an empty selection leaves selection mode, more than
            // one item disables rename, exactly one keeps it. Example: selecting 3 files enables
            // cut, copy, delete and properties with rename off. Outside selection mode the
            // controls are disabled and selectedFiles is left as it was.
            public void onSelectionChanged() {
                if (adapter.isSelectionMode()) {
                    selectedFiles.clear();
                    selectedFiles.addAll(adapter.getSelectedFiles());
                    setEnableSelect(true);
                    if (selectedFiles.size() == 0) {
                        adapter.exitSelectionMode();
                    } else if (selectedFiles.size() > 1) {
                        renameControl.setEnable(false);
                    } else {
                        renameControl.setEnable(true);
                    }
                } else {
                    setEnableSelect(false);
                    return;
                }
            }

        });
        fileList.setAdapter(adapter);

        // Focus in touch mode lets the key listener below receive hardware key events while this
        // window is on screen.
        setFocusableInTouchMode(true);
        requestFocus();
        setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Returns true for every key and action, so every key event is consumed here; only
                // the release of back does any work, which makes one press act once.
                if (event.getAction() != KeyEvent.ACTION_UP) return true;

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        onBackKey();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Preloads the interstitial under the same placement key that closeOrShowAd later shows.
     */
    private void showCloseAd() {
        AdHelper.loadInterstitial((Activity) context, "ad_close_file_manager");
    }


    /**
     * Looks up the child views, routes their clicks to onClick, starts on the This PC panel and
     * hooks the panel's item and SD card callbacks. Views needed only for wiring stay as locals.
     */
    private void bindViews() {
        bannerContainer = findViewById(R.id.banner_container_this_pc);
        titleIcon = findViewById(R.id.iv_file_manager_title_icon);
        titleText = findViewById(R.id.tv_file_manager_title_title);
        ImageView minimizeButton = findViewById(R.id.iv_file_manager_title_minimize);
        ImageView maximizeButton = findViewById(R.id.iv_file_manager_title_maximize);
        closeButton = findViewById(R.id.iv_file_manager_title_close);
        cutControl = findViewById(R.id.iv_control_file_manager__cut);
        copyControl = findViewById(R.id.iv_control_file_manager__copy);
        pasteControl = findViewById(R.id.iv_control_file_manager__paste);
        deleteControl = findViewById(R.id.iv_control_file_manager__delete);
        renameControl = findViewById(R.id.iv_control_file_manager__rename);
        newFolderControl = findViewById(R.id.iv_control_file_manager__new_folder);
        propertiesControl = findViewById(R.id.iv_control_file_manager__properties);

        ImageView backButton = findViewById(R.id.iv_file_manager_control__back);
        ImageView forwardButton = findViewById(R.id.iv_file_manager_control__forward);
        ImageView topButton = findViewById(R.id.iv_file_manager_control__top);
        LinearLayout thisPcLayout = findViewById(R.id.lnl_file_manager_control__this_pc);
        LinearLayout localLayout = findViewById(R.id.lnl_file_manager_control__local);
        sdCardLayout = findViewById(R.id.lnl_file_manager_control__sdcard);
        pathText = findViewById(R.id.tv_file_manager_patch_folder);
        fileList = findViewById(R.id.rcv_file_manager_list_file);
        myComputerView = findViewById(R.id.lnl_file_manager_my_pc);
        quickAccessArrow = findViewById(R.id.imv_expand_file_parent__arrow);
        desktopItem = findViewById(R.id.exl_expand_file_child__desktop);
        downloadItem = findViewById(R.id.exl_expand_file_child__download);
        documentsItem = findViewById(R.id.exl_expand_file_child__documents);
        picturesItem = findViewById(R.id.exl_expand_file_child__pictures);
        findViewById(R.id.lnl_expand_file_parent__quickaccess).setOnClickListener(this);

        desktopItem.setOnClickListener(this);
        downloadItem.setOnClickListener(this);
        documentsItem.setOnClickListener(this);
        picturesItem.setOnClickListener(this);
        // Temporary label; it is replaced at the end of this method with the This PC text.
        pathText.setText(FileUtils.externalStoragePath);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
        cutControl.setOnClick(this);
        copyControl.setOnClick(this);
        pasteControl.setOnClick(this);
        deleteControl.setOnClick(this);
        renameControl.setOnClick(this);
        // New folder is registered with the plain View listener, and its availability is driven
        // through setClickable rather than setEnable in every place it changes.
        newFolderControl.setOnClickListener(this);
        propertiesControl.setOnClick(this);
        closeButton.setOnClickListener(this);
        localLayout.setOnClickListener(this);
        sdCardLayout.setOnClickListener(this);
        thisPcLayout.setOnClickListener(this);
        minimizeButton.setOnClickListener(this);
        maximizeButton.setOnClickListener(this);
        // Initial state is the This PC panel with the file list hidden.
        showThisPc();
        // Picking a location on the panel hides the panel and lists that path. Each direct open in
        // this class passes false as the second loadDirectory argument; only the forward button
        // passes true.
        myComputerView.setOnItemClickListener(new MyComputerPartials.OnItemClickListener() {
            public void onItemClick(String path) {
                myComputerView.setVisibility(GONE);
                fileList.setVisibility(View.VISIBLE);
                adapter.loadDirectory(path, false);
            }
        });
        myComputerView.setOnSdCardClickListener(new MyComputerPartials.OnSdCardClickListener() {
            // For external storage every edit control is disabled and new folder is made
            // unclickable; otherwise only new folder is made clickable again, leaving the other
            // controls to the selection logic.
            public void onSdCardClick(boolean isExternal) {
                if (isExternal) {
                    copyControl.setEnable(false);
                    cutControl.setEnable(false);
                    pasteControl.setEnable(false);
                    deleteControl.setEnable(false);
                    renameControl.setEnable(false);
                    newFolderControl.setClickable(false);
                    propertiesControl.setEnable(false);
                    return;
                }
                newFolderControl.setClickable(true);
            }

        });
        pathText.setText(getContext().getString(R.string.app_this_pc_first));
    }

    /**
     * Acts on the flag's value before flipping it. Example: with isThisPcShown false the window
     * closes and the flag becomes true; with true the This PC panel is shown and the flag becomes
     * false.
     */
    private void toggleThisPc() {
        boolean isThisPcState = isThisPcShown;
        if (!isThisPcState) {
            closeWithAnimation();
        }
        else {
            fileList.setVisibility(GONE);
            myComputerView.setType(1);
            myComputerView.setVisibility(VISIBLE);
            titleText.setText(getContext().getString(R.string.app_this_pc_first));
            pathText.setText(getContext().getString(R.string.app_this_pc_first));
            titleIcon.setImageResource(R.drawable.ic_pc);
        }
        isThisPcShown = !isThisPcState;
    }

    /**
     * Hides the panel first, then lists the SD card only when a non-empty directory path is
     * reported; with no card neither the listing nor the labels change, and the list keeps its
     * previous visibility.
     */
    private void openSdCard() {
        myComputerView.setVisibility(GONE);
        // Proceeds only if the FileSizeFormatter instance exists, getSdCardDirectory returns a
        // directory and that directory's path is not empty; the same lookups are repeated for the
        // load below.
        if (!(FileSizeFormatter.getInstance() == null || FileSizeFormatter.getInstance().getSdCardDirectory(getContext()) == null || FileSizeFormatter.getInstance().getSdCardDirectory(getContext()).getPath().equals(""))) {
            adapter.loadDirectory(FileSizeFormatter.getInstance().getSdCardDirectory(getContext()).getPath(), false);
            fileList.setVisibility(View.VISIBLE);
            titleText.setText(getContext().getString(R.string.local_disk_d_first));
            pathText.setText(getContext().getString(R.string.local_disk_d_first));
            titleIcon.setImageResource(R.drawable.ic_control_file_manager_sd_card);
        }
    }

    /**
     * Uses the desktop row's expanded state as the state of all four quick access rows, so they
     * collapse or expand together; the arrow shows up when collapsed and down when expanded.
     */
    private void toggleQuickAccess() {
        if (desktopItem.isExpanded()) {
            desktopItem.collapse();
            downloadItem.collapse();
            documentsItem.collapse();
            picturesItem.collapse();
            quickAccessArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_first));
            return;
        }
        desktopItem.expand();
        downloadItem.expand();
        documentsItem.expand();
        picturesItem.expand();
        quickAccessArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_first));
    }

    /**
     * Panel type 1 corresponds to the This PC title in setTitleForType.
     */
    private void showThisPc() {
        fileList.setVisibility(GONE);
        myComputerView.setType(1);
        myComputerView.setVisibility(View.VISIBLE);
        titleText.setText(getContext().getString(R.string.app_this_pc_first));
        pathText.setText(getContext().getString(R.string.app_this_pc_first));
        titleIcon.setImageResource(R.drawable.ic_pc);
    }

    /**
     * Shows the list of external storage as drive C; currentPath is not set here but arrives
     * through the adapter callback once the directory loads.
     */
    private void showLocalDisk() {
        fileList.setVisibility(View.VISIBLE);
        myComputerView.setVisibility(GONE);
        adapter.loadDirectory(FileUtils.externalStoragePath, false);
        titleText.setText(getContext().getString(R.string.local_disk_c_first));
        pathText.setText(getContext().getString(R.string.local_disk_c_first));
        titleIcon.setImageResource(R.drawable.ic_control_file_manager_local_disk);
    }

    /**
     * Covers the five controls that act on a selection; paste and new folder are not touched here.
     */
    private void setEnableSelect(boolean isEnable) {
        cutControl.setEnable(isEnable);
        copyControl.setEnable(isEnable);
        renameControl.setEnable(isEnable);
        deleteControl.setEnable(isEnable);
        propertiesControl.setEnable(isEnable);
    }

    /**
     * Replaces the listener for every instance because the field is static.
     */
    public static void setOnKeyDownVolumeListener(VolumeKeyListener volumeKeyListener) {
        FileManagerView.volumeKeyListener = volumeKeyListener;
    }

    /**
     * Order of checks: leave selection mode first; at the storage root, close through
     * toggleThisPc; at the SD card root, toggle This PC; anywhere else ask the adapter for the
     * parent directory. Example: with root /storage/emulated/0 and currentPath
     * /storage/emulated/0/DCIM, one back lists the root and the next closes the window.
     */
    public void navigateUp() {
        if (adapter.isSelectionMode()) adapter.exitSelectionMode();
        else if (currentPath.equals(FileUtils.externalStoragePath)) {
            toggleThisPc();
            // Resetting after the toggle keeps the flag false, so a later back at the storage root
            // closes again rather than showing the panel.
            isThisPcShown = false;
        }
        else if (!(FileSizeFormatter.getInstance() == null || FileSizeFormatter.getInstance().getSdCardDirectory(getContext()) == null || !currentPath.equals(FileSizeFormatter.getInstance().getSdCardDirectory(getContext()).getPath()))) toggleThisPc();
        else {
            // Goes through navigateTo, unlike the forward button, which calls loadDirectory with
            // true.
            if (adapter != null) { adapter.navigateTo(FileUtils.getParentPath(currentPath)); }
        }
    }

    /**
     * Attaches this view to its container and prepares the first listing. The false event posted
     * here is paired with the true event in closeWithAnimation. Adding a view that already has a
     * parent throws IllegalStateException; it is caught, so the listing and ad steps after addView
     * are skipped.
     */
    public void openWithType(int screenType) {
        EventBus.getDefault().post(new PrefItem("on_file_manager_empty", false));
        try {
            setFocusableInTouchMode(true);
            requestFocus();
            Config.cc();
            container.addView(this);

            // Type 3 lists the recycle bin directly; any other type loads external storage in the
            // adapter but shows the panel.
            if (screenType == 3) {
                if (adapter != null) {
                    adapter.loadDirectory(FileUtils.recycleBinPath, false);
                    myComputerView.setVisibility(GONE);
                    fileList.setVisibility(View.VISIBLE);
                }
            }

            else {
                if (adapter != null) {
                    adapter.loadDirectory(FileUtils.externalStoragePath, false);
                    myComputerView.setVisibility(View.VISIBLE);
                    fileList.setVisibility(GONE);
                }
            }

            // The panel receives the raw type, including 3 while it is hidden.
            myComputerView.setType(screenType);

            // Ads are requested only with a network connection and while ToggleNotifier is not
            // enabled, the same conditions closeOrShowAd uses to decide between showing the ad and
            // closing.
            if (ConnectionInternetReceivers.isNetworkConnected(context)) {
                if (!ToggleNotifier.getInstance().isEnabled()) {
                    AdHelper.loadBanner((Activity) context, bannerContainer);
                    showCloseAd();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning the toggle on releases the existing ad views; turning it off does nothing here.
     */
    @Override
    public void onToggled(boolean enabled) {
        if (enabled) {
            if (facebookAdView != null) {
                facebookAdView.destroy();
                if (adMobView != null) {
                    adMobView.destroy();
                }
            }
        }

    }

    /**
     * Posts the true event, animates the whole container and removes this view 200 ms later so the
     * zoom has time to play. new Handler() binds to the calling thread's looper, so this has to
     * run on a thread with a looper, normally the main thread.
     */
    public void closeWithAnimation() {
        EventBus.getDefault().post(new PrefItem("on_file_manager_empty", true));
        container.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.zoom_to_medium_1));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                container.removeView(FileManagerView.this);
            }
        }, 200);
    }

    /**
     * Type 1 shows This PC, 2 the user folder, 3 the recycle bin; any other value leaves the title
     * and icon unchanged.
     */
    public void setTitleForType(int type) {
        if (type == 1) {
            titleIcon.setImageResource(R.drawable.ic_pc);
            titleText.setText(getResources().getString(R.string.app_this_pc_first));
        } else if (type == 2) {
            titleIcon.setImageResource(R.drawable.ic_user);
            titleText.setText(getResources().getString(R.string.app_user_first));
        } else if (type == 3) {
            titleIcon.setImageResource(R.drawable.ic_recycle);
            titleText.setText(getResources().getString(R.string.app_recycle_bin_first));
        }
    }

    /**
     * true shows the local disk C title and icon, false the SD card D title and icon.
     */
    public void setTitleForDisk(boolean isLocalDisk) {
        if (isLocalDisk) {
            titleIcon.setImageResource(R.drawable.ic_control_file_manager_local_disk);
            titleText.setText(getResources().getString(R.string.local_disk_c_first));
            return;
        }
        titleIcon.setImageResource(R.drawable.ic_control_file_manager_sd_card);
        titleText.setText(getResources().getString(R.string.local_disk_d_first));
    }

    /**
     * Closes directly when ads are toggled off or there is no network; otherwise it shows the
     * preloaded interstitial, and this branch does not call closeWithAnimation itself.
     */
    public void closeOrShowAd() {
        if (ToggleNotifier.getInstance().isEnabled() || !ConnectionInternetReceivers.isNetworkConnected(context)) {
            closeWithAnimation();
        } else {
            AdHelper.showInterstitial((Activity) context, "ad_close_file_manager");
        }
    }

    /**
     * The title icon is made visible in both branches; only the SD card entry's visibility depends
     * on the argument.
     */
    public void setSdCardVisible(boolean isExternal) {
        if (isExternal) {
            titleIcon.setVisibility(View.VISIBLE);
            sdCardLayout.setVisibility(View.VISIBLE);
            return;
        }
        titleIcon.setVisibility(View.VISIBLE);
        sdCardLayout.setVisibility(GONE);
    }

    /**
     * The close button toggles its selected state and only the press that selects it closes, so
     * after a close the button stays selected; resetting it lets the next press close again
     * instead of only unselecting.
     */
    public void resetCloseButton() {
        closeButton.setSelected(false);
        closeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_control_file_manager_close));
    }

    /**
     * Handle key back
     */
    public void onBackKey() {
        // Shares the toolbar back button's logic.
        navigateUp();
    }

    /**
     * Destroys whichever ad views are set; has the same effect as releaseAds.
     */
    public void destroyAds() {
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }

        if (adMobView != null) {
            adMobView.destroy();
        }

    }

    /**
     * Same effect as destroyAds.
     */
    public void releaseAds() {
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }

        if (adMobView != null) {
            adMobView.destroy();
        }
    }

    /**
     * Registration lasts only while attached, paired with removal in onDetachedFromWindow, so a
     * removed window no longer receives toggle changes.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ToggleNotifier.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ToggleNotifier.getInstance().removeListener(this);
    }

    /**
     * Single dispatcher for the wired controls, keyed by view id; the navigation cases mostly
     * leave selection mode first so a selection is not carried into another folder.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The Desktop quick access entry closes the window rather than listing a folder.
            case R.id.exl_expand_file_child__desktop:
                if (adapter.isSelectionMode()) {
                    adapter.exitSelectionMode();
                }
                closeWithAnimation();
                return;

            case R.id.exl_expand_file_child__documents:
                if (adapter.isSelectionMode()) {
                    adapter.exitSelectionMode();
                }
                // Quick access indices passed to the panel: 1 for download, 2 for documents, 3 for
                // pictures.
                myComputerView.openItem(2);
                break;

            case R.id.exl_expand_file_child__download:
                if (adapter.isSelectionMode()) {
                    adapter.exitSelectionMode();
                }
                myComputerView.openItem(1);
                break;

            case R.id.exl_expand_file_child__pictures:
                if (adapter.isSelectionMode()) {
                    adapter.exitSelectionMode();
                }
                myComputerView.openItem(3);
                break;

            case R.id.lnl_expand_file_parent__quickaccess:
                if (adapter.isSelectionMode()) {
                    adapter.exitSelectionMode();
                }
                toggleQuickAccess();
                return;

            // Copy moves no data itself: it enables paste, records copy mode and leaves selection
            // mode, while selectedFiles keeps the chosen items for the paste.
            case R.id.iv_control_file_manager__copy:
                if (!isLocked) {
                    pasteControl.setEnable(true);
                    isCopyMode = true;
                    adapter.exitSelectionMode();
                    return;
                } else {
                    pasteControl.setEnable(false);
                    adapter.clearSelection();
                    return;
                }

            // Same as copy except isCopyMode becomes false, so the next paste passes false to
            // FileCopyTask, the flag the delete path also uses.
            case R.id.iv_control_file_manager__cut:
                if (!isLocked) {
                    pasteControl.setEnable(true);
                    isCopyMode = false;
                    adapter.exitSelectionMode();
                    return;
                } else {
                    pasteControl.setEnable(false);
                    adapter.clearSelection();
                    return;
                }

            case R.id.iv_control_file_manager__delete:
                if (!isLocked) {
                    // Only the first selected file is given to the dialog for display; the move
                    // below acts on the whole selectedFiles list.
                    final DeleteConfirmDialog dialog = new DeleteConfirmDialog(getContext(), selectedFiles.get(0));
                    // The listener registered as cancel moves the files to the recycle bin (the task
                    // deletes them after copying). The one registered as confirm only dismisses.
                    dialog.setCancelListener(new OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (selectedFiles != null && selectedFiles.size() > 0) {
                                // Targets the recycle bin path with the mode flag false.
                                FileCopyTask fileCopyTask = new FileCopyTask(context, FileUtils.recycleBinPath, false, new ActionListener() {
                                    public void onAction() {
                                        // Shows the moved-to-recycle-bin message unless the first
                                        // file's getType() equals currentPath, in which case it
                                        // shows the success message.
                                        if (selectedFiles == null || selectedFiles.size() <= 0 || !selectedFiles.get(0).getType().equals(currentPath)) {
                                            Toast.makeText(getContext(), getResources().getString(R.string.file_to_recycle_first), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), getContext().getString(R.string.success_first), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                try {
                                    // execute takes varargs, so the list is wrapped in a
                                    // one-element array; an exception while starting the task is
                                    // printed and no toast appears.
                                    fileCopyTask.execute(new ArrayList[]{selectedFiles});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Scheduled right after the task starts, so it does not wait for the
                            // move to finish.
                            adapter.refreshDelayed();
                        }
                    }).setConfirmListener(new OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).build();

                    // The dialog is shown only while the main activity exists and is not
                    // finishing, since showing a dialog on a finishing activity fails with a
                    // window token error.
                    if (MainActivities.getInstance() != null && !MainActivities.getInstance().isFinishing()) {
                        dialog.show();
                        return;
                    }
                    return;
                } else {
                    adapter.clearSelection();
                    deleteControl.setEnable(false);
                    return;
                }

            // Pastes selectedFiles into currentPath with the mode chosen by copy or cut; with an
            // empty selection nothing happens.
            case R.id.iv_control_file_manager__paste:
                if (isLocked) {
                    pasteControl.setEnable(false);
                    adapter.clearSelection();
                    return;
                }
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    // When the first file's getType() equals currentPath the paste is refused with
                    // a file-exists toast.
                    if (selectedFiles.get(0).getType().equals(currentPath))
                        Toast.makeText(getContext(), getContext().getString(R.string.toast_file_exists_first), Toast.LENGTH_SHORT).show();
                    else {
                        // The completion callback toasts success and refreshes the list; a second
                        // refresh is scheduled right after the task starts.
                        FileCopyTask pasteTask = new FileCopyTask(context, currentPath, isCopyMode, new ActionListener() {
                            public void onAction() {
                                Toast.makeText(context, getResources().getString(R.string.success_first), Toast.LENGTH_SHORT).show();
                                if (adapter != null) {
                                    adapter.refreshDelayed();
                                }
                            }
                        });
                        try {
                            pasteTask.execute(new ArrayList[]{selectedFiles});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.refreshDelayed();
                        return;
                    }
                    return;
                } else {
                    return;
                }

            case R.id.iv_control_file_manager__properties:
                if (isLocked) {
                    adapter.clearSelection();
                    propertiesControl.setEnable(false);
                    return;
                }

                // Exactly one selected file uses the single-item dialog; zero or several use the
                // list form, and only the list form also leaves selection mode when either button
                // closes it.
                final PropertiesDialog propertiesDialog;
                if (selectedFiles.size() == 1) {
                    propertiesDialog = new PropertiesDialog(getContext(), selectedFiles.get(0));
                    propertiesDialog.setConfirmListener(new OnClickListener() {
                        public void onClick(View v) {
                            setEnableSelect(false);
                            if (!MainActivities.getInstance().isFinishing()) {
                                propertiesDialog.dismiss();
                            }
                        }
                    });
                    propertiesDialog.setCancelListener(new OnClickListener() {
                        public void onClick(View v) {
                            // Flips this button's selected look and clears the OK button's before
                            // closing, so only one of the two appears pressed.
                            if (v.isSelected()) {
                                v.setSelected(false);
                            } else {
                                propertiesDialog.getOkButton().setSelected(false);
                                v.setSelected(true);
                            }
                            setEnableSelect(false);
                            if (!MainActivities.getInstance().isFinishing()) {
                                propertiesDialog.dismiss();
                            }
                        }
                    });
                    // Skips showing when the activity is finishing; the listeners stay attached to
                    // a dialog that is never shown.
                    if (MainActivities.getInstance().isFinishing()) {
                        return;
                    }
                } else {
                    propertiesDialog = new PropertiesDialog(getContext(), selectedFiles);
                    propertiesDialog.setConfirmListener(new OnClickListener() {
                        public void onClick(View v) {
                            setEnableSelect(false);
                            adapter.exitSelectionMode();
                            if (!MainActivities.getInstance().isFinishing()) {
                                propertiesDialog.dismiss();
                            }
                        }
                    });
                    propertiesDialog.setCancelListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (v.isSelected()) {
                                v.setSelected(false);
                            } else {
                                propertiesDialog.getOkButton().setSelected(false);
                                v.setSelected(true);
                            }
                            setEnableSelect(false);
                            adapter.exitSelectionMode();
                            if (!MainActivities.getInstance().isFinishing()) {
                                propertiesDialog.dismiss();
                            }
                        }
                    });
                    if (MainActivities.getInstance().isFinishing()) {
                        return;
                    }
                }

                // build() runs only after both listeners are set, and show() follows it directly.
                propertiesDialog.build().show();
                return;

            case R.id.iv_control_file_manager__rename:
                if (isLocked) {
                    renameControl.setEnable(false);
                    adapter.clearSelection();
                    return;
                }
                // The dialog is created before the empty check, so with no selection it is built
                // but never shown.
                final RenameDialog renameDialog = new RenameDialog(getContext());
                if (selectedFiles.size() <= 0) return;

                try {
                    // Renaming happens in the listener registered as cancel, which renames the
                    // first selected file to the entered name and refreshes; the one registered as
                    // confirm only dismisses, the same arrangement as the delete dialog.
                    renameDialog.setItem(selectedFiles.get(0))
                            .setCancelListener(new OnClickListener() {
                                public void onClick(View v) {
                                    FileUtils.renameFile(getContext(), selectedFiles.get(0).getFile(), renameDialog.getNewName());
                                    renameDialog.dismiss();
                                    adapter.refreshDelayed();
                                }
                            })
                            .setConfirmListener(new OnClickListener() {
                                public void onClick(View v) {
                                    renameDialog.dismiss();
                                    return;
                                }
                            }).build();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Same activity check as delete before showing the dialog.
                if (MainActivities.getInstance() == null || MainActivities.getInstance().isFinishing()) {
                    return;
                }
                renameDialog.show();
                return;

            case R.id.iv_control_file_manager__new_folder:
                // The new path is currentPath, a slash and the typed name, so currentPath
                // /storage/emulated/0 with name Docs creates /storage/emulated/0/Docs; as with
                // rename, the cancel-registered listener does the work.
                final NewFolderDialog newFolderDialog = new NewFolderDialog(getContext());
                newFolderDialog.setCancelListener(new OnClickListener() {
                                public void onClick(View v) {
                                    FileUtils.createFolder(getContext(), currentPath + "/" + newFolderDialog.getName());
                                    newFolderDialog.dismiss();
                                    adapter.refreshDelayed();
                                }
                            }).setConfirmListener(new OnClickListener() {
                                public void onClick(View v) {
                                    newFolderDialog.dismiss();
                                    return;
                                }
                            }).build();
                if (MainActivities.getInstance() == null || MainActivities.getInstance().isFinishing()) {
                    return;
                }
                newFolderDialog.show();
                return;

            case R.id.iv_file_manager_control__back:
                navigateUp();
                return;

            case R.id.iv_file_manager_control__forward:
                // Goes by behaviour rather than its id: it leaves selection mode first, shows This
                // PC at the storage or SD card root, and otherwise loads the parent directory with
                // the second loadDirectory argument true.
                if (adapter.isSelectionMode()) {
                    adapter.exitSelectionMode();
                } else if (currentPath.equals(FileUtils.externalStoragePath) ||
                        !(FileSizeFormatter.getInstance() == null
                            || FileSizeFormatter.getInstance().getSdCardDirectory(getContext()) == null
                            || !currentPath.equals(FileSizeFormatter.getInstance().getSdCardDirectory(getContext()).getPath())) ) {
                    // At a drive root: go back to "This PC"
                    showThisPc();
                } else if (adapter != null) {
                    adapter.loadDirectory(FileUtils.getParentPath(currentPath), true);
                }
                return;

            case R.id.iv_file_manager_control__top:
                // Shows the panel without leaving selection mode, unlike the sidebar This PC
                // entry.
                showThisPc();
                return;

            case R.id.iv_file_manager_title_close:
                if (adapter.isSelectionMode()) {
                    adapter.exitSelectionMode();
                }
                // Paste is disabled on every press, including the one that only unselects the
                // button without closing.
                pasteControl.setEnable(false);
                closeButton.setSelected(!closeButton.isSelected());
                if (!closeButton.isSelected()) {
                    return;
                }

                // After the close or the ad starts, the main activity is asked to show its recent
                // panel.
                closeOrShowAd();
                MainActivities.getInstance().showRecentPanel();
                return;

            case R.id.iv_file_manager_title_maximize:
                return;

            case R.id.iv_file_manager_title_minimize:
                // Closes like the close button but on the first press, without the selected-state
                // toggle, then asks the main activity to show its folder state.
                if (adapter.isSelectionMode()) {
                    adapter.exitSelectionMode();
                }
                pasteControl.setEnable(false);
                closeOrShowAd();
                MainActivities.getInstance().showFolderState();
                return;

            case R.id.lnl_file_manager_control__local:
                // Clears isLocked and makes new folder clickable before listing; showLocalDisk
                // sets the same title again.
                titleText.setText(getResources().getString(R.string.local_disk_c_first));
                isLocked = false;
                if (adapter.isSelectionMode()) {
                    adapter.exitSelectionMode();
                }
                newFolderControl.setClickable(true);
                showLocalDisk();
                return;

            case R.id.lnl_file_manager_control__sdcard:
                // New folder stays unclickable on the SD card; if openSdCard finds no card, only
                // this title changes and the panel is hidden.
                titleText.setText(getResources().getString(R.string.local_disk_d_first));
                newFolderControl.setClickable(false);
                openSdCard();
                return;

            case R.id.lnl_file_manager_control__this_pc:
                if (adapter.isSelectionMode()) {
                    adapter.exitSelectionMode();
                }
                showThisPc();
                return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are forwarded to the static listener and consumed; any other key returns
        // false so default handling continues.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeKeyListener.onVolumeDown();
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeKeyListener.onVolumeUp();
                return true;

            default:
                return false;
        }
    }

    /**
     * Receiver for volume key presses, shared by every instance through
     * setOnKeyDownVolumeListener.
     */
    public interface VolumeKeyListener {
        void onVolumeUp();
        void onVolumeDown();
    }

    /**
     * Contract the adapter uses to report navigation and selection changes back to this view; the
     * constructor supplies the implementation.
     */
    public interface FileListener {
        void onSelectionChanged();
        void onPathChanged(FileItem currentPath, FileItem selectedFile);
        void onPathChangedWithHistory(FileItem currentPath, boolean isHistory);
    }


}
