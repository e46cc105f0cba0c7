/*
 * A volume panel whose seek bar drives the music stream as a 0–100 percentage. The constructor
 * inflates the layout, and initViews tints the bar with the theme colour and calls initVolume.
 * initVolume loads the current level and installs the seek-bar listener, which writes changes back
 * to AudioManager and reports them to MainActivities. While the panel has focus, dispatchKeyEvent
 * turns the hardware volume keys into stream adjustments and moves the bar. toggle and hide attach
 * the panel to the container or detach it, and expanded records which of the two happened last.
 */
package com.gardanix.desktoplauncher.computerlauncher.customviews.view_partials;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;
import com.gardanix.desktoplauncher.computerlauncher.customviews.view_fonts.TextViewRbLights;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.AppPreferences;

public class VolumePopup extends LinearLayout {

    private AudioManager audioManager;
    private SeekBar volumeSeekBar;
    private ImageView volumeIcon;
    private LinearLayout speaker;
    private TextViewRbLights volumeText;
    private ViewGroup container;
    public boolean expanded;

    /**
     * Progress layer of the seek bar's LayerDrawable, kept so that setColor can retint it without
     * looking it up again.
     */
    private Drawable progressDrawable;

    public VolumePopup(Context context, ViewGroup container) {
        super(context);
        this.container = container;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // An inflation failure is only logged, and initViews still runs and looks up the ids
            // from this layout.
            try {
                inflater.inflate(R.layout.partial_taskbar_volume_1_first, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initViews();

        // Hides the panel when Back is released and reports every key as handled. Volume keys
        // never reach this listener, because dispatchKeyEvent returns before calling super for
        // them.
        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            hide();
                            break;
                    }
                }
                return true;
            }

        });
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        return super.onKeyDown(keycode, e);
    }

    /**
     * Volume up and volume down each act on release: they move STREAM_MUSIC one step with the
     * system volume UI shown, then turn the new index into a truncated percentage. For example,
     * index 7 of 15 gives 46.67, which is cast to 46. Setting the progress fires
     * onProgressChanged, which writes the level back to the stream. Both the press and the release
     * of these keys are consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        final int action = e.getAction();
        final int keyCode = e.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_UP) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    int volumeLevel = (int) (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100);
                    volumeSeekBar.setProgress(volumeLevel);
                    volumeText.setText(String.valueOf(volumeLevel));
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_UP) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

                    int volumeLevel = (int) (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100);
                    volumeSeekBar.setProgress(volumeLevel);
                    volumeText.setText(String.valueOf(volumeLevel));
                }
                return true;
            default:
                return super.dispatchKeyEvent(e);
        }
    }

    @Override
    public boolean onKeyUp(int keycode, KeyEvent e) {
        return super.onKeyDown(keycode, e);
    }

    /**
     * The cast requires the seek bar's progress drawable to be a LayerDrawable with an
     * android.R.id.progress layer. The colour from AppPreferences.getDefaultColor must be a string
     * Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
     */
    private void initViews() {
        volumeIcon = findViewById(R.id.iv_partial_task_bar__volume);
        speaker = findViewById(R.id.lnl_partial_taskbar__speaker);
        volumeSeekBar = findViewById(R.id.pgb_patial_taskbar__volume);
        volumeText = findViewById(R.id.txv_patial_taskbar__volume);
        this.requestFocus();
        this.setFocusableInTouchMode(true);
        progressDrawable = ((LayerDrawable) volumeSeekBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        progressDrawable.setColorFilter(Color.parseColor(AppPreferences.getDefaultColor(VolumePopup.this.getContext())), PorterDuff.Mode.SRC_IN);
        volumeSeekBar.getThumb().setColorFilter(Color.parseColor(AppPreferences.getDefaultColor(VolumePopup.this.getContext())), PorterDuff.Mode.SRC_IN);

        // An empty listener makes the speaker row clickable, so taps on it are consumed there
        // instead of reaching views behind it.
        this.speaker.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        initVolume();
    }

    /**
     * The percentage is rounded here but truncated in dispatchKeyEvent, so index 7 of 15 shows 47
     * on open and 46 after a key press. The icon uses the raw index buckets (0, 1–5, 6–10, 11–15).
     * The first setProgress runs before the listener is attached, so loading the level does not
     * write it back. The listener sits outside the try, so it is installed even if reading the
     * volume fails.
     */
    private void initVolume() {
        try {
            audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);

            volumeSeekBar.setMax(100);
            float current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float percent = current / max * 100;
            volumeSeekBar.setProgress(Math.round(percent));
            volumeText.setText(String.valueOf(Math.round(percent)));
            int volume = 0;
            if (audioManager != null) {
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            if (volume == 0)
                volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_0);
            else if (volume > 0 && volume <= 5)
                volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_5);
            else if (volume > 5 && volume <= 10)
                volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_10);
            else if (volume > 10 && volume <= 15)
                volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_15);
        } catch (Exception e) {
            e.printStackTrace();
        }

        volumeSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // fromUser is not checked, so programmatic setProgress calls also reach
                        // here. Progress 46 with a max of 15 rounds 6.9 to 7, so a key's
                        // truncated percentage writes back the index it came from.
                        float proportion = progress / 100f;
                        try {
                            float maxVolume = audioManager
                                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            // Turns the percentage back into a stream index: 50 with a maximum of
                            // 15 gives 7.5, which rounds to 8. Flag 0 sets the volume without
                            // showing the system UI.
                            int volume = Math.round(proportion * maxVolume);
                            audioManager
                                    .setStreamVolume(AudioManager.STREAM_MUSIC,
                                            volume, 0);
                            volumeSeekBar.setProgress(progress);
                            volumeText.setText(String.valueOf(progress));
                            // If this call throws, the exception is only logged, and the stream
                            // volume has already been set by then.
                            MainActivities.getInstance().setVolumeLevel(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opening clears any running animation on the container, starts a slide-up on it and, when
     * that ends, empties the container with removeAllViews before adding this popup, leaving the
     * popup as the container's only child. Focus is requested so that dispatchKeyEvent gets the
     * volume keys. Closing removes the popup at once, with no animation.
     */
    public void toggle() {
        if (!expanded) {
            container.clearAnimation();

            Animation slideUp = AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_start_down_to_up_1);
            container.setAnimation(slideUp);
            slideUp.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (VolumePopup.this.container != null)
                        VolumePopup.this.container.removeAllViews();
                    container.addView(VolumePopup.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

            });
            slideUp.start();
            expanded = true;
            this.setFocusableInTouchMode(true);
            this.requestFocus();
        } else {
            container.removeView(this);
            expanded = false;
        }
    }

    /**
     * Same 0–100 buckets as TaskbarPopup.setVolumeIcon: 25 gives volume_5, 26 gives volume_10, and
     * values outside 0–100 leave the icon unchanged.
     */
    public void setVolumeIcon(int volume) {
        if (volume == 0)
            volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_0);
        else if (volume > 0 && volume <= 25)
            volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_5);
        else if (volume > 25 && volume <= 75)
            volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_10);
        else if (volume > 75 && volume <= 100)
            volumeIcon.setImageResource(R.drawable.ic_taskbar_volume_15);
    }

    /**
     * Retints the progress layer and the thumb. If the string can't be parsed, Color.parseColor
     * throws IllegalArgumentException before either tint changes.
     */
    public void setColor(String color) {
        progressDrawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        volumeSeekBar.getThumb().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Detaches at once with no animation; if the popup is not a child of container, removeView
     * does nothing, and expanded is still cleared.
     */
    public void hide() {
        container.removeView(this);
        expanded = false;
    }

}
