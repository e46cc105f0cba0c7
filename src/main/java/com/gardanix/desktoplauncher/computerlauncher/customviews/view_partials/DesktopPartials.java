/*
 * Hosts the launcher desktop: a grid of stored launcher items, a long-press desktop menu, a drag
 * layer and a file manager panel. Construction inflates the layout, binds views, wires a
 * DragController to the drag layer, then loads items from ItemRepository sorted by sort order into
 * a DesktopGridAdapter. Clicks are dispatched by item type and span to folders, system screens,
 * apps or purchase and theme actions. Long presses either open the desktop menu or enter edit mode
 * with a per-item popup and start a drag. Adding an app or folder scans 28 cells, 7 rows per
 * column, and places it in the first cell not taken.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.ColorPickerDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.DesktopIconDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.FolderDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.RecentAppsDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.StoreThemesActivities;
import com.gardanix.desktoplauncher.computerlauncher.adapter.DesktopGridAdapter;
import com.gardanix.desktoplauncher.computerlauncher.managers.DragController;
import com.gardanix.desktoplauncher.computerlauncher.managers.ThemeManager;
import com.gardanix.desktoplauncher.computerlauncher.managers.ToggleNotifier;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_dragviews.DragItemView;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_dragviews.DragLayers;
import com.gardanix.desktoplauncher.computerlauncher.listeners.DragListener;
import com.gardanix.desktoplauncher.computerlauncher.listeners.FocusListener;
import com.gardanix.desktoplauncher.computerlauncher.listeners.ItemsLoader;
import com.gardanix.desktoplauncher.computerlauncher.listeners.TextListener;
import com.gardanix.desktoplauncher.computerlauncher.my_model.AppItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FolderItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.app.AppInfo;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmEntry;
import com.gardanix.desktoplauncher.computerlauncher.my_model.library.LauncherEntry;
import com.gardanix.desktoplauncher.computerlauncher.storage.FileSizeFormatter;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BrowserLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.FolderDialogHelper;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow.HorizontalPosition;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow.VerticalPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

/**
 * Coordinates its callbacks through three flags: a drag or edit session, a pending desktop menu,
 * and the kind of the last press.
 */
