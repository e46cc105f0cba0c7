/*
 * Lets the user replace the stored lock-screen hint text. The field is prefilled from
 * AppPreferences, and tapping rename trims the input and either rejects it with a toast (unchanged
 * or empty) or saves it and closes. The dialog is made non-cancelable, so back press and the
 * cancel button are the only ways out besides a successful rename.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.KeyboardUtils;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

public class ChangeHintDialog extends AppCompatDialog implements View.OnClickListener {
    private EditText nameInput;
    private TextViewRbLights renameButton;
    private TextViewRbLights cancelButton;
    private Context context;

    public ChangeHintDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void setupListeners() {
        nameInput.setOnClickListener(this);
    }

    private void findViews() {
        nameInput = findViewById(R.id.edt_dialog_change_hint__name);
        renameButton = findViewById(R.id.edt_dialog_change_hint__rename);
        cancelButton = findViewById(R.id.edt_dialog_change_hint__cancel);

        // Prefilling with the stored hint means pressing rename without editing hits the
        // unchanged-hint branch.
        nameInput.setText(AppPreferences.getTextHint(context));
        renameButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Forwarding to the cancel button routes back through onClick, so back has the same effect
        // as cancel.
        cancelButton.performClick();
    }

    @Override
    public void onClick(View v) {
        if (v == renameButton) {
            String newNameHint = nameInput.getText().toString().trim();

            // Comparison happens after trimming, so with a stored hint "cat" an entry of "  cat "
            // counts as unchanged and nothing is saved.
            if (newNameHint.equals(AppPreferences.getTextHint(context))){
                ToastHelper.showToast(context,context.getResources().getString(R.string.toast_file_exists_first));
            } else if(!newNameHint.equals("")){
                // luu default trong pref
                AppPreferences.setTextHint(context, "");
                // The final stored value is the new hint; the empty write just before it is
                // overwritten immediately.
                AppPreferences.setTextHint(context, newNameHint);
                dismiss();
                ToastHelper.showToast(context,context.getResources().getString(R.string.change_hint_success_first));
            } else {
                ToastHelper.showToast(context,context.getResources().getString(R.string.hint_empty_first));
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == nameInput) {
            // Tapping the field opens the soft keyboard for it explicitly, then gives it focus.
            KeyboardUtils.showKeyboard(nameInput);
            nameInput.requestFocus();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_change_hint_first);
        try {
            // Clearing these window flags lets the dialog's text field take focus and receive
            // soft-keyboard input.
            this.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViews();
        this.setCancelable(false);
        // Must run after findViews, since it uses nameInput, which is null until then.
        setupListeners();
    }
}
