package com.dorrobex.ui.view.widget.base;

import android.view.View;

import com.dorrobex.ui.Attributes;
import com.dorrobex.ui.ComponentContext;

/**
 * Applies attributes to views of one kind and reads their properties back.
 */
public abstract class BaseComponent<T extends View> {
    private final ComponentContext context;

    public BaseComponent(ComponentContext context) {
        this.context = context;
    }

    public ComponentContext getComponentContext() {
        return context;
    }

    /**
     * Returns the named property of the view, or null when this component has no such property.
     */
    public Object getProperty(T view, String name) {
        return null;
    }

    public abstract void applyProperties(T view, Attributes attrs);
}
