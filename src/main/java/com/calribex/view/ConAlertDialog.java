/*
 * A two-button alert that builds itself from abstract text hooks and shows itself as soon as it is
 * constructed. Each of the two buttons runs its hook and then dismisses the dialog. The
 * switch-account view and the close view get no listeners here; the subclass or the caller wires
 * them up.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calribex.app.lib.Rx;

/**
 * The SDK's two-button alert: it shows itself when built. exitBtn carries Positivetext(), the
 * negative button Negativetext(); qiehuanView (切换账号) and alert_close are left for the caller.
 */
public abstract class ConAlertDialog extends Dialog {
    public Button exitBtn;
    public TextView qiehuanView;
    public View alert_close;

    /**
     * The hooks are called from this super constructor, before any of the subclass's own fields
     * are assigned, so their implementations must not depend on those fields.
     */
    public ConAlertDialog(Context context, int theme) {
        super(context, theme);
        setContentView(Rx.layout.xmw_alert_dialog);
        // The back key and outside touches cannot close the alert; only the wired-up views can.
        setCancelable(false);
        ((TextView) findViewById(Rx.id.xmw_alert_title)).setText(Title());
        ((TextView) findViewById(Rx.id.xmw_alert_content)).setText(content());
        exitBtn = (Button) findViewById(Rx.id.xmw_alert_positive);
        exitBtn.setText(Positivetext());
        exitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The hook runs before dismiss, so it still sees the dialog showing.
                onPositiveButton();
                dismiss();
            }
        });
        Button negative = (Button) findViewById(Rx.id.xmw_alert_negative);
        negative.setText(Negativetext());
        negative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NegativeButton();
                dismiss();
            }
        });
        // These are exposed unwired; the test shows a caller making qiehuanView close the alert.
        qiehuanView = (TextView) findViewById(Rx.id.xmw_alert_qiehuan);
        alert_close = findViewById(Rx.id.xmw_alert_close);
        // Built and shown in one step, so callers must not call show again.
        show();
    }

    protected abstract void onPositiveButton();

    protected abstract void NegativeButton();

    protected abstract String Negativetext();

    protected abstract String Positivetext();

    protected abstract String Title();

    protected abstract String content();
}
