/*
 * Form elements the caller can reset; the example casts every element to it.
 */
package com.dorrobex.ui.view.widget.form;

public interface Resettable {
    void reset();
}
