/*
 * Robolectric tests that drive the SDK's floating pages by tapping views found by resource name,
 * then check the shown text, toasts, started activities and the stub server's state. They share
 * the base class's activity and fake account, and changing the account before a page opens changes
 * what that page shows. Steps that wait on a server answer use waitFor, and other asserts follow
 * taps whose effect is immediate.
 */
package com.valnonor.sdk;

import static com.almevio.testing.Robo.view;
import static com.almevio.testing.Robo.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.domain.FuliKefuResult;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.sideview.FloatHomePage;
import com.valnonor.sdk.sideview.KefuWindow;
import com.valnonor.sdk.sideview.SideWindow;
import com.valnonor.sdk.ui.CancellationActivity;
import com.valnonor.sdk.util.HttpRequester;
import com.valnonor.sdk.util.UConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowsTest extends FloatTestBase {

    @Test
    public void platformCoinAmountsAndPayRequest() throws Exception {
        openHomePage();
        click(FloatHomePage.getRootLayout(), "main_ttb");
        View ptb = topWindow();
        // The coin field shows ten times the amount: the default 6 gives 60, and 12 later gives
        // 120.
        assertEquals("6", text(ptb, "et"));
        assertEquals("60", text(ptb, "tv_ptb"));
        // The second preset sets the amount to 30.
        click(ptb, "tv2");
        assertEquals("30", text(ptb, "tv_amount"));
        ((TextView) view(ptb, "et")).setText("");
        // An empty amount makes the pay tap stop at a toast and start nothing.
        click(ptb, "tv_wechat");
        waitFor(() -> "请输入正确的金额".equals(toast()));
        ((SideWindow) shadowOf((View) view(ptb, "tv_alipay")).getOnClickListener()).lastClickTime = 0; // the page ignores a second pay tap within a second of the last
        ((TextView) view(ptb, "et")).setText("12");
        assertEquals("120", text(ptb, "tv_ptb"));
        click(ptb, "tv_alipay");
        // The order goes to the server before the pay page opens, so the test waits for a started
        // activity.
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent pay = nextActivity();
        assertEquals(FloatWebActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("购买平台币", pay.getStringExtra("title"));
        // Posting to the pay page's URL must give a page that lists the 12 as still unpaid.
        assertTrue(HttpRequester.postForm(pay.getStringExtra("url"), null).contains("待支付 12元"));
    }

    @Test
    public void supportPageIsSignedAndItsLinksOpen() throws Exception {
        View page = openFromHome("valnonor_re5");
        String url = shadowOf((WebView) view(page, "kefu_webview")).getLastLoadedUrl();
        // The loaded URL must end with the device parameter.
        assertTrue(url.endsWith("&device=android"));
        click(page, "fragment_kefu_feedback");
        assertEquals(CancellationActivity.class.getName(), nextActivity().getComponent().getClassName());

        // Gson's default parser accepts the unquoted keys and single-quoted strings.
        FuliKefuResult.DataBean data = new com.google.gson.Gson().fromJson(
                "{content:'添加福利客服',url:'http://api.gamesdk.example/appview/Kefu/index',pic:'" + com.almevio.stub.ValnonorStub.PICTURE + "'}",
                FuliKefuResult.DataBean.class);
        // Building the window shows it, so topWindow returns it next.
        new KefuWindow(activity, data);
        View kefu = topWindow();
        assertEquals("添加福利客服", text(kefu, "tv"));
        // The picture loads in the background, so the test waits until it is shown.
        waitFor(() -> showsPicture(kefu, "iv"));
        click(kefu, "tv_go");
        // The go button starts an activity whose data is the bean's URL.
        assertEquals(data.getUrl(), nextActivity().getDataString());
    }

    @Test
    public void trumpetRenameRefusesAnEmptyNameAndShowsTheNewOne() {
        // A second trumpet gives the list two rows, and the first row is the one in use.
        account.trumpets.put("alt2", "小号2");
        View page = openFromHome("trumpet_lin");
        waitFor(() -> count(page, "trumpet_list") == 2);
        assertEquals(View.VISIBLE, view(row(page, "trumpet_list", 0), "trumpet_now").getVisibility());
        assertEquals(View.GONE, view(row(page, "trumpet_list", 1), "trumpet_now").getVisibility());
        View second = row(page, "trumpet_list", 1);
        click(second, "change_nickname");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View d = dialog.getWindow().getDecorView();
        assertTrue("wide enough to type in", view(d, "et_nick").getWidth() > 100);
        // With an empty name, the confirm tap stops at a toast and the dialog stays open.
        click(d, "btn_in");
        assertEquals("请输入昵称", toast());
        ((TextView) view(d, "et_nick")).setText("新名字");
        click(d, "btn_in");
        waitFor(() -> !dialog.isShowing());
        // The rename updates the tapped row and the account store, and a fresh lookup of the row
        // agrees.
        assertEquals("新名字", text(second, "trumpet_name"));
        assertEquals("新名字", account.trumpets.get("alt2"));
        assertEquals("新名字", text(row(page, "trumpet_list", 1), "trumpet_name"));
        // Renaming must not move the in-use marker off the first row.
        assertEquals(View.VISIBLE, view(row(page, "trumpet_list", 0), "trumpet_now").getVisibility());
    }

    @Test
    public void changePasswordNeedsABoundPhoneAndEveryField() {
        openHomePage();
        click(FloatHomePage.getRootLayout(), "change_password_lin");
        // With no bound phone, the tap stops at a toast and opens no dialog.
        assertEquals("未绑定手机无法修改密码", toast());
        account.phone = "13800000000";
        // The page is dismissed and opened again, so the newly bound phone is seen.
        FloatHomePage.dismiss();
        openHomePage();
        click(FloatHomePage.getRootLayout(), "change_password_lin");
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue("wide enough to type in", view(d, "et_yzm").getWidth() > 100 && view(d, "et_password").getWidth() > 100);
        click(d, "btn_get_identifycode");
        assertEquals("请输入手机号", toast());
        ((TextView) view(d, "et_phone")).setText("13800000000");
        click(d, "btn_get_identifycode");
        waitFor(() -> "获取成功请查收短信".equals(toast()));
        // The code button is disabled while its countdown runs.
        assertFalse(view(d, "btn_get_identifycode").isEnabled());
        idleFor(2000);
        // Two idle seconds into the countdown the label reads 58s, so it counts down from 60.
        assertEquals("58s", text(d, "btn_get_identifycode"));
        click(d, "btn_in");
        // Submit checks the code first, then the password, then the phone again, as the cleared
        // phone below shows.
        assertEquals("请输入手机的验证码", toast());
        ((TextView) view(d, "et_yzm")).setText(com.almevio.stub.ValnonorStub.current.smsCode("13800000000"));
        click(d, "btn_in");
        assertEquals("请输入新的手机密码", toast());
        ((TextView) view(d, "et_password")).setText("secret99");
        ((TextView) view(d, "et_phone")).setText("");
        click(d, "btn_in");
        assertEquals("请填写手机号", toast());
        ((TextView) view(d, "et_phone")).setText("13800000000");
        click(d, "btn_in");
        waitFor(() -> "修改成功".equals(toast()));
        assertEquals("secret99", account.password);
    }

    @Test
    public void gmBenefitsCleanPickSendItemAndPackage() throws Exception {
        // gmShown makes the home page offer the GM entry.
        account.gmShown = true;
        openHomePage();
        click(FloatHomePage.getRootLayout(), "ll_gm");
        View index = topWindow();
        assertEquals("一区", text(index, "tv_server"));
        // The benefits list fills in after the server answers, and the third row shows its tv2.
        waitFor(() -> count(index, "lv") == 3);
        assertEquals(View.VISIBLE, view(row(index, "lv", 2), "tv2").getVisibility());
        click(index, "tv_clean2");
        waitFor(() -> "已清理0封邮件".equals(toast()));
        ListView lv = view(index, "lv");
        // Tapping the second row opens a separate item window.
        lv.performItemClick(row(index, "lv", 1), 1, 1);
        View item = topWindow();
        assertNotSame(index, item);
        int shown = view(item, "ll").getVisibility();
        // A tap before the items arrive must leave the layout as it was.
        click(item, "tv_name"); // before its items have come
        assertEquals(shown, view(item, "ll").getVisibility());
        waitFor(() -> count(item, "lv") == 2);
        click(item, "tv_name");
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) view(d, "et")).setText("金币");
        click(d, "tv");
        // Searching for the name keeps two of the dialog's entries.
        assertEquals(2, count(d, "lv"));
        ((ListView) view(d, "lv")).performItemClick(null, 0, 0);
        assertEquals("金币2", text(item, "tv_name"));
        // Picking the first match fills the name and its limit of 20.
        assertEquals("可领取20个", text(item, "tv_max"));
        click(item, "tv_get");
        assertEquals("请输入数量", toast());
        // Three add taps make a nonzero quantity, which the send needs.
        for (int i = 0; i < 3; i++) click(item, "iv_add");
        click(item, "tv_get");
        waitFor(() -> "发放成功".equals(toast()));
        // tv2 switches the item page to its package list.
        click(item, "tv2");
        assertEquals(View.VISIBLE, view(item, "lv").getVisibility());
        ((SideWindow) shadowOf((View) view(item, "tv_name")).getOnClickListener()).lastClickTime = 0; // the page ignores a second send within a second of the last
        click(row(item, "lv", 0), "btn");
        // The send counts only once the success toast is shown and the stub holds 2 mails for
        // server s1, role r1.
        waitFor(() -> "已清理0封邮件".equals(toast()) == false && "发放成功".equals(toast()) && com.almevio.stub.ValnonorStub.current.mails.get("s1/r1") == 2);
        click(index, "tv_clean1");
        waitFor(() -> "已清理3件物品".equals(toast()));
        UConstants.ROLE = null;
        click(FloatHomePage.getRootLayout(), "ll_gm");
        // With no role set, the clean button gets no listener, so performClick returns false.
        assertFalse("no role, nothing to clean", view(topWindow(), "tv_clean1").performClick());
    }
}
