/*
 * Resolves the inner SDK's resource ids by name at runtime, in the package of ControlCenter's
 * Activity, rather than from a generated R class. Each nested class looks up all its ids in its
 * static initialiser the first time any of its constants is used, and keeps them for the life of
 * the process. ControlCenter.init must therefore have set mContext first, or the lookup fails.
 */
package com.elteza.sdk.inner.base;

import android.content.Context;

import com.elteza.sdk.inner.platform.ControlCenter;

/** The inner SDK's resource ids, looked up by name in the package of the game's Activity. */
public class MYXRes {
    /**
     * getIdentifier returns 0 when no resource has that name and type. A 0 is stored without
     * complaint and only fails where it is later used.
     */
    static int get(String type, String name) {
        Context context = ControlCenter.getInstance().mContext;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * All four layout ids are looked up together when the first one is read.
     */
    public static final class layout {
        public static final int myx_update = get("layout", "myx_update");
        public static final int myx_notice = get("layout", "myx_notice");
        public static final int myx_vip = get("layout", "myx_vip");
        public static final int myx_realname_auth = get("layout", "myx_realname_auth");
    }

    public static final class style {
        public static final int myx_RealNameDialog = get("style", "myx_RealNameDialog");
    }

    public static final class drawable {
        public static final int myx_float = get("drawable", "myx_float");
    }

    /**
     * Resolved only when first used, which should be after init. A value resolved once is never
     * refreshed, even if mContext later changes.
     */
    public static final class id {
        public static final int tv_pb = get("id", "tv_pb");
        public static final int btn_cancel_update = get("id", "btn_cancel_update");
        public static final int btn_now = get("id", "btn_now");
        public static final int btn_cancel = get("id", "btn_cancel");
        public static final int tv_update_info = get("id", "tv_update_info");
        public static final int pb = get("id", "pb");
        public static final int ll_btn = get("id", "ll_btn");
        public static final int vip_web = get("id", "vip_web");
        public static final int realname_name_et = get("id", "realname_name_et");
        public static final int realname_card_et = get("id", "realname_card_et");
        public static final int realname_submit_tv = get("id", "realname_submit_tv");
        public static final int realname_close_btn = get("id", "realname_close_btn");
    }
}
