/*
 * Sends debug messages to the Android log only after isLog is switched on; it starts off.
 */
package com.mirolia.ul;

import android.util.Log;

public class CommonLog {
    /** 是否显示sdk log */
    public static boolean isLog = false;

    public static void d(String tag, String msg) {
        if (isLog) {
            Log.d(tag, msg);
        }
    }
}
