/*
 * Asks for a 1 to 5 star rating and routes the user by score: 1 to 3 open FeedbackDialog and 4 or
 * 5 open the app's store page, and both record AppPreferences.setRate true. onCreate inflates the
 * layout, bindViews finds the views, creates the FeedbackDialog and wires the buttons, and then
 * setupRatingListener hooks the bar. The listener stores the whole-star score in the rating field,
 * which onClick reads on submit. Submitting with no stars chosen only shows a toast.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.RotationRatingBar;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbBolds;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.BrowserLauncher;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

public class RateDialog extends Dialog implements View.OnClickListener {

    public static final String CLASS_NAME = RateDialog.class.getName();

    private LinearLayout rootLayout;
    private TextViewRbBolds titleText;
    private TextViewRbLights contentText;
    private RotationRatingBar ratingBar;
    private TextView statusText;
    private Button submitButton;
    private Button cancelButton;

    private Context context;

    /**
     * Created once in bindViews with the same context, so it exists before any submit and is shown
     * rather than rebuilt.
     */
    private FeedbackDialog feedbackDialog;
    /**
     * 0 means no star chosen; only the rating listener changes it, to a value from 0 to 5.
     */
    private int rating = 0;

    public RateDialog(Context mContext) {
        super(mContext);
        context = mContext;
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.lnl_dialog_rate_root);
        titleText = findViewById(R.id.txv_dialog_rate_title);
        contentText = findViewById(R.id.txv_dialog_rate_content);
        ratingBar = findViewById(R.id.rtb_dialog_rate_star);
        statusText = findViewById(R.id.txv_dialog_rate_status);
        submitButton = findViewById(R.id.btn_dialog_rate_submit);
        cancelButton = findViewById(R.id.btn_dialog_rate_cancel);

        feedbackDialog = new FeedbackDialog(context);

        //set listeners
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }


    private void setupRatingListener() {
        try {
            ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(BaseRatingBar ratingBar, float rating) {
                    // Interim text showing the raw float; the switch below overwrites it in every
                    // case.
                    statusText.setText(String.valueOf(rating));
                    // Any change to the bar clears the rate-first-show preference, even if the
                    // user never submits.
                    AppPreferences.setRateFirstShowDialog(context, false);
                    // Reads the bar's current rating and truncates it to int, so 3.5 lands on case
                    // 3; any other value, such as 0, resets rating to 0 and clears the status
                    // text.
                    switch ((int) ratingBar.getRating()) {
                        case 1: {
                            statusText.setText(context.getResources().getString(R.string.rate_very_bad_first));
                            RateDialog.this.rating = 1;
                            break;
                        }
                        case 2:
                            RateDialog.this.rating = 2;
                            statusText.setText(context.getResources().getString(R.string.rate_need_some_improvement_first));
                            break;
                        case 3:
                            RateDialog.this.rating = 3;
                            statusText.setText(context.getResources().getString(R.string.rate_good_first));
                            break;
                        case 4:
                            RateDialog.this.rating = 4;
                            statusText.setText(context.getResources().getString(R.string.rate_great_first));
                            break;
                        case 5:
                            RateDialog.this.rating = 5;
                            statusText.setText(context.getResources().getString(R.string.rate_love_it_first));
                            break;
                        default:
                            statusText.setText("");
                            RateDialog.this.rating = 0;
                            break;
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // A user who taps submit without touching the stars gets the toast and the dialog
            // stays open.
            if (rating == 0) {
                ToastHelper.showToast(context, context.getResources().getString(R.string.toast_rating_first));
            } else if (rating == 1 || rating == 2 || rating == 3) {
                // While the MainActivities instance is finishing, the low-rating path does
                // nothing, so the dialog stays open and no rate flag is saved.
                if (!MainActivities.getInstance().isFinishing()) {
                    // The feedback dialog is shown before this one is dismissed, and both use the
                    // context passed to the constructor.
                    feedbackDialog.show();
                    dismiss();
                    AppPreferences.setRate(context, true);
                }
            } else if (rating == 4 || rating == 5) {
                // Opens the store with this app's own package name, then stores the rate flag and
                // closes the dialog.
                BrowserLauncher.openAppStore(context, context.getPackageName());
                AppPreferences.setRate(context, true);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so back press closes it without any rating being saved.
        this.setCancelable(true);
        setContentView(R.layout.dialog_rate_app_first);
        bindViews();
        setupRatingListener();
    }
}
