/*
 * Robolectric tests open ScenicDetailActivity with open() for spot 101, or for the unknown spot
 * 999, then wait on the texts TestSupport collects. They check the header, the ticket lists, the
 * introduction tab of the pager, the web content and the screens its rows start. Each test calls
 * TestSupport.backend() first so the detail's requests get answers.
 */
package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Scenic detail, opened as the home tab's banners and lists open it (extra "id"): header, the
 * tickets tab, the introduction tab with weather, reasons, the page, traffic and booking notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenicDetailTest {

    /**
     * The intent carries an explicit component made of the app package and the detail class, plus
     * the spot id under "id"; setup() takes the activity through create, start and resume.
     */
    private static ScenicDetailActivity open(String id) {
        Intent intent = new Intent().putExtra("id", id);
        intent.setClassName("com.elvirix.ticket", ScenicDetailActivity.class.getName());
        return Robolectric.buildActivity(ScenicDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsHeaderTicketsAndIntroduction() {
        TestSupport.backend();
        ScenicDetailActivity detail = open("101");
        // The test waits for the last thing it needs, an introduction reason, before it reads the
        // header and ticket texts.
        TestSupport.idleUntil("the introduction", () -> TestSupport.texts(detail).contains("理由1"));

        List<String> shown = TestSupport.texts(detail);
        System.out.println("Scenic detail shows: " + shown);
        assertTrue(shown.toString(), shown.contains("故宫博物院") && shown.contains("4张"));
        assertTrue(shown.toString(), shown.contains("门票+珍宝馆联票") && shown.contains("￥70") && shown.contains("￥80"));
        // The weather must read as two whole-degree temperatures, each optionally negative, joined
        // by a slash, followed by a space and one word, for example -3°C/8°C 晴.
        assertTrue(((TextView) detail.findViewById(R.id.tv_header_weather)).getText().toString()
                .matches("-?\\d+°C/-?\\d+°C \\S+"));

        // The first kind's header starts folded; clicking it unfolds its single tickets, including
        // the adult and student tickets.
        detail.findViewById(R.id.rlyout_1).performClick();
        TestSupport.idleUntil("the single tickets", () -> TestSupport.texts(detail).contains("学生票"));
        assertTrue(TestSupport.texts(detail).containsAll(Arrays.asList("成人票", "￥60", "需预约")));

        detail.findViewById(R.id.tv_tab1).performClick();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
        shown = TestSupport.texts(detail);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("5A", "08:30-17:00（周一闭馆）",
                "北京市东城区景山前街4号", "宫殿建筑", "陈列历代宫廷珍宝")));
        // The introduction page is loaded with loadDataWithBaseURL, so its HTML is read from the
        // WebView shadow's last such call rather than from the screen's texts.
        String page = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("木质结构古建筑群"));

        // Traffic is checked only as a started intent for the map screen carrying the same spot
        // id; the map activity itself is never built.
        detail.findViewById(R.id.rl_traffic).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(ScenicTrafficMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("101", map.getStringExtra("id"));

        detail.findViewById(R.id.rl_ticket_notice).performClick();
        ScenicTicketBookNoticeActivity notice = TestSupport.next(detail, ScenicTicketBookNoticeActivity.class);
        WebView noticePage = (WebView) notice.findViewById(R.id.webView_html);
        // The notice screen fills its WebView after its own request, which is why the test waits
        // before reading the page.
        TestSupport.idleUntil("the booking notice", () -> shadowOf(noticePage).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(noticePage).getLastLoadDataWithBaseURL().data.contains("景山前街4号"));
    }

    @Test
    public void aKindTheSpotLacksIsHiddenAndEachHeaderFoldsItsList() {
        TestSupport.backend();
        ScenicDetailActivity detail = open("101");
        TestSupport.idleUntil("the tickets", () -> TestSupport.texts(detail).contains("门票+珍宝馆联票"));

        // Spot 101 has no tickets of the second kind, so that header is gone, and the first kind's
        // list starts folded.
        assertEquals(View.GONE, detail.findViewById(R.id.rlyout_2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.lv_1).getVisibility());
        // the pager takes the page's new height each time, so no unfolded row is cut off
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // The pager's layout height is recorded with the third kind unfolded. Folding must shrink
        // the pager, and unfolding must restore exactly the same height.
        int unfolded = pager.getLayoutParams().height;
        detail.findViewById(R.id.rlyout_3).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.lv_2).getVisibility());
        assertTrue(!TestSupport.texts(detail).contains("门票+珍宝馆联票"));
        assertTrue(pager.getLayoutParams().height < unfolded);
        detail.findViewById(R.id.rlyout_3).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lv_2).getVisibility());
        assertEquals(unfolded, pager.getLayoutParams().height);
    }

    @Test
    public void anUnknownSpotShowsTheServersMessageAndItsHeaderOpensNoAlbum() {
        TestSupport.backend();
        ScenicDetailActivity detail = open("999");
        // Spot 999 gets an error message from the server, shown as a toast; the wait ends at the
        // first toast of any text.
        TestSupport.idleUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("景点不存在", ShadowToast.getTextOfLatestToast());
        // After the error, the loading view stays up and the content stays hidden, and the header
        // image starts nothing when clicked.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_content).getVisibility());
        detail.findViewById(R.id.iv_header).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
