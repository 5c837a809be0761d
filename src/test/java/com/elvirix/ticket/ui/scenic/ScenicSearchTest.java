/*
 * Exercises SearchActivity as the scenic home opens it: hot words, suggestions while typing, and
 * the history kept in shared preferences. It also covers the keyword admin888, which leads through
 * ScenicListActivity to a SuperActivity where the base URL is edited. Tests that touch the address
 * read GlobalConfig.BASE_URL and rerun MyApplication.onCreate to act as the next start. They
 * restore the built-in value in finally, so later tests keep their address. The last test saves
 * the address of a local HttpServer and records which paths several screens request from it.
 */
package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.elvirix.ticket.MyApplication;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.LoginActivity;
import com.elvirix.ticket.ui.MainActivity;
import com.elvirix.ticket.ui.SuperActivity;
import com.elvirix.ticket.ui.air.MainAirActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The scenic search and the base-URL setting its special word opens. */
@RunWith(RobolectricTestRunner.class)
public class ScenicSearchTest {

    /** The search as the scenic home's search button opens it, its hot words loaded. */
    private static SearchActivity search() {
        // The search is reached through the real home screen that ScenicHomeTest builds, not by
        // starting SearchActivity directly.
        HomeActivity home = ScenicHomeTest.scenicHome(ScenicHomeTest.homeTab()).get();
        home.findViewById(R.id.activity_home_search).performClick();
        SearchActivity search = TestSupport.next(home, SearchActivity.class);
        // The hot-word container stays empty until its request returns, so any text inside it
        // means the words have loaded.
        TestSupport.idleUntil("the hot words", () -> TestSupport.texts(search.findViewById(R.id.container)).size() > 0);
        return search;
    }

