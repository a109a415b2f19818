/*
 * Small UI and text helpers: a short toast and a check on URL syntax.
 */
package com.calribex.util;

import android.content.Context;
import android.widget.Toast;

public class Tools {
    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** True for an http or https address. */
    public static boolean matchesUrl(String url) {
        return url != null && url.matches("(?i)^https?://[^\\s/]+\\S*$");
    }
}
