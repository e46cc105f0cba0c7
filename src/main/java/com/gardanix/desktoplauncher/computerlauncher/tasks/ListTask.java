package com.gardanix.desktoplauncher.computerlauncher.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.gardanix.desktoplauncher.computerlauncher.my_model.app.AppInfo;
import com.gardanix.desktoplauncher.computerlauncher.storage.FileSizeFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Refills the given app list with the launcher apps off the main thread and passes the result to the callback on the main
 * thread.
 */
public class ListTask extends AsyncTask<Void, Void, ArrayList<AppInfo>> {

    private ArrayList<AppInfo> items = new ArrayList<AppInfo>();
    private Callback callback;
    private WeakReference<Context> contextRef;

    public ListTask(Context context, ArrayList<AppInfo> raw, Callback callback) {
        this.contextRef = new WeakReference<>(context);
        this.items.clear();
        // The caller's list is kept as is, not copied, so the clear above only empties the field's
        // initial empty list.
        this.items = raw;
        this.callback = callback;
    }

    public interface Callback {
        void onResult(ArrayList<AppInfo> apps);
    }

    protected ArrayList<AppInfo> computeList(Void... voids) {
        return FileSizeFormatter.reloadApps(items);
    }

    protected void deliverList(ArrayList<AppInfo> apps) {
        // With no callback the refilled list is dropped.
        if (callback != null) {
            callback.onResult(apps);
        }
    }

    @Override
    protected ArrayList<AppInfo> doInBackground(Void... params) {
        return computeList(params);
    }

    @Override
    protected void onPostExecute(ArrayList<AppInfo> data) {
        deliverList(data);
    }


}
