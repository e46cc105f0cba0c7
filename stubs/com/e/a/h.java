// Stand-in for ThinDownloadManager's RetryPolicy (the code only passes one along).
package com.e.a;

public interface h {
}
