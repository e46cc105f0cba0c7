/*
 * Reads one JVM system property on every call without caching, so a value set later is seen by the
 * next call. An empty value is treated the same as an unset one.
 */
package com.gardanix.desktoplauncher.computerlauncher.network;

/**
 * The one setting that points the app's base URLs (theme store, weather, search suggestions) at
 * another server, e.g. the local stand-in server: the system property "launcher.server", a base
 * URL ending in "/". Unset, every base URL stays the one given in the code.
 */
public final class ServerSetting {
    /**
     * Private, so the class is used only through its static method.
     */
    private ServerSetting() {
    }

    /** The base URL set, or null when unset. */
    public static String url() {
        String url = System.getProperty("launcher.server");
        return url == null || url.isEmpty() ? null : url;
    }
}
