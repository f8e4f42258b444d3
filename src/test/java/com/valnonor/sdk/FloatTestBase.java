/*
 * Shared setup for the float window tests. Before each test it starts the StubServer, builds a
 * fresh Activity and registers a server account under a generated player name. It then writes a
 * logged-in session into static fields of ValnonorSDKAppService, UConstants, FloatWindowManager
 * and FloatHomePage, clearing views left by an earlier test; after each test it stops the server.
 * Helpers open the home page and its entries, drive ListViews and SwipeRefreshLayouts through
 * their private listeners, read views by id name, and catch toasts and started activities through
 * Robolectric shadows.
 */
package com.valnonor.sdk;

import static com.almevio.testing.Robo.idle;
import static com.almevio.testing.Robo.view;
import static com.almevio.testing.Robo.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevio.stub.StubServer;
import com.almevio.stub.ValnonorStub;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.sideview.FloatHomePage;
import com.valnonor.sdk.util.UConstants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** A game activity with a logged-in session (as the manager leaves it after a login) and the stand-in server. */
public abstract class FloatTestBase {
    protected Activity activity;
    protected ValnonorStub.Account account;

    @Before
    public void startSession() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The name varies with nanoTime, so each test usually gets its own server account rather
        // than one altered by an earlier test.
        String user = "player" + System.nanoTime() % 100000;
        account = ValnonorStub.current.account(user);
        ValnonorSDKAppService.userInfo = new ValnonorSDKAppService.UserInfo();
        ValnonorSDKAppService.userInfo.username = user;
        ValnonorSDKAppService.userInfo.trumpetusername = user;
        ValnonorSDKAppService.gameId = "1001";
        ValnonorSDKAppService.agentId = "demo";
        ValnonorSDKAppService.isLoggedIn = true;
        ValnonorSDKAppService.isLoggedOut = false;
        ValnonorSDKAppService.isFloatOpen = true;
        UConstants.ROLE = new UConstants.Role("r1", "勇者", "s1", "一区");
        // These statics outlive a test within the JVM; clearing them lets show() build a new icon
        // and lets openHomePage create a new page.
        FloatWindowManager.floatView = null;
        FloatWindowManager.activity = null;
        FloatHomePage.isIdVerified = false;
        FloatHomePage.instance = null;
        FloatWindowManager.setMessageEnabled(true);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    protected void idleFor(long millis) {
        // The main looper is paused; this advances its clock so delayed posts, such as close
        // animations, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Shows the float icon and taps it: the home page opens. */
    protected FloatHomePage openHomePage() {
        FloatWindowManager.show(activity);
        FloatWindowManager.floatView.performClick();
        // main_user is only filled once the main info answers, which marks the page as loaded.
        waitFor(() -> text(FloatHomePage.getRootLayout(), "main_user").length() > 0);
        return FloatHomePage.instance;
    }

    /** Taps the home page entry named id and answers the page it opened. */
    protected View openFromHome(String id) {
        if (FloatHomePage.instance == null) openHomePage();
        // The page the tap opens is appended to openedPages, so it lands at the size measured
        // before the tap.
        int before = FloatHomePage.instance.openedPages.size();
        click(FloatHomePage.getRootLayout(), id);
        return FloatHomePage.instance.openedPages.get(before);
    }

    /** The window added last (SideWindows and dialogs are their own windows). */
    protected static View topWindow() {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        // The last root name belongs to the most recently added window.
        return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    /** Lays the list out and scrolls it to its last row, as a finger leaving it at the bottom would. */
    protected static void scrollToEnd(ListView list) {
        // A 4000 px height lays out every row; the listener is then called directly with first
        // visible 0 and visible count equal to total, for example onScroll(list, 0, 10, 10) for 10
        // rows, which marks the last row as visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // The listener sits in a private ListView field, so it is read by reflection.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        int count = list.getAdapter().getCount();
        listener.onScroll(list, 0, count, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    /**
     * Calls the private refresh listener directly, as a completed pull gesture would, without any
     * gesture.
     */
    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    protected static int count(View root, String listName) {
        ListView list = view(root, listName);
        return list.getAdapter().getCount();
    }

    /** The row view the list's adapter makes for position. */
    protected static View row(View root, String listName, int position) {
        ListView list = view(root, listName);
        // Passing no view to recycle makes the adapter return a row built from its current data;
        // call again after changes to see them.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    /** Whether the ImageView named name shows the stand-in's placeholder picture (48 px square) through ImageLoader. */
    protected static boolean showsPicture(View root, String name) {
        Drawable picture = ((ImageView) view(root, name)).getDrawable();
        // Only a BitmapDrawable exactly 48 px wide counts as the loaded picture.
        return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap().getWidth() == 48;
    }

    protected static void click(View root, String name) {
        View v = view(root, name);
        // performClick returns false when the view has no click listener, so a dead view fails
        // here; idle then runs the work the click posted.
        assertTrue(name + " clickable", v.performClick());
        idle();
    }

    protected static String toast() {
        // Returns the text of the most recent toast, which a later toast replaces.
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextActivity() {
        // Pops the oldest started intent that is still unread.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }
}
