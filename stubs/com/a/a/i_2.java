// Stand-in for Glide's RequestBuilder (obfuscated): a(float) is thumbnail, a(ImageView) is into; the work is
// com.bumptech.glide.RequestBuilder's.
package com.a.a;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

public class i_2<T> extends RequestBuilder<T> {
    public i_2(Object model) {
        super(model);
    }

    public i_2<T> a(float sizeMultiplier) {
        thumbnail(sizeMultiplier);
        return this;
    }

    public void a(ImageView view) {
        into(view);
    }
}
