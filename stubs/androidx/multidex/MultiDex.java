// Stand-in for AndroidX MultiDex: the VM (API 21 and up) loads every dex itself, so install has nothing to do.
package androidx.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
