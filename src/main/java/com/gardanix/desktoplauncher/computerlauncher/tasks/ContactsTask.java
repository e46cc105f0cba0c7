/*
 * Loads contacts on a background thread by handing a weakly held Context and the caller's list to
 * ContactsLoader, then passes the loader's result back on the main thread. The callback hears
 * onStart before the background work begins and onContacts after it ends. The list given to the
 * constructor is the one the loader receives.
 */
package com.gardanix.desktoplauncher.computerlauncher.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.gardanix.desktoplauncher.computerlauncher.my_model.model_contact.ContactsModels;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ContactsLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ContactsTask extends AsyncTask<Void, Void, ArrayList<ContactsModels>> {

    private ArrayList<ContactsModels> contacts = new ArrayList<ContactsModels>();
    private ContactsCallback callback;
    /**
     * Held weakly so that a queued task does not keep the Context alive; get() yields null once
     * the Context has been released, and that null goes on to the loader.
     */
    private WeakReference<Context> contextRef;

    public ContactsTask(Context context, ArrayList<ContactsModels> raw, ContactsCallback callback) {
        this.contextRef = new WeakReference<>(context);
        // The caller's list is kept by reference and emptied, so a reload does not append to the
        // contacts loaded before.
        this.contacts = raw;
        this.contacts.clear();
        this.callback = callback;
    }

    public interface ContactsCallback {
        void onStart();
        void onContacts(ArrayList<ContactsModels> contacts);
    }

    protected ArrayList<ContactsModels> loadContacts(Void... voids) {
        return ContactsLoader.loadContacts(contextRef.get(), contacts);
    }

    protected void deliverContacts(ArrayList<ContactsModels> contacts) {
        if (callback != null) {
            callback.onContacts(contacts);
        }
    }

    @Override
    protected ArrayList<ContactsModels> doInBackground(Void... params) {
        return loadContacts(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStart();
    }

    @Override
    protected void onPostExecute(ArrayList<ContactsModels> data) {
        deliverContacts(data);
    }


}
