/*
 * Robolectric tests of CitySelectActivity, the city picker that the scenic home's city button
 * opens. They check the list it loads, the hot and history cells, search, the letter index and the
 * located city. Each test builds the scenic home through ScenicHomeTest, opens the picker with
 * picker() and clicks cells that tapCell finds among the rows on screen. Results are read back
 * from the app's shared preferences, where a choice stores the scenic city's name and id and the
 * history string, and from the screens the choice reopens.
 */
package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.bean.scenic.City;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The scenic city choice, opened from the scenic home. */
@RunWith(RobolectricTestRunner.class)
public class ScenicCitySelectTest {

    /**
     * Opens the preferences file that the app's city choices are written to, in private mode, so
     * the tests can read keys such as scenicCityId, history_city and current_city.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("coolshowticket_sharedpreferences", Context.MODE_PRIVATE);
    }

    /** The city picker as the scenic home's city button opens it, its cities loaded. */
    private static CitySelectActivity picker(HomeActivity home) {
        home.findViewById(R.id.rl_city_home_scenic).performClick();
        CitySelectActivity picker = TestSupport.next(home, CitySelectActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        // In this check, a picker whose adapter holds three rows or fewer has not yet received its
        // cities.
        TestSupport.idleUntil("the cities", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        return picker;
    }

    /** The cell showing the city in the grid of the row titled so ("历史" or "热门城市"), clicked. */
    private static void tapCell(CitySelectActivity picker, String row, String city) {
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        // Only rows currently laid out are searched, so a row or cell scrolled out of view is not
        // found. The first row whose recentHint matches is used, and the first grid cell
        // containing the city is clicked, with its position passed as the id.
        for (int i = 0; i < list.getChildCount(); i++) {
            View rowView = list.getChildAt(i);
            TextView hint = (TextView) rowView.findViewById(R.id.recentHint);
            if (hint != null && row.equals(hint.getText().toString())) {
                AdapterView<?> grid = (AdapterView<?>) rowView.findViewById(R.id.recent_city);
                for (int j = 0; j < grid.getChildCount(); j++) {
                    if (TestSupport.texts(grid.getChildAt(j)).contains(city)) {
                        grid.performItemClick(grid.getChildAt(j), j, j);
                        return;
                    }
                }
            }
        }
        // Reaching here means no visible row held the city; the message lists every text on the
        // list to show what was there.
        throw new AssertionError(city + " not in " + row + ": " + TestSupport.texts(list));
    }

    @Test
    public void aHotCityChosenReloadsTheScenicHomeForIt() {
        ActivityController<HomeActivity> home = ScenicHomeTest.scenicHome(ScenicHomeTest.homeTab());
        CitySelectActivity picker = picker(home.get());
        // The home is paused and stopped while the picker covers it, so its later restart and
        // resume are where it has to pick up the new city.
        home.pause().stop();
        assertTrue(TestSupport.texts(picker).containsAll(Arrays.asList("当前城市", "海口", "热门城市", "北京", "B", "保定")));

        // Choosing a hot city finishes the picker. Beijing's id, 1, is what ends up stored under
        // scenicCityId.
        tapCell(picker, "热门城市", "北京");
        assertTrue(picker.isFinishing());
        home.restart().resume();
        TestSupport.idleUntil("Beijing's spots", () -> TestSupport.texts(home.get()).contains("故宫博物院"));
        assertEquals("北京", ((TextView) home.get().findViewById(R.id.activity_home_city)).getText().toString());
        assertEquals("1", prefs().getString("scenicCityId", ""));
    }

    @Test
    public void theChosenCityFillsTheMoreListsAndTheThemedLists() {
        HomeActivity home = ScenicHomeTest.scenicHome(ScenicHomeTest.homeTab()).get();
        // 上海 becomes the city for both the more-recommended list and the themed list opened
        // through MoreThemeTest; the more-discounts link later passes its id as cityId "2".
        tapCell(picker(home), "热门城市", "上海");

        home.findViewById(R.id.activity_home_gengduotuiju).performClick(); // 更多推荐
        ScenicListActivity more = TestSupport.next(home, ScenicListActivity.class);
        TestSupport.idleUntil("上海's spots", () -> ScenicListTest.names(more).size() == 4);
        assertTrue(ScenicListTest.names(more).containsAll(Arrays.asList("东方明珠塔", "豫园", "上海科技馆", "朱家角古镇")));
        home.findViewById(R.id.gengduotuiju_rl).performClick(); // 更多折扣
        assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("cityId"));

        ScenicListActivity theme = MoreThemeTest.openTheme("历史古迹");
        // The 历史古迹 theme narrows 上海's four spots to the two named here, in this order.
        TestSupport.idleUntil("上海's historic spots", () -> ScenicListTest.names(theme).equals(Arrays.asList("豫园", "朱家角古镇")));
    }

    @Test
    public void searchFindsByNameOrPinyinAndSaysWhenNothingMatches() {
        CitySelectActivity picker = picker(ScenicHomeTest.scenicHome(ScenicHomeTest.homeTab()).get());
        EditText box = (EditText) picker.findViewById(R.id.searchContentEditText);

        // A query with no match shows the no-result panel, with the query itself appended to its
        // message.
        box.setText("xy");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.noresult_rl).getVisibility());
        assertEquals("对不起！找不到：xy", ((TextView) picker.findViewById(R.id.tv_noresult)).getText().toString());

