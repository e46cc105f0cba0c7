// Stand-in for Glide's RequestBuilder: puts the model (Drawable, Bitmap, resource id, Uri, File, file path or
// http(s) URL) into an ImageView. URLs are fetched through OkHttp on its own threads and set on the main looper,
// unless a later request has taken the view meanwhile.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestBuilder<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Map<ImageView, RequestBuilder<?>> TARGETS = new WeakHashMap<>();
    private final Object model;

    public RequestBuilder(Object model) {
        this.model = model;
    }

    public RequestBuilder<T> thumbnail(float sizeMultiplier) {
        // Ignored here, unlike Glide, which first shows a copy loaded at this fraction of the
        // size.
        return this;
    }

    public void into(final ImageView view) {
        TARGETS.put(view, this);
        Object m = model;
        if (m instanceof String) {
            m = ((String) m).startsWith("/") ? new File((String) m) : Uri.parse((String) m);
        }
        if (m instanceof Uri && ((Uri) m).getScheme() == null) {
            m = new File(m.toString());
        }
        if (m instanceof Uri && ((Uri) m).getScheme().matches("https?")) {
            view.setImageDrawable(null);
            // There is no memory or disk cache and no downsampling to the view's size, unlike
            // Glide, so every call fetches and decodes the full image again.
            CLIENT.newCall(new Request.Builder().url(m.toString()).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(body.byteStream()) : null;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (TARGETS.get(view) == RequestBuilder.this) set(view, bitmap);
                        });
                    }
                }
            });
        } else if (m instanceof Drawable) {
            view.setImageDrawable((Drawable) m);
        } else if (m instanceof Bitmap) {
            view.setImageBitmap((Bitmap) m);
        } else if (m instanceof Integer) {
            view.setImageResource((Integer) m);
        } else if (m instanceof Uri) {
            view.setImageURI((Uri) m);
        } else {
            set(view, m instanceof File ? BitmapFactory.decodeFile(((File) m).getPath()) : null);
        }
    }

    private static void set(ImageView view, Bitmap bitmap) {
        if (bitmap == null) view.setImageDrawable(null);
        else view.setImageBitmap(bitmap);
    }
}
