/*
 * Writes error-level log lines tagged "Debugger" only while the static DEBUG_MODE flag, true by
 * default, is set.
 */
package com.dorrobex.videoplayer;

import android.util.Log;

public class Debugger {
    public static boolean DEBUG_MODE = true;

    public static void errorLog(String log) {
        if (DEBUG_MODE) {
            Log.e("Debugger", log) ;
        }
    }
}
