/*
 * Stores an element's name, event callback and emitter as view tags under three separate keys. A
 * getter gives null when nothing was set and casts what it finds, so a tag of another type under
 * that key throws ClassCastException.
 */
package com.dorrobex.ui.view;

import android.view.View;

import com.dorrobex.ui.callback.EventCallback;
import com.dorrobex.ui.event.EventEmitter;
import com.picc.cn.pdfui.R;

/**
 * A view's element name, event callback and event emitter, kept in the view's tags.
 */
public final class ElementHelper {
    private ElementHelper() {
    }

    public static String getName(View view) {
        return (String) view.getTag(R.id.element_name);
    }

    public static void setName(View view, String name) {
        view.setTag(R.id.element_name, name);
    }

    public static EventCallback getCallback(View view) {
        return (EventCallback) view.getTag(R.id.element_callback);
    }

    public static void setCallback(View view, EventCallback callback) {
        view.setTag(R.id.element_callback, callback);
    }

    public static EventEmitter getEmitter(View view) {
        return (EventEmitter) view.getTag(R.id.element_emitter);
    }

    public static void setEmitter(View view, EventEmitter emitter) {
        view.setTag(R.id.element_emitter, emitter);
    }
}
