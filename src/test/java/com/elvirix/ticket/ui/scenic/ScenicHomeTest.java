/*
 * Robolectric tests of the scenic HomeActivity reached from MainActivity's home tab; homeTab() and
 * scenicHome() are shared with the other scenic tests. homeTab() builds the main screen and waits
 * for both its data and its location check, so the scenic city is settled at 海口 before a test goes
 * on. scenicHome() clicks the scenic cell and builds the activity from the intent that click
 * started. network() replaces Robolectric's active network to drive the offline panel, the retry
 * and pull-to-refresh, and the last test runs at a denser screen density so the page is long
 * enough to scroll.
 */
package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.ui.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The scenic home, opened from the home tab's scenic cell. */
@RunWith(RobolectricTestRunner.class)
public class ScenicHomeTest {

    /** The home tab as the start leaves it, its data loaded and its location check done (which keeps 海口 the scenic city). */
    static MainActivity homeTab() {
        TestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // SharePreferenceUtil reads the preferences the home tab writes, so the wait can see the
        // location check's outcome as getScenicCity() returning 海口.
        SharePreferenceUtil sp = new SharePreferenceUtil(main);
        TestSupport.idleUntil("the home tab's data and location check",
                () -> TestSupport.texts(main).contains("火山口地质公园") && "海口".equals(sp.getScenicCity()));
        return main;
    }

    /** Taps the home tab's scenic cell and opens the scenic home it starts, filled from the stand-in. */
    static ActivityController<HomeActivity> scenicHome(MainActivity main) {
        GridView cells = (GridView) main.findViewById(R.id.gv_type_home);
        // The scenic cell is the grid's first child. The intent it starts is checked to target
        // HomeActivity and is then used to build that activity, because Robolectric does not
        // launch it by itself.
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // 假日海滩 is one of the city's listed spots, so the wait ends only once the lists have
        // arrived, not just the header.
        TestSupport.idleUntil("the scenic home's lists", () -> TestSupport.texts(home.get()).contains("假日海滩"));
        return home;
    }

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means connected Wi-Fi, and offline means no active network at all; either is what
        // the screen's network checks see.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void theScenicCellOpensTheScenicHomeWithBannerGridAndListsOfTheCity() {
        HomeActivity home = scenicHome(homeTab()).get();

        List<String> shown = TestSupport.texts(home);
        System.out.println("Scenic home shows: " + shown);
        assertEquals("海口", ((TextView) home.findViewById(R.id.activity_home_city)).getText().toString());
        // groups, then subjects, the last of them the "more" cell
        assertTrue(shown.containsAll(Arrays.asList("亲子游", "朋友结伴", "自然风光", "动植物园", "更多")));
        GridView grid = (GridView) home.findViewById(R.id.gv_home_scenic);
        // Four group cells and seven subject cells fill the grid, 4 + 7 = 11, with the "更多" cell
        // as the last subject cell.
        assertEquals(4 + 7, grid.getAdapter().getCount());
        // the city's recommended spots and its discounted ones
        assertEquals(2, ((ListView) home.findViewById(R.id.recommended_listview)).getAdapter().getCount());
        assertTrue(shown.containsAll(Arrays.asList("火山口地质公园", "假日海滩", "7.1折")));
        // the banner holds the city's two topics (and the two copies the cycling adds)
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // The loading view is gone once the data has arrived.
        assertEquals(View.GONE, home.findViewById(R.id.cp_loading_scenichome).getVisibility());
    }

    @Test
    public void gridCellsListRowsAndMoreLinksOpenTheirLists() {
        HomeActivity home = scenicHome(homeTab()).get();
        GridView grid = (GridView) home.findViewById(R.id.gv_home_scenic);

        // The clicks pass a null view, which tests the grid's item-click handler without needing
        // laid-out children. Position 1, the second group, passes groupId 2 as an int extra.
        grid.performItemClick(null, 1, 0); // 情侣游
        Intent group = shadowOf(home).getNextStartedActivity();
        assertEquals(ScenicListActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(2, group.getIntExtra("groupId", -1));

        // Position 4 comes right after the four groups, so it is the first subject. It passes
        // string extras: subjectId "1" and cityId "38".
        grid.performItemClick(null, 4, 0); // the first subject: 自然风光
        Intent subject = shadowOf(home).getNextStartedActivity();
        assertEquals(ScenicListActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("1", subject.getStringExtra("subjectId"));
        assertEquals("38", subject.getStringExtra("cityId"));

        // Position 10 is the last of the 11 cells, and it opens MoreThemeActivity instead of a
        // list.
        grid.performItemClick(null, 10, 0); // the last cell, "更多"
        assertEquals(MoreThemeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ListView recommended = (ListView) home.findViewById(R.id.recommended_listview);
        // The first recommended row opens the detail of spot 381 through the "id" extra.
        recommended.performItemClick(null, 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("381", detail.getStringExtra("id"));

        // The more-discounts link opens its list with sortId "4".
        home.findViewById(R.id.gengduotuiju_rl).performClick();
        assertEquals("4", shadowOf(home).getNextStartedActivity().getStringExtra("sortId"));
    }

    @Test
    public void offlineTheRetryPanelShowsAndRetryLoadsOnceTheNetworkIsBack() {
        MainActivity main = homeTab();
        network(false);
        // the home tab only opens the scenic home online; the screen itself is opened as it would be
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(main, HomeActivity.class)).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_nonetwork_scenic_home).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.pullToRefreshScrollview).getVisibility());

        home.findViewById(R.id.tv_nonetwork_scenic_home).performClick(); // still offline
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_nonetwork_scenic_home).getVisibility());

        network(true);
        // With the network back, retry sets the panel to GONE and loads the lists, and the scroll
        // view becomes visible again.
        home.findViewById(R.id.tv_nonetwork_scenic_home).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.ll_nonetwork_scenic_home).getVisibility());
        TestSupport.idleUntil("the scenic home's lists", () -> TestSupport.texts(home).contains("假日海滩"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.pullToRefreshScrollview).getVisibility());

        // pulling while offline ends the pull at once with a hint
        network(false);
        PullToRefreshScrollView pull = (PullToRefreshScrollView) home.findViewById(R.id.pullToRefreshScrollview);
        // Offline, a pull started with setRefreshing(true) has already ended by the time the call
        // returns, and the network-failure toast is shown.
        pull.setRefreshing(true);
        assertFalse(pull.isRefreshing());
        assertEquals("网络连接失败，请检查一下网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "xxhdpi") // a page long enough to scroll past the button's 1000 px
    public void pullToRefreshReloadsAndBackToTopScrollsUp() {
        HomeActivity home = scenicHome(homeTab()).get();
        PullToRefreshScrollView pull = (PullToRefreshScrollView) home.findViewById(R.id.pullToRefreshScrollview);
        // Online, the pull is still refreshing right after it starts; the wait ends when the
        // reload finishes and clears the refreshing state.
        pull.setRefreshing(true);
        assertTrue(pull.isRefreshing());
        TestSupport.idleUntil("the reload", () -> !pull.isRefreshing());
        assertTrue(TestSupport.texts(home).contains("火山口地质公园"));

        ScrollView scroll = pull.getRefreshableView();
        View top = home.findViewById(R.id.btn_top_home);
        // 1200 px is past the back-to-top button's 1000 px threshold, so once the scroll is
        // handled on the main looper the button shows. Clicking it scrolls back to 0 and hides the
        // button again.
        scroll.scrollTo(0, 1200);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, scroll.getScrollY());
        assertEquals(View.GONE, top.getVisibility());
    }
}
