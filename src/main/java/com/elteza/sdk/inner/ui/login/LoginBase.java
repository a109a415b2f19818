/*
 * Base for the inner SDK's login dialogs. Subclasses supply their view through createContent, and
 * each dialog registers with ControlUI while it is started so that closeSDKUI can dismiss all of
 * them together.
 */
package com.elteza.sdk.inner.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.elteza.sdk.inner.platform.ControlUI;

/** The base of the SDK's login dialogs: it shows createContent's view and tells ControlUI. */
public abstract class LoginBase extends Dialog {
    protected Context mContext;

    public LoginBase(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // createContent is called only here, when the dialog is first created, so the view is
        // built once per dialog.
        setContentView(createContent(mContext));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, so a dialog is in ControlUI's list only while it is
        // showing.
        ControlUI.getInstance().onShown(this);
    }

    @Override
    protected void onStop() {
        ControlUI.getInstance().onClosed(this);
        super.onStop();
    }

    protected abstract View createContent(Context context);
}
