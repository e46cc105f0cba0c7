/*
 * Lazily starts one MockWebServer per sandbox and publishes its URL in the launcher.server
 * property on every get. Tests queue answers, then call await, which pumps the main looper until
 * the app's callback completes the future. Fresh.reset calls reset between tests to drop leftover
 * answers and requests.
 */
package com.gardanix.desktoplauncher.computerlauncher;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

/**
 * A MockWebServer on 127.0.0.1, one per Robolectric sandbox; the launcher.server setting (a JVM-wide
 * property) points the app's base URLs at the server of the sandbox that last asked for it.
 */
public final class TestServer {
    private static MockWebServer server;

    private TestServer() {
    }

    /**
     * This is synchronized so two callers cannot both see null and start two servers.
     */
    public static synchronized MockWebServer get() throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(failFastQueue());
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        }
        // The property is set on every call, not only at start. It is JVM-wide, and another
        // sandbox may have pointed it at its own server.
        System.setProperty("launcher.server", server.url("/").toString());
        return server;
    }

    /** Waits up to 10 s for an answer that the app's callbacks deliver on the main looper. */
    public static Object await(CompletableFuture<Object> result) throws InterruptedException {
        // The wait is 500 steps of 20 ms, a 10 s limit. Each step idles the main looper so
        // callbacks posted to it can complete the future.
        for (int i = 0; i < 500 && !result.isDone(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // getNow(null) returns null when no answer came within the limit.
        return result.getNow(null);
    }

    /**
     * A request no test queued an answer for (e.g. the home screen's weather at start) gets a 404
     * at once instead of waiting and taking the answer a later test queues.
     */
    private static QueueDispatcher failFastQueue() {
        QueueDispatcher queue = new QueueDispatcher();
        queue.setFailFast(true);
        return queue;
    }

    /** Drops the answers and requests that earlier tests left. */
    static synchronized void reset() throws InterruptedException {
        if (server == null) return;
        // A new dispatcher replaces the old queue, which drops every answer still queued.
        server.setDispatcher(failFastQueue());
        // takeRequest with a 0 ms timeout returns null once no recorded request is left, so this
        // loop empties the request log.
        while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
        }
    }
}
