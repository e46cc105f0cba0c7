/*
 * Reads the file paths of images in the external MediaStore on a background thread and hands the
 * first ones found, ten at most, to a callback on the main thread. The callback is set separately
 * through setCallback and must be in place before the task finishes, or the result is dropped.
 */
package com.gardanix.desktoplauncher.computerlauncher.tasks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImagePathsTask extends AsyncTask<Integer, Integer, ArrayList<String>> {

    public static final String TAG = ImagePathsTask.class.getName();

    private String[] projection = {MediaStore.Images.Media.DATA};
    private final ArrayList<String> paths = new ArrayList<>();
    private ImagePathsCallback callback;
    private WeakReference<Context> contextRef;

    public interface ImagePathsCallback {
        void onPaths(ArrayList<String> paths);
    }

    public ImagePathsTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    protected ArrayList<String> queryPaths(Integer... params) {

        Context context = contextRef.get();

        // With the Context released, null is returned and the callback receives null instead of a
        // list.
        if (context == null)
            return null;

        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // No selection or sort order is given, so rows come in the provider's default order.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // collect at most 10 image paths
                do {
                    String path = cursor.getString(columnIndex);
                    paths.add(path);
                } while (cursor.moveToNext() && paths.size() < 10);
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the query or a row read throws, the paths gathered before the failure are still
        // returned.
        return paths;
    }

    public void setCallback(ImagePathsCallback callback) {
        this.callback = callback;
    }

    protected void deliverPaths(ArrayList<String> paths) {
        if (this.callback != null) {
            this.callback.onPaths(paths);
        }
    }

    @Override
    protected ArrayList<String> doInBackground(Integer... params) {
        return queryPaths(params);
    }

    @Override
    protected void onPostExecute(ArrayList<String> paths) {
        deliverPaths(paths);
    }

}
