// Stand-in for Glide (com.bumptech.glide): only the members the app calls. Glide.with(context)
// gives a RequestManager whose requests really load the image into the ImageView.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        // Requests here follow no activity or fragment lifecycle, whereas Glide pauses and clears
        // them with it.
        return new RequestManager(context);
    }
}
