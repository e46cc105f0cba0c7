// Stand-in for ThinDownloadManager's DownloadStatusListenerV1: a(request) is onDownloadComplete,
// a(request,code,message) onDownloadFailed, a(request,total,downloaded,progress) onProgress.
package com.e.a;

public interface f {
    void a(c_2 request);

    void a(c_2 request, int errorCode, String errorMessage);

    void a(c_2 request, long totalBytes, long downloadedBytes, int progress);
}
