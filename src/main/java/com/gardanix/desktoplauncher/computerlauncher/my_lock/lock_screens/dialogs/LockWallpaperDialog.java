/*
 * Collects a new lock password, its confirmation, a hint and an optional profile image, and stores
 * them through AppPreferences. onCreate binds the views, wires click and editor listeners, then
 * restores any saved profile image. Tapping the image asks the host activity to pick one, and the
 * picked result comes back through setProfileImage, which previews it and remembers the Uri. OK
 * runs savePassword, which validates, writes the values and may restart the lock service; cancel
 * closes the dialog and sets the password switch preference to false. The host context must be a
 * LockScreenMainActivities for image picking to work.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.ButtonRbThins;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_screens.screen_activities.LockScreenMainActivities;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_services.LockScreenServices;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.view_patials.PasswordPartial;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.ToastHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class LockWallpaperDialog extends AppCompatDialog implements View.OnClickListener {
    private TextInputEditText newPassInput;
    private TextInputEditText reenterPassInput;
    private EditText hintInput;
    private ButtonRbThins okButton;
    private ButtonRbThins cancelButton;
    private CircleImageView profileImage;
    private TextViewRbLights changeImageText;
    /**
     * Set only by setProfileImage with a non-null image, and read by savePassword to decide
     * whether a profile image is stored.
     */
    private Uri imageUri;
    /**
     * Used for preferences and toasts, and cast to LockScreenMainActivities when the profile image
     * is tapped.
     */
    private Context context;

    public LockWallpaperDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void init() {

    }

    private void findViews() {
        profileImage = findViewById(R.id.imv_partial_lock_create_pass__profile);

        newPassInput = findViewById(R.id.edt_dialog_create_pass_new);

        reenterPassInput = findViewById(R.id.edt_dialog_create_pass_reenter);


        hintInput = findViewById(R.id.edt_dialog_create_pass_hint);

        okButton = findViewById(R.id.btn_dialog_create_pass__ok);
        cancelButton = findViewById(R.id.btn_dialog_create_pass__cancel);
        profileImage = findViewById(R.id.imv_partial_lock_create_pass__profile);
        changeImageText = findViewById(R.id.txv_dialog_create_pass_change_image);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        newPassInput.setOnClickListener(this);
        reenterPassInput.setOnClickListener(this);
        hintInput.setOnClickListener(this);
        profileImage.setOnClickListener(this);

        newPassInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events or the Done action trigger the check; returning false leaves
                // the editor action unconsumed, so the keyboard's default handling still runs.
                if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                    if (TextUtils.isEmpty(newPassInput.getText().toString()) || TextUtils.isEmpty(newPassInput.getText().toString())) {
                        newPassInput.requestFocus();
                        ToastHelper.showToast(context, context.getResources().getString(R.string.pass_fail_first));

                    }
                }
                return false;

            }
        });
        reenterPassInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // The hint is checked before the passwords and both toasts can appear; since
                    // newPassInput requests focus last, it ends up focused when the passwords are
                    // also empty.
                    if (TextUtils.isEmpty(hintInput.getText().toString())) {
                        hintInput.requestFocus();
                        ToastHelper.showToast(context, context.getResources().getString(R.string.pass_fail_first));

                    }
                    if (TextUtils.isEmpty(newPassInput.getText().toString()) || TextUtils.isEmpty(reenterPassInput.getText().toString())) {
                        newPassInput.requestFocus();
                        ToastHelper.showToast(context, context.getResources().getString(R.string.pass_fail_first));


                    }
                }
                return false;

            }
        });
        hintInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    Log.i(PasswordPartial.CLASS_NAME, "Enter pressed");
                    // Enter on the hint field submits the form by clicking OK, which runs
                    // savePassword through onClick.
                    okButton.performClick();
                }
                return false;

            }
        });

    }

    private void savePassword() {
        // Any empty field aborts the save with the mismatch toast, and nothing is written.
        if (TextUtils.isEmpty(newPassInput.getText().toString()) || TextUtils.isEmpty(reenterPassInput.getText().toString()) || TextUtils.isEmpty(hintInput.getText().toString())) {

            ToastHelper.showToast(context, "The passwords entered don't match. Try again.");
            return;
        }
        String newPass = newPassInput.getText().toString();
        String reenterPass = reenterPassInput.getText().toString();
        String hint = hintInput.getText().toString();

        // Comparison is exact and untrimmed, so "abc" and "abc " count as different.
        if (newPass.equals(reenterPass)) {
            AppPreferences.setNewPass(context, newPass);

            AppPreferences.setTextHint(context, hint);


            Log.e(PasswordPartial.CLASS_NAME, "updateImageProfile:  " + AppPreferences.getProfileDefault(getContext()));
            // The stored profile is cleared and set again only when imageUri is non-null; because
            // onCreate restores a previously saved image into imageUri, an earlier image survives
            // unless none was ever saved.
            AppPreferences.setProfileDefault(context, "");
            if (imageUri != null) {

                // The service restart below runs only when isStateSwitchOff is true: the running
                // instance stops itself and startService creates a fresh one.
                AppPreferences.setProfileDefault(context, imageUri.toString());
                // Restart the lock service so it picks up the new profile image
                if (AppPreferences.isStateSwitchOff(context)) {
                    LockScreenServices.getInstance().stopSelf();
                    Intent serviceIntent = new Intent(context, LockScreenServices.class);
                    context.startService(serviceIntent);
                }

            }
            ToastHelper.showToast(context, "Create passwords success!.");
            dismiss();
        } else {
            ToastHelper.showToast(context, "The passwords entered don't match. Try again.");

        }
    }

    public void setProfileImage(Uri image) {
        if (image != null) {
            Glide.with(context).load(image).into(profileImage);
            changeImageText.setVisibility(View.GONE);
            imageUri = image;
        } else {
            // With a null image the default user icon is shown and the change-image label
            // reappears, but imageUri keeps its previous value.
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.ic_task_bar_start_user))
                    .into(profileImage);

            changeImageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back press goes through the cancel button, so it also clears the password switch.
        cancelButton.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_create_pass__cancel: {
                dismiss();
                // Cancelling also sets the password switch preference to false after closing.
                AppPreferences.setPassSwitchOff(context, false);
            }
            break;
            case R.id.btn_dialog_create_pass__ok: {
                savePassword();
            }
            break;
            // Tapping the image asks the host activity to pick one; the cast throws
            // ClassCastException if the dialog was built with any context other than
            // LockScreenMainActivities.
            case R.id.imv_partial_lock_create_pass__profile: {
                ((LockScreenMainActivities) context).pickLockImage();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_pass_first);
        try {
            this.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViews();
        // Only a non-empty stored profile is restored, so imageUri stays null when nothing was
        // saved.
        if (!AppPreferences.getProfileDefault(getContext()).equals("")) {
            setProfileImage(Uri.parse(AppPreferences.getProfileDefault(context)));
        }
        // Focuses the first password field so typing can begin right away.
        newPassInput.requestFocus();
        this.setCancelable(false);
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);

    }
}
