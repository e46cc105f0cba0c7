package com.gardanix.desktoplauncher.computerlauncher;

import java.io.IOException;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

/** One MockWebServer on 127.0.0.1 for the whole run; the launcher.server setting points the app's base URLs at it. */
public final class TestServer {
    private static MockWebServer server;

    private TestServer() {
    }

    public static synchronized MockWebServer get() throws IOException {
        if (server == null) {
            server = new MockWebServer();
            // A request no test queued an answer for (e.g. the home screen's weather at start) gets a 404 at once
            // instead of waiting and taking the answer a later test queues.
            ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            System.setProperty("launcher.server", server.url("/").toString());
        }
        return server;
    }
}
