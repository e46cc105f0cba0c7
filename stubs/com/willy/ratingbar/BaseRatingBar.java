// Stand-in for SimpleRatingBar's BaseRatingBar: a row of five stars; tapping the n-th star sets the rating to n,
// lights stars 1..n and reports the new rating to the OnRatingChangeListener.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseRatingBar extends LinearLayout {
    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // There are always five star glyphs, and the attributes in attrs (star count, starting
        // rating, drawables) go unread, while the library builds its stars from them.
        for (int i = 1; i <= 5; i++) {
            final int stars = i;
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(32);
            star.setTextColor(Color.LTGRAY);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rate(stars);
                }
            });
            addView(star);
        }
    }

    void rate(int stars) {
        rating = stars;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < stars ? 0xFFFFC107 : Color.LTGRAY);
        }
        if (listener != null) {
            listener.onRatingChange(this, rating);
        }
    }

    public float getRating() {
        return rating;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }
}
