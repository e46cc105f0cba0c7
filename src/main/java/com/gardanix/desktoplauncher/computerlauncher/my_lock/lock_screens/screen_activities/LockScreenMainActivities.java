/*
 * Settings screen for the lock screen feature, built on AppPreferences flags and the
 * LockScreenServices service. initViews shows the stored values on the switches, and attaches the
 * listeners only after that. Switch changes go to onCheckedChanged, which writes the flags and
 * starts, stops or restarts the service. Row clicks go to onClick, which opens dialogs or a
 * preview drawn in an overlay window. Overlay permission is requested with request code 1000, and
 * image picks use 4 and 5; onActivityResult enables the lock on a 1000 result and routes picked
 * images to a dialog or to stored preferences plus an EventBus post.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.screen_activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.suke.widget.SwitchButton;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.dialogs.BackgroundChoiceDialog;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.dialogs.ChangeHintDialog;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.dialogs.ChangePasswordDialog;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.dialogs.LockWallpaperDialog;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_services.LockScreenServices;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.view_patials.LockPreviewView;
import com.gardanix.desktoplauncher.computerlauncher.my_model.events.PrefItem;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Also serves as the BackgroundChoiceDialog listener, so background choices made in that dialog
 * come back to onDefaultChosen, onHomeScreenChosen or onPictureChosen.
 */
public class LockScreenMainActivities extends AppCompatActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener, BackgroundChoiceDialog.BackgroundChoiceListener {
    private static final String TAG = LockScreenMainActivities.class.getCanonicalName();

    private LockScreenMainActivities instance;
    private LinearLayout mainLayout, setPassLayout, changeWallpaperLayout;
    private SwitchButton lockSwitch;
    private View setPassView;
    private SwitchButton setPassSwitch;
    private SwitchButton soundSwitch, vibratorSwitch;
    private Vibrator vibrator;
    /**
     * Last image Uri returned for request 4. A cancelled pick leaves it unchanged, so the previous
     * Uri, or null if there was none, is passed to the dialog again.
     */
    private Uri selectedImageUri;
    /**
     * Created only when the password switch is turned on while the lock is enabled, and null until
     * then. The request-4 result uses it only if it is set.
     */
    private LockWallpaperDialog lockWallpaperDialog;


    // Probes overlay access by actually adding and removing an empty overlay view.
    public static boolean canDrawOverlay(Context context) {
        try {
            WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (mgr == null) return false; //getSystemService might return null
            View viewToAdd = new View(context);
            final WindowManager.LayoutParams params;
            // API 26 and up need TYPE_APPLICATION_OVERLAY for overlay windows; older releases use
            // TYPE_SYSTEM_ALERT. A 0 by 0 view that can't be focused or touched keeps the probe
            // invisible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(
                        0, 0,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSPARENT
                );
            } else {
                params = new WindowManager.LayoutParams(
                        0, 0,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSPARENT
                );
            }

