/*
 * A borderless dialog that contains only a spinner, shown while the SDK waits for the server.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** The SDK's loading indicator while it waits for the server. */
public class XmwProgressDialog extends Dialog {
    public XmwProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background leaves only the spinner visible. Cancelable stays at the Dialog
        // default, so the back key can close it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(context));
    }
}
