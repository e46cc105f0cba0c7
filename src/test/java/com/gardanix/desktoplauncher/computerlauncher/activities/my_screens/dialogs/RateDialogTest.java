/*
 * Robolectric tests for the rate prompt shown after the start menu closes. Each test starts the
 * home screen unpaid, presets the close counter and backdates the activity's recorded start time.
 * It then opens and closes the start menu and checks which dialog appeared. rateDialogAfterLongRun
 * builds on closeStartMenu, and stars taps a star of the shown dialog by its position.
 */
package com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gardanix.desktoplauncher.computerlauncher.Home;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The rate prompt after the start menu's close ad, its stars, and the feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private Activity activity;

    @Before
    public void start() {
        // false leaves remove_ads unbought, so the start menu's close path includes its ad.
        activity = Home.start(false);
    }

    /** Opens and closes the start menu; returns the dialog shown since, or null. */
    private Dialog closeStartMenu() {
        // The dialog showing before the taps is recorded, so an older dialog is never reported as
        // newly shown.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.imv_partial_taskbar__start).performClick();
        Home.idle(500);
        activity.findViewById(R.id.imv_partial_taskbar__start).performClick();
        Home.idle(500);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Identity comparison: only a different dialog instance that is still showing counts.
        return latest != before && latest != null && latest.isShowing() ? latest : null;
    }

    /** The run time is read off System.currentTimeMillis, which Robolectric's clock does not move: start earlier. */
    private void runFor3Minutes() throws ReflectiveOperationException {
        Field startTime = MainActivities.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        // 3 * 60 * 1000 = 180000 ms, so the activity appears to have run three minutes. That is
        // past the two-minute run time the first test shows is needed.
        startTime.setLong(activity, System.currentTimeMillis() - 3 * 60 * 1000);
    }

    private Dialog rateDialogAfterLongRun() throws ReflectiveOperationException {
        // A counter of 15 plus this close gives 16, which is over 15, so the prompt is expected.
        AppPreferences.setRateDialogShowCondition(activity, 15);
        runFor3Minutes();
        Dialog rate = closeStartMenu();
        assertTrue(rate instanceof RateDialog);
        return rate;
    }

    private void stars(Dialog rate, int n) {
        ((ViewGroup) rate.findViewById(R.id.rtb_dialog_rate_star)).getChildAt(n - 1).performClick();
    }

    @Test
    public void promptWaitsForRunTimeAndCloseCountAndShowsOnlyUnrated() throws ReflectiveOperationException {
        AppPreferences.setRateDialogShowCondition(activity, 15);
        assertNull(closeStartMenu()); // 16 closes, but the app has run under 2 minutes
        assertEquals(16, AppPreferences.getRateDialogShowCondition(activity));
        // From here the run time condition holds, so only the count and the rated flag decide.
        runFor3Minutes();
        AppPreferences.setRate(activity, true);
        assertNull(closeStartMenu()); // already rated: nothing shows, the count restarts
        assertEquals(0, AppPreferences.getRateDialogShowCondition(activity));
        AppPreferences.setRate(activity, false);
        AppPreferences.setRateDialogShowCondition(activity, 14);
        assertNull(closeStartMenu()); // 15 closes is not over 15
        // The next close brings the count to 16, over 15. The prompt shows and the counter
        // restarts at 0.
        assertTrue(closeStartMenu() instanceof RateDialog);
        assertEquals(0, AppPreferences.getRateDialogShowCondition(activity));
    }

    @Test
    public void highRatingOpensTheStorePage() throws ReflectiveOperationException {
        Dialog rate = rateDialogAfterLongRun();
        // Submitting with no star chosen gives the rating-first toast and keeps the dialog open.
        rate.findViewById(R.id.btn_dialog_rate_submit).performClick();
        assertEquals(activity.getString(R.string.toast_rating_first), ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        stars(rate, 5);
        rate.findViewById(R.id.btn_dialog_rate_submit).performClick();
        // A five-star rating opens the store page for this package through a market URI.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
        assertTrue(AppPreferences.isRated(activity));
        // A high rating also marks the app rated and clears the first-show flag.
        assertFalse(AppPreferences.isRateFirstShowDialog(activity));
    }

    @Test
    public void lowRatingAsksForFeedbackAndMailsIt() throws ReflectiveOperationException {
        Dialog rate = rateDialogAfterLongRun();
        // Two stars send the submit to the feedback dialog instead of the store.
        stars(rate, 2);
        rate.findViewById(R.id.btn_dialog_rate_submit).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog);
        assertFalse(rate.isShowing());
        // Submitting an empty feedback box gives a toast, keeps the dialog open and starts no
        // mail.
        feedback.findViewById(R.id.btn_dialog_feedback_submit).performClick();
        assertEquals("Please fill in feedback text box", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.edt_dialog_rate_feedback_title)).setText("Icons too small");
        feedback.findViewById(R.id.btn_dialog_feedback_submit).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto URI the scheme-specific part is the recipient address.
        assertEquals("feedback@launcher.example", mail.getData().getSchemeSpecificPart());
        // The mail body is the typed text followed by the rate_content_sign_first string and "1".
        assertEquals("Icons too small" + activity.getString(R.string.rate_content_sign_first) + "1",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(feedback.isShowing());
    }
}
