/*
 * Text view that replaces its typeface with Roboto Black from the app's assets, right after the
 * superclass has applied the XML attributes.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewRbBlacks extends AppCompatTextView {
    public TextViewRbBlacks(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    private void setType(Context context) {
        // If the font can't be loaded, the trace is printed and the default typeface stays.
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fontsview/Roboto-Black.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
