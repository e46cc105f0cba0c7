// Stand-in for balysv's MaterialRippleLayout: a FrameLayout that shows a ripple over its content when touched.
package com.balysv.materialripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is fixed and the mrl_ ripple attributes are ignored, unlike the library.
        setForeground(new RippleDrawable(ColorStateList.valueOf(0x33000000), null, new ColorDrawable(Color.WHITE)));
    }
}
