/*
 * Asks the user to turn on a network connection. The cancel button just closes the dialog, and the
 * settings button closes it and opens the system wireless settings screen.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbBolds;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;

public class EnableInternetDialog extends Dialog  implements View.OnClickListener {
    /**
     * The fully qualified name of this class, exposed to callers as a string constant.
     */
    public static final String CLASS_NAME=EnableInternetDialog.class.getName();
    private TextViewRbBolds title;
    private TextViewRbLights content;
    private TextViewRbBolds cancelButton, settingsButton;
    private Context context;

    public EnableInternetDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void bindViews() {
        title =findViewById(R.id.txv_dialog_internet_title);
        content =findViewById(R.id.txv_dialog_internet_content);
        cancelButton =findViewById(R.id.btn_dialog_internet_cancel);
        settingsButton =findViewById(R.id.btn_dialog_internet_setting);
        cancelButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==cancelButton){
            dismiss();
        }else if(v==settingsButton){
            dismiss();
            // Only the dismiss happens when context is null; otherwise the settings screen is
            // started from the context passed to the constructor.
            if (context != null) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the back key close the dialog.
        setCancelable(true);
        setContentView(R.layout.dialog_enable_internet_first);
        bindViews();
    }
}
