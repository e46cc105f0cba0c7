// Stand-in for AndroidImageSlider's SliderLayout: shows its slides one at a time and moves to the next one every
// duration ms with a Handler. Transformers, indicator and animation are visual options
// and have no effect here.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> slides = new ArrayList<>();
    private int current;
    private long duration = 4000;
    /**
     * Only this timer changes slides here, with no transition; the library's SliderLayout pages
     * through a ViewPager, so the user can also swipe between slides.
     */
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            slides.get(current).setVisibility(GONE);
            current = (current + 1) % slides.size();
            slides.get(current).setVisibility(VISIBLE);
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlider(BaseSliderView slider) {
        View slide = slider.getView();
        slide.setVisibility(slides.isEmpty() ? VISIBLE : GONE);
        slides.add(slide);
        addView(slide, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        restart();
    }

    private void restart() {
        handler.removeCallbacks(cycle);
        if (slides.size() > 1) handler.postDelayed(cycle, duration);
    }

    public void setPresetTransformer(Transformer transformer) {
    }

    public void setPresetTransformer(int transformer) {
    }

    public void setPresetIndicator(PresetIndicators indicator) {
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
    }

    public void setDuration(long duration) {
        this.duration = duration;
        restart();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(cycle);
    }

    // Stand-in for SliderLayout.PresetIndicators.
    public enum PresetIndicators {
        Center_Bottom
    }

    // Stand-in for SliderLayout.Transformer.
    public enum Transformer {
        Accordion
    }
}
