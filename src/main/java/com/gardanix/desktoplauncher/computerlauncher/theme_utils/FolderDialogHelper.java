/*
 * Shows a dialog asking for a folder name and hands a non-empty entry to the TextListener. A
 * static field keeps the current dialog, so each call first dismisses the previous one. Every
 * dismiss and show is skipped while the main activity is finishing.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatEditText;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.ButtonRbThins;
import com.gardanix.desktoplauncher.computerlauncher.listeners.TextListener;

/**
 * Show folder dialog
 */
public class FolderDialogHelper {

    /**
     * Last dialog created; replaced on each call and read by both button handlers.
     */
    private static Dialog folderDialog;

    public static void showCreateFolderDialog(final Context context, final TextListener listener) {
        if (folderDialog != null) {
            if (!MainActivities.getInstance().isFinishing()) {
                folderDialog.dismiss();
            }
        }
        folderDialog = new Dialog(context, R.style.Theme_Dialog);
        folderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background and the custom animation apply only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            folderDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            folderDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        // Touching outside does not close the dialog; only the buttons do.
        folderDialog.setCanceledOnTouchOutside(false);
        folderDialog.setContentView(R.layout.dialog_create_folder_first);
        final AppCompatEditText text = folderDialog.findViewById(R.id.edt_dialog_create_folder__name);
        final ButtonRbThins cancelButton = folderDialog.findViewById(R.id.btn_dialog_create_folder__cancel);
        final ButtonRbThins doneButton = folderDialog.findViewById(R.id.btn_dialog_create_folder__done);
        // close dialog
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the pressed state of both buttons and switches the done button's
                // background before closing.
                if (cancelButton.isPressed()) {
                    cancelButton.setPressed(false);
                    doneButton.setPressed(false);
                    doneButton.setBackgroundResource(R.drawable.bg_press_check_cancel);
                } else {
                    cancelButton.setPressed(false);
                }
                if (!MainActivities.getInstance().isFinishing()) {
                    folderDialog.dismiss();
                }
            }
        });
        // pass the entered name on, or warn when it is empty
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so a name made only of spaces is accepted. An empty
                // name shows a toast and keeps the dialog open.
                if (!text.getText().toString().equals("")) {
                    listener.onTextEntered(text.getText().toString());
                    if (!MainActivities.getInstance().isFinishing()) {
                        folderDialog.dismiss();
                    }
                } else {
                    ToastHelper.showToast(context, context.getResources().getString(R.string.empty_name_first));
                }
            }
        });
        if (!MainActivities.getInstance().isFinishing()) {
            if (folderDialog != null) {
                folderDialog.show();
            }
        }
    }
}
