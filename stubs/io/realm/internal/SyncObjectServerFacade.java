// Stand-in for Realm Java's internal SyncObjectServerFacade: hands out the application Context given to Realm.init.
package io.realm.internal;

import android.content.Context;

public class SyncObjectServerFacade {
    private static Context applicationContext;

    public static void init(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
