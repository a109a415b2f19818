/*
 * Abstract base of a game SDK entry point that the game calls to initialise, log in, pay, log out,
 * exit, report role data and forward activity lifecycle events. initxmw must run first: it stores
 * the context and a main-looper Handler, fills the shared XmwTimeData singleton with package,
 * device, channel and manifest values, and starts asynchronous requests for version, SDK type,
 * activation and remote config. Network callbacks and the download thread pass UI work to that
 * Handler by message code: 2/12 for the login spinner, 4/7 for the update and install dialogs, 5/6
 * for the notice, 35/36 for download progress and install, and 40/41 for the floating button. When
 * a subclass's IsRH() returns true, login, pay, logout and exit go to the subclass's _OtherSDK
 * hooks instead of the built-in activities and dialogs. The update path runs version check, then
 * dialog, download thread and install, and on Android 8 and later it may stop first at the
 * unknown-sources settings screen.
 */
package com.calribex.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.qq.e.track.GDTTracker;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.calribex.app.lib.Rx;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;
import com.calribex.model.UpdateData;
import com.calribex.prestener.XMWPrestener;
import com.calribex.util.AppTool;
import com.calribex.util.DeviceUtil;
import com.calribex.util.WKSPUtil;
import com.calribex.view.ConAlertDialog;
import com.calribex.view.FloatDialog;
import com.calribex.view.NoticeDialog;
import com.calribex.view.XmwProgressDialog;
import com.calribex.calribex.PayActivity;
import com.calribex.calribex.XmwLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply IsRH() and the _OtherSDK hooks. The public fields below are shared by the
 * entry points, the Handler and the download thread, so one instance carries one session's state.
 */
public abstract class XmwMatrix_all {
    /**
     * progressDialog is the spinner that message 2 shows and message 12 hides around the login
     * check; progressDialog2 is a separate non-cancelable spinner driven only by showProgress and
     * disprogress2.
     */
    public XmwProgressDialog progressDialog;
    public XmwProgressDialog progressDialog2;
    /**
     * Becomes true when message 7 shows the install dialog and is never reset here, so every later
     * onResume posts 7 again and the install prompt returns.
     */
    private boolean isInstallAPK;
    /**
     * Cached so the install dialog is built once; later message 7 calls only show it again,
     * keeping the title and message from the first call.
     */
    AlertDialog.Builder builder;
    public Handler mHandler;
    public Context mcontext;
    /**
     * Static download dialog created in showDownloadDialog and updated by message 35; its maximum
     * is 1000, so progress is counted in tenths of a percent.
     */
    static ProgressDialog updataDialog;
    public PayInfo payInfo;
    /**
     * Built during field initialisation from ahost, so XmwTimeData's ahost must already hold its
     * final value when this object is constructed.
     */
    public String activite_url = XmwTimeData.getInstance().ahost + "/devices/active";
    public String versionUrl;
    public FloatDialog floatDialog;
    public final String TAG = "XmwMatrix";
    /**
     * Set to true when the user accepts an update in initalert.
     */
    public boolean isdown = false;
    /**
     * Assigned only by downloadApkThread; installApk builds the file path from it, so it stays
     * null until a download has started.
     */
    public String mSavePath;
    /**
     * Download progress from 0 to 1000, written by the download thread and read when message 35 is
     * handled.
     */
    public int progress;
    /**
     * Polled once per 1024-byte chunk; setting it true ends the download loop without posting the
     * install message 36.
     */
    public boolean cancelUpdate = false;
    /**
     * Filled from UpdateData when the user taps the upgrade button, then read by the download
     * thread.
     */
    public String updataurl = "";
    /**
     * Replaced by the last path segment of updataurl when a download starts, so the install step
     * looks for that name.
     */
    public String apkname = "xmw_updateApk.apk";
    /**
     * Set only in initxmw when IsRH() is true; every entry point that branches on it then routes
     * to the _OtherSDK hooks.
     */
    public boolean isRonghe = false;
    /**
     * Chooses between the two pay entry points; when true, payMethod adds the ispandapay extra to
     * the pay activity intent.
     */
    public boolean ixchargeXmb = false;
    /**
     * Decides what the exit dialog's second button does: switch account when true, cancel exit
     * when false.
     */
    public boolean isUI_qiehuan = false;
    public XmwIDispatcherCallback tokenCallback;

    public XmwMatrix_all() {
        // versionUrl is derived from ahost here in the same way as activite_url, so it too depends
        // on ahost being set before construction.
        this.versionUrl = XmwTimeData.getInstance().ahost + "/versions/latest";
    }

    public void initxmw(Context context, boolean isLandscape) {
        // Same initialisation with no callback, so success or failure is not reported to the
        // caller.
        initxmw(context, null, isLandscape);
    }

