/*
 * Checks the air date picker both as the air home opens it and as the flight list opens it,
 * finding day cells by walking the picker's month headings and week rows. A day is picked through
 * choose, which passes the picker's result to the opener by hand. The home then shows and stores
 * that day, and the flight list loads that day's flights, whose lowest fare must match the
 * calendar's price. The last test builds the picker on its own to check six months, shut past days
 * and an empty price line.
 */
package com.elvirix.ticket.ui.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Date choice: the months from this one, past days shut, today marked; the air home's date and the flight list's day with its lowest prices. */
@RunWith(RobolectricTestRunner.class)
public class AirDateTest {

    /**
     * Today moved by a number of days; Calendar.add rolls months and years over, so day(9) near a
     * month's end lands in the next month.
     */
    static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return c;
    }

    /** The day's cell on the picker (the month heading, then its weeks). */
    static LinearLayout cell(AirSelectDateActivity picker, Calendar day) {
        LinearLayout content = picker.findViewById(R.id.ll_content_air_selectdate);
        // Headings read year then month with no zero padding, and Calendar.MONTH counts from 0, so
        // a MONTH of 2 becomes "3月".
        String month = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月";
        // Today's cell shows 今天 in place of its day number, so it has to be matched by that text.
        String text = isToday(day) ? "今天" : String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        boolean inMonth = false;
        for (int i = 0; i < content.getChildCount(); i++) {
            View row = content.getChildAt(i);
            TextView heading = row.findViewById(R.id.tv_cal_month);
            if (heading != null) {
                // A heading row switches inMonth on or off, and every week row after it belongs to
                // the last heading seen.
                inMonth = month.equals(((TextView) row.findViewById(R.id.tv_cal_year)).getText() + "" + heading.getText());
                continue;
            }
            for (int j = 0; inMonth && j < ((ViewGroup) row).getChildCount(); j++) {
                View c = ((ViewGroup) row).getChildAt(j);
                // A day cell is a LinearLayout whose child 0 holds the day text and child 1 the
                // price line.
                if (c instanceof LinearLayout && text.equals(((TextView) ((LinearLayout) c).getChildAt(0)).getText().toString())) {
                    return (LinearLayout) c;
                }
            }
        }
        // Reached when the day's month is not on the picker or has no matching cell.
        throw new AssertionError("no cell for " + day.getTime());
    }

    static boolean isToday(Calendar c) {
        // Year plus day of year picks out one day, leaving aside the time of day by which two
        // Calendar instances differ.
        return c.get(Calendar.YEAR) == day(0).get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day(0).get(Calendar.DAY_OF_YEAR);
    }

    /** Taps the day, hands the picker's answer back to the screen that opened it and returns its result code. */
    static int choose(AirSelectDateActivity picker, Calendar day, Activity opener, Intent asked) {
        cell(picker, day).performClick();
        assertTrue(picker.isFinishing());
        ShadowActivity shadow = shadowOf(picker);
        // Robolectric only records a finished activity's result, so receiveResult hands it to the
        // opener's onActivityResult together with the intent the opener started.
        shadowOf(opener).receiveResult(asked, shadow.getResultCode(), shadow.getResultIntent());
        return shadow.getResultCode();
    }

    @Test
    public void theAirHomeTakesThePickedDayAndTheFlightListShowsDayPricesAndReloads() {
        TestSupport.backend();
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainAirActivity.class).putExtra("type", 0);
        MainAirActivity air = Robolectric.buildActivity(MainAirActivity.class, home).setup().get();
        air.findViewById(R.id.rl_data_homeair).performClick();
        // Peeked rather than taken, so it is still there for TestSupport.next and can be paired
        // with the result in choose.
        Intent asked = shadowOf(air).peekNextStartedActivity();
        AirSelectDateActivity picker = TestSupport.next(air, AirSelectDateActivity.class);
        List<String> shown = TestSupport.texts(picker);
        assertTrue(shown.toString(), shown.contains("选择出发日期") && shown.contains("今天"));
        // tomorrow, the day shown on the air home, is marked
        assertEquals(0xFFFFFFFF, ((TextView) cell(picker, day(1)).getChildAt(0)).getCurrentTextColor());
        assertEquals(500, choose(picker, day(5), air, asked));
        List<String> onHome = TestSupport.texts(air);
        assertTrue(onHome.toString(), onHome.contains(new SimpleDateFormat("MM月dd日").format(day(5).getTime())));
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes this array, which
        // starts with 周日.
        assertTrue(onHome.contains(new String[] {"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[day(5).get(Calendar.DAY_OF_WEEK) - 1]));
        // The stored select time is a millisecond count kept as a string, so both sides are
        // compared only to the day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day(5).getTime()),
                new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(new SharePreferenceUtil(air).getSelectTime())));

        // the flight list's calendar carries the lowest price of each day with flights
        air.findViewById(R.id.tv_search_homeair).performClick();
        AirSearchActivity search = TestSupport.next(air, AirSearchActivity.class);
        TestSupport.idleUntil("the calendar's prices", () -> {
            // The click is repeated on every check, so the wait ends on the first click that
            // actually starts the picker.
            search.findViewById(R.id.tv_calendar_airsearch).performClick();
            return shadowOf(search).peekNextStartedActivity() != null;
        });
        Intent asked2 = shadowOf(search).peekNextStartedActivity();
        AirSelectDateActivity prices = TestSupport.next(search, AirSelectDateActivity.class);
        // Child 1 of the cell is its price line, a yen sign followed by digits.
        String price = ((TextView) cell(prices, day(9)).getChildAt(1)).getText().toString();
        assertTrue(price, price.matches("¥\\d+"));
        // The flight list's picker answers with 501, where the home's picker gave 500.
        assertEquals(501, choose(prices, day(9), search, asked2));
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day(9).getTime());
        TestSupport.idleUntil("the day's flights", () -> search.findViewById(R.id.lv_airlist_airsearch).getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.texts(search).contains(date));
        // the cheapest flight of the day costs the calendar's price
        List<Integer> fares = new ArrayList<>();
        for (String p : TestSupport.column(((PullToRefreshListView) search.findViewById(R.id.lv_airlist_airsearch)).getRefreshableView(), R.id.tv_price_item_airsearch)) {
            fares.add(Integer.parseInt(p));
        }
        // substring(1) drops the yen sign, so "¥480" gives "480", which must equal the smallest
        // fare in the day's list.
        assertEquals(price.substring(1), String.valueOf(Collections.min(fares)));
    }

    @Test
    public void pastDaysCannotBeChosenAndTheHomePickerShowsNoPrices() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirSelectDateActivity.class)
                .putExtra("canlendarType", 0).putExtra("selectcalendar", day(1));
        AirSelectDateActivity picker = Robolectric.buildActivity(AirSelectDateActivity.class, intent).setup().get();
        LinearLayout content = picker.findViewById(R.id.ll_content_air_selectdate);
        int months = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).findViewById(R.id.tv_cal_month) != null) months++;
        }
        // Six month headings, counting this month.
        assertEquals(6, months);
        // Steps back from today to the 1st of this month; if today is the 4th it checks the 3rd,
        // 2nd and 1st, and on the 1st it checks none.
        for (Calendar d = day(0); d.get(Calendar.DAY_OF_MONTH) > 1;) {
            d.add(Calendar.DATE, -1);
            LinearLayout past = cell(picker, d);
            assertFalse(past.hasOnClickListeners());
            // Past days carry no click listener and show grey text.
            assertEquals(0xFFBBBBBB, ((TextView) past.getChildAt(0)).getCurrentTextColor());
        }
        assertTrue(cell(picker, day(0)).hasOnClickListeners());
        // Three days ahead the price line stays empty on this picker.
        assertEquals("", ((TextView) cell(picker, day(3)).getChildAt(1)).getText().toString());
        cell(picker, day(0)).performClick();
        assertEquals(500, shadowOf(picker).getResultCode());
        // Besides the result code, the result carries the chosen day of the month as selectDay.
        assertEquals(day(0).get(Calendar.DAY_OF_MONTH), shadowOf(picker).getResultIntent().getIntExtra("selectDay", 0));
    }
}
