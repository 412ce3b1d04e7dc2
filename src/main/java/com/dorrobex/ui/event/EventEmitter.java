package com.dorrobex.ui.event;

import com.dorrobex.ui.view.data.EventData;

/**
 * Delivers a view's events; the library's caller implements it.
 */
public interface EventEmitter {
    void emit(String type, EventData data);
}
