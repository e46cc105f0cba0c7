/*
 * Shows a password page with a profile avatar, a masked input and an enter button. A correct
 * entry, compared with the stored password after trimming, hides the input, shows a loading layout
 * for about a second and then calls LockScreenServices.hideLock. A wrong entry vibrates if enabled
 * and swaps the input for an incorrect-password layout, whose OK button brings the input back with
 * the stored hint. The keyboard's done or enter action goes through the same enter click.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.view_patials;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.Circle;
import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_services.LockScreenServices;
import com.gardanix.desktoplauncher.computerlauncher.my_lock.lock_views.masking.PasswordMaskTransformation;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.KeyboardUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class PasswordPartial extends RelativeLayout implements View.OnClickListener{

  public static final String CLASS_NAME = PasswordPartial.class.getName();

  private CircleImageView avatar;
  private LinearLayout passContainer, incorrectLayout, loadingLayout;
  private EditText passInput;
  private ImageView enterButton;
  private Vibrator vibrator;
  private TextViewRbLights hintText;

  public PasswordPartial(Context context) {
    super(context);
    setUpViews(context);
  }

  private void setUpViews(Context context){
    // Inflates into this view, so the findViewById calls below search its inflated children.
    LayoutInflater.from(context).inflate(R.layout.partial_lock_pass_screen_first, this);
    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    avatar = findViewById(R.id.imv_partial_lock_pass_screen__profile);
    passContainer = findViewById(R.id.lnl_partial_lock_pass_screen__pass);
    passInput = findViewById(R.id.edt_partial_lock_pass_screen__pass);
    enterButton = findViewById(R.id.imv_partial_lock_pass_screen__enter);
    hintText = findViewById(R.id.txv_partial_lock_pass_screen__pass_hint);
    incorrectLayout = findViewById(R.id.lnl_partial_lock_pass_screen__incorrect);
    Button okBtn = findViewById(R.id.btn_partial_lock_pass_screen__ok);
    ProgressBar progressBar = findViewById(R.id.pgb_lock_loading);
    loadingLayout = findViewById(R.id.lnl_partial_lock_pass_screen__loading);
    progressBar.setIndeterminateDrawable(new Circle());


    enterButton.setOnClickListener(this);
    okBtn.setOnClickListener(this);
    // The avatar is replaced only when a profile URI is stored.
    if (!(AppPreferences.getProfileDefault(getContext()).equals(""))){
      Glide.with(getContext())
          .load(Uri.parse(AppPreferences.getProfileDefault(getContext())))
          .into(avatar);
    }
    passInput.setTransformationMethod(new PasswordMaskTransformation());

    passInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // A hardware enter key or the IME done action clicks enter; returning false leaves the
        // editor's default handling in place.
        if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
          enterButton.performClick();
        }
        return false;
      }
    });
  }

  @Override
  public void onClick(View v){
    switch (v.getId()){
      // Back from the incorrect layout: shows the input and the hint after the localized label,
      // clears the field and reopens the keyboard.
      case R.id.btn_partial_lock_pass_screen__ok:
        incorrectLayout.setVisibility(GONE);
        passContainer.setVisibility(VISIBLE);
        hintText.setText(getResources().getString(R.string.password_hint_first)
            .concat(": ").concat(AppPreferences.getTextHint(getContext())));
        hintText.setVisibility(VISIBLE);
        KeyboardUtils.showKeyboard(passInput);
        passInput.setText("");
        passInput.requestFocus();
        break;
      case R.id.imv_partial_lock_pass_screen__enter:
        String userPass = AppPreferences.getNewPass(getContext());
        // Only the typed text is trimmed; for example, typing " 1234 " matches a stored "1234".
        if (passInput.getText().toString().trim().equals(userPass)){
          KeyboardUtils.hideKeyboard(passInput);
          passContainer.setVisibility(GONE);
          loadingLayout.setVisibility(View.VISIBLE);
          // A single one-second timer whose onTick does nothing; onFinish removes the loading
          // layout, unlocks and restores the input for the next lock.
          new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
              loadingLayout.setVisibility(GONE);
              LockScreenServices.getInstance().hideLock();
              passContainer.setVisibility(VISIBLE);
            }
          }.start();
          // Cleared right away, before the timer finishes.
          passInput.setText("");
          if (AppPreferences.isSoundLockEnabled(getContext())) {
            MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.sound_lock);
            if (mp != null) {
              mp.start();
            }
          }
        }else {
          // Vibrates for 300 ms when enabled, then shows the incorrect layout in place of the
          // input.
          if (AppPreferences.isVibratorEnabled(getContext())){
            vibrator.vibrate(300);
          }
          incorrectLayout.setVisibility(VISIBLE);
          passContainer.setVisibility(GONE);
          KeyboardUtils.hideKeyboard(passInput);
        }
        break;
    }
  }
}
