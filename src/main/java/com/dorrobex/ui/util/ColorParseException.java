/*
 * Thrown by ColorParser; the message quotes the text it could not read.
 */
package com.dorrobex.ui.util;

public class ColorParseException extends Exception {
    public ColorParseException(String text) {
        super("Not a color: " + text);
    }
}
