// Stand-in for Glide's RequestManager: load(model) starts a request for any model type.
package com.bumptech.glide;

import android.graphics.drawable.Drawable;

public class RequestManager {
    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<>(model);
    }
}
