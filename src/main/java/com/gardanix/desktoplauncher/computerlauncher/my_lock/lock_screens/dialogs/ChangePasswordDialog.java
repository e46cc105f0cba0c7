/*
 * Asks for the current lock password before it can be changed. On next, the trimmed entry is
 * compared with the stored password from AppPreferences. A match closes this dialog and opens
 * LockWallpaperDialog, where the new password is set; otherwise a toast is shown and the dialog
 * stays open. Being non-cancelable, it closes only through cancel, back or a correct password.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbThins;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

public class ChangePasswordDialog extends AppCompatDialog implements View.OnClickListener {
    private TextInputEditText currentPassInput;
    private TextViewRbThins nextButton;
    private TextViewRbThins cancelButton;
    private Context context;

    public ChangePasswordDialog(Context context) {
        super(context);

        this.context = context;
    }

    private void findViews() {
        currentPassInput = findViewById(R.id.edt_dialog_change_pass__current);
        nextButton = findViewById(R.id.btn_dialog_change_pass__next);
        cancelButton = findViewById(R.id.btn_dialog_change_pass__cancel);
    }

    private void setupListeners() {
        nextButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void checkCurrentPass() {
        // Only the entered text is trimmed: with a stored password "1234", typing " 1234 " passes.
        String currentPass = AppPreferences.getNewPass(context);
        String enteredPass = this.currentPassInput.getText().toString().trim();

        if (currentPass.equals(enteredPass)) {
            // This dialog is dismissed before the next one is shown, so only one of them is on
            // screen at a time.
            dismiss();
            new LockWallpaperDialog(context).show();
        } else {
            ToastHelper.showToast(context, context.getResources().getString(R.string.current_pass_fail_first));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Routes back press through onClick, so it has the same effect as tapping cancel.
        cancelButton.performClick();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; only the two buttons have this listener attached, so no other id
        // reaches here.
        switch (v.getId()) {
            case R.id.btn_dialog_change_pass__cancel: {
                dismiss();
            }
            break;
            case R.id.btn_dialog_change_pass__next: {
                checkCurrentPass();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_change_pass_first);
        try {
            this.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views are looked up before listeners are attached because setupListeners dereferences
        // the buttons.
        findViews();
        this.setCancelable(false);
        setupListeners();
    }
}
