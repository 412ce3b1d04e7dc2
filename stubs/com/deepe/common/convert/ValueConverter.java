/*
 * Stand-in for the engine's utility library (com.deepe.common, not served by any registry),
 * written from its callers: only what the form controls use.
 */
package com.deepe.common.convert;

public final class ValueConverter {
    private ValueConverter() {
    }

    /** A Boolean as it is; otherwise true only for the text "true" in any case. Never null. */
    public static Boolean toBoolean(Object value) {
        return value instanceof Boolean ? (Boolean) value : Boolean.valueOf(String.valueOf(value).trim());
    }
}
