// Stand-in for the Android half of EventBus (org.greenrobot:eventbus, an AAR, not served here): the JVM
// flavour finds this class when android.os.Looper is present and takes its logger and main-thread support.
package org.greenrobot.eventbus.android;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainLooperPoster;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.Poster;

public class AndroidComponentsImpl extends AndroidComponents {
    public AndroidComponentsImpl() {
        // Logs through java.util.logging, where the library's Android build logs to
        // android.util.Log.
        super(new Logger.JavaLogger("EventBus"), new MainThreadSupport() {
            @Override
            public boolean isMainThread() {
                return Looper.getMainLooper() == Looper.myLooper();
            }

            @Override
            public Poster createPoster(EventBus eventBus) {
                return new MainLooperPoster(eventBus);
            }
        });
    }
}
