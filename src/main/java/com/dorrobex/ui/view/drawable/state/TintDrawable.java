package com.dorrobex.ui.view.drawable.state;

import android.graphics.drawable.GradientDrawable;

/**
 * A solid shape in one color: a square for a check box, a circle for a radio.
 */
public class TintDrawable extends GradientDrawable {
    public TintDrawable(int shape, int color) {
        setShape(shape);
        setColor(color);
    }

    public void setCheckBoxColor(int color) {
        setShape(RECTANGLE);
        setColor(color);
    }

    public void setRadioColor(int color) {
        setShape(OVAL);
        setColor(color);
    }
}
