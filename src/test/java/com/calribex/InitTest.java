/*
 * Tests SDK start-up against the local test server. It checks that initSdk reports success to the
 * game and fills the shared time and config singletons from the /versions and /config answers. It
 * checks that the /devices/active call carries the client id and a device header, and that a
 * missing phone permission still gives an IMEI field, taken from the device_id preference. It also
 * checks that the channel comes from a META-INF entry name inside the APK file, or falls back to
 * 1001.
 */
package com.calribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class InitTest extends SdkTestBase {
    @Test
    public void initReportsActivationAndReadsVersionsAndConfig() throws Exception {
        // These values are changed before init so the await below can tell that both the /versions
        // and /config answers have been applied; initSdk itself only waits for two activation
        // requests.
        server.data().getJSONObject("versions").put("simple", 1);
        server.data().getJSONObject("config").put("buoy", "1");
        Calls calls = new Calls();
        initSdk(calls);
        await(() -> XmwTimeData.getInstance().isSimpleSDK && "1".equals(XmwConfigData.getInstance().buoy));

        // Calls stores each callback as code, a space, then the message, so this means exactly one
        // call, with code 0.
        assertEquals("[0 SDK初始化完成！]", calls.got.toString());
        assertEquals("xmw_demo_client", XmwTimeData.getInstance().OAppId);
        assertEquals(server.url() + "/static/game_sdk.apk", XmwTimeData.getInstance().exitUrl);
        // The server files both /devices/active and /tftj requests in activations and tags each
        // with an address field, so the device activation is picked out by that tag.
        Map<String, String> active = server.activations.stream().filter(a -> "/devices/active".equals(a.get("address"))).findFirst().get();
        assertEquals("xmw_demo_client", active.get("client_id"));
        // The server copies the head_arg request header into the recorded parameters, so this
        // checks the header the SDK sent.
        assertTrue(active.get("head_arg").contains("\"imei\""));
    }

    @Test
    public void initWithoutPhonePermissionKeepsAStoredId() {
        // The phone-state permission is refused, so the IMEI in head_arg must be the id that init
        // kept in the device_id.xml preferences.
        shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Calls calls = new Calls();
        initSdk(calls);
        assertEquals("[0 SDK初始化完成！]", calls.got.toString());
        String stored = game.getSharedPreferences("device_id.xml", 0).getString("device_id", null);
        assertTrue(XmwTimeData.getInstance().head_arg.contains("\"imei\":\"" + stored + "\""));
    }

    @Test
    public void channelComesFromTheApkEntryElse1001() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel#2048"));
            zip.closeEntry();
        }
        // Pointing sourceDir at the temp file makes getChannelFromApk read this zip: the entry
        // META-INF/channel#2048 with the key channel gives 2048.
        game.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("2048", XmwMatrix.getInstance().getChannelFromApk(game, "channel"));

        // Rewriting the same file replaces its entries, so no channel entry is left and the result
        // is the default, 1001.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.closeEntry();
        }
        assertEquals("1001", XmwMatrix.getInstance().getChannelFromApk(game, "channel"));
    }
}
