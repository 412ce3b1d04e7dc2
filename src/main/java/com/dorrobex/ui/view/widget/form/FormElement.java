package com.dorrobex.ui.view.widget.form;

import com.dorrobex.ui.view.data.FieldValue;

/**
 * A view that adds a field to its form.
 */
public interface FormElement {
    /** The element type: 1 a check box, 5 a radio. */
    int getType();

    /** The field this element gives its form, or null for none. */
    FieldValue getValue();
}
