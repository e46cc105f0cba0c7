/*
 * Feeds a RecyclerView of launchable apps, laid out as an optional block of newly installed apps
 * followed by the main apps list split by letter-header rows. The new-install block is a header
 * row, one row per entry in installedApps, then a title row. buildSections works out ahead of time
 * where each letter header falls, and isSectionStart and toAppIndex read those positions to pick a
 * view type and an index into apps. Header positions and the index mapping both depend on the size
 * of installedApps, so after either list changes buildSections must run before the adapter is
 * refreshed. Tapping a row launches its package, and long-pressing a main-list row opens a popup
 * menu.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.storage.FileSizeFormatter;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BitmapLoader;
import com.gardanix.desktoplauncher.computerlauncher.my_model.app.AppInfo;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_components.PopupTaskbarMenu;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow.HorizontalPosition;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow.VerticalPosition;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AppListAdapter.class.getName();

    /**
     * New-install entries shown at the top; while non-empty they take positions 0 through size + 1
     * (header, entries, title).
     */
    private ArrayList<AppInfo> installedApps;
    private ArrayList<AppInfo> apps;
    /**
     * Each pair holds the adapter position of a letter header and the letter it shows, added by
     * buildSections in ascending position order.
     */
    private ArrayList<Pair<Integer, Character>> sectionHeaders;
    /**
     * Replaced with the parent's context each time a holder is created; binding and the click
     * handlers read it.
     */
    private Context context;

    /**
     * Told onAction(true) just before a tapped app is launched; may stay null.
     */
    private OnAppActionListener listener;

    public AppListAdapter(ArrayList<AppInfo> apps, RecyclerView recyclerView) {
        this.installedApps = new ArrayList<>();
        this.apps = new ArrayList<>();
        this.sectionHeaders = new ArrayList<>();

        // Empties the RecyclerView's pool of recycled holders before this adapter supplies views;
        // a failure there is only logged.
        try {
            recyclerView.getRecycledViewPool().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.context = recyclerView.getContext();
        this.apps.clear();
        // Only apps is filled here; installedApps and sectionHeaders stay empty until
        // setInstalledApps and buildSections are called.
        this.apps.addAll(apps);

    }

    public void setListener(OnAppActionListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries without touching sectionHeaders or notifying; call it before
     * buildSections so header positions include the new-install block.
     */
    public void setInstalledApps(ArrayList<AppInfo> installedApps) {
        this.installedApps.clear();
        this.installedApps.addAll(installedApps);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Unlike replaceApps, this leaves sectionHeaders and the displayed rows as they were, so
     * buildSections and refresh must follow.
     */
    public void setApps(ArrayList<AppInfo> apps) {
        this.apps.clear();
        this.apps.addAll(apps);
    }

    /**
     * Rebuilds the header positions against the current installedApps, then redraws every row.
     */
    public void replaceApps(ArrayList<AppInfo> apps) {
        this.apps.clear();
        this.sectionHeaders.clear();
        this.apps.addAll(apps);
        buildSections();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (apps == null && installedApps == null && sectionHeaders == null) return 0;

        int newInstallCount = installedApps != null ? installedApps.size() : 0;
        int sectionCount = sectionHeaders != null ? sectionHeaders.size() : 0;
        int appCount = this.apps != null ? apps.size() : 0;
        Log.e(TAG, "getItemCount: " + newInstallCount);
        int finalSize = 0;
        // The +2 counts the new-install header row and the title row placed after the entries.
        if (newInstallCount > 0) {
            finalSize = finalSize + newInstallCount + 2;
        }
        // Nothing is shown while the app list is empty
        if (appCount > 0) {
            // Example: 2 new installs, 3 apps and 2 letter headers give (2 + 2) + (3 + 2) = 9
            // rows.
            finalSize = finalSize + (appCount + sectionCount);
        } else {
            finalSize = 0;
        }
        return finalSize;
    }

    /**
     * Linear scan over sectionHeaders; true when a letter header sits at this adapter position.
     */
    private boolean isSectionStart(int position) {
        for (Pair<Integer, Character> header : sectionHeaders) {
            if (header.first == position) return true;
        }
        return false;
    }

    // Maps an adapter position to an index in apps, skipping the install block and the letter headers before it
    private int toAppIndex(int listIndex) {
        int installCount = 0;
        // The offset covers the install header, its entries and the title row, the same +2 used by
        // getItemCount and buildSections.
        if (installedApps != null && installedApps.size() > 0) installCount = installedApps.size() + 2;

        int sectionsBefore = 0;
        for (Pair<Integer, Character> header : sectionHeaders) {
            if (header.first < listIndex) sectionsBefore++;
        }
        // Example: 2 new installs (offset 4) and headers at 4 and 7; position 8 has two headers
        // before it, so it maps to 8 - 2 - 4 = 2, the third app.
        return listIndex - sectionsBefore- installCount;
    }

    // View types: 0 new-install header, 1 new-install app, 2 app list title, 3 letter header, 4 app
    @Override
    public int getItemViewType(int position) {
        if (installedApps == null && apps == null && sectionHeaders == null)
            return super.getItemViewType(position);
        int installCount = installedApps != null ? installedApps.size() : 0;
        int appCount = apps != null ? apps.size() : 0;

        // Example with 2 new installs: position 0 gives 0, positions 1 and 2 give 1, position 3
        // gives 2, and from 4 on the section table decides between 3 and 4.
        if (installCount > 0 && appCount > 0) {
            if (position == 0) return 0;
            if (position < installCount + 1) return 1;
            if (position == installCount + 1) return 2;
            if (isSectionStart(position)) return 3;
            return 4;
        } else if (installCount <= 0) {
            if (isSectionStart(position)) return 3;
            return 4;
        } else if (appCount <= 0) {
            if (position == 0) return 0;
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppHolder) {
            if (apps == null || apps.size() <= 0) return;

            try {
                // Removes the rows placed before this position (new-install block and earlier
                // headers) to get the apps index.
                int appIndex = toAppIndex(position);
                AppInfo app = apps.get(appIndex);

                // A failed lookup, or a color string that Color.parseColor rejects, throws and is
                // logged by the catch below.
                if (app != null) {
                    ((AppHolder) holder).name.setText(app.getLabel());
                    ((AppHolder) holder).background.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(context)));
                    // Glide shows a half-resolution thumbnail first; a null icon skips loading
                    // entirely.
                    if (app.getIcon() != null)
                        Glide.with(context).load(app.getIcon()).thumbnail(.5f).into(((AppHolder) holder).icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (holder instanceof LetterHolder) {
            // Finds the header entry for this position to show its letter; a position with no
            // entry leaves the text unchanged.
            for (Pair<Integer, Character> header : sectionHeaders) {
                if (position == header.first) {
                    ((LetterHolder) holder).letter.setText(header.second.toString());
                    return;
                }
            }
        } else if (holder instanceof InstallHeaderHolder) {
            ((InstallHeaderHolder) holder).header.setText(context.getResources().getString(R.string.new_install_first));
        } else if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).header.setText(context.getResources().getString(R.string.list_app_first));
        } else if (holder instanceof InstallAppHolder) {

            if (installedApps == null || installedApps.size() <= 0) return;

            try {
                // Position 0 is the new-install header, so entry i sits at position i + 1.
                AppInfo app = installedApps.get(position - 1);

                if (app != null) {
                    ((InstallAppHolder) holder).name.setText(app.getLabel());
                    // A non-null description is treated as a bitmap path and used as the row
                    // background; otherwise the default color fills it.
                    if (app.getDescription() == null) {
                        ((InstallAppHolder) holder).background.setBackgroundColor(Color.parseColor(AppPreferences.getDefaultColor(context)));
                    } else {
                        BitmapDrawable bd = new BitmapDrawable(context.getResources(), BitmapLoader.loadBitmapFromPath(context, app.getDescription(), null));
                        ((InstallAppHolder) holder).background.setBackground(bd);
                    }
                    if (app.getPackageName() != null && !app.getPackageName().equals("")) {
                        try {
                            PackageManager pm = context.getPackageManager();
                            // Throws NameNotFoundException when the package is not installed; the
                            // catch logs it and no icon is loaded.
                            ApplicationInfo appInfo = pm.getApplicationInfo(app.getPackageName(), 0);

                            Uri iconUri = null;
                            // An icon id of 0 means the application declares no icon, so Glide is
                            // not called.
                            if (appInfo.icon != 0) {
                                if (app.getPackageName() != null && !app.getPackageName().equals("")) {
                                    // Builds an android.resource URI from the package name and
                                    // icon resource id so Glide can fetch the drawable from that
                                    // package.
                                    iconUri = Uri.parse("android.resource://" + app.getPackageName() + "/" + appInfo.icon);
                                } else {
                                    iconUri = null;
                                }
                                Glide.with(context).load(iconUri).thumbnail(.5f).into(((InstallAppHolder) holder).icon);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                             e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Refreshes the shared context field that binding and the click handlers use.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        View view;

        if (viewType == 4) {
            view = inflater.inflate(R.layout.item_app_taskbar_first, parent, false);
            holder = new AppHolder(view);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.item_group_app_start_first, parent, false);
            holder = new LetterHolder(view);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.item_app_install_taskbar_first, parent, false);
            holder = new InstallAppHolder(view);
        } else if (viewType == 0) {
            view = inflater.inflate(R.layout.item_group_app_install_start_first, parent, false);
            holder = new InstallHeaderHolder(view);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.item_title_app_start_first, parent, false);
            holder = new TitleHolder(view);
        } else {
            // Any type other than 0 to 4 is rejected.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    /**
     * Receives true when a row is tapped, just before its app is launched.
     */
    public interface OnAppActionListener {
        void onAction(boolean close);
    }

     /**
      * Row of the main apps list; its handlers map the row's current layout position back to an
      * apps index.
      */
     class AppHolder extends RecyclerView.ViewHolder {

        RelativeLayout background;
        ImageView icon;
        TextView name;

        AppHolder(View v) {
            super(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Computed at tap time from the layout position, so it follows the row after
                    // headers or apps shift.
                    int appIndex = toAppIndex(getLayoutPosition());
                    try {
                        if (listener != null) listener.onAction(true);

                        if (context != null) {
                            try {
                                // A launch failure, including an out-of-range index in apps.get,
                                // is caught and logged here.
                                AppLauncher.launchPackage(context, apps.get(appIndex).getPackageName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    }
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        int appIndex = toAppIndex(getLayoutPosition());
                        if (appIndex != -1) {
                            // Opens the taskbar popup for this app, centered on the row, with this
                            // adapter passed to the menu.
                            new PopupTaskbarMenu(v.getContext(), apps.get(appIndex), AppListAdapter.this).showOnAnchor(v, VerticalPosition.CENTER, HorizontalPosition.CENTER, 5, 0, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true consumes the long press so no click follows.
                    return true;
                }
            });

            background = v.findViewById(R.id.rll_item_app_taskBar__background);
            icon = v.findViewById(R.id.iv_item_app_taskbar__icon);
            name = v.findViewById(R.id.tv_item_app_taskbar__name);
        }
    }

     class LetterHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView letter;

        LetterHolder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.txv_item_group_app_start__header);
        }
    }

     class InstallHeaderHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView header;

        InstallHeaderHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.txv_item_group_app__install_start__header);
        }
    }

     class InstallAppHolder extends RecyclerView.ViewHolder {

        private RelativeLayout background;
        private ImageView icon;
        private TextView name;

        InstallAppHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (listener != null) listener.onAction(true);

                        if (context != null) {
                            // Same position-to-index rule as binding: layout position minus one
                            // for the header row.
                            AppLauncher.launchPackage(context, installedApps.get(getLayoutPosition() - 1).getPackageName());
                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    }
                }
            });
            background = v.findViewById(R.id.rll_item_app_install_taskBar__background);
            icon = v.findViewById(R.id.iv_item_app_install_taskbar__icon);
            name = v.findViewById(R.id.tv_item_app_install_taskbar__name);
        }
    }

     class TitleHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView header;

        TitleHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.txv_item_title_app_start__header);
        }
    }

    // Groups apps by the first letter of their name and stores each letter with the adapter position of its header
    public void buildSections() {
        sectionHeaders.clear();

        // With no apps the header table stays empty.
        if (apps == null || apps.size() <= 0) return;

        ArrayList<Pair<Integer, Character>> letterRuns = new ArrayList<>();

        // Runs are counted only when the first app has a non-empty label; otherwise no headers are
        // produced.
        if (apps.get(0) != null && apps.get(0).getLabel() != null && !apps.get(0).getLabel().equals("")) {
            char prevLetter = apps.get(0).getLabel().charAt(0);
            int count = 0;

            // Counts consecutive apps sharing a first character, so apps must already be ordered
            // by label for each letter to appear once.
            for (AppInfo item : apps) {
                // Apps with no label are left out of the run counts.
                if (item.getLabel() == null || item.getLabel().equals("")) continue;

                if (prevLetter != (item.getLabel().charAt(0))) {
                    letterRuns.add(new Pair<>(count, prevLetter));

                    prevLetter = item.getLabel().charAt(0);

                    // The current item starts the new run, hence 1 rather than 0.
                    count = 1;
                } else {
                    count++;
                }
            }

            // Closes the last run, which the loop never flushes.
            letterRuns.add(new Pair<>(count, prevLetter));
        }

        int installCount = 0;
        if (installedApps != null && installedApps.size() > 0) installCount = installedApps.size() + 2;

        // Header i sits after i earlier headers and all apps of earlier runs, shifted by the
        // new-install block. Example: runs A×2 and B×1 with 2 new installs (offset 4) put A at 4
        // and B at 1 + 2 + 4 = 7.
        for (int i = 0; i < letterRuns.size(); i++) {
            if (i == 0) {
                sectionHeaders.add(new Pair<>(i + installCount, letterRuns.get(i).second));
            } else {
                int count = i;
                for (int j = 0; j < i; j++) {
                    count = count + letterRuns.get(j).first;
                }

                sectionHeaders.add(new Pair<>(count + installCount, letterRuns.get(i).second));
            }
        }
    }

    /**
     * Adds or removes new-install entries for one package; it neither rebuilds sectionHeaders nor
     * notifies, so buildSections and refresh are needed to keep positions right.
     */
    public void updateInstalled(Context context, String pckName, boolean add) {
        if (add) {
            // Loads the AppInfo entries for the package through FileSizeFormatter.loadApps and
            // appends them.
            ArrayList<AppInfo> appNew = FileSizeFormatter.loadApps(context, pckName, true);

            installedApps.addAll(appNew);
        } else {
            // Removal also deletes the stored config for that package from ItemRepository before
            // the list is touched.
            ItemRepository.getInstance(context).removeConfigByPackage(pckName);

            if (installedApps != null && installedApps.size() > 0) {
                try {
                    for (AppInfo app : installedApps) {
                        if (app.getPackageName().equals(pckName)) {
                            installedApps.remove(app);
                        }
                    }
                } catch (Exception e) {
                    // Any exception raised while removing entries is only logged.
                    e.printStackTrace();
                }
            }
        }
    }
}
