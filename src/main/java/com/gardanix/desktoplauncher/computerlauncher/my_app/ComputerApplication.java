/*
 * Application start-up hook that enables multidex, makes this object available as the app context
 * to AppLauncher and through a static field, then sets the default Realm configuration. The
 * context is published before Realm is set up, so code that runs later in start-up can use both.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_app;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppLauncher;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class ComputerApplication extends MultiDexApplication {
    private static ComputerApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        AppLauncher.setAppContext(this);
        instance = this;
            initRealm();
    }
    /**
     * Realm instances opened with the default configuration use the computerlauncher.realm file at
     * schema version 1; when the stored schema does not match, the file is deleted and recreated
     * instead of migrated, so stored data is lost.
     */
    private void initRealm() {
        // initialize Realm
        Realm.init(this);
        // Create RealmConfiguration
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("computerlauncher.realm")
                .schemaVersion(1L)
                .deleteRealmIfMigrationNeeded()
                .build();

        Realm.setDefaultConfiguration(config);
    }

}
