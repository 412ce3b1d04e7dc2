package com.dorrobex.ui;

import android.content.Context;

import com.dorrobex.ui.image.ImageLoader;

/**
 * What the components share: the Android context and the image loader.
 */
public class ComponentContext {
    private final Context context;
    private final ImageLoader imageLoader;

    public ComponentContext(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(context);
    }

    public Context getContext() {
        return context;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
