package com.calribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.calribex.app.lib.Rx;
import com.calribex.calribex.XmwLoginActivity;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.elteza.sdk.inner.platform.ControlCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import vendorstub.VendorServer;

/** Starts the vendor stand-in once, points the SDK at it and gives each test a game Activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static VendorServer server;
    protected Activity game;

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            server = new VendorServer("stubs/vendor-data.json", 0);
            server.start();
        }
        server.reset();
        XmwTimeData.getInstance().ahost = server.url();
        XmwTimeData.getInstance().ohost = server.url();
        XmwTimeData.getInstance().tftj_url = server.url() + "/tftj";
        XmwTimeData.getInstance().isLoginShow = false;
        XmwTimeData.getInstance().access_token = "";
        ControlCenter.host = server.url();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // FileProvider keeps an authority's roots for the process; each test has its own storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Lets the answers that a test set under way land in it, and not in the next test's setup. */
    @After
    public void letAnswersLand() throws InterruptedException {
        int seen;
        do {
            seen = server.paths.size();
            settle();
        } while (server.paths.size() != seen);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets answers already under way reach the main looper, and runs it. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login screen that invokeLogin opened. */
    protected XmwLoginActivity openLogin(XmwMatrix sdk, Calls calls) {
        sdk.invokeLogin(game, calls, true);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(XmwLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(XmwLoginActivity.class, intent).setup().get();
    }

    protected static void submit(XmwLoginActivity screen, String account, String password) {
        ((EditText) screen.findViewById(Rx.id.xmw_login_account)).setText(account);
        ((EditText) screen.findViewById(Rx.id.xmw_login_password)).setText(password);
        screen.findViewById(Rx.id.xmw_login_btn).performClick();
    }

    /** A game callback that keeps what it was called with. */
    protected static class Calls implements XmwIDispatcherCallback {
        public final List<String> got = new ArrayList<>();

        public void onFinished(int code, String data) {
            got.add(code + " " + data);
        }
    }

    /** initxmw as a game calls it, waiting until /versions and /config have answered. */
    protected XmwMatrix initSdk(Calls callback) {
        XmwMatrix sdk = XmwMatrix.getInstance();
        sdk.floatDialog = null; // the ball of an earlier test's game Activity
        sdk.initxmw(game, callback, false);
        await(() -> server.activations.size() >= 2);
        shadowOf(Looper.getMainLooper()).idle();
        return sdk;
    }
}
