// Stand-in for SimpleRatingBar's RotationRatingBar: the BaseRatingBar whose tapped star turns once round.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class RotationRatingBar extends BaseRatingBar {

    public RotationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void rate(int stars) {
        super.rate(stars);
        getChildAt(stars - 1).animate().rotationBy(360).setDuration(300);
    }
}
