/*
 * Button whose text is drawn in the Roboto Thin font, loaded from the app's assets when the button
 * is built from layout XML.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonRbThins extends AppCompatButton {
    public ButtonRbThins(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    private void setType(Context context) {
        // If loading fails, the stack trace is printed and the button keeps its theme typeface.
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fontsview/Roboto-Thin.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
