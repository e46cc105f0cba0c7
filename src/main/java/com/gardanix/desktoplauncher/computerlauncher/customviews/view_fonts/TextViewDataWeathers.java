/*
 * Text view whose text is rendered with the artill_clean_icons font from the app's weatherview
 * assets folder, applied once during construction.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewDataWeathers extends AppCompatTextView {
    public TextViewDataWeathers(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    private void setType(Context context) {
        // A missing or unreadable asset only prints a stack trace, and the view keeps its default
        // typeface.
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "weatherview/artill_clean_icons.otf"));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
