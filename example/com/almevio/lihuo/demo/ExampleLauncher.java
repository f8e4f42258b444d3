/*
 * Runs the example game through the SDK's screens in one Robolectric test. The server is started
 * before the test and stopped after it. run builds GameActivity, reaches into each dialog,
 * activity and float view through its fields, clicks or types into it, and calls shot after each
 * step. Several steps read static state such as ShadowDialog.getLatestDialog,
 * FloatWindowManager.floatView and ActivityUtils, so the steps only work in this order.
 */
package com.almevio.lihuo.demo;

import static com.almevio.testing.Robo.idle;
import static com.almevio.testing.Robo.started;
import static com.almevio.testing.Robo.waitFor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.almevio.stub.StubServer;
import com.cydator.floatbar.ActivityUtils;
import com.cydator.recorder.ScreenRecordManager;
import com.cydator.sdk.feature.model.GmNormalRecordList;
import com.cydator.sdk.feature.model.RecordBean;
import com.rallabex.sdk.ui.ChargeActivity;
import com.rallabex.sdk.ui.LoginActivity;
import com.rallabex.sdk.ui.RegisterView;
import com.valnonor.sdk.dialog.PrivacyDialog;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.sideview.FloatHomePage;
import com.valnonor.sdk.util.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The example's start: starts the stand-in server, launches the example game under Robolectric, plays the player's
 * part on each window the SDK shows (privacy consent, register and login, float page, pay, exit, and the game helper's
 * simulate-click float bar and record bar), writes a PNG of each
 * window to target/example/ and prints the callbacks the game received.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {
    /**
     * Numbers the files. shot pre-increments it, so the first file is 01-game.png and the second
     * 02-privacy.png.
     */
    private int shots;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so GameActivity.onCreate
        // has already called sdk.init. The next line expects the latest dialog to be a
        // PrivacyDialog; any other dialog makes the cast throw ClassCastException.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shot("game", game.getWindow().getDecorView());

        PrivacyDialog privacy = (PrivacyDialog) ShadowDialog.getLatestDialog();
        shot("privacy", privacy.getWindow().getDecorView());
        privacy.jump.performClick();
        shot("privacy-terms", privacy.getWindow().getDecorView());
        click(privacy, "close");

        // Robolectric records the intents an activity starts but does not launch them, so the
        // login screen is built here by hand from the intent the game started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(game)).setup().get();
        shot("login", login.getWindow().getDecorView());
        login.registerTab.performClick();
        RegisterView register = login.registerView;
        // The suffix is the millisecond clock modulo 100000, giving names such as player48213, so
        // repeated runs rarely register the same name.
        register.usernameInput.setText("player" + System.currentTimeMillis() % 100000);
        register.passwordInput.setText("pass1234");
        register.agreeCheckBox.performClick();
        shot("register", login.getWindow().getDecorView());
        register.registerButton.performClick();
        // The float icon is a static field that stays null until registration's answer has been
        // handled, so the test blocks here until it is set.
        waitFor(() -> FloatWindowManager.floatView != null);
        shot("float-icon", FloatWindowManager.floatView);

        FloatWindowManager.floatView.performClick();
        idle();
        waitFor(() -> FloatHomePage.instance != null);
        // A fixed half-second pause and a second idle let work posted after the page appears
        // finish before the shot.
        Thread.sleep(500);
        idle();
        shot("float-home", FloatHomePage.rootLayout);
        FloatHomePage.dismiss();

        // GameActivity.button tags each button with its label, so findViewWithTag finds the button
        // by name.
        game.findViewById(android.R.id.content).findViewWithTag("Pay").performClick();
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, started(game)).setup().get();
        // The test waits until the adapter holds at least one pay way; with none, the shot would
        // show an empty list.
        waitFor(() -> charge.payWayAdapter.getCount() > 0);
        shot("pay", charge.getWindow().getDecorView());
        charge.finish();
        click(ShadowDialog.getLatestDialog(), "wait_cancle_text"); // back in the game: the player closes the wait dialog

        game.findViewById(android.R.id.content).findViewWithTag("Exit").performClick();
        idle();
        shot("exit", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();

        ArrayList<RecordBean> clicks = new ArrayList<>(List.of(new RecordBean(1, 160f, 240f, 160f, 240f, 0L)));
        ScreenRecordManager.attachSimulateFloatBar(game, new GmNormalRecordList("plan1", "Demo plan", clicks, false));
        // floatBars is keyed by activity class name. A missing entry would pass null to shot,
        // which then throws a NullPointerException.
        shot("game-helper-float-bar", ActivityUtils.INSTANCE.getFloatBars().get(GameActivity.class.getName()));
        ScreenRecordManager.showRecordFloatBar(game);
        shot("game-helper-record-bar", ActivityUtils.INSTANCE.getRecordFloatBar());
        System.out.println("EXAMPLE events: " + GameActivity.EVENTS);
    }

    /**
     * Looks the view up by its resource name through MResource. The idle afterwards runs the work
     * the click posts.
     */
    private static void click(Dialog dialog, String id) {
        dialog.findViewById(MResource.getIdByName(dialog.getContext(), "id", id)).performClick();
        idle();
    }

    private void shot(String name, View view) throws Exception {
        idle();
        // A view that has never been laid out has width 0. It is measured with at most 320 by 470
        // px and laid out at its measured size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Bitmap.createBitmap rejects a width or height of 0, so both are raised to at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/example");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("EXAMPLE shot " + file.getAbsolutePath());
    }
}
