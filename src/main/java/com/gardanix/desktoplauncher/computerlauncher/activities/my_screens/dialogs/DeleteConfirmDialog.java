/*
 * Builds a dialog that describes one FileItem by name, path, last-modified time and size, to
 * confirm a deletion. The constructor does all the setup, so the views are filled before the
 * dialog is shown. build then attaches the click listeners held by BaseDialog to the two buttons
 * and the close icon and returns the same dialog for chaining.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.my_bases.base.BaseDialog;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FileItem;
import com.gardanix.desktoplauncher.computerlauncher.storage.FileSizeFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DeleteConfirmDialog extends BaseDialog {
    private TextView titleView;
    private TextView cancelButton, okButton;
    private ImageView closeIcon;
    private TextView nameView, pathView, dateView, sizeView;
    private FileItem item;
    private File file;

    public DeleteConfirmDialog(final Context context, final FileItem item) {
        super(context);
        // Requested in the constructor before setContentView, since Android refuses window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete_first);
        this.item = item;
        // item must be non-null and must return a file, because fillDetails reads both without
        // checks.
        file = item.getFile();
        bindViews();
        fillDetails();
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_dialog_delete__title);
        cancelButton = findViewById(R.id.tv_dialog_delete__cancel);
        okButton = findViewById(R.id.tv_dialog_delete__okie);
        nameView = findViewById(R.id.tv_dialog_delete__name);
        pathView = findViewById(R.id.tv_dialog_delete__path);
        dateView = findViewById(R.id.tv_dialog_delete__date);
        sizeView = findViewById(R.id.tv_dialog_delete__size);
        closeIcon = findViewById(R.id.imv_dialog_delete__close);
    }

    private void fillDetails() {
        // The label depends on file.isFile(), so directories and paths that no longer exist both
        // get the folder label.
        nameView.setText((file.isFile()) ? getContext().getString(R.string.file_name_first)
                .concat(": ".concat(item.getName()))
                : getContext().getString(R.string.folder_name_first)
                .concat(": ".concat(item.getName())));
        pathView.setText(getContext().getString(R.string.file_path_first)
                .concat(": ".concat(item.getPath())));

        // Uses 24-hour time and the device locale; lastModified returns 0 for a missing file,
        // which formats as the start of the epoch.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
        dateView.setText(getContext().getString(R.string.file_modified_first)
                .concat(": ".concat(dateFormat.format(file.lastModified()))));

        sizeView.setText(getContext().getString(R.string.file_size_first)
                .concat(": ".concat(FileSizeFormatter.getInstance().formatSize(item.getSize(), false))));
    }

    @Override
    public BaseDialog build() {
        cancelButton.setOnClickListener(confirmListener);
        closeIcon.setOnClickListener(confirmListener);
        okButton.setOnClickListener(cancelListener);

        return this;
    }

}
