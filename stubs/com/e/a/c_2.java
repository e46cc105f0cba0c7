// Stand-in for ThinDownloadManager's DownloadRequest: the source URI, destination and status listener; c() is
// getDownloadId. Priority (one level), retry policy (no retries here) and context object are taken and unused.
package com.e.a;

import android.net.Uri;

public class c_2 {
    final Uri uri;
    Uri destination;
    f listener;
    int id;
    volatile int status = 1;

    public c_2(Uri uri) {
        this.uri = uri;
    }

    public c_2 a(Uri destination) {
        this.destination = destination;
        return this;
    }

    public c_2 a(a_2 priority) {
        return this;
    }

    public c_2 a(h retryPolicy) {
        return this;
    }

    public c_2 a(Object context) {
        return this;
    }

    public c_2 a(f listener) {
        this.listener = listener;
        return this;
    }

    public int c() {
        return id;
    }

    // Stand-in for DownloadRequest.Priority.
    public enum a_2 {
        NORMAL
    }
}
