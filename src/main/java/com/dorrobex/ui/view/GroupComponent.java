package com.dorrobex.ui.view;

import android.content.Context;
import android.view.View;

import com.dorrobex.ui.Attributes;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.event.EventEmitter;

/**
 * Creates a group view and applies the attributes that add or remove its event listeners.
 */
public abstract class GroupComponent {
    private final ComponentContext context;

    public GroupComponent(ComponentContext context) {
        this.context = context;
    }

    public abstract View createView(Attributes attrs);

    public abstract String getTypeName();

    /**
     * Adds (isAdd) or removes the attribute key of the named view. A key no subclass knows is
     * ignored.
     */
    public void applyAttribute(String name, View view, String key, boolean isAdd) {
    }

    protected EventEmitter getEventEmitter(View view) {
        return ElementHelper.getEmitter(view);
    }

    protected Context getContext() {
        return context.getContext();
    }
}
