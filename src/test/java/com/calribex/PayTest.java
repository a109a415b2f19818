/*
 * Tests the pay screen. Logging in first gives the SDK an access token that the server knows.
 * Paying then shows the amount and serial, sends /orders/pay, and hands the server's unpaid answer
 * back to the game with code 1. The recorded order carries the account and an adtData JSON with
 * device fields. Without login, the platform-coin variant is refused with no order recorded, and a
 * back press cancels with code 2.
 */
package com.calribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calribex.app.lib.Rx;
import com.calribex.calribex.PayActivity;
import com.calribex.control.XmwMatrix;
import com.calribex.model.PayInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class PayTest extends SdkTestBase {
    /**
     * This checks that the started intent targets PayActivity, then builds the activity from that
     * intent so its extras reach the screen.
     */
    private PayActivity openPay(Intent intent) {
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /**
     * The order has only an amount and a serial, the fields the screen shows and the server
     * records.
     */
    private static PayInfo order(String serial) {
        PayInfo info = new PayInfo();
        info.amount = "6.00";
        info.purchase_serial = serial;
        return info;
    }

    @Test
    public void payAfterLoginRecordsTheOrderAndReportsItUnpaid() throws Exception {
        XmwMatrix sdk = initSdk(new Calls());
        Calls login = new Calls();
        submit(openLogin(sdk, login), "player001", "pass001");
        await(() -> !login.got.isEmpty());

        Calls pay = new Calls();
        sdk.invokePay(game, pay, order("S-1001"));
        // invokePay starts PayActivity from the game activity, so its intent is the next one
        // started there.
        PayActivity screen = openPay(shadowOf(game).getNextStartedActivity());
        assertTrue(((TextView) screen.findViewById(Rx.id.xmw_pay_amount)).getText().toString().contains("6.00"));
        assertTrue(((TextView) screen.findViewById(Rx.id.xmw_pay_serial)).getText().toString().contains("S-1001"));
        screen.findViewById(Rx.id.xmw_pay_btn).performClick();
        await(() -> !pay.got.isEmpty());

        // The server records every accepted order as unpaid and answers with that message; the SDK
        // passes it to the game with code 1 and closes the screen.
        assertEquals("[1 订单未支付]", pay.got.toString());
        assertTrue(screen.isFinishing());
        // This is the only order: the request parameters, plus the account the server looked up
        // from the access token, plus status unpaid.
        Map<String, String> recorded = server.orders.get(0);
        assertEquals("S-1001", recorded.get("serial"));
        assertEquals("player001", recorded.get("account"));
        JSONObject adt = new JSONObject(recorded.get("adtData"));
        for (String key : new String[]{"appid", "imei", "adrid", "mac", "uid"}) {
            assertTrue(key, adt.has(key));
        }
    }

    @Test
    public void pandaPayWithoutLoginIsRefusedAndBackCancels() {
        XmwMatrix sdk = initSdk(new Calls());
        Calls pay = new Calls();
        // setUpHost cleared the access token, so the server's pay handler finds no known token and
        // answers 401 with the message checked below.
        sdk.invokePaypanda(game, pay, order("S-1002"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        PayActivity screen = openPay(intent);
        assertEquals("使用平台币支付", ((TextView) screen.findViewById(Rx.id.xmw_pay_kind)).getText().toString());
        screen.findViewById(Rx.id.xmw_pay_btn).performClick();
        await(() -> !pay.got.isEmpty());
        assertEquals("[1 未登录或登录已失效，不能下单]", pay.got.toString());
        assertTrue(server.orders.isEmpty());

        // This builds a second screen from the same intent; its back press adds the cancel call
        // after the earlier refusal, at index 1.
        openPay(intent).onBackPressed();
        assertEquals("2 取消支付", pay.got.get(1));
    }
}
