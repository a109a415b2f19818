package com.ss.android.common.applog;

/** Stand-in for the Toutiao AppLog SDK's settings that TeaConfigBuilder makes. */
public class TeaConfig {
    public final String appName;
    public final String channel;
    public final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
