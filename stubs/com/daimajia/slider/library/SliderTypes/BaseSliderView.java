// Stand-in for AndroidImageSlider's BaseSliderView: one slide (image URL, description, scale type, click listener,
// bundle).
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public abstract class BaseSliderView {
    protected final Context context;
    protected String description;
    private String url;
    private ScaleType scaleType = ScaleType.Fit;
    private OnSliderClickListener listener;
    private Bundle bundle;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    // The slide's view, for SliderLayout.
    public abstract View getView();

    // Loads the image into the slide's ImageView and routes the slide's clicks to the listener.
    protected void bind(View slide, ImageView image) {
        if (scaleType == ScaleType.Fit) image.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(url).into(image);
        slide.setOnClickListener(v -> {
            if (listener != null) listener.onSliderClick(this);
        });
    }

    // Stand-in for BaseSliderView.OnSliderClickListener.
    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    // Stand-in for BaseSliderView.ScaleType.
    public enum ScaleType {
        /**
         * Only Fit here, unlike the library, which also has CenterCrop, CenterInside and
         * FitCenterCrop.
         */
        Fit
    }
}
