/*
 * Exercises the lock-screen settings activity: its switches, the password, hint and wallpaper
 * dialogs, and the preview. Each test checks what the activity stores in AppPreferences, which
 * service it starts or stops, and what it shows. setUp calls Fresh.reset and grants overlay access
 * by default. Each test then opens the activity, sometimes after seeding preferences, and can call
 * open again to build a new instance that reads the stored values back. Clicks go through click,
 * which idles the main looper afterwards; dialogs are reached through ShadowDialog, and toasts are
 * compared by the latest toast's text. The wallpaper test also builds the main activity and the
 * lock service, so that the lock's window exists in the window manager.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.screen_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardanix.desktoplauncher.computerlauncher.Fresh;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.TestApps;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.BackgroundChoiceDialog;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.dialogs.ChangeHintDialog;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.dialogs.ChangePasswordDialog;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.dialogs.LockWallpaperDialog;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_services.LockScreenServices;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.view_patials.LockPreviewView;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class LockScreenMainActivitiesTest {
    private Application app;
    private LockScreenMainActivities activity;

    @Before
    public void setUp() {
        Fresh.reset();
        app = RuntimeEnvironment.getApplication();
        // Overlay access is granted by default, and only the test that needs it withdrawn sets it
        // back to false.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private LockScreenMainActivities open() {
        // Each call builds and sets up a new activity and replaces the field, so the helpers
        // afterwards act on the newest one.
        return activity = Robolectric.buildActivity(LockScreenMainActivities.class).setup().get();
    }

    private SwitchButton sw(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets work the activity posts run before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private String startedService() {
        Intent i = shadowOf(app).getNextStartedService();
        // Takes the next recorded service start and returns its class name, or null when nothing
        // was started.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void lockSwitchStartsAndStopsTheService() {
        open();
        // The set-password row stays hidden until the lock is on.
        assertEquals(View.GONE, activity.findViewById(R.id.lnl_activity_lock_screen__set_pass).getVisibility());
        // One tap turns the lock on: the stored state reads true, LockScreenServices is started
        // and the set-password row is shown. A second tap reverses all three and stops the
        // service.
        click(R.id.sw_activity_lock_screen__lock_screen);
        assertTrue(AppPreferences.isStateSwitchOff(app));
        assertEquals(LockScreenServices.class.getName(), startedService());
        assertTrue(activity.findViewById(R.id.lnl_activity_lock_screen__set_pass).isShown());

        click(R.id.sw_activity_lock_screen__lock_screen);
        assertFalse(AppPreferences.isStateSwitchOff(app));
        assertEquals(LockScreenServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.lnl_activity_lock_screen__set_pass).getVisibility());
    }

    @Test
    public void withoutOverlayAccessTheLockAsksForItFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        open();
        click(R.id.sw_activity_lock_screen__lock_screen);
        // Without overlay access, the switch asks for it through the overlay settings for this
        // package and stores nothing and starts nothing; the preview row asks the same way.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        assertFalse(AppPreferences.isStateSwitchOff(app));
        assertNull(startedService());
        click(R.id.lnl_activity_lock_screen__preview);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        // The result is returned with the same intent that asked for it, so the activity can match
        // it to its request; RESULT_OK then completes the enable that was held back.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(AppPreferences.isStateSwitchOff(app));
        assertEquals(LockScreenServices.class.getName(), startedService());
        // Turning the lock off needs no overlay access.
        click(R.id.sw_activity_lock_screen__lock_screen);
        assertFalse(AppPreferences.isStateSwitchOff(app));
        assertEquals(LockScreenServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void passwordIsCreatedOnlyWhenBothEntriesMatch() {
        AppPreferences.setStateSwitchOff(app, true);
        open();
        // With the lock on, the set-password switch opens the create dialog, which is a
        // LockWallpaperDialog.
        click(R.id.sw_activity_lock_screen__set_pass);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LockWallpaperDialog);
        // OK with empty fields, and again with entries 1234 and 1243, shows the mismatch toast,
        // stores no password and keeps the dialog open.
        d.findViewById(R.id.btn_dialog_create_pass__ok).performClick();
        assertEquals("The passwords entered don't match. Try again.", ShadowToast.getTextOfLatestToast());
        type(d, R.id.edt_dialog_create_pass_new, "1234");
        type(d, R.id.edt_dialog_create_pass_reenter, "1243");
        type(d, R.id.edt_dialog_create_pass_hint, "cat");
        d.findViewById(R.id.btn_dialog_create_pass__ok).performClick();
        assertEquals("The passwords entered don't match. Try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPreferences.getNewPass(app));
        assertTrue(d.isShowing());

        // Once both entries match, idling lets the success toast show. The dialog closes, the
        // password and hint are stored, the switch shows checked and the lock service is started.
        type(d, R.id.edt_dialog_create_pass_reenter, "1234");
        d.findViewById(R.id.btn_dialog_create_pass__ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Create passwords success!.", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        assertEquals("1234", AppPreferences.getNewPass(app));
        assertEquals("cat", AppPreferences.getTextHint(app));
        assertTrue(sw(R.id.sw_activity_lock_screen__set_pass).isChecked());
        assertEquals(LockScreenServices.class.getName(), startedService());

        // Reopening the settings keeps the password and shows it on.
        open();
        assertTrue(sw(R.id.sw_activity_lock_screen__set_pass).isChecked());
        // The latest dialog is the one closed earlier, so building a new instance shows no create
        // dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1234", AppPreferences.getNewPass(app));

        // Turning the switch off while a password is set removes the password, leaving the empty
        // string.
        click(R.id.sw_activity_lock_screen__set_pass);
        assertEquals("This password has remove!", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPreferences.getNewPass(app));
    }

    @Test
    public void changePasswordNeedsTheCurrentOne() {
        AppPreferences.setStateSwitchOff(app, true);
        open();
        // With no password stored, the change row only shows a toast and opens no
        // ChangePasswordDialog.
        click(R.id.lnl_activity_lock_screen__change_pass);
        assertEquals("Chưa có mật khẩu đâu =))", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ChangePasswordDialog);

        // After seeding the password-switch flag and the password and opening again, the change
        // row opens ChangePasswordDialog.
        AppPreferences.setPassSwitchOff(app, true);
        AppPreferences.setNewPass(app, "1234");
        open();
        click(R.id.lnl_activity_lock_screen__change_pass);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ChangePasswordDialog);
        // A wrong current password shows the failure toast and keeps the dialog open; the right
        // one closes it and opens the create dialog for the new entries.
        type(d, R.id.edt_dialog_change_pass__current, "9999");
        d.findViewById(R.id.btn_dialog_change_pass__next).performClick();
        assertEquals(app.getString(R.string.current_pass_fail_first), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        type(d, R.id.edt_dialog_change_pass__current, "1234");
        d.findViewById(R.id.btn_dialog_change_pass__next).performClick();
        assertFalse(d.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LockWallpaperDialog);
    }

    @Test
    public void hintChangesOnlyToANewNonEmptyText() {
        AppPreferences.setTextHint(app, "cat");
        open();
        click(R.id.lnl_activity_lock_screen__change_hint);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ChangeHintDialog);
        EditText name = d.findViewById(R.id.edt_dialog_change_hint__name);
        // The dialog starts filled with the stored hint.
        assertEquals("cat", name.getText().toString());
        // Each press is checked by its toast. The unchanged hint gets the toast_file_exists_first
        // text, and a hint of two spaces gets hint_empty_first, so blanks count as empty. Only
        // "dog" is stored and closes the dialog.
        d.findViewById(R.id.edt_dialog_change_hint__rename).performClick();
        assertEquals(app.getString(R.string.toast_file_exists_first), ShadowToast.getTextOfLatestToast());
        name.setText("  ");
        d.findViewById(R.id.edt_dialog_change_hint__rename).performClick();
        assertEquals(app.getString(R.string.hint_empty_first), ShadowToast.getTextOfLatestToast());
        name.setText("dog");
        d.findViewById(R.id.edt_dialog_change_hint__rename).performClick();
        assertEquals(app.getString(R.string.change_hint_success_first), ShadowToast.getTextOfLatestToast());
        assertEquals("dog", AppPreferences.getTextHint(app));
        assertFalse(d.isShowing());
    }

    @Test
    public void soundAndVibrateSwitchesAreStoredAndShownAgain() {
        open();
        // Turning the vibrate switch on vibrates once for 300 ms. Both flags are stored and a new
        // instance shows them checked, and two more taps clear them.
        click(R.id.sw_activity_lock_screen__sound);
        click(R.id.sw_activity_lock_screen__vibrator);
        assertTrue(AppPreferences.isSoundLockEnabled(app));
        assertTrue(AppPreferences.isVibratorEnabled(app));
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        open();
        assertTrue(sw(R.id.sw_activity_lock_screen__sound).isChecked());
        assertTrue(sw(R.id.sw_activity_lock_screen__vibrator).isChecked());
        click(R.id.sw_activity_lock_screen__sound);
        click(R.id.sw_activity_lock_screen__vibrator);
        assertFalse(AppPreferences.isSoundLockEnabled(app));
        assertFalse(AppPreferences.isVibratorEnabled(app));
    }

    /**
     * Native graphics let the PNG really be written and decoded, so the ImageView can get a
     * drawable from the picked file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedLockWallpaperShowsOnTheLockAndPreviewOpens() throws Exception {
        TestApps.install();
        // The main activity and the lock service are built first, with the lock on, so the lock's
        // window holding the background ImageView is added to the window manager.
        Robolectric.buildActivity(MainActivities.class).setup();
        AppPreferences.setStateSwitchOff(app, true);
        Robolectric.buildService(LockScreenServices.class).create();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ImageView background = null;
        // Searches every window added through the window manager for the background view;
        // background stays null if none holds it, and the calls after that then fail.
        for (View v : wm.getViews()) if (v.findViewById(R.id.imv_main_activity__background) != null) background = v.findViewById(R.id.imv_main_activity__background);
        File png = new File(Environment.getExternalStorageDirectory(), "lock.png");
        // A 4×4 PNG in external storage is the file the pick result points to.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        open();
        click(R.id.lnl_activity_lock_screen__change_wallpaper);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof BackgroundChoiceDialog);
        // The picture option of BackgroundChoiceDialog starts a gallery pick over external images.
        d.findViewById(R.id.lnl_custom__background__picture).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Clearing the drawable first means any drawable present afterwards must come from
        // handling the pick result, which also stores the file URI as the background.
        background.setImageDrawable(null);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(Uri.fromFile(png).toString(), AppPreferences.getBackgroundDefault(app));
        assertNotNull(background.getDrawable());

        // The preview row adds a LockPreviewView to the window manager; a single ACTION_MOVE at y
        // = 600 on its inner layout detaches it once the looper runs.
        click(R.id.lnl_activity_lock_screen__preview);
        LockPreviewView preview = null;
        for (View v : wm.getViews()) if (v instanceof LockPreviewView) preview = (LockPreviewView) v;
        assertTrue(preview.isAttachedToWindow());
        preview.findViewById(R.id.lnl_partial_preview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.isAttachedToWindow());
    }
}
