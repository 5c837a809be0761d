/*
 * Drives the air city picker under Robolectric, either opened from the air home's departure and
 * arrival boxes or built on its own. The first test takes a departure through the letter bar and
 * an arrival from the hot-city grid. It then checks that the home shows both cities, also after
 * the home is rebuilt. The second covers pinyin search, the no-result panel, clearing the search
 * and a located city without an airport, reading the final choice back from SharePreferenceUtil.
 */
package com.elvirix.ticket.ui.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.bean.scenic.City;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Air city choice: hot cities, history, the letter index and search, from the air home's city boxes. */
@RunWith(RobolectricTestRunner.class)
public class AirCityTest {

    /** The city screen once its lists are in. */
    private static AirSelectCityActivity loaded(AirSelectCityActivity select) {
        ListView cities = select.findViewById(R.id.lv_city_air_selectcsity);
        // The wait lasts until the adapter is set and at least three rows are laid out, since
        // later steps read rows 1 and 2 by index.
        TestSupport.idleUntil("the cities", () -> cities.getAdapter() != null && cities.getChildCount() >= 3);
        return select;
    }

    @Test
    public void lettersLeadToTheDepartureAndTheHistoryAndHotCitiesToTheArrival() {
        TestSupport.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainAirActivity.class).putExtra("type", 0);
        ActivityController<MainAirActivity> controller = Robolectric.buildActivity(MainAirActivity.class, intent).setup();
        MainAirActivity air = controller.get();
        air.findViewById(R.id.rl_startcity_homeair).performClick();
        AirSelectCityActivity from = loaded(TestSupport.next(air, AirSelectCityActivity.class));
        List<String> shown = TestSupport.texts(from);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("选择出发城市", "历史", "热门城市", "北京", "上海", "三亚", "海口", "B")));

        // touching G on the letter bar brings the G cities up; 广州 is taken
        View letters = from.findViewById(R.id.lv_letter_air_selectcity);
        // The bar is split into 27 equal slots, "#" then A to Z, so the middle of the 8th slot
        // sits at 7.5/27 of its height; for a 540 px bar that is y = 150.
        float y = (8 - 0.5f) / 27 * letters.getHeight(); // "#", "A", ... "G" is the 8th
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        ListView cities = from.findViewById(R.id.lv_city_air_selectcsity);
        // The list scrolls to the G section, so its first visible item becomes 广州; the items are
        // read as City objects.
        TestSupport.idleUntil("the G cities", () -> ((City) cities.getItemAtPosition(cities.getFirstVisiblePosition())).getName().equals("广州"));
        assertTrue(TestSupport.texts(cities.getChildAt(0)).contains("G"));
        // Taking the first visible row chooses 广州 and finishes the picker.
        cities.performItemClick(cities.getChildAt(0), cities.getFirstVisiblePosition(), 0);
        assertTrue(from.isFinishing());
        // The home goes through pause and resume, as on returning from the finished picker, before
        // its texts are read.
        controller.pause().resume();
        assertTrue(TestSupport.texts(air).contains("广州"));

        // the arrival: 广州 is in the history now; a hot city is taken
        air.findViewById(R.id.rl_endcity_homeair).performClick();
        AirSelectCityActivity to = loaded(TestSupport.next(air, AirSelectCityActivity.class));
        assertTrue(TestSupport.texts(to).contains("选择到达城市"));
        ListView list = to.findViewById(R.id.lv_city_air_selectcsity);
        // Row 1 is the history row, holding its heading and the one city chosen so far, so the
        // departure choice is already saved when the arrival picker opens.
        assertEquals(Arrays.asList("历史", "广州"), TestSupport.texts(list.getChildAt(1)));
        GridView hot = list.getChildAt(2).findViewById(R.id.recent_city);
        // The index of 三亚 among the grid's texts is used both as the child and as the position,
        // which holds while each cell carries one text.
        int sanya = TestSupport.texts(hot).indexOf("三亚");
        hot.performItemClick(hot.getChildAt(sanya), sanya, 0);
        assertTrue(to.isFinishing());
        controller.pause().resume();
        assertTrue(TestSupport.texts(air).containsAll(Arrays.asList("广州", "三亚")));
        controller.recreate(); // a configuration change builds the screen anew, with the cities chosen
        assertTrue(TestSupport.texts(controller.get()).containsAll(Arrays.asList("广州", "三亚")));
    }

    @Test
    public void searchFindsByPinyinOrSaysNoneAndALocatedCityWithoutAirportIsRefused() {
        TestSupport.backend();
        // selectType 1 makes this the arrival picker, so the city taken at the end is stored as
        // the end city.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirSelectCityActivity.class).putExtra("selectType", 1);
        SharePreferenceUtil sp = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        // The located city is saved before the screen is built, so the located-city row shows 苏州.
        sp.setLocationCity("苏州");
        AirSelectCityActivity select = loaded(Robolectric.buildActivity(AirSelectCityActivity.class, intent).setup().get());

        EditText search = select.findViewById(R.id.et_search_air_selectcity);
        // A query that matches no city shows the no-result panel with no wait.
        search.setText("zz");
        assertEquals(View.VISIBLE, select.findViewById(R.id.rl_noresult_air_selectcity).getVisibility());
        assertTrue(TestSupport.texts(select).contains("查询无结果"));
        search.setText("xi");
        ListView results = select.findViewById(R.id.lv_result_air_selectcity);
        TestSupport.idleUntil("the results", () -> results.getChildCount() == 2);
        assertTrue(TestSupport.texts(results).containsAll(Arrays.asList("西安", "厦门")));
        // The delete icon clears the query and brings back the full city list in place of the
        // results.
        select.findViewById(R.id.iv_delet_air_selectcity).performClick();
        assertEquals(View.VISIBLE, select.findViewById(R.id.lv_city_air_selectcsity).getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        // the located 苏州 has no airport: the screen stays
        select.findViewById(R.id.tv_localtioncity_air).performClick();
        assertEquals("当前城市无机场信息", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
        // After the refusal the search still works on the same screen, and 西安 is taken from its
        // results.
        search.setText("xi");
        TestSupport.idleUntil("the results", () -> results.getChildCount() == 2);
        int xian = TestSupport.texts(results).indexOf("西安");
        results.performItemClick(results.getChildAt(xian), xian, 0);
        assertTrue(select.isFinishing());
        assertEquals("西安", sp.getEndCity());
    }
}
