/*
 * Tests AirOrderListActivity and the way into it from MainActivity's "my" tab through
 * AirOrderSpecies. Orders are created directly against the backend: bookTicket for scenic tickets
 * and bookFlight for a flight. Some are marked paid with StandInServer, so each status tab has
 * known contents. The list is opened with "specices" and "position" extras. Tests then drive its
 * status tabs, title menu, confirmation dialogs and pull-to-refresh, and check the outcome both in
 * the views and over the API through order() and send().
 */
package com.elvirix.ticket.ui.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.ui.LoginActivity;
import com.elvirix.ticket.ui.MainActivity;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order list: from the "my" tab through the order kinds into the scenic and air orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Test
    public void myTabOpensTheScenicOrdersThroughTheOrderKinds() {
        StandInServer backend = TestSupport.backend();
        TestSupport.logIn("13900000011");
        // One unpaid and one paid order give the list one order in 待付款 and one in 待出游.
        TestSupport.bookTicket("38101", 2);
        backend.markPaid(TestSupport.bookTicket("38201", 1));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        // Idling lets the tab switch finish before the order entry inside that tab is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.air_myorder_rl).performClick();
        AirOrderSpecies kinds = TestSupport.next(main, AirOrderSpecies.class);
        TextView scenicCount = (TextView) kinds.findViewById(R.id.attractions_sum);
        // The count arrives after the screen starts; "2" matches the two scenic orders booked
        // above.
        TestSupport.idleUntil("the order counts", () -> scenicCount.getText().toString().equals("2"));
        kinds.findViewById(R.id.air_specices_attractions_rl).performClick();
        AirOrderListActivity list = TestSupport.next(kinds, AirOrderListActivity.class);
        TestSupport.idleUntil("the scenic orders", () -> TestSupport.texts(list).contains("假日海滩"));

        List<String> shown = TestSupport.texts(list);
        System.out.println("Order list shows: " + shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("景点门票", "火山口地质公园", "待付款", "数量：2",
                "金额：¥120", "取消订单", "立即支付", "假日海滩", "待出游", "再次预订", "申请退款")));
    }

    @Test
    public void theStatusTabsFilterTheOrdersAndTheTitleSwitchesToAirOrders() {
        StandInServer backend = TestSupport.backend();
        TestSupport.logIn("13900000012");
        TestSupport.bookTicket("38101", 2);
        backend.markPaid(TestSupport.bookTicket("38201", 1));
        // The flight gives the air tabs one unpaid order to show after the title switch.
        bookFlight();
        AirOrderListActivity list = scenicOrders();
        // Waits read attractions_ticket_frament only, so text elsewhere on the screen cannot
        // satisfy them.
        View tabs = list.findViewById(R.id.attractions_ticket_frament);

        // Each status tab shows only its own orders. The payment tab has the unpaid order, the
        // ticket tab has only the paid one, and the already tab has none, so it shows the empty
        // message.
        tap(list, R.id.attractions_ticket_fragment_payment_rl);
        TestSupport.idleUntil("the orders to pay", () -> TestSupport.texts(tabs).contains("火山口地质公园"));
        assertFalse(TestSupport.texts(tabs).contains("假日海滩"));
        tap(list, R.id.attractions_ticket_fragment_ticket_rl);
        TestSupport.idleUntil("the orders to travel", () -> TestSupport.texts(tabs).contains("假日海滩"));
        assertFalse(TestSupport.texts(tabs).contains("火山口地质公园"));
        tap(list, R.id.attractions_ticket_fragment_already_rl);
        TestSupport.idleUntil("no travelled orders", () -> TestSupport.texts(tabs).contains("您没有此类订单，请先去预订！"));

        // Tapping the title shows dialog_orderlist; choosing air_order_list_ticket_rl switches to
        // the air fragment and sets the title to "机票".
        list.findViewById(R.id.air_order_list_title).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.dialog_orderlist).getVisibility());
        tap(list, R.id.air_order_list_ticket_rl);
        View airTabs = list.findViewById(R.id.air_ticket_frament);
        TestSupport.idleUntil("the air orders", () -> TestSupport.texts(airTabs).contains("海口"));
        List<String> air = TestSupport.texts(airTabs);
        assertTrue(air.toString(), air.containsAll(Arrays.asList("海口", "广州", "待付款", "取消订单", "立即支付")));
        assertEquals("机票", ((TextView) list.findViewById(R.id.air_order_list_title)).getText().toString());
        // The flight is unpaid, so the ticketed tab is empty while the payment tab lists it.
        tap(list, R.id.fragment_air_ticket_ticket_rl);
        TestSupport.idleUntil("no ticketed air orders", () -> TestSupport.texts(airTabs).contains("您没有已出票的机票订单"));
        tap(list, R.id.fragment_air_ticket_payment_rl);
        TestSupport.idleUntil("the air orders to pay", () -> TestSupport.texts(airTabs).contains("立即支付"));
    }

    @Test
    public void scenicOrdersAreCancelledAndDeletedOnlyAfterAskingFirst() throws Exception {
        TestSupport.backend();
        TestSupport.logIn("13900000013");
        String id = TestSupport.bookTicket("38101", 2);
        AirOrderListActivity list = scenicOrders();

        TestSupport.withText(list.getWindow().getDecorView(), "取消订单").performClick();
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要取消订单吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_dialog).performClick();
        // Dismissing with btn_cancel_dialog leaves the order's status at 1. Confirming in the next
        // step moves it to 2 and shows "已取消".
        assertEquals(1, order(id).optInt("status"));

        TestSupport.withText(list.getWindow().getDecorView(), "取消订单").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        TestSupport.idleUntil("the cancelled order", () -> TestSupport.texts(list).contains("已取消"));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(2, order(id).optInt("status"));

        // Deleting also asks first. Afterwards the backend fails the lookup, so order() returns
        // the whole answer and its message reads "订单不存在".
        TestSupport.withText(list.getWindow().getDecorView(), "删除订单").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        TestSupport.idleUntil("the order gone", () -> TestSupport.texts(list).contains("您没有此类订单，请先去预订！"));
        assertEquals("订单不存在", order(id).optString("message"));
    }

    @Test
    public void airOrdersAreCancelledPulledFreshAndDeleted() throws Exception {
        TestSupport.backend();
        TestSupport.logIn("13900000014");
        String id = bookFlight();
        // "机票" with position 1 opens the air orders directly.
        AirOrderListActivity list = Robolectric.buildActivity(AirOrderListActivity.class,
                new Intent().putExtra("specices", "机票").putExtra("position", 1)).setup().get();
        TestSupport.idleUntil("the air order", () -> TestSupport.texts(list).contains("取消订单"));

        TestSupport.withText(list.getWindow().getDecorView(), "取消订单").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        // The wait is on the toast. The list is checked for "已取消" only after the pull below.
        TestSupport.idleUntil("the cancel answer", () -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // An empty parameter map reads the order as the logged-in user.
        assertEquals("已取消", TestSupport.send("GET", "me/airplane/orders/" + id, new HashMap<String, Object>())
                .getJSONObject("data").getString("statusMsg"));

        // The second argument picks the direction: false reloads from the top, as here, while
        // true, used further down, loads the next page.
        TestSupport.pull((PullToRefreshListView) list.findViewById(R.id.air_all_order_list_fragment), false);
        TestSupport.idleUntil("the cancelled order", () -> TestSupport.texts(list).contains("已取消"));
        TestSupport.withText(list.getWindow().getDecorView(), "删除订单").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        TestSupport.idleUntil("the order gone", () -> !TestSupport.texts(list).contains("已取消"));
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingTheScenicListDownShowsAPaymentMadeMeanwhile() {
        StandInServer backend = TestSupport.backend();
        TestSupport.logIn("13900000015");
        String id = TestSupport.bookTicket("38101", 2);
        AirOrderListActivity list = scenicOrders();
        View rows = list.findViewById(R.id.frg_att_plv_list);
        assertTrue(TestSupport.texts(rows).contains("待付款"));

        // The payment happens behind the list's back, so only the pull-down reload can show "待出游".
        backend.markPaid(id);
        TestSupport.pull((PullToRefreshListView) rows, false);
        TestSupport.idleUntil("the paid order", () -> TestSupport.texts(rows).contains("待出游"));
        assertFalse(TestSupport.texts(rows).contains("待付款"));
    }

    @Test
    public void aSecondPageLoadedIsShownOnceAfterComingBack() {
        TestSupport.backend();
        TestSupport.logIn("13900000017");
        // Twelve orders make a first page of ten and a second page of two.
        for (int i = 0; i < 12; i++) TestSupport.bookTicket("38101", 1);
        ActivityController<AirOrderListActivity> list = Robolectric.buildActivity(AirOrderListActivity.class,
                new Intent().putExtra("specices", "景点门票").putExtra("position", 0)).setup();
        PullToRefreshListView rows = list.get().findViewById(R.id.frg_att_plv_list);
        // The count comes from the adapter, because rows that are off screen are not children of
        // the list.
        TestSupport.idleUntil("the first page", () -> count(rows) == 10);
        TestSupport.pull(rows, true);
        TestSupport.idleUntil("the second page", () -> count(rows) == 12);

        // back from an order's detail: the list is loaded again from its first page
        list.pause().stop().restart().resume();
        // pause, stop, restart and resume replay returning from another screen. The list reloads
        // from page one, so it holds 10 rows again rather than keeping the second page.
        TestSupport.idleUntil("the reload", () -> rows.getVisibility() == View.VISIBLE);
        assertEquals(10, count(rows));
    }

    private static int count(PullToRefreshListView rows) {
        // The refreshable list wraps its adapter in a HeaderViewListAdapter. The wrapped adapter
        // counts orders only, and no adapter yet counts as 0.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) rows.getRefreshableView().getAdapter();
        return adapter == null ? 0 : adapter.getWrappedAdapter().getCount();
    }

    @Test
    public void aLoggedOutUserLogsInFirstAndThenSeesTheOrders() {
        TestSupport.backend();
        AirOrderListActivity list = Robolectric.buildActivity(AirOrderListActivity.class).setup().get();
        // Logged out, the list finishes at once and starts LoginActivity flagged
        // "fromairorderlist".
        assertTrue(list.isFinishing());
        LoginActivity login = TestSupport.next(list, LoginActivity.class);
        assertEquals("fromairorderlist", login.getIntent().getStringExtra("flag"));

        // After logging in, the login screen starts the list again, which shows the empty air
        // orders under the "机票" title.
        TestSupport.login(login, "13900000016");
        AirOrderListActivity after = TestSupport.next(login, AirOrderListActivity.class);
        TestSupport.idleUntil("the empty air orders", () -> TestSupport.texts(after).contains("您还没有机票订单"));
        assertTrue(TestSupport.texts(after).contains("机票"));
    }

    /** Taps a tab; the page it shows starts loading. */
    private static void tap(AirOrderListActivity list, int id) {
        list.findViewById(id).performClick();
        // Idling runs the tab switch's pending work, so the caller's wait sees the new page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scenic orders, opened as the order kinds screen opens them. */
    private static AirOrderListActivity scenicOrders() {
        AirOrderListActivity list = Robolectric.buildActivity(AirOrderListActivity.class,
                new Intent().putExtra("specices", "景点门票").putExtra("position", 0)).setup().get();
        // Either amount means the scenic rows have arrived; which one appears depends on the
        // orders the test booked.
        TestSupport.idleUntil("the scenic orders", () -> TestSupport.texts(list).contains("金额：¥120")
                || TestSupport.texts(list).contains("金额：¥48"));
        return list;
    }

    /** The stand-in's detail of a scenic order (its "data", or the whole failed answer). */
    private static JSONObject order(String id) {
        JSONObject answer = TestSupport.send("GET", "me/orders/" + id, new HashMap<String, Object>());
        // On failure, the whole answer is returned so callers can read its "message", for example
        // after a delete.
        return answer.optBoolean("success") ? answer.optJSONObject("data") : answer;
    }

    /** Books the first flight from Haikou to Guangzhou tomorrow as the air order form does; returns the order id. */
    private static String bookFlight() {
        Map<String, Object> search = new HashMap<String, Object>();
        search.put("fromCityName", "海口");
        search.put("toCityName", "广州");
        // Epoch seconds one day ahead (24 * 3600 = 86400), in text.
        search.put("fromTime", String.valueOf(System.currentTimeMillis() / 1000 + 24 * 3600));
        // The first flight's first cabin supplies the uniqueTicket that the order is booked on.
        JSONObject flight = TestSupport.send("GET", "airplane/flights", search).optJSONObject("data")
                .optJSONArray("list").optJSONObject(0);
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("uniqueTicket", flight.optJSONArray("space").optJSONObject(0).optString("uniqueTicket"));
        order.put("contactMobile", "13700000001");
        order.put("isInsurance", "1");
        order.put("isNeedVoucher", "0");
        // The order endpoint receives the passenger array as Base64 of its UTF-8 bytes.
        order.put("passengers", Base64.getEncoder().encodeToString(
                "[{\"name\":\"王小明\",\"idCard\":\"110101199001011237\"}]".getBytes(StandardCharsets.UTF_8)));
        JSONObject answer = TestSupport.send("POST", "airplane/order", order);
        // A failed booking stops the test here, with the answer in the message, rather than later
        // on an empty order id.
        assertTrue(answer.toString(), answer.optBoolean("success"));
        return answer.optJSONObject("data").optString("orderId");
    }
}
