/*
 * Shows an indeterminate progress spinner in the loading_dialog_style_2 theme, with its drawable
 * replaced by a spinkit FadingCircle animation. onCreate inflates the layout and binds the
 * ProgressBar before setupSpinner sets the drawable.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.gardanix.desktoplauncher.computerlauncher.R;

public class LoadingDialog extends Dialog {
    private Context context;
    private ProgressBar progressBar;

    public LoadingDialog(Context mContext) {
        super(mContext, R.style.loading_dialog_style_2);
        context = mContext;
    }

    private void setupSpinner() {
        FadingCircle fadingCircle = new FadingCircle();
        progressBar.setIndeterminateDrawable(fadingCircle);
    }

    private void bindViews() {
        progressBar = findViewById(R.id.pgb_loading__start1);

    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading_start_first);
        bindViews();
        // Must follow bindViews; calling it earlier would dereference a null progressBar.
        setupSpinner();

    }
}
