/*
 * Cycles the phone's ringer mode and supplies the matching icon and label for a quick-settings
 * tile. One instance is built lazily from the first Context given and keeps that Context's
 * AudioManager; Contexts passed on later calls are ignored. toggleRingerMode, getIcon and getLabel
 * each read the current mode from the AudioManager, so they reflect changes made elsewhere too.
 */
package com.gardanix.desktoplauncher.computerlauncher.quicksettings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.theme_utils.IconResolver;

public class VolumeState extends BaseState {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile VolumeState instance;
    private AudioManager audioManager;
    /**
     * System-stream volume captured once at construction; it stays 0 if the audio service lookup
     * returns null.
     */
    private int ringVolume;

    private VolumeState(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        }
    }

    public static VolumeState getInstance(Context context) {
        if (instance == null) {
            synchronized (VolumeState.class) {
                if (instance == null) {
                    instance = new VolumeState(context);
                }
            }
        }
        return instance;
    }

    private int getRingerMode() {
        return audioManager.getRingerMode();
    }

    /**
     * Steps silent to vibrate, vibrate to normal, and normal back to silent. For example, from
     * vibrate the next mode is normal. Any other reported mode is left unchanged.
     */
    public void toggleRingerMode() {
        try {

            switch (getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    break;
                default:
                    //DO NOTHING
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getIcon(Context context) {
        Drawable drawable;
        // Vibrate and any unexpected mode both show the vibrate icon.
        switch (getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                drawable = context.getResources().getDrawable(R.drawable.ic_silent);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                drawable = context.getResources().getDrawable(R.drawable.ic_ring);
                break;
            default:
                drawable = context.getResources().getDrawable(R.drawable.ic_vibrate);
                break;
        }
        return IconResolver.drawableToBitmap(drawable);
    }

    public String getLabel(Context context) {
        // Unlike getIcon, an unknown mode gets an empty label rather than the vibrate one.
        switch (getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                return context.getResources().getString(R.string.silent_first);
            case AudioManager.RINGER_MODE_VIBRATE:
                return context.getResources().getString(R.string.mute_first);
            case AudioManager.RINGER_MODE_NORMAL:
                return context.getResources().getString(R.string.note_volume_first);
            default:
                return "";
        }
    }

}