            viewToAdd.setLayoutParams(params);
            // Adding a window of a type the app may not use throws, and the catch below turns that
            // into false. Removing the view right away means a successful probe leaves nothing on
            // screen.
            mgr.addView(viewToAdd, params);
            mgr.removeView(viewToAdd);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_first);
        instance = this;
        // Used only by the vibrator switch to give a short sample vibration.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        initViews();
    }

    private void initViews() {
        LinearLayout rootLayout = findViewById(R.id.lnl_lock_screen__root);
        mainLayout = findViewById(R.id.lnl_activity_main__layout);
        LinearLayout previewLayout = findViewById(R.id.lnl_activity_lock_screen__preview);
        LinearLayout lockScreenLayout = findViewById(R.id.lnl_activity_main__lock_screen);
        lockSwitch = findViewById(R.id.sw_activity_lock_screen__lock_screen);
        setPassLayout = findViewById(R.id.lnl_activity_lock_screen__set_pass);
        setPassView = findViewById(R.id.view_set_pass);
        setPassSwitch = findViewById(R.id.sw_activity_lock_screen__set_pass);
        LinearLayout changePassLayout = findViewById(R.id.lnl_activity_lock_screen__change_pass);
        LinearLayout changeHintLayout = findViewById(R.id.lnl_activity_lock_screen__change_hint);
        LinearLayout soundLayout = findViewById(R.id.lnl_activity_lock_screen__sound);
        changeWallpaperLayout = findViewById(R.id.lnl_activity_lock_screen__change_wallpaper);
        soundSwitch = findViewById(R.id.sw_activity_lock_screen__sound);
        LinearLayout vibratorLayout = findViewById(R.id.lnl_activity_lock_screen__vibrator);
        vibratorSwitch = findViewById(R.id.sw_activity_lock_screen__vibrator);

        changeWallpaperLayout.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        lockScreenLayout.setOnClickListener(this);
        setPassLayout.setOnClickListener(this);
        changePassLayout.setOnClickListener(this);
        changeHintLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        vibratorLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        // Despite its name, isStateSwitchOff returning true means the lock is enabled:
        // onCheckedChanged stores true when the lock switch is turned on.
        lockSwitch.setChecked(AppPreferences.isStateSwitchOff(this));

        setPassSwitch.setChecked(AppPreferences.isPassSwitchOff(this));

        // The password row and its divider are shown only while the lock is enabled, the same rule
        // onCheckedChanged applies when the lock switch changes.
        if (AppPreferences.isStateSwitchOff(this) == true) {
            setPassLayout.setVisibility(View.VISIBLE);
            setPassView.setVisibility(View.VISIBLE);
        } else {
            setPassLayout.setVisibility(View.GONE);
            setPassView.setVisibility(View.GONE);
        }

        // This overrides the setChecked above: on first display the switch follows whether a
        // password is stored, not the enabled flag.
        if (AppPreferences.getNewPass(this).equals("")) {
            setPassSwitch.setChecked(false);
        } else {
            setPassSwitch.setChecked(true);
        }

        // Sound and vibration switches show their stored flags directly, with no other condition.
        vibratorSwitch.setChecked(AppPreferences.isVibratorEnabled(this));
        soundSwitch.setChecked(AppPreferences.isSoundLockEnabled(this));

        // Attached after the switches show the stored state, so showing it changes nothing.
        lockSwitch.setOnCheckedChangeListener(this);
        setPassSwitch.setOnCheckedChangeListener(this);
        soundSwitch.setOnCheckedChangeListener(this);
        vibratorSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        Log.e(TAG, "onResume: 1 = " + AppPreferences.isPassSwitchOff(this));
        // Every time the activity comes back, the password switch is synced again from the stored
        // password flag. This replaces the password-stored check done in initViews on first
        // display.
        if (AppPreferences.isPassSwitchOff(this)) {
            setPassSwitch.setChecked(true);
        } else {
            setPassSwitch.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The lock screen, set password, sound and vibrator rows have click listeners but no case,
        // so they fall to default and a click on them does nothing here. A tap on the root layout
        // outside the rows closes the screen.
        switch (v.getId()) {
            case R.id.lnl_lock_screen__root:
                finish();
                break;

            case R.id.lnl_activity_lock_screen__preview:
                // Below API 23 the preview does nothing. Without overlay permission it opens the
                // permission settings with code 1000, and on return onActivityResult may enable
                // the lock rather than show the preview.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(LockScreenMainActivities.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        try {
                            startActivityForResult(intent, 1000);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showLockPreview();
                    }
                }
                break;

            case R.id.lnl_activity_lock_screen__change_pass:
                // An empty stored password means none is set. The same check is used in initViews
                // and when the password switch is turned off.
                if (!AppPreferences.getNewPass(this).equals("")) {
                    showChangePasswordDialog();
                } else {
                    ToastHelper.showToast(this, "Chưa có mật khẩu đâu =))");
                }
                break;

            case R.id.lnl_activity_lock_screen__change_hint:
                showChangeHintDialog();
                break;

            case R.id.lnl_activity_lock_screen__change_wallpaper:
                // The listener is attached after show(). Choices in the dialog arrive at
                // onDefaultChosen, onHomeScreenChosen or onPictureChosen.
                BackgroundChoiceDialog backgroundDialog = new BackgroundChoiceDialog(this);
                backgroundDialog.show();
                backgroundDialog.setListener(this);
                break;

            default:
                break;

        }
    }

    private void showChangePasswordDialog() {
        new ChangePasswordDialog(LockScreenMainActivities.this).show();
    }

    private void showChangeHintDialog() {
        new ChangeHintDialog(LockScreenMainActivities.this).show();
    }

    private void showLockPreview() {
        // The preview receives mainLayout and adds itself to the window, which needs the overlay
        // permission checked in onClick.
        new LockPreviewView(LockScreenMainActivities.this, mainLayout).addToWindow();
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        Intent serviceIntent;
        // The changed switch is found by identity against the four switch fields. Each branch
        // writes its own AppPreferences flag.
        if (view == lockSwitch) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without overlay permission turning the lock on writes no preference and only
                // opens the settings screen. The lock is enabled later from the 1000 result.
                if (isChecked && !Settings.canDrawOverlays(LockScreenMainActivities.this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    try {
                        startActivityForResult(intent, 1000);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Turning on shows the password row, stores the enabled flag and starts the
                    // service. Turning off stores false, stops the service and hides the row
                    // again.
                    if (isChecked == true) {
                        setPassLayout.setVisibility(View.VISIBLE);
                        setPassView.setVisibility(View.VISIBLE);
                        AppPreferences.setStateSwitchOff(this, true);
                        serviceIntent = new Intent(LockScreenMainActivities.this, LockScreenServices.class);
                        startService(serviceIntent);
                    } else {
                        AppPreferences.setStateSwitchOff(this, false);
                        serviceIntent = new Intent(LockScreenMainActivities.this, LockScreenServices.class);
                        stopService(serviceIntent);
                        lockSwitch.setChecked(false);
                        setPassLayout.setVisibility(View.GONE);
                        setPassView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Below API 23 no overlay permission check is made, so the switch acts on the lock
                // at once.
                if (isChecked == true) {
                    setPassLayout.setVisibility(View.VISIBLE);
                    setPassView.setVisibility(View.VISIBLE);
                    AppPreferences.setStateSwitchOff(this, true);
                    serviceIntent = new Intent(LockScreenMainActivities.this, LockScreenServices.class);
                    startService(serviceIntent);
                } else {
                    AppPreferences.setStateSwitchOff(this, false);
                    serviceIntent = new Intent(LockScreenMainActivities.this, LockScreenServices.class);
                    stopService(serviceIntent);
                    lockSwitch.setChecked(false);
                    setPassLayout.setVisibility(View.GONE);
                    setPassView.setVisibility(View.GONE);
                }
            }

        } else if (view == setPassSwitch) {
            // While the lock is disabled, turning the password switch on clears the password flag
            // and the stored password and shows a toast. The switch itself is not turned back
            // here; onResume syncs it from the flag later. Turning it off in this state does
            // nothing.
            if (AppPreferences.isStateSwitchOff(this) == false) {
                if (isChecked) {
                    AppPreferences.setPassSwitchOff(this, false);
                    AppPreferences.setNewPass(this, "");
                    ToastHelper.showToast(this, "Bạn cần phải enable lock screen!");
                }
            } else {
                // The service is stopped before the password settings change and started again
                // below, after the new values are written.
                LockScreenServices lockScreenServices = LockScreenServices.getInstance();
                lockScreenServices.stopSelf();
                // The flag is stored as true before the dialog opens. The dismiss listener then
                // sets the switch from whatever flag value is stored when the dialog closes.
                if (isChecked) {
                    AppPreferences.setPassSwitchOff(this, true);
                    lockWallpaperDialog = new LockWallpaperDialog(this);
                    lockWallpaperDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (AppPreferences.isPassSwitchOff(LockScreenMainActivities.this)) {
                                setPassSwitch.setChecked(true);
                            } else {
                                setPassSwitch.setChecked(false);
                            }
                        }
                    });
                    lockWallpaperDialog.show();
                } else {
                    // The toast appears only if a password actually existed. Both the flag and the
                    // password are cleared either way.
                    if (!AppPreferences.getNewPass(this).equals("")) {
                        ToastHelper.showToast(this, "This password has remove!");
                    }
                    AppPreferences.setPassSwitchOff(this, false);
                    AppPreferences.setNewPass(this, "");
                }
                // Runs in both the on and off branches, so the service is restarted after the new
                // password settings are written.
                serviceIntent = new Intent(LockScreenMainActivities.this, LockScreenServices.class);
                startService(serviceIntent);
            }
        } else if (view == soundSwitch) {
            if (isChecked == true) {
                AppPreferences.setSoundLockEnabled(this, true);
                // Plays the lock sound once as a sample. MediaPlayer.create returns null when the
                // resource can't be prepared, and the player releases itself when playback
                // completes.
                MediaPlayer mp = MediaPlayer.create(LockScreenMainActivities.this, R.raw.sound_lock);
                if (mp != null) {
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
            } else {
                AppPreferences.setSoundLockEnabled(this, false);
            }
        } else if (view == vibratorSwitch) {
            if (isChecked == true) {
                AppPreferences.setVibratorEnabled(this, true);
                // A 300 ms vibration as feedback that vibration is now on.
                vibrator.vibrate(300);
            } else {
                AppPreferences.setVibratorEnabled(this, false);
            }
        }
    }

    @Override
    public void onDefaultChosen() {
        // Receivers tell events apart only by this string, so senders and receivers must use
        // exactly the same text.
        EventBus.getDefault().post(new PrefItem("SEND_DEFAULT_FROM_MAIN_TO_VIEW"));
    }

    @Override
    public void onHomeScreenChosen() {
        EventBus.getDefault().post(new PrefItem("SEND_HOMESCREEN_FROM_MAIN_TO_VIEW"));
    }

    /**
     * Request code 4 routes the picked image to lockWallpaperDialog in onActivityResult. Failures
     * to start the picker are only logged.
     */
    public void pickLockImage() {
        Intent selectIntent;
        try {
            selectIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(selectIntent, 4);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onPictureChosen() {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 5 stores the picked image as the default background in
            // onActivityResult.
            startActivityForResult(intent, 5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A code-1 result with RESULT_OK syncs the password switch from the stored flag, as
        // onResume does.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (AppPreferences.isPassSwitchOff(this)) {
                setPassSwitch.setChecked(true);
            } else {
                setPassSwitch.setChecked(false);
            }
        }

        // Below API 23 only the overlay result (1000) is not handled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && requestCode == 1000) {
            return;
        }
        // On Android 8.0 the overlay access is checked directly instead of relying on the result code
        if (requestCode == 1000 && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (canDrawOverlay(LockScreenMainActivities.this)) {
                AppPreferences.setStateSwitchOff(this, true);
                startService(new Intent(LockScreenMainActivities.this, LockScreenServices.class));
            }
        }
        // On other API 23+ versions the lock is enabled only when the settings screen returns
        // RESULT_OK. On 8.0 both this block and the one above can run, writing the flag and
        // calling startService twice. The lock switch is not updated here.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            AppPreferences.setStateSwitchOff(this, true);
            startService(new Intent(LockScreenMainActivities.this, LockScreenServices.class));
        }
        switch (requestCode) {
            case 4:
                // Both null checks keep a cancelled or empty pick from replacing the stored Uri.
                if (data != null) {
                    if (data.getData() != null) {
                        selectedImageUri = data.getData();
                    }
                }
                if (lockWallpaperDialog != null) {
                    lockWallpaperDialog.setProfileImage(selectedImageUri);
                }
                break;

            case 5:
                if (data != null && data.getData() != null) {
                    Uri selectedImage = data.getData();
                    // The Uri is stored as a string before the event is posted, so a receiver can
                    // read the new background from preferences.
                    AppPreferences.setBackgroundDefault(this, selectedImage.toString());
                    EventBus.getDefault().post(new PrefItem("SEND_PICK_A_PICTURE_FROM_MAIN_TO_VIEW"));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The lifecycle overrides only log their calls at error level, to trace the order of lifecycle
     * events while the settings are used.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: ");
    }
}
