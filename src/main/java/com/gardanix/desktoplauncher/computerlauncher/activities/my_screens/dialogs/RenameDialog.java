/*
 * Builds a rename dialog for a FileItem on top of BaseDialog, whose title and two listeners it
 * wires into the layout. The caller must call setItem before build, because build reads the item's
 * name and file. getNewName then returns the edited text. show() focuses the field and raises the
 * keyboard after a short delay.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.FileUtils;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.KeyboardUtils;
import com.gardanix.desktoplauncher.computerlauncher.my_bases.base.BaseDialog;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FileItem;

public class RenameDialog extends BaseDialog {
    private TextView titleText;
    private EditText nameField;
    private TextView cancelText;
    private TextView okText;
    private ImageView closeIcon;
    private FileItem item;

    /**
     * Window feature and content are set in the constructor, so the views are bound before any
     * build call.
     */
    public RenameDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_rename_first);
        bindViews();
    }

    @Override
    public BaseDialog build() {
        titleText.setText(title);
        cancelText.setOnClickListener(confirmListener);
        okText.setOnClickListener(cancelListener);
        closeIcon.setOnClickListener(this.confirmListener);
        this.nameField.setText(item.getName());
        if (item.getFile().isDirectory()) {
            // A directory's whole name is selected. A file's selection stops before its extension
            // and the separating character: if the extension returned for "photo.jpg" is "jpg",
            // the end is 9 - 3 - 1 = 5, selecting "photo".
            nameField.setSelection(0, item.getName().length());
        } else {
            // Select the name without its extension
            nameField.setSelection(0, item.getName().length() - FileUtils.getFileExtension(item.getName()).length() - 1);
        }
        titleText.setText("Rename");
        return this;
    }

    public RenameDialog setItem(FileItem item) {
        this.item = item;
        return this;
    }

    public String getNewName() {
        return nameField.getText().toString();
    }

    @Override
    public void show() {
        super.show();
        // A single 100 ms countdown with an empty tick defers focus and the keyboard until after
        // super.show() has returned.
        new CountDownTimer(100, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                nameField.requestFocus();
                KeyboardUtils.showKeyboard(nameField);
            }
        }.start();
    }

    private void bindViews() {
        this.titleText = this.findViewById(R.id.tv_dialog_rename__title);
        this.nameField = this.findViewById(R.id.edt_dialog_rename__name);
        this.cancelText = this.findViewById(R.id.tv_dialog_rename__cancel);
        this.okText = this.findViewById(R.id.tv_dialog_rename__okie);
        this.closeIcon = this.findViewById(R.id.imv_dialog_rename__close);
    }
}
