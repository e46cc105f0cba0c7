// Stand-in for Glide's RequestManager (obfuscated; its name never appears in the code): a(model) is load(model).
package com.a.a;

import android.graphics.drawable.Drawable;

public class RequestManager {
    public i_2<Drawable> a(Object model) {
        return new i_2<>(model);
    }
}
