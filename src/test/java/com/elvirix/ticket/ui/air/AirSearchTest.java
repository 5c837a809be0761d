/*
 * Tests the flight list that MainAirActivity's search button opens, using that screen's own route
 * and date. Helpers read the PullToRefreshListView row by row, unfold a flight's cabin list, and
 * reach the filter PopupWindow. The tests cover price and time sorting, stepping a day, the
 * airline, cabin-class and plane-type filters, and which screen a cabin tap starts:
 * AirOrderEditActivity when logged in, LoginActivity otherwise. A ListView only has children for
 * rows it has laid out, so the tall screen qualifier keeps every flight row available to
 * getChildAt and column.
 */
package com.elvirix.ticket.ui.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.bean.air.AirPlaneInfo;
import com.elvirix.ticket.bean.air.AirSpaceInfo;
import com.elvirix.ticket.ui.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Flight search: the day's flights, the date strip, sorting, the filter panel, a flight's cabins leading to the order form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class AirSearchTest {

    /** The flight list as the air home's search button opens it (上海 → 北京, tomorrow). */
    private static AirSearchActivity searched() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainAirActivity.class).putExtra("type", 0);
        MainAirActivity air = Robolectric.buildActivity(MainAirActivity.class, home).setup().get();
        air.findViewById(R.id.tv_search_homeair).performClick();
        AirSearchActivity search = TestSupport.next(air, AirSearchActivity.class);
        // Callers always get a list that already holds flight rows.
        waitForList(search);
        return search;
    }

    private static ListView list(AirSearchActivity search) {
        // The flight rows are children of the inner refreshable ListView, not of the
        // PullToRefreshListView wrapper.
        return ((PullToRefreshListView) search.findViewById(R.id.lv_airlist_airsearch)).getRefreshableView();
    }

    private static void waitForList(AirSearchActivity search) {
        // Both checks are needed: the list can be visible before data arrives, and more than one
        // child means at least one flight row past the first child, which is not a flight (see
        // cabins).
        TestSupport.idleUntil("the flights", () -> search.findViewById(R.id.lv_airlist_airsearch).getVisibility() == View.VISIBLE
                && list(search).getChildCount() > 1);
    }

    private static List<String> column(AirSearchActivity search, int id) {
        return TestSupport.column(list(search), id);
    }

    /**
     * Sorts a copy and compares it with the original, so the check passes only if the shown order
     * is already ascending.
     */
    private static boolean ascending(List<String> values) {
        List<String> sorted = new ArrayList<>(values);
        // Digit-only texts compare as integers, so "980" sorts before "1200", whereas text order
        // would put "1200" first. Other texts, such as departure times, compare as text.
        sorted.sort((a, b) -> a.matches("\\d+") ? Integer.compare(Integer.parseInt(a), Integer.parseInt(b)) : a.compareTo(b));
        return sorted.equals(values);
    }

    /** The cabin rows of the flight at row n (its cabins unfolded). */
    private static ListView cabins(AirSearchActivity search, int n) {
        // Flight n is child n + 1 because the refreshable list's first child is not a flight row.
        // The row is looked up again after the wait, since the list may rebind its rows when the
        // cabins unfold.
        View row = list(search).getChildAt(n + 1);
        row.findViewById(R.id.ll_topcontent_item_airsearch).performClick();
        TestSupport.idleUntil("the cabins", () -> list(search).getChildAt(n + 1).findViewById(R.id.ll_hide_item_airsearch).getVisibility() == View.VISIBLE);
        return list(search).getChildAt(n + 1).findViewById(R.id.lv_hide_item_airsearch);
    }

    /** Opens the filter panel and returns its content. */
    private static View filters(AirSearchActivity search) {
        search.findViewById(R.id.ll_filter_selector_airsearch).performClick();
        // The panel lives in a PopupWindow outside the activity's view tree, so it is reached
        // through the private field "popupWindow"; renaming that field breaks these helpers.
        View panel = ((PopupWindow) ReflectionHelpers.getField(search, "popupWindow")).getContentView();
        ListView choices = panel.findViewById(R.id.lv_type2_filter);
        // Waits until the choice list has bound rows, so that tap() finds children.
        TestSupport.idleUntil("the choices", () -> choices.getChildCount() > 0);
        return panel;
    }

    private static void tap(ListView choices, String name) {
        // The position is taken from the list's texts, so this relies on each choice row
        // contributing exactly one text in row order.
        int i = TestSupport.texts(choices).indexOf(name);
        choices.performItemClick(choices.getChildAt(i), i, 0);
    }

    static String date(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        // Formats with the default calendar and time zone: date(1) is tomorrow and date(2) the day
        // after, written the way the screen shows them.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void theDaysFlightsSortFilterAndStepAndAFirstClassCabinOpensTheOrderForm() {
        TestSupport.backend();
        TestSupport.logIn("13900005555");
        AirSearchActivity search = searched();
        List<String> shown = TestSupport.texts(search);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("上海", "北京", date(1), "价格从低到高", "时间排序", "筛选")));
        // Four flights are listed for the day; after the first-class filter, only two remain.
        assertEquals(4, column(search, R.id.tv_type_item_airsearch).size());
        assertTrue(ascending(column(search, R.id.tv_price_item_airsearch)));
        // the flights come folded
        assertEquals(View.GONE, list(search).getChildAt(1).findViewById(R.id.ll_hide_item_airsearch).getVisibility());

        // Switching to time order reloads the list, hence the wait; the price button's label then
        // reads "价格排序".
        search.findViewById(R.id.ll_time_selector_airsearch).performClick();
        waitForList(search);
        assertTrue(TestSupport.texts(search).containsAll(Arrays.asList("价格排序", "时间从早到晚")));
        assertTrue(ascending(column(search, R.id.tv_startat_item_airsearch)));

        // the next day: its flights, sorted by price again
        search.findViewById(R.id.rl_next_airsearch).performClick();
        waitForList(search);
        assertTrue(TestSupport.texts(search).containsAll(Arrays.asList(date(2), "价格从低到高")));
        assertTrue(ascending(column(search, R.id.tv_price_item_airsearch)));

        // filter: first class only (the large planes have it)
        View panel = filters(search);
        // ll_black_airsearch is shown while the panel is open, and confirming hides it again.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_black_airsearch).getVisibility());
        panel.findViewById(R.id.rl_filter2_pop).performClick();
        ListView choices = panel.findViewById(R.id.lv_type2_filter);
        // Selecting the rl_filter2_pop tab rebinds the same lv_type2_filter list with cabin
        // classes, so the wait is on exactly those three.
        TestSupport.idleUntil("the cabin classes", () -> TestSupport.texts(choices).equals(Arrays.asList("经济舱", "公务舱", "头等舱")));
        tap(choices, "头等舱");
        // iv_flag2_type1 marks the cabin-class tab as holding a choice.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.iv_flag2_type1).getVisibility());
        panel.findViewById(R.id.tv_comfirm_pop_airsearch).performClick();
        waitForList(search);
        assertEquals(View.GONE, search.findViewById(R.id.ll_black_airsearch).getVisibility());
        // After confirming, iv_flag_filter_airsearch marks the screen's filter as active.
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_flag_filter_airsearch).getVisibility());
        assertEquals(2, column(search, R.id.tv_type_item_airsearch).size());

        // The first remaining flight's number is kept so that the order intent's AirPlaneInfo can
        // be matched to it.
        String flight = column(search, R.id.tv_type_item_airsearch).get(0);
        ListView firstClass = cabins(search, 0);
        // Under the filter, the unfolded flight lists only its first-class cabin.
        assertEquals(Arrays.asList("头等舱"), TestSupport.column(firstClass, R.id.tv_roomtype_item_hide));
        firstClass.getChildAt(0).findViewById(R.id.ll_item_hide).performClick();
        Intent order = shadowOf(search).getNextStartedActivity();
        assertEquals(AirOrderEditActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("头等舱", ((AirSpaceInfo) order.getSerializableExtra("airSpaceInfo")).getSeatName());
        AirPlaneInfo plane = (AirPlaneInfo) order.getSerializableExtra("airPlaneInfo");
        assertEquals(flight, plane.getFlightNo());
        // Both the plane's calendar and the "time" extra carry the stepped-to day, not the day the
        // search opened on.
        assertEquals(date(2), new SimpleDateFormat("yyyy-MM-dd").format(plane.getCalendar().getTime()));
        assertEquals(date(2), order.getStringExtra("time"));
    }

    @Test
    public void airlinesAndPlaneTypesNarrowTheListClearingWidensItAndAChoiceTappedTwiceMeansNoLimit() {
        TestSupport.backend();
        AirSearchActivity search = searched();
        View panel = filters(search);
        ListView choices = panel.findViewById(R.id.lv_type2_filter);
        // The airlines appear in this fixed order. Tapping one airline twice leaves no airline
        // chosen: the no-limit row's iv_checked_pop shows icon_checked, and the tab flag
        // iv_flag1_type1 stays hidden.
        assertEquals(Arrays.asList("云海航空", "长风航空", "南星航空", "碧穹航空"), TestSupport.texts(choices));
        tap(choices, "云海航空");
        tap(choices, "云海航空");
        assertEquals(R.drawable.icon_checked, shadowOf(((ImageView) panel.findViewById(R.id.iv_checked_pop)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, panel.findViewById(R.id.iv_flag1_type1).getVisibility());

        // Choosing 长风航空 and then the 中型机 plane type narrows the list to the one flight that
        // matches.
        tap(choices, "云海航空");
        tap(choices, "长风航空");
        panel.findViewById(R.id.rl_filter3_pop).performClick();
        // Selecting rl_filter3_pop rebinds the shared choice list with plane types, so the wait is
        // on exactly those two.
        TestSupport.idleUntil("the plane types", () -> TestSupport.texts(choices).equals(Arrays.asList("大型机", "中型机")));
        tap(choices, "中型机");
        panel.findViewById(R.id.tv_comfirm_pop_airsearch).performClick();
        waitForList(search);
        // Each column holds one row, so exactly one flight survives the combined filter.
        assertEquals(Arrays.asList("长风航空"), column(search, R.id.tv_name_item_airsearch));
        assertEquals(Arrays.asList("中型机(180座)"), column(search, R.id.tv_room_item_airsearch));

        // the panel opens again with the choices kept; clearing them brings all flights back
        panel = filters(search);
        // Both tab flags are visible again, so the choices survive closing the panel. Clearing and
        // confirming then restores all four flights and hides the screen's filter flag.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.iv_flag1_type1).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.iv_flag3_type1).getVisibility());
        panel.findViewById(R.id.ll_clear_pop_airsearch).performClick();
        panel.findViewById(R.id.tv_comfirm_pop_airsearch).performClick();
        waitForList(search);
        assertEquals(4, column(search, R.id.tv_name_item_airsearch).size());
        assertEquals(View.GONE, search.findViewById(R.id.iv_flag_filter_airsearch).getVisibility());
    }

    @Test
    public void loggedOutBookingAsksForLoginTodayHasNoPreviousDayAndAnUnflownRouteSaysSo() {
        TestSupport.backend();
        AirSearchActivity search = searched();
        ListView economy = cabins(search, 0);
        // No filter is set, so the first cabin is economy. Logged out, tapping it starts
        // LoginActivity with flag "airOrderEdit" and the booking extras instead of the order form.
        economy.getChildAt(0).findViewById(R.id.ll_item_hide).performClick();
        Intent login = shadowOf(search).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the extras the order form would have received, including the
        // cabin and the searched day.
        assertEquals("airOrderEdit", login.getStringExtra("flag"));
        assertEquals("经济舱", ((AirSpaceInfo) login.getSerializableExtra("airSpaceInfo")).getSeatName());
        assertEquals(date(1), login.getStringExtra("time"));

        // opened for today (a cheap flight's departure): the previous day is shut
        long now = System.currentTimeMillis() / 1000;
        // "time" is given as epoch seconds in text; adding 86400 to now in the next intent gives
        // the same moment tomorrow.
        Intent today = new Intent(search, AirSearchActivity.class).putExtra("flag", 0)
                .putExtra("startCity", "上海").putExtra("endCity", "北京").putExtra("time", String.valueOf(now));
        AirSearchActivity first = Robolectric.buildActivity(AirSearchActivity.class, today).setup().get();
        waitForList(first);
        // On today's list, the previous-day button cannot be clicked and its label uses
        // tv_gray_disable.
        assertFalse(first.findViewById(R.id.rl_previous_airsearch).isClickable());
        assertEquals(first.getResources().getColor(R.color.tv_gray_disable),
                ((TextView) first.findViewById(R.id.tv_previous_airsearch)).getCurrentTextColor());

        // no airport at 苏州: no flights
        Intent unflown = new Intent(search, AirSearchActivity.class).putExtra("flag", 0)
                .putExtra("startCity", "上海").putExtra("endCity", "苏州").putExtra("time", String.valueOf(now + 86400));
        // For a route with no flights, the list never gets rows, so the wait is on
        // ll_noresult_airsearch being shown instead.
        AirSearchActivity none = Robolectric.buildActivity(AirSearchActivity.class, unflown).setup().get();
        TestSupport.idleUntil("the answer", () -> none.findViewById(R.id.ll_noresult_airsearch).getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.texts(none).contains("没有找到符合条件的航班"));
        assertEquals(View.GONE, none.findViewById(R.id.lv_airlist_airsearch).getVisibility());
    }
}
