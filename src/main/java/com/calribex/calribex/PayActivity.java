/*
 * Shows the order from its intent extras and, on the pay button, posts it to ahost's /orders/pay
 * with the current client id and token. The server's answer becomes one callback to
 * XmwMatrix.curcallback: 0 when the order is paid, 1 when it fails, and 2 when it is cancelled.
 * The activity finishes in every case.
 */
package com.calribex.calribex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calribex.app.lib.Rx;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's pay screen: it shows the amount and the game's serial, sends the order to the server's
 * pay address and reports the answer to the game's callback; back or close reports a cancel (2).
 */
public class PayActivity extends Activity {
    /**
     * Makes sure curcallback fires at most once, e.g. when a close click and the server's answer
     * both arrive.
     */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Rx.layout.xmw_pay);
        final String amount = getIntent().getStringExtra("amount");
        final String serial = getIntent().getStringExtra("serial");
        // A panda order shows a kind line on screen and is sent with pay_type "xmb" instead of
        // "normal".
        final boolean pandaPay = getIntent().getBooleanExtra("ispandapay", false);
        ((TextView) findViewById(Rx.id.xmw_pay_amount)).setText("金额：" + amount);
        ((TextView) findViewById(Rx.id.xmw_pay_serial)).setText("订单号：" + serial);
        ((TextView) findViewById(Rx.id.xmw_pay_kind)).setText(pandaPay ? "使用平台币支付" : "");
        findViewById(Rx.id.xmw_pay_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pay(amount, serial, pandaPay);
            }
        });
        findViewById(Rx.id.xmw_pay_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                report(2, "取消支付");
            }
        });
    }

    private void pay(String amount, String serial, boolean pandaPay) {
        ParamsWrapper params = new ParamsWrapper();
        params.put("client_id", XmwTimeData.getInstance().OAppId);
        params.put("access_token", XmwTimeData.getInstance().access_token);
        params.put("amount", amount);
        params.put("serial", serial);
        // adtData is read from the intent at the time of sending, and a missing extra is sent as
        // an empty value.
        params.put("adtData", getIntent().getStringExtra("adtData"));
        params.put("pay_type", pandaPay ? "xmb" : "normal");
        AsyncHttpConnection.getInstance().Bpost(XmwTimeData.getInstance().ahost + "/orders/pay", params, new StringResponseHandler() {
            @Override
            protected void onResponse(String content, URL url, int code) {
                try {
                    // A body that is not JSON, including "" when there was no connection or a
                    // timeout, lands in the catch and reports code 1.
                    JSONObject answer = new JSONObject(content);
                    // Success needs both HTTP 200 and status "paid". A 200 with any other status
                    // still reports 1.
                    if (code == HttpURLConnection.HTTP_OK && "paid".equals(answer.optString("status"))) {
                        report(0, content);
                    } else {
                        // The failure text is taken first from message, then from
                        // error_description, and otherwise a fixed default.
                        report(1, answer.optString("message", answer.optString("error_description", "支付失败")));
                    }
                } catch (JSONException e) {
                    report(1, "网络异常，支付失败");
                }
            }
        });
    }

    private void report(int code, String data) {
        if (!reported) {
            reported = true;
            XmwMatrix.getInstance().curcallback.onFinished(code, data);
        }
        // finish runs even after an earlier report, so every exit path closes the screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is reported as a cancel (2) with the same text as the close button.
        report(2, "取消支付");
    }
}
