/*
 * Feeds a RecyclerView that browses the device's files, holding the current directory path and the
 * FileItem list that FileUtils.listFilesIn returns for it. Rows show the name, a selected state
 * taken from the item's flag, and an icon picked by file extension or loaded from the image
 * itself. A tap on a directory appends its name to the path and reloads through loadDirectory, and
 * a tap on a file opens it with an ACTION_VIEW intent. A long press enters selection mode, after
 * which taps toggle selection instead. Path and selection changes are reported to the
 * FileManagerView.FileListener given to the constructor.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_components.StartImageViews;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbTahomas;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials.FileManagerView;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FileItem;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.FileUtils;

import io.realm.internal.SyncObjectServerFacade;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter {

    /**
     * Receives path and selection events; the constructor, navigateTo and loadDirectory check it
     * for null, while the selection methods and the click handlers call it directly.
     */
    private FileManagerView.FileListener listener;
    /**
     * Starts empty and is replaced in the constructor by FileUtils.externalStoragePath when that
     * is non-null and non-empty; later taps grow it by "/" plus a directory name.
     */
    private String currentPath = "";
    private ArrayList<FileItem> files;
    private Context context;
    /**
     * False until a long press; while true, taps toggle selection rather than open or navigate.
     */
    private boolean selectionMode = false;
    /**
     * Time of the last tap in milliseconds, shared by every row holder, so the 500 ms gate applies
     * across rows, not per row.
     */
    private double lastClickTime;
    private final static String TAG = FileListAdapter.class.getName();
    public FileListAdapter(Context context, FileManagerView.FileListener listener) {
        this.listener = listener;
        this.context = context;
        if (FileUtils.externalStoragePath!=null&&!FileUtils.externalStoragePath.equals("")) {
            currentPath = FileUtils.externalStoragePath;
        }
        // The initial listing is loaded before the listener is told, and the listener hears the
        // start path with the history flag false.
        files = FileUtils.listFilesIn(currentPath);
        if (this.listener != null) {
            this.listener.onPathChangedWithHistory(FileUtils.getFileItem(currentPath), false);
        }
    }

    public FileHolder createHolder(ViewGroup parent, int viewType) {
        // The stored context is replaced by the parent's, and Glide and startActivity later use
        // whichever context was stored last.
        this.context = parent.getContext();

        View v = LayoutInflater.from(this.context).inflate(R.layout.item_file_first, parent, false);
        return new FileHolder(v);
    }

    public void bindHolder(final FileHolder holder, int position) {
        FileItem item = files.get(position);
        holder.nameView.setText(item.getName());

        // Selection state is set on every bind, both ways, so a recycled row never shows the
        // previous item's selection.
        if (item.isSelected()) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        if (!item.getFile().isDirectory()) {
            File f;
            int res;
            // The switch compares the returned extension as an exact String, so its case matters;
            // for example "docx" gives ic_app_word and an extension not listed gives ic_app_file.
            switch (FileUtils.getFileExtension(item.getName())) {
                // Images return early with Glide loading the file itself as the icon, skipping the
                // setImageResource below.
                case "png":
                    f = new File(item.getPath());
                    Glide.with(context).load(f).into(holder.icon);
                    return;
                case "accdr":
                case "accdt":
                case "accde":
                case "accdb":
                    res = R.drawable.ic_app_access;
                    break;
                case "pps":
                case "ppsx":
                case "sldx":
                case "ppt":
                case "pptx":
                    res = R.drawable.ic_app_power_point;
                    break;
                case "docx":
                case "docm":
                case "dotm":
                case "dotx":
                case "doc":
                    res = R.drawable.ic_app_word;
                    break;
                case "xlsb":
                case "xlsx":
                case "xlsm":
                case "xls":
                    res = R.drawable.ic_app_excel;
                    break;
                case "zip":
                case "rar":
                    res = R.drawable.ic_app_zip;
                    break;
                case "apk":
                    res = R.drawable.ic_apk_file;
                    break;

                case "jpg":
                case "jpeg":
                    f = new File(item.getPath());
                    Glide.with(context).load(f).into(holder.icon);
                    return;

                case "pdf":
                    res = R.drawable.pdf_icon;
                    break;
                case "html":
                    res = R.drawable.chrome_icon_first;
                    break;
                case "txt":
                    res = R.drawable.notepad_icon;
                    break;
                case "mp3":
                    res = R.drawable.ic_music_file;
                    break;
                case "mp4":
                    res = R.drawable.ic_video_file;
                    break;
                case "mpp":
                    res = R.drawable.ic_app_project;
                    break;
                default:
                    res = R.drawable.ic_app_file;
                    break;
            }
            holder.icon.setImageResource(res);

        } else {
            holder.icon.setImageResource(R.drawable.dir_icon);
        }
    }

    public void navigateTo(String path) {
        // The listener gets the new path and the old one; the old item is built from currentPath
        // before it is overwritten below.
        if (this.listener != null) {
            this.listener.onPathChanged(FileUtils.getFileItem(path), FileUtils.getFileItem(currentPath));
        }

        currentPath = path;
        // The same list object is emptied and refilled, so the adapter keeps one list for its
        // whole life.
        files.clear();
        if (files != null) {
            files.addAll(FileUtils.listFilesIn(currentPath));
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike navigateTo, the path is stored first and only the new path is reported, along with
     * the caller's history flag; row taps pass false.
     */
    public void loadDirectory(String path, boolean targetHistory) {
        currentPath = path;

        if (this.listener != null) {
            listener.onPathChangedWithHistory(FileUtils.getFileItem(path), targetHistory);
        }

        files.clear();
        if (files != null) {
            files.addAll(FileUtils.listFilesIn(path));
        }

        notifyDataSetChanged();
    }


    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Clears every item's flag and leaves selection mode, then tells the listener; clearSelection
     * below does the same without telling it.
     */
    public void exitSelectionMode() {

        selectionMode = false;

        for (FileItem f : files) {
            f.setSelected(false);
        }

        notifyDataSetChanged();
        listener.onSelectionChanged();
    }

    public void clearSelection() {
        selectionMode = false;

        for (FileItem f : files) {
            f.setSelected(false);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns a new list of the selected items in display order; it is empty when nothing is
     * selected.
     */
    public ArrayList<FileItem> getSelectedFiles() {
        ArrayList<FileItem> selectedFiles = new ArrayList<>();

        for (FileItem item : files) {
            if (item.isSelected()) {
                selectedFiles.add(item);
            }
        }

        return selectedFiles;
    }

    private void openFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri =  FileProvider.getUriForFile(SyncObjectServerFacade.getApplicationContext() , "com.android.application.provider" , file);

        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fileUri = Uri.fromFile(file);
        }

        intent.setDataAndType(fileUri, getMimeType(file.getAbsolutePath()));

        // With no app able to view the file, a short toast is shown and the exception goes no
        // further.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "You do not open.", Toast.LENGTH_SHORT).show();
        }
    }

    private String getMimeType(String url) {
        // The extension is whatever follows the last dot of the whole path, lowercased:
        // "/sdcard/Song.MP3" gives "mp3". A path with no dot yields the whole path, which is not
        // an extension MimeTypeMap knows, so the result is null.
        String parts[] = url.split("\\.");
        String extension = parts[parts.length - 1].toLowerCase();

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(extension);
    }

    public void refreshDelayed() {
        // One 300 ms timer with a 300 ms tick interval acts as a plain delay; only onFinish does
        // work.
        new CountDownTimer(300, 300) {
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                files.clear();
                // The directory is listed up to three times here; a null or empty listing leaves
                // the list empty.
                if (FileUtils.listFilesIn(currentPath)!= null &&FileUtils.listFilesIn(currentPath).size() > 0) {
                    if (files != null) {
                        files.addAll(FileUtils.listFilesIn(currentPath));
                    }
                }

                notifyDataSetChanged();
                // exitSelectionMode clears selections, notifies again and calls
                // onSelectionChanged, and the next line calls onSelectionChanged once more.
                exitSelectionMode();
                listener.onSelectionChanged();
            }
        }.start();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FileHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * An inner class, so its click handlers read and change the adapter's files, currentPath,
     * selectionMode and lastClickTime directly.
     */
    class FileHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private StartImageViews icon;
        private TextViewRbTahomas nameView;
        private MaterialRippleLayout ripple;

        FileHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.icon = itemView.findViewById(R.id.iv_item_file_icon);
            this.nameView = itemView.findViewById(R.id.tv_item_file_file_name);
            this.ripple = itemView.findViewById(R.id.ripple);
            // The listeners are set once per holder and getLayoutPosition is read at tap time, so
            // a recycled holder acts on whatever row it now shows.
            this.ripple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore clicks that follow the previous one within 500 ms.
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        int clicked = getLayoutPosition();
                        if (files != null && files.size() > 0) {
                            try {
                                FileItem item = files.get(clicked);

                                if (!selectionMode) {

                                    if (item.getFile().isDirectory()) {
                                        // The directory is reached by plain string joining: with
                                        // currentPath "/storage/emulated/0" and name "Download",
                                        // the new path is "/storage/emulated/0/Download".
                                        currentPath = currentPath + "/" + item.getName();
                                        loadDirectory(currentPath,false);
                                    } else if (item.getFile().isFile()) {

                                        openFile(item.getFile());
                                    }
                                } else {
                                    // Each tap flips the selection of the item and of the row view
                                    // together, then tells the listener.
                                    if (item.isSelected()) {
                                        files.get(clicked).setSelected(false);
                                        itemView.setSelected(false);
                                        listener.onSelectionChanged();
                                    } else {
                                        files.get(clicked).setSelected(true);
                                        itemView.setSelected(true);
                                        listener.onSelectionChanged();
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception, for instance from a position no longer in the
                                // list, is printed and the tap has no other effect.
                                e.printStackTrace();
                            }
                        }
                    }
                    // The time is stored even for ignored taps, so of taps at t, t+400 and t+800
                    // ms only the first passes: each later one is 400 ms after the one before.
                    lastClickTime = System.currentTimeMillis();
                }
            });

            // A long press always selects, never deselects, and turns on selection mode; returning
            // true consumes the press so no click follows it.
            ripple.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int clicked = getLayoutPosition();
                    try {
                        if (files.size() > 0) {
                            files.get(clicked).setSelected(true);
                            selectionMode = true;
                            itemView.setSelected(true);
                            listener.onSelectionChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            });

        }
    }



}
