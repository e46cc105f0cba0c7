// Stand-in for ThinDownloadManager's RetryPolicy (the code only passes one along).
package com.thin.downloadmanager;

/**
 * Empty here; the library's RetryPolicy declares timeout and retry methods.
 */
public interface RetryPolicy {
}
