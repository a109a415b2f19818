/*
 * Tests the inner SDK's dialogs, which ControlCenter.init drives from the /sdk/init answer. A
 * waiting update is downloaded and installed through the FileProvider, and the next start offers
 * install instead. The real-name dialog refuses an empty name or a short ID on the screen and a
 * bad check digit through the server. On success it sets is_smrz, shows the notice and opens the
 * float menu, and its close button sets clickX. The VIP page's JavaScript bridge copies a code to
 * the clipboard and closes the dialog.
 */
package com.elteza.sdk.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calribex.SdkTestBase;
import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.ui.login.NewUpdateDialog;
import com.elteza.sdk.inner.ui.login.NewVipDialog;
import com.elteza.sdk.inner.ui.login.RealNameDialog;
import com.elteza.sdk.inner.utils.Dao.NoticeDBDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

public class InnerDialogsTest extends SdkTestBase {
    /**
     * This keeps the current BaseInfo and waits until init replaces that object. The reference
     * comparison shows the /sdk/init answer has been applied, and the dialogs below read the new
     * object.
     */
    private BaseInfo startInner() {
        BaseInfo before = ControlCenter.getInstance().getBaseInfo();
        ControlCenter.getInstance().init(game);
        await(() -> ControlCenter.getInstance().getBaseInfo() != before);
        return ControlCenter.getInstance().getBaseInfo();
    }

    @Test
    public void updateDialogDownloadsAndInstallsThroughTheFileProvider() {
        // With update true, the server's /sdk/init answer carries a download URL, so init shows
        // NewUpdateDialog.
        server.data().getJSONObject("inner").put("update", true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Deleting an earlier download makes this run download afresh; the second start below
        // depends on the file this run writes.
        new File(Environment.getExternalStorageDirectory(), "download/myx_game_v2.apk").delete();
        startInner();
        NewUpdateDialog dialog = (NewUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本已上线：优化了登录流程。", ((TextView) dialog.findViewById(MYXRes.id.tv_update_info)).getText().toString());

        // The now button starts the download, and the SDK starts the install intent when it
        // completes.
        dialog.findViewById(MYXRes.id.btn_now).performClick();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.calribex.sdk.file_provider/download/myx_game_v2.apk", install.getData().toString());
        // The server sends latest.apk_size bytes for every download name, so this file is the same
        // length as the one in UpdateTest.
        assertEquals(20480, new File(Environment.getExternalStorageDirectory(), "download/myx_game_v2.apk").length());
        assertEquals("已下载：100%", ((TextView) dialog.findViewById(MYXRes.id.tv_pb)).getText().toString());

        // The second start finds the finished file, so the dialog offers "go install" instead of
        // downloading again.
        startInner();
        TextView install2 = ShadowDialog.getLatestDialog().findViewById(MYXRes.id.btn_cancel_update);
        assertEquals(View.VISIBLE, install2.getVisibility());
        assertEquals("去安装", install2.getText().toString());
    }

    /**
     * Fills the most recently shown dialog's name and ID fields and presses submit, then returns
     * that dialog so callers can check it.
     */
    private static Dialog fill(String name, String card) {
        Dialog shown = ShadowDialog.getLatestDialog();
        ((EditText) shown.findViewById(MYXRes.id.realname_name_et)).setText(name);
        ((EditText) shown.findViewById(MYXRes.id.realname_card_et)).setText(card);
        shown.findViewById(MYXRes.id.realname_submit_tv).performClick();
        return shown;
    }

    @Test
    public void realNameSuccessMarksTheLoginAndOpensFloatMenuAndNotice() {
        BaseInfo info = startInner();
        new RealNameDialog(game).show();
        // This ID passes the server's check: the first 17 digits weigh to 167, 167 mod 11 is 2,
        // and character 2 of "10X98765432" is X, its last character.
        Dialog shown = fill("张三", "11010519491231002X");
        await(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown.isShowing());
        // info is the object that startInner returned, so the success answer's is_smrz reached
        // that same loginResult.
        assertTrue(info.loginResult.is_smrz);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // This is the notice text from the inner section of the server's data.
        assertEquals("今日 20:00 开启限时活动。", shadowOf(notice).getMessage().toString());
        assertFalse(NoticeDBDao.getInstance(game).isOpenNoticeDialog());
        // Some other dialog besides the notice and the real-name dialog is showing; per the test
        // name, it is the float menu.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d != notice && d != shown));
    }

    @Test
    public void realNameRefusalsAndClose() throws Exception {
        BaseInfo info = startInner();
        new RealNameDialog(game).show();
        // The empty name and the ten-digit ID below are refused on the screen with toasts, before
        // any request.
        fill("", "11010519491231002X");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        fill("张三", "1101051949");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // settle gives any request time to be answered and recorded before the test checks that
        // /sdk/idcard was never called.
        settle();
        assertFalse(server.paths.contains("/sdk/idcard"));

        // This differs from the accepted ID only in its last character: the sum is still 167, so X
        // is expected and 1 fails the check.
        Dialog shown = fill("张三", "110105194912310021");
        await(() -> "身份证号校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.loginResult.is_smrz);
        View close = shown.findViewById(MYXRes.id.realname_close_btn);
        // With the data file's settings, the close button is visible after the refusal.
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.loginResult.clickX);
        assertFalse(shown.isShowing());
    }

    @Test
    public void vipPageBridgeCopiesTheCodeAndCloses() throws Exception {
        startInner();
        NewVipDialog vip = new NewVipDialog(game);
        vip.show();
        WebView web = vip.findViewById(MYXRes.id.vip_web);
        // The dialog loads the drShow address that /sdk/init gave, the server's /vip page.
        assertEquals(server.url() + "/vip", shadowOf(web).getLastLoadedUrl());

        // The bridge is registered as xmwhome, the name that the page's buttons call.
        Object bridge = shadowOf(web).getJavascriptInterface("xmwhome");
        Method copyCode = bridge.getClass().getMethod("copyCode", String.class);
        // setAccessible lets reflection call the method even if the bridge class is not public.
        copyCode.setAccessible(true);
        copyCode.invoke(bridge, "VIP-2026-XMW");
        // Idling runs any work the call posted to the main looper before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("VIP-2026-XMW", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Method exit = bridge.getClass().getMethod("exit");
        exit.setAccessible(true);
        exit.invoke(bridge);
        // Idling runs the exit call's posted work, after which the dialog is no longer showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vip.isShowing());
    }
}
