/*
 * onCreate inflates the layout, and bindViews then wires both buttons, puts the package id string
 * into the description and loads the app id value as a Glide image source into the cover. Clicks
 * go through onClick, which dismisses after the OK action or after a close tap that finds the
 * button already pressed; any other view is ignored. The dialog is cancelable, so back press also
 * closes it.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.my_model.realm.RealmAppInfo;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BrowserLauncher;

/**
 * Shows one RealmAppInfo with a cover image and an OK button that opens its store page through
 * BrowserLauncher.
 */
public class MoreAppDialog extends Dialog implements View.OnClickListener {
    private RealmAppInfo app;
    private Context context;
    //UI references
    private TextViewRbLights descriptionText;
    private ImageView coverImage;
    private Button okButton;
    private ImageView closeButton;


    public MoreAppDialog(Context mContext, RealmAppInfo mApp) {
        super(mContext);
        context = mContext;
        app = mApp;

    }

    private void bindViews() {
        closeButton = findViewById(R.id.imv_dialog_more_app_close);
        coverImage = findViewById(R.id.imv_dialog_more_app_cover);
        descriptionText = findViewById(R.id.imv_dialog_more_app_des);
        okButton = findViewById(R.id.btn_dialog_more_app_ok);

        /* Set listener */
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // The description comes from getPackageId and the image from getAppId, while the store
        // link below uses getLabel, so each field feeds a different part of the dialog.
        descriptionText.setText(app.getPackageId());
        // thumbnail(0.5f) makes Glide show a half-size version first while the full image loads.
        Glide.with(context).load(app.getAppId()).thumbnail(0.5f).into(coverImage);
    }

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            // Without an app or label nothing is opened, but the dialog is still dismissed below.
            if (null != app && app.getLabel() != null) {
                try {
                    // Exceptions from opening the store are printed and swallowed, so dismiss()
                    // still runs.
                    BrowserLauncher.openAppStore(context, app.getLabel());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (view == closeButton) {
            // Treats the pressed state as a toggle: if it is not pressed, the tap marks it pressed
            // and returns without closing; if it is already pressed, the tap clears it and falls
            // through to dismiss().
            if (closeButton.isPressed()) {
                closeButton.setPressed(false);
            } else {
                closeButton.setPressed(true);
                return;
            }
        } else {
            return;
        }

        // Reached from OK, or from close when it was already pressed.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more_app_question_first);
        this.setCancelable(true);
        bindViews();

    }
}
