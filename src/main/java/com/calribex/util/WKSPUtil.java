/*
 * Stores and reads the SDK's boolean flags in one private SharedPreferences file.
 */
package com.calribex.util;

import android.content.Context;

/** The SDK's flags in SharedPreferences. */
public class WKSPUtil {
    private static final String NAME = "xmw_wksp";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk asynchronously, but a later getBoolean in the same process already
        // sees the new value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
