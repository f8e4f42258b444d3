/*
 * Robolectric tests for the list pages opened from the float home page: servers, gifts, deals,
 * news, coupons and messages. Each page is opened with openFromHome, and its rows are counted and
 * built through the ListView's adapter. Paging is driven by scrollToEnd and pullToRefresh from
 * FloatTestBase while the StubServer answers. Page loads run as AsyncTasks on the serial executor,
 * so settle waits for them in order. offline makes one load fail, and forgetLastLoad clears the
 * gifts page's scroll throttle so that a second load is not skipped.
 */
package com.valnonor.sdk;

import static com.almevio.testing.Robo.idle;
import static com.almevio.testing.Robo.view;
import static com.almevio.testing.Robo.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.almevio.stub.StubServer;
import com.almevio.stub.ValnonorStub;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.sideview.FloatHomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FloatListPagesTest extends FloatTestBase {

    @Test
    public void serversPageByTabRefreshAndEndWithAClosingRow() {
        // The servers page loads 10 rows per page; each row's divider TextView carries no text.
        View page = openFromHome("valnonor_re2");
        waitFor(() -> count(page, "sever_list") == 10);
        assertEquals("S1服", ((android.widget.TextView) view(row(page, "sever_list", 0), "item_server_number")).getText().toString());
        assertEquals("a row's divider line has no text", "", text(row(page, "sever_list", 0), "item_server_xian"));
        // Scrolling to the end loads the last page, 10 + 3 = 13 rows, and the 13th row (position
        // 12) hides item_server_li1 as the closing row.
        scrollToEnd(view(page, "sever_list"));
        waitFor(() -> count(page, "sever_list") == 13);
        assertEquals(View.GONE, view(row(page, "sever_list", 12), "item_server_li1").getVisibility());
        // A further scroll finds nothing more and only toasts.
        scrollToEnd(view(page, "sever_list"));
        assertEquals("沒有更多数据", toast());
        // Switching to the soon tab replaces the list with its 4 rows; a refresh reloads the same
        // tab, still 4 rows, starting with S13.
        click(page, "soon_text");
        waitFor(() -> count(page, "sever_list") == 4);
        pullToRefresh(view(page, "swipeRefreshLayout"));
        waitFor(() -> count(page, "sever_list") == 4);
        assertEquals("S13服", text(row(page, "sever_list", 0), "item_server_number"));
    }

    @Test
    public void serversTabSwitchedWhileLoadingShowsOnlyTheNewTab() throws Exception {
        View page = openFromHome("valnonor_re2");
        waitFor(() -> count(page, "sever_list") == 10);
        ListView list = view(page, "sever_list");
        // A real 480 x 150 layout lets scrollListBy actually move the list and fire its scroll
        // callbacks.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 150);
        // Both tab switches are tapped before either answer arrives; after settle, only the last
        // tab's 10 rows may remain, with nothing appended by the scroll.
        view(page, "soon_text").performClick();
        view(page, "Already_text").performClick();
        list.scrollListBy(100); // scrolled before the new tab's rows arrive
        settle();
        assertEquals(10, count(page, "sever_list"));
    }

    @Test
    public void serversPageThatFailedLoadsOnTheNextScroll() throws Exception {
        View page = openFromHome("valnonor_re2");
        waitFor(() -> count(page, "sever_list") == 10);
        // The offline scroll's page 2 fails; the next scroll must ask for page 2 again, so
        // position 10 holds S11.
        offline(() -> scrollToEnd(view(page, "sever_list")));
        scrollToEnd(view(page, "sever_list"));
        settle();
        assertEquals("S11服", text(row(page, "sever_list", 10), "item_server_number"));
    }

    @Test
    public void giftsClaimOnPageTwoCopySoldOutAndPagingGoesOn() throws Exception {
        // Gifts 13 to 25 are added to the stub so the list spans three pages of 10: 1–10, 11–20
        // and 21–25.
        for (int i = 13; i <= 25; i++) {
            ValnonorStub.current.giftStock.put(i, new int[]{100, 0});
            ValnonorStub.current.giftNames.put(i, "礼包" + i);
        }
        View page = openFromHome("valnonor_re3");
        waitFor(() -> count(page, "gift_list") == 10);
        // The gift at row 2 shows as sold out; tapping it claims nothing, as the giftCodes check
        // further down confirms.
        assertEquals("已抢完", text(row(page, "gift_list", 2), "item_gift_fuzhi"));
        click(row(page, "gift_list", 2), "item_gift_fuzhi");
        scrollToEnd(view(page, "gift_list"));
        waitFor(() -> count(page, "gift_list") == 20);
        // Row 10 is gift 11 on page 2; claiming it shows the code, which the account stores under
        // key 11, and a second tap copies it.
        click(row(page, "gift_list", 10), "item_gift_fuzhi");
        waitFor(() -> view(row(page, "gift_list", 10), "item_gift_number") != null);
        String code = text(row(page, "gift_list", 10), "item_gift_number");
        assertEquals(code, account.giftCodes.get(11));
        click(row(page, "gift_list", 10), "item_gift_fuzhi");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功，请尽早使用", toast());
        assertTrue("the sold-out gift was not claimed", !account.giftCodes.containsKey(3));
        forgetLastLoad(page); // the page loads at most once every 2 s of scrolling
        scrollToEnd(view(page, "gift_list"));
        waitFor(() -> count(page, "gift_list") > 20);
        // After the claim, the next scroll still asks for page 3, whose first gift lands at
        // position 20.
        assertEquals("the claim kept the paging: page 3 follows", "礼包21", text(row(page, "gift_list", 20), "item_gift_name"));
        forgetLastLoad(page);
        scrollToEnd(view(page, "gift_list"));
        assertEquals("沒有更多数据", toast());
    }

    @Test
    public void giftsPageThatFailedLoadsOnTheNextScroll() throws Exception {
        View page = openFromHome("valnonor_re3");
        waitFor(() -> count(page, "gift_list") == 10);
        offline(() -> scrollToEnd(view(page, "gift_list")));
        forgetLastLoad(page); // the page loads at most once every 2 s of scrolling
        scrollToEnd(view(page, "gift_list"));
        settle();
        // The stub has 12 gifts by default, so the retried page 2 brings the count to 10 + 2.
        assertEquals(12, count(page, "gift_list"));
    }

    @Test
    public void giftsRefreshedWhileAClaimRunsShowTheClaimedCode() throws Exception {
        View page = openFromHome("valnonor_re3");
        waitFor(() -> count(page, "gift_list") == 10);
        // The claim is started and the refresh requested before the claim's answer; the refreshed
        // first row must still show gift 1's code.
        view(row(page, "gift_list", 0), "item_gift_fuzhi").performClick();
        pullToRefresh(view(page, "swipeRefreshLayout"));
        settle();
        assertEquals(account.giftCodes.get(1), text(row(page, "gift_list", 0), "item_gift_number"));
    }

    @Test
    public void dealsPageAndOpenTradingActions() {
        View page = openFromHome("valnonor_re4");
        waitFor(() -> count(page, "deal_list") == 10);
        View first = row(page, "deal_list", 0);
        waitFor(() -> showsPicture(first, "item_icon"));
        scrollToEnd(view(page, "deal_list"));
        waitFor(() -> count(page, "deal_list") == 12);
        scrollToEnd(view(page, "deal_list"));
        assertEquals("沒有更多数据", toast());
        pullToRefresh(view(page, "swipeRefreshLayout"));
        // After the refresh empties the list, a scroll reloads the first page of 10.
        scrollToEnd(view(page, "deal_list")); // the refresh has emptied the list
        waitFor(() -> count(page, "deal_list") == 10);
        ListView list = view(page, "deal_list");
        // Both the row click and deal_re1 open a web page whose URL carries actionId 3, the deal
        // number (1 or 2) and the gid taken from gameId 1001.
        list.performItemClick(row(page, "deal_list", 0), 0, 0);
        assertTrue(nextActivity().getStringExtra("url").contains("actionId=3&deal=1&gid=1001"));
        click(page, "deal_re1");
        assertTrue(nextActivity().getStringExtra("url").contains("actionId=3&deal=2&gid=1001"));
    }

    @Test
    public void newsPagesAndARowOpensItsPage() {
        View page = openFromHome("main_gonglue_more");
        waitFor(() -> count(page, "fragment_gonglue_list") == 6);
        View first = row(page, "fragment_gonglue_list", 0);
        waitFor(() -> showsPicture(first, "item_gonglue_img"));
        scrollToEnd(view(page, "fragment_gonglue_list"));
        waitFor(() -> count(page, "fragment_gonglue_list") == 8);
        scrollToEnd(view(page, "fragment_gonglue_list"));
        assertEquals("沒有更多数据", toast());
        ListView list = view(page, "fragment_gonglue_list");
        // Row 1 opens an article page pushed at index 1 of openedPages, loading the article whose
        // id is 2; closing it leaves only the list page.
        list.performItemClick(row(page, "fragment_gonglue_list", 1), 1, 1);
        View h5 = FloatHomePage.instance.openedPages.get(1);
        assertEquals("资讯攻略", text(h5, "tv_charge_title"));
        assertEquals("http://api.gamesdk.example/appview/Article/detail?id=2",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) view(h5, "wv_content")).getLastLoadedUrl());
        click(h5, "iv_cancel");
        idleFor(600);
        assertEquals(1, FloatHomePage.instance.openedPages.size());
    }

    @Test
    public void couponsReceiveOneAndMyCouponsPage() {
        View page = openFromHome("main_djq_more");
        waitFor(() -> count(page, "coupon_list") == 4);
        ListView list = view(page, "coupon_list");
        // Claiming the first coupon removes it, leaving 3, and the new first row shows 10.
        list.performItemClick(row(page, "coupon_list", 0), 0, 0);
        waitFor(() -> count(page, "coupon_list") == 3);
        assertEquals("领取成功", toast());
        assertEquals("10", text(row(page, "coupon_list", 0), "coupon_number"));
        // my_coupon pushes a second page listing the account's one coupon; closing it leaves only
        // the coupon list.
        click(page, "my_coupon");
        View mine = FloatHomePage.instance.openedPages.get(1);
        waitFor(() -> count(mine, "coupon_list") == 1);
        assertEquals("5元代金券", text(row(mine, "coupon_list", 0), "discount_name"));
        scrollToEnd(view(mine, "coupon_list"));
        assertEquals("沒有更多数据", toast());
        click(mine, "close");
        idleFor(600);
        assertEquals(1, FloatHomePage.instance.openedPages.size());
    }

    @Test
    public void couponsClaimedQuicklyOneAfterAnotherLeaveTheOthers() throws Exception {
        View page = openFromHome("main_djq_more");
        waitFor(() -> count(page, "coupon_list") == 4);
        ListView list = view(page, "coupon_list");
        // Two claims are tapped before either answer; once both finish, 2 coupons remain and the
        // first shows 15.
        list.performItemClick(row(page, "coupon_list", 0), 0, 0);
        list.performItemClick(row(page, "coupon_list", 1), 1, 1);
        settle();
        assertEquals("15", text(row(page, "coupon_list", 0), "coupon_number"));
    }

    @Test
    public void messagesMarkReadPageAndSyncTheSettingOnClose() {
        // The account holds messages off while the base setup turned them on locally, so closing
        // the page must bring the local setting in line with the server.
        account.messagesOn = false;
        View page = openFromHome("message_lin");
        waitFor(() -> count(page, "list") == 10);
        assertEquals(View.VISIBLE, view(row(page, "list", 0), "view_p").getVisibility());
        ListView list = view(page, "list");
        // Opening a message hides its unread dot and pushes the message page at index 1.
        list.performItemClick(row(page, "list", 0), 0, 0);
        assertEquals(View.GONE, view(row(page, "list", 0), "view_p").getVisibility());
        assertEquals("消息1", text(FloatHomePage.instance.openedPages.get(1), "tv_charge_title"));
        scrollToEnd(list);
        waitFor(() -> count(page, "list") == 12);
        click(page, "close");
        idleFor(600);
        // The sync runs after the close, so the test waits for isMessageEnabled to turn false
        // before checking message_lin.
        waitFor(() -> !FloatWindowManager.isMessageEnabled());
        assertTrue(!view(FloatHomePage.getRootLayout(), "message_lin").isSelected());
    }

    /** Waits until the page loads started so far have answered (they run one AsyncTask after another), then runs their results. */
    private static void settle() throws Exception {
        // SERIAL_EXECUTOR runs tasks in submission order, so this empty task completes only after
        // every load queued before it; the 20 s timeout fails the test instead of hanging.
        FutureTask<Void> mark = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(mark);
        mark.get(20, TimeUnit.SECONDS);
        // The loads' results are posted to the main looper, so idling runs them.
        idle();
    }

    /** Runs load with the stand-in server down, so the page it asks for fails, then starts the server again. */
    private static void offline(Runnable load) throws Exception {
        StubServer.stop();
        load.run();
        // Waiting here makes the failing request finish before the restart; otherwise it could
        // reach the restarted server and succeed.
        settle();
        StubServer.start();
    }

    /** Moves the gifts page's last load out of its 2 s wait, without waiting on the wall clock. */
    private static void forgetLastLoad(View page) {
        // The close button's click listener is the object holding previousScrollTime, a double;
        // setting it to 0 makes the last load look long past. The field is found by name, so
        // renaming it breaks this.
        ReflectionHelpers.setField(shadowOf((View) view(page, "close")).getOnClickListener(), "previousScrollTime", 0d);
    }
}
