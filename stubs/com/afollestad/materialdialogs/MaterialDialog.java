// Stand-in for material-dialogs' MaterialDialog: an AlertDialog whose buttons report to SingleButtonCallbacks.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MaterialDialog extends AlertDialog {

    /**
     * Built from a Context here; the library's MaterialDialog takes its Builder instead.
     */
    protected MaterialDialog(Context context) {
        super(context);
    }

    protected void setButton(int whichButton, CharSequence text, final DialogAction action, final SingleButtonCallback callback) {
        setButton(whichButton, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, action);
                }
            }
        });
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }
}
