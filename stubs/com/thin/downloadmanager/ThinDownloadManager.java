// Stand-in for ThinDownloadManager: add(request) queues the download on a pool of threadPoolSize threads and
// returns its id; the file is fetched through OkHttp into the destination, and progress, completion and failure
// are reported to the request's listener on the main looper. query(id) is pending, running or not found
// (finished or never added).
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * There is no cancel(id) or cancelAll() here, unlike the library's ThinDownloadManager; release()
 * is the only way to stop downloads.
 */
public class ThinDownloadManager implements DownloadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final ExecutorService pool;
    private int lastId;

    public ThinDownloadManager(int threadPoolSize) {
        pool = Executors.newFixedThreadPool(threadPoolSize, r -> {
            Thread t = new Thread(r, "ThinDownloadManager");
            t.setDaemon(true);
            return t;
        });
    }

    public int add(DownloadRequest request) {
        request.id = ++lastId;
        requests.put(request.id, request);
        pool.execute(() -> download(request));
        return request.id;
    }

    public int query(int id) {
        DownloadRequest request = requests.get(id);
        return request == null ? STATUS_NOT_FOUND : request.status;
    }

    public void release() {
        pool.shutdownNow();
        requests.clear();
    }

    private void download(DownloadRequest request) {
        request.status = STATUS_RUNNING;
        File file = new File(request.destination.getPath());
        try (Response response = CLIENT.newCall(new Request.Builder().url(request.uri.toString()).build()).execute()) {
            if (!response.isSuccessful()) {
                // The HTTP status is passed on as the error code, and -1 for an exception, where
                // the library reports its own ERROR_ codes.
                fail(request, file, response.code(), response.message());
                return;
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            int progress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != progress) {
                        progress = percent;
                        long now = done;
                        main.post(() -> request.listener.onProgress(request, total, now, percent));
                    }
                }
            }
            requests.remove(request.id);
            main.post(() -> request.listener.onDownloadComplete(request));
        } catch (Exception e) {
            fail(request, file, -1, String.valueOf(e));
        }
    }

    private void fail(DownloadRequest request, File file, int code, String message) {
        file.delete();
        requests.remove(request.id);
        main.post(() -> request.listener.onDownloadFailed(request, code, message));
    }
}
