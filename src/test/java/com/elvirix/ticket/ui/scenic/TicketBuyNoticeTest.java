/*
 * Opens TicketBuyNoticeActivity in two ways. The first is from the union-ticket row of spot 101's
 * detail. The second starts it directly with only a ticket id, which leaves the booking bar
 * hidden. notice() reads the notice HTML from the WebView's last loadDataWithBaseURL. logIn()
 * performs the code login over HTTP against the server from TestSupport.backend() and stores the
 * token, which is what sends the second booking tap to the order form instead of to login.
 */
package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.LoginActivity;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A ticket's purchase notice, opened from the ticket list of a scenic detail: the notice, the
 * price, and "立即预订" leading a logged-out user to login and a logged-in one to the order form.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketBuyNoticeTest {

    private static TicketBuyNoticeActivity fromDetail() {
        Intent intent = new Intent().putExtra("id", "101");
        intent.setClassName("com.elvirix.ticket", ScenicDetailActivity.class.getName());
        ScenicDetailActivity detail = Robolectric.buildActivity(ScenicDetailActivity.class, intent).setup().get();
        // The union ticket's name appearing means the detail's ticket lists have loaded.
        TestSupport.idleUntil("the tickets", () -> TestSupport.texts(detail).contains("门票+珍宝馆联票"));
        ListView union = (ListView) detail.findViewById(R.id.lv_2);
        // Row 0 of lv_2 is the union ticket whose notice link opens the screen under test; its
        // ticket id is 10103.
        union.getChildAt(0).findViewById(R.id.tv_buy_notice).performClick();
        return TestSupport.next(detail, TicketBuyNoticeActivity.class);
    }

    private static String notice(TicketBuyNoticeActivity activity) {
        WebView page = (WebView) activity.findViewById(R.id.webView_html);
        // The shadow's last loadDataWithBaseURL stays null until the notice is loaded, so this
        // poll waits for the page.
        TestSupport.idleUntil("the notice", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    /** Logs the phone in by a code on the stand-in, as the login screen does, and keeps the token. */
    private static void logIn(StandInServer server, String phone) throws Exception {
        // Requesting the code first makes the server issue one; calling lastCode before this
        // request would have no code to return.
        new URL(GlobalConfig.BASE_URL + "mobileCode?type=2&mobile=" + phone).openStream().close();
        HttpURLConnection post = (HttpURLConnection) new URL(GlobalConfig.BASE_URL + "user/login?mobile=" + phone
                + "&mobileCode=" + server.lastCode(phone)).openConnection();
        // Login is sent as a POST, with its parameters in the query string.
        post.setRequestMethod("POST");
        try (InputStream in = post.getInputStream(); Scanner answer = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole response body a single token; the token is read
            // from data.token.
            String token = new JSONObject(answer.useDelimiter("\\A").next()).getJSONObject("data").getString("token");
            new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setToken(token);
        }
    }

    @Test
    public void noticeShowsAndBookingAsksLoginFirst() throws Exception {
        StandInServer server = TestSupport.backend();
        TicketBuyNoticeActivity notice = fromDetail();
        String page = notice(notice);
        assertTrue(page, page.contains("故宫博物院 门票+珍宝馆联票") && page.contains("身份证"));
        // 70 is the price shown on the booking bar.
        assertTrue(TestSupport.texts(notice).contains("70"));

        notice.findViewById(R.id.tv_book).performClick();
        Intent login = shadowOf(notice).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag fromdetail and the ticket id go to login, so that booking can continue after
        // the user logs in.
        assertEquals("fromdetail", login.getStringExtra("flag"));
        assertEquals("10103", login.getStringExtra("ticketid"));

        // With the token stored, the same tap opens OrderEditActivity for ticket 10103 and
        // finishes the notice.
        logIn(server, "13800000009");
        notice.findViewById(R.id.tv_book).performClick();
        Intent form = shadowOf(notice).getNextStartedActivity();
        assertEquals(OrderEditActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("10103", form.getStringExtra("id"));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void fromTheOrderFormWithoutAPriceTheBookingBarIsHidden() {
        TestSupport.backend();
        // The intent carries only the id 10101, an adult ticket, and no price, which is why the
        // booking bar below is GONE.
        Intent intent = new Intent().putExtra("id", "10101");
        intent.setClassName("com.elvirix.ticket", TicketBuyNoticeActivity.class.getName());
        TicketBuyNoticeActivity notice = Robolectric.buildActivity(TicketBuyNoticeActivity.class, intent).setup().get();
        assertTrue(notice(notice).contains("故宫博物院 成人票"));
        assertEquals(View.GONE, notice.findViewById(R.id.lr_bottom).getVisibility());
    }
}
