/*
 * Static storage settings: a directory under the external storage root, fixed at class load, and a
 * mutable column count defaulting to 4.
 */
package com.gardanix.desktoplauncher.computerlauncher.config2;

import android.os.Environment;

public class StorageSettings {
    public static final String storageDirectory =
            Environment.getExternalStorageDirectory().getPath() + "/iContact/";
    public static int columnCount = 4;
}
