/*
 * Shows the inner SDK's float icon as a small, undimmed dialog in the top right corner. It leaves
 * touches outside the icon to the game and keeps at most one reference at a time.
 */
package com.elteza.sdk.inner.ui.floatmenu;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elteza.sdk.inner.base.MYXRes;

/** The SDK's float menu icon over the game, once real-name and login are done. */
public class FloatMenuManager {
    private static FloatMenuManager instance;
    private Dialog floatView;

    public static synchronized FloatMenuManager getInstance() {
        if (instance == null) {
            instance = new FloatMenuManager();
        }
        return instance;
    }

    public void startFloatView(Context context) {
        // Returns early only while the stored dialog is showing and its owner is this same
        // context. Otherwise a new dialog replaces the reference, and this method does not dismiss
        // the old one.
        if (floatView != null && floatView.isShowing() && floatView.getOwnerActivity() == context) {
            return;
        }
        ImageView icon = new ImageView(context);
        icon.setImageResource(MYXRes.drawable.myx_float);
        floatView = new Dialog(context);
        floatView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        floatView.setContentView(icon);
        Window window = floatView.getWindow();
        window.setGravity(Gravity.END | Gravity.TOP);
        // A zero dim keeps the game fully visible behind the icon.
        window.setDimAmount(0f);
        // Touches outside the icon pass through to the game.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        floatView.show();
    }
}
