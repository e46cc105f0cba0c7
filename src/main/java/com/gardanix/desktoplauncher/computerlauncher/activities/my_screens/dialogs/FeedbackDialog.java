/*
 * Collects free-text feedback in a dialog that cannot be cancelled and, on submit, passes it to
 * BrowserLauncher.sendEmail with a signature string and the app's version code appended. onCreate
 * must run before any click, since it inflates the layout, binds the views and only then attaches
 * this dialog as the click listener of both buttons. onClick compares the clicked view by identity
 * against the two bound buttons to choose between cancel and submit.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbBolds;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BrowserLauncher;

public class FeedbackDialog extends Dialog implements View.OnClickListener {

    public static final String CLASS_NAME = FeedbackDialog.class.getName();


    private TextViewRbBolds titleText;
    private TextViewRbLights contentText;
    private EditText feedbackInput;
    private Button cancelButton;
    private Button submitButton;

    private Context context;

    public FeedbackDialog(Context mContext) {
        super(mContext);
        context = mContext;
    }

    private void bindViews() {
        titleText = findViewById(R.id.txv_dialog_rate_feedback_title);
        contentText = findViewById(R.id.txv_dialog_rate_content);
        feedbackInput = findViewById(R.id.edt_dialog_rate_feedback_title);
        cancelButton = findViewById(R.id.btn_dialog_feedback_cancel);
        submitButton = findViewById(R.id.btn_dialog_feedback_submit);
    }

    /**
     * Must run after bindViews, because before it the button fields are still null.
     */
    private void setListeners() {
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dismiss();
        } else if (view == submitButton) {
            // Only an empty string is rejected; whitespace-only text counts as filled in and is
            // sent.
            if (feedbackInput.getText().toString().isEmpty()) {
                Toast.makeText(context, "Please fill in feedback text box", Toast.LENGTH_LONG).show();
            } else {
                // The version lookup can fail with NameNotFoundException; the catch leaves pInfo
                // null so the message still goes out, with version code 0 from the next line.
                PackageInfo pInfo = null;
                try {
                    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                int verCode = pInfo != null ? pInfo.versionCode : 0;
                // The body is the typed text, then the rate_content_sign_first string, then the
                // number, with no separator added in code; for example text "Crashes" and version
                // code 12 give "Crashes" + signature + "12".
                BrowserLauncher.sendEmail(context, "feedback@launcher.example", feedbackInput.getText().toString() + context.getResources().getString(R.string.rate_content_sign_first) + verCode);
                Toast.makeText(context, "Thank you for sharing your feedback", Toast.LENGTH_SHORT).show();
                dismiss();
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelable off, back press and outside taps do not close it, so only the two
        // buttons reach dismiss().
        this.setCancelable(false);
        setContentView(R.layout.dialog_rate_feedback_first);
        bindViews();
        setListeners();

    }
}
