/*
 * Holds two drawables and draws whichever matches the view's checked state, passing its bounds to
 * both.
 */
package com.dorrobex.ui.view.drawable.state;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A compound button's background: draws the checked drawable while the view is checked and the
 * unchecked one otherwise. States are android.R.attr.state_checked and its negation.
 */
public class ButtonDrawable extends Drawable {
    private final Drawable unchecked;
    private final Drawable checked;

    public ButtonDrawable(Drawable unchecked, Drawable checked) {
        this.unchecked = unchecked;
        this.checked = checked;
    }

    /**
     * Any state other than state_checked, such as its negation, gives the unchecked drawable.
     */
    public Drawable getStateDrawable(int state) {
        return state == android.R.attr.state_checked ? checked : unchecked;
    }

    /**
     * Returns a copy whose drawable for the state is the given one.
     */
    public ButtonDrawable withStateDrawable(int state, Drawable drawable) {
        // The new drawable shares the other state's drawable object with this one.
        return state == android.R.attr.state_checked
                ? new ButtonDrawable(unchecked, drawable) : new ButtonDrawable(drawable, checked);
    }

    private Drawable current() {
        // Checked when state_checked appears anywhere in the state set the view last gave this
        // drawable.
        for (int state : getState()) {
            if (state == android.R.attr.state_checked) {
                return checked;
            }
        }
        return unchecked;
    }

    @Override
    public boolean isStateful() {
        // Stateful, so the view passes its drawable state on every change.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Redraws on every state change and reports that the state changed.
        invalidateSelf();
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Both get the same bounds, so switching states needs no new layout.
        unchecked.setBounds(bounds);
        checked.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        current().draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Translucent, since either state drawable may leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
