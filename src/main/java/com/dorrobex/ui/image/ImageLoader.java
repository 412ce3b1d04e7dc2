package com.dorrobex.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.deepe.common.resource.ResourcePath;

/**
 * Loads images for the components.
 */
public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Decodes the image file the path names and hands it to the callback; an unreadable image
     * gives no call.
     */
    public void loadDrawable(ResourcePath path, DrawableCallback callback) {
        Bitmap bitmap = BitmapFactory.decodeFile(path.getRealPath());
        if (bitmap != null) {
            callback.onLoaded(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
