/*
 * Reports an "active" event to the Toutiao AppLog library at most once per install, with the app
 * id and agent id from XmwTimeData. A SharedPreferences flag records that the report was made.
 */
package com.calribex.prestener;

import android.content.Context;

import com.calribex.control.XmwLog;
import com.calribex.data.XmwTimeData;
import com.calribex.util.WKSPUtil;
import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The Toutiao (JRTT) part of init: the first start on a device is reported once as activation. */
public class XMWPrestener {
    private static XMWPrestener instance;

    /**
     * The context is ignored; every caller shares the same instance.
     */
    public static synchronized XMWPrestener getInstance(Context context) {
        if (instance == null) {
            instance = new XMWPrestener();
        }
        return instance;
    }

    public void initJRTT(Context context) {
        // The flag defaults to true, so the event is sent on the first run, when nothing has been
        // stored yet.
        if (!WKSPUtil.getBoolean(context, "jrtt_active", true)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("client_id", XmwTimeData.getInstance().OAppId);
            params.put("agent_id", XmwTimeData.getInstance().agent_id);
            AppLogNewUtils.onEventV3("active", params);
            // The flag is cleared only after onEventV3 returns. If building the JSON fails, the
            // flag stays true and the next call tries again.
            WKSPUtil.putBoolean(context, "jrtt_active", false);
        } catch (JSONException e) {
            XmwLog.e(e.toString());
        }
    }
}
