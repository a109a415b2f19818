/*
 * Shows an announcement page in a full-screen WebView dialog that closes only through its close
 * button or the back key.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calribex.app.lib.Rx;

/** The announcement: its page in a WebView, with a close button. */
public class NoticeDialog extends Dialog {
    public NoticeDialog(Context context, String url) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Rx.layout.xmw_notice);
        // Set after setContentView so the window fills the screen instead of wrapping its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WebView web = (WebView) findViewById(Rx.id.xmw_notice_web);
        // With a WebViewClient set, links open inside this WebView rather than in an external
        // browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(url);
        findViewById(Rx.id.xmw_notice_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
