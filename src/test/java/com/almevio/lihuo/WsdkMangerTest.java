/*
 * Robolectric tests that drive WsdkManger the way a game does, with StubServer started before each
 * test and stopped after. setUp clears the SDK singletons by reflection and resets statics in
 * FloatWindowManager and ValnonorSDKAppService, so each test begins from its own Activity. Every
 * listener callback is recorded as text in events, and most assertions read its last entry. The
 * helpers consented and login bring the SDK to the initialized or logged-in state that most tests
 * start from.
 */
package com.almevio.lihuo;

import static com.almevio.testing.Robo.exitStatus;
import static com.almevio.testing.Robo.idle;
import static com.almevio.testing.Robo.started;
import static com.almevio.testing.Robo.view;
import static com.almevio.testing.Robo.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.almevio.lihuo.Util.SdkInfoUtil;
import com.almevio.lihuo.Util.CryptoUtil;
import com.almevio.lihuo.domain.PayInfor;
import com.almevio.lihuo.domain.RoleInfo;
import com.almevio.lihuo.domain.UserInfo;
import com.almevio.lihuo.http.SdkHttpClient;
import com.almevio.stub.StandardStub;
import com.almevio.stub.StubServer;
import com.almevio.stub.ValnonorStub;
import com.rallabex.sdk.domain.OrderInfo;
import com.rallabex.sdk.ui.ChargeActivity;
import com.rallabex.sdk.ui.LoginActivity;
import com.rallabex.sdk.ui.LoginView;
import com.rallabex.sdk.ui.RegisterView;
import com.rallabex.sdk.window.FloatingButton;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.dialog.ChangePasswordDialog;
import com.valnonor.sdk.dialog.PrivacyDialog;
import com.valnonor.sdk.dialog.WaitConfirmationDialog;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.sideview.FloatHomePage;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** WsdkManger's jobs as the example game calls them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WsdkMangerTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private WsdkManger wsdk;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // singletons keep the first Activity they saw; each test has its own
        clear(WsdkManger.class, "wsdkManger");
        clear(SdkHttpClient.class, "instance");
        clear(com.valnonor.sdk.ValnonorSDKManager.class, "instance");
        clear(com.rallabex.sdk.ValnonorSDKManager.class, "INSTANCE");
        FloatingButton.instance = null;
        // With floatView and activity null, FloatWindowManager.show adds a new icon to this test's
        // Activity. Otherwise its removeIcon would first call removeView through the previous
        // test's Activity.
        FloatWindowManager.floatView = null;
        FloatWindowManager.activity = null;
        // Clearing the flag lets the first pay in a test show its own wait dialog. The pay test
        // relies on this when it checks that no second dialog stacks over the first.
        ValnonorSDKAppService.waitDialogShowing = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        wsdk = WsdkManger.getInstance(activity);
        // The listeners record text such as "pay ok cp123" or "logout ok" for the assertions to
        // match.
        wsdk.setPayLinstener(new WsdkManger.PayLinstener() {
            public void onCancel(String s) { events.add("pay cancel " + s); }
            public void onFailed(String s) { events.add("pay failed " + s); }
            public void onSuccess(String s) { events.add("pay ok " + s); }
        });
        wsdk.setLoginOutLinstener(new WsdkManger.LoginOutLinstener() {
            public void onFailed() { events.add("logout failed"); }
            public void onSuccess() { events.add("logout ok"); }
        });
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void initAsksPrivacyConsentOnFirstRunOnly() {
        wsdk.init(activity);
        assertEquals("1001", SdkInfoUtil.getGameInfo().getGameid());
        // Game id "1001" is read, but with no InitLinstener set init stops there and shows no
        // dialog.
        assertNull("no InitLinstener: init stops after SdkInfoUtil", ShadowDialog.getLatestDialog());

        setInitListener();
        wsdk.init(activity);
        // With a listener and no stored consent, init shows the PrivacyDialog.
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView agree = dialog.findViewById(MResource.getIdByName(activity, "id", "close"));
        agree.performClick();
        // Tapping "close" at this point only shows this toast, and the dialog stays open.
        assertEquals("请先阅读用户隐私协议。", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.jump.performClick();
        // The first tap on jump relabels it; the next tap on it must end the process.
        assertEquals("不同意", dialog.jump.getText().toString());
        Spanned terms = (Spanned) dialog.detailes.getText();
        // Tapping the first ClickableSpan in the terms text must open the agreement in
        // FloatWebActivity, with no listener event yet.
        terms.getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(dialog.detailes);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.game.example/sdkapicoupon/Agreement/xieyi", web.getStringExtra("url"));
        assertTrue(events.isEmpty());
        // exitStatus wraps the second tap on jump; the process must end with status 0.
        assertEquals("不同意 ends the process", 0, exitStatus(dialog.jump::performClick));

        agree.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[init]", events.toString());
        // Agreeing stores isprivacy=false under "user_setting", the same flag consented() writes
        // in advance. The default of true means consent has not been given yet.
        assertFalse(activity.getSharedPreferences("user_setting", Context.MODE_PRIVATE).getBoolean("isprivacy", true));

        wsdk.init(activity);
        idle();
        // A later init finds the stored flag, so no new dialog appears and init is reported again.
        assertEquals("a later init skips the dialog", dialog, ShadowDialog.getLatestDialog());
        assertEquals("[init, init]", events.toString());
    }

    @Test
    public void loginThroughMiniScreenThenWsdkServer() throws Exception {
        consented();
        wsdk.login(activity);
        // With no LoginLinstener set, login opens no screen.
        assertNull("no LoginLinstener: nothing opens", shadowOf(activity).getNextStartedActivity());

        String user = login();
        String event = events.get(events.size() - 1);
        // The expected text looks like "login u123 token=<32 word characters> age=0
        // time=<digits>".
        assertTrue(event, event.matches("login " + user + " token=\\w{32} age=0 time=\\d+"));
        assertNotNull("the float icon shows", FloatWindowManager.floatView);

        // the server refuses a login the platform gave no login time for
        LogincallBack unvouched = new LogincallBack();
        unvouched.username = user;
        // A LogincallBack that carries only a username must end in onFailed with the server's
        // message.
        wsdk.sumbitLogin(unvouched);
        waitFor(() -> events.get(events.size() - 1).startsWith("login failed"));
        assertEquals("login failed 登录信息无效", events.get(events.size() - 1));
    }

    @Test
    public void payOpensMiniPayScreenWithServerOrderAndTheWaitDialog() throws Exception {
        consented();
        login();
        // nanoTime gives each run a new cp order id on the shared stub server.
        String cp = "cp" + System.nanoTime();
        wsdk.pay(activity, payInfor(cp, "6"));
        Intent intent = waitForStart(ChargeActivity.class);
        OrderInfo order = (OrderInfo) intent.getSerializableExtra("orderInfo");
        // The order the server created is found in the stub by its attach value. It must carry the
        // goods name and price that payInfor sent.
        assertTrue(order.getAttach(), order.getAttach().startsWith("WS1001"));
        assertEquals("60 gems", StandardStub.order(order.getAttach()).getString("goodsname"));
        assertEquals("6", order.getPrice());
        WaitConfirmationDialog wait = (WaitConfirmationDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        View d = wait.getWindow().getDecorView();
        Thread.sleep(800); // the dialog looks at payStatus 0.5 s after it shows
        idle();
        // Before payment, the rocket image shows and the arrival text stays hidden.
        assertEquals("unpaid: the rocket flies", View.VISIBLE, view(d, "wait_rocketImage").getVisibility());
        assertEquals(View.GONE, view(d, "wait_daozhang_text").getVisibility());

        // With paid set, the stub treats the payment as done, so tapping the pay button leads to
        // "pay ok".
        StubServer.paid = true;
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        waitFor(() -> charge.payWayAdapter.getCount() > 0);
        charge.payButton.performClick();
        waitFor(() -> events.get(events.size() - 1).startsWith("pay"));
        assertEquals("pay ok " + cp, events.get(events.size() - 1));
        waitFor(() -> view(d, "wait_daozhang_text").getVisibility() == View.VISIBLE);
        // Once paid, the dialog swaps the rocket (made INVISIBLE) for the arrival text.
        assertEquals(View.INVISIBLE, view(d, "wait_rocketImage").getVisibility());
        view(d, "wait_fanli_text").performClick();
        // The rebate text opens a page whose URL has actionId=6, the rebate id in
        // ImageLoader.openPage's numbering.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").contains("actionId=6"));

        wsdk.pay(activity, payInfor(cp + "b", "6"));
        waitForStart(ChargeActivity.class);
        // A second pay while the first dialog is showing must not stack a new one.
        assertEquals("no second wait dialog over the first", wait, ShadowDialog.getLatestDialog());
        view(d, "wait_cancle_text").performClick();
        assertFalse(wait.isShowing());
        wsdk.pay(activity, payInfor(cp + "c", "6"));
        waitForStart(ChargeActivity.class);
        WaitConfirmationDialog fresh = (WaitConfirmationDialog) ShadowDialog.getLatestDialog();
        // Once cancel has closed the old dialog, the next pay shows a new one.
        assertTrue(fresh != wait && fresh.isShowing());
        Thread.sleep(800);
        idle();
        // paid is still true, yet the new dialog keeps its arrival text hidden, because it waits
        // for its own order.
        assertEquals("a new payment waits for its own arrival", View.GONE, view(fresh.getWindow().getDecorView(), "wait_daozhang_text").getVisibility());
        fresh.dismiss();
    }

    @Test
    public void payRefusedOrderAndFailedRequestReportFailure() throws Exception {
        consented();
        login();
        String cp = "cp" + System.nanoTime();
        wsdk.pay(activity, payInfor(cp, "0"));
        waitFor(() -> events.get(events.size() - 1).startsWith("pay"));
        assertEquals("pay failed " + cp, events.get(events.size() - 1));
        // Amount "0" is refused by the server. The game hears "pay failed" with its cp id, and the
        // server's message is shown as a toast.
        assertEquals("金额错误", ShadowToast.getTextOfLatestToast());

        StubServer.stop();
        wsdk.pay(activity, payInfor(cp + "b", "6"));
        waitFor(() -> events.get(events.size() - 1).equals("pay failed " + cp + "b"));
        assertEquals("获取订单号失败。", ShadowToast.getTextOfLatestToast());
        // With the server down, the order request fails, a toast is shown, and no charge screen
        // starts.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A bare server on port 80 answers every path with status 200 and an order answer that has
        // no data. pay must still report failure.
        HttpServer lacking = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.sdk-service.example"), 80), 0);
        lacking.createContext("/", exchange -> { // an order answer without its data
            // The body is {"a":1} passed through CryptoUtil.encrypt and sent with its exact
            // length.
            byte[] body = CryptoUtil.encrypt("{\"a\":1}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        lacking.start();
        try {
            wsdk.pay(activity, payInfor(cp + "c", "6"));
            waitFor(() -> events.get(events.size() - 1).equals("pay failed " + cp + "c"));
        } finally {
            // The server is stopped in finally, so port 80 is freed even when waitFor fails.
            lacking.stop(0);
        }
    }

    @Test
    public void laterStartLogsInFromInitLikeTheGame() throws Exception {
        activity.getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit().putBoolean("isprivacy", false).commit();
        wsdk.setInitLinstener(new WsdkManger.InitLinstener() {
            public void onFailed() { }
            // Like a game, onSuccess calls login, so one init, given consent stored earlier, must
            // lead to the login screen.
            public void onSuccess() { events.add("init"); wsdk.login(activity); }
        });
        wsdk.setLoginLinstener(new WsdkManger.LoginLinstener() {
            public void onFailed(String s) { }
            public void onSuccess(UserInfo u) { }
        });
        wsdk.init(activity);
        waitForStart(LoginActivity.class);
        // Only "[init]" is recorded, because no login is completed.
        assertEquals("[init]", events.toString());
    }

    @Test
    public void startReadsTheQuickLoginSwitchBack() {
        ValnonorSDKAppService.isQuickLogin = false;
        activity.getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit().putBoolean("isquicklogin", true).commit();
        consented();
        // isQuickLogin was forced false, so it can only be true if it was read back from the
        // stored "isquicklogin" preference during init.
        assertTrue(ValnonorSDKAppService.isQuickLogin);
    }

    @Test
    public void setRoleInfoReportsRoleAndKeepsItForGmPages() throws Exception {
        consented();
        String user = login();
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setServerId("s1");
        role.setServerName("Server 1");
        wsdk.setRoleInfo(role);
        // The role is kept in UConstants.ROLE as soon as setRoleInfo returns.
        assertEquals("Hero", UConstants.ROLE.getName());
        assertEquals("s1", UConstants.ROLE.getServerId());
        // The report to the server is asynchronous. The stub stores it under user, server id and
        // role id, with the level as "rolelevel".
        waitFor(() -> StandardStub.role(user, "s1", "r1") != null);
        assertEquals("12", StandardStub.role(user, "s1", "r1").getString("rolelevel"));
    }

    @Test
    public void logoutBySwitchAccountAndByLoginOut() throws Exception {
        consented();
        login();
        // Tapping the icon runs FloatWindowManager.openHomePage, and idle lets the home page
        // appear before its logout text is tapped.
        FloatWindowManager.floatView.performClick();
        idle();
        FloatHomePage.instance.logoutText.performClick();
        // The logout listener hears "logout ok" right after the tap.
        assertEquals("logout ok", events.get(events.size() - 1));

        login();
        assertNotNull(FloatWindowManager.floatView);
        wsdk.LoginOut(activity);
        // LoginOut removes the float icon and logs the mini SDK out.
        assertNull(FloatWindowManager.floatView);
        assertFalse(com.rallabex.sdk.ValnonorSDKAppService.loggedIn);
    }

    @Test
    public void passwordResetOnTheFloatPageIsTheOneTheNextLoginChecks() throws Exception {
        consented();
        String user = login();
        // The phone is bound to the account on the stub, so a reset code can be sent to it.
        ValnonorStub.current.account(user).phone = "13800000000";
        FloatWindowManager.floatView.performClick();
        // The home page's "main_user" text fills once the user info has arrived.
        waitFor(() -> ((TextView) view(FloatHomePage.getRootLayout(), "main_user")).length() > 0);
        view(FloatHomePage.getRootLayout(), "change_password_lin").performClick();
        ChangePasswordDialog reset = (ChangePasswordDialog) ShadowDialog.getLatestDialog();
        reset.phoneInput.setText("13800000000");
        reset.getCodeButton.performClick();
        // The code is taken from the stub once the SMS request has reached it.
        waitFor(() -> ValnonorStub.current.smsCode("13800000000") != null);
        reset.codeInput.setText(ValnonorStub.current.smsCode("13800000000"));
        reset.passwordInput.setText("newpass9");
        reset.confirmButton.performClick();
        // The dialog closes only after the reset succeeds.
        waitFor(() -> !reset.isShowing());

        wsdk.LoginOut(activity);
        wsdk.login(activity);
        LoginView screen = Robolectric.buildActivity(LoginActivity.class, waitForStart(LoginActivity.class)).setup().get().loginView;
        // agreeIcon is tapped before the login is tried.
        screen.agreeIcon.performClick();
        screen.usernameEdit.setText(user);
        screen.passwordEdit.setText("pass1234");
        screen.loginButton.performClick();
        // The old password must now be refused with the toast "密码错误".
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        screen.passwordEdit.setText("newpass9");
        int before = events.size();
        screen.loginButton.performClick();
        waitFor(() -> events.size() > before);
        // The new password must log in, and the game hears of this user's login.
        assertTrue(events.get(before), events.get(before).startsWith("login " + user));
    }

    @Test
    public void exitDialogAndRestart() {
        consented();
        // showExitDialod returns 1 and shows a dialog that contains "btn_exit".
        assertEquals(1, wsdk.showExitDialod(activity));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(MResource.getIdByName(activity, "id", "btn_exit")));

        Intent service = new Intent(activity, ValnonorSDKAppService.class);
        // init started ValnonorSDKAppService.
        assertEquals(service.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent());
        wsdk.onRestart(activity);
        // onRestart must stop the service and then start it again.
        assertEquals(service.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
        assertEquals(service.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent());
    }

    /**
     * Records "init" or "init failed" so the tests can check what init reported.
     */
    private void setInitListener() {
        wsdk.setInitLinstener(new WsdkManger.InitLinstener() {
            public void onFailed() { events.add("init failed"); }
            public void onSuccess() { events.add("init"); }
        });
    }

    /** Init after consent was given on an earlier run. */
    private void consented() {
        activity.getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit().putBoolean("isprivacy", false).commit();
        setInitListener();
        wsdk.init(activity);
        // idle runs pending main-looper work so the init callback has been recorded before the
        // check.
        idle();
        assertEquals("[init]", events.toString());
    }

    /** A new account registered on the mini SDK's login screen; returns once the game heard of the login. */
    private String login() throws Exception {
        wsdk.setLoginLinstener(new WsdkManger.LoginLinstener() {
            public void onFailed(String s) { events.add("login failed " + s); }
            public void onSuccess(UserInfo u) {
                events.add("login " + u.getUsername() + " token=" + u.getToken() + " age=" + u.getAge() + " time=" + u.getLogin_time());
            }
        });
        // The modulo keeps the name to at most 8 digits after "u", for example "u12345678". Each
        // call registers a new account on the shared stub.
        String user = "u" + System.nanoTime() % 100000000;
        int before = events.size();
        wsdk.login(activity);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, waitForStart(LoginActivity.class)).setup().get();
        screen.registerTab.performClick();
        RegisterView register = screen.registerView;
        register.usernameInput.setText(user);
        register.passwordInput.setText("pass1234");
        register.agreeCheckBox.performClick();
        register.registerButton.performClick();
        // The first event after before must be this user's login, not a failure.
        waitFor(() -> events.size() > before);
        assertTrue(events.get(before), events.get(before).startsWith("login " + user));
        return user;
    }

    /**
     * A fixed role "r1" on server "s1" and goods "60 gems". The pay test reads the goods name back
     * from the stub's order.
     */
    private PayInfor payInfor(String cpOrderId, String amount) {
        PayInfor pay = new PayInfor();
        pay.setCpOrderID(cpOrderId);
        pay.setAmount(amount);
        pay.setRoleId("r1");
        pay.setServerId("s1");
        pay.setGoodsName("60 gems");
        pay.setGoodsdesc("A bag of 60 gems");
        return pay;
    }

    /**
     * Fails unless the next Activity started from activity is the given screen; on success it
     * returns that screen's Intent for building it.
     */
    private Intent waitForStart(Class<?> screen) {
        Intent intent = started(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        // getDeclaredField throws if the field is renamed, so a rename in the SDK singletons fails
        // every test at setUp.
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // Setting with a null target works only for static fields. setAccessible allows this even
        // for private ones.
        f.set(null, null);
    }
}
