package com.calribex.control;

import android.content.Context;

import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.PayInfo;

/**
 * The SDK's entry: the one XmwMatrix that the game and the SDK's own activities use. The game sets
 * XmwTimeData's hosts before the first getInstance(). This build has no channel SDK under it, so
 * the *_OtherSDK methods, which a channel build's own subclass fills, are not reached.
 */
public class XmwMatrix extends XmwMatrix_all {
    private static XmwMatrix instance;

    public static synchronized XmwMatrix getInstance() {
        if (instance == null) {
            instance = new XmwMatrix();
        }
        return instance;
    }

    @Override
    boolean IsRH() {
        return false;
    }

    @Override
    void Login_OtherSDK(Context context, XmwIDispatcherCallback callback) {
    }

    @Override
    void Logout_OtherSDK(Context context, XmwIDispatcherCallback callback) {
    }

    @Override
    void Pay_OtherSDK(Context context, XmwIDispatcherCallback callback, PayInfo payInfo) {
    }

    @Override
    void dismissFloating_OtherSDK() {
    }

    @Override
    void exit_OtherSDK() {
    }

    @Override
    void init_OtherSDK(Context context, XmwIDispatcherCallback callback) {
    }

    @Override
    void showFloating_OtherSDK() {
    }
}
