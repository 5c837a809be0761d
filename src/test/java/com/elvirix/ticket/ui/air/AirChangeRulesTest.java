/*
 * Tests the fare rules page and the change action on a ticketed air order. The first test fetches
 * a flight and its order quote through TestSupport.call, rebuilds the extras the booking form
 * sends, and checks the HTML the page loads into its WebView. The second test books and pays an
 * order and reads the fare from the refund application. It then checks the fee amounts derived
 * from that fare, and that 改签 offers only a phone call through a dialog.
 */
package com.elvirix.ticket.ui.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.bean.air.AirInitOrderInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Change rules: the fare's refund and change rules page (opened from the air booking form), and
 * the 改签 of a ticketed order, which hands the change over to a phone call.
 */
@RunWith(RobolectricTestRunner.class)
public class AirChangeRulesTest {

    @Test
    public void theRulesPageShowsTheFaresRefundAndChangeFees() throws IOException {
        TestSupport.backend();
        String token = TestSupport.logIn("13900001721");
        // One day after now in epoch seconds; flights are searched for that day.
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        // The first space of the first flight found supplies the uniqueTicket that the order init
        // call needs.
        String unique = TestSupport.call("GET", "airplane/flights?fromTime=" + tomorrow + "&fromCityName=" + URLEncoder.encode("上海", "UTF-8")
                + "&toCityName=" + URLEncoder.encode("北京", "UTF-8"), token, null).getAsJsonObject("data").getAsJsonArray("list").get(0)
                .getAsJsonObject().getAsJsonArray("space").get(0).getAsJsonObject().get("uniqueTicket").getAsString();
        JsonObject quote = TestSupport.call("GET", "airplane/order/init?uniqueTicket=" + unique, token, null).getAsJsonObject("data");
        AirInitOrderInfo info = new Gson().fromJson(quote, AirInitOrderInfo.class);
        // as the booking form sends it: the quote, departure in epoch seconds, the insured fare
        String departure = String.valueOf(LocalDateTime.parse(quote.get("depDate").getAsString() + "T" + info.getDepTime())
                .atZone(ZoneId.systemDefault()).toEpochSecond());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirEndorseBackActivity.class);
        intent.putExtra("airInitOrderInfo", info);
        intent.putExtra("myTime", departure);
        intent.putExtra("price", info.getPrice());

        AirEndorseBackActivity rules = Robolectric.buildActivity(AirEndorseBackActivity.class, intent).setup().get();
        WebView page = (WebView) rules.findViewById(R.id.endorse_webView_html);
        // The rules arrive through loadDataWithBaseURL; the shadow records the last such call, so
        // the test waits until one exists.
        TestSupport.idleUntil("the rules", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        System.out.println("Change rules: " + html);
        assertTrue(html, html.contains("起飞前2小时以前退票，收取票面价20%的手续费；2小时以内及起飞后，收取50%"));
        assertTrue(html, html.contains("起飞前2小时以前改期，收取票面价10%的改期费"));
        // Seat name and price come from the quote, which ties the page's text to the fare passed
        // in.
        assertTrue(html, html.contains("当前舱位：" + info.getSeatName() + "，票面价￥" + info.getPrice() + "，机建￥50"));

        rules.findViewById(R.id.endorse_back_btn).performClick();
        assertTrue(rules.isFinishing());
    }

    @Test
    public void aTicketedOrdersChangeIsAPhoneCallToTheServiceLineAndItsFoldedRulesGiveTheFees() throws IOException {
        StandInServer backend = TestSupport.backend();
        String token = TestSupport.logIn("13900001722");
        String orderId = TestSupport.airOrder(token, null, "张三");
        backend.markPaid(orderId);
        // parPrice of the first passenger on the refund application is the fare every fee is taken
        // from.
        int fare = TestSupport.call("GET", "me/airplane/orders/" + orderId + "/refundApplication", token, null).getAsJsonObject("data")
                .getAsJsonArray("passenger").get(0).getAsJsonObject().get("parPrice").getAsInt();
        // Reuses the order detail opener from AirOrderDetailTest.
        AirOrderDetailActivity detail = AirOrderDetailTest.open(orderId);

        detail.findViewById(R.id.endorse_rl).performClick();
        // Unfolding the rules shows per-person fees as rounded shares of the fare: 20% and 50% on
        // either side of the two-hour mark, then 10% and 30%; a fare of 1250 would give ￥250,
        // ￥625, ￥125 and ￥375.
        assertTrue(TestSupport.texts(detail).toString(), TestSupport.texts(detail).containsAll(Arrays.asList(
                "起飞前2小时前", "￥" + Math.round(fare * 0.2) + "/人", "起飞前2小时后", "￥" + Math.round(fare * 0.5) + "/人",
                "￥" + Math.round(fare * 0.1) + "/人", "￥" + Math.round(fare * 0.3) + "/人")));

        detail.findViewById(R.id.upgrade_tv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(ask.getWindow().getDecorView()).contains("如需改签请致电400-000-0000/0001!"));
        // Cancel closes the dialog and starts no activity.
        TestSupport.withText(ask.getWindow().getDecorView(), "取消").performClick();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(detail).peekNextStartedActivity());

        detail.findViewById(R.id.upgrade_tv).performClick();
        TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "致电客服").performClick();
        // The call option starts ACTION_CALL with a tel: URI holding the digits of the first
        // number shown, without its dashes.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
