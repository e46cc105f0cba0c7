// Stand-in for ThinDownloadManager's DownloadRequest: the source URI, destination and status listener.
// Priority (one level), retry policy (no retries here) and context object are taken and unused.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {
    final Uri uri;
    Uri destination;
    DownloadStatusListenerV1 listener;
    int id;
    volatile int status = DownloadManager.STATUS_PENDING;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        return this;
    }

    public DownloadRequest setDownloadContext(Object context) {
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }

    public int getDownloadId() {
        return id;
    }

    // Stand-in for DownloadRequest.Priority.
    public enum Priority {
        NORMAL
    }
}
