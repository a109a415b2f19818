package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the DataEye tracking SDK: it keeps what it is told in memory and sends nothing.
 */
public class DCTrackingAgent {
    public static String appId;
    public static String channelId;
    public static final List<String> calls = new ArrayList<>();
    private static String uid;

    public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
        DCTrackingAgent.appId = appId;
        DCTrackingAgent.channelId = channelId;
        calls.add("init " + appId + " " + channelId);
    }

    /** This device's tracking id, made once. */
    public static synchronized String getUID(Context context) {
        if (uid == null) {
            uid = UUID.randomUUID().toString();
        }
        return uid;
    }

    public static void resume(Context context) {
        calls.add("resume");
    }

    public static void pause(Context context) {
        calls.add("pause");
    }
}
