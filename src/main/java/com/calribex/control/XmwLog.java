/*
 * Sends info and error lines to Android's log under the XmwLog tag.
 */
package com.calribex.control;

import android.util.Log;

public class XmwLog {
    private static final String TAG = "XmwLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
