/*
 * Feeds a fixed 28-cell desktop grid. Each cell position is matched against a list of launcher
 * items by flat position and drawn into a DragItemView. The icon, label and text colour depend on
 * the item's span value, the active theme preference and the device language. The item list is the
 * caller's own list, kept in step with ItemRepository: addItem writes through, removeItem changes
 * only the repository, and the load methods refill the list from a fresh query. refreshItemPaths
 * and clearIconOverrides set or clear the per-item icon file path (the group field), which getView
 * reads when theme "01" is active.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_dragviews.DragItemView;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.DesktopPartials;
import com.gardanix.desktoplauncher.computerlauncher.my_model.AppItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FolderItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.LauncherEntry;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BitmapLoader;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.IconResolver;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.LocaleHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ThemeDownloader;

import java.util.ArrayList;

/**
 * Adapter for the desktop home-screen icon grid.
 */
public class DesktopGridAdapter extends BaseAdapter {

    // ── Fields ────────────────────────────────────────────────────────────────

    private Context            context;
    private LayoutInflater     inflater;
    private GridView           gridView;
    /**
     * One listener object receives touch, click and long-click events for every cell, filled or
     * empty, so drag and drop can target any position.
     */
    private DesktopPartials    touchListener;
    /**
     * The constructor replaces this default with the caller's list reference, so clear/addAll in
     * the load methods change that same list in place.
     */
    private ArrayList<LauncherItem> items = new ArrayList<>();
    /**
     * Pushed to every cell view on each getView call; setEditMode redraws the grid so the flag
     * reaches cells already on screen.
     */
    private boolean editMode = false;

    // ── Constructor ───────────────────────────────────────────────────────────

    public DesktopGridAdapter(
            Context         context,
            GridView        gridView,
            DesktopPartials touchListener,
            ArrayList<LauncherItem> items) {

        this.context        = context;
        this.gridView       = gridView;
        this.touchListener  = touchListener;
        // No copy is made: later changes the caller makes to this list show up on the next redraw.
        this.items          = items;
        this.inflater       = LayoutInflater.from(context);
    }

    // ── Static helper ─────────────────────────────────────────────────────────

