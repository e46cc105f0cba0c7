/*
 * Builds a vertical list of clickable rows, each an ItemMenuDesktopPartials that carries a numeric
 * id, and turns a tap on a row into a folder path for a listener. setType must be called to fill
 * the list. It clears the list and rebuilds it each time, so calling it again never doubles the
 * rows. A tap goes through onClick to openItem. openItem maps the id to a path under
 * FileUtils.externalStoragePath, or to the removable storage root that FileSizeFormatter finds. It
 * tells the SD-card listener whether that root was chosen, then passes the path to the item
 * listener.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.storage.FileSizeFormatter;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.FileUtils;

import java.io.File;

/**
 * The "This PC" panel of the file manager: the quick folders (1 download, 2 documents,
 * 3 pictures) and, for type 1, the drives (4 internal storage as C:, 5 the SD card as D:).
 */
public class MyComputerPartials extends LinearLayout implements View.OnClickListener {
    /**
     * Order matters: openItem indexes this array with id - 1, so ids 1 to 3 must line up with
     * these entries. The same strings are also used as the row labels.
     */
    private static final String[] FOLDERS = {Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_DOCUMENTS, Environment.DIRECTORY_PICTURES};
    private OnItemClickListener itemClickListener;
    private OnSdCardClickListener sdCardClickListener;

    public MyComputerPartials(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setType(int type) {
        removeAllViews();
        for (int i = 0; i < FOLDERS.length; i++) {
            addRow(FOLDERS[i], R.drawable.ic_folder, i + 1);
        }
        // Any type other than 1 shows only the three folder rows.
        if (type == 1) {
            addRow(getContext().getString(R.string.local_disk_c_first), R.drawable.ic_control_file_manager_local_disk, 4);
            // The D: row is added only if a removable storage root exists at the moment setType
            // runs.
            if (sdCard() != null) {
                addRow(getContext().getString(R.string.local_disk_d_first), R.drawable.ic_control_file_manager_sd_card, 5);
            }
        }
    }

    private void addRow(String text, int icon, int id) {
        ItemMenuDesktopPartials row = new ItemMenuDesktopPartials(getContext());
        row.setText(text);
        row.setImageResource(icon);
        row.setArrow(false);
        // onClick reads this id back to pick the path.
        row.setTypeItem(id);
        row.setOnClickListener(this);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private File sdCard() {
        return FileSizeFormatter.getInstance().getSdCardDirectory(getContext());
    }

    /** Opens row id: quick folder 1 download, 2 documents, 3 pictures, or drive 4 C:, 5 D:. */
    public void openItem(int id) {
        // E.g. id 2 gives externalStoragePath + "/" + FOLDERS[1], the documents folder, while id 4
        // is the storage root itself.
        String path = id == 5 ? sdCard().getPath() : id == 4 ? FileUtils.externalStoragePath
                : FileUtils.externalStoragePath + "/" + FOLDERS[id - 1];
        // The SD-card listener is told first, with true only for id 5, and the path is handed on
        // after it. Either listener may be unset.
        if (sdCardClickListener != null) {
            sdCardClickListener.onSdCardClick(id == 5);
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(path);
        }
    }

    @Override
    public void onClick(View v) {
        // Every child that addRow creates is an ItemMenuDesktopPartials, so the cast holds for the
        // rows built here.
        openItem(((ItemMenuDesktopPartials) v).getTypeItem());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSdCardClickListener(OnSdCardClickListener listener) {
        sdCardClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String path);
    }

    public interface OnSdCardClickListener {
        void onSdCardClick(boolean isExternal);
    }
}