public class DesktopPartials extends RelativeLayout implements View.OnClickListener,
        View.OnLongClickListener,
        View.OnTouchListener,
        DragController.DropListener,
        MenuDesktopPartials.MenuListener, ItemsLoader {

    public static final String TAG = DesktopPartials.class.getName();
    private GridView gridView;
    private DesktopGridAdapter adapter;

    private DragController dragController;
    private DragLayers dragLayer;
    private MenuDesktopPartials menu;
    /**
     * Starts at -1, becomes 0 on a click and 1 on a long click.
     */
    private int clickType = -1;
    private FileManagerView fileManagerView;
    /**
     * True between a long press on an item and the next drop or click; while true a click only
     * ends the session.
     */
    private boolean dragging = false;
    /**
     * Set when a long press on an empty cell opens the desktop menu, so that the next touch-down
     * hides it again.
     */
    private boolean pressPending = false;
    private Context context;

    /**
     * Replaced in initAdapter by the repository's list, which is the same list handed to the
     * adapter.
     */
    private ArrayList<LauncherItem> items = new ArrayList<>();

    public DesktopPartials(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(context);
    }

    /**
     * inflate layout
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views, drag wiring and the adapter are set up only when an inflater is available.
        // Without one, adapter and fileManagerView stay null. An inflation exception is logged, and
        // binding still runs afterwards.
        if (inflater != null) {
            try {
                inflater.inflate(R.layout.partial_desktop_first, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Paired with removeListener in onDetachedFromWindow, so theme callbacks reach this
            // view only while it is attached.
            ThemeManager.addListener(this);
            bindViews();
            initAdapter();
        }
        // Focus is requested so the key listener set in bindViews receives key events.
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Creates a folder titled by the given name and places it in the first free desktop cell; does
     * nothing if the desktop already holds 28 items or a folder with this name exists.
     */
    private void addShortcut(String title) {
        ArrayList<LauncherItem> collections = ItemRepository.getInstance(context).queryItems();
        // Sorted so that the cell scan meets stored items in a stable order.
        LauncherItem.sortItems(collections);
        // Full grid: 28 cells, 4 columns of 7 rows, so a repository of exactly 28 items leaves no
        // room.
        if (collections.size() == 28) {
            return;
        }
        // Cells are numbered column by column: i = 9 maps to column 1, row 2, and i = 20 to column
        // 2, row 6.
        for (int i = 0; i < 28; i++) {
            int column, row;
            if (i <= 6) {
                column = 0;
                row = i;
            } else if (i >= 7 && i <= 13) {
                column = 1;
                row = i - 7;
            } else if (i >= 14 && i <= 20) {
                column = 2;
                row = i - 14;
            } else if (i >= 21 && i <= 27) {
                column = 3;
                row = i - 21;
            } else {
                column = 4;
                row = i - 27;
            }
            // Becomes true when some stored item already occupies this cell, which sends the scan
            // on to the next index.
            boolean isAdded = false;
            // Built fresh on every index; only the one created at the first free cell is used.
            FolderItem item = new FolderItem();
            // A cell is skipped as soon as an occupant is found, but on a free cell this loop runs
            // over every stored item, so the name check below always covers all folders before
            // anything is placed.
            for (LauncherItem launcherItem : collections) {
                //Check app exits
                if (launcherItem.getSpan() == 2) {
                    FolderItem appItem = (FolderItem) launcherItem;
                    // A folder (span 2) keeps its user-given name in the subtitle, which is why
                    // duplicates are compared there.
                    if (launcherItem.getSubtitle().equals(title)) {
                        ToastHelper.showToast(getContext(), "Exits!");
                        return;
                    }
                }
                //Check free item
                if (launcherItem.getColumn() == column && launcherItem.getRow() == row && (launcherItem.getIconPath() == null || launcherItem.getIconPath().equals(""))) {
                    // A matching item occupies the cell when its span is 1, 2, 4 or 5, or 3 if
                    // visible; items with a non-empty icon path never count as occupants here.
                    if (launcherItem.getSpan() == 3 && launcherItem.isVisible()) {
                        isAdded = true;
                        break;
                    } else if (launcherItem.getSpan() == 2) {
                        isAdded = true;
                        break;
                    } else if (launcherItem.getSpan() == 4) {
                        isAdded = true;
                        break;
                    } else if (launcherItem.getSpan() == 1) {
                        isAdded = true;
                        break;
                    } else if (launcherItem.getSpan() == 5) {
                        isAdded = true;
                        break;
                    }
                }
            }
            // The first index with no occupant gets the new folder, and the break ends the scan so
            // only one cell is filled.
            if (isAdded) {
                continue;
            } else {
                item.setPosition(i);
                item.setColumn(column);
                item.setRow(row);
                item.setSubtitle(title);
                // The uuid it is stored under, which its apps name as their container.
                item.setTitle(UUID.randomUUID().toString());
                // Span 2 marks the item as a folder, which is the span the click and menu code
                // test for folders.
                item.setSpan(2);
                // The adapter receives the item; the repository is not written here.
                adapter.addItem(item);
                break;
            }
        }
    }

    /**
     * init adapter
     */
    private void initAdapter() {
        // Must run after bindViews, because dragLayer and gridView are read here.
        fileManagerView = new FileManagerView(getContext(), this);
        dragController = new DragController(getContext());
        // The drag layer both draws the drag and serves as the only drop target registered, with
        // this view notified of drops.
        dragLayer.setDragController(dragController);
        dragLayer.setGridView(gridView);
        dragController.addDropTarget(dragLayer);
        dragController.setDropListener(this);
        // When the toggle is enabled, the stored ads entry is deleted before the query, so it
        // never reaches the grid.
        if (ToggleNotifier.getInstance().isEnabled()) {
            ItemRepository.getInstance(context).removeItemById("id_ads");
        }
        // The repository list replaces the field and is passed to the adapter below, so later
        // removals from items act on the adapter's data.
        items = ItemRepository.getInstance(context).queryItems();
        sortItems();
        adapter = new DesktopGridAdapter(getContext(), gridView, this, items);
        gridView.setAdapter(adapter);
    }

    /**
     * bind views
     */
    private void bindViews() {
        // These views come from the inflated layout, so binding depends on the inflation above
        // having succeeded.
        dragLayer = findViewById(R.id.frl_partial_desktop__draglayer);
        gridView = findViewById(R.id.grv_partial_desktop__cell);
        RelativeLayout menuContainer = findViewById(R.id.rll_partial_desktop__menu);
        // The menu lives in its own container and reports selections back through
        // onMenuItemSelected.
        menu = MenuDesktopPartials.newInstance(context, menuContainer);
        menu.setOnMenuDesktopListener(this);
        setFocusableInTouchMode(true);
        requestFocus();
        // Returning true consumes every key event that reaches this view, so none is passed on.
        setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /**
     * Orders items by ascending sort order; Collections.sort is stable, so items with equal sort
     * order keep their repository order.
     */
    private void sortItems() {
        Collections.sort(items, new Comparator<LauncherItem>() {
            @Override
            public int compare(LauncherItem lhs, LauncherItem rhs) {
                // Explicit comparisons rather than subtraction avoid int overflow for widely
                // separated sort orders.
                if (lhs.getSortOrder() < rhs.getSortOrder()) {
                    return -1;
                } else if (lhs.getSortOrder() == rhs.getSortOrder()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Resets the stored theme to its default and drops any per-item icon overrides in the
        // adapter.
        AppPreferences.setThemeDefault(context, "01");
        adapter.clearIconOverrides();
    }

    /**
     * close the file manager
     */
    public void closeFileManager() {
        // Fails with a NullPointerException if inflation never ran and fileManagerView was not
        // created.
        fileManagerView.closeWithAnimation();
    }

    /**
     * open screen
     *
     * @param id: id
     */
    public void openScreen(int id) {
        // The same id drives the file manager content, the folder panel and the current page;
        // onClick uses 1, 2 and 3.
        Animation showContent = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_to_full_1);
        fileManagerView.startAnimation(showContent);
        fileManagerView.resetCloseButton();
        fileManagerView.openWithType(id);
        // Keeps the main activity's panel and page state in step with the screen just opened.
        MainActivities.getInstance().showFolderPanel(id);
        MainActivities.getInstance().setCurrentPage(id);
    }

    /**
     * @param launcherEntry: entry
     */
    @Override
    public void load(Context context, LauncherEntry launcherEntry) {
        // Uses the context kept by this view rather than the one passed in.
        adapter.refreshItemPaths(this.context, launcherEntry);
    }

    /**
     * Deletes stored items matching the given class name from the repository, then reloads the
     * adapter so the grid matches storage.
     */
    public void removeAppPackage(Context context, boolean isRemoved, String className) {
        ItemRepository.getInstance(this.context).removeItemsByPackage(className);
        reloadItems();
    }

    /**
     * @param view: view
     * @param isShow: show
     */
    public void showItemMenu(View view, boolean isShow) {
        //Hide popup
        if (!MainActivities.getInstance().isFinishing()) {
            // Any popup already showing is closed first, unless the activity is finishing.
            DesktopContextPopup.getInstance(getContext()).dismiss();
        }
        // The popup is a shared instance, so its old entries are cleared before new ones are built
        // for this item.
        if (isShow) {
            if (DesktopContextPopup.getInstance(getContext()) != null) {
                DesktopContextPopup.getInstance(getContext()).clearItems();
                LauncherItem item = (LauncherItem) view.getTag();
                // The popup keeps the long-pressed item so that a chosen entry knows which item to
                // act on.
                DesktopContextPopup.getInstance(getContext()).setItem(item);
                if (item != null) {
                    //Create Items
                    if (item.getSpan() == 1) {
                        // Apps (span 1) get open, uninstall, remove and properties, with type ids
                        // 4, 6, 5 and 7.
                        ItemMenuDesktopPartials open = new ItemMenuDesktopPartials(getContext());
                        open.setText(context.getResources().getString(R.string.menu_open_first));
                        open.setImageResource(0);
                        open.setArrow(false);
                        open.setTypeItem(4);
                        DesktopContextPopup.getInstance(getContext()).addItem(open);
                        ItemMenuDesktopPartials uninstall = new ItemMenuDesktopPartials(getContext());
                        uninstall.setText(context.getResources().getString(R.string.menu_uninstall_first));
                        uninstall.setImageResource(R.drawable.ic_uninstall);
                        uninstall.setArrow(false);
                        uninstall.setTypeItem(6);
                        DesktopContextPopup.getInstance(getContext()).addItem(uninstall);
                        ItemMenuDesktopPartials remove = new ItemMenuDesktopPartials(getContext());
                        remove.setText(context.getResources().getString(R.string.menu_remove_first));
                        remove.setImageResource(R.drawable.ic_remove);
                        remove.setArrow(false);
                        remove.setTypeItem(5);
                        DesktopContextPopup.getInstance(getContext()).addItem(remove);
                        ItemMenuDesktopPartials properties = new ItemMenuDesktopPartials(getContext());
                        properties.setText(context.getResources().getString(R.string.menu_properties_first));
                        properties.setImageResource(R.drawable.ic_properties);
                        properties.setArrow(false);
                        properties.setTypeItem(7);
                        DesktopContextPopup.getInstance(getContext()).addItem(properties);
                    } else if (item.getSpan() == 2 || item.getSpan() == 4) {
                        // Folders and span-4 items get open, remove and rename, with type ids 4, 5
                        // and 12.
                        ItemMenuDesktopPartials open = new ItemMenuDesktopPartials(getContext());
                        open.setText(context.getResources().getString(R.string.menu_open_first));
                        open.setImageResource(0);
                        open.setArrow(false);
                        open.setTypeItem(4);
                        DesktopContextPopup.getInstance(getContext()).addItem(open);
                        ItemMenuDesktopPartials remove = new ItemMenuDesktopPartials(getContext());
                        remove.setText(context.getResources().getString(R.string.menu_remove_first));
                        remove.setImageResource(R.drawable.ic_remove);
                        remove.setArrow(false);
                        remove.setTypeItem(5);
                        DesktopContextPopup.getInstance(getContext()).addItem(remove);
                        ItemMenuDesktopPartials rename = new ItemMenuDesktopPartials(getContext());
                        rename.setText(context.getResources().getString(R.string.rename));
                        rename.setImageResource(0);
                        rename.setArrow(false);
                        rename.setTypeItem(12);
                        DesktopContextPopup.getInstance(getContext()).addItem(rename);
                    } else if (item.getSpan() == 3) {
                        // System items (span 3) get only open and rename, so they cannot be
                        // removed from this menu.
                        ItemMenuDesktopPartials open = new ItemMenuDesktopPartials(getContext());
                        open.setText(context.getResources().getString(R.string.menu_open_first));
                        open.setImageResource(0);
                        open.setArrow(false);
                        open.setTypeItem(4);
                        DesktopContextPopup.getInstance(getContext()).addItem(open);
                        ItemMenuDesktopPartials rename = new ItemMenuDesktopPartials(getContext());
                        rename.setText(context.getResources().getString(R.string.rename));
                        rename.setImageResource(0);
                        rename.setArrow(false);
                        rename.setTypeItem(12);
                        DesktopContextPopup.getInstance(getContext()).addItem(rename);
                    }
                }
            }
        }
        // The popup is shown above the pressed item, centred, 10 pixels away; with isShow false it
        // is only dismissed.
        if (isShow) {
            DesktopContextPopup.getInstance(getContext()).showOnAnchor(view, VerticalPosition.ABOVE, HorizontalPosition.CENTER, 10, 0, true);
        } else {
            if (!MainActivities.getInstance().isFinishing()) {
                DesktopContextPopup.getInstance(getContext()).dismiss();
            }
        }
    }

    @Override
    public void onMenuItemSelected(View view, int id) {
        // Id 0 builds a separate, non-shared popup of background choices with type ids 13, 3, 11
        // and 2.
        if (id == 0) {
            DesktopContextPopup popup = new DesktopContextPopup(view.getContext());
            ItemMenuDesktopPartials chooseBackground = new ItemMenuDesktopPartials(context);
            chooseBackground.setText(context.getResources().getString(R.string.menu_set_default_first));
            chooseBackground.setImageResource(R.drawable.ic_background_default);
            chooseBackground.setArrow(false);
            chooseBackground.setTypeItem(13);
            popup.addItem(chooseBackground);

            ItemMenuDesktopPartials galleryItem = new ItemMenuDesktopPartials(context);
            galleryItem.setText(context.getResources().getString(R.string.menu_gallery_first));
            galleryItem.setImageResource(R.drawable.ic_gallery);
            galleryItem.setArrow(false);
            galleryItem.setTypeItem(3);
            popup.addItem(galleryItem);

            ItemMenuDesktopPartials cameraItem = new ItemMenuDesktopPartials(context);
            cameraItem.setText(context.getResources().getString(R.string.menu_camera_first));
            cameraItem.setImageResource(R.drawable.ic_camera);
            cameraItem.setArrow(false);
            cameraItem.setTypeItem(11);
            popup.addItem(cameraItem);

            ItemMenuDesktopPartials defaultItem = new ItemMenuDesktopPartials(context);
            defaultItem.setText(context.getResources().getString(R.string.menu_same_as_home_first));
            defaultItem.setImageResource(R.drawable.ic_camera);
            defaultItem.setArrow(false);
            defaultItem.setTypeItem(2);
            popup.addItem(defaultItem);

            // Shown aligned with the anchor's top edge and to its right, 5 pixels away.
            popup.showOnAnchor(view, VerticalPosition.ALIGN_TOP, HorizontalPosition.RIGHT, 5, 0, true);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        } else if (id == 1) {
            // The desktop menu is hidden before any dialog opens, for ids 1, 8 and 9.
            menu.hide();
            if(!MainActivities.getInstance().isFinishing()){
                try{
                    // Id 1 asks for a folder name; a failure to show the dialog is logged and
                    // ignored.
                    FolderDialogHelper.showCreateFolderDialog(context, new TextListener() {
                        @Override
                        public void onTextEntered(String name) {
                            // The entered name becomes the new folder's subtitle in addShortcut.
                            addShortcut(name);
                        }
                    });
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        } else if (id == 8) {
            menu.hide();
            // Ids 8 and 9 open the icon and colour dialogs, only while the activity is not
            // finishing; any other id does nothing.
            if(DesktopIconDialog.getInstance(getContext())!= null && !MainActivities.getInstance().isFinishing()){
                DesktopIconDialog iconDialog = new DesktopIconDialog(getContext(),this);
                if(MainActivities.getInstance() != null && !MainActivities.getInstance().isFinishing()){
                    iconDialog.show();
                }
            }
        } else if (id == 9) {
            menu.hide();
            if(ColorPickerDialog.getInstance(getContext()) != null && !MainActivities.getInstance().isFinishing()){
                ColorPickerDialog colorDialog = new ColorPickerDialog(getContext());
                if(MainActivities.getInstance() != null && !MainActivities.getInstance().isFinishing()){
                    colorDialog.show();
                }
            }
        }
    }

    /**
     * @param dragListener            drag listener
     * @param target            drag target
     * @param dragInfo       drag infor
     */
    @Override
    public void onDrop(FocusListener dragListener, DragListener target, Object dragInfo) {
        // A finished drop ends the drag session and leaves edit mode, the same reset as a click
        // during dragging.
        dragging = false;
        adapter.setEditMode(false);
    }

    /**
     * Places an installed app as a new visible app item in the first free cell, unless the grid
     * holds 28 items or a visible app item already names the same package.
     */
    public void addItemAtFreeCell(AppInfo launcherItem) {
        // The cell scan below follows the same rules as addShortcut.
        ArrayList<LauncherItem> collections = ItemRepository.getInstance(context).queryItems();
        LauncherItem.sortItems(collections);
        if (collections.size() == 28) {
            return;
        }
        for (int i = 0; i < 28; i++) {
            int column, row;
            if (i <= 6) {
                column = 0;
                row = i;
            } else if (i >= 7 && i <= 13) {
                column = 1;
                row = i - 7;
            } else if (i >= 14 && i <= 20) {
                column = 2;
                row = i - 14;
            } else if (i >= 21 && i <= 27) {
                column = 3;
                row = i - 21;
            } else {
                column = 4;
                row = i - 27;
            }
            boolean isAdded = false;
            // Created from the AppInfo on each index; only the one made at the first free cell is
            // added.
            AppItem item = new AppItem(launcherItem);
            for (LauncherItem storedItem : collections) {
                //Check app exits
                if (storedItem.getSpan() == 1) {
                    AppItem appItem = (AppItem) storedItem;
                    // An app item's icon name holds its package, so it is compared with the
                    // AppInfo's package name; hidden items do not count as duplicates.
                    if (launcherItem.getPackageName().equals(appItem.getIconName()) && appItem.isVisible()) {
                        ToastHelper.showToast(getContext(), "Exits!");
                        return;
                    }
                }
                //Check free item
                if (storedItem.getColumn() == column && storedItem.getRow() == row && (storedItem.getIconPath() == null || storedItem.getIconPath().equals(""))) {
                    if (storedItem.getSpan() == 3 && storedItem.isVisible()) {
                        isAdded = true;
                        break;
                    } else if (storedItem.getSpan() == 2) {
                        isAdded = true;
                        break;
                    } else if (storedItem.getSpan() == 4) {
                        isAdded = true;
                        break;
                    } else if (storedItem.getSpan() == 1) {
                        isAdded = true;
                        break;
                    } else if (storedItem.getSpan() == 5) {
                        isAdded = true;
                        break;
                    }

                }
            }
            if (isAdded) {
                continue;
            } else {
                // The title takes the icon name, which click handling later uses as the package to
                // launch.
                item.setTitle(item.getIconName());
                item.setPosition(i);
                item.setColumn(column);
                item.setRow(row);
                // A non-empty package name is set again before the item is stored.
                // Empty or null leaves it unchanged.
                if (item.getPackageName() != null && !item.getPackageName().equals("")) {
                    item.setPackageName(item.getPackageName());
                }
                item.setIcon(item.getIcon());
                // Span 1 and visible mark it as a launchable app, which click and menu handling
                // depend on.
                item.setSpan(1);
                item.setVisible(true);
                adapter.addItem(item);
                break;
            }
        }
    }

    /**
     * Places an existing app item in the first free cell, mutating and adding the given object;
     * its span and visibility are left as the caller set them.
     */
    public void addItemAtFreeCell(AppItem appItem) {
        ArrayList<LauncherItem> collections = ItemRepository.getInstance(context).queryItems();
        LauncherItem.sortItems(collections);
        // The size check uses this first query, while the scan below uses a fresh query on each
        // index.
        if (collections.size() == 28) {
            return;
        }
        for (int i = 0; i < 28; i++) {
            int column, row;
            if (i <= 6) {
                column = 0;
                row = i;
            } else if (i >= 7 && i <= 13) {
                column = 1;
                row = i - 7;
            } else if (i >= 14 && i <= 20) {
                column = 2;
                row = i - 14;
            } else if (i >= 21 && i <= 27) {
                column = 3;
                row = i - 21;
            } else {
                column = 4;
                row = i - 27;
            }
            boolean isAdded = false;
            // Queried again for every cell index and left unsorted, unlike the list above.
            ArrayList<LauncherItem> collection = ItemRepository.getInstance(getContext()).queryItems();
            for (LauncherItem launcherItem : collection) {
                //Check app exits
                if (launcherItem.getSpan() == 1 || launcherItem.getSpan() == 4) {
                    // Span-4 items are checked here too, so an app whose icon name matches an ads
                    // or themes entry counts as a duplicate.
                    AppItem item = (AppItem) launcherItem;
                    if (appItem.getIconName().equals(item.getIconName())) {
                        ToastHelper.showToast(getContext(), "Exits!");
                        return;
                    }
                }
                //Check free item
                if (launcherItem.getColumn() == column && launcherItem.getRow() == row && (launcherItem.getIconPath() == null || launcherItem.getIconPath().equals(""))) {
                    if (launcherItem.getSpan() == 3 && launcherItem.isVisible()) {
                        isAdded = true;
                        break;
                    } else if (launcherItem.getSpan() == 2) {
                        isAdded = true;
                        break;
                    } else if (launcherItem.getSpan() == 4) {
                        isAdded = true;
                        break;
                    } else if (launcherItem.getSpan() == 1) {
                        isAdded = true;
                        break;
                    } else if (launcherItem.getSpan() == 5) {
                        isAdded = true;
                        break;
                    }

                }
            }
            if (isAdded) {
                continue;
            } else {
                // Only title, position, column, row and icon are written; the icon is set to its
                // own value.
                appItem.setTitle(appItem.getIconName());
                appItem.setPosition(i);
                appItem.setColumn(column);
                appItem.setRow(row);
                appItem.setIcon(appItem.getIcon());
                adapter.addItem(appItem);
                break;
            }
        }
    }

    /**
     * @param item: item
     */
    public void removeItem(LauncherItem item) {
        // The adapter drops the item, then loadItems reloads from the adapter's source so the grid
        // matches it.
        adapter.removeItem(item);
        adapter.notifyDataSetChanged();
        reloadItems();
    }

    public void removeRecentEntry(RealmEntry info) {
        try {
            // Only entries with a non-empty class name are removed from the recent list. Any
            // exception is logged and ignored.
            if (RecentAppsDialog.getInstance(getContext()).getAdapter() != null
                    && info != null && info.getClassName() != null && !info.getClassName().equals("")) {
                RecentAppsDialog.getInstance(getContext()).getAdapter().removeEntry(
                        info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the recent-apps list only for a non-empty note and only when its adapter exists.
     */
    public void reloadRecentEntries(String note) {
        if (RecentAppsDialog.getInstance(getContext()).getAdapter() != null
                && note != null && !note.equals("")) {
            RecentAppsDialog.getInstance(getContext()).getAdapter().reloadEntries(note);
        }
    }

    public void setEditMode(boolean isEdit) {
        adapter.setEditMode(isEdit);
    }

    /**
     * Also destroys the ads in the file manager panel, so calling it before inflation fails on the
     * null panel.
     */
    public void reloadAdapterItems() {
        adapter.loadItems();
        fileManagerView.destroyAds();
    }

    /**
     * @param page: page type
     */
    public void setCurrentPage(int page) {
        // Null-checked because fileManagerView exists only when inflation ran.
        if (fileManagerView != null) {
            fileManagerView.setTitleForType(page);
        }
    }

    public void removeFolderItem(AppItem folderItem) {
        // The empty-state refresh runs even when nothing was removed, so a null folderItem still
        // updates the folder's empty view.
        if (FolderDialog.getInstance(getContext()).getAdapter() != null
                && folderItem != null) {
            FolderDialog.getInstance(getContext()).getAdapter().removeItem(folderItem);
        }
        FolderDialog.getInstance(getContext()).refreshEmptyState();
    }

    public void updateItem(LauncherItem item) {
        adapter.reloadAfterUpdate(item);
    }

    /**
     * @param className class name
     */
    public void removeShortcutsByPackage(String className) {
        // Goes over the adapter's items and removes each app item (span 1) whose icon name equals
        // className from the items list and the repository, notifying the adapter after each one.
        for (LauncherItem item : adapter.getItems()) {
            if (item.getSpan() == 1) {
                AppItem appItem = (AppItem) item;
                // For app items the icon name holds the package, so this matches all shortcuts of
                // one package.
                if (appItem.getIconName().equals(className)) {
                    this.items.remove(item);
                    ItemRepository.getInstance(context).removeItemByModel(item);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void setTitleForDisk(boolean isLocalDisk) {
        if (fileManagerView != null) {
            fileManagerView.setTitleForDisk(isLocalDisk);
        }
    }

    public void refreshItems() {
        adapter.refreshItems();
    }

    /**
     * @param type: screen type
     */
    public void openFileManager(int type) {
        fileManagerView.openWithType(type);
    }

    /**
     * @param visible: visible
     */
    public void setSdCardVisible(boolean visible) {
        fileManagerView.setSdCardVisible(visible);
    }

    public void releaseAds() {
        if (fileManagerView != null) {
            fileManagerView.releaseAds();
        }
    }

    public void reloadItems() {
        adapter.loadItems();
    }

    public void closeFileManagerOrShowAd() {
        fileManagerView.closeOrShowAd();
    }


    @Override
    public void onClick(View view) {
        // Marks the last press as a plain click.
        clickType = 0;
        // While a drag or edit session is active, a click only ends it and opens nothing.
        if (dragging) {
            dragging = false;
            adapter.setEditMode(false);
        } else {
            // Every grid cell is expected to be a DragItemView whose tag is the item it shows.
            DragItemView itemView = (DragItemView) view;
            // Folders open through FileSizeFormatter, which receives this view as its callback.
            if (itemView.getTag() instanceof FolderItem) {
                FolderItem widgetItem = (FolderItem) itemView.getTag();
                FileSizeFormatter.openFolder(getContext(), widgetItem, this);
            } else if (itemView.getTag() instanceof AppItem) {
                AppItem item = (AppItem) itemView.getTag();
                // System items (span 3) are told apart by package name: this PC opens screen 1,
                // user 2, recycle bin 3, and the browser entry opens an empty URL.
                if (item.getSpan() == 3) {
                    //System item
                    if (item.getSubtitle() != null && item.getPackageName().equals("ic_this_pc")) {
                        //This pc
                        openScreen(1);
                    } else if (item.getSubtitle() != null && item.getPackageName().equals("ic_user")) {
                        //User
                        openScreen(2);
                    } else if (item.getSubtitle() != null && item.getPackageName().equals("ic_google")) {
                        //Browser
                        try {
                            // A failure to start the browser is logged and the click ends there.
                            BrowserLauncher.openUrl(context, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (item.getSubtitle() != null && item.getPackageName().equals("ic_recycle")) {
                        //Recycle bin
                        openScreen(3);
                    }
                } else if (item.getSubtitle() != null && item.getSpan() == 1) {
                    //App
                    AppLauncher.launchPackage(context, item.getIconName());
                } else if (item.getSubtitle() != null && item.getSpan() == 4) {
                    //Ads or themes item
                    if (item.getTitle().equals("id_ads")) {
                        // The ads entry starts restoring a purchase only while the toggle is off;
                        // otherwise a toast says it was already bought.
                        if (!ToggleNotifier.getInstance().isEnabled()) {
                            MainActivities.getInstance().restorePurchase();
                        } else {
                            ToastHelper.showToast(context, context.getResources().getString(R.string.ads_have_purchased_first));
                        }
                    } else if (item.getTitle().equals("id_themes")) {
                        // The themes entry opens the store screen as a new activity.
                        Intent themes = new Intent(getContext(), StoreThemesActivities.class);
                        context.startActivity(themes);
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from ThemeManager, matching the addListener made during inflation.
        ThemeManager.removeListener(this);
    }

    @Override
    public boolean onLongClick(View view) {
        // Marks the last press as a long click.
        clickType = 1;
        // Takes the controller's drag flag, so a long press during an active drag is ignored and
        // returns false.
        dragging = dragController.isDragFlag();
        if (!dragging) {
            DragItemView itemView = (DragItemView) view;
            // An empty cell opens the desktop menu; pressPending lets onTouch close it on the next
            // touch-down.
            if (itemView.isEmptyCell()) {
                menu.show();
                pressPending = true;
            } else {
                // A filled cell starts an edit session: the item is marked chosen, its popup is
                // shown and the grid enters edit mode.
                dragging = true;
                itemView.setChoose(true);
                showItemMenu(itemView, true);
                adapter.setEditMode(dragging);
                // The flag is cleared before beginDrag, so this call reads a clean state on the
                // next long press.
                dragController.setDragFlag(false);
            }
            FocusListener source = (FocusListener) view;
            // A drag begins in both cases, with the view as source and its tag as drag info; the
            // view must also implement FocusListener.
            return dragController.beginDrag(view, source,
                    view.getTag(), DragController.hideId);
        }
        // Not consumed, so the long press falls through to other handling.
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the first touch-down after an empty-cell long press hides the menu; pressPending
        // then resets.
        if (pressPending && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            menu.hide();
            pressPending = false;
        }
        // Returning false leaves every touch to normal handling, so clicks and long clicks still
        // fire.
        return false;
    }
}
