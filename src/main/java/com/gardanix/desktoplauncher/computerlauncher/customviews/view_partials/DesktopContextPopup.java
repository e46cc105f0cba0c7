/*
 * Shows a desktop context menu in a popup window next to a tapped view, then carries out whichever
 * menu row the user picks. Callers rebuild the rows with clearItems and addItem, set the target
 * with setItem, setFileModel or setSpecialItem, and then call showOnAnchor. Each row's click
 * reaches onClick, which switches on the row's type code, calls into the main activity, the
 * launcher or the app utilities, and then dismisses the popup. getInstance hands out one shared
 * popup, so rows and targets stay from one showing to the next until they are replaced.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.RenameIconDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_model.AppItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FolderItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmEntry;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmItem;
import com.gardanix.desktoplauncher.computerlauncher.storage.FileSizeFormatter;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppUtils;

public class DesktopContextPopup extends RelativePopupWindow  implements View.OnClickListener {
    /**
     * Besides inflating views, this context is cast to MainActivities for the wallpaper, image,
     * camera and background rows, so those rows throw a ClassCastException if it is any other kind
     * of context.
     */
    private Context context;
    private View popupView;
    private LinearLayout rootLayout;
    private static DesktopContextPopup instance;
    /**
     * onClick reads the four targets in order: item first, then fileModel, then specialItem, and
     * systemItem only when the other three are null.
     */
    private LauncherItem item;
    private AppItem fileModel;
    private RealmEntry specialItem;
    private RealmItem systemItem;

    /**
     * Passed to setAnimationStyle, where 0 turns off the window's enter and exit animation.
     */
    private final int styleNone = 0;
    private final int styleDefault = 1;

    public DesktopContextPopup(Context context) {
        this.context = context;
        // The layout is inflated with no parent, so its root gets no parent layout params; menu
        // rows are added later into rootLayout.
        this.popupView = LayoutInflater.from(context).inflate(R.layout.popup_card_first, null);
        this.rootLayout = (LinearLayout) this.popupView.findViewById(R.id.lnl_popup_crard__rootview);
        setContentView(this.popupView);
        // The popup sizes itself to its rows.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus, outside touches and a background drawable set, a tap outside the window
        // dismisses it; older Android versions need the background for this to happen.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The default popup animation is turned off only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAnimationStyle(styleNone);
        }
    }

    /**
     * Double-checked locking builds the popup once, and the first caller's context is kept; the
     * context passed on any later call is ignored.
     */
    public static DesktopContextPopup getInstance(Context context) {
        if (instance == null) {
            synchronized (DesktopContextPopup.class) {
                if (instance == null) {
                    instance = new DesktopContextPopup(context);
                }
            }
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startReveal(final View anchor) {
        final View contentView = getContentView();
        // Posting defers the work until the content has been laid out, so the on-screen positions
        // read below are current.
        contentView.post(new Runnable() {

            @Override
            public void run() {
                // Center of the anchor relative to the popup content
                final int[] contentLocation = new int[2];
                contentView.getLocationOnScreen(contentLocation);
                final int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // The anchor's screen position becomes an offset from the content's top left
                // corner. For example, content at (100, 200) and a 40 by 40 anchor at (150, 260)
                // give an offset of (50, 60), so the anchor's center is x = 70, y = 80.
                location[0] = (-contentLocation[0] + location[0]);
                location[1] = (-contentLocation[1] + location[1]);
                final int x = location[0] + anchor.getWidth() / 2;
                final int y = location[1] + anchor.getHeight() / 2;
                // UNSPECIFIED specs measure the content at its natural size, and that size bounds
                // the distance from the center to the farthest edge.
                contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // Reveal radius; the result is not used
                Math.hypot(Math.max(x, contentView.getMeasuredWidth() - x), Math.max(y, contentView.getMeasuredHeight() - y));
            }
        });
    }

    /**
     * Opens the rename dialog for the item, but only when both the item and the context exist and
     * the main activity is not finishing. Any exception thrown by show is caught and printed, so
     * the click that called this still goes on to dismiss the popup.
     */
    private void showDetails(LauncherItem item) {
        if (item != null && context != null) {
            final RenameIconDialog dialog = new RenameIconDialog(context, item);
            if (!MainActivities.getInstance().isFinishing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes every row, so a menu is built from scratch with addItem before each showing.
     */
    public void clearItems() {
        try {
            rootLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showOnAnchor(final View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        // The window is shown first, then the reveal step runs on Lollipop and later.
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            startReveal(anchor);
        }
    }

    public void addItem(ItemMenuDesktopPartials item) {
        try {
            rootLayout.addView(item);
            // This popup becomes each row's click listener, which routes every row tap through
            // onClick.
            item.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFileModel(AppItem item) {
        fileModel = item;
    }

    public void setItem(LauncherItem item) {
        this.item = item;
    }

    public void setSpecialItem(RealmEntry item) {
        this.specialItem = item;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view that is not a menu row are ignored and do not dismiss the popup.
        if (v instanceof ItemMenuDesktopPartials) {
            ItemMenuDesktopPartials card = (ItemMenuDesktopPartials) v;
            switch (card.getTypeItem()) {


                // Type codes 2, 3, 11 and 13 are forwarded to the main activity through the
                // context cast, for the wallpaper, image picking, camera and default background
                // actions.
                case 2:
                    ((MainActivities) context).loadWallpaperBackground();
                    this.dismiss();
                    break;


                case 3:
                    ((MainActivities) context).pickImage();
                    this.dismiss();
                    break;

                case 11:
                    ((MainActivities) context).onCameraRequested();
                    this.dismiss();
                    break;

                // The open action handles the first non-null target. For item, span 1 launches the
                // app by its icon name, span 2 opens it as a folder and span 4 restores purchases;
                // span 3 picks desktop screen 1, 2 or 3 by package name. An empty subtitle skips
                // all of these.
                case 4:
                    if (item != null) {
                        if (item.getSpan() != 3) {
                            if (!item.getSubtitle().equals("") && item.getSpan() == 1) {
                                // A span of 1 is taken to mean the item is an AppItem, so this
                                // cast depends on that pairing.
                                AppLauncher.launchPackage(context, ((AppItem)item).getIconName());
                            } else if (!item.getSubtitle().equals("") && item.getSpan() == 2) {
                                FileSizeFormatter.openFolder(context, (FolderItem) item, MainActivities.getInstance().getDesktop());
                            } else if (!item.getSubtitle().equals("") && item.getSpan() == 4) {
                                MainActivities.getInstance().restorePurchase();
                            }
                        } else {
                            if (!item.getSubtitle().equals("") && item.getPackageName().equals("ic_this_pc")) {
                                MainActivities.getInstance().getDesktop().openScreen(1);
                            } else if (!item.getSubtitle().equals("") && item.getPackageName().equals("ic_user")) {
                                MainActivities.getInstance().getDesktop().openScreen(2);
                            } else if (!item.getSubtitle().equals("") && item.getPackageName().equals("ic_recycle")) {
                                MainActivities.getInstance().getDesktop().openScreen(3);
                            }
                        }
                    } else if (fileModel != null) {
                        if (fileModel.getSpan() != 3) {


                            if (!fileModel.getSubtitle().equals("") && fileModel.getSpan() == 1) {
                                try {
                                    AppLauncher.launchPackage(context,  fileModel.getIconName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        } else {
                            // For fileModel, span 3 compares the subtitle itself, not a package
                            // name, against the three screen keys.
                            if (!fileModel.getSubtitle().equals("") && fileModel.getSubtitle().equals("ic_this_pc")) {
                                MainActivities.getInstance().getDesktop().openScreen(1);

                            } else if (!fileModel.getSubtitle().equals("") && fileModel.getSubtitle().equals("ic_user")) {
                                MainActivities.getInstance().getDesktop().openScreen(2);

                            } else if (!fileModel.getSubtitle().equals("") && fileModel.getSubtitle().equals("ic_recycle")) {
                                MainActivities.getInstance().getDesktop().openScreen(3);

                            }
                        }

                    } else if(specialItem != null) {
                        // A special entry is launched only at position 5 and only when its class
                        // name is non-empty.
                        if (specialItem.getPosition() == 5) {
                            try {
                                if (specialItem != null && specialItem.getClassName() != null && !specialItem.getClassName().equals(""))
                                    AppLauncher.launchPackage(context, specialItem.getClassName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                     else {
                        if (systemItem.getPosition() != 3) {


                            if (systemItem.getPosition() == 5) {

                                try {
                                    AppLauncher.launchPackage(context, systemItem.getClassName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        } else {
                            // System entries at position 3 are matched by title against localized
                            // string resources, so the titles have to equal those strings exactly.
                            if (systemItem.getTitle().equals(context.getString(R.string.app_this_pc_first))) {
                                MainActivities.getInstance().getDesktop().openScreen(1);

                            } else if (systemItem.getTitle().equals(context.getString(R.string.app_user_first))) {
                                MainActivities.getInstance().getDesktop().openScreen(2);

                            } else if (systemItem.getTitle().equals(context.getString(R.string.app_recycle_bin_first))) {
                                MainActivities.getInstance().getDesktop().openScreen(3);

                            }
                        }
                    }
                    // The popup closes after the open action even when no branch matched.
                    this.dismiss();
                    break;


                case 5:
                    if (item != null) {
                        // Only spans 1, 2 and 4 are removed, so span 3 items stay on the desktop.
                        if (item.getSpan() == 1 || item.getSpan() == 2 || item.getSpan() == 4) {
                            MainActivities.getInstance().removeLauncherItem(item);
                        }
                    } else {
                        if (fileModel != null) {
                            // With no item set, removal falls to fileModel first and then to
                            // specialItem, which is taken out of history.
                            MainActivities.getInstance().removeFolderItem(fileModel);
                        } else if (specialItem != null) {
                            MainActivities.getInstance().removeHistoryEntry(context, specialItem);
                        }
                    }
                    this.dismiss();
                    break;


                case 12:
                    // The details dialog opens only for span 2 or span 3 items that have a
                    // non-empty subtitle.
                    if (!item.getSubtitle().equals("") && (item.getSpan() == 3 || item.getSpan() == 2))
                        showDetails(item);
                    this.dismiss();
                    break;

                case 6:
                    // The uninstall action uses the same target order as open. Any exception from
                    // it is caught, so the popup still closes afterwards.
                    try {
                        if (item != null) {
                            AppUtils.uninstallApp(context,  ((AppItem)item).getIconName());

                        } else if (fileModel != null) {
                            AppUtils.uninstallApp(context,  fileModel.getIconName());

                        } else if (specialItem != null) {
                            try {
                                    if (specialItem.getClassName() != null && !specialItem.getClassName().equals(""))
                                    AppUtils.uninstallApp(context, specialItem.getClassName());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (systemItem.getClassName() != null &&  !systemItem.getClassName().equals("")) {
                                AppUtils.uninstallApp(context, systemItem.getClassName());
                            }

                        }
                        // The desktop is refreshed right after the uninstall request, whichever
                        // branch ran.
                        MainActivities.getInstance().refreshDesktopItems();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.dismiss();
                    break;


                case 7:
                    try {
                        // The app info screen is opened by package name: the icon name for an item
                        // or fileModel, and the class name for special and system entries.
                        if (item != null) {
                            AppUtils.openAppInfo(context,  ((AppItem)item).getIconName());

                        } else if (fileModel != null) {
                            AppUtils.openAppInfo(context, fileModel.getIconName());
                        } else if (specialItem != null) {
                            try {
                                AppUtils.openAppInfo(context, specialItem.getClassName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppUtils.openAppInfo(context, systemItem.getClassName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.dismiss();
                    break;



                case 10:
                    // Adding to the desktop applies only to fileModel; for any other target this
                    // row only closes the menu.
                    if (fileModel != null) {
                        MainActivities.getInstance().addAppItem(fileModel);
                    }

                    this.dismiss();
                    break;

                case 13:
                    ((MainActivities) context).setDefaultBackground();
                    this.dismiss();
                    break;

                default:
                    // Unknown type codes still close the menu, so no row tap leaves the popup
                    // open.
                    this.dismiss();
                    break;

            }
        }
    }
}