    /**
     * Order matters: mcontext and mHandler are set before the asynchronous requests because their
     * callbacks post to mHandler and read mcontext. A missing package entry or a JSON error
     * reports code 1; otherwise code 0 is reported before any of the requests has answered.
     */
    public void initxmw(Context context, final XmwIDispatcherCallback callback, boolean isLandscape) {
        XmwTimeData.getInstance().islandscape = isLandscape;
        Rx.conR = context;
        this.mcontext = context;
        this.mHandler = createHandler();
        try {
            XmwTimeData.getInstance().PackageName = context.getPackageName();
            XmwTimeData.getInstance().PackageName_bak = context.getPackageName();
            GDTTracker.init(context.getApplicationContext(), "ANDROID");
            GDTTracker.activateApp(context.getApplicationContext());
            // head_arg is a JSON object built by string joining, in the form
            // {"imei":"…","aid":"…","system":"13","model":"…"}, from the device id, android id, OS
            // release and model.
            XmwTimeData.getInstance().head_arg = "{\"imei\":\"" + getimei(context) + "\",\"aid\":\"" + getaid(context) + "\",\"system\":\"" + getSys() + "\",\"model\":\"" + getSystemModel() + "\"}";
            Log.e("head_arg : ", "head_arg : " + XmwTimeData.getInstance().head_arg);
            // Channel id from the APK's META-INF entry; getChannelFromApk falls back to "1001"
            // when no usable entry exists.
            XmwTimeData.getInstance().agent_id = getChannelFromApk(context, "channel");
            // Manifest meta-data block; CLIENTID, TT_APPID, TT_APP_NAME, ADTAPPID and XMWVERSION
            // are read from it below.
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            XmwTimeData.getInstance().OAppId = bundle.getString("CLIENTID");
            // TT_APPID is read as an int, so the manifest must declare it as a number for this to
            // give a non-zero value.
            int ttAppId = bundle.getInt("TT_APPID");
            String ttAppName = bundle.getString("TT_APP_NAME");
            XmwTimeData.getInstance().AdtAppId = bundle.getString("ADTAPPID");
            XmwTimeData.getInstance().GameVersion = bundle.getString("XMWVERSION");
            // The installed versionCode is what updataVersion compares with the server's
            // gameversion.
            XmwTimeData.getInstance().versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // These requests start one after another without waiting for each other, so their
            // callbacks may arrive in any order.
            updataVersion(XmwTimeData.getInstance().OAppId, XmwTimeData.getInstance().agent_id, XmwTimeData.getInstance().versionCode);
            getSdkType(context);
            sendAvtive(XmwTimeData.getInstance().OAppId, getimei(context), XmwTimeData.getInstance().agent_id);
            // An empty agent id makes the tracking agent start with the fixed test channel
            // instead.
            if (!XmwTimeData.getInstance().agent_id.equalsIgnoreCase("")) {
                DCTrackingAgent.initWithAppIdAndChannelId(context, XmwTimeData.getInstance().AdtAppId, XmwTimeData.getInstance().agent_id);
            } else {
                DCTrackingAgent.initWithAppIdAndChannelId(context, XmwTimeData.getInstance().AdtAppId, "zwktest");
            }
            // Initialises the app-log agent with the manifest app name and id and the APK channel,
            // before the init event below is sent through it.
            TeaAgent.init(TeaConfigBuilder.create(context).setAppName(ttAppName).setChannel(XmwTimeData.getInstance().agent_id).setAid(ttAppId).createTeaConfig());
            JSONObject eventParams = new JSONObject();
            eventParams.put("param1", "SDK init");
            AppLogNewUtils.onEventV3("SDK init", eventParams);
            XMWPrestener.getInstance(context).initJRTT(context);
            // IsRH() is asked once here; isRonghe is set before init_OtherSDK runs so calls made
            // later are routed to the subclass hooks.
            if (IsRH()) {
                this.isRonghe = true;
                init_OtherSDK(context, callback);
            }
            if (callback != null) {
                callback.onFinished(0, "SDK初始化完成！");
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (callback != null) {
                callback.onFinished(1, "SDK初始化异常！");
            }
            e.printStackTrace();
        } catch (JSONException e) {
            if (callback != null) {
                callback.onFinished(1, "SDK初始化异常！");
            }
            e.printStackTrace();
        }
        // Outside the try block, so the remote config is fetched whether init succeeded or failed.
        requestConfig();
    }

    /**
     * Called with code 1 by the exit dialog's switch-account button, so it must be set before
     * exitAndChangeXMW is used.
     */
    public XmwIDispatcherCallback changeUserCallback;


    public void setChangeUserCallBack(XmwIDispatcherCallback changeUserCallback) {
        this.changeUserCallback = changeUserCallback;
    }


    /**
     * Posts client_id and agent_id to /config and copies fields into XmwConfigData. Any status
     * other than 200 is ignored, so the config singleton keeps whatever values it already held.
     */
    private void requestConfig() {
        AsyncHttpConnection asyncHttpConnection = AsyncHttpConnection.getInstance();
        ParamsWrapper paramsWrapper = new ParamsWrapper();
        paramsWrapper.put("client_id", XmwTimeData.getInstance().OAppId);
        paramsWrapper.put("agent_id", XmwTimeData.getInstance().agent_id);
        asyncHttpConnection.Bpost(XmwTimeData.getInstance().ahost + "/config", paramsWrapper, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int code) {
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        try {
                            JSONObject configObject = new JSONObject(content);
                            XmwConfigData.getInstance().real_name_auth = configObject.optString("real_name_auth", "");
                            XmwConfigData.getInstance().force_real_name_auth = configObject.optString("force_real_name_auth", "");
                            // The weixin field holds a JSON object inside a string, so it is
                            // parsed a second time; when it is absent, "{}" gives an empty object.
                            JSONObject weixinObject = new JSONObject(configObject.optString("weixin", "{}"));
                            // isOld changes only when a payment value is present: "weixin_new"
                            // sets it true, any other non-empty value sets it false.
                            if (!TextUtils.isEmpty(weixinObject.optString("payment"))) {
                                if (weixinObject.optString("payment").equals("weixin_new")) {
                                    XmwConfigData.getInstance().isOld = true;
                                } else {
                                    XmwConfigData.getInstance().isOld = false;
                                }
                            }
                            // buoy defaults to "0"; showXMWFloating shows the floating button only
                            // for "1" and hides it for "0".
                            XmwConfigData.getInstance().buoy = configObject.optString("buoy", "0");
                            XmwConfigData.getInstance().changeUser = configObject.optString("changeuser", "1");
                            XmwConfigData.getInstance().deny_xmbpay = configObject.optString("deny_xmbpay", "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Set by invokeLogin and read by checkByXMWServer, which reports the server login result
     * through it.
     */
    public XmwIDispatcherCallback LoginCallback;

    /**
     * Called only from the getSdkType response; the value is stored in XmwTimeData for the login
     * screens to read.
     */
    private void setOneKey(boolean isonekey) {
        XmwTimeData.getInstance().isonekey = isonekey;
    }

    public void invokelogo(Context context) {
        Log.i("XmwMatrix", "invokelogo----->启动LOGO画面");
        new LogoWindow(context);
    }

    public void invokeLogin(Context context, XmwIDispatcherCallback callback, boolean isLandscape) {
        // 123 is passed as the theme so the four-argument form adds no themeStyle extra.
        invokeLogin(context, callback, isLandscape, 123);
    }

    /**
     * Both curcallback and LoginCallback get the caller's callback. The built-in login activity
     * starts only while isLoginShow is false, so calls made while login is marked as shown do
     * nothing.
     */
    public void invokeLogin(Context context, XmwIDispatcherCallback callback, boolean isLandscape, int themeStyle) {
        this.curcallback = callback;
        this.LoginCallback = callback;
        if (this.isRonghe) {
            Login_OtherSDK(context, callback);
        } else if (!XmwTimeData.getInstance().isLoginShow) {
            Log.i("XmwMatrix", "invokeLogin----->启动Login画面");
            Intent intent = new Intent(context, XmwLoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLandScape", isLandscape);
            // 123 means "no theme given"
            if (themeStyle != 123) {
                bundle.putInt("themeStyle", themeStyle);
            }
            System.out.println("Oappid1=" + XmwTimeData.getInstance().OAppId);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Overrides both package name fields that initxmw filled from the context.
     */
    public void xmw_setpackage(String packageName) {
        XmwTimeData.getInstance().PackageName = packageName;
        XmwTimeData.getInstance().PackageName_bak = packageName;
    }


    /**
     * Receives the String result carried by Handler message 3; payMethod and invokeLogin replace
     * it on each call.
     */
    public XmwIDispatcherCallback curcallback;

    public void invokePay(Context context, XmwIDispatcherCallback callback, PayInfo payInfo) {
        // Clears the flag before payMethod reads it, so a previous invokePaypanda call does not
        // leak into this one.
        this.ixchargeXmb = false;
        payMethod(context, callback, payInfo);
    }

    public void invokePaypanda(Context context, XmwIDispatcherCallback callback, PayInfo payInfo) {
        // Sets the flag so payMethod marks the intent with ispandapay.
        this.ixchargeXmb = true;
        payMethod(context, callback, payInfo);
    }

    /**
     * Stores the callback and order, then either hands them to Pay_OtherSDK or starts PayActivity
     * with amount, serial and tracking data as extras.
     */
    private void payMethod(Context context, XmwIDispatcherCallback callback, PayInfo payInfo) {
        this.curcallback = callback;
        this.payInfo = payInfo;
        Rx.conR = context;
        Log.i("XmwMatrix", "invokePay----->启动Pay画面");
        if (this.isRonghe) {
            Pay_OtherSDK(context, callback, payInfo);
            return;
        }
        Intent intent = new Intent(context, PayActivity.class);
        if (this.ixchargeXmb) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("ispandapay", true);
            intent.putExtras(bundle);
        }
        intent.putExtra("amount", payInfo.amount);
        intent.putExtra("serial", payInfo.purchase_serial);
        intent.putExtra("adtData", getAdtData());
        context.startActivity(intent);
    }

    /**
     * Returns a JSON string with appid, imei, adrid, mac and uid for the pay activity, or null if
     * building it throws a JSONException.
     */
    public String getAdtData() {
        String result = null;
        // Read through mcontext, so initxmw must have run before any pay call.
        String androidId = Settings.Secure.getString(this.mcontext.getContentResolver(), "android_id");
        JSONObject adtObject = new JSONObject();
        try {
            adtObject.put("appid", XmwTimeData.getInstance().AdtAppId);
            adtObject.put("imei", Tools.getimei(this.mcontext));
            adtObject.put("adrid", androidId);
            adtObject.put("mac", Tools.getMac());
            adtObject.put("uid", DCTrackingAgent.getUID(this.mcontext));
            result = adtObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Does nothing when routed to the other SDK. Otherwise it clears the token and isLoginShow, so
     * the next invokeLogin opens the login activity again, and it drops the floating dialog so
     * showXMWFloating creates a fresh one.
     */
    public void closeXmw(Context context) {
        if (!this.isRonghe) {
            XmwTimeData.getInstance().access_token = "";
            XmwTimeData.getInstance().isLoginShow = false;
            if (this.floatDialog != null) {
                this.floatDialog.dismiss();
                this.floatDialog = null;
            }
        }
    }

    public XmwIDispatcherCallback logoutCallback;


    /**
     * Sets up the confirm dialog. Exit reports code 0 through exitCallback and cancel reports code
     * 2; in switch mode the second button reports code 1 through changeUserCallback instead.
     */
    public void exitMethod(final Activity activity, final XmwIDispatcherCallback exitCallback) {
        System.out.println("退出。。new");
        final ConAlertDialog exitDialog = new ConAlertDialog(activity, Rx.style.xmw_AlertDialog_new) {
            @Override
            protected void onPositiveButton() {
                XmwMatrix_all.this.closeXmw(activity);
                exitCallback.onFinished(0, "退出游戏");
            }

            @Override
            protected void NegativeButton() {
            }

            @Override
            protected String Negativetext() {
                return "还玩一会";
            }

            @Override
            protected String Positivetext() {
                return "残忍退出";
            }

            @Override
            protected String Title() {
                return "退出游戏";
            }

            @Override
            protected String content() {
                return "是否退出游戏？";
            }
        };
        // The dialog's own exit button repeats the positive-button action and then closes the
        // dialog.
        exitDialog.exitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                XmwMatrix_all.this.closeXmw(activity);
                exitCallback.onFinished(0, "退出游戏");
                exitDialog.dismiss();
            }
        });
        // In switch mode the isqiehuan flag "1" is written to the "xmw" preferences with a
        // synchronous commit before the session is cleared.
        if (this.isUI_qiehuan) {
            exitDialog.qiehuanView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    activity.getSharedPreferences("xmw", Context.MODE_PRIVATE).edit().putString("isqiehuan", "1").commit();
                    XmwMatrix_all.this.closeXmw(activity);
                    XmwMatrix_all.this.changeUserCallback.onFinished(1, "切换账号");
                    exitDialog.dismiss();
                }
            });
        } else {
            // Outside switch mode the second button is relabelled and acts as a cancel, reporting
            // code 2.
            if (exitDialog.qiehuanView != null) {
                exitDialog.qiehuanView.setText("再玩一会");
            }
            exitDialog.qiehuanView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    exitCallback.onFinished(2, "取消退出");
                    exitDialog.dismiss();
                }
            });
        }
        // The close icon always counts as a cancel, reporting code 2.
        exitDialog.alert_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                exitCallback.onFinished(2, "取消退出");
                exitDialog.dismiss();
            }
        });
    }

    public void exitXMW(Activity activity, XmwIDispatcherCallback callback) {
        // Routed mode hands control to exit_OtherSDK and never calls the given callback here.
        if (this.isRonghe) {
            exit_OtherSDK();
            return;
        }
        // Plain exit: the dialog's second button becomes a cancel.
        this.isUI_qiehuan = false;
        exitMethod(activity, callback);
    }

    public void exitAndChangeXMW(Activity activity, XmwIDispatcherCallback callback) {
        if (this.isRonghe) {
            exit_OtherSDK();
            return;
        }
        // Exit-or-switch: the dialog's second button switches account through changeUserCallback.
        this.isUI_qiehuan = true;
        exitMethod(activity, callback);
    }

    /**
     * Stores the callback, then clears the token and session state and reports code 0; an
     * exception anywhere in the block reports code 1 instead.
     */
    public void logoutXMW(Activity activity, XmwIDispatcherCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
        if (this.isRonghe) {
            Logout_OtherSDK(activity, logoutCallback);
            return;
        }
        try {
            // Writes the same isqiehuan flag that the switch-account button writes.
            activity.getSharedPreferences("xmw", Context.MODE_PRIVATE).edit().putString("isqiehuan", "1").commit();
            XmwTimeData.getInstance().access_token = "";
            closeXmw(activity);
            this.logoutCallback.onFinished(0, "登出");
        } catch (Exception e) {
            this.logoutCallback.onFinished(1, "登出异常!");
        }
    }

    public void logoutXMW(Context context, XmwIDispatcherCallback callback) {
        // The context must be an Activity, because the cast throws ClassCastException for any
        // other context.
        logoutXMW((Activity) context, callback);
    }


    /**
     * Creates the floating dialog on first use. Showing and hiding go through the Handler: 40 when
     * buoy is "1", 41 when it is "0", and no message for any other value.
     */
    public void showXMWFloating() {
        if (this.floatDialog == null) {
            this.floatDialog = new FloatDialog(this.mcontext);
        }
        if (XmwConfigData.getInstance().buoy.equals("1")) {
            this.mHandler.sendEmptyMessage(40);
        } else if (XmwConfigData.getInstance().buoy.equals("0")) {
            this.mHandler.sendEmptyMessage(41);
        }
    }

    /**
     * Posts the hide message only when a floating dialog has been created.
     */
    public void dismissXMWFloating() {
        if (this.floatDialog != null) {
            this.mHandler.sendEmptyMessage(41);
        }
    }

    public String getActivityName(Context context) {
        // Class name of the top activity of the first running task.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
    }


    /**
     * Posts client id, device id and agent id to the activation URL; the reply is only logged.
     * sendAvtive2 then starts at once without waiting for it.
     */
    public void sendAvtive(String clientId, String imei, String agentId) {
        System.out.println("发送统计！");
        AsyncHttpConnection asyncHttpConnection = AsyncHttpConnection.getInstance();
        ParamsWrapper paramsWrapper = new ParamsWrapper();
        paramsWrapper.put("client_id", clientId);
        paramsWrapper.put("imei", imei);
        paramsWrapper.put("agent_id", agentId);
        asyncHttpConnection.Bpost(this.activite_url, paramsWrapper, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int code) {
                System.out.println("code:" + code + " content:" + content);
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        System.out.println("统计成功！");
                        break;
                }
            }
        });
        sendAvtive2();
    }

    /**
     * Runs only while the "tftj" preference is true (true when unset). A 200 reply sets it false,
     * so the report succeeds once and is retried on each init until then.
     */
    public void sendAvtive2() {
        if (WKSPUtil.getBoolean(this.mcontext, "tftj", true)) {
            XmwLog.i("投放统计..");
            AsyncHttpConnection instance = AsyncHttpConnection.getInstance();
            ParamsWrapper paramsWrapper = new ParamsWrapper();
            paramsWrapper.put("imei", DeviceUtil.getInstance().IMEI(this.mcontext));
            paramsWrapper.put("mac", DeviceUtil.getInstance().MAC1(this.mcontext));
            paramsWrapper.put("ip", DeviceUtil.getInstance().IP(this.mcontext));
            instance.get(XmwTimeData.getInstance().tftj_url, paramsWrapper, new StringResponseHandler() {
                @Override
                protected void onResponse(String content, URL url, int code) {
                    XmwLog.i("code:" + code + " content:" + content);
                    switch (code) {
                        case HttpURLConnection.HTTP_OK:
                            WKSPUtil.putBoolean(XmwMatrix_all.this.mcontext, "tftj", false);
                            XmwLog.i("投放统计成功！");
                            return;
                        default:
                            return;
                    }
                }
            });
        }
    }


    /**
     * Uses the telephony device id when one is readable. Otherwise it reuses the id stored in
     * device_id.xml, or makes a random UUID when none is stored, and writes the chosen value back.
     */
    public String getimei(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String deviceId = null;
        try {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // no phone permission, or Android 10 and later: the stored or a new id stands in
        }
        // A null, empty or whitespace-only telephony id counts as missing.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceId.trim())) {
            // A stored value that is empty or equals the all-space placeholder is treated as
            // absent, so a new UUID replaces it.
            if (TextUtils.isEmpty(sharedPreferences.getString("device_id", null)) || sharedPreferences.getString("device_id", null).equals("               ")) {
                deviceId = UUID.randomUUID().toString();
            } else {
                deviceId = sharedPreferences.getString("device_id", null);
            }
            sharedPreferences.edit().putString("device_id", deviceId).commit();
        }
        return deviceId;
    }

    public String getaid(Context context) {
        // Android id read through the system settings provider; it goes into head_arg.
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    public String getSys() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }


    /**
     * Scans the installed APK for the first entry whose name starts with META-INF/ plus the key
     * and returns the text after its first '#'. It returns "1001" when no entry matches or the
     * name has no '#'.
     */
    public String getChannelFromApk(Context context, String key) {
        String[] split;
        String channelEntry = "";
        String prefix = "META-INF/" + key;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // A prefix match, so an entry such as META-INF/channelX#5 also counts, and only
                // the first match in zip order is used.
                if (name.startsWith(prefix)) {
                    channelEntry = name;
                    break;
                }
            }
            try {
                zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            // Any other throwable is rethrown after the zip is closed, so the file is closed on
            // every path.
            throw th;
        }
        // the entry name has the form "META-INF/channel#<agent id>"
        if (!(channelEntry == null || (split = channelEntry.split("#")) == null || split.length < 2)) {
            // For "META-INF/channel#2035", split[0] is "META-INF/channel" with 16 characters, so
            // the substring starts at 17 and yields "2035"; a name like "…#a#b" yields "a#b".
            return channelEntry.substring(split[0].length() + 1);
        }
        return "1001";
    }


    /**
     * Fetches /versions and stores three switches in XmwTimeData: xmb pay, one-key login and
     * simple SDK. It also stores the exit banner image and link, with fixed defaults when the
     * fields are missing.
     */
    public void getSdkType(final Context context) {
        AsyncHttpConnection instance = AsyncHttpConnection.getInstance();
        ParamsWrapper paramsWrapper = new ParamsWrapper();
        paramsWrapper.put("client_id", XmwTimeData.getInstance().OAppId);
        if (XmwTimeData.getInstance().agent_id != "") {
            paramsWrapper.put("agent_id", XmwTimeData.getInstance().agent_id);
        }
        instance.Bget(XmwTimeData.getInstance().ahost + "/versions", paramsWrapper, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int code) {
                System.out.println("getSdkType-code:::" + code);
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        try {
                            JSONObject versionObject = new JSONObject(content);
                            int simple = versionObject.optInt("simple", 0);
                            int oneKey = versionObject.optInt("one_key", 0);
                            // Inverted mapping: deny_xmbpay 0 turns xmb pay on, and any other
                            // value turns it off.
                            if (versionObject.optInt("deny_xmbpay", 0) == 0) {
                                XmwTimeData.getInstance().isxmbpay = true;
                            } else {
                                XmwTimeData.getInstance().isxmbpay = false;
                            }
                            System.out.println("onekey:" + oneKey);
                            // Also inverted: one_key 0 enables one-key login.
                            if (oneKey == 0) {
                                XmwMatrix_all.this.setOneKey(true);
                            } else {
                                XmwMatrix_all.this.setOneKey(false);
                            }
                            System.out.println("sdkType:" + simple);
                            if (simple == 0) {
                                XmwTimeData.getInstance().isSimpleSDK = false;
                            } else {
                                XmwTimeData.getInstance().isSimpleSDK = true;
                            }
                            // The raw simple value is kept in yxq_xmw_info so it can be read later
                            // without waiting for this request.
                            context.getSharedPreferences("yxq_xmw_info", Context.MODE_PRIVATE).edit().putInt("isSimpleSDK", simple).commit();
                            XmwTimeData.getInstance().exitImg = versionObject.optString("thumbnail", "http://dl.sdkvendor.example/static/vendor/images/game_ban.jpg");
                            XmwTimeData.getInstance().exitUrl = versionObject.optString("url", "http://dl.sdkvendor.example/game_sdk.apk");
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    default:
                        return;
                }
            }
        });
    }


    /**
     * The Handler runs on the main looper, so network callbacks and the download thread can post
     * UI work from any thread. The nested switches act as one dispatch over the codes listed in
     * the overview.
     */
    public Handler createHandler() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 2:
                        XmwMatrix_all.this.progress();
                        return;
                    case 3:
                        // Message 3 must carry a String, and curcallback must already be set by a
                        // pay or login call.
                        String result = (String) message.obj;
                        XmwMatrix_all.this.curcallback.onFinished(0, result);
                        return;
                    case 4:
                        // Message 4 carries the UpdateData built in updataVersion.
                        XmwMatrix_all.this.initalert("更新提示", (UpdateData) message.obj);
                        return;
                    case 5:
                        XmwMatrix_all.this.xmwNotice();
                        return;
                    case 6:
                        String noticeUrl = (String) message.obj;
                        // The notice URL from message 6 is shown only in the full SDK; in simple
                        // mode it is dropped.
                        if (!XmwTimeData.getInstance().isSimpleSDK) {
                            new NoticeDialog(XmwMatrix_all.this.mcontext, noticeUrl).show();
                            return;
                        }
                        return;
                    case 7:
                        // Marks a pending install so onResume keeps reposting 7.
                        XmwMatrix_all.this.isInstallAPK = true;
                        XmwMatrix_all.this.initAlertInstall("更新提示", (UpdateData) message.obj);
                        return;
                    default:
                        switch (message.what) {
                            case 12:
                                XmwMatrix_all.this.disprogress();
                                return;
                            case 20:
                                System.out.println("00000000000000");
                                return;
                            default:
                                switch (message.what) {
                                    case 35:
                                        // Reads the shared progress field when the message is
                                        // handled, so it may show a later value than the one
                                        // current when 35 was posted.
                                        XmwMatrix_all.updataDialog.setProgress(XmwMatrix_all.this.progress);
                                        return;
                                    case 36:
                                        // Starts the install, then closes the download dialog and
                                        // posts 7 so an install prompt stays available if the user
                                        // backs out of the installer.
                                        XmwMatrix_all.this.installApk();
                                        if (XmwMatrix_all.updataDialog != null) {
                                            XmwMatrix_all.updataDialog.dismiss();
                                            XmwMatrix_all.this.mHandler.sendEmptyMessage(7);
                                            return;
                                        }
                                        return;
                                    default:
                                        switch (message.what) {
                                            case 40:
                                                Log.e(XmwMatrix_all.this.TAG, "show");
                                                // Shows only when the dialog exists and is not
                                                // already visible, so repeated 40 messages do not
                                                // show it twice.
                                                if (XmwMatrix_all.this.floatDialog != null && !XmwMatrix_all.this.floatDialog.isShowing()) {
                                                    XmwMatrix_all.this.floatDialog.show();
                                                    return;
                                                }
                                                return;
                                            case 41:
                                                Log.e(XmwMatrix_all.this.TAG, "dismiss");
                                                if (XmwMatrix_all.this.floatDialog.isShowing() && XmwMatrix_all.this.mcontext != null) {
                                                    XmwMatrix_all.this.floatDialog.dismiss();
                                                    return;
                                                }
                                                return;
                                            default:
                                                return;
                                        }
                                }
                        }
                }
            }
        };
    }

    /**
     * Lazily creates the spinner; any exception from show, such as a finished activity, is
     * ignored.
     */
    public void progress() {
        System.out.println("progressing!!!!");
        if (this.progressDialog == null) {
            this.progressDialog = new XmwProgressDialog(this.mcontext);
        }
        try {
            this.progressDialog.show();
        } catch (Exception e) {
        }
    }

    public void showProgress() {
        if (this.progressDialog2 == null) {
            this.progressDialog2 = new XmwProgressDialog(this.mcontext);
        }
        // Unlike progressDialog, this spinner cannot be dismissed by back or an outside touch;
        // only disprogress2 closes it.
        this.progressDialog2.setCancelable(false);
        this.progressDialog2.setCanceledOnTouchOutside(false);
        try {
            this.progressDialog2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disprogress2() {
        if (this.progressDialog2 != null && this.progressDialog2.isShowing()) {
            this.progressDialog2.dismiss();
        }
    }

    public void disprogress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }


    /**
     * Posts message 4 with update details when the server's gameversion is above the installed
     * versionCode or its sdkversion is above XmwTimeData.SDKVersion; otherwise it posts 5 to fetch
     * the notice. For example, gameversion 12 against versionCode 10 gives an update, and 10
     * against 10 gives the notice.
     */
    public void updataVersion(String clientId, String agentId, final int versionCode) {
        System.out.println("get version!");
        AsyncHttpConnection instance = AsyncHttpConnection.getInstance();
        ParamsWrapper paramsWrapper = new ParamsWrapper();
        paramsWrapper.put("client_id", clientId);
        // agent_id is sent only when the channel id is non-empty.
        if (!agentId.equalsIgnoreCase("")) {
            paramsWrapper.put("agent_id", agentId);
        }
        instance.Bget(this.versionUrl, paramsWrapper, new StringResponseHandler() {
            @Override
            @SuppressLint({"NewApi"})
            protected void onResponse(String content, URL url, int code) {
                System.out.println("code1:::" + code + "content:" + content + " url:" + url);
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        try {
                            JSONObject versionObject = new JSONObject(content);
                            int gameVersion = Integer.parseInt(versionObject.optString("gameversion", "0"));
                            int sdkVersion = versionObject.optString("sdkversion", "0") == null ? 0 : Integer.parseInt(versionObject.optString("sdkversion", "0"));
                            // force is copied into UpdateData; a non-zero value makes "later" in
                            // initalert end the process.
                            int force = versionObject.optInt("force", 0);
                            System.out.println("gameversion:" + gameVersion + " Version:" + versionCode);
                            System.out.println("sdkversion:" + sdkVersion + " sdkVersion:" + XmwTimeData.getInstance().SDKVersion);
                            if (gameVersion > versionCode || sdkVersion > XmwTimeData.getInstance().SDKVersion) {
                                UpdateData updateData = new UpdateData();
                                updateData.setContent(versionObject.optString("description", ""));
                                updateData.setUrl(versionObject.optString("url", "http://dl.sdkvendor.example/game.apk"));
                                updateData.setIsforce(force);
                                Message message = new Message();
                                message.what = 4;
                                message.obj = updateData;
                                XmwMatrix_all.this.mHandler.sendMessage(message);
                                return;
                            }
                            Log.e("XmwMatrix", "弹出公告！！！！！！！");
                            XmwMatrix_all.this.mHandler.sendEmptyMessage(5);
                            return;
                        } catch (JSONException e) {
                            XmwMatrix_all.this.mHandler.sendEmptyMessage(5);
                            e.printStackTrace();
                            return;
                        }
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Non-cancelable update dialog. Upgrade stores the URL and starts the download; "later" closes
     * the session and ends the process when the update is forced, and only dismisses otherwise.
     */
    public void initalert(String title, final UpdateData updateData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mcontext);
        builder.setTitle(title);
        if (updateData != null) {
            builder.setMessage(updateData.getContent());
        }
        builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                XmwMatrix_all.this.isdown = true;
                XmwMatrix_all.this.updataurl = updateData.getUrl();
                XmwMatrix_all.this.showDownloadDialog();
            }
        });
        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if (updateData.getIsforce() != 0) {
                    XmwMatrix_all.this.closeXmw(XmwMatrix_all.this.mcontext);
                    System.exit(0);
                }
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Shows the install prompt. Title and message are set only when the builder is first created,
     * and each later call shows a new dialog from the same builder.
     */
    private void initAlertInstall(String title, final UpdateData updateData) {
        if (this.builder == null) {
            this.builder = new AlertDialog.Builder(this.mcontext);
            this.builder.setTitle(title);
            if (updateData != null) {
                this.builder.setMessage(updateData.getContent());
            }
            this.builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    XmwMatrix_all.this.installApk();
                }
            });
            this.builder.setCancelable(false);
            this.builder.show();
            return;
        }
        this.builder.setCancelable(false);
        this.builder.show();
    }

    /**
     * The maximum of 1000 matches the scale of the progress field, and the download thread starts
     * only after the dialog is visible.
     */
    public void showDownloadDialog() {
        updataDialog = new ProgressDialog(this.mcontext);
        updataDialog.setTitle("正在下载");
        updataDialog.setMessage("请稍候...");
        updataDialog.setCancelable(false);
        updataDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        updataDialog.setMax(1000);
        updataDialog.setProgress(0);
        updataDialog.show();
        downloadApk();
    }

    public void downloadApk() {
        new downloadApkThread().start();
    }

    /**
     * Does nothing unless the downloaded file exists. Below Android 8 it installs directly; from
     * Android 8 it installs only when unknown-source installs are allowed, and otherwise opens the
     * settings screen.
     */
    private void installApk() {
        if (this.mcontext != null) {
            File file = new File(this.mSavePath, this.apkname);
            System.out.println("SavePath:" + this.mSavePath + "  apkName:" + this.apkname + " sdkName:" + file.toString());
            if (file.exists()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    AppTool.InstallApk(this.mcontext, file);
                } else if (this.mcontext.getPackageManager().canRequestPackageInstalls()) {
                    AppTool.InstallApk(this.mcontext, file);
                } else {
                    toInstallPermissionSettingIntent();
                }
            }
        }
    }


    /**
     * Request code sent with the settings intent; onActivityResult matches it to resume the
     * install.
     */
    private int INSTALL_PERMISS_CODE = 100;

    /**
     * Opens the unknown-sources screen for this package on Android 8 and later, or the security
     * settings before that; mcontext must be an Activity for the cast.
     */
    private void toInstallPermissionSettingIntent() {
        if (this.mcontext != null) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("package:" + this.mcontext.getPackageName()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            } else {
                intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
            }
            ((Activity) this.mcontext).startActivityForResult(intent, this.INSTALL_PERMISS_CODE);
            com.calribex.util.Tools.toast(this.mcontext, "请开启未知应用安装权限");
        }
    }

    /**
     * Returns the last '/' segment, so "dl/files/game.apk" gives "game.apk" and a trailing query
     * stays part of the name; an empty string gives the fixed default.
     */
    public String getApkName(String url) {
        if (url != "") {
            String[] split = url.split("/");
            return split[split.length - 1];
        }
        return "xmwUpdate.apk";
    }

    /**
     * Posts client_id to the announcement endpoint and reads url from the reply. Absent, empty or
     * "null" values are dropped, and only values that pass Tools.matchesUrl are posted as message
     * 6.
     */
    public void xmwNotice() {
        AsyncHttpConnection instance = AsyncHttpConnection.getInstance();
        ParamsWrapper paramsWrapper = new ParamsWrapper();
        paramsWrapper.put("client_id", XmwTimeData.getInstance().OAppId);
        instance.Bpost(XmwTimeData.getInstance().ahost + "/clients/announcement", paramsWrapper, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int code) {
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        System.out.println("成功获取公告！");
                        try {
                            Object noticeUrl = new JSONObject(content).opt("url");
                            System.out.println("公告链接------" + noticeUrl);
                            if (noticeUrl == null || noticeUrl.equals("") || noticeUrl.equals("null")) {
                                System.out.println("无公告！");
                                return;
                            }
                            String noticeUrlText = String.valueOf(noticeUrl);
                            if (com.calribex.util.Tools.matchesUrl(noticeUrlText)) {
                                Message message = new Message();
                                message.what = 6;
                                message.obj = noticeUrlText;
                                XmwMatrix_all.this.mHandler.sendMessage(message);
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Answers whether calls are routed to another SDK; it is asked once, in initxmw.
     */
    abstract boolean IsRH();

    abstract void Login_OtherSDK(Context context, XmwIDispatcherCallback callback);

    abstract void Logout_OtherSDK(Context context, XmwIDispatcherCallback callback);

    abstract void Pay_OtherSDK(Context context, XmwIDispatcherCallback callback, PayInfo payInfo);

    abstract void dismissFloating_OtherSDK();

    abstract void exit_OtherSDK();

    abstract void init_OtherSDK(Context context, XmwIDispatcherCallback callback);

    /**
     * Empty lifecycle hooks for subclasses to override; the host activity has to forward the
     * matching callbacks for them to run.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onNewIntent(Intent intent) {
    }

    abstract void showFloating_OtherSDK();

    /**
     * Downloads updataurl to download/<apkname> under external storage in 1024-byte chunks,
     * posting 35 after each read and 36 at end of stream. It does nothing when external storage is
     * not mounted.
     */
    public class downloadApkThread extends Thread {
        public void run() {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String storageRoot = Environment.getExternalStorageDirectory() + "/";
                    // mSavePath is set here before the connection opens, so installApk and the
                    // file below use the same folder.
                    XmwMatrix_all.this.mSavePath = storageRoot + "download";
                    URL url = new URL(XmwMatrix_all.this.updataurl);
                    System.out.println("updataurl:" + XmwMatrix_all.this.updataurl);
                    XmwMatrix_all.this.apkname = XmwMatrix_all.this.getApkName(XmwMatrix_all.this.updataurl);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.connect();
                    int contentLength = httpURLConnection.getContentLength();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    File file = new File(XmwMatrix_all.this.mSavePath);
                    if (!file.exists()) {
                        // Creates only the last folder level; the external storage root already
                        // exists when the state is mounted.
                        file.mkdir();
                    }
                    File apkFile = new File(XmwMatrix_all.this.mSavePath, XmwMatrix_all.this.apkname);
                    FileOutputStream fileOutputStream = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[1024];
                    int total = 0;
                    do {
                        int read = inputStream.read(buffer);
                        // Math.max keeps the -1 end-of-stream result from lowering the running
                        // total.
                        total += Math.max(read, 0);
                        // progress = total × 1000 / length, so 500,000 of 2,000,000 bytes gives
                        // 250 (25%); an unknown length (-1) keeps progress at 0.
                        XmwMatrix_all.this.progress = contentLength > 0 ? (int) (total * 1000.0f / contentLength) : 0;
                        XmwMatrix_all.this.mHandler.sendEmptyMessage(35);
                        // A read of 0 or less is treated as end of data, and the install message
                        // is posted before the loop exits.
                        if (read <= 0) {
                            XmwMatrix_all.this.mHandler.sendEmptyMessage(36);
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    } while (!XmwMatrix_all.this.cancelUpdate);
                    fileOutputStream.close();
                    inputStream.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after success, cancel or an I/O error, so the progress dialog is closed on
            // every path.
            if (XmwMatrix_all.updataDialog != null) {
                XmwMatrix_all.updataDialog.dismiss();
            }
        }
    }

    /**
     * Reports the logged-in role to /games/login_role with the account from XmwConfigData and the
     * role fields. The reply is only logged, as success when status is "success", so nothing
     * reaches the game.
     */
    public void setGameRole(final GameRoleInfo gameRoleInfo) {
        XmwLog.e("设置游戏角色信息");
        XmwLog.e("client_id = " + XmwTimeData.getInstance().OAppId + "\n" + "account = " + XmwConfigData.getInstance().account + "\naccountid = " + gameRoleInfo.getAccountid() + "\n" + "serverid = " + gameRoleInfo.getServerid() + "\n" + "servername = " + gameRoleInfo.getServername() + "\n" + "rolename = " + gameRoleInfo.getRolename() + "\n" + "rolelv = " + gameRoleInfo.getRolelv() + "\n" + "rolevip = " + gameRoleInfo.getRolevip());
        AsyncHttpConnection instance = AsyncHttpConnection.getInstance();
        ParamsWrapper paramsWrapper = new ParamsWrapper();
        paramsWrapper.put("client_id", XmwTimeData.getInstance().OAppId);
        paramsWrapper.put("account", XmwConfigData.getInstance().account);
        paramsWrapper.put("accountid", gameRoleInfo.getAccountid());
        paramsWrapper.put("serverid", gameRoleInfo.getServerid());
        paramsWrapper.put("servername", gameRoleInfo.getServername());
        paramsWrapper.put("rolename", gameRoleInfo.getRolename());
        paramsWrapper.put("rolelv", gameRoleInfo.getRolelv());
        paramsWrapper.put("rolevip", gameRoleInfo.getRolevip());
        paramsWrapper.put("gold", gameRoleInfo.getGold());
        paramsWrapper.put("diamond", gameRoleInfo.getDiamond());
        paramsWrapper.put("profession", gameRoleInfo.getProfession());
        instance.Bpost(XmwTimeData.getInstance().ahost + "/games/login_role", paramsWrapper, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int code) {
                Log.e("setGameRole", "content = " + content + "\nUrl = " + url + "\ncode = " + code);
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        try {
                            if (new JSONObject(content).optString("status").equals("success")) {
                                XmwLog.e("设置游戏角色信息成功");
                                return;
                            }
                            XmwLog.e(content);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            XmwLog.e(e.toString());
                            return;
                        }
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Same report as setGameRole to /games/upgrade, without the server id and name; the result is
     * only logged.
     */
    public void upDataRole(final GameRoleInfo gameRoleInfo) {
        XmwLog.e("游戏角色升级信息设置");
        XmwLog.e("client_id = " + XmwTimeData.getInstance().OAppId + "\n" + "account = " + XmwConfigData.getInstance().account + "\naccountid = " + gameRoleInfo.getAccountid() + "\n" + "rolename = " + gameRoleInfo.getRolename() + "\n" + "rolelv = " + gameRoleInfo.getRolelv() + "\n" + "rolevip = " + gameRoleInfo.getRolevip());
        AsyncHttpConnection instance = AsyncHttpConnection.getInstance();
        ParamsWrapper paramsWrapper = new ParamsWrapper();
        paramsWrapper.put("client_id", XmwTimeData.getInstance().OAppId);
        paramsWrapper.put("account", XmwConfigData.getInstance().account);
        paramsWrapper.put("accountid", gameRoleInfo.getAccountid());
        paramsWrapper.put("rolename", gameRoleInfo.getRolename());
        paramsWrapper.put("rolelv", gameRoleInfo.getRolelv());
        paramsWrapper.put("rolevip", gameRoleInfo.getRolevip());
        paramsWrapper.put("gold", gameRoleInfo.getGold());
        paramsWrapper.put("diamond", gameRoleInfo.getDiamond());
        paramsWrapper.put("profession", gameRoleInfo.getProfession());
        instance.Bpost(XmwTimeData.getInstance().ahost + "/games/upgrade", paramsWrapper, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int code) {
                Log.e("upDataRole", "content = " + content + "\nUrl = " + url + "\ncode = " + code);
                switch (code) {
                    case HttpURLConnection.HTTP_OK:
                        try {
                            if (new JSONObject(content).optString("status").equals("success")) {
                                XmwLog.e("游戏角色升级信息设置成功");
                                return;
                            }
                            XmwLog.e(content);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            XmwLog.e(e.toString());
                            return;
                        }
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Shows the spinner with message 2 and posts rsdk, appid and data to ohost's /rsdk/authorize,
     * then hides it with 12 when a reply comes. LoginCallback, set by invokeLogin, gets 0 with
     * {"authorization_code":"…"} when the code is non-empty, and 1 in every other case, including
     * no connection, timeout and parse errors.
     */
    public void checkByXMWServer(Context context, String data, String appId, String rsdk) {
        XmwLog.i("xmw端验证登录:" + data);
        final String authorizeUrl = XmwTimeData.getInstance().ohost + "/rsdk/authorize";
        this.mHandler.sendEmptyMessage(2);
        AsyncHttpConnection instance = AsyncHttpConnection.getInstance();
        ParamsWrapper paramsWrapper = new ParamsWrapper();
        paramsWrapper.put("rsdk", rsdk);
        paramsWrapper.put("appid", appId);
        XmwLog.i("json:" + data);
        paramsWrapper.put("data", data);
        instance.post(authorizeUrl, paramsWrapper, new StringResponseHandler() {
            @Override
            public void onResponse(String content, URL url, int code) {
                XmwLog.i("url:" + url);
                XmwLog.i("content:" + content);
                XmwLog.i("code:" + code);
                XmwMatrix_all.this.mHandler.sendEmptyMessage(12);
                if (code != AsyncHttpConnection.NO_CONNECTION && code != AsyncHttpConnection.TIME_OUT) {
                    try {
                        JSONObject responseObject = new JSONObject(content);
                        String authorizationCode = responseObject.optString("authorization_code", "");
                        // An empty or missing authorization_code is a failure; the server's
                        // error_description is only logged.
                        if (!"".equalsIgnoreCase(authorizationCode)) {
                            JSONObject resultObject = new JSONObject();
                            resultObject.put("authorization_code", authorizationCode);
                            XmwLog.i("登录成功");
                            XmwMatrix_all.this.LoginCallback.onFinished(0, resultObject.toString());
                            return;
                        }
                        XmwLog.i("登录失败\n" + responseObject.optString("error_description", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                XmwMatrix_all.this.LoginCallback.onFinished(1, "登录失败");
            }
        });
    }

    /**
     * Reposts 7 while an install is pending, so returning from the installer or settings brings
     * the prompt back, and then resumes both tracking agents.
     */
    public void onResume(Activity activity) {
        if (activity != null) {
            Log.e("XmwMatrix_all", "onResume()");
            if (this.isInstallAPK) {
                this.mHandler.sendEmptyMessage(7);
            }
            DCTrackingAgent.resume(activity);
            TeaAgent.onResume(activity);
        }
    }

    /**
     * Pauses both tracking agents to pair with onResume.
     */
    public void onPause(Activity activity) {
        if (activity != null) {
            Log.e("XmwMatrix_all", "onPause()");
            DCTrackingAgent.pause(activity);
            TeaAgent.onPause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (activity != null) {
            Log.e("XmwMatrix_all", "onResume()");
        }
    }

    /**
     * Must be forwarded by the host activity, because the settings screen was started from
     * mcontext. With RESULT_OK on Android 8 and later it installs once permission is granted; with
     * RESULT_CANCELED it reposts 7 so the install prompt returns.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && requestCode == this.INSTALL_PERMISS_CODE) {
            // Below Android 8 a RESULT_OK only returns here; the install is not retried from this
            // method.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }
            if (this.mcontext.getPackageManager().canRequestPackageInstalls()) {
                installApk();
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == this.INSTALL_PERMISS_CODE) {
            this.mHandler.sendEmptyMessage(7);
        }
    }
}
