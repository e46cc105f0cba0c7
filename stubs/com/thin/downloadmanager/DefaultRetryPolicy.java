// Stand-in for ThinDownloadManager's DefaultRetryPolicy.
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {
}