        box.setText("H"); // one letter: the first letter of the pinyin, in either case
        ListView results = (ListView) picker.findViewById(R.id.search_result);
        // The results list is filled on the main looper, so the looper is idled before reading.
        // "H" matches 海口 and 杭州 by pinyin, and "三" matches 三亚 by its name.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(Arrays.asList("海口", "杭州"), TestSupport.texts(results));
        box.setText("三");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("三亚"), TestSupport.texts(results));

        // Choosing a search result acts like tapping a cell: the picker finishes and saves the
        // city's name and its id, 13 for 三亚.
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals("三亚", prefs().getString("scenicCity", ""));
        assertEquals("13", prefs().getString("scenicCityId", ""));
    }


    @Test
    public void historyKeepsTheLastChoicesFirstAndTheLettersJumpToTheirCities() {
        HomeActivity home = ScenicHomeTest.scenicHome(ScenicHomeTest.homeTab()).get();
        // Each call to picker() opens a new picker from the home, because the previous picker
        // finished on its choice.
        tapCell(picker(home), "热门城市", "上海");
        tapCell(picker(home), "热门城市", "北京");
        CitySelectActivity picker = picker(home);
        // History is stored as name:id pairs joined by commas, newest first. After 上海 and then 北京
        // it reads 北京:1,上海:2, and choosing 上海 again moves it to the front without a second entry.
        assertEquals("北京:1,上海:2", prefs().getString("history_city", ""));
        tapCell(picker, "历史", "上海"); // a city chosen again moves to the front
        assertEquals("上海:2,北京:1", prefs().getString("history_city", ""));

        picker = picker(home);
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        View bar = picker.findViewById(R.id.index_right);
        // "#" and A-Z share the bar's height: the finger on the 20th band is on "S"
        float y = bar.getHeight() * (19.5f / 27);
        long now = SystemClock.uptimeMillis();
        // A down and an up event at the same point go straight to the bar, and the main looper is
        // idled so the list's jump is applied before it is read.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        ShadowLooper.idleMainLooper();
        // The first visible city starts with s and the one before it does not, which shows the
        // list jumped to the first S city; this relies on the S section not being at the list's
        // very first row.
        City first = (City) list.getAdapter().getItem(list.getFirstVisiblePosition());
        assertTrue(first.getName(), first.getPinyin().startsWith("s"));
        City before = (City) list.getAdapter().getItem(list.getFirstVisiblePosition() - 1);
        assertTrue(before.getName(), !before.getPinyin().startsWith("s"));
    }

    @Test
    public void theLocatedCityIsOfferedAndTakenAsTheCurrentCity() {
        CitySelectActivity picker = picker(ScenicHomeTest.scenicHome(ScenicHomeTest.homeTab()).get());
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        list.getChildAt(0).findViewById(R.id.location_ll).performClick();
        // Clicking the location row starts a location check. The wait ends when the picker starts
        // another activity, and by then the hint reads 点击重新定位.
        TestSupport.idleUntil("the located city's check", () -> shadowOf(picker).peekNextStartedActivity() != null);
        assertEquals("点击重新定位", ((TextView) picker.findViewById(R.id.location_infohint)).getText().toString());

        // The located city, 北京, differs from the current 海口, so the picker offers the switch in
        // CityChangeDialog. Confirming writes 北京 and its id 1 to the current-city and
        // location-city keys.
        CityChangeDialog dialog = TestSupport.next(picker, CityChangeDialog.class);
        assertEquals("您当前的定位城市为北京，是否切换？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals("北京", prefs().getString("current_city", ""));
        assertEquals("1", prefs().getString("current_city_id", ""));
        assertEquals("北京", prefs().getString("location_city", ""));
    }
}
