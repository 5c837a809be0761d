/*
 * Robolectric tests of what tapping the home screen's banner does. In the first test the banner
 * carries a URL: the topic activity should show the banner's title, load that URL in its web view,
 * and finish when its back button is pressed. In the second, Beijing is preset as the scenic city;
 * its banner should instead start the spot detail activity with spot id 101.
 */
package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The topic page a banner carrying a URL opens. */
@RunWith(RobolectricTestRunner.class)
public class TopicPageTest {

    /** Taps the banner page on show (the first one after loading). */
    private static void tapBanner(HomeActivity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // performClick runs the page's click listener directly, with no touch events, so the tap
        // works without any drawing or layout.
        pager.getChildAt(0).performClick();
    }

    @Test
    public void aTopicBannerOpensItsPageUnderItsTitle() {
        HomeActivity home = ScenicHomeTest.scenicHome(ScenicHomeTest.homeTab()).get();
        tapBanner(home);
        ZhuanTiActivity topic = TestSupport.next(home, ZhuanTiActivity.class);

        assertEquals("海岛度假季", ((TextView) topic.findViewById(R.id.title_str)).getText().toString());
        WebView web = (WebView) topic.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:18089/web/topic-island.html", shadowOf(web).getLastLoadedUrl());
        topic.findViewById(R.id.back_btn).performClick();
        // isFinishing turns true only once the back button's listener has called finish() on the
        // activity.
        assertTrue(topic.isFinishing());
    }

    @Test
    public void aBannerOfASpotOpensTheSpotInsteadOfAPage() {
        TestSupport.backend();
        // The city goes in with commit(), before the activity is built, so it is already stored
        // when setup() drives the home screen through its lifecycle.
        RuntimeEnvironment.getApplication().getSharedPreferences("coolshowticket_sharedpreferences", Context.MODE_PRIVATE)
                .edit().putString("scenicCity", "北京").putString("scenicCityId", "1").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // The pager has no adapter until the banner list is set, and tapping before that would
        // find no child page.
        TestSupport.idleUntil("Beijing's banner", () -> ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter() != null);

        tapBanner(home);
        // Only the recorded intent is checked, by its component and "id" extra; the spot activity
        // itself is never built.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ScenicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("id"));
    }
}
