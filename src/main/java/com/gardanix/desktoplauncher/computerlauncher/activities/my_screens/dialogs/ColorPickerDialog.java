/*
 * Lets the user pick a color from a grid built from the colors string array and applies it across
 * the launcher. onCreate binds the buttons and fills the grid with one SelectionState per array
 * entry, passing the stored default color to the adapter. OK finds the first selected entry and
 * stores its key in AppPreferences. It then pushes the key to the background, folder, start menu,
 * volume, taskbar and contact panel of the MainActivities instance and sends a broadcast. Both
 * buttons close the dialog.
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

import androidx.appcompat.widget.AppCompatTextView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.adapter.ColorGridAdapter;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.ButtonRbThins;
import com.gardanix.desktoplauncher.computerlauncher.my_model.state.SelectionState;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Holds the last constructed dialog, because the constructor overwrites it; getInstance builds
     * a new one only when none exists yet.
     */
    private static ColorPickerDialog instance;
    private Context context;
    private AppCompatTextView title;
    private ButtonRbThins okButton, cancelButton;
    private GridView colorGrid;
    /**
     * One entry per string in the colors array; onClick reads each entry's selected flag.
     */
    private List<SelectionState> colors = new ArrayList<>();
    private ColorGridAdapter adapter;

    public ColorPickerDialog(Context context) {
        super(context);
        this.context = context;
        instance = this;
    }

    public static ColorPickerDialog getInstance(Context context) {
        if (instance == null) {
            instance = new ColorPickerDialog(context);
        }
        return instance;
    }

    private void bindViews() {
        title = findViewById(R.id.txv_dialog_create_pass_title);
        colorGrid = findViewById(R.id.grv_dialog_color__app);
        okButton = findViewById(R.id.btn_dialog_color__ok);
        cancelButton = findViewById(R.id.btn_dialog_color__cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void loadColors() {
        final String[] items = context.getResources().getStringArray(R.array.colors);
        for (final String item : items) {
            colors.add(new SelectionState(item));
        }

        // The adapter and the dialog share this same list object, so onClick sees whatever
        // selected flags the entries carry.
        adapter = new ColorGridAdapter(context, colors, AppPreferences.getDefaultColor(getContext()));
        colorGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void broadcastCustomIntent() {
        Intent intent = new Intent();
        // The intent carries no extras, so the new color itself is not part of the broadcast.
        intent.setAction("com.gardanix.desktoplauncher.computerlauncher.CUSTOM_INTENT");
        context.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_dialog_color__ok) {
            // Only the first selected entry is applied, because of the break; with nothing
            // selected nothing is saved, and the dialog still closes.
            for (int i = 0; i < colors.size(); i++) {
                final SelectionState item = colors.get(i);
                if (item.isSelected()) {
                    AppPreferences.setDefaultColor(getContext(), item.getKey());
                    // Every call below passes the same key string from the array, and
                    // MainActivities.getInstance() is used without a null check, so it must return
                    // a live instance here.
                    MainActivities.getInstance().setBackgroundColor(item.getKey());
                    MainActivities.getInstance().setFolderColor(item.getKey());

                    MainActivities.getInstance().setStartColor(item.getKey());

                    MainActivities.getInstance().refreshStartMenuApps();
                    MainActivities.getInstance().setVolumeColor(item.getKey());

                    MainActivities.getInstance().applyTaskbarColor(item.getKey());

                    MainActivities.getInstance().refreshContactPanelTheme();
                    broadcastCustomIntent();

                    break;
                }
            }
        } else {
            // Clicks from any other view return early and leave the dialog open.
            if (id != R.id.btn_dialog_color__cancel) {
                return;
            }
            // Clears the pressed state on both buttons and resets the OK background before
            // closing, so the buttons look unpressed if the same instance is shown again.
            if (cancelButton.isPressed()) {
                cancelButton.setPressed(false);
                okButton.setPressed(false);
                okButton.setBackgroundResource(R.drawable.bg_press_check_cancel);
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
        setContentView(R.layout.dialog_color_first);
        bindViews();
        loadColors();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }
}
