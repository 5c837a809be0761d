/*
 * Tests the air order detail against orders made for a freshly logged-in user through TestSupport,
 * moving each order on the backend to paid or cancelled. open builds the detail the way the order
 * list does, with only the orderId extra, and waits for its scroll view to appear. shown tells
 * whether a section is actually on screen. The tests cover an unpaid order with two passengers
 * that is later ticketed, a ticketed order with a mailed receipt, the two-step cancel and its
 * effect on the order list, and the pay countdown driven by the main looper's clock.
 */
package com.elvirix.ticket.ui.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import backend.StandInServer;
import com.elvirix.ticket.MyApplication;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * An air order's detail, opened from the order list: flight, passengers, price, status and the
 * buttons of that status, the pay countdown, the travel receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class AirOrderDetailTest {

    /** The detail as the order list opens it, once the stand-in's answer is on screen. */
    static AirOrderDetailActivity open(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        AirOrderDetailActivity detail = Robolectric.buildActivity(AirOrderDetailActivity.class, intent).setup().get();
        // The callers read the page right after open returns, so the wait ends only once the
        // scroll view is visible.
        TestSupport.idleUntil("the order's detail", () -> detail.findViewById(R.id.air_order_detail_scrollview).getVisibility() == View.VISIBLE);
        return detail;
    }

    static boolean shown(AirOrderDetailActivity detail, int id) {
        // isShown is true only when the view and all its ancestors are visible, so a section
        // hidden through a parent also counts as hidden.
        return detail.findViewById(id).isShown();
    }

    @Test
    public void anUnpaidOrderShowsFlightPassengersPriceAndPayButtonsAndOnceTicketedItsTicketsAndChangeAndRefund() throws IOException {
        StandInServer backend = TestSupport.backend();
        // Each test logs in with its own number, so its orders stay apart from the other tests'
        // orders.
        String token = TestSupport.logIn("13900001701");
        // With no address nothing is mailed, and the two names become the order's passengers.
        String orderId = TestSupport.airOrder(token, null, "张三", "李四");
        // The order as the backend holds it, used to compare flight number, seat, order number and
        // total with the screen.
        JsonObject held = TestSupport.call("GET", "me/airplane/orders/" + orderId, token, null).getAsJsonObject("data");

        AirOrderDetailActivity detail = open(orderId);
        List<String> texts = TestSupport.texts(detail);
        System.out.println("Unpaid air order: " + texts);
        // The total is shown as the full-width ￥ followed by the backend's orderTotlePrice.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("上海", "北京", held.get("flightNo").getAsString(),
                held.get("seatName").getAsString(), "张三", "李四", "待付款", "13800001234", held.get("orderNo").getAsString(),
                "￥" + held.get("orderTotlePrice").getAsString(), "待支付，剩余支付时间", "取消订单", "立即支付")));
        assertFalse(shown(detail, R.id.detail_title_status_rl));
        assertFalse(shown(detail, R.id.upgrade_ll));
        // The price row expands into its breakdown, where the insurance is ￥30 per head and x2 for
        // the two passengers.
        detail.findViewById(R.id.amount_of_detail_rl).performClick();
        assertTrue(TestSupport.texts(detail).containsAll(Arrays.asList("航空意外险", "￥30", "x2")));
        detail.findViewById(R.id.air_details_payment_tv).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(AirOrderpaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderId, pay.getStringExtra("orderId"));

        // The order is marked paid on the backend and a new detail is opened to read the new
        // state.
        backend.markPaid(orderId);
        AirOrderDetailActivity ticketed = open(orderId);
        texts = TestSupport.texts(ticketed);
        System.out.println("Ticketed air order: " + texts);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("出票成功", "改签", "退票", "补寄行程单")));
        // One ticket number per passenger, so exactly two texts start with 999-.
        assertTrue(texts.toString(), texts.stream().filter(t -> t.startsWith("999-")).count() == 2);
        assertFalse(shown(ticketed, R.id.paymenting_ll));
        // With no address given, the receipt section stays hidden.
        assertFalse(shown(ticketed, R.id.ll_evdience_air_order_detail));
        ticketed.findViewById(R.id.buji_tv).performClick();
        Intent receipt = shadowOf(ticketed).getNextStartedActivity();
        assertEquals(AddTravelOrderActivity.class.getName(), receipt.getComponent().getClassName());
        // The receipt page is keyed by the order number, while the payment page took the orderId.
        assertEquals(held.get("orderNo").getAsString(), receipt.getStringExtra("orderno"));
    }

    @Test
    public void aReceiptMailedWithTheOrderShowsWhereItGoesAndCostsThePostage() throws IOException {
        StandInServer backend = TestSupport.backend();
        String token = TestSupport.logIn("13900001702");
        // The new address's id is read from the answer and tied to the order.
        int address = TestSupport.call("POST", "me/addresses", token, "{\"name\":\"王五\",\"tel\":\"13800005678\",\"province\":\"上海市\","
                + "\"city\":\"上海市\",\"area\":\"浦东新区\",\"address\":\"世纪大道100号\"}").getAsJsonObject("data").get("addressId").getAsInt();
        String orderId = TestSupport.airOrder(token, address, "张三");
        backend.markPaid(orderId);

        AirOrderDetailActivity detail = open(orderId);
        detail.findViewById(R.id.amount_of_detail_rl).performClick();
        List<String> texts = TestSupport.texts(detail);
        System.out.println("Ticketed air order with a receipt: " + texts);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("报销凭证", "行程单", "速达快递", "王五", "13800005678",
                "上海市上海市浦东新区世纪大道100号", "行程单邮寄费", "￥20")));
        // The order number shown is exactly twelve digits.
        assertTrue(texts.toString(), ((TextView) detail.findViewById(R.id.tv_order_no_air_order_detail)).getText().toString().matches("\\d{12}"));
        // Since the receipt is already mailed with the order, the send-later link is hidden.
        assertFalse(shown(detail, R.id.buji_tv));
    }

    @Test
    public void cancellingAsksFirstThenTheStandInHoldsItCancelledAndTheDetailOffersToBookAgain() throws IOException {
        TestSupport.backend();
        String token = TestSupport.logIn("13900001703");
        String orderId = TestSupport.airOrder(token, null, "张三");
        AirOrderDetailActivity detail = open(orderId);

        detail.findViewById(R.id.air_cancel_tv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(ask.getWindow().getDecorView()).contains("确定要取消订单吗？"));
        // 取消 in the dialog only closes it, and the backend still holds the order as unpaid.
        TestSupport.withText(ask.getWindow().getDecorView(), "取消").performClick();
        assertFalse(ask.isShowing());
        assertEquals("待付款", TestSupport.call("GET", "me/airplane/orders/" + orderId, token, null).getAsJsonObject("data").get("statusMsg").getAsString());

        detail.findViewById(R.id.air_cancel_tv).performClick();
        // 确定 confirms, after which the detail starts the air order list.
        TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TestSupport.idleUntil("the order list", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent list = shadowOf(detail).getNextStartedActivity();
        assertEquals(AirOrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("机票", list.getStringExtra("specices"));
        // The cancel leaves MyApplication.airChangeFlag at 4, and building the list clears it to
        // 0.
        assertEquals(4, MyApplication.airChangeFlag);
        ActivityController<AirOrderListActivity> orders = Robolectric.buildActivity(AirOrderListActivity.class, list).setup();
        assertEquals("the list shows the air orders once", 0, MyApplication.airChangeFlag);
        // The list is rebuilt after the flag has been cleared and must still show 已取消.
        orders.recreate(); // a configuration change builds the list anew
        TestSupport.idleUntil("the cancelled order", () -> TestSupport.texts(orders.get()).contains("已取消"));
        assertEquals("已取消", TestSupport.call("GET", "me/airplane/orders/" + orderId, token, null).getAsJsonObject("data").get("statusMsg").getAsString());

        AirOrderDetailActivity cancelled = open(orderId);
        assertTrue(TestSupport.texts(cancelled).containsAll(Arrays.asList("已取消", "再次预订")));
        assertFalse(shown(cancelled, R.id.paymenting_ll));
        // Book again leads to the air home with type 0.
        cancelled.findViewById(R.id.reservation_tv).performClick();
        Intent again = shadowOf(cancelled).getNextStartedActivity();
        assertEquals(MainAirActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(0, again.getIntExtra("type", -1));
    }

    /** "mm分ss秒" in seconds. */
    private static int seconds(AirOrderDetailActivity detail) {
        String t = ((TextView) detail.findViewById(R.id.detail_time_info)).getText().toString();
        assertTrue(t, t.matches("\\d\\d分\\d\\d秒"));
        // Minutes are the first two characters and seconds the two after 分, so "29分45秒" gives
        // 29*60+45 = 1785.
        return Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(3, 5));
    }

    @Test
    public void thePayCountdownTicksAndWhenItRunsOutTheTimeoutDialogShows() throws IOException {
        TestSupport.backend();
        String orderId = TestSupport.airOrder(TestSupport.logIn("13900001704"), null, "张三");
        AirOrderDetailActivity detail = open(orderId);
        int left = seconds(detail);
        // A new order has between 25 and 30 minutes to pay, that is 1500 < left <= 1800 seconds.
        assertTrue(String.valueOf(left), left > 25 * 60 && left <= 30 * 60);

        // Moving the main looper's clock on by 61 seconds runs the countdown's ticks, and the time
        // shown must drop by exactly 61.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(left - 61, seconds(detail));

        // Thirty more minutes exceeds any time left, so the countdown runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("订单超时已取消", ((TextView) detail.findViewById(R.id.detail_time_info)).getText().toString());
        // Once the order times out, the title info section is hidden.
        assertFalse(shown(detail, R.id.detail_title_info_rl));
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertTrue(timeout.isShowing());
        assertTrue(TestSupport.texts(timeout.getWindow().getDecorView()).contains("支付已超时，订单将被取消"));
    }
}
