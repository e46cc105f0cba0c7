// Stand-in for AndroidImageSlider's TextSliderView: the slide's image with its description along the bottom.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {
    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        FrameLayout slide = new FrameLayout(context);
        ImageView image = new ImageView(context);
        TextView text = new TextView(context);
        text.setText(description);
        slide.addView(image, new FrameLayout.LayoutParams(-1, -1));
        slide.addView(text, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        bind(slide, image);
        return slide;
    }
}
