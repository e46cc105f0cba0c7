/*
 * Reacts to each content change by re-reading the music stream volume. It then asks the main
 * activity to show the matching taskbar volume icon.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.activities.my_screens.screen_ui.MainActivities;

public class VolumeObserver extends ContentObserver {
    public static final String TAG = VolumeObserver.class.getName();
    private Context context;
    private int volume;

    public VolumeObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Seeds volume at construction. If the audio service is missing, volume stays 0.
        if (audioManager != null) volume= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // If the audio service is missing, the last volume that was read is kept.
        if(audioManager!=null) volume= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int imageResource= 0;
        // The buckets are 0, 1 to 5, 6 to 10 and 11 to 15, so a volume of 7 picks
        // ic_taskbar_volume_10. Any other value leaves imageResource at 0.
        if(volume==0){
            imageResource = R.drawable.ic_taskbar_volume_0;
        }else if(volume>0&&volume<=5){
            imageResource = R.drawable.ic_taskbar_volume_5;
        }else if(volume>5&&volume<=10){
            imageResource = R.drawable.ic_taskbar_volume_10;
        }else if(volume>10&&volume<=15){
            imageResource = R.drawable.ic_taskbar_volume_15;
        }
        MainActivities.getInstance().setVolumeIcon(imageResource);
    }
}
