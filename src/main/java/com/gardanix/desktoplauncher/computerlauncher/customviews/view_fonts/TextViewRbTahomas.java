/*
 * Text view whose typeface is replaced in the constructor with the Tahoma font bundled in the
 * app's assets.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewRbTahomas extends AppCompatTextView {
    public TextViewRbTahomas(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    private void setType(Context context) {
        try {
            // Asset paths are case-sensitive, so "TAHOMA.TTF" must match the bundled file name
            // exactly; a mismatch is caught and printed.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fontsview/TAHOMA.TTF"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
