/*
 * Turns the SDK's resource names into ids at run time by asking the resources of conR's package,
 * so the SDK code needs no generated R class of its own. Each nested class resolves all of its
 * fields once, when that class is first used.
 */
package com.calribex.app.lib;

import android.content.Context;

/**
 * The SDK's resource ids, looked up by name in the package of {@link #conR}, the game's context,
 * so that the SDK jar works with the resources that the game's build merges in.
 */
public class Rx {
    /**
     * Must be non-null before any nested class is first touched. A null here makes that class's
     * static initialiser fail, and changing conR later does not change ids that are already
     * resolved.
     */
    public static Context conR;

    static int get(String type, String name) {
        // getIdentifier returns 0 when no resource has that name and type, so a missing entry
        // gives id 0 rather than an exception.
        return conR.getResources().getIdentifier(name, type, conR.getPackageName());
    }

    /**
     * Each nested class is initialised separately, so using Rx.id does not resolve the layouts,
     * styles or drawables.
     */
    public static final class style {
        public static final int xmw_AlertDialog_new = get("style", "xmw_AlertDialog_new");
    }

    public static final class layout {
        public static final int xmw_alert_dialog = get("layout", "xmw_alert_dialog");
        public static final int xmw_notice = get("layout", "xmw_notice");
        public static final int xmw_login = get("layout", "xmw_login");
        public static final int xmw_pay = get("layout", "xmw_pay");
    }

    public static final class drawable {
        public static final int xmw_logo = get("drawable", "xmw_logo");
        public static final int xmw_float = get("drawable", "xmw_float");
    }

    public static final class id {
        public static final int xmw_alert_close = get("id", "xmw_alert_close");
        public static final int xmw_alert_title = get("id", "xmw_alert_title");
        public static final int xmw_alert_content = get("id", "xmw_alert_content");
        public static final int xmw_alert_positive = get("id", "xmw_alert_positive");
        public static final int xmw_alert_negative = get("id", "xmw_alert_negative");
        public static final int xmw_alert_qiehuan = get("id", "xmw_alert_qiehuan");
        public static final int xmw_notice_close = get("id", "xmw_notice_close");
        public static final int xmw_notice_web = get("id", "xmw_notice_web");
        public static final int xmw_login_account = get("id", "xmw_login_account");
        public static final int xmw_login_password = get("id", "xmw_login_password");
        public static final int xmw_login_btn = get("id", "xmw_login_btn");
        public static final int xmw_pay_close = get("id", "xmw_pay_close");
        public static final int xmw_pay_amount = get("id", "xmw_pay_amount");
        public static final int xmw_pay_serial = get("id", "xmw_pay_serial");
        public static final int xmw_pay_kind = get("id", "xmw_pay_kind");
        public static final int xmw_pay_btn = get("id", "xmw_pay_btn");
    }
}
