/*
 * Robolectric tests that drive the game-helper dialog fragments on a bare Activity's fragment
 * manager, finding widgets by id name through ViewUtils. Each test shows a dialog, idles the main
 * looper so the fragment transaction runs, clicks, then checks what the dialog recorded, saved or
 * dismissed. Listeners, modes and callbacks are set through static companion setters before a
 * dialog is shown, so each test sets the ones it needs. Callback effects are appended as strings
 * to a shared list so whole call sequences can be compared.
 */
package com.cydator;

import static com.almevio.testing.Robo.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.cydator.dialog.*;
import com.cydator.floatbar.ActivityUtils;
import com.cydator.listener.SaveListener;
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;
import com.cydator.sdk.feature.floatview.FloatViewListenerImpl;
import com.cydator.sdk.feature.model.GmNormalRecordList;
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig;
import com.cydator.sdk.feature.model.RecordBean;
import com.cydator.ui.ViewUtils;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameHelperDialogsTest {
    Activity activity;
    FragmentManager fm;
    /**
     * Filled by the test callbacks in the order they fire, then compared as a whole list.
     */
    final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Initialised before the activity is built so the lifecycle tracker sees it created; the
        // first test expects this activity as the top one.
        GmLifecycleUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fm = activity.getFragmentManager();
        // ActivityUtils.INSTANCE is a singleton, so bars recorded by an earlier test would
        // otherwise make the isRecordBarShown and isFloatBarShown checks pass on their own.
        ActivityUtils.INSTANCE.getFloatBars().clear();
        ActivityUtils.INSTANCE.getSimulateClickFloatBars().clear();
    }

    /**
     * DialogFragment.show only queues a transaction; idling runs it so getView returns the
     * inflated view rather than null.
     */
    View show(DialogFragment dialog, String tag) {
        dialog.show(fm, tag);
        idle();
        return dialog.getView();
    }

    /**
     * Idles after the click so a dismissal or a follow-up dialog's transaction has run before the
     * caller asserts on the fragment manager.
     */
    static void click(View root, String id) {
        ViewUtils.getWidgetView(root, id).performClick();
        idle();
    }

    static String text(View root, String id) {
        return ((TextView) ViewUtils.getWidgetView(root, id)).getText().toString();
    }

    @Test
    public void startTracksTopActivityAndResources() {
        assertSame(activity, GmLifecycleUtils.getTopActivity());
        // A name lookup that finds no resource yields 0, so a nonzero id shows the layouts can be
        // resolved by name.
        assertNotEquals(0, ViewUtils.getLayoutId("gamehelper_tip_dialog"));
    }

    @Test
    public void clickTypesDispatchToLaunchersAndLongPressTakesSeekBarTime() {
        GmSpaceLinkerConfig config = new GmSpaceLinkerConfig();
        // The listener is static and appends one RecordBean and one tag to config for each
        // recorded click type.
        ClickTypeDialog.Companion.setListener(new FloatViewListenerImpl(activity, config));
        // Every choice closes the dialog; cancel adds no record, so this loop leaves three
        // records: single, double and slide.
        for (String id : new String[]{"single", "double_click", "slide_click", "cancel"}) {
            click(show(new ClickTypeDialog(), "type"), id);
            assertNull(fm.findFragmentByTag("type"));
        }
        // Long press does not record straight away but opens a second dialog that asks for the
        // press time.
        click(show(new ClickTypeDialog(), "type"), "long_click");
        DialogFragment setTime = (DialogFragment) fm.findFragmentByTag("LongPressDialog");
        ((SeekBar) ViewUtils.getWidgetView(setTime.getView(), "seek_bar")).setProgress(5);
        assertEquals("5000", text(setTime.getView(), "seek_show"));
        click(setTime.getView(), "seek_ok");
        assertNull(fm.findFragmentByTag("LongPressDialog"));
        List<RecordBean> records = config.getRecordBeanList();
        assertEquals(4, records.size());
        // Records follow click order, and the type codes are not in that order: single 1, double
        // 2, slide 4, then long press 3.
        assertArrayEquals(new int[]{1, 2, 4, 3}, records.stream().mapToInt(RecordBean::getType).toArray());
        assertEquals(5000L, records.get(3).getTime());
        assertEquals(4, config.getTagList().size());
    }

    /**
     * Writes "rename <name>" or "save <name> <record count>" so tests can tell which path ran and
     * how many records were saved.
     */
    SaveListener saveListener() {
        return new SaveListener() {
            public void onModifyName(String name) { calls.add("rename " + name); }
            public void onSave(GmNormalRecordList record) { calls.add("save " + record.getName() + " " + record.getList().size()); }
        };
    }

    @Test
    public void inputNameSavesRenamesAndRefusesEmpty() {
        GmSpaceLinkerConfig config = new GmSpaceLinkerConfig();
        config.getRecordBeanList().add(new RecordBean());
        // An empty id opens the dialog for a new script; the overload that also takes a name opens
        // it for renaming.
        InputNameDialog dialog = InputNameDialog.Companion.create(fm, config, "", saveListener()).showDialog();
        idle();
        View root = dialog.getView();
        assertEquals("请填写脚本名称", text(root, "et_tip"));
        EditText input = (EditText) ViewUtils.getWidgetView(root, "et_input");
        // Three spaces count as 3 of 30 characters in the counter, yet saving refuses them like an
        // empty name, so no callback runs and the dialog stays added.
        input.setText("   ");
        assertEquals("3/30", text(root, "et_count"));
        click(root, "save_ok");
        assertEquals("请输入脚本名称", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
        assertTrue(dialog.isAdded());
        input.setText("Boss run");
        click(root, "save_ok");
        // One record, matching the single RecordBean added to config above.
        assertEquals(List.of("save Boss run 1"), calls);
        assertFalse(dialog.isAdded());
        // Saving also writes exactly one entry to the gamehelper_rules preferences.
        assertEquals(1, activity.getSharedPreferences("gamehelper_rules", 0).getAll().size());

        // With an id and an old name, the title changes, the input is prefilled, and saving goes
        // to onModifyName instead of onSave.
        dialog = InputNameDialog.Companion.create(fm, config, "id1", "Old", saveListener()).showDialog();
        idle();
        root = dialog.getView();
        assertEquals("修改方案名称", text(root, "et_tip"));
        assertEquals("Old", ((EditText) ViewUtils.getWidgetView(root, "et_input")).getText().toString());
        ((EditText) ViewUtils.getWidgetView(root, "et_input")).setText("New");
        click(root, "save_ok");
        assertEquals("rename New", calls.get(1));
    }

    @Test
    public void resolutionTipShowsModeTextsAndConfirmRunsCallback() {
        // Kotlin function types return Unit, so Java lambdas must return Unit.INSTANCE.
        ResolutionTipDialog.Companion.setOnConfirm(() -> { calls.add("confirm"); return Unit.INSTANCE; });
        // The mode is static and is read when the dialog is shown, which is why a new dialog is
        // shown after each setMode.
        ResolutionTipDialog.Companion.setMode(ResolutionTipDialog.MODE_CONFLICT);
        View root = show(new ResolutionTipDialog(), "tip");
        assertEquals("方案保存提示", text(root, "gamehelper_simulate_click_resolution_tip"));
        assertTrue(text(root, "gamehelper_simulate_click_resolution_tip_content").endsWith("是否继续保存？"));
        click(root, "gamehelper_simulate_click_resolution_tip_cancel");
        assertTrue(calls.isEmpty());
        // Mode 1 shows the other title; only confirm runs the callback, and it also dismisses the
        // dialog.
        ResolutionTipDialog.Companion.setMode(1);
        root = show(new ResolutionTipDialog(), "tip");
        assertEquals("方案不适配提示", text(root, "gamehelper_simulate_click_resolution_tip"));
        click(root, "gamehelper_simulate_click_resolution_tip_confirm");
        assertEquals(List.of("confirm"), calls);
        assertNull(fm.findFragmentByTag("tip"));
    }

    @Test
    public void tipDialogShowsContentAndCallsConfirmOrCancel() {
        TipDialog.Companion.create(fm).setContent("Delete plan?")
                .setOnConfirm(() -> { calls.add("confirm"); return Unit.INSTANCE; })
                .setOnCancel(() -> { calls.add("cancel"); return Unit.INSTANCE; }).show();
        idle();
        // This is the only fragment in the manager, so index 0 is the dialog just shown.
        DialogFragment dialog = (DialogFragment) fm.getFragments().get(0);
        assertEquals("Delete plan?", text(dialog.getView(), "content"));
        assertEquals("温馨提示", text(dialog.getView(), "tip"));
        click(dialog.getView(), "confirm");
        // getBuilder returns the builder from the last create, so this second dialog reuses its
        // content and both callbacks; cancel fires this time.
        TipDialog second = TipDialog.Companion.getBuilder().show();
        idle();
        click(second.getView(), "cancel");
        assertEquals(List.of("confirm", "cancel"), calls);

        // A later create replaces the builder that getBuilder returns, but a builder already held
        // keeps its own content, so this one still shows "Early".
        TipDialog.Builder early = TipDialog.Companion.create(fm).setContent("Early");
        TipDialog.Companion.create(fm).setContent("Late");
        TipDialog third = early.show();
        idle();
        assertEquals("Early", text(third.getView(), "content"));
    }

    @Test
    public void simulateClickTypeOpensEachFloatBarThenDismissCallback() {
        // The dismiss callback is static and fires once for each type chosen, whichever bar that
        // choice opens.
        SimulateClickTypeDialog.Companion.setOnDismissCallback(() -> { calls.add("dismissed"); return Unit.INSTANCE; });
        View root = show(new SimulateClickTypeDialog(), "sim");
        // The guide page is a WebView added as the container's first child.
        WebView guide = (WebView) ((FrameLayout) ViewUtils.getWidgetView(root, "gamehelper_simulat_click_guide_container")).getChildAt(0);
        assertEquals("https://cdn.example/gspeed/c/click_preview/record_mode_3.html", shadowOf(guide).getLastLoadedUrl());
        // Choosing record shows the record bar on the activity and closes the dialog through the
        // dismiss callback.
        click(root, "gamehelper_simulat_click_type_record");
        assertTrue(ActivityUtils.INSTANCE.isRecordBarShown(activity));
        assertEquals(List.of("dismissed"), calls);
        // A fresh dialog is needed because the first one dismissed itself; the second choice
        // brings the callback count to two.
        click(show(new SimulateClickTypeDialog(), "sim"), "gamehelper_simulat_click_type_normal");
        assertTrue(ActivityUtils.INSTANCE.isFloatBarShown(activity));
        assertEquals(2, calls.size());
    }
}
