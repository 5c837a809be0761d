/*
 * Exercises the home tab of MainActivity against TestSupport.backend(). It covers the city's
 * offers, the banner and header that open topic pages, the four type tiles, the hot-play and
 * air-discount rows, pull-to-refresh, back-to-top, the service-line dialog, offline use of cached
 * data and the update offer. The home helper builds a fresh main screen and waits for its data.
 * The opened helper consumes the next started intent and checks its class, so each tap is checked
 * before the next one is made. The update test steers the server through the standin.latestVersion
 * system property and clears it in finally.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.ui.air.AirSearchActivity;
import com.elvirix.ticket.ui.air.MainAirActivity;
import com.elvirix.ticket.ui.film.FilmMainActivity;
import com.elvirix.ticket.ui.scenic.HomeActivity;
import com.elvirix.ticket.ui.scenic.ScenicDetailActivity;
import com.elvirix.ticket.ui.scenic.ZhuanTiActivity;
import com.elvirix.ticket.ui.show.ShowMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home tab of the main screen: its data from the stand-in, its entries, refresh, cache and the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /** The main screen as the splash starts it, once the home data is in. */
    static MainActivity home() {
        // Each call builds a new MainActivity; the update test calls it several times to show what
        // is remembered between launches.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The name of a hot-play item appearing shows that the home request has been answered.
        TestSupport.idleUntil("the home data", () -> TestSupport.texts(main).contains("骑楼老街"));
        return main;
    }

    private static Intent opened(Activity from, Class<?> screen) {
        // The intent is consumed, so a later call sees only screens started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tapRow(Activity main, int list, int position) {
        AdapterView<?> view = main.findViewById(list);
        // The child view at the position is passed in; getChildAt counts visible children, so
        // child index and position agree only while the list is scrolled to its top.
        view.performItemClick(view.getChildAt(position), position, position);
    }

    @Test
    public void theHomeTabShowsTheCitysOffersAndEachOpensItsScreen() {
        TestSupport.backend();
        MainActivity main = home();
        assertTrue(TestSupport.texts(main).containsAll(Arrays.asList("海口", "景点门票", "机票 ", "电影", "演出 ",
                "新用户首次登录即送30元红包", "火山口地质公园", "假日海滩", "广州", "上海")));

        // 海口's two topic banners, looped (the last and first repeated at the ends)
        ViewPager banner = main.findViewById(R.id.viewpager);
        assertEquals(4, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals("海岛度假季", opened(main, ZhuanTiActivity.class).getStringExtra("title"));
        ((TextSwitcher) main.findViewById(R.id.tv_header_home)).getCurrentView().performClick();
        assertTrue(opened(main, ZhuanTiActivity.class).getStringExtra("url").endsWith("/web/topic-redpacket.html"));

        tapRow(main, R.id.gv_type_home, 0);
        opened(main, HomeActivity.class);
        tapRow(main, R.id.gv_type_home, 1);
        // The tile opens the air screen with type 0, while the more link below opens the same
        // screen with type 1.
        assertEquals(0, opened(main, MainAirActivity.class).getIntExtra("type", -1));
        tapRow(main, R.id.gv_type_home, 2);
        assertTrue(opened(main, FilmMainActivity.class).getStringExtra("url").endsWith("/web/movie.html"));
        tapRow(main, R.id.gv_type_home, 3);
        assertTrue(opened(main, ShowMainActivity.class).getStringExtra("url").endsWith("/web/show.html"));

        tapRow(main, R.id.lv_hotpaly_home, 0);
        // The id is that of the first hot-play item in the backend data.
        assertEquals("381", opened(main, ScenicDetailActivity.class).getStringExtra("id"));
        tapRow(main, R.id.lv_airdiscount_home, 0);
        Intent fare = opened(main, AirSearchActivity.class);
        // A discount fare row carries the current city as the departure and the fare's city as the
        // destination.
        assertEquals("海口", fare.getStringExtra("startCity"));
        assertEquals("广州", fare.getStringExtra("endCity"));
        main.findViewById(R.id.ll_more_airhome).performClick();
        assertEquals(1, opened(main, MainAirActivity.class).getIntExtra("type", -1));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void pullingReloadsAndBackToTopScrollsUpAndThePhoneButtonOffersTheServiceLine() {
        TestSupport.backend();
        MainActivity main = home();
        PullToRefreshScrollView pull = main.findViewById(R.id.sv_home);
        // Puts the view into its refreshing state; the wait then shows that the reload ends that
        // state.
        pull.setRefreshing(true);
        assertTrue(pull.isRefreshing());
        TestSupport.idleUntil("the reload", () -> !pull.isRefreshing());

        ScrollView scroll = pull.getRefreshableView();
        View top = main.findViewById(R.id.btn_top_home);
        scroll.scrollTo(0, 1200);
        // Scrolling well down brings up the back-to-top button.
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        // The main looper is idled so that the scroll back up has run before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, scroll.getScrollY());
        assertEquals(View.GONE, top.getVisibility());

        main.findViewById(R.id.iv_phone_home).performClick();
        // The dialog is found by its text, which shows the service number.
        Dialog phone = TestSupport.dialog("点击拨打 400-000-0000");
        phone.findViewById(R.id.layout).performClick();
        // The dial intent carries the number as digits only, without the dashes shown in the
        // dialog.
        assertEquals("tel:4000000000", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(phone.isShowing());
    }

    @Test
    public void offlineTheCachedHomeIsShownAndNothingIsAsked() {
        TestSupport.backend();
        // The first, online launch fills the cache that the offline launch reads.
        home();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.texts(offline).containsAll(Arrays.asList("火山口地质公园", "广州")));
        PullToRefreshScrollView pull = offline.findViewById(R.id.sv_home);
        pull.setRefreshing(true);
        // Offline, the refresh is cancelled at once, and a toast gives the reason.
        assertFalse(pull.isRefreshing());
        assertEquals("网络连接失败，请检查一下网络设置", ShadowToast.getTextOfLatestToast());
        tapRow(offline, R.id.gv_type_home, 0);
        offline.findViewById(R.id.tv_city_home).performClick();
        // A single null check covers both taps above, because the tile tap left no intent to
        // consume.
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionIsOfferedUntilTheUserIgnoresIt() throws InterruptedException {
        TestSupport.backend();
        String notes = "1. 修复已知问题\n2. 优化订单列表体验";
        // The property tells the server which version to report as the latest.
        System.setProperty("standin.latestVersion", "2.0");
        try {
            MainActivity first = home();
            TestSupport.idleUntil("the update offer", () -> TestSupport.dialog(notes) != null);
            // Confirming opens the download link in a viewer through ACTION_VIEW.
            TestSupport.dialog(notes).findViewById(R.id.btn_confirm_dialog).performClick();
            Intent download = shadowOf(first).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertTrue(download.getDataString().endsWith("/download/app-2.0.apk"));

            // Confirming did not record the version, so the next launch offers it again.
            MainActivity second = home();
            TestSupport.idleUntil("the update offer again", () -> TestSupport.dialog(notes) != null);
            TestSupport.dialog(notes).findViewById(R.id.btn_cancel_dialog).performClick();
            // Cancelling stores the offered version as the server version, which is what
            // suppresses later offers.
            assertEquals("2.0", new SharePreferenceUtil(second).getServerVersion());

            home();
            // The location dialog shows that this launch's startup replies have arrived; the sleep
            // and idle then give the update check time, and no offer may appear.
            TestSupport.idleUntil("the location answer", () -> TestSupport.dialog("您当前的定位城市为北京,是否切换？") != null);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(TestSupport.dialog(notes));

            System.setProperty("standin.latestVersion", "2.1");
            // A version other than the stored one is offered again, even after the earlier one was
            // ignored.
            home();
            TestSupport.idleUntil("the offer of a newer version", () -> TestSupport.dialog(notes) != null);
        } finally {
            // Cleared so that later tests in the same JVM see no update.
            System.clearProperty("standin.latestVersion");
        }
    }
}
