/*
 * Lets the user place desktop icon items onto the desktop grid. onCreate binds the views and loads
 * two lists from ItemRepository: the candidate items, wrapped as AppItem, and every stored item,
 * used only to test which grid cells are blocked. On OK the slot search runs over 28 positions in
 * four columns of seven. The candidates are then written back through updateItems, and the
 * DesktopPartials passed to the public constructor reloads. Cancel only resets button states, and
 * both buttons close the dialog.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.adapter.DesktopIconAdapter;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.ButtonRbThins;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.DesktopPartials;
import com.gardanix.desktoplauncher.computerlauncher.my_model.AppItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmItem;
import com.gardanix.desktoplauncher.computerlauncher.storage.ItemRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items from loadDesktopIconItems. OK gives each visible, unlocked one a free desktop slot and
 * saves the whole list.
 */
public class DesktopIconDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener{
    /**
     * Points at the most recently constructed dialog; both constructors overwrite it, and
     * getInstance returns it instead of building another.
     */
    @SuppressLint("StaticFieldLeak")
    private static DesktopIconDialog instance;
    private Context context;
    private TextViewRbLights title;
    private ButtonRbThins okButton, cancelButton;
    private GridView grid;
    private ArrayList<LauncherItem> desktopItems = new ArrayList<>();
    /**
     * Snapshot of all stored items taken in loadItems; it does not hold the cells assigned during
     * the current OK pass, which takenPositions tracks instead.
     */
    private ArrayList<LauncherItem> allItems = new ArrayList<>();
    private DesktopIconAdapter adapter;
    /**
     * Null when the dialog is built through getInstance; OK then saves without reloading.
     */
    private DesktopPartials desktopView;

    private DesktopIconDialog(Context context) {
        super(context);
        this.context = context;
        instance = this;
    }

    public DesktopIconDialog(Context context, DesktopPartials desktopView) {
        super(context);
        instance = this;
        this.context = context;
        this.desktopView = desktopView;
    }

    public static DesktopIconDialog getInstance(Context context) {
        if (instance == null) {
            instance = new DesktopIconDialog(context);
        }
        return instance;
    }

    private void bindViews() {
        title = findViewById(R.id.txv_dialog_desktop_icon__title);
        grid = findViewById(R.id.grv_dialog_desktop_icon__app);
        okButton = findViewById(R.id.btn_dialog_desktop_icon__ok);
        cancelButton = findViewById(R.id.btn_dialog_desktop_icon__cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void loadItems() {
        final List<RealmItem> items = ItemRepository.getInstance(context).loadDesktopIconItems();
        allItems = ItemRepository.getInstance(context).queryItems();

        for (RealmItem item : items) {
            final AppItem appItem = new AppItem(item);
            // OK edits and saves these wrapped AppItem objects, not the RealmItem objects.
            appItem.setIconName(item.getClassName());
            desktopItems.add(appItem);
        }

        adapter = new DesktopIconAdapter(context, desktopItems);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        grid.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_dialog_desktop_icon__ok) {
            int id, column, row;
            // Positions handed out during this pass, so two candidates never receive the same slot
            // even though allItems does not yet show either new cell.
            final ArrayList<Integer> takenPositions = new ArrayList<>();

            // give each visible, unlocked item the first free desktop slot
            for (LauncherItem item : desktopItems) {
                if (item.isVisible() && !item.isLocked()) {

                    // Positions 0 to 27 cover four columns of seven; an item that finds no free
                    // slot keeps the position, column and row it already had.
                    for (int position = 0; position < 28; position++) {

                        // slots fill columns of seven rows each
                        if (position >= 0 && position <= 6) {
                            column = 0;
                            row = position;
                        } else if (position >= 7 && position <= 13) {
                            column = 1;
                            row = position - 7;
                        } else if (position >= 14 && position <= 20) {
                            column = 2;
                            row = position - 14;
                        } else if (position >= 21 && position <= 27) {
                            column = 3;
                            row = position - 21;
                        } else {
                            column = 4;
                            row = position - 27;
                        }

                        boolean occupied = false;
                        for (LauncherItem storedItem : allItems) {
                            if (storedItem.getColumn() == column && storedItem.getRow() == row) {
                                // A stored item blocks the cell only if its icon path is null or
                                // empty and its span is 1, 2, 4 or 5, or 3 while visible; items
                                // with an icon path, or a hidden span 3, leave the cell free.
                                if ((storedItem.getIconPath() == null || storedItem.getIconPath().equals("")) &&
                                        ((storedItem.getSpan() == 3 && storedItem.isVisible()) ||
                                                storedItem.getSpan() == 2 ||
                                                storedItem.getSpan() == 4 ||
                                                storedItem.getSpan() == 1 ||
                                                storedItem.getSpan() == 5)) {
                                    occupied = true;
                                    break;
                                }
                            }
                        }

                        // A blocked cell skips straight to the next position.
                        if (occupied) continue;

                        boolean alreadyTaken = false;
                        for (int pos : takenPositions) {
                            if (position == pos) {
                                alreadyTaken = true;
                                break;
                            }
                        }

                        // Example: with cells 0 and 1 blocked, the first candidate gets position 2
                        // at column 0, row 2; the next candidate starts again from 0 and skips 2
                        // as already taken.
                        if (!alreadyTaken) {
                            id = position;
                            takenPositions.add(id);
                            item.setPosition(id);
                            item.setColumn(column);
                            item.setRow(row);
                            break;
                        }
                    }
                }
            }

            // Saves every candidate, including hidden or locked ones whose fields were left as
            // they were.
            ItemRepository.getInstance(getContext()).updateItems(desktopItems);
            // Reloads only after the insert, so the desktop reads the new positions. A dialog from
            // getInstance has no desktop to reload.
            if (desktopView != null) {
                desktopView.reloadItems();
            }
        } else {
            // Clicks from other views return without closing the dialog.
            if (viewId != R.id.btn_dialog_desktop_icon__cancel) {
                return;
            }
            // Cancel clears the pressed state on both buttons and resets the OK background, then
            // falls through to dismiss.
            if (cancelButton.isPressed()) {
                cancelButton.setPressed(false);
                okButton.setPressed(false);
                okButton.setBackgroundResource(R.drawable.bg_press_check_ok_first);
            } else {
                cancelButton.setPressed(false);
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_desktop_icon_first);
        bindViews();
        loadItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }
}
