package com.dorrobex.ui.callback;

import com.dorrobex.ui.view.data.EventData;

/**
 * The caller's handler for a view's events, carried in the event data to the emitter.
 */
public interface EventCallback {
    void onEvent(EventData data);
}
