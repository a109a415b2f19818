package com.calribex.data;

/** The SDK's session and device state; the game sets the hosts before it creates XmwMatrix. */
public class XmwTimeData {
    private static XmwTimeData instance;

    /** The vendor's addresses; the game points them elsewhere before XmwMatrix exists. */
    public String ahost = "http://api.sdkvendor.example";
    public String ohost = "http://open.sdkvendor.example";
    public String tftj_url = "http://tj.sdkvendor.example/tftj";

    public int SDKVersion = 1;
    public boolean islandscape;
    public String PackageName;
    public String PackageName_bak;
    public String head_arg;
    public String agent_id = "";
    public String OAppId;
    public String AdtAppId;
    public String GameVersion;
    public int versionCode;
    public boolean isonekey;
    public boolean isxmbpay;
    public boolean isSimpleSDK;
    public String exitImg;
    public String exitUrl;
    public String access_token = "";
    public boolean isLoginShow;

    public static synchronized XmwTimeData getInstance() {
        if (instance == null) {
            instance = new XmwTimeData();
        }
        return instance;
    }
}
