/*
 * Text view that switches to the Roboto Light font from the app's assets as soon as it is
 * constructed.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewRbLights extends AppCompatTextView {
    /**
     * Only this two-argument constructor exists, and it is the one the layout inflater calls.
     */
    public TextViewRbLights(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    private void setType(Context context) {
        // Failure prints a stack trace and leaves the default typeface.
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fontsview/Roboto-Light.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
