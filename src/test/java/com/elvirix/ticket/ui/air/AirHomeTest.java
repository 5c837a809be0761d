/*
 * Walks the air pages the way a user reaches them from the app's home tab, with the backend
 * started through TestSupport. homeTab waits until the home's location check has saved 海口 as the
 * departure, and both tests rely on that. The first test follows the home grid to the air search
 * page and through its banner, city swap, search intent, cheap-flights tab with its reload, and
 * orders link. The second opens the cheap flights through the home's more link, then rebuilds the
 * air home with a past day and the same city at both ends.
 */
package com.elvirix.ticket.ui.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.ui.MainActivity;
import com.elvirix.ticket.ui.scenic.ZhuanTiActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Air home: from the home tab, the search page (banner, cities with swap, date, cheap flights), the cheap-flights tab, the orders entry. */
@RunWith(RobolectricTestRunner.class)
public class AirHomeTest {

    /**
     * For example, day(1, "MM月dd日") is tomorrow in the form the air home prints.
     */
    static String day(int fromToday, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** The home tab, once its location check made the current city (海口) the air departure too. */
    static MainActivity homeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharePreferenceUtil sp = new SharePreferenceUtil(main);
        // The departure is saved by the location check after setup, so the wait keeps going until
        // the saved start city reads 海口.
        TestSupport.idleUntil("the location check", () -> "海口".equals(sp.getStartCity()));
        return main;
    }

    @Test
    public void homeGridOpensTheAirSearchPageItsCheapFlightsTabAndTheOrders() {
        TestSupport.backend();
        MainActivity main = homeTab();
        GridView grid = main.findViewById(R.id.gv_type_home);
        // Item 1 of the home grid opens the air pages.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        MainAirActivity air = TestSupport.next(main, MainAirActivity.class);
        ListView cheap = air.findViewById(R.id.lv_airdiscount_homeair);
        TestSupport.idleUntil("the air home's data", () -> cheap.getChildCount() > 0);

        assertEquals("海口", ((TextView) air.findViewById(R.id.tv_startcity_homeair)).getText().toString());
        // The departure comes from the location check, while the arrival shows 北京 with no choice
        // made.
        assertEquals("北京", ((TextView) air.findViewById(R.id.tv_endcity_homeair)).getText().toString());
        List<String> shown = TestSupport.texts(air);
        // The date box shows tomorrow by default.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("换", day(1, "MM月dd日"), "搜索", "低价机票")));
        assertEquals(6, cheap.getAdapter().getCount());
        // the banner opens its topic page
        ViewPager banner = air.fManager.findFragmentById(R.id.cycle_viewpager_homeair).getView().findViewById(R.id.viewpager);
        assertEquals(4, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent topic = shadowOf(air).getNextStartedActivity();
        assertEquals(ZhuanTiActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("暑期特惠，直飞三亚", topic.getStringExtra("title"));

        // swapped, the search goes from 北京 to 海口 on the shown day
        air.findViewById(R.id.rl_rote_homeair).performClick();
        air.findViewById(R.id.tv_search_homeair).performClick();
        Intent search = shadowOf(air).getNextStartedActivity();
        assertEquals(AirSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("北京", search.getStringExtra("startCity"));
        assertEquals("海口", search.getStringExtra("endCity"));
        // flag 1 comes with the search button, while a cheap-flight row starts the same page with
        // flag 0.
        assertEquals(1, search.getIntExtra("flag", -1));
        assertEquals(day(1, "yyyy-MM-dd"), new SimpleDateFormat("yyyy-MM-dd").format(((Calendar) search.getSerializableExtra("selectcalendar")).getTime()));

        // the cheap-flights tab lists the flights from the departure city, pulled down it reloads
        air.findViewById(R.id.rb_discount_airmain).performClick();
        // The tab's list is looked up again on each check, so the wait ends once it is part of the
        // view tree.
        TestSupport.idleUntil("the cheap-flights tab", () -> air.findViewById(R.id.lv_airdiscount_discount) != null);
        PullToRefreshListView discount = air.findViewById(R.id.lv_airdiscount_discount);
        ListView rows = discount.getRefreshableView();
        // More than one child is needed because row 0 is the list's header.
        TestSupport.idleUntil("the cheap flights", () -> rows.getChildCount() > 1);
        List<String> from = TestSupport.column(rows, R.id.tv_start_item_airdiscount);
        // Every departure is 北京, the departure set by the swap.
        assertTrue(from.toString(), !from.isEmpty() && from.stream().allMatch("北京"::equals));
        // setRefreshing(true) starts a pull-to-refresh reload, and the wait ends once the list
        // leaves the refreshing state.
        discount.setRefreshing(true);
        TestSupport.idleUntil("the reload", () -> !discount.isRefreshing());
        rows.performItemClick(rows.getChildAt(1), 1, 1); // the first flight, under the list's header row
        Intent route = shadowOf(air).getNextStartedActivity();
        assertEquals(AirSearchActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(0, route.getIntExtra("flag", -1));
        // The row's arrival city goes to the search page as endCity.
        assertEquals(TestSupport.column(rows, R.id.tv_end_item_airdiscount).get(0), route.getStringExtra("endCity"));

        air.findViewById(R.id.tv_myorder_airmain).performClick();
        Intent orders = shadowOf(air).getNextStartedActivity();
        assertEquals(AirOrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("机票", orders.getStringExtra("specices"));
    }

    @Test
    public void moreLinkOpensTheCurrentCitysCheapFlightsAndTheSearchRefusesOneCityAndPastDays() {
        TestSupport.backend();
        MainActivity main = homeTab();
        SharePreferenceUtil sp = new SharePreferenceUtil(main);
        // The more link opens the air pages straight on the cheap-flights tab, so its list is read
        // without clicking the tab.
        main.findViewById(R.id.ll_more_airhome).performClick();
        MainAirActivity air = TestSupport.next(main, MainAirActivity.class);
        ListView rows = ((PullToRefreshListView) air.findViewById(R.id.lv_airdiscount_discount)).getRefreshableView();
        TestSupport.idleUntil("the cheap flights", () -> rows.getChildCount() > 1);
        List<String> from = TestSupport.column(rows, R.id.tv_start_item_airdiscount);
        // With no swap, the departures match the located city 海口.
        assertTrue(from.toString(), from.stream().allMatch("海口"::equals));

        // a day saved earlier that has passed becomes tomorrow; one city both ways is refused
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.add(Calendar.DATE, -7);
        // A day one week back, stored as a millisecond string in the same form the date picker
        // stores.
        sp.setSelectTime(lastWeek.getTimeInMillis() + "");
        sp.setStartCity("北京");
        sp.setEndCity("北京");
        Intent intent = new Intent(main, MainAirActivity.class).putExtra("type", 0);
        // Built anew, the air home reads these saved values, shows tomorrow in place of the past
        // day and writes tomorrow back.
        MainAirActivity again = Robolectric.buildActivity(MainAirActivity.class, intent).setup().get();
        List<String> shown = TestSupport.texts(again);
        assertTrue(shown.toString(), shown.contains(day(1, "MM月dd日")));
        assertEquals(day(1, "yyyy-MM-dd"), new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(sp.getSelectTime())));
        again.findViewById(R.id.tv_search_homeair).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertTrue(TestSupport.texts(refused.getWindow().getDecorView()).contains("出发城市和到达城市不能相同！"));
        // The refusal stops the search, so no page is started.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
