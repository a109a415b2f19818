package com.ss.android.common.lib;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Toutiao AppLog event API: it keeps the events in memory and sends nothing. */
public class AppLogNewUtils {
    public static final List<String> events = new ArrayList<>();

    public static void onEventV3(String event, JSONObject params) {
        events.add(event + " " + params);
    }
}
