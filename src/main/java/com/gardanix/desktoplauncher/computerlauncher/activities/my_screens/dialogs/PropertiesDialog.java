/*
 * Shows properties for either one FileItem or a list of them, depending on the constructor used.
 * The single form fills name, path, modified time and size from the item and its File. The list
 * form fills a generic label, the first item's file name, the item count and the summed size. Both
 * constructors inflate the layout and bind views before filling text, and bindViews wires cancel
 * and close to this class's onClick. build() separately attaches BaseDialog's confirmListener to
 * the OK view, which getOkButton exposes to callers.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbThins;
import com.gardanix.desktoplauncher.computerlauncher.my_bases.base.BaseDialog;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FileItem;
import com.gardanix.desktoplauncher.computerlauncher.storage.FileSizeFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PropertiesDialog extends BaseDialog implements View.OnClickListener {

    //    data

    private FileItem item;
    private ArrayList<FileItem> items;

    //    ui
    private TextView titleView;
    private TextView nameView;
    private TextView pathView;
    private TextView dateView;
    private TextView sizeView;
    private TextViewRbThins okButton;
    private TextViewRbThins cancelButton;
    private ImageView closeButton;

    private ArrayList<File> files;
    private File file;

    public PropertiesDialog(Context context, FileItem item) {
        super(context);
        this.item=item;
        // Only this constructor requests no title, and it must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_properties_first);
        // file must be set before fillSingleDetails, which reads it for the file-or-folder wording
        // and the modified time.
        file=item.getFile();
        bindViews();
        fillSingleDetails();
    }

    public PropertiesDialog(Context context, ArrayList<FileItem> items) {
        super(context);
        this.items = items;
        setContentView(R.layout.dialog_properties_first);
        for (FileItem f : items) {
            files=new ArrayList<>();
            files.add(f.getFile());
        }
        bindViews();
        fillMultipleDetails();

    }

    @Override
    public BaseDialog build() {
        okButton.setOnClickListener(confirmListener);
        return this;
    }

    public TextView getOkButton() {
        return okButton;
    }



    private void bindViews() {
        titleView = findViewById(R.id.tv_dialog_properties__title);
        nameView = findViewById(R.id.tv_dialog_properties__name);
        pathView = findViewById(R.id.tv_dialog_properties__path);
        dateView = findViewById(R.id.tv_dialog_properties__date);
        sizeView = findViewById(R.id.tv_dialog_properties__size);
        okButton = findViewById(R.id.tv_dialog_properties__okie);
        cancelButton = findViewById(R.id.tv_dialog_properties__cancel);
        closeButton = findViewById(R.id.imv_dialog_properties__close);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    private void fillSingleDetails() {
        // Anything that is not a regular file, including a path that does not exist, gets the
        // folder label.
        if (file.isFile()) {
            String des = getContext().getString(R.string.file_name_first);
            nameView.setText(des.concat(": ".concat(item.getName())));
        } else {
            String des = getContext().getString(R.string.folder_name_first);
            nameView.setText(des.concat(": ".concat(item.getName())));
        }

        String des = getContext().getString(R.string.file_path_first);
        pathView.setText(des.concat(": ".concat(item.getPath())));
        // Month comes first and the hours use 24-hour HH, so 3:05:09 PM shows as 15:05:09.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
        des = getContext().getString(R.string.file_modified_first);
        // File.lastModified returns 0 for a missing or unreadable file, which formats as the Unix
        // epoch in the default time zone.
        dateView.setText(des.concat(": ".concat(dateFormat.format(file.lastModified()))));
        des = getContext().getString(R.string.file_size_first);
        // The size comes from item.getSize(), not from the File.
        sizeView.setText(des.concat(": ".concat(FileSizeFormatter.getInstance().formatSize(item.getSize(), false))));
    }

    private void fillMultipleDetails() {
        // A long accumulator; for example items of 1,000 and 2,500 bytes total 3,500 before
        // formatting.
        long size = 0;
        for (FileItem f : items) {
            // The label is the same on every pass, so the loop's real work is the sum.
            nameView.setText(getContext().getString(R.string.all_file_first));
            size += f.getSize();
        }
        // The path row shows only the first item's file name, not a full path; an empty list
        // throws here from get(0).
        String path = items.get(0).getFile().getName();
        pathView.setText(getContext().getString(R.string.file_path_first).concat(": ".concat(path)));

        // The date row is reused for the item count, for example three items show the
        // total_file_first text followed by ": 3".
        dateView.setText(getContext().getString(R.string.total_file_first).concat(": ".concat(items.size() + "")));
        sizeView.setText(getContext().getString(R.string.file_size_first).concat(": ".concat(FileSizeFormatter.getInstance().formatSize(size, false))));
    }


    @Override
    public void onClick(View view) {
        // Close is matched by id and the others by reference. Selection toggles: when it becomes
        // selected, the close icon is set and the dialog dismisses; when the toggle clears it, the
        // method returns and the dialog stays open.
        if (view.getId() == R.id.imv_dialog_properties__close) {
            closeButton.setSelected(!closeButton.isSelected());
            if (closeButton.isSelected()) {
                closeButton.setImageDrawable(
                        getContext().getResources().getDrawable(R.drawable.ic_control_file_manager_close));
            } else {
                return;
            }

        } else if (view == cancelButton) {
            // Both branches leave cancel unpressed and fall through to dismiss(); only the pressed
            // branch also clears OK's pressed state and resets its background.
            if (cancelButton.isPressed()) {
                cancelButton.setPressed(false);
                okButton.setPressed(false);
                okButton.setBackgroundResource(R.drawable.bg_press_check_ok_first);
            } else {
                cancelButton.setPressed(false);
            }
        } else {
            // Any other view returns without dismissing.
            return;
        }
        dismiss();
    }



}
