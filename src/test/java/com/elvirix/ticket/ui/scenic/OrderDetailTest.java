package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.ui.air.AirOrderListActivity;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The scenic order detail: status, tickets and people, prices, the pay countdown and the buttons each status allows. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Test
    public void anOrderTappedInTheListShowsItsDetail() {
        TestSupport.backend();
        TestSupport.logIn("13900000021");
        TestSupport.bookTicket("38101", 2);
        // With the 景点门票 extra, this list screen lists scenic orders, and the booked 2 × ¥60
        // appears as 金额：¥120.
        AirOrderListActivity list = Robolectric.buildActivity(AirOrderListActivity.class,
                new Intent().putExtra("specices", "景点门票").putExtra("position", 0)).setup().get();
        TestSupport.idleUntil("the order in the list", () -> TestSupport.texts(list).contains("金额：¥120"));

        list.findViewById(R.id.order_item_ll).performClick();
        OrderDetailActivity detail = TestSupport.next(list, OrderDetailActivity.class);
        TestSupport.idleUntil("the order detail", () -> TestSupport.texts(detail).contains("火山口地质公园 成人票"));

        List<String> shown = TestSupport.texts(detail);
        // Printing the shown texts helps when the assertion below fails.
        System.out.println("Order detail shows: " + shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("下单时间：", "x2", "￥60/张", "￥120", "王小明",
                "13700000001", "火山口地质公园", "取消订单", "立即支付")));
        // The countdown text must hold two-digit minutes and seconds.
        assertTrue(text(detail, R.id.detail_title_info).matches("请在\\d\\d分\\d\\d秒内完成支付，否则系统将取消本次订单！"));
        assertEquals(View.GONE, detail.findViewById(R.id.erweima_btn).getVisibility());
    }

    @Test
    public void aPaidOrderShowsTheRedPacketItsCodeAndTheRefundButton() throws Exception {
        StandInServer backend = TestSupport.backend();
        TestSupport.logIn("13900000022");
        String id = TestSupport.bookTicket("38101", 3);
        Map<String, Object> usable = new HashMap<String, Object>();
        usable.put("type", "1");
        String luckyId = null;
        // Only the first two usable packets are examined. The one worth 20 supplies luckyId, which
        // stays null if neither is.
        for (int i = 0; i < 2; i++) {
            JSONObject packet = TestSupport.send("GET", "me/luckyMoney", usable).getJSONArray("data").getJSONObject(i);
            if (packet.getString("money").equals("20")) luckyId = packet.getString("luckyId");
        }
        assertTrue(TestSupport.send("PUT", "me/orders/" + id + "/bindingLuckyMoney/" + luckyId,
                new HashMap<String, Object>()).optBoolean("success"));
        // The packet is bound before payment, so the detail shows it as part of the paid price.
        backend.markPaid(id);

        OrderDetailActivity detail = detail(id);
        String code = TestSupport.send("GET", "me/orders/" + id, new HashMap<String, Object>()).getJSONObject("data").getString("code");
        List<String> shown = TestSupport.texts(detail);
        // 3 tickets × ¥60 = ¥180, less the ¥20 packet, gives the ¥160 paid.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("待出游", "支付时间：", "x3", "¥180", "¥20", "¥160",
                code, "再次预订", "申请退款")));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.erweima_btn).getVisibility());
        // A paid order has no pay countdown, so its whole row is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_title_info_rl).getVisibility());
    }

    @Test
    public void theCountdownRunsOutAndACancelledOrderCanBeDeleted() throws Exception {
        TestSupport.backend();
        TestSupport.logIn("13900000023");
        String id = TestSupport.bookTicket("38101", 1);
        OrderDetailActivity detail = detail(id);
        // Main-looper time is advanced, so the countdown ticks without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Ten minutes after booking, about 20 minutes remain. The alternation accepts anything
        // from 19:50 to 20:00, allowing for seconds spent before the clock moved.
        assertTrue(text(detail, R.id.detail_title_info), text(detail, R.id.detail_title_info).matches("请在(19分5\\d|20分00)秒内完成支付.*"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        // A further 21 minutes makes the order 31 minutes old, past the end of the countdown.
        assertEquals("订单超时已取消", text(detail, R.id.detail_title_info));

        assertTrue(TestSupport.send("PUT", "me/orders/" + id + "/cancelling", new HashMap<String, Object>()).optBoolean("success"));
        OrderDetailActivity cancelled = detail(id);
        assertTrue(TestSupport.texts(cancelled).containsAll(Arrays.asList("已取消", "下单时间：", "删除订单", "再次预订")));
        assertEquals(View.GONE, cancelled.findViewById(R.id.erweima_btn).getVisibility());
        // For a cancelled order the left button deletes, after asking first.
        cancelled.findViewById(R.id.left_btn).performClick();
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要删除订单吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        // The screen finishing marks the answer to the delete request.
        TestSupport.idleUntil("the delete answer", cancelled::isFinishing);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(cancelled).getResultCode());
        assertEquals("delete", shadowOf(cancelled).getResultIntent().getStringExtra("flag"));
        assertEquals("订单不存在", TestSupport.send("GET", "me/orders/" + id, new HashMap<String, Object>()).getString("message"));
    }

    @Test
    public void cancellingInTimeReturnsToTheListAndAnUnknownOrderShowsTheLoadFailure() {
        TestSupport.backend();
        TestSupport.logIn("13900000024");
        String id = TestSupport.bookTicket("38101", 1);
        OrderDetailActivity detail = detail(id);
        // For an unpaid order the left button cancels, behind the same confirm dialog.
        detail.findViewById(R.id.left_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        TestSupport.idleUntil("the cancel answer", detail::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("cancle", shadowOf(detail).getResultIntent().getStringExtra("flag"));

        OrderDetailActivity unknown = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", "999999")).setup().get();
        TestSupport.idleUntil("the load failure", () -> TestSupport.texts(unknown).contains("加载失败，暂无数据"));
    }

    /** The detail screen of an order, as the order list opens it. */
    static OrderDetailActivity detail(String id) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", id).putExtra("position", 0).putExtra("status", 0)).setup().get();
        // A GONE scroll view, as the load failure leaves it, would keep this waiting, so only
        // loadable orders should go through here.
        TestSupport.idleUntil("the order detail", () -> detail.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Callers must pass the id of a TextView on the screen, or the cast fails.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
