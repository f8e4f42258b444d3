/*
 * Robolectric tests for the two paged plan lists, each run against a StubServer that is started
 * and stopped for every test. A fragment is committed into the activity's content, loads its first
 * page in the background, and each loadMore or refresh on its GmPagerListView fetches another
 * page, so tests poll with waitFor. Stopping the server in mid-test forces a failed load, showing
 * that a failed page does not advance the page count.
 */
package com.cydator;

import static com.almevio.testing.Robo.idle;
import static com.almevio.testing.Robo.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Fragment;
import android.widget.TextView;
import com.almevio.stub.StubServer;
import com.cydator.plan.PlanFragment;
import com.cydator.plan.VerifyPlanFragment;
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils;
import com.cydator.sdk.feature.model.GmResponseRemoteSimulateClickPlanModel;
import com.cydator.sdk.feature.view.GmPagerListView;
import com.cydator.ui.ViewUtils;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlanFragmentsTest {
    Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before any fragment is added, since adding one starts the first
        // page load.
        StubServer.start();
        GmLifecycleUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    void add(Fragment fragment) {
        // commitNow creates the fragment's view at once, so its list and first load exist before
        // the test polls.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    static List<String> names(List<GmResponseRemoteSimulateClickPlanModel> plans) {
        return plans.stream().map(GmResponseRemoteSimulateClickPlanModel::getName).toList();
    }

    @Test
    public void remotePlansPageThroughEndAndRefreshStartsOver() throws Exception {
        List<Integer> audits = new ArrayList<>();
        PlanFragment fragment = new PlanFragment();
        fragment.setWhiteAuditCallback(audit -> { audits.add(audit); return Unit.INSTANCE; });
        add(fragment);
        // The first page holds ten plans and passes 1 to the white-audit callback.
        waitFor(() -> fragment.getPlans().size() == 10);
        assertEquals("Plan 1", fragment.getPlans().get(0).getName());
        assertEquals(1, fragment.getPlans().get(0).getList().size());
        assertEquals(1, (int) audits.get(0));
        assertEquals(10, fragment.getAdapter().getCount());

        GmPagerListView list = fragment.getListView();
        // With the server down the load fails; the page stays at 1 and no plans are added.
        StubServer.stop();
        list.loadMore();
        waitFor(() -> fragment.getPage() == 1);
        StubServer.start();
        list.loadMore();
        waitFor(() -> fragment.getPlans().size() == 20);
        list.loadMore();
        // The third page holds only three plans, giving 23 in all.
        waitFor(() -> fragment.getPlans().size() == 23);
        list.loadMore();
        // The fourth load adds no plans but still reports an audit value, which is how the end of
        // the list is noticed here.
        waitFor(() -> audits.size() == 4);
        assertEquals(4, fragment.getPage());
        // Past the end, loadMore makes no request; a wait cannot prove that nothing happens, so a
        // fixed sleep and an idle precede the check.
        list.loadMore();
        Thread.sleep(200);
        idle();
        assertEquals(4, fragment.getPage());
        assertEquals(23, fragment.getPlans().size());

        // Refresh starts over from the first page, and the next loadMore continues from page two
        // ("Plan 11" at index 10).
        list.refresh();
        waitFor(() -> fragment.getPlans().size() == 10 && !list.isRefreshing());
        assertEquals("Plan 1", fragment.getPlans().get(0).getName());
        list.loadMore();
        waitFor(() -> fragment.getPlans().size() == 20);
        assertEquals("Plan 11", fragment.getPlans().get(10).getName());
    }

    @Test
    public void verifyPlansShowResolutionAndPage() throws Exception {
        VerifyPlanFragment fragment = new VerifyPlanFragment();
        add(fragment);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Euclid's algorithm leaves the greatest common divisor in a; for 1080 by 1920 it is 120,
        // so the tip must contain 1080*1920（9:16）.
        int a = width, b = height;
        while (b != 0) { int t = a % b; a = b; b = t; }
        String tip = ((TextView) ViewUtils.getWidgetView(fragment.getView(), "gamehelper_fragment_verify_tip")).getText().toString();
        assertTrue(tip, tip.contains(width + "*" + height + "（" + width / a + ":" + height / a + "）"));
        waitFor(() -> fragment.getPlans().size() == 10);
        StubServer.stop();
        fragment.getListView().loadMore();
        waitFor(() -> fragment.getPage() == 1);
        StubServer.start();
        fragment.getListView().loadMore();
        // The second page of plans to verify holds two entries, so the list stops at twelve.
        waitFor(() -> fragment.getPlans().size() == 12);
        assertEquals(List.of("Review 11", "Review 12"), names(fragment.getPlans().subList(10, 12)));
    }
}