    /**
     * Returns the application icon as a Bitmap; adaptive icons get their
     * background and foreground merged into a plain Bitmap.
     */
    private static Bitmap loadAppIcon(PackageManager packageManager, String appPackageName) {
        // Returns null when the package is not installed, and also when its icon is neither a
        // BitmapDrawable nor an AdaptiveIconDrawable.
        try {
            Drawable icon = packageManager.getApplicationIcon(appPackageName);
            // A plain bitmap icon is handed back as is, without redrawing.
            if (icon instanceof BitmapDrawable) {
                return ((BitmapDrawable) icon).getBitmap();
            } else if (icon instanceof AdaptiveIconDrawable) {
                // The background is drawn first and the foreground on top, flattening the adaptive
                // icon's two layers into one image. AdaptiveIconDrawable exists only from API 26,
                // which is why the caller checks Build.VERSION before using this.
                Drawable[] drawables = new Drawable[2];
                drawables[0] = ((AdaptiveIconDrawable) icon).getBackground();
                drawables[1] = ((AdaptiveIconDrawable) icon).getForeground();
                LayerDrawable layerDrawable = new LayerDrawable(drawables);
                // The bitmap takes the layer drawable's intrinsic size, and setBounds stretches
                // both layers to that full canvas.
                Bitmap bitmap = Bitmap.createBitmap(
                        layerDrawable.getIntrinsicWidth(),
                        layerDrawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
                return bitmap;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    // ── Data access ───────────────────────────────────────────────────────────

    /** Returns the item occupying grid position {@code position}, or null if empty. */
    public LauncherItem findItemAt(int position) {
        // Linear scan in list order, so if two items share a position, the first eligible one
        // wins. The result is null when no item is at the position.
        for (LauncherItem item : items) {
            if (item.getFlatPosition() == position) {
                // Span-3 items (special desktop icons) are skipped while hidden, so a hidden one
                // leaves the cell empty or lets a later item at the same position be found.
                if (item.getSpan() == 3) {
                    if (item.isVisible()) return item;
                } else {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a snapshot; changes to it take effect on the next
     * notifyDataSetChanged.
     */
    public ArrayList<LauncherItem> getItems() {
        return items;
    }

    // ── CRUD ──────────────────────────────────────────────────────────────────

    /**
     * Applies the sort key of {@code entry} to all items and points the icon path
     * of each item whose name matches one of the entry's icon files to that file.
     */
    public void refreshItemPaths(Context context, LauncherEntry entry) {
        // Result unused; throws if the file name has no extension
        int dot = entry.getSecondIconFile().lastIndexOf(".");
        entry.getSecondIconFile().substring(0, dot);

        // Every item gets the entry's sort key, whether or not its icon matches. getView later
        // uses that key as the label text colour.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSortKey(entry.getSortKey());

            // The package name is compared with each icon file name minus its extension, in order
            // first to fifth; only the first match is applied. Every file name needs a dot, since
            // lastIndexOf returning -1 makes substring throw. Items matching none of the five keep
            // their current group.
            if (items.get(i).getPackageName().equals(
                    entry.getFirstIconFile().substring(0, entry.getFirstIconFile().lastIndexOf(".")))) {
                // Example: theme folder "mytheme" and file "com.example.mail.png" set the group to
                // themesDirectory + "mytheme/com.example.mail.png" for the item whose package name
                // is "com.example.mail".
                items.get(i).setGroup(ThemeDownloader.themesDirectory.concat(
                        entry.getThemeFolder().concat("/".concat(entry.getFirstIconFile()))));

            } else if (items.get(i).getPackageName().equals(
                    entry.getSecondIconFile().substring(0, entry.getSecondIconFile().lastIndexOf(".")))) {
                items.get(i).setGroup(ThemeDownloader.themesDirectory.concat(
                        entry.getThemeFolder().concat("/".concat(entry.getSecondIconFile()))));

            } else if (items.get(i).getPackageName().equals(
                    entry.getThirdIconFile().substring(0, entry.getThirdIconFile().lastIndexOf(".")))) {
                items.get(i).setGroup(ThemeDownloader.themesDirectory.concat(
                        entry.getThemeFolder().concat("/".concat(entry.getThirdIconFile()))));

            } else if (items.get(i).getPackageName().equals(
                    entry.getFourthIconFile().substring(0, entry.getFourthIconFile().lastIndexOf(".")))) {
                items.get(i).setGroup(ThemeDownloader.themesDirectory.concat(
                        entry.getThemeFolder().concat("/".concat(entry.getFourthIconFile()))));

            } else if (items.get(i).getPackageName().equals(
                    entry.getFifthIconFile().substring(0, entry.getFifthIconFile().lastIndexOf(".")))) {
                items.get(i).setGroup(ThemeDownloader.themesDirectory.concat(
                        entry.getThemeFolder().concat("/".concat(entry.getFifthIconFile()))));
            }
        }
        // Redraws the grid so theme-"01" cells pick up the new icon paths and the new text colour.
        notifyDataSetChanged();
    }

    /** Adds {@code item} to the in-memory list and persists it through ItemRepository. */
    public void addItem(LauncherItem item) {
        // Span selects the item kind: 1 is stored as any LauncherItem, 2 must be a FolderItem and
        // 3 an AppItem. A wrong runtime type makes the cast throw ClassCastException before
        // anything is added or saved. Any other span is neither added nor saved, but the grid
        // still redraws.
        if (item.getSpan() == 1) {
            items.add(item);
            ItemRepository.getInstance(context).saveItem(item);

        } else if (item.getSpan() == 2) {
            FolderItem folder = (FolderItem) item;
            items.add(folder);
            ItemRepository.getInstance(context).saveItem(item);

        } else if (item.getSpan() == 3) {
            AppItem appItem = (AppItem) item;
            items.add(appItem);
            ItemRepository.getInstance(context).saveItem(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Cell views only receive the flag inside getView, so the redraw is what applies it to the
     * visible grid.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void loadItems() {
        // Replaces the whole list with the repository's contents, dropping any unsaved in-memory
        // changes.
        items.clear();
        items.addAll(ItemRepository.getInstance(context).queryItems());
        notifyDataSetChanged();
    }

    public void removeItem(LauncherItem item) {
        // Only the repository is changed here. The in-memory list and the grid keep the item until
        // one of the reload methods re-queries the repository.
        ItemRepository.getInstance(context).removeItemByModel(item);
    }

    public void refreshItems() {
        // Same steps as loadItems: clear, refill from a repository query, redraw.
        items.clear();
        items.addAll(ItemRepository.getInstance(context).queryItems());
        notifyDataSetChanged();
    }

    public void reloadAfterUpdate(LauncherItem movedItem) {
        // The list is rebuilt from the repository rather than patched, so the moved item's new
        // position comes from what was saved.
        items.clear();
        items.addAll(ItemRepository.getInstance(context).queryItems());
        notifyDataSetChanged();
    }

    // ── Theme management ──────────────────────────────────────────────────────

    public void clearIconOverrides() {
        // With every group cleared, theme "01" falls back to each special icon's and folder's
        // built-in resource in getView.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setGroup(null);
        }
        notifyDataSetChanged();
    }

    // ── BaseAdapter ───────────────────────────────────────────────────────────

    @Override
    public int getCount() {
        // The grid always has 28 cells, positions 0 to 27, whatever the list size. Items whose
        // flat position lies outside that range are never drawn.
        return 28;  // fixed number of grid cells
    }

    @Override
    public Object getItem(int position) {
        // Null for an empty cell, so callers must check before casting.
        return findItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id identifies the cell, not the item, so it stays the same when an item moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DragItemView dragItemView;
        // A recycled view is reused as is; a fresh one starts out marked unbound until an item is
        // bound to it below.
        if (convertView == null) {
            dragItemView     = new DragItemView(this.context);
            dragItemView.unbound = true;
        } else {
            dragItemView = (DragItemView) convertView;
        }

        // Resolves the cell's item using the same rules as getItem, so hidden span-3 items count
        // as empty.
        LauncherItem item = findItemAt(position);

        // The labelled block lets a hidden special icon leave early, skipping the tag and bound
        // flag, while still reaching the cell setup after the block.
        bindItem:
        {
            // Only items with a null or empty icon path are drawn. An item with any other icon
            // path is cleared like an empty cell.
            if (item != null && (item.getIconPath() == null || item.getIconPath().equals(""))) {

                // For span-1 items the package name decides the icon source: a value containing
                // "http" is loaded as an image URL; the literal "package_name" means the real
                // package is stored in iconName; anything else is a built-in icon resource looked
                // up by name.
                if (item.getSpan() == 1) {
                    // ── App item ──────────────────────────────────────────────
                    if (item.getPackageName().contains("http")) {
                        // Remote icon URL
                        dragItemView.setImageUrl(item.getPackageName());

                    } else if (item.getPackageName().equals("package_name")) {
                        // The item is cast to AppItem here, so a span-1 item marked "package_name"
                        // must be an AppItem.
                        AppItem appItem = (AppItem) item;
                        try {
                            // An empty or null iconName leaves info null, so no icon is set and
                            // only the label below is applied.
                            ApplicationInfo info = null;
                            if (appItem.getIconName() != null && !appItem.getIconName().equals("")) {
                                info = this.context.getPackageManager()
                                        .getApplicationInfo(appItem.getIconName(), 0);
                            }
                            // info.icon is 0 when the package declares no icon, and then no image
                            // is set.
                            if (info != null && info.icon != 0) {
                                Uri resourceUri = Uri.parse("android.resource://"
                                        + appItem.getIconName() + "/" + info.icon);
                                if (resourceUri != null) {
                                    dragItemView.setImageUrl(String.valueOf(resourceUri));
                                } else {
                                    // Fallback path: the drawable comes from the application
                                    // context's PackageManager and is cached on the item through
                                    // setIcon.
                                    Drawable icon = AppLauncher.getAppContext()
                                            .getPackageManager()
                                            .getApplicationIcon(appItem.getIconName());
                                    if (icon != null) {
                                        appItem.setIcon(icon);
                                        dragItemView.setImageDrawable(icon);
                                    } else {
                                        // Load fresh from PackageManager
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            // The bitmap may be null if the lookup fails, and is
                                            // passed to setIconBitmap as is.
                                            Bitmap bitmapIcon = loadAppIcon(
                                                    AppLauncher.getAppContext().getPackageManager(),
                                                    appItem.getIconName());
                                            dragItemView.setIconBitmap(this.context, bitmapIcon);
                                        }
                                    }
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // Lookup failures are only logged; the label and colour steps below
                            // still run for this cell.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Built-in icon resource looked up by name
                        dragItemView.setImageResource(IconResolver.getIconResId(item.getPackageName()));
                        // An empty subtitle leaves the existing text, and the tag lets the touch
                        // listener find the item.
                        if (!item.getSubtitle().equals("")) {
                            dragItemView.setText(item.getSubtitle());
                        }
                        dragItemView.setTag(item);
                    }

                    // Span-1 cells always show the subtitle as the label, whichever icon branch
                    // ran above.
                    dragItemView.setText(item.getSubtitle());
                    // The sort key doubles as the label colour; null gives white text.
                    if (item.getSortKey() == null) {
                        dragItemView.setTextColor(Color.WHITE);
                    } else {
                        dragItemView.setTextColor(item.getSortKey());
                    }

                } else if (item.getSpan() == 3) {
                    // ── Special icons (This PC, Recycle Bin, etc.) ────────────
                    if (item.isVisible()) {
                        // Theme "01" uses the item's group path if one was set by
                        // refreshItemPaths, otherwise the drawable resource id stored in the
                        // item's index.
                        if (AppPreferences.getThemeDefault(this.context).equals("01")) {
                            // The bitmap is read from the stored file path, with null passed as
                            // the third argument to BitmapLoader.
                            if (item.getGroup() != null) {
                                dragItemView.setIconBitmap(this.context,
                                        BitmapLoader.loadBitmapFromPath(this.context, item.getGroup(), null));
                            } else {
                                dragItemView.setImageResource(item.getIndex());
                            }
                        } else {
                            // Any other theme reads the icon from the theme folder by package
                            // name. Example: theme "02" and package "this_pc" load themesDirectory
                            // + "02/this_pc.png".
                            dragItemView.setIconBitmap(this.context, BitmapLoader.loadBitmapFromPath(
                                    this.context,
                                    ThemeDownloader.themesDirectory.concat(
                                            AppPreferences.getThemeDefault(this.context).concat(
                                                    "/".concat(item.getPackageName().concat(".png")))),
                                    null));
                            // The text colour comes from the sort key; null gives white text.
                            if (item.getSortKey() != null) {
                                dragItemView.setTextColor(item.getSortKey());
                            } else {
                                dragItemView.setTextColor(Color.WHITE);
                            }
                        }

                        // Localise the label
                        switch (LocaleHelper.getLanguage(AppLauncher.getAppContext())) {
                            // The subtitle must be one of the four English names exactly,
                            // including case, to get a translated label; other subtitles are shown
                            // unchanged. A null language code would make this switch throw
                            // NullPointerException.
                            case "vi":
                                // Vietnamese
                                switch (item.getSubtitle()) {
                                    case "Google":    dragItemView.setText(this.context.getResources().getString(R.string.language_vietnam_google_first));     break;
                                    case "Recycle Bin": dragItemView.setText(this.context.getResources().getString(R.string.language_vietnam_recycle_first)); break;
                                    case "User":      dragItemView.setText(this.context.getResources().getString(R.string.language_vietnam_user_first));       break;
                                    case "This PC":   dragItemView.setText(this.context.getResources().getString(R.string.language_vietnam_this_pc_first));   break;
                                    default:          dragItemView.setText(item.getSubtitle());                                                                break;
                                }
                                break;

                            case "in":
                                // Indonesian
                                switch (item.getSubtitle()) {
                                    case "Google":    dragItemView.setText(this.context.getResources().getString(R.string.language_indo_google_first));     break;
                                    case "Recycle Bin": dragItemView.setText(this.context.getResources().getString(R.string.language_indo_recycle_first)); break;
                                    case "User":      dragItemView.setText(this.context.getResources().getString(R.string.language_indo_user_first));       break;
                                    case "This PC":   dragItemView.setText(this.context.getResources().getString(R.string.language_indo_this_pc_first));   break;
                                    default:          dragItemView.setText(item.getSubtitle());                                                             break;
                                }
                                break;

                            case "hi":
                                // Hindi
                                switch (item.getSubtitle()) {
                                    case "Google":    dragItemView.setText(this.context.getResources().getString(R.string.language_hindi_google_first));     break;
                                    case "Recycle Bin": dragItemView.setText(this.context.getResources().getString(R.string.language_hindi_recycle_first)); break;
                                    case "User":      dragItemView.setText(this.context.getResources().getString(R.string.language_hindi_user_first));       break;
                                    case "This PC":   dragItemView.setText(this.context.getResources().getString(R.string.language_hindi_this_pc_first));   break;
                                    default:          dragItemView.setText(item.getSubtitle());                                                              break;
                                }
                                break;

                            // Languages other than vi, in and hi use the app's own string
                            // resources for the four known names.
                            default:
                                switch (item.getSubtitle()) {
                                    case "Google":    dragItemView.setText(AppLauncher.getAppContext().getResources().getString(R.string.app_google_first));          break;
                                    case "Recycle Bin": dragItemView.setText(AppLauncher.getAppContext().getResources().getString(R.string.app_recycle_bin_first)); break;
                                    case "User":      dragItemView.setText(AppLauncher.getAppContext().getResources().getString(R.string.app_user_first));            break;
                                    case "This PC":   dragItemView.setText(AppLauncher.getAppContext().getResources().getString(R.string.app_this_pc_first));         break;
                                    default:          dragItemView.setText(item.getSubtitle());                                                                       break;
                                }
                                break;
                        }
                    } else {
                        // Hidden item — render as empty cell and leave it unbound
                        dragItemView.clearCell(dragItemView);
                        // Leaves the cell with unbound still true and no item tag, but it still
                        // receives the cell number and listeners below.
                        break bindItem;
                    }

                } else if (item.getSpan() == 4) {
                    // ── Ads / themes shortcut icons ───────────────────────────
                    dragItemView.setImageResource(item.getIndex());

                    // Localise the label for ads/themes cells
                    switch (LocaleHelper.getLanguage(AppLauncher.getAppContext())) {
                        // Span 4 is labelled by its title: "id_ads" and "id_themes" get translated
                        // text in these languages. Any other title here sets no text, leaving
                        // whatever label the view already had.
                        case "vi":
                            if (item.getTitle().equals("id_ads"))    dragItemView.setText(this.context.getResources().getString(R.string.language_vietnam_remove_ads_first));
                            else if (item.getTitle().equals("id_themes")) dragItemView.setText(this.context.getResources().getString(R.string.language_vietnam_my_themes_first));
                            break;
                        case "in":
                            if (item.getTitle().equals("id_ads"))    dragItemView.setText(this.context.getResources().getString(R.string.language_indo_remove_ads_first));
                            else if (item.getTitle().equals("id_themes")) dragItemView.setText(this.context.getResources().getString(R.string.language_indo_my_themes_first));
                            break;
                        case "hi":
                            if (item.getTitle().equals("id_ads"))    dragItemView.setText(this.context.getResources().getString(R.string.language_hindi_remove_ads_first));
                            else if (item.getTitle().equals("id_themes")) dragItemView.setText(this.context.getResources().getString(R.string.language_hindi_my_themes_first));
                            break;
                        // In other languages the subtitle is shown whatever the title is.
                        default:
                            dragItemView.setText(item.getSubtitle());
                            break;
                    }

                    // Same colour rule as the other kinds: the sort key if set, otherwise white.
                    if (item.getSortKey() == null) {
                        dragItemView.setTextColor(Color.WHITE);
                    } else {
                        dragItemView.setTextColor(item.getSortKey());
                    }

                } else {
                    // ── Folder item ───────────────────────────────────────────
                    if (AppPreferences.getThemeDefault(this.context).equals("01")) {
                        // Folders follow the same icon rule as special icons: a group path or the
                        // index resource under theme "01", and a theme-folder PNG named after the
                        // package otherwise.
                        if (item.getGroup() != null) {
                            dragItemView.setIconBitmap(this.context,
                                    BitmapLoader.loadBitmapFromPath(this.context, item.getGroup(), null));
                        } else {
                            dragItemView.setImageResource(item.getIndex());
                        }
                    } else {
                        // Text colour is set only in the non-"01" branch, from the sort key or
                        // white when it is null.
                        dragItemView.setIconBitmap(this.context, BitmapLoader.loadBitmapFromPath(
                                this.context,
                                ThemeDownloader.themesDirectory.concat(
                                        AppPreferences.getThemeDefault(this.context).concat(
                                                "/".concat(item.getPackageName().concat(".png")))),
                                null));
                        if (item.getSortKey() != null) {
                            dragItemView.setTextColor(item.getSortKey());
                        } else {
                            dragItemView.setTextColor(Color.WHITE);
                        }
                    }

                    // In vi, in and hi every folder shows the same translated word for folder,
                    // whatever its subtitle. Other languages show the subtitle.
                    switch (LocaleHelper.getLanguage(AppLauncher.getAppContext())) {
                        case "vi":
                            dragItemView.setText(this.context.getResources().getString(R.string.language_vietnam_folder_first));
                            break;
                        case "in":
                            dragItemView.setText(this.context.getResources().getString(R.string.language_indo_folder_first));
                            break;
                        case "hi":
                            dragItemView.setText(this.context.getResources().getString(R.string.language_hindi_folder_first));
                            break;
                        default:
                            dragItemView.setText(item.getSubtitle());
                            break;
                    }
                }

                // The tag carries the item to the touch listener, and unbound is set to false only
                // for cells that reach this point.
                dragItemView.setTag(item);
                dragItemView.unbound = false;

            } else {
                // ── No item in this cell, or its icon path is set: clear the view ──
                dragItemView.clearCell(dragItemView);
            }
        }

        // These calls run for every cell, including empty and hidden ones, so each position can be
        // a drop target and carries the current edit-mode state.
        dragItemView.setCellNumber(position);
        dragItemView.setEditMode(editMode);
        // One DesktopPartials instance handles touch, click and long click, so it has to tell the
        // three events apart itself.
        dragItemView.setOnTouchListener(touchListener);
        dragItemView.setOnClickListener(touchListener);
        dragItemView.setOnLongClickListener(touchListener);
        return dragItemView;
    }
}
