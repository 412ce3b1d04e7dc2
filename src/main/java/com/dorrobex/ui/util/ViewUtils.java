package com.dorrobex.ui.util;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Gives a new view an id of its own, so that its group can find it (a RadioGroup checks by id).
     */
    public static void setupView(View view) {
        view.setId(View.generateViewId());
    }
}
