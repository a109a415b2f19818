/*
 * Runs the inner SDK's start-up. init stores the game's Activity, fetches the init info on a
 * background thread, then posts the answer to the main thread. There it fills InitInfo and a new
 * BaseInfo and, when an update URL is given, shows the update dialog. The static download fields
 * are shared with the update flow, and mContext must be set before MYXRes or any dialog is used.
 */
package com.elteza.sdk.inner.platform;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.InitInfo;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.net.LoginService;
import com.elteza.sdk.inner.ui.login.NewUpdateDialog;

import java.io.File;

/**
 * The inner SDK's centre: the game starts it with its Activity through {@link #init(Activity)},
 * which loads the SDK's init info from {@link #host} and offers the update when there is one.
 */
public class ControlCenter {
    /** The SDK's server; the game may point it elsewhere before init. */
    public static String host = "http://sdk.sdkvendor.example";
    /**
     * The folder and name of an APK already on the device. They are set only when that file
     * exists, so otherwise they keep any earlier values.
     */
    public static String mSavePath;
    public static String updataurl = "";
    public static String apkname = "";
    private static ControlCenter instance;

    public Activity mContext;
    private BaseInfo baseInfo;
    private final LoginService mLoginService = new LoginService();
    /**
     * Bound to the main looper so posted work can touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    /**
     * mContext is assigned before the thread starts, so it is available even if the request fails.
     */
    public void init(final Activity activity) {
        mContext = activity;
        new Thread(new Runnable() {
            public void run() {
                try {
                    final HttpResultData result = mLoginService.initInfo(activity.getPackageName());
                    runOnMainThread(new Runnable() {
                        public void run() {
                            // Runs on the main thread because it may build and show a dialog.
                            onInitInfo(result.data);
                        }
                    });
                } catch (Exception e) {
                    // A failure is only logged: onInitInfo never runs, baseInfo stays null and no
                    // update is offered.
                    Log.e("ControlCenter", "init failed", e);
                }
            }
        }).start();
    }

    /**
     * Replaces baseInfo with a new object each time, so login state held in the old one is
     * dropped.
     */
    private void onInitInfo(JSONObject data) {
        InitInfo.getInstance().setUpdate_content(data.getString("update_content"));
        InitInfo.getInstance().setNotice(data.getString("notice"));
        BaseInfo info = new BaseInfo();
        info.drShow = data.getString("drShow");
        info.smrz_show_close_button = data.getBooleanValue("smrz_show_close_button");
        baseInfo = info;
        updataurl = data.getString("update_url");
        if (!TextUtils.isEmpty(updataurl)) {
            // a file already downloaded for this url is offered for install at once
            File saved = new File(Environment.getExternalStorageDirectory() + "/download", updataurl.substring(updataurl.lastIndexOf('/') + 1));
            if (saved.exists()) {
                mSavePath = saved.getParent();
                apkname = saved.getName();
            }
            // Whether the file already exists is passed on, so the dialog can offer to install it
            // instead of downloading it.
            new NewUpdateDialog(mContext, saved.exists()).show();
        }
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public Activity getmContext() {
        return mContext;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public LoginService getmLoginService() {
        return mLoginService;
    }
}
