// Stand-in for Glide (obfuscated com.bumptech.glide.Glide): a(Activity) and b(Context) are the two with(..).
package com.a.a;

import android.app.Activity;
import android.content.Context;

public class c_2 {
    public static RequestManager a(Activity activity) {
        return new RequestManager();
    }

    public static RequestManager b(Context context) {
        return new RequestManager();
    }
}
