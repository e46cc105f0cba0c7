// Stand-in for the Android EventBus AAR's main-thread poster: delivers ThreadMode.MAIN events on the main looper.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

public class MainLooperPoster implements Poster {
    private final EventBus eventBus;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainLooperPoster(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        // One message per event; EventBus's HandlerPoster drains a queue.
        handler.post(() -> eventBus.invokeSubscriber(subscription, event));
    }
}
