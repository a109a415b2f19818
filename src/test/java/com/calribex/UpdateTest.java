/*
 * Tests the update and announcement steps that follow init. When /versions/latest reports a newer
 * game version, an update alert appears. Accepting it downloads the APK to external storage and
 * offers install. Because install permission is missing, the SDK asks for the unknown-sources
 * setting with request code 100 before starting an install intent through the FileProvider. A
 * failed download offers no install. Without an update, the client's announcement page opens in a
 * NoticeDialog, and an empty announcement URL opens nothing.
 */
package com.calribex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.WebView;

import com.calribex.app.lib.Rx;
import com.calribex.control.XmwMatrix;
import com.calribex.view.NoticeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class UpdateTest extends SdkTestBase {
    /**
     * Counts showing alert dialogs whose positive button reads "install now", so 0 or 1 tells
     * whether the install offer appeared.
     */
    private static long installAlerts() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()
                && "立即安装".equals(String.valueOf(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).getText()))).count();
    }

    @Test
    public void newerVersionDownloadsAndInstallsAfterTheUnknownSourcesSetting() throws Exception {
        // Setting gameversion 2 in /versions/latest makes the SDK treat it as a newer version, so
        // init shows the update alert.
        server.data().getJSONObject("latest").put("gameversion", "2");
        // External storage is mounted so the download can write under the download folder there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        XmwMatrix sdk = initSdk(new Calls());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提示", shadowOf(alert).getTitle().toString());
        assertTrue(shadowOf(alert).getMessage().toString().contains("新增活动玩法"));

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File apk = new File(Environment.getExternalStorageDirectory(), "download/xmw_game_v2.apk");
        ShadowActivity game = shadowOf(this.game);
        // The SDK asks for the unknown-sources setting with startActivityForResult once the
        // download finishes, so this waits for that request.
        await(() -> game.peekNextStartedActivityForResult() != null);
        settle();
        assertEquals(1, installAlerts());
        // The server's download handler sends latest.apk_size bytes for any file name, so the
        // whole body was written to the file.
        assertEquals(20480, apk.length());
        ShadowActivity.IntentForResult settings = game.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(100, settings.requestCode);

        shadowOf(this.game.getPackageManager()).setCanRequestPackageInstalls(true);
        // Install permission is granted first, then the same request code 100 is fed back, and the
        // SDK starts the install intent.
        sdk.onActivityResult(100, Activity.RESULT_OK, null);
        Intent install = game.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI is built from the SDK's FileProvider authority and the download path; setUpHost
        // clears FileProvider's cached roots so this test's storage is used.
        assertEquals("content://com.calribex.sdk.file_provider/download/xmw_game_v2.apk", install.getData().toString());
    }

    @Test
    public void failedDownloadOffersNoInstall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        XmwMatrix sdk = initSdk(new Calls());
        // The server answers 404 for this address, so the download fails.
        sdk.updataurl = server.url() + "/missing/xmw_game_v2.apk";
        sdk.showDownloadDialog();
        // paths is only added to after the server answers, so once the path appears, settle lets
        // the failure reach the main looper.
        await(() -> server.paths.contains("/missing/xmw_game_v2.apk"));
        settle();
        assertEquals(0, installAlerts());
    }

    @Test
    public void noUpdateOpensTheAnnouncement() {
        initSdk(new Calls());
        // With the data file's versions, init ends by showing a NoticeDialog instead of an update
        // alert.
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        WebView web = notice.findViewById(Rx.id.xmw_notice_web);
        // The server builds this URL from the announcements entry for the client id.
        assertEquals(server.url() + "/notice/xmw_demo_client.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void noAnnouncementUrlOpensNothing() throws Exception {
        // With no entry for the client, the server answers an empty url, and the SDK shows no
        // dialog.
        server.data().getJSONObject("announcements").clear();
        initSdk(new Calls());
        await(() -> server.paths.contains("/clients/announcement"));
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
