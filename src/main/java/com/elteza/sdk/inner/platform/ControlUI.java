package com.elteza.sdk.inner.platform;

import com.elteza.sdk.inner.ui.login.LoginBase;

import java.util.ArrayList;
import java.util.List;

/** Keeps the SDK's own login dialogs that are on screen, to close them together. */
public class ControlUI {
    private static ControlUI instance;
    private final List<LoginBase> shown = new ArrayList<>();

    public static synchronized ControlUI getInstance() {
        if (instance == null) {
            instance = new ControlUI();
        }
        return instance;
    }

    public void onShown(LoginBase dialog) {
        shown.add(dialog);
    }

    public void onClosed(LoginBase dialog) {
        shown.remove(dialog);
    }

    /** Dismisses the SDK's login dialogs still on screen. */
    public void closeSDKUI() {
        for (LoginBase dialog : new ArrayList<>(shown)) {
            dialog.dismiss();
        }
        shown.clear();
    }
}
