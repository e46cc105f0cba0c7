/*
 * Asks for a folder name in a field pre-filled with the new_folder string, with all of that text
 * selected. The constructor inflates and binds the views, but the click listeners and default text
 * are applied only by configure(), which build() calls. If show() runs without build(), the field
 * is empty and no listeners are set here. configure attaches BaseDialog's confirmListener to the
 * close and cancel views and cancelListener to the OK view. Callers read the result through
 * getName().
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.my_bases.base.BaseDialog;

public class NewFolderDialog extends BaseDialog {

    private TextView titleView;
    private EditText nameInput;
    private TextView cancelButton;
    private TextView okButton;
    private ImageView closeButton;

    public NewFolderDialog(Context context) {
        super(context);
        // The window feature is requested before setContentView, as Android requires, and
        // bindViews needs the inflated content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_new_folder_first);
        bindViews();
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_dialog_new_folder__title);
        nameInput = findViewById(R.id.edt_dialog_new_folder__name);
        cancelButton = findViewById(R.id.tv_dialog_new_folder__cancel);
        okButton = findViewById(R.id.tv_dialog_new_folder__okie);
        closeButton = findViewById(R.id.imv_dialog_new_folder__close);
    }

    @Override
    public BaseDialog build() {
        return configure();
    }

    /**
     * Returns the current text untrimmed and unchecked, so an empty field yields an empty string.
     */
    public String getName() {
        return nameInput.getText().toString();
    }

    public NewFolderDialog configure() {
        closeButton.setOnClickListener(confirmListener);
        cancelButton.setOnClickListener(confirmListener);
        okButton.setOnClickListener(cancelListener);
        nameInput.setText(getContext().getString(R.string.new_folder));
        // Selects from 0 to the string's length, the whole default name, so the first keystroke
        // replaces it.
        nameInput.setSelection(0, getContext().getString(R.string.new_folder).length());
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Focus the name field and bring up the keyboard shortly after showing
        new CountDownTimer(100L, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                nameInput.requestFocus();
                InputMethodManager mgr = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // If the service is unavailable, focus is still taken but no keyboard is
                // requested.
                if (mgr != null) {
                    mgr.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }.start();
    }
}
