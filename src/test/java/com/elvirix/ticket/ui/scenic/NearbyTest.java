package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.dialog.NearCityScenicListFilterDialog;
import com.elvirix.ticket.dialog.ScenicListFilterDialog;
import com.elvirix.ticket.dialog.ScenicListSortDialog;
import com.elvirix.ticket.ui.MainActivity;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 身边 tab and the nearby lists, by the place the location stand-in reports (default 北京). */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    @After
    public void backToTheDefaultPlace() {
        // Clearing runs even when a test fails, so a changed place never leaks into the next test.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.city");
    }

    /** The main screen until the home tab has located the user, the offer to switch to that city taken. */
    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The offer is a dialog raised once the home tab has located the user. Waiting until it is
        // showing avoids clicking a dialog that is not yet up.
        TestSupport.idleUntil("the offer to switch to the located city", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        // A positive latitude shows that a location was stored; both places used in these tests
        // lie north of the equator.
        assertTrue(new SharePreferenceUtil(main).getLatitude() > 0);
        return main;
    }

    @Test
    public void theNearbyTabListsTheSpotsAroundTheUserNearestFirst() {
        TestSupport.backend();
        MainActivity main = start();
        main.findViewById(R.id.rb_nearby).performClick();
        TestSupport.idleUntil("the spots around 北京", () -> ScenicListTest.names(main).size() == 10);
        assertEquals(List.of("故宫博物院", "景山公园", "北海公园"), ScenicListTest.names(main).subList(0, 3));
        // 845m is the distance label of 故宫博物院 from the default position.
        assertTrue(TestSupport.texts(main).toString(), TestSupport.texts(main).containsAll(List.of("故宫博物院", "845m")));
    }

    @Test
    public void offlineTheNearbyTabOffersARetryThatLoadsOnceOnline() {
        TestSupport.backend();
        MainActivity main = start();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The original network info is kept so it can be restored; setting null makes the app see
        // no active network.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.rb_nearby).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.texts(main).containsAll(List.of("网络连接失败，请检查一下网络设置", "重新加载")));

        main.findViewById(R.id.getagain_btn).performClick();
        // A retry while still offline must leave the retry offer in place.
        assertTrue(TestSupport.texts(main).contains("重新加载"));
        shadowOf(cm).setActiveNetworkInfo(online);
        main.findViewById(R.id.getagain_btn).performClick();
        TestSupport.idleUntil("the spots around 北京", () -> TestSupport.texts(main).contains("故宫博物院"));
    }

    @Test
    public void theNearbyListOfTheScenicHomeFiltersByDistanceAndLevelAndSorts() {
        System.setProperty("location.latitude", "18.2528");
        System.setProperty("location.longitude", "109.5119");
        System.setProperty("location.city", "三亚市");
        TestSupport.backend();
        start();
        NearScenicListActivity near = Robolectric.buildActivity(NearScenicListActivity.class).setup().get();
        near.findViewById(R.id.rlayout_3).performClick();
        // Tapping 筛选 before the conditions have loaded only shows this toast and opens nothing.
        assertEquals("数据加载中，请稍后再选择", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.idleUntil("the spots around 三亚", () -> ScenicListTest.names(near).equals(List.of("天涯海角", "蜈支洲岛", "南山文化旅游区")));
        assertTrue(TestSupport.texts(near).contains("三亚身边景点"));

        // 筛选, tapped again once the conditions are in: within 30 km (the grid's first entry is 不限), then also 5A
        TestSupport.idleUntil("the filter", () -> {
            near.findViewById(R.id.rlayout_3).performClick();
            // The filter screen is an activity. Peeking leaves its intent in place for
            // TestSupport.next to take.
            return shadowOf(near).peekNextStartedActivity() != null;
        });
        ScenicListFilterDialog filter = TestSupport.next(near, ScenicListFilterDialog.class);
        ((GridView) filter.findViewById(R.id.gv_1)).performItemClick(null, 4, 4);
        filter.findViewById(R.id.tv_confirm).performClick();
        TestSupport.back(filter, near);
        // A 30 km limit from the set position keeps the two nearer spots and drops 南山文化旅游区.
        TestSupport.idleUntil("within 30 km", () -> ScenicListTest.names(near).equals(List.of("天涯海角", "蜈支洲岛")));
        near.findViewById(R.id.rlayout_3).performClick();
        filter = TestSupport.next(near, ScenicListFilterDialog.class);
        // Reopening shows the chosen distance, so conditions persist between openings. The level
        // grid's position 1 then adds 5A.
        assertTrue(TestSupport.texts(filter).contains("30公里以内"));
        ((GridView) filter.findViewById(R.id.gv_2)).performItemClick(null, 1, 1);
        filter.findViewById(R.id.tv_confirm).performClick();
        TestSupport.back(filter, near);
        // Only 蜈支洲岛 meets both the 5A level and the 30 km limit.
        TestSupport.idleUntil("5A within 30 km", () -> ScenicListTest.names(near).equals(List.of("蜈支洲岛")));

        // 排序 without the filter: dearest first
        near.findViewById(R.id.rlayout_3).performClick();
        filter = TestSupport.next(near, ScenicListFilterDialog.class);
        // Resetting clears both distance and level, so the sort below works on all three spots.
        filter.findViewById(R.id.tv_reset).performClick();
        filter.findViewById(R.id.tv_confirm).performClick();
        TestSupport.back(filter, near);
        near.findViewById(R.id.rlayout_2).performClick();
        ScenicListSortDialog sort = TestSupport.next(near, ScenicListSortDialog.class);
        ((ListView) sort.findViewById(R.id.lv_list)).performItemClick(null, 2, 2);
        TestSupport.back(sort, near);
        // Sort entry 2 orders by price, dearest first: 蜈支洲岛, then 南山文化旅游区, then 天涯海角.
        TestSupport.idleUntil("the dearest first", () -> ScenicListTest.names(near).equals(List.of("蜈支洲岛", "南山文化旅游区", "天涯海角")));
    }

    @Test
    public void theSurroundingCitiesListShowsEachCityAndFiltersByTheme() {
        TestSupport.backend();
        start();
        NearCityScenicListActivity around = Robolectric.buildActivity(NearCityScenicListActivity.class).setup().get();
        // One second of main-looper time lets delayed loading start before the wait on its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestSupport.idleUntil("the cities around 北京 and their spots", () -> ScenicListTest.names(around).equals(List.of("天津之眼", "避暑山庄"))
                && TestSupport.texts(around).containsAll(List.of("全部", "天津", "承德")));

        ((GridView) around.findViewById(R.id.gv_ctiy)).performItemClick(null, 2, 2);
        // City grid position 2 is 承德, since 全部 takes position 0 and 天津 position 1.
        TestSupport.idleUntil("承德 alone", () -> ScenicListTest.names(around).equals(List.of("避暑山庄")));
        ((GridView) around.findViewById(R.id.gv_ctiy)).performItemClick(null, 0, 0);
        // Back at 全部, the spots of both cities show again.
        TestSupport.idleUntil("every city again", () -> ScenicListTest.names(around).size() == 2);

        around.findViewById(R.id.rlayout_3).performClick();
        NearCityScenicListFilterDialog filter = TestSupport.next(around, NearCityScenicListFilterDialog.class);
        ((GridView) filter.findViewById(R.id.gv_1)).performItemClick(null, 3, 3);
        filter.findViewById(R.id.tv_confirm).performClick();
        TestSupport.back(filter, around);
        // Theme grid position 3 picks the theme parks, which leaves only 天津之眼.
        TestSupport.idleUntil("the theme parks", () -> ScenicListTest.names(around).equals(List.of("天津之眼")));
    }
}
