/*
 * Checks that home-grid cells 2 and 3 open FilmMainActivity and ShowMainActivity, whose WebViews
 * load the http pages named by the home data, and that each back button finishes its screen. Also
 * checks that ShowMainActivity loads nothing when its "url" extra holds a javascript: address.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.ui.film.FilmMainActivity;
import com.elvirix.ticket.ui.show.ShowMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The film and show cells of the home tab open the pages the home data names. */
@RunWith(RobolectricTestRunner.class)
public class FilmShowTest {

    /** Taps the grid cell and opens the screen it starts; checks the page it loads and that back closes it. */
    private static void opens(MainActivity main, int cell, Class<? extends Activity> screen, int web, int back, String page) {
        // Tapping a cell starts the screen, and TestSupport.next builds it. The page must be an
        // http address ending in /web/<page>.html; for "movie" that is an address ending in
        // /web/movie.html.
        GridView grid = main.findViewById(R.id.gv_type_home);
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        Activity opened = TestSupport.next(main, screen);
        String url = shadowOf((WebView) opened.findViewById(web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://") && url.endsWith("/web/" + page + ".html"));
        opened.findViewById(back).performClick();
        assertTrue(opened.isFinishing());
    }

    @Test
    public void filmAndShowOpenTheHomeDataPagesAndBackClosesThem() {
        TestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid's targets come from the home data, so the test waits for it before tapping.
        TestSupport.idleUntil("the home data", () -> TestSupport.texts(main).contains("骑楼老街"));
        opens(main, 2, FilmMainActivity.class, R.id.wb_filme_main, R.id.iv_back_filme_main, "movie");
        opens(main, 3, ShowMainActivity.class, R.id.wb_show_main, R.id.iv_back_show_main, "show");
    }

    @Test
    public void theShowPageLoadsNothingButAWebAddress() {
        // No backend is started here, since the screen is built straight from an intent with a
        // javascript: address in "url".
        Intent intent = new Intent().putExtra("url", "javascript:alert(1)");
        ShowMainActivity show = Robolectric.buildActivity(ShowMainActivity.class, intent).setup().get();
        // A null last URL shows the WebView was never asked to load that value.
        assertNull(shadowOf((WebView) show.findViewById(R.id.wb_show_main)).getLastLoadedUrl());
    }
}
