/*
 * Text view that draws its text in the Roboto Thin font from the app's assets, applied when the
 * view is inflated from XML.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewRbThins extends AppCompatTextView {
    public TextViewRbThins(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    private void setType(Context context) {
        // The font is reloaded from assets for every instance, and on any exception the trace is
        // printed and the default typeface stays.
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fontsview/Roboto-Thin.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
