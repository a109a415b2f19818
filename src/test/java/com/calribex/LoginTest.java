/*
 * Tests login against the local test server, which mints a code for each accepted account. A
 * correct password must give the game a code that the server minted for that account, close the
 * screen, and store the account and token. A second invokeLogin while logged in must open nothing,
 * and logout must clear the token so the screen opens again. Bad or empty input keeps the screen
 * open, and a channel-login check calls back with either the refusal or a code minted for the
 * channel.
 */
package com.calribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.calribex.calribex.XmwLoginActivity;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {
    @Test
    public void loginHandsTheMintedCodeToTheGameAndLogoutOpensTheScreenAgain() throws Exception {
        XmwMatrix sdk = initSdk(new Calls());
        Calls login = new Calls();
        XmwLoginActivity screen = openLogin(sdk, login);
        submit(screen, "player001", "pass001");
        await(() -> !login.got.isEmpty());

        // Each entry is "code message", so substring(2) drops the one-digit code and the space,
        // leaving the JSON answer.
        String code = new JSONObject(login.got.get(0).substring(2)).getString("authorization_code");
        // server.codes maps each minted code to the account it was minted for, so this proves the
        // code came from this login.
        assertEquals("player001", server.codes.get(code));
        assertTrue(screen.isFinishing());
        assertEquals("player001", XmwConfigData.getInstance().account);
        assertFalse(XmwTimeData.getInstance().access_token.isEmpty());
        // With an access token held, invokeLogin starts no activity, so no login screen opens.
        sdk.invokeLogin(game, login, true);
        assertNull(shadowOf(game).getNextStartedActivity());

        Calls logout = new Calls();
        sdk.logoutXMW(game, logout);
        assertEquals("[0 登出]", logout.got.toString());
        assertEquals("", XmwTimeData.getInstance().access_token);
        // openLogin asserts that XmwLoginActivity is started, which proves logout made login
        // possible again.
        openLogin(sdk, login);
    }

    @Test
    public void wrongPasswordAndEmptyFieldStayOnTheScreen() {
        XmwMatrix sdk = initSdk(new Calls());
        Calls login = new Calls();
        XmwLoginActivity screen = openLogin(sdk, login);
        // An empty password is refused on the screen with a toast, and no /oauth/login request
        // reaches the server.
        submit(screen, "player001", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(server.paths.contains("/oauth/login"));

        // The server answers 401 with the text that the screen then shows as a toast.
        submit(screen, "player001", "wrong");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(login.got.isEmpty());
    }

    @Test
    public void channelLoginCheckCallsBackWithTheCodeOrTheRefusal() throws Exception {
        XmwMatrix sdk = initSdk(new Calls());
        Calls login = new Calls();
        // checkByXMWServer reports through LoginCallback, so the test sets that field directly
        // instead of going through invokeLogin.
        sdk.LoginCallback = login;
        // unknown_app is not in the server's rsdk_apps list, so the server sends no code and the
        // SDK calls back with code 1.
        sdk.checkByXMWServer(game, "{\"uid\":\"u1\"}", "unknown_app", "channel_a");
        await(() -> !login.got.isEmpty());
        assertEquals("[1 登录失败]", login.got.toString());

        sdk.checkByXMWServer(game, "{\"uid\":\"u1\"}", "xmw_demo_client", "channel_a");
        await(() -> login.got.size() == 2);
        // Index 1 is the second callback; the server minted its code for the rsdk value, which is
        // the channel name.
        String code = new JSONObject(login.got.get(1).substring(2)).getString("authorization_code");
        assertEquals("channel_a", server.codes.get(code));
    }
}
