// Stand-in for Glide's RequestBuilder. A resource id or a drawable is set at once; a file path,
// file:// or http(s):// address is read and decoded off the main thread, then set on the main
// thread, unless the view was given another request meanwhile.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestBuilder<T> {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool();
    // The latest request of each view; touched on the main thread only.
    private static final Map<ImageView, Object> LATEST = new WeakHashMap<>();

    private final Context context;
    private Object model;
    private boolean centerCrop;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder<T> load(String url) {
        this.model = url;
        return this;
    }

    public RequestBuilder<T> load(Integer resId) {
        this.model = resId;
        return this;
    }

    public RequestBuilder<T> load(Drawable drawable) {
        this.model = drawable;
        return this;
    }

    public RequestBuilder<T> centerCrop() {
        this.centerCrop = true;
        return this;
    }

    public void into(ImageView view) {
        if (centerCrop) {
            // Here centerCrop changes the view's own scale type, which stays set for later
            // requests; Glide instead crops the loaded image with a transformation and leaves the
            // scale type alone.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final Object request = new Object();
        LATEST.put(view, request);
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        if (model instanceof Drawable) {
            view.setImageDrawable((Drawable) model);
            return;
        }
        final String url = (String) model;
        if (url == null || url.isEmpty()) {
            view.setImageDrawable(null);
            return;
        }
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = open(url)) {
                // The full-size image is decoded again on every request, with no memory or disk
                // cache and no downsampling to the view's size, both of which Glide does.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (LATEST.get(view) == request && result != null) {
                    view.setImageBitmap(result);
                }
            });
        });
    }

    private InputStream open(String url) throws Exception {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return new URL(url).openStream();
        }
        if ("content".equals(scheme) || "android.resource".equals(scheme)) {
            return context.getContentResolver().openInputStream(uri);
        }
        return new FileInputStream("file".equals(scheme) ? uri.getPath() : url);
    }
}
