/*
 * Robolectric tests of the game-facing UI. They cover the exit and switch-account alert, the float
 * ball following the server's buoy switch, role reports reaching the server, the logo timing out,
 * and lifecycle calls reaching the trackers. The main looper is advanced by hand, so posted UI
 * work runs only when a test idles it. Background results are waited for with await.
 */
package com.calribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.calribex.app.lib.Rx;
import com.calribex.control.LogoWindow;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.model.GameRoleInfo;
import com.calribex.view.ConAlertDialog;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

public class GameUiTest extends SdkTestBase {
    /**
     * Fails the test unless the most recently created dialog is showing, so each call must come
     * right after the dialog is opened.
     */
    private static ConAlertDialog shownAlert() {
        ConAlertDialog dialog = (ConAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void exitDialogExitsStaysAndSwitchesAccount() {
        XmwMatrix sdk = initSdk(new Calls());
        Calls exit = new Calls();
        sdk.exitXMW(game, exit);
        ConAlertDialog dialog = shownAlert();
        assertEquals("是否退出游戏？", ((TextView) dialog.findViewById(Rx.id.xmw_alert_content)).getText().toString());
        assertEquals("再玩一会", dialog.qiehuanView.getText().toString());
        // Clicking the stay option must close the alert, so the next exitXMW opens a new one.
        dialog.qiehuanView.performClick();
        assertFalse(dialog.isShowing());
        sdk.exitXMW(game, exit);
        shownAlert().exitBtn.performClick();
        assertEquals("[2 取消退出, 0 退出游戏]", exit.got.toString());

        Calls change = new Calls();
        sdk.setChangeUserCallBack(change);
        // The same alert becomes a switch-account choice here: its click goes to the change
        // callback with code 1, and the "xmw" preferences then hold isqiehuan "1".
        sdk.exitAndChangeXMW(game, exit);
        assertEquals("切换账号", shownAlert().qiehuanView.getText().toString());
        shownAlert().qiehuanView.performClick();
        assertEquals("[1 切换账号]", change.got.toString());
        assertEquals("1", game.getSharedPreferences("xmw", 0).getString("isqiehuan", ""));
    }

    @Test
    public void floatBallFollowsTheConfigsBuoySwitch() {
        // The server's buoy is set to "0" while the local value is preset to "1", so the await
        // below passes only after init has loaded the server's config.
        server.data().getJSONObject("config").put("buoy", "0");
        server.data().getJSONObject("config").remove("weixin");
        XmwConfigData.getInstance().buoy = "1";
        XmwMatrix sdk = initSdk(new Calls());
        await(() -> "0".equals(XmwConfigData.getInstance().buoy));
        sdk.showXMWFloating();
        // showXMWFloating posts its work, so the looper must run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sdk.floatDialog.isShowing());

        // A second init with buoy "1" should then let the same sdk show the ball and hide it
        // again.
        server.data().getJSONObject("config").put("buoy", "1");
        initSdk(new Calls());
        await(() -> "1".equals(XmwConfigData.getInstance().buoy));
        sdk.showXMWFloating();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdk.floatDialog.isShowing());
        sdk.dismissXMWFloating();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sdk.floatDialog.isShowing());
    }

    @Test
    public void roleReportsReachTheServer() {
        XmwMatrix sdk = initSdk(new Calls());
        GameRoleInfo role = new GameRoleInfo();
        role.setAccountid("10086");
        role.setServerid("s1");
        role.setRolename("剑客");
        role.setRolelv("12");
        sdk.setGameRole(role);
        // The role report is sent off the test thread, so the count is awaited rather than checked
        // at once.
        await(() -> server.roles.size() == 1);
        role.setRolelv("13");
        sdk.upDataRole(role);
        await(() -> server.roles.size() == 2);
        // The first report goes to /games/login_role with the role's name and server. The second
        // goes to /games/upgrade with the raised level, "13".
        Map<String, String> login = server.roles.get(0);
        assertEquals("/games/login_role", login.get("address"));
        assertEquals("剑客", login.get("rolename"));
        assertEquals("s1", login.get("serverid"));
        assertEquals("/games/upgrade", server.roles.get(1).get("address"));
        assertEquals("13", server.roles.get(1).get("rolelv"));
    }

    @Test
    public void logoShowsThenGoesByItself() {
        XmwMatrix sdk = initSdk(new Calls());
        sdk.invokelogo(game);
        LogoWindow logo = (LogoWindow) ShadowDialog.getLatestDialog();
        assertTrue(logo.isShowing());
        // Three seconds of main-looper time should be enough for the logo to close itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(logo.isShowing());
    }

    @Test
    public void lifecycleTellsTheTrackers() {
        XmwMatrix sdk = initSdk(new Calls());
        sdk.onResume(game);
        sdk.onPause(game);
        // onPause is the latest tracker call and onResume the one before it, which checks the
        // order as well as the calls.
        assertEquals("pause", DCTrackingAgent.calls.get(DCTrackingAgent.calls.size() - 1));
        assertEquals("resume", DCTrackingAgent.calls.get(DCTrackingAgent.calls.size() - 2));
        assertEquals("onPause", TeaAgent.calls.get(TeaAgent.calls.size() - 1));
    }
}
