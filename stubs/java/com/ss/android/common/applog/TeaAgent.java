package com.ss.android.common.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Toutiao AppLog SDK: it keeps what it is told in memory and sends nothing. */
public class TeaAgent {
    public static TeaConfig config;
    public static final List<String> calls = new ArrayList<>();

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        calls.add("init " + teaConfig.appName + " " + teaConfig.channel + " " + teaConfig.aid);
    }

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }
}
