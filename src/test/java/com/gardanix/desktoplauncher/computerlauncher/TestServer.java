package com.gardanix.desktoplauncher.computerlauncher;

import java.io.IOException;

import okhttp3.mockwebserver.MockWebServer;

/** One MockWebServer on 127.0.0.1 for the whole run; the launcher.server setting points the app's base URLs at it. */
public final class TestServer {
    private static MockWebServer server;

    private TestServer() {
    }

    public static synchronized MockWebServer get() throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            System.setProperty("launcher.server", server.url("/").toString());
        }
        return server;
    }
}
