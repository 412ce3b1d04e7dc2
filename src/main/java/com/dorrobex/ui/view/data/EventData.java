package com.dorrobex.ui.view.data;

import com.dorrobex.ui.callback.EventCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event's named values and the callback of the view it came from.
 */
public class EventData {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private EventCallback callback;

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    public EventCallback getCallback() {
        return callback;
    }
}
