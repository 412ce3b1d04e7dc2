/*
 * Receives the drawable ImageLoader decodes; ImageLoader does not call it when decoding fails.
 */
package com.dorrobex.ui.image;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onLoaded(Drawable drawable);
}
