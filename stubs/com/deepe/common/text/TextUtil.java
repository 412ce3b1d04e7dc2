/*
 * Stand-in for the engine's utility library (com.deepe.common, not served by any registry),
 * written from its callers: only what the form controls use.
 */
package com.deepe.common.text;

public final class TextUtil {
    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
