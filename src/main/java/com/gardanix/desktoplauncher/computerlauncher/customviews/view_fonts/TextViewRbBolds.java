/*
 * Text view set to the Roboto Regular face from the app's assets, with the font applied once in
 * the constructor.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewRbBolds extends AppCompatTextView {
    public TextViewRbBolds(Context context, AttributeSet attrs) {
        // The superclass applies the layout attributes first, so the typeface set afterwards
        // overrides any font chosen in XML.
        super(context, attrs);
        setType(context);
    }

    private void setType(Context context) {
        // Each instance creates its own Typeface from the asset, and any exception is caught and
        // printed.
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fontsview/Roboto-Regular.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
