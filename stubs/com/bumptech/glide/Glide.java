// Stand-in for Glide's entry point (Glide 4): with(Context) gives the request manager that loads into ImageViews.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        // The context is ignored and gets no lifecycle tie, unlike Glide.
        return new RequestManager();
    }
}
