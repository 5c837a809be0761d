/*
 * Exercises CitySelectActivity and how its choice reaches MainActivity and SharePreferenceUtil. A
 * city can be picked from the hot-city grid, the A-Z list, search results or the located-city
 * dialog. A pick finishes the picker and stores the city, and the home tab shows that city's
 * offers after it restarts. The tests also cover the four-entry history, the letter index on the
 * right, the no-result view, and a destroyed picker ignoring later location fixes. The home tab
 * starts on 海口, and the location the tests receive is 北京.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.elvirix.ticket.MyApplication;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.bean.scenic.City;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.scenic.CityChangeDialog;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The app-wide city choice, opened from the home tab's city name. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {

    /** The city picker the activity started, once its cities are listed. */
    private static ActivityController<CitySelectActivity> picker(Activity from) {
        // getNextStartedActivity takes the intent off the queue; building the picker from it keeps
        // whatever extras MainActivity passed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CitySelectActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CitySelectActivity> picker = Robolectric.buildActivity(CitySelectActivity.class, intent).setup();
        // The cities load asynchronously, and the 热门城市 header appears once the list is built.
        TestSupport.idleUntil("the cities", () -> TestSupport.texts(picker.get()).contains("热门城市"));
        return picker;
    }

    /** The home tab, once its data is in. */
    private static ActivityController<MainActivity> home() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // 骑楼老街 comes from the backend's home data, so its presence shows the data has arrived.
        TestSupport.idleUntil("the home data", () -> TestSupport.texts(home.get()).contains("骑楼老街"));
        return home;
    }

    /** Opens the picker from the home tab's city name. */
    private static ActivityController<CitySelectActivity> openPicker(ActivityController<MainActivity> home) {
        home.get().findViewById(R.id.tv_city_home).performClick();
        // Stopping the home tab lets a later restart().resume() stand for returning to it, which
        // is when the tests see it show the chosen city.
        home.pause().stop();
        return picker(home.get());
    }

    private static String cityShown(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_city_home)).getText().toString();
    }

    @Test
    public void aHotCityChosenShowsOnTheHomeTabWithItsOwnOffers() {
        TestSupport.backend();
        ActivityController<MainActivity> home = home();
        CitySelectActivity picker = openPicker(home).get();
        assertTrue(TestSupport.texts(picker).containsAll(Arrays.asList("当前城市", "海口", "历史", "热门城市",
                "北京", "三亚", "B", "保定")));

        ListView list = picker.findViewById(R.id.list_view);
        // Row 2 of the list holds the hot-city grid; rows 0 and 1 are the current city and the
        // history.
        GridView hot = list.getChildAt(2).findViewById(R.id.recent_city);
        // The cell is found by its text, so the order of hot cities from the backend does not
        // matter.
        int sanya = TestSupport.texts(hot).indexOf("三亚");
        hot.performItemClick(hot.getChildAt(sanya), sanya, sanya);
        assertTrue(picker.isFinishing());

        home.restart().resume();
        TestSupport.idleUntil("三亚's offers", () -> TestSupport.texts(home.get()).contains("天涯海角"));
        assertEquals("三亚", cityShown(home.get()));
        SharePreferenceUtil prefs = new SharePreferenceUtil(picker);
        // 三亚 is stored with its id 13, and also becomes the scenic city and the air start city.
        assertEquals("13", prefs.getCurrentCityID());
        assertEquals("三亚", prefs.getScenicCity());
        assertEquals("三亚", prefs.getStartCity());
    }

    /** A picker opened as the home tab opens it, once its cities are listed. */
    private static CitySelectActivity fresh() {
        CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        TestSupport.idleUntil("the cities", () -> TestSupport.texts(picker).contains("热门城市"));
        return picker;
    }

    /** Picks the city from the A-Z list of a fresh picker. */
    private static void pick(String name) {
        CitySelectActivity picker = fresh();
        ListView list = picker.findViewById(R.id.list_view);
        // The A-Z entries start at position 3, after the current-city, history and hot rows, and
        // those items are City objects. performItemClick with a null view still reaches the list's
        // click listener.
        for (int i = 3; i < list.getCount(); i++) {
            if (((City) list.getItemAtPosition(i)).getName().equals(name)) {
                list.performItemClick(null, i, i);
                assertTrue(picker.isFinishing());
                return;
            }
        }
        // A name not in the list fails the test instead of being skipped.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void historyKeepsTheLastFourAndTheLettersAndTheSearchFindCities() {
        TestSupport.backend();
        // History puts the newest pick first, moves a repeat to the front instead of adding it
        // twice, and keeps four. After 北京, 上海, 广州, 深圳, 杭州, 上海 it shows 上海, 杭州, 深圳, 广州, and 北京 has
        // dropped out.
        for (String city : new String[] { "北京", "上海", "广州", "深圳", "杭州", "上海" }) {
            pick(city);
        }
        CitySelectActivity picker = fresh();
        ListView list = picker.findViewById(R.id.list_view);
        assertEquals(Arrays.asList("历史", "上海", "杭州", "深圳", "广州"), TestSupport.texts(list.getChildAt(1)));

        View letters = picker.findViewById(R.id.index_right);
        // The index is 27 equal slots, and the touch lands in the middle of slot 19 counting from
        // zero; with a height of 540 that is y = 540 × 19.5 / 27 = 390.
        float s = letters.getHeight() * (19 + 0.5f) / 27; // "#", A..Z: S is the 20th
        long now = SystemClock.uptimeMillis();
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, s, 0));
        // The touch scrolls the list so the S header is the first visible row, followed by its
        // city.
        TestSupport.idleUntil("the S cities", () -> TestSupport.texts(list.getChildAt(0)).equals(Arrays.asList("S", "三亚")));

        EditText search = picker.findViewById(R.id.searchContentEditText);
        // The text watcher runs during setText, so the no-result view and the hidden list can be
        // checked at once.
        search.setText("xyz");
        assertEquals("对不起！找不到：xyz", ((TextView) picker.findViewById(R.id.tv_noresult)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        // Clearing the search brings the list back and hides the no-result view.
        picker.findViewById(R.id.delete_img).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.noresult_rl).getVisibility());

        search.setText("hang");
        ListView results = picker.findViewById(R.id.search_result);
        // The results appear asynchronously, so the test waits for the three rows.
        TestSupport.idleUntil("the results", () -> results.getChildCount() == 3);
        // Each result matches by name or pinyin, and the results are listed in A-Z order.
        assertEquals(Arrays.asList("杭州", "上海", "文昌"), TestSupport.texts(results)); // by name or pinyin, A-Z
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals("杭州", new SharePreferenceUtil(picker).getCurrentCity());
    }

    @Test
    public void theLocatedCityIsOfferedAndTakenOnlyWhenTheUserAgrees() {
        TestSupport.backend();
        ActivityController<MainActivity> home = home();
        ActivityController<CitySelectActivity> picker = openPicker(home);
        View locate = picker.get().findViewById(R.id.location_ll);
        String offer = "您当前的定位城市为北京，是否切换？";

        // Cancel runs first: the picker stays open and its hint resets to 点击重新定位. Confirm then
        // finishes the picker.
        for (int button : new int[] { R.id.cancel_btn, R.id.confirm_btn }) {
            locate.performClick();
            // The location row starts CityChangeDialog as an activity only once a location
            // arrives, hence the wait.
            TestSupport.idleUntil("the location answer",
                    () -> shadowOf(picker.get()).peekNextStartedActivity() != null);
            Intent intent = shadowOf(picker.get()).getNextStartedActivity();
            // The picker is paused while the dialog activity runs and resumed after it, as when
            // one activity covers another.
            picker.pause();
            CityChangeDialog dialog = Robolectric.buildActivity(CityChangeDialog.class, intent).setup().get();
            assertEquals(Arrays.asList(offer, "确定", "取消"), TestSupport.texts(dialog));
            dialog.findViewById(button).performClick();
            assertTrue(dialog.isFinishing());
            picker.resume();
            assertEquals("点击重新定位", ((TextView) picker.get().findViewById(R.id.location_infohint)).getText().toString());
        }
        assertTrue(picker.get().isFinishing());
        assertFalse(GlobalConfig.CITYSELECTCLOSE);
        // History is stored in that preferences file as name:id entries, here the single entry
        // 北京:1.
        assertEquals("北京:1", picker.get().getSharedPreferences("coolshowticket_sharedpreferences", Context.MODE_PRIVATE)
                .getString(CitySelectActivity.HISTORY_CITY, ""));
        // the scenic city and the air start city follow, as with every other way of choosing the city
        SharePreferenceUtil prefs = new SharePreferenceUtil(picker.get());
        assertEquals("1", prefs.getScenicCityId());
        assertEquals("北京", prefs.getScenicCity());
        assertEquals("北京", prefs.getStartCity());

        // the closed picker no longer hears a later fix
        picker.pause().stop().destroy();
        TextView hint = picker.get().findViewById(R.id.location_infohint);
        hint.setText("");
        ((MyApplication) picker.get().getApplication()).locationService.start();
        // Running the main looper delivers any callback the restarted location service posted.
        ShadowLooper.idleMainLooper();
        assertEquals("", hint.getText().toString());

        home.restart().resume();
        TestSupport.idleUntil("北京's offers", () -> TestSupport.texts(home.get()).contains("故宫博物院"));
        assertEquals("北京", cityShown(home.get()));
    }

    @Test
    public void theHomeTabOffersTheLocatedCityItself() {
        TestSupport.backend();
        ActivityController<MainActivity> home = home();
        assertEquals("海口", cityShown(home.get()));
        // The home tab shows its own offer dialog, found by its text, once the location arrives;
        // confirming switches the home city too.
        TestSupport.idleUntil("the offer", () -> TestSupport.dialog("您当前的定位城市为北京,是否切换？") != null);
        TestSupport.dialog("您当前的定位城市为北京,是否切换？").findViewById(R.id.btn_confirm_dialog).performClick();
        TestSupport.idleUntil("北京's offers", () -> TestSupport.texts(home.get()).contains("故宫博物院"));
        assertEquals("北京", cityShown(home.get()));
        assertEquals("1", new SharePreferenceUtil(home.get()).getScenicCityId());
    }
}
