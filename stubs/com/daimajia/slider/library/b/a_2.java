// Stand-in for AndroidImageSlider's BaseSliderView: one slide (image URL, description, scale type, click listener,
// bundle). a(String) is description, b(String) image, a(c_2) setScaleType, a(b_2) setOnSliderClickListener,
// a(Bundle) bundle, g() getBundle.
package com.daimajia.slider.library.b;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public abstract class a_2 {
    protected final Context context;
    protected String description;
    private String url;
    private c_2 scaleType = c_2.Fit;
    private b_2 listener;
    private Bundle bundle;

    protected a_2(Context context) {
        this.context = context;
    }

    public a_2 a(String description) {
        this.description = description;
        return this;
    }

    public a_2 b(String url) {
        this.url = url;
        return this;
    }

    public a_2 a(c_2 scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public a_2 a(b_2 listener) {
        this.listener = listener;
        return this;
    }

    public a_2 a(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle g() {
        return bundle;
    }

    // The slide's view, for SliderLayout.
    public abstract View getView();

    // Loads the image into the slide's ImageView and routes the slide's clicks to the listener.
    protected void bind(View slide, ImageView image) {
        if (scaleType == c_2.Fit) image.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(url).into(image);
        slide.setOnClickListener(v -> {
            if (listener != null) listener.a(this);
        });
    }

    // Stand-in for BaseSliderView.OnSliderClickListener: a(slider) is onSliderClick.
    public interface b_2 {
        void a(a_2 slider);
    }

    // Stand-in for BaseSliderView.ScaleType.
    public enum c_2 {
        Fit
    }
}
