package com.pelrotia.common.config;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads images into Fresco views.
 */
public class ImageOptions {

    /**
     * Shows the image at url in the view; an empty url clears it.
     */
    public static void setImage(SimpleDraweeView view, String url) {
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }
}
