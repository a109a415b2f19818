package com.calribex.data;

/** The switches that the server's /config answers, and the logged-in account. */
public class XmwConfigData {
    private static XmwConfigData instance;

    public String real_name_auth = "";
    public String force_real_name_auth = "";
    public boolean isOld;
    public String buoy = "0";
    public String changeUser = "1";
    public String deny_xmbpay = "0";
    public String account = "";

    public static synchronized XmwConfigData getInstance() {
        if (instance == null) {
            instance = new XmwConfigData();
        }
        return instance;
    }
}
