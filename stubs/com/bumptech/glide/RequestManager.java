// Stand-in for Glide's RequestManager: starts a request for a drawable or, with asBitmap, a bitmap.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context);
    }

    public RequestBuilder<Drawable> load(String url) {
        return new RequestBuilder<Drawable>(context).load(url);
    }

    public RequestBuilder<Drawable> load(Integer resId) {
        return new RequestBuilder<Drawable>(context).load(resId);
    }

    public RequestBuilder<Drawable> load(Drawable drawable) {
        return new RequestBuilder<Drawable>(context).load(drawable);
    }
}
