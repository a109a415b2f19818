package com.qq.e.track;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Tencent's GDT tracker: it keeps what it is told in memory and sends nothing. */
public class GDTTracker {
    public static final List<String> calls = new ArrayList<>();

    public static void init(Context context, String channel) {
        calls.add("init " + channel);
    }

    public static void activateApp(Context context) {
        calls.add("activateApp");
    }
}
