/*
 * An immutable pair of a form field's name and value, as a FormElement gives it to its form.
 */
package com.dorrobex.ui.view.data;

/**
 * A form field's name and value.
 */
public class FieldValue {
    private final String name;
    private final String value;

    public FieldValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
