/*
 * Shows a full-screen, transparent dialog holding a WebView that loads the page at baseInfo.drShow
 * and exposes a JavaScript object named xmwhome. The page can call exit to dismiss the dialog and
 * copyCode to put text on the clipboard, and both hand their work to ControlCenter's activity UI
 * thread. The clipboard copy uses the static context of the most recently constructed dialog.
 */
package com.elteza.sdk.inner.ui.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;

@SuppressLint("NewApi")
public class NewVipDialog extends Dialog {

	private BaseInfo baseInfo;
	/**
	 * Static, so copyCode on every instance uses the context of the last dialog constructed.
	 */
	private static Context instance;
	private WebView web;

	public NewVipDialog(Context context) {
		super(context);
		baseInfo = ControlCenter.getInstance().getBaseInfo();

		instance = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
		// Below KITKAT the method returns before any content is set, which leaves an empty,
		// non-cancelable dialog.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestFeature has to come before setContentView; otherwise the window throws an
		// exception.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setDimAmount(0);
		setContentView(MYXRes.layout.myx_vip);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		web = (WebView) findViewById(MYXRes.id.vip_web);
		web.setBackgroundColor(Color.parseColor("#00000000"));
		web.getBackground().setAlpha(0);
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setBuiltInZoomControls(false);
		// JavaScript must be enabled for the page to reach the xmwhome bridge.
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(baseInfo.drShow);
		web.addJavascriptInterface(new Xmwhome(), "xmwhome");
	}

	private class Xmwhome {
		@JavascriptInterface
		public void exit() {
			// Bridge methods run on a WebView background thread, so the dismiss is posted to the
			// UI thread.
			ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
		}

		@JavascriptInterface
		public void copyCode(String code) {
			copyToClipboard(instance, code);
		}
	}

	@SuppressWarnings("deprecation")
	public static void copyToClipboard(final Context ctx,
			final CharSequence string) {
		ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// API 11 and up use the content ClipboardManager with a plain-text clip labelled
				// key, and older versions use the text ClipboardManager. Each path shows a success
				// toast, or a failure toast if an exception is thrown.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // API
																				// 11
					try {
						ClipboardManager clipboard = (ClipboardManager) ctx
								.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("key", string);
						clipboard.setPrimaryClip(clip);
						Toast.makeText(ctx, "已成功复制到剪贴板!", Toast.LENGTH_SHORT)
								.show();
					} catch (Exception e) {
						Toast.makeText(ctx, "抱歉,复制失败!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					try {
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) ctx
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(string);
						Toast.makeText(ctx, "已成功复制到剪贴板!", Toast.LENGTH_SHORT)
								.show();
					} catch (Exception e) {
						Toast.makeText(ctx, "抱歉,复制失败!", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}
		});
	}
}
