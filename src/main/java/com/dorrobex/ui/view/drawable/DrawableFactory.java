package com.dorrobex.ui.view.drawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.dorrobex.ui.view.drawable.state.ButtonDrawable;
import com.dorrobex.ui.view.drawable.state.TintDrawable;

/**
 * Makes the state backgrounds of the form elements.
 */
public final class DrawableFactory {
    private DrawableFactory() {
    }

    /**
     * For type 1 (check box) a square and for type 5 (radio) a circle: outlined in grey while
     * unchecked, filled in blue while checked.
     */
    public static ButtonDrawable create(int type) {
        int shape = type == 5 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;
        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setShape(shape);
        unchecked.setStroke(2, Color.GRAY);
        return new ButtonDrawable(unchecked, new TintDrawable(shape, Color.BLUE));
    }
}