    /**
     * The preferences file and the key share one name; the "" default means an empty result is
     * exactly "nothing kept".
     */
    private static String history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SearchActivity.SEARCH_HISTORY, Context.MODE_PRIVATE)
                .getString(SearchActivity.SEARCH_HISTORY, "");
    }

    /** Types the words and taps 搜索; returns the screen it opened, or null. */
    private static Intent searchFor(SearchActivity search, String words) {
        ((EditText) search.findViewById(R.id.searchContentEditText)).setText(words);
        search.findViewById(R.id.search_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only this tap's
        // start, or null when the tap started nothing.
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void hotWordsThenSuggestionsWhileTypingAndASuggestionOpensItsSpot() {
        SearchActivity search = search();
        // The eight hot words in the order the container lays them out.
        assertEquals(Arrays.asList("故宫博物院", "大熊猫繁育研究基地", "八达岭长城", "秦始皇帝陵博物院", "颐和园", "蜈支洲岛",
                "东方明珠塔", "天涯海角"), TestSupport.texts(search.findViewById(R.id.container)));

        ((EditText) search.findViewById(R.id.searchContentEditText)).setText("长城");
        ListView suggestions = (ListView) search.findViewById(R.id.retrieve_listview);
        // Typing makes the suggestion list visible and hides content_ll, the area with the hot
        // words.
        TestSupport.idleUntil("the suggestions", () -> suggestions.getVisibility() == View.VISIBLE);
        // Row 0 offers a search over all spots for the words; after it, each spot row contributes
        // two texts, its name and then 北京.
        assertEquals(Arrays.asList("长城的所有景点门票", "八达岭长城", "北京", "慕田峪长城", "北京"), TestSupport.texts(suggestions));
        assertEquals(View.GONE, search.findViewById(R.id.content_ll).getVisibility());

        // Position 1 is the first spot row, 八达岭长城, whose id is 104; opening it also writes the
        // spot's name into the history.
        suggestions.performItemClick(suggestions.getChildAt(1), 1, 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("id"));
        assertEquals("八达岭长城", history());
    }

    @Test
    public void searchingOpensTheListAndKeepsAHistoryNewestFirst() {
        SearchActivity search = search();
        // Nothing typed: the tap starts no screen, and the next line checks that nothing was
        // stored either.
        assertNull(searchFor(search, "")); // nothing typed: nothing happens, nothing kept
        assertEquals("", history());

        Intent list = searchFor(search, "海");
        assertEquals(ScenicListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("海", list.getStringExtra("keyword"));
        // Searching 海 again moves it to the front instead of adding it twice, so the stored string
        // is 海,故宫 and not 海,故宫,海.
        searchFor(search, "故宫");
        searchFor(search, "海");
        assertEquals("海,故宫", history());

        // the suggestions' first row searches all spots for the words
        ((EditText) search.findViewById(R.id.searchContentEditText)).setText("长城 ");
        ListView suggestions = (ListView) search.findViewById(R.id.retrieve_listview);
        TestSupport.idleUntil("the suggestions", () -> suggestions.getVisibility() == View.VISIBLE);
        // The trailing space in 长城 is trimmed, so row 0 sends the keyword 长城.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertEquals("长城", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));

        // a hot word opens its spot
        ViewGroup row = (ViewGroup) ((ViewGroup) search.findViewById(R.id.container)).getChildAt(0);
        // The first child of the first hot-word row is 故宫博物院, which opens its spot with id 101.
        row.getChildAt(0).performClick();
        assertEquals("101", shadowOf(search).getNextStartedActivity().getStringExtra("id"));

        // an emptied box shows the history again; clearing it forgets it
        ((EditText) search.findViewById(R.id.searchContentEditText)).setText("");
        // Runs the work posted by the text change, which puts the history back on screen.
        ShadowLooper.idleMainLooper();
        List<String> shown = TestSupport.texts(search.findViewById(R.id.history_ll));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("海", "故宫")));
        // Clearing hides history_ll and stores "", so a later history() reads the same as before
        // any search.
        search.findViewById(R.id.clear_history_ll).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.history_ll).getVisibility());
        assertEquals("", history());
    }

    @Test
    public void theSpecialWordOpensTheServerSettingWhichTheNextStartUses() {
        // The built-in address is kept here so finally can put it back; a test that left BASE_URL
        // changed would point later tests at another server.
        String builtIn = GlobalConfig.BASE_URL;
        try {
            // admin888 still goes through the normal search and opens ScenicListActivity; that
            // intent is used to build the list here.
            Intent listIntent = searchFor(search(), "admin888");
            ScenicListActivity list = org.robolectric.Robolectric.buildActivity(ScenicListActivity.class, listIntent).setup().get();
            // With admin888 as the list's keyword, its search button starts SuperActivity, whose
            // tv_yuming shows the address in use.
            list.findViewById(R.id.search_btn).performClick();
            SuperActivity setting = TestSupport.next(list, SuperActivity.class);
            assertEquals(builtIn, ((TextView) setting.findViewById(R.id.tv_yuming)).getText().toString());

            ((EditText) setting.findViewById(R.id.et_yuming)).setText(" http://localhost:18089/v1.0/ ");
            // Submitting stores the entered address and shows a toast; BASE_URL changes only when
            // onCreate runs again, as the following lines show.
            setting.findViewById(R.id.btn_submit).performClick();
            assertEquals("重启APP生效", ShadowToast.getTextOfLatestToast());
            assertTrue(setting.isFinishing());
            assertEquals(builtIn, GlobalConfig.BASE_URL); // only the next start takes it
            ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
            // The spaces around the entered address are gone once the next start reads it.
            assertEquals("http://localhost:18089/v1.0/", GlobalConfig.BASE_URL);

            // back to the built-in address: the saved one is dropped and the next start keeps its own
            GlobalConfig.setBaseURL(builtIn);
            // BASE_URL was reset on the line above, so the setting screen reopens on the built-in
            // address; btn_renew then drops the saved one, and the next onCreate leaves builtIn in
            // place.
            list.findViewById(R.id.search_btn).performClick();
            setting = TestSupport.next(list, SuperActivity.class);
            setting.findViewById(R.id.btn_renew).performClick();
            ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
            assertEquals(builtIn, GlobalConfig.BASE_URL);
        } finally {
            GlobalConfig.setBaseURL(builtIn);
        }
    }

    @Test
    public void aStartWithASavedAddressSendsTheHomeTabAirHomeListsAndLoginThere() throws IOException {
        TestSupport.backend();
        String builtIn = GlobalConfig.BASE_URL;
        // a second server on another local port, answering every request with a refusal
        List<String> asked = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system choose a free port, which the saved address then reads back
        // through getAddress().
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on the server's own threads while the test polls from the main thread,
        // which is why the list of paths is a CopyOnWriteArrayList.
        other.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            // Every path gets the same answer with success false, so each screen makes its first
            // request and does not go further.
            byte[] answer = "{\"success\":false,\"code\":0,\"message\":\"\"}".getBytes(StandardCharsets.UTF_8);
            // The declared length matches the UTF-8 bytes written; with an exchange of fixed
            // length, writing more or fewer bytes makes the exchange fail.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        other.start();
        try {
            // The saved address uses the port the server actually bound, so the screens' requests
            // can only reach this server.
            new SharePreferenceUtil(RuntimeEnvironment.getApplication())
                    .setBaseURL("http://127.0.0.1:" + other.getAddress().getPort() + "/v1.0/");
            ((MyApplication) RuntimeEnvironment.getApplication()).onCreate(); // the next start
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView grid = main.findViewById(R.id.gv_type_home);
            grid.performItemClick(grid.getChildAt(1), 1, 1); // 机票
            TestSupport.next(main, MainAirActivity.class);
            // A list opened with a keyword requests /v1.0/attractions.
            Robolectric.buildActivity(ScenicListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ScenicListActivity.class).putExtra("keyword", "海")).setup();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.mobilephone_edittext)).setText("13800000001");
            // Asking for a login code requests /v1.0/mobileCode.
            login.findViewById(R.id.get_code).performClick();
            // containsAll ignores order and repeats; the four requests can arrive in any order
            // from different screens.
            TestSupport.idleUntil("every request at the saved address", () -> asked.containsAll(Arrays.asList(
                    "/v1.0/index", "/v1.0/airplane/index", "/v1.0/attractions", "/v1.0/mobileCode")));
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            other.stop(0);
            GlobalConfig.setBaseURL(builtIn);
        }
    }
}
