package com.calribex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.elteza.sdk.inner.platform.ControlCenter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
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
        ControlCenter.host = server.url();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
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
        sdk.initxmw(game, callback, false);
        await(() -> server.activations.size() >= 2);
        shadowOf(Looper.getMainLooper()).idle();
        return sdk;
    }
}
