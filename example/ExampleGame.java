/*
 * Drives the SDK end to end under Robolectric against a local VendorServer loaded from
 * stubs/vendor-data.json. It points every SDK host at that server, calls each job in turn as a
 * game would, and prints what comes back through say(). All steps share one GameActivity, the
 * XmwMatrix singleton and the server's recorded paths, orders and roles, so their order matters:
 * login must succeed before pay, and later checks count requests that earlier steps left behind.
 * Player taps are performClick calls, and await() pumps the main looper so background HTTP answers
 * reach their handlers. The printed step labels do not run in numeric order.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calribex.app.lib.Rx;
import com.calribex.calribex.PayActivity;
import com.calribex.calribex.XmwLoginActivity;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;
import com.calribex.view.ConAlertDialog;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.ui.login.NewVipDialog;
import com.elteza.sdk.inner.ui.login.RealNameDialog;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import vendorstub.VendorServer;

/**
 * A short example game: it starts the vendor stand-in, points the SDK at it and calls each job as
 * a game would, printing what came back. Robolectric hosts it; the player's taps are clicks here.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /** The game's own Activity. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The plain TextView gives the host activity a content view, so the SDK has a live,
            // visible activity to start screens and show dialogs from.
            setContentView(new TextView(this));
        }
    }

    private static void say(String line) {
        // The ">>> " prefix sets these lines apart from log output in the same console.
        System.out.println(">>> " + line);
    }

    private static XmwIDispatcherCallback callback(final String name) {
        // Each job gets its own callback, and the name tag shows which job a printed
        // onFinished(code, data) line belongs to.
        return (code, data) -> say(name + " callback: onFinished(" + code + ", " + data + ")");
    }

    /**
     * Polls at most 500 times, each round idling the main looper and then sleeping 10 ms, so it
     * waits about 5 s at most. The idling is needed because AsyncHttpConnection posts answers to a
     * main-thread Handler, and Robolectric's paused looper runs them only when idled. On timeout
     * it returns quietly, and the next lines simply read whatever state exists.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The extra 200 ms sleep and idle let work posted just after the condition became true run
        // before the caller reads state.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity game) {
        // peek leaves the intent queued, so a later getNextStartedActivity can still consume it
        // and build the screen from it.
        Intent intent = shadowOf(game).peekNextStartedActivity();
        // An explicit intent prints its short class name, and an implicit one prints its action
        // and data, e.g. an install or view intent.
        return intent == null ? "nothing" : intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void play() throws Exception {
        VendorServer server = new VendorServer("stubs/vendor-data.json", 0);
        // The host fields below come from server.url() and are set before init, so every SDK
        // request in the run reaches this server.
        server.start();
        XmwTimeData.getInstance().ahost = server.url();
        XmwTimeData.getInstance().ohost = server.url();
        XmwTimeData.getInstance().tftj_url = server.url() + "/tftj";
        ControlCenter.host = server.url();
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Gives the device a fixed ANDROID_ID, so any device id the SDK reads is the same on every
        // run.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d2a7c3b946");
        // Code that checks external storage state sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        XmwMatrix sdk = XmwMatrix.getInstance();

        say("1 init");
        sdk.initxmw(game, callback("init"), false);
        // Init is finished for this script once both the announcement and the config requests have
        // reached the server.
        await(() -> server.paths.contains("/clients/announcement") && server.paths.contains("/config"));
        say("agent_id=" + XmwTimeData.getInstance().agent_id + " simple=" + XmwTimeData.getInstance().isSimpleSDK
                + " onekey=" + XmwTimeData.getInstance().isonekey + " buoy=" + XmwConfigData.getInstance().buoy);
        say("server got " + server.activations + "; trackers: " + DCTrackingAgent.calls + " " + TeaAgent.calls);
        // The newest dialog is the announcement, and the URL its notice WebView last loaded shows
        // which page it was pointed at.
        say("3 announcement: " + ShadowDialog.getLatestDialog().getClass().getSimpleName() + " loads "
                + shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(Rx.id.xmw_notice_web)).getLastLoadedUrl());

        say("4 logo");
        sdk.invokelogo(game);
        say("logo showing: " + ShadowDialog.getLatestDialog().isShowing());
        // Idling 3 s of main-looper time passes LogoWindow's 2000 ms delay, so its self-dismiss
        // runs and the second print reads false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        say("logo after 3 s showing: " + ShadowDialog.getLatestDialog().isShowing());

        say("5 login");
        sdk.invokeLogin(game, callback("login"), false);
        say("opened " + started(game));
        // getNextStartedActivity consumes the intent from invokeLogin, so the login screen is
        // built with that intent's extras.
        XmwLoginActivity login = Robolectric.buildActivity(XmwLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // There are three attempts. An empty password is rejected locally with a toast and no
        // request, a wrong password gets the server's error toast, and the right one finishes the
        // screen.
        for (String[] typed : new String[][]{{"player001", ""}, {"player001", "wrong"}, {"player001", "pass001"}}) {
            ((EditText) login.findViewById(Rx.id.xmw_login_account)).setText(typed[0]);
            ((EditText) login.findViewById(Rx.id.xmw_login_password)).setText(typed[1]);
            // A new toast is detected by object identity against this one, because the text alone
            // could repeat between attempts.
            Toast before = ShadowToast.getLatestToast();
            login.findViewById(Rx.id.xmw_login_btn).performClick();
            // The wait ends on whichever comes first: the screen finishing after a good login, or
            // a fresh toast after a failed one.
            await(() -> login.isFinishing() || ShadowToast.getLatestToast() != before);
            say("typed " + typed[0] + "/" + typed[1] + ": " + (login.isFinishing() ? "screen finished" : "toast " + ShadowToast.getTextOfLatestToast()));
        }

        say("6 pay");
        PayInfo order = new PayInfo();
        order.amount = "6.00";
        order.purchase_serial = "ORDER-0001";
        // invokePay starts PayActivity, which is built from that intent so the amount and serial
        // extras reach its text views.
        sdk.invokePay(game, callback("pay"), order);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        say("pay screen: " + ((TextView) pay.findViewById(Rx.id.xmw_pay_amount)).getText() + " " + ((TextView) pay.findViewById(Rx.id.xmw_pay_serial)).getText());
        pay.findViewById(Rx.id.xmw_pay_btn).performClick();
        // PayActivity finishes only from report(), so this waits until the server's answer has
        // been handed to the pay callback.
        await(() -> pay.isFinishing());
        say("orders at the server: " + server.orders.size());
        sdk.invokePaypanda(game, callback("panda pay"), order);
        PayActivity panda = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        say("panda pay screen: " + ((TextView) panda.findViewById(Rx.id.xmw_pay_kind)).getText() + "; back:");
        // Pressing back reports code 2 without sending a request, so this panda order adds nothing
        // to the server's /orders/pay count.
        panda.onBackPressed();

        say("7 exit");
        // Each exit call shows a new ConAlertDialog, read back as the latest dialog before one of
        // its buttons is clicked.
        sdk.exitXMW(game, callback("exit"));
        ((ConAlertDialog) ShadowDialog.getLatestDialog()).qiehuanView.performClick();
        sdk.exitXMW(game, callback("exit"));
        ((ConAlertDialog) ShadowDialog.getLatestDialog()).exitBtn.performClick();
        // The change-user callback is registered before exitAndChangeXMW, so it is in place when
        // that dialog's qiehuanView is clicked.
        sdk.setChangeUserCallBack(callback("change user"));
        sdk.exitAndChangeXMW(game, callback("exit"));
        ((ConAlertDialog) ShadowDialog.getLatestDialog()).qiehuanView.performClick();

        say("9 float ball (buoy " + XmwConfigData.getInstance().buoy + ")");
        sdk.showXMWFloating();
        // Idling runs any work that showXMWFloating posted to the main thread before isShowing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        say("ball showing: " + sdk.floatDialog.isShowing());
        sdk.dismissXMWFloating();
        shadowOf(Looper.getMainLooper()).idle();
        say("ball after dismiss showing: " + sdk.floatDialog.isShowing());

        say("10 role reports");
        GameRoleInfo role = new GameRoleInfo();
        role.setAccountid("10086");
        role.setServerid("s1");
        role.setRolename("剑客");
        role.setRolelv("12");
        // Two reports are sent: setGameRole at level 12, then upDataRole after the level is
        // changed to 13 on the same object.
        sdk.setGameRole(role);
        role.setRolelv("13");
        sdk.upDataRole(role);
        // The server must hold exactly two roles, one from each report call.
        await(() -> server.roles.size() == 2);
        say("server stored " + server.roles);

        say("11 channel login check");
        sdk.checkByXMWServer(game, "{\"uid\":\"u1\"}", "xmw_demo_client", "channel_a");
        // The same token is checked once under a known client id and once under unknown_app, so
        // the server answers both cases.
        sdk.checkByXMWServer(game, "{\"uid\":\"u1\"}", "unknown_app", "channel_a");
        // The wait ends once both checks have reached /rsdk/authorize.
        await(() -> server.paths.stream().filter("/rsdk/authorize"::equals).count() == 2);

        say("8 logout");
        sdk.logoutXMW(game, callback("logout"));
        // Printing what invokeLogin opens right after logout shows whether login was asked for
        // again, and the next line consumes that intent.
        sdk.invokeLogin(game, callback("login"), false);
        say("invokeLogin opened " + started(game));
        shadowOf(game).getNextStartedActivity();
        sdk.invokePay(game, callback("pay without login"), order);
        Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get().findViewById(Rx.id.xmw_pay_btn).performClick();
        // Step 6 sent one /orders/pay and the panda order sent none (back), so a count of 2 means
        // this pay without login also reached the server.
        await(() -> server.paths.stream().filter("/orders/pay"::equals).count() == 2);

        say("12 lifecycle");
        sdk.onResume(game);
        sdk.onPause(game);
        // The tracker counts are printed again so they can be compared with the ones printed just
        // after init.
        say("trackers: " + DCTrackingAgent.calls + " " + TeaAgent.calls);

        say("2 version update (the stand-in now offers gameversion 2)");
        // The server data is changed in place, so the second initxmw sees a newer gameversion and
        // offers the update alert.
        server.data().getJSONObject("latest").put("gameversion", "2");
        sdk.initxmw(game, callback("init"), false);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        say(shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage() + " -> 立即升级");
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicking the positive button leads to an activity started for a result, and the wait
        // ends once that intent is queued.
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        say("downloaded " + sdk.mSavePath + "/" + sdk.apkname + "; opened " + shadowOf(game).getNextStartedActivityForResult().intent.getAction() + " for 100");
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true); // the player allows it
        // Allowing package installs first and then feeding request code 100 back to the SDK lets
        // it go on to start the install intent printed next.
        sdk.onActivityResult(100, Activity.RESULT_OK, null);
        say("install: " + started(game));
        shadowOf(game).getNextStartedActivity();

        say("13 inner SDK update dialog");
        // The inner update flag is set before ControlCenter.init, so the base info it loads
        // carries the update and shows the update dialog.
        server.data().getJSONObject("inner").put("update", true);
        ControlCenter.getInstance().init(game);
        await(() -> ControlCenter.getInstance().getBaseInfo() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        say(((TextView) update.findViewById(MYXRes.id.tv_update_info)).getText() + " -> 立即更新");
        // Clicking btn_now starts the download, and the wait ends once an install activity has
        // been started.
        update.findViewById(MYXRes.id.btn_now).performClick();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        say(((TextView) update.findViewById(MYXRes.id.tv_pb)).getText() + "; install: " + started(game));

        say("14 VIP page");
        NewVipDialog vip = new NewVipDialog(game);
        vip.show();
        WebView web = vip.findViewById(MYXRes.id.vip_web);
        say("loads " + shadowOf(web).getLastLoadedUrl() + "; the page calls xmwhome.copyCode and xmwhome.exit");
        // The page's JavaScript bridge is fetched by the name the page uses, so its methods can be
        // called the way the page would call them.
        Object bridge = shadowOf(web).getJavascriptInterface("xmwhome");
        for (String call : new String[]{"copyCode", "exit"}) {
            // copyCode takes one String while exit takes no arguments, so each is looked up with
            // its own parameter list.
            java.lang.reflect.Method method = call.equals("exit") ? bridge.getClass().getMethod(call) : bridge.getClass().getMethod(call, String.class);
            // setAccessible allows the reflective call even when the bridge class itself is not
            // public.
            method.setAccessible(true);
            method.invoke(bridge, call.equals("exit") ? new Object[0] : new Object[]{"VIP-2026-XMW"});
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The clipboard should now hold the copied code, and the VIP dialog's showing state shows
        // what the exit call did.
        say("clipboard: " + ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText() + "; VIP showing: " + vip.isShowing());

        say("15 real-name check");
        new RealNameDialog(game).show();
        Dialog realName = ShadowDialog.getLatestDialog();
        // There are three submits: an empty name, then a name with two card numbers that differ
        // only in their last character, each answered by a toast.
        for (String[] typed : new String[][]{{"", "11010519491231002X"}, {"张三", "110105194912310021"}, {"张三", "11010519491231002X"}}) {
            ((EditText) realName.findViewById(MYXRes.id.realname_name_et)).setText(typed[0]);
            ((EditText) realName.findViewById(MYXRes.id.realname_card_et)).setText(typed[1]);
            Toast before = ShadowToast.getLatestToast();
            realName.findViewById(MYXRes.id.realname_submit_tv).performClick();
            await(() -> ShadowToast.getLatestToast() != before);
            say("typed '" + typed[0] + "' " + typed[1] + ": toast " + ShadowToast.getTextOfLatestToast());
        }
        // The flag in the login result and the latest alert message show what the last submit
        // changed.
        say("is_smrz " + ControlCenter.getInstance().getBaseInfo().loginResult.is_smrz + "; notice: "
                + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Stopping the server closes its listener once every step has read what it needs.
        server.stop();
    }
}
