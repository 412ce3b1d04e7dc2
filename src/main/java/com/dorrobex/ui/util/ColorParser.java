/*
 * Tries the hex form, then the rgb/rgba form, and throws ColorParseException for anything else.
 */
package com.dorrobex.ui.util;

import android.graphics.Color;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses #rgb, #rrggbb, #aarrggbb, rgb(r, g, b) and rgba(r, g, b, alpha from 0 to 1).
 */
public final class ColorParser {
    private static final Pattern HEX = Pattern.compile("#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
    private static final String N = "\\s*(\\d{1,3})\\s*";
    /**
     * Groups 1 to 3 hold rgb's channels, 4 to 6 rgba's, and 7 its alpha, written as 0, 1 or a
     * decimal such as .5.
     */
    private static final Pattern RGB = Pattern.compile("rgb\\(" + N + "," + N + "," + N + "\\)|rgba\\("
            + N + "," + N + "," + N + ",\\s*([01]|[01]?\\.\\d+)\\s*\\)");

    private ColorParser() {
    }

    public static int parseColor(String text) throws ColorParseException {
        // Null becomes empty text, which matches neither form and throws.
        String s = text == null ? "" : text.trim();
        Matcher m = HEX.matcher(s);
        if (m.matches()) {
            String hex = m.group(1);
            if (hex.length() == 3) {
                // Each digit doubles: f0c becomes ff00cc, and six digits then gain an opaque ff
                // alpha.
                hex = hex.replaceAll("(.)", "$1$1");
            }
            if (hex.length() == 6) {
                hex = "ff" + hex;
            }
            // Parsed as a long and narrowed, so ff336699 becomes the negative int 0xff336699.
            return (int) Long.parseLong(hex, 16);
        }
        m = RGB.matcher(s);
        if (m.matches()) {
            int i = m.group(1) != null ? 1 : 4;
            float alpha = i == 1 ? 1f : Float.parseFloat(m.group(7));
            int r = Integer.parseInt(m.group(i));
            int g = Integer.parseInt(m.group(i + 1));
            int b = Integer.parseInt(m.group(i + 2));
            // The patterns allow channels up to 999 and alpha such as 1.5, so range is checked
            // here; rgba(0, 150, 136, 0.5) gives alpha round(127.5) = 128.
            if (alpha <= 1f && Math.max(r, Math.max(g, b)) <= 255) {
                return Color.argb(Math.round(alpha * 255), r, g, b);
            }
        }
        throw new ColorParseException(text);
    }
}
