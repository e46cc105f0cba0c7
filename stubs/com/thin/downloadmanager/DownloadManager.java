// Stand-in for ThinDownloadManager's DownloadManager: the statuses query answers with.
package com.thin.downloadmanager;

/**
 * The library's other statuses, such as STATUS_FAILED, are absent here.
 */
public interface DownloadManager {
    int STATUS_PENDING = 1;
    int STATUS_RUNNING = 8;
    int STATUS_NOT_FOUND = 64;
}
