/*
 * Robolectric tests for moving the game's view out of its activity, either into system
 * picture-in-picture or into an overlay window that needs the overlay permission. The
 * FloatBarTest.Game activity exposes a root layout and a surface view, and the tests check which
 * parent the surface has after each step. setUp clears both stored PiP configs and revokes the
 * overlay permission, so each test starts on the overlay path unless it supplies a config. The
 * permission round trip is replayed by hand: request, stop under the settings page, change the
 * setting, deliver the result, resume.
 */
package com.cydator;

import static com.almevio.testing.Robo.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import com.cydator.animation.GmSpaceConfigManager;
import com.cydator.animation.PipHandler;
import com.cydator.config.SdkConfig;
import com.cydator.recorder.ScreenRecordManager;
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;
import com.cydator.ui.ViewUtils;
import java.time.Duration;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PipTest {
    ActivityController<FloatBarTest.Game> controller;
    FloatBarTest.Game game;

    @Before
    public void setUp() {
        GmLifecycleUtils.init(RuntimeEnvironment.getApplication());
        // Both config holders are singletons; clearing them keeps a config set by one test from
        // choosing the mode in the next, and with none, initPipConfig takes the overlay path.
        GmSpaceConfigManager.Companion.getInstance().setPipConfig(null);
        SdkConfig.getInstance().setPipConfigJson(null);
        ShadowSettings.setCanDrawOverlays(false);
        controller = Robolectric.buildActivity(FloatBarTest.Game.class).setup();
        game = controller.get();
    }

    /** Enters the small window without overlay permission, then answers the settings page the game stops under. */
    void enterAndAnswer(boolean grant) {
        ScreenRecordManager.initPipConfig(game);
        idle();
        // Without the permission the settings page is started for a result, and the surface stays
        // in the root until the answer arrives.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertSame(game.root, game.surface.getParent());
        // Replays the game stopping under the settings page and coming back, so the permission is
        // changed only while the game is in the background.
        controller.pause().stop().restart().start();
        ShadowSettings.setCanDrawOverlays(grant);
        shadowOf(game).receiveResult(request.intent, grant ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        controller.resume();
        idle();
    }

    @Test
    public void mode0EntersSystemPictureInPicture() {
        // The test expects system picture-in-picture from this config, with the surface left in
        // its root.
        SdkConfig.getInstance().setPipConfigJson("{\"pipMode\":[{\"targetVersion\":\"1\",\"pipMode\":1},{\"targetVersion\":\"\",\"pipMode\":0}]}");
        ScreenRecordManager.initPipConfig(game);
        assertTrue(game.isInPictureInPictureMode());
        assertSame(game.root, game.surface.getParent());
    }

    @Test
    public void mode1MovesGameViewToFloatWindowAfterPermissionAndBackOnResume() {
        enterAndAnswer(true);
        // After the grant the surface moves into the overlay window, still attached, and the root
        // keeps only its other child.
        assertNotSame(game.root, game.surface.getParent());
        assertTrue(game.surface.isAttachedToWindow());
        assertEquals(1, game.root.getChildCount());

        // Returning to the game and letting 400 ms pass puts the surface back at index 1 of the
        // root, and the surface sees one resume.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertSame(game.root, game.surface.getParent());
        assertEquals(1, game.root.indexOfChild(game.surface));
        assertEquals(1, game.surface.resumed);
    }

    @Test
    public void dismissWithoutClosePutsGameViewBackAndStopsTheGame() {
        ShadowSettings.setCanDrawOverlays(true);
        // A PipHandler used directly with permission already granted skips the settings round
        // trip.
        PipHandler pip = new PipHandler();
        pip.enterPipMode(game);
        idle();
        int[] stops = {0};
        pip.setOnStopCallback(() -> { stops[0]++; return Unit.INSTANCE; });
        // Passing false restores the surface to the root and runs the stop callback exactly once.
        pip.dismissAndRestore(false);
        assertSame(game.root, game.surface.getParent());
        assertEquals(1, stops[0]);
    }

    @Test
    public void mode1RefusedOverlayPermissionLeavesGameViewAndSaysSo() {
        enterAndAnswer(false);
        assertSame(game.root, game.surface.getParent());
        View toast = ShadowToast.getLatestToast().getView();
        // The refusal toast uses a custom view, so its text is read from the toast_text widget
        // rather than from the plain toast text.
        assertEquals("开启画中画需要相应悬浮窗权限，请打开后重试~", ((TextView) ViewUtils.getWidgetView(toast, "toast_text")).getText().toString());
    }
}
