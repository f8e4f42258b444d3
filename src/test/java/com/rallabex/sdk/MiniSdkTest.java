/*
 * End-to-end Robolectric tests for the mini SDK: login, registration, real-name check, user
 * switch, payment, role report, floating user centre and exit, all through ValnonorSDKManager.
 * setUp clears the manager and floating-button singletons so every test builds a fresh manager on
 * a fresh activity, and installs notifiers that append strings to events so tests can assert exact
 * sequences. Server state lives in StubServer and MiniStub, and their static flags change how they
 * answer. A screen is reached by taking the next started intent from the launching activity and
 * building that activity with Robolectric; server replies arrive later, so tests poll with
 * waitFor.
 */
package com.rallabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.almevio.testing.Robo.exitStatus;
import static com.almevio.testing.Robo.idle;
import static com.almevio.testing.Robo.view;
import static com.almevio.testing.Robo.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almevio.stub.MiniStub;
import com.almevio.stub.StubServer;
import com.rallabex.sdk.domain.LoginCallback;
import com.rallabex.sdk.domain.LoginNotifier;
import com.rallabex.sdk.domain.LoginResult;
import com.rallabex.sdk.domain.OrderInfo;
import com.rallabex.sdk.domain.PayWayResult;
import com.rallabex.sdk.domain.PayNotifier;
import com.rallabex.sdk.domain.Result;
import com.rallabex.sdk.domain.RoleInfo;
import com.rallabex.sdk.adapter.PayWayAdapter;
import com.rallabex.sdk.ui.ChargeActivity;
import com.rallabex.sdk.ui.CustomDialog;
import com.rallabex.sdk.ui.LoginActivity;
import com.rallabex.sdk.ui.LoginView;
import com.rallabex.sdk.ui.RegisterView;
import com.rallabex.sdk.ui.WebActivity;
import com.rallabex.sdk.util.HttpUrl;
import com.rallabex.sdk.util.ResultCallback;
import com.rallabex.sdk.util.SdkApi;
import com.rallabex.sdk.window.FloatingButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The mini SDK's jobs through ValnonorSDKManager and its screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MiniSdkTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Keeps the last successful login so the time and sign it carries can be checked.
     */
    private LoginCallback lastLogin;
    private Activity game;
    private ValnonorSDKManager sdk;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // getInstance keeps a private static INSTANCE; without clearing it by reflection, the
        // manager built on an earlier test's activity would be reused.
        Field instance = ValnonorSDKManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // The floating button is also a static singleton, and the float-button test expects it to
        // be null after logout.
        FloatingButton.instance = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = ValnonorSDKManager.getInstance(game);
        sdk.setLoginNotifier(new LoginNotifier() {
            @Override
            public void onLoginSuccess(LoginCallback loginCallback) {
                lastLogin = loginCallback;
                events.add("login " + loginCallback.getUsername());
            }

            @Override
            public void onLoginError(Result error) {
                events.add("loginError " + error.getMessage());
            }
        });
        sdk.setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String orderID, String money, String extraStr) {
                events.add("paid " + orderID + " " + money + " " + extraStr);
            }

            @Override
            public void onFailed(String errorCode, String errorStr) {
                events.add("failed " + errorCode + " " + errorStr);
            }
        });
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // The real-name flag is static, so it is reset here, or later logins would stop at the
        // real-name dialog.
        MiniStub.realNameRequired = false;
    }

    @Test
    public void getInstanceReadsTheManifest() {
        // These statics are filled from the manifest when setUp calls getInstance.
        assertEquals("1001", ValnonorSDKAppService.gameId);
        assertEquals("1001", ValnonorSDKAppService.gameKey);
        assertEquals("demo", ValnonorSDKAppService.channelCode);
        assertFalse(HttpUrl.DEBUG);
        assertNotNull(ValnonorSDKAppService.deviceMsg.deviceinfo);
    }

    @Test
    public void loginRefusesBadInputThenLogsIn() {
        account("alice", "pw1");
        LoginActivity screen = loginScreen(game);
        LoginView view = screen.loginView;
        fill(view.usernameEdit, "alice", view.passwordEdit, "pw1");
        view.loginButton.performClick();
        // The agreement check runs first: even with both fields filled, login is refused until the
        // icon is ticked.
        assertEquals("请先阅读并同意用户协议隐私政策", ShadowToast.getTextOfLatestToast());
        view.agreeIcon.performClick();
        fill(view.usernameEdit, "", view.passwordEdit, "pw1");
        view.loginButton.performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        fill(view.usernameEdit, "alice", view.passwordEdit, "");
        view.loginButton.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // A wrong password is rejected by the server: its message is shown as a toast, the screen
        // stays open and no notifier runs.
        fill(view.usernameEdit, "alice", view.passwordEdit, "wrong");
        view.loginButton.performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(events.isEmpty());

        fill(view.usernameEdit, "alice", view.passwordEdit, "pw1");
        view.loginButton.performClick();
        waitFor(screen::isFinishing);
        assertEquals(Arrays.asList("login alice"), events);
        assertTrue(lastLogin.getLoginTime() > 0);
        // A successful login carries a nonzero time and a 32-character sign.
        assertEquals(32, lastLogin.getSign().length());
        assertTrue(ValnonorSDKAppService.loggedIn);
    }

    @Test
    public void registerLogsInAndRefusesATakenName() {
        LoginActivity screen = loginScreen(game);
        // Switching tabs replaces the container's first child with the register view's root.
        screen.registerTab.performClick();
        RegisterView view = screen.registerView;
        assertSame(view.getRootView(), screen.container.getChildAt(0));
        fill(view.usernameInput, "bob", view.passwordInput, "pw2");
        view.registerButton.performClick();
        assertEquals("请先阅读并同意用户协议隐私政策", ShadowToast.getTextOfLatestToast());
        view.agreeCheckBox.performClick();
        view.registerButton.performClick();
        waitFor(screen::isFinishing);
        // showedToast searches every toast shown, not just the latest one.
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertEquals(Arrays.asList("login bob"), events);

        // A second registration with the same name is refused by the server, so the screen stays
        // open; switching back to the login tab swaps the view and the selection.
        LoginActivity again = loginScreen(game);
        again.registerTab.performClick();
        fill(again.registerView.usernameInput, "bob", again.registerView.passwordInput, "other");
        again.registerView.agreeCheckBox.performClick();
        again.registerView.registerButton.performClick();
        waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        again.loginTab.performClick();
        assertSame(again.loginView.getRootView(), again.container.getChildAt(0));
        assertTrue(again.loginTab.isSelected() && !again.registerTab.isSelected());
    }

    @Test
    public void realNameIsCheckedBeforeTheLoginCompletes() {
        MiniStub.realNameRequired = true;
        account("carol", "pw3");
        LoginActivity screen = submitLogin(loginScreen(game), "carol", "pw3");
        // With real names required, a correct login is not reported until this dialog is passed:
        // empty name and empty id are refused locally, and the first id is refused by the server.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        View ok = dialog.findViewByName("btn");
        ok.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewByName("et_name")).setText("张三");
        ok.performClick();
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewByName("et_id")).setText("110105194912310021");
        ok.performClick();
        waitFor(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertTrue(events.isEmpty());

        ((EditText) dialog.findViewByName("et_id")).setText("11010519491231002X");
        ok.performClick();
        waitFor(screen::isFinishing);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("login carol"), events);
    }

    @Test
    public void switchUserReportsToTheSwitchUserNotifier() {
        account("dave", "pw4");
        // switchUser starts the login screen with its switchUser flag set, and success then goes
        // to the switch notifier only, not to the login notifier.
        sdk.setSwitchUserNotifier(loginCallback -> events.add("switch " + loginCallback.getUsername()));
        sdk.switchUser();
        LoginActivity screen = open(game, LoginActivity.class);
        assertTrue(screen.switchUser);
        waitFor(submitLogin(screen, "dave", "pw4")::isFinishing);
        assertEquals(Arrays.asList("switch dave"), events);
    }

    @Test
    public void coinPaymentIsUnpaidUntilBillingSaysPaid() {
        logIn("erin");
        OrderInfo order = new OrderInfo("6", "r1", "s1", "宝石", "60宝石", "ext", "att");
        ChargeActivity charge = chargeScreen(order);
        assertEquals("宝石", charge.nameText.getText().toString());
        assertEquals("6元", charge.priceText.getText().toString());
        assertEquals("平台币：0", charge.ptbText.getText().toString());
        // The first pay way is selected by default; clicking row 1 selects it and deselects row 0,
        // and row 0 is clicked again before paying.
        assertEquals(1, charge.payWayAdapter.getSelectedItem().getZ());
        charge.payWayAdapter.getView(1, null, charge.listView).performClick();
        assertEquals(22, charge.payWayAdapter.getSelectedItem().getZ());
        assertFalse(charge.payWayAdapter.getItem(0).isSelected());
        charge.payWayAdapter.getView(0, null, charge.listView).performClick();
        charge.payButton.performClick();
        // With the server reporting the order unpaid, the charge screen still closes, but the pay
        // notifier reports failure.
        waitFor(charge::isFinishing);
        assertEquals(Arrays.asList("failed att 支付未完成"), events);

        // With paid set, the next order (M2) is reported to onSuccess instead.
        StubServer.paid = true;
        ChargeActivity paid = chargeScreen(order);
        paid.payButton.performClick();
        waitFor(paid::isFinishing);
        assertEquals("paid M2 att ext", events.get(1));
    }

    @Test
    public void emptyPayWayListShowsItsEmptyViewAndPaysNothing() {
        logIn("ivy");
        ChargeActivity charge = chargeScreen(new OrderInfo("6", "r1", "s1", "宝石", "", "", "att"));
        PayWayAdapter ways = charge.payWayAdapter;
        // Keeps the loaded pay ways so they can be put back after the empty case.
        List<PayWayResult.DataBean> loaded = new ArrayList<>(ways.getData());
        // The adapter's listView and emptyView fields are set directly so setData has views to
        // swap.
        ways.listView = charge.listView;
        ways.emptyView = new TextView(charge);
        ways.setData(null);
        // Empty data adds the empty view to the list's parent and hides the list; with no pay way
        // to pay with, the pay button leaves the screen open.
        assertSame(charge.listView.getParent(), ways.emptyView.getParent());
        assertEquals(View.GONE, charge.listView.getVisibility());
        charge.payButton.performClick(); // no pay way to pay with
        assertFalse(charge.isFinishing());
        ways.setData(loaded);
        assertNull(ways.emptyView.getParent());
        assertEquals(View.VISIBLE, charge.listView.getVisibility());
    }

    @Test
    public void webPayOpensThePayPageAndBackCloses() {
        logIn("fay");
        ChargeActivity charge = chargeScreen(new OrderInfo("30", "r1", "s1", "礼包", "", "", "att"));
        charge.payWayAdapter.getView(1, null, charge.listView).performClick();
        charge.payButton.performClick();
        // peekNextStartedActivity leaves the intent queued, so open() can still take it.
        waitFor(() -> shadowOf(charge).peekNextStartedActivity() != null);
        WebActivity web = open(charge, WebActivity.class);
        assertEquals("支付", web.titleText.getText().toString());
        // The web pay page is URL_BASE plus the order id from the server, M1 here.
        assertEquals(HttpUrl.URL_BASE + "Wxh5/page?order=M1", shadowOf(web.webView).getLastLoadedUrl());
        web.findViewByName("iv_back").performClick();
        assertTrue(web.isFinishing());
        charge.backButton.performClick();
        assertTrue(charge.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void setRoleInfoReportsTheRole() {
        logIn("gus");
        sdk.setRoleInfo(new RoleInfo("r9", "Hero", "12", "s3", "Server 3", "x"), true);
        // The role reaches the server in the background; MiniStub.role returns null until then,
        // and afterwards a string holding the reported fields, with isCreate true sent as 1.
        waitFor(() -> MiniStub.role("gus", "s3", "r9") != null);
        String role = MiniStub.role("gus", "s3", "r9");
        assertTrue(role, role.contains("\"d\":\"Hero\"") && role.contains("\"isCreate\":1"));
    }

    @Test
    public void floatButtonOpensTheUserCentreForLogoutAndSwitch() {
        sdk.setLogoutNotifier(() -> events.add("logout"));
        logIn("hal");
        // The shadow lists every view added to a window, which includes the floating button and
        // the user centre.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        sdk.showFloatView(game);
        View centre = openUserCentre(windows);
        assertEquals("登录用户：hal", ((TextView) view(centre, "tv_username")).getText().toString());
        View floatView = FloatingButton.instance.floatView;
        int open = windows.getViews().size();
        // Raw coordinates go from 10 to 300 while the local ones stay at 5, as when the button
        // follows the finger, so the gesture is a drag and not a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float raw = action == MotionEvent.ACTION_DOWN ? 10 : 300;
            MotionEvent touch = MotionEvent.obtain(0, 0, action, raw, raw, 0);
            touch.offsetLocation(5 - raw, 5 - raw); // the button moves under the finger
            FloatingButton.instance.iconView.dispatchTouchEvent(touch);
        }
        idle();
        assertEquals("a drag opens no user centre", open, windows.getViews().size());
        // Logout reports to the notifier, clears the login state and removes both the floating
        // button and the user centre windows.
        view(centre, "btn_logout").performClick();
        assertEquals(Arrays.asList("logout"), events);
        assertFalse(ValnonorSDKAppService.loggedIn);
        assertEquals("", ValnonorSDKAppService.loggedInUser);
        assertNull(FloatingButton.instance);
        assertFalse(windows.getViews().contains(floatView) || windows.getViews().contains(centre));

        // After logging back in, showWindow brings the floating button back, and the centre's
        // change button opens login in switch mode.
        submitLogin(loginScreen(game), "hal", "pw");
        waitFor(() -> ValnonorSDKAppService.loggedIn);
        sdk.showWindow();
        view(openUserCentre(windows), "btn_change").performClick();
        assertTrue(open(game, LoginActivity.class).switchUser);
        // With no logout notifier set, logoutAndNotify still logs the user out.
        sdk.setLogoutNotifier(null);
        sdk.logoutAndNotify();
        assertFalse(ValnonorSDKAppService.loggedIn);
    }

    @Test
    public void exitDialogCallsTheExitNotifierBeforeTheProcessEnds() {
        sdk.setExitNotifier(() -> events.add("exit"));
        sdk.exit();
        idle();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Status 0 is asked for, and the exit notifier has already run by then.
        assertEquals(0, exitStatus(() -> dialog.findViewByName("btn_exit").performClick()));
        assertEquals(Arrays.asList("exit"), events);
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheWebPage() {
        LoginActivity screen = loginScreen(game);
        screen.registerTab.performClick();
        // Agreement and privacy links alternate, so i % 2 picks the expected title and URL.
        View[] links = {screen.loginView.agreementText, screen.loginView.privacyText,
                screen.registerView.agreementLink, screen.registerView.privacyLink};
        for (int i = 0; i < links.length; i++) {
            links[i].performClick();
            WebActivity web = open(screen, WebActivity.class);
            assertEquals(i % 2 == 0 ? "用户协议" : "隐私政策", web.titleText.getText().toString());
            assertEquals(i % 2 == 0 ? HttpUrl.URL_AGREEMENT : HttpUrl.URL_PRIVACY, shadowOf(web.webView).getLastLoadedUrl());
        }
    }

    /**
     * Registers through SdkApi without any screen; the wait times out unless the server answers
     * with z equal to 1.
     */
    private void account(String name, String password) {
        boolean[] done = {false};
        SdkApi.getInstance().registerAccount(name, password, new ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult response) {
                done[0] = response.getZ() == 1;
            }
        });
        waitFor(() -> done[0]);
    }

    /**
     * Registers and logs in through the screen, then clears events so each test asserts only on
     * its own events.
     */
    private void logIn(String name) {
        account(name, "pw");
        waitFor(submitLogin(loginScreen(game), name, "pw")::isFinishing);
        events.clear();
    }

    private LoginActivity submitLogin(LoginActivity screen, String name, String password) {
        LoginView view = screen.loginView;
        // A fresh login screen starts with the agreement unticked, so one click is needed before
        // submitting.
        view.agreeIcon.performClick();
        fill(view.usernameEdit, name, view.passwordEdit, password);
        view.loginButton.performClick();
        return screen;
    }

    private LoginActivity loginScreen(Activity from) {
        sdk.login(from);
        LoginActivity screen = open(from, LoginActivity.class);
        assertFalse(screen.switchUser);
        return screen;
    }

    private ChargeActivity chargeScreen(OrderInfo order) {
        sdk.pay(game, order);
        ChargeActivity charge = open(game, ChargeActivity.class);
        // The charge screen loads its pay ways in the background; two are expected before any test
        // uses the list.
        waitFor(() -> charge.payWayAdapter.getCount() == 2);
        return charge;
    }

    private View openUserCentre(ShadowWindowManagerImpl windows) {
        // The floating button becomes visible only after a delay, so the clock is moved 500 ms
        // before it is checked and tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, FloatingButton.instance.floatView.getVisibility());
        FloatingButton.instance.iconView.performClick();
        List<View> views = windows.getViews();
        // The user centre is the last view added to a window by the tap.
        return views.get(views.size() - 1);
    }

    private static void fill(EditText name, String nameText, EditText password, String passwordText) {
        name.setText(nameText);
        password.setText(passwordText);
    }

    /**
     * Takes the next started intent, so each call consumes one launch; building the activity with
     * that intent hands it the extras set by the launcher.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
