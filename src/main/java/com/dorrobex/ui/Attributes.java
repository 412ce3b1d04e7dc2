/*
 * Keeps an element's attributes in a LinkedHashMap, so keys() follows put order; put chains, and
 * putting a name again replaces its value but keeps its first place.
 */
package com.dorrobex.ui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An element's attributes: names and values in the order they were put.
 */
public class Attributes {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Attributes put(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public Set<String> keys() {
        return values.keySet();
    }
}
