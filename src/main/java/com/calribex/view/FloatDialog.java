/*
 * A borderless, undimmed dialog that shows the SDK's floating icon at the left edge, vertically
 * centred, while the game underneath keeps receiving touches.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calribex.app.lib.Rx;

/** The floating ball: the SDK's icon at the edge of the game, leaving the game touchable. */
public class FloatDialog extends Dialog {
    public FloatDialog(Context context) {
        super(context);
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView ball = new ImageView(context);
        ball.setImageResource(Rx.drawable.xmw_float);
        setContentView(ball);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Keeps the game visible and undimmed behind the icon.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touches outside the icon's window go through to the game instead of being blocked by the
        // dialog.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setCanceledOnTouchOutside(false);
    }
}
