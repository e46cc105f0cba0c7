package com.gardanix.desktoplauncher.computerlauncher.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.listeners.ActionListener;
import com.gardanix.desktoplauncher.computerlauncher.my_model.FileItem;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * This is class to copy folder on background thread;
 */
public class FileCopyTask extends AsyncTask<ArrayList<FileItem>, Integer, ArrayList<File>> {
    private Context context;
    private String targetDir;
    private ActionListener listener;
    // when false, the source files are deleted after copying
    private boolean isCopy;

    private ProgressDialog progressDialog;
    // The files written so far; the result handed to onFinished unless a copy failed.
    private final ArrayList<File> copied = new ArrayList<>();
    private boolean failed;

    public FileCopyTask(Context context, String targetDir, boolean isCopy, ActionListener listener) {
        this.context = context;
        this.targetDir = targetDir;
        this.listener = listener;
        this.isCopy = isCopy;
        this.progressDialog = new ProgressDialog(context);
    }

    /**
     * copy a file to the destination file
     */
    private File copyFile(File src, File dst) {

        // A file copied onto itself is left as it is; another entry at dst is removed before it
        // is written.
        if (dst.equals(src))
            return dst;
        if (dst.exists())
            FileUtils.deleteQuietly(dst);

        try {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dst);
                try {
                    // Transfer in bits from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    // The nested finally blocks close both streams even when a read or write
                    // throws, output first.
                    out.close();
                }
            } finally {
                in.close();
            }
            return dst;
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure returns null and leaves whatever was already written at dst.
        return null;
    }

    /**
     * copy files to the selected directory
     *
     * @param fileItems items that should be copied
     * @param targetDir target directory, which new files will be copied
     * @param isCopy    when false, the source files are deleted after copying
     */
    private void copyTree(ArrayList<FileItem> fileItems, String targetDir, boolean isCopy) {
        try {
            // A null or empty list does nothing: nothing is deleted and the dialog is not
            // dismissed.
            if (fileItems != null && fileItems.size() > 0) {
                new File(targetDir).mkdirs();
                for (FileItem fileItem : fileItems) {
                    // The item keeps its name, e.g. targetDir "/sdcard/Docs" and name "a.txt" give
                    // "/sdcard/Docs/a.txt".
                    String to = targetDir + "/" + fileItem.getName();
                    File src = fileItem.getFile();
                    File dst = new File(to);
                    if (src.isDirectory()) {
                        String newPath = targetDir + "/" + fileItem.getName();
                        File newDir = new File(newPath);
                        // A folder is not copied into a folder inside itself.
                        if (newDir.getPath().startsWith(src.getPath() + "/")) {
                            failed = true;
                            continue;
                        }
                        if (!newDir.exists()) {
                            try {
                                newDir.mkdirs();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A null listing skips recursion and leaves the new folder empty.
                        if (FileUtils.listFilesIn(fileItem.getPath()) != null) {
                            copyTree(FileUtils.listFilesIn(fileItem.getPath()), newPath, isCopy);
                        }
                    } else {
                        try {
                            if (copyFile(src, dst) != null) copied.add(dst);
                            else failed = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This runs only after every item at this level, nested folders included, has been
                // handled, and only while no copy has failed; it turns the copy into a move.
                if (!isCopy && !failed)
                    FileUtils.deleteFiles(fileItems);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SafeVarargs
    protected final ArrayList<File> doCopy(ArrayList<FileItem>... fileItems) {
        try {
            // Only the first list given to execute is copied.
            if (fileItems != null && fileItems.length > 0) {
                copyTree(fileItems[0], targetDir, isCopy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return failed ? null : copied;
    }

    protected void onFinished(ArrayList<File> files) {
        if (listener != null) {
            // The listener fires only for a non-null, non-empty result.
            if (files != null && files.size() > 0)
                listener.onAction();
        }
    }

    protected void reportProgress(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @SafeVarargs
    @Override
    protected final ArrayList<File> doInBackground(ArrayList<FileItem>... params) {
        return doCopy(params);
    }

    @Override
    protected void onPostExecute(ArrayList<File> files) {
        onFinished(files);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("Doing something, please wait.");
        // Shown only while the MainActivities instance is not finishing. getInstance() must not
        // return null here.
        if (!MainActivities.getInstance().isFinishing())
            progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        reportProgress(progress);
    }

}
