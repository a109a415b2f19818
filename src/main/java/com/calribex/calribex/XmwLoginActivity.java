/*
 * Reads account and password and posts them with the client id to ohost's /oauth/login. A good
 * answer stores the access token and account, hands the authorization code to XmwMatrix's handler
 * and finishes. Any other answer stays on the screen and shows a toast.
 */
package com.calribex.calribex;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calribex.app.lib.Rx;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's login screen: account and password go to the server's login address; a good login
 * hands {"authorization_code": …} to the game through XmwMatrix's handler (message 3).
 */
public class XmwLoginActivity extends Activity {
    private EditText accountView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // setTheme must come before super.onCreate for the theme passed in the extras to apply to
        // the window.
        if (extras != null && extras.containsKey("themeStyle")) {
            setTheme(extras.getInt("themeStyle"));
        }
        super.onCreate(savedInstanceState);
        // Without extras, or without isLandScape, the screen is locked to portrait.
        setRequestedOrientation(extras != null && extras.getBoolean("isLandScape")
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(Rx.layout.xmw_login);
        accountView = (EditText) findViewById(Rx.id.xmw_login_account);
        passwordView = (EditText) findViewById(Rx.id.xmw_login_password);
        findViewById(Rx.id.xmw_login_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                login();
            }
        });
    }

    private void login() {
        // The account is trimmed but the password is not, so leading or trailing spaces count as
        // part of the password.
        final String account = accountView.getText().toString().trim();
        String password = passwordView.getText().toString();
        // Empty input is rejected here with no request sent, so the server never sees a blank
        // account or password.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Tools.toast(this, "请输入账号和密码");
            return;
        }
        ParamsWrapper params = new ParamsWrapper();
        params.put("client_id", XmwTimeData.getInstance().OAppId);
        params.put("account", account);
        params.put("password", password);
        // This is the B- form of post, so the head_arg header goes with the login request.
        AsyncHttpConnection.getInstance().Bpost(XmwTimeData.getInstance().ohost + "/oauth/login", params, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int code) {
                try {
                    JSONObject answer = new JSONObject(content);
                    // Only HTTP 200 with an authorization_code counts as a login. Any other answer
                    // falls through to the error toast.
                    if (code == HttpURLConnection.HTTP_OK && answer.has("authorization_code")) {
                        XmwTimeData.getInstance().access_token = answer.getString("access_token");
                        XmwTimeData.getInstance().isLoginShow = true;
                        XmwConfigData.getInstance().account = account;
                        JSONObject result = new JSONObject().put("authorization_code", answer.getString("authorization_code"));
                        // The message carries the JSON text with only the authorization code in
                        // it, under what 3 means to that handler.
                        XmwMatrix.getInstance().mHandler.obtainMessage(3, result.toString()).sendToTarget();
                        finish();
                        return;
                    }
                    // When the server gives no error_description, a fixed default text is shown
                    // instead.
                    Tools.toast(XmwLoginActivity.this, answer.optString("error_description", "登录失败"));
                } catch (JSONException e) {
                    // A body that is not JSON, including "" when there was no connection or a
                    // timeout, gets the network-error toast.
                    Tools.toast(XmwLoginActivity.this, "网络异常，请稍后再试");
                }
            }
        });
    }
}
