/*
 * Robolectric tests that drive the float home page on top of FloatTestBase. Every test opens the
 * page from the float icon against the StubServer, taps views found by their id names and idles
 * the main looper. It then checks texts, toasts, started activities and the static state of
 * FloatHomePage, FloatWindowManager and ValnonorSDKAppService. Fields on the base class's account
 * shape what the server answers before the page opens, and they record server-side effects of the
 * page's actions afterwards.
 */
package com.valnonor.sdk;

import static com.almevio.testing.Robo.view;
import static com.almevio.testing.Robo.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevio.stub.StubServer;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.sideview.FloatHomePage;
import com.valnonor.sdk.util.HttpRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class FloatHomePageTest extends FloatTestBase {

    @Test
    public void homePageShowsTheAccountAndItsActionsWork() throws Exception {
        // These account fields are read by the server when the page first loads; the 50 comes back
        // in the tv_lhb text checked below, and gmShown goes with the ll_gm row being visible.
        account.bonusCoins = 50;
        account.gmShown = true;
        openHomePage();
        LinearLayout root = FloatHomePage.getRootLayout();
        // The page's main info arrives asynchronously, and main_li_3 and the main_coin picture
        // only appear after it, so the text checks wait for both first.
        waitFor(() -> view(root, "main_li_3").getVisibility() == View.VISIBLE);
        waitFor(() -> showsPicture(root, "main_coin"));
        String user = ValnonorSDKAppService.userInfo.username;
        assertEquals("玩家" + user, text(root, "main_user"));
        assertEquals("平台币 ：0个 去充值>", text(root, "main_ttb"));
        assertEquals("攻略1", text(root, "main_gonglue1"));
        assertEquals("攻略3", text(root, "main_gonglue3"));
        assertEquals("游戏币：50", text(root, "tv_lhb"));
        assertEquals(View.VISIBLE, view(root, "ll_gm").getVisibility());
        // While the home page shows, the float icon is removed, leaving floatView null.
        assertNull("the float icon gives way to the page", FloatWindowManager.floatView);

        // copy_user puts the bare username on the clipboard, without the prefix shown in
        // main_user.
        click(root, "copy_user");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The first tap claims the coins, changes the button label and toasts; a second tap only
        // toasts, which may come after a request, hence the wait.
        click(root, "btn_lhb");
        waitFor(() -> "已领取".equals(text(root, "btn_lhb")));
        assertEquals("领取成功", toast());
        click(root, "btn_lhb");
        waitFor(() -> "已领取".equals(toast()));

        // Expanding the benefits text raises its maxLines to 100 and relabels the button; a second
        // tap restores the label.
        click(root, "main_fanli_button");
        assertEquals("收起", text(root, "main_fanli_button"));
        assertEquals(100, ((TextView) view(root, "main_fanli")).getMaxLines());
        click(root, "main_fanli_button");
        assertEquals("查看所有福利", text(root, "main_fanli_button"));

        // The quick-login switch persists its state in the user_setting preferences under
        // isquicklogin.
        click(root, "quick_open_close");
        assertTrue(activity.getSharedPreferences("user_setting", Context.MODE_PRIVATE).getBoolean("isquicklogin", false));

        // Both the agreement link and main_coin start FloatWebActivity; nextActivity pops started
        // intents in order, so each call sees the next one.
        click(root, "agreement");
        Intent web = nextActivity();
        assertEquals(FloatWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.gamesdk.example/sdkapicoupon/Agreement/xieyi", web.getStringExtra("url"));
        click(root, "main_coin");
        web = nextActivity();
        assertEquals("个人中心", web.getStringExtra("title"));
        // Posting the page's URL back to the StubServer returns the personal-center content only
        // when its signature is accepted; the 0 balance matches the one in main_ttb.
        assertTrue("the stand-in accepts the page's signature",
                HttpRequester.postForm(web.getStringExtra("url"), null).contains(" 平台币：0"));

        // Turning the float off goes through a confirmation dialog, and only its confirm button
        // clears isFloatOpen.
        click(root, "float_open_close");
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.getWindow().getDecorView(), "btn_confirm");
        assertFalse(ValnonorSDKAppService.isFloatOpen);
        // The 600 ms idle lets the close animation finish; with the float turned off, the icon is
        // not restored, unlike in the next test.
        click(root, "close");
        idleFor(600);
        assertNull(FloatHomePage.instance);
        assertNull("a float turned off stays hidden", FloatWindowManager.floatView);
    }

    @Test
    public void closingTheHomePageBringsTheIconBack() {
        // back starts closing the page, and a tap on close during that animation must not leave a
        // page or lose the icon.
        openHomePage();
        click(FloatHomePage.getRootLayout(), "back");
        click(FloatHomePage.getRootLayout(), "close"); // a second tap while the page closes
        idleFor(600);
        assertNull(FloatHomePage.instance);
        assertNotNull(FloatWindowManager.floatView);
    }

    @Test
    public void activityRowOpensThePostWhosePhoneLinkDials() {
        // This row opens a web page; calling its WebViewClient directly with a tel: URL must start
        // a dial intent carrying that same URL.
        View h5 = openFromHome("mian_re_huodong");
        WebView web = view(h5, "wv_content");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
        Intent dial = nextActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // With the server stopped, reopening the page leaves the main info unloaded, so the
        // activity row then opens no page.
        click(FloatHomePage.getRootLayout(), "back");
        idleFor(600);
        StubServer.stop();
        FloatWindowManager.floatView.performClick(); // the main info can't load
        click(FloatHomePage.getRootLayout(), "mian_re_huodong");
        assertTrue(FloatHomePage.instance.openedPages.isEmpty());
    }

    @Test
    public void landscapePageDocksLeftOrRight() {
        // The land qualifier puts the page in landscape, where the docking switch is shown; the
        // first tap docks it right and the next back left.
        RuntimeEnvironment.setQualifiers("+land");
        openHomePage();
        LinearLayout root = FloatHomePage.getRootLayout();
        assertEquals(View.VISIBLE, view(root, "lin_show_direction").getVisibility());
        click(root, "show_direction");
        assertEquals(Gravity.RIGHT | Gravity.TOP, FloatHomePage.getLayoutParams().gravity);
        click(root, "show_direction");
        assertEquals(Gravity.LEFT | Gravity.TOP, FloatHomePage.getLayoutParams().gravity);
    }

    @Test
    public void realNameRefusesEmptyFieldsThenMarksTheHomePageVerified() {
        openHomePage();
        LinearLayout root = FloatHomePage.getRootLayout();
        // Local checks reject an empty name, then an empty ID number, each with its own toast and
        // no request.
        click(root, "main_renzheng");
        LinearLayout page = FloatHomePage.instance.openedPages.get(0);
        click(page, "btn_in");
        assertEquals("请填写真实姓名", toast());
        ((TextView) view(page, "et_username")).setText("张三");
        click(page, "btn_in");
        assertEquals("请填写身份证号", toast());
        ((TextView) view(page, "et_identify")).setText("1101");
        click(page, "btn_in");
        waitFor(() -> "认证失败".equals(text(page, "btn_in")));
        assertEquals("身份证号码格式不正确", toast());
        ((TextView) view(page, "et_identify")).setText("11010119900307001X");
        click(page, "btn_in");
        waitFor(() -> "认证成功".equals(text(page, "btn_in")));
        idleFor(600);
        assertEquals("已绑定", text(root, "id_card_text"));
        assertTrue(FloatHomePage.isIdVerified);
        assertTrue(FloatHomePage.instance.openedPages.isEmpty());
        assertTrue(account.verified);
    }

    @Test
    public void realNameClosedByBackWhileItsAnswerRunsOrWithoutNetwork() {
        openHomePage();
        click(FloatHomePage.getRootLayout(), "main_renzheng");
        LinearLayout page = FloatHomePage.instance.openedPages.get(0);
        ((TextView) view(page, "et_username")).setText("张三");
        ((TextView) view(page, "et_identify")).setText("11010119900307001X");
        // back is tapped before the answer arrives, yet the answer still verifies the account and
        // the real-name page still ends up closed.
        view(page, "btn_in").performClick();
        view(page, "back").performClick(); // before the answer
        waitFor(() -> account.verified);
        idleFor(600);
        assertTrue(FloatHomePage.instance.openedPages.isEmpty());

        click(FloatHomePage.getRootLayout(), "main_renzheng");
        LinearLayout again = FloatHomePage.instance.openedPages.get(0);
        ((TextView) view(again, "et_username")).setText("张三");
        ((TextView) view(again, "et_identify")).setText("11010119900307001X");
        // With the server down, the request fails with the connection toast and leaves the button
        // on the failure label.
        StubServer.stop();
        click(again, "btn_in");
        waitFor(() -> "连接异常，请稍后再试".equals(toast()));
        assertEquals("认证失败", text(again, "btn_in"));
    }
}
