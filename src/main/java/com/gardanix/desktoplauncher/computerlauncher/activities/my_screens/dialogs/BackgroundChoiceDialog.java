/*
 * Shows three tappable text options in a borderless dialog and reports which one was tapped to a
 * BackgroundChoiceListener. onCreate inflates the layout and makes this class the click handler
 * for all three options. onClick then closes the dialog and calls the listener method that matches
 * the tapped option.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;

public class BackgroundChoiceDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextViewRbLights defaultOption, pictureOption, homeScreenOption;
    /**
     * Must be set through setListener before any option is tapped, because onClick calls it
     * without a null check.
     */
    private BackgroundChoiceListener listener;

    //interface listener
    public interface BackgroundChoiceListener {
        void onDefaultChosen();

        void onHomeScreenChosen();

        void onPictureChosen();

    }

    public BackgroundChoiceDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initExtras() {

    }

    private void bindViews() {
        defaultOption = findViewById(R.id.lnl_custom__background__default);
        pictureOption = findViewById(R.id.lnl_custom__background__picture);
        homeScreenOption = findViewById(R.id.lnl_custom__background__homes_creen);
        defaultOption.setOnClickListener(this);
        pictureOption.setOnClickListener(this);
        homeScreenOption.setOnClickListener(this);
    }

    public void setListener(BackgroundChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback, so a listener that opens another screen or
        // dialog does so while this one is already closing.
        dismiss();
        if (v == defaultOption) {
            listener.onDefaultChosen();
        } else if (v == pictureOption) {
            listener.onPictureChosen();
        } else if (v == homeScreenOption) {
            listener.onHomeScreenChosen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible instead of
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_lock_wallpaper_first);
        bindViews();
        initExtras();
    }
}
