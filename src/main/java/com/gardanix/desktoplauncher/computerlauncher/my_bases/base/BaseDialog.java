/*
 * Base for dialogs created with the alert_dialog style. Subclasses hold a title and confirm and
 * cancel click listeners, which callers set through setters that return the dialog so calls can be
 * chained, and each subclass implements build to assemble its content.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_bases.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.gardanix.desktoplauncher.computerlauncher.R;

public abstract class BaseDialog extends Dialog {
    protected String title;
    protected View.OnClickListener confirmListener;
    protected View.OnClickListener cancelListener;

    public abstract BaseDialog build();

    public BaseDialog(Context context) {
        super(context, R.style.alert_dialog);
    }
    public BaseDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public BaseDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }


}
