/*
 * Shows the logo drawable on a transparent, untitled, non-cancelable dialog as soon as it is
 * built, and dismisses it after SHOW_MS on the main looper.
 */
package com.calribex.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageView;

import com.calribex.app.lib.Rx;

/** The SDK's logo over the game: it shows when built and goes away by itself. */
public class LogoWindow extends Dialog {
    /**
     * How long the logo stays up, in milliseconds, before the delayed dismiss runs.
     */
    static final long SHOW_MS = 2000;

    public LogoWindow(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView logo = new ImageView(context);
        logo.setImageResource(Rx.drawable.xmw_logo);
        setContentView(logo);
        setCancelable(false);
        // The dialog shows inside the constructor, so creating a LogoWindow is enough to display
        // it.
        show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                // The check skips the dismiss when the dialog has already been closed another way.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MS);
    }
}
