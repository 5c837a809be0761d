/*
 * Creates a two-ticket order for a logged-in user through TestSupport.request, then opens
 * TicketOrderConfirmActivity on it. It checks the totals, how choosing and clearing a red packet
 * changes the payable price, and the Alipay, WeChat and bank-card paths. PayTask.answerPaid is
 * static state shared across tests: a test sets it and unpaidAgain resets it after each one.
 * server.markPaid, called before the result screen is taken, is what lets PayResultActivity show
 * success.
 */
package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import backend.StandInServer;
import com.alipay.sdk.app.PayTask;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.ui.RedPacketsPayActivity;
import com.elvirix.ticket.ui.air.AirGuangDaPayActivity;
import com.elvirix.ticket.ui.air.AirOrderListActivity;
import com.elvirix.ticket.wxapi.WXPayEntryActivity;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Base64;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Confirm and pay, opened as the order form opens it after the order was created: the summary,
 * a red packet lowering the price, and the three ways to pay. The payment stand-ins answer
 * unpaid; a paid answer and the order set paid are the tests' own calls.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketOrderConfirmTest {

    /**
     * answerPaid is static, so a test that set it true would otherwise make later tests' Alipay
     * calls answer paid.
     */
    @After
    public void unpaidAgain() {
        PayTask.answerPaid(false);
    }

    /** 火山口地质公园 成人票 (60 yuan, no ID card), two for tomorrow, ordered on the stand-in; its id. */
    private static String order() {
        // The booked time is tomorrow at 23:59 in the local zone, sent in epoch seconds.
        long tomorrow = LocalDate.now().plusDays(1).atTime(23, 59).atZone(ZoneId.systemDefault()).toEpochSecond();
        // The contact list is sent as a Base64 string of its UTF-8 JSON, not as a nested JSON
        // value.
        String contacts = Base64.getEncoder().encodeToString(
                "[{\"contactId\":\"1\",\"contactName\":\"张三\",\"contactMobile\":\"13800000002\",\"contactCardType\":\"1\",\"isFirstContact\":\"true\"}]"
                        .getBytes(StandardCharsets.UTF_8));
        // Two tickets at 60 yuan each make the 120 yuan order checked below; optString returns ""
        // when the answer has no orderId.
        return TestSupport.request("POST", "attraction/order", "{\"orderType\":\"1\",\"ticketId\":\"38101\",\"bookedTime\":" + tomorrow
                + ",\"bookedNumber\":\"2\",\"bookedUnitPrice\":\"60\",\"contacts\":\"" + contacts + "\"}")
                .optJSONObject("data").optString("orderId");
    }

    /** The confirm screen as the order form opens it; the order list and detail send the id only. */
    private static TicketOrderConfirmActivity confirm(String orderId) {
        return confirm(new Intent().putExtra("id", orderId).putExtra("isOnlyOneContact", "no"));
    }

    private static TicketOrderConfirmActivity confirm(Intent extras) {
        // putExtras copies the given extras onto an intent that names the confirm activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketOrderConfirmActivity.class).putExtras(extras);
        TicketOrderConfirmActivity confirm = Robolectric.buildActivity(TicketOrderConfirmActivity.class, intent).setup().get();
        // tv_sum0 stays empty until the order arrives, so any text there means it has loaded.
        TestSupport.idleUntil("the order from the stand-in", () -> text(confirm, R.id.tv_sum0).length() > 0);
        return confirm;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the red packets usable for the order, once they are listed. */
    private static RedPacketsPayActivity redPackets(TicketOrderConfirmActivity confirm) {
        confirm.findViewById(R.id.redpackets_rl).performClick();
        RedPacketsPayActivity packets = TestSupport.next(confirm, RedPacketsPayActivity.class);
        // 景区门票红包 appearing means the list of red packets has loaded, including those that cannot
        // be used.
        TestSupport.idleUntil("the red packets", () -> TestSupport.texts(packets).contains("景区门票红包"));
        return packets;
    }

    private static void tap(RedPacketsPayActivity packets, String name) {
        ListView list = (ListView) packets.findViewById(R.id.redpacketslist);
        View row = TestSupport.row(packets, name);
        // getPositionForView gives the row's adapter position, so the click reaches the entry with
        // that name wherever it sits.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Confirms the choice; back on the confirm screen once it shows the new price. */
    private static void use(RedPacketsPayActivity packets, TicketOrderConfirmActivity confirm, String price) {
        packets.findViewById(R.id.ok_btn).performClick();
        // Once the choice is bound, the red-packet screen finishes; only then is it safe to go
        // back.
        TestSupport.idleUntil("the red packet bound", packets::isFinishing);
        TestSupport.back(packets, confirm);
        TestSupport.idleUntil("the new price", () -> text(confirm, R.id.tv_sum2).equals(price));
    }

    @Test
    public void confirmShowsTheOrderTakesARedPacketAndPaysWithAlipay() {
        StandInServer server = TestSupport.backend();
        TestSupport.logIn("13800000001");
        String orderId = order();
        TicketOrderConfirmActivity confirm = confirm(orderId);
        assertEquals("火山口地质公园 成人票", text(confirm, R.id.tv_name));
        // 2 × 60 gives ￥120; with no red packet chosen, tv_sum2 (the amount to pay) equals
        // tv_sum0.
        assertEquals("￥120", text(confirm, R.id.tv_sum0));
        assertEquals("￥120", text(confirm, R.id.tv_sum2));
        assertEquals("暂不使用红包", text(confirm, R.id.redpackets));
        // The countdown is shown as minutes 分 and seconds 秒, two digits each.
        assertTrue(text(confirm, R.id.tv_time), text(confirm, R.id.tv_time).matches("\\d\\d分\\d\\d秒"));

        RedPacketsPayActivity packets = redPackets(confirm);
        // The red-packet screen shows amounts with one decimal place (120.0), while the confirm
        // screen shows whole numbers (￥110).
        assertEquals("￥120.0", text(packets, R.id.order_money));
        tap(packets, "新人专享红包");
        assertEquals("—￥10.0", text(packets, R.id.redpackets_money));
        // 120.0 minus the 10.0 packet leaves 110.0 to pay; tv_sum0 keeps the full 120 and
        // redpackets shows -10.
        assertEquals("￥110.0", text(packets, R.id.pay_money));
        use(packets, confirm, "￥110");
        assertEquals("-10", text(confirm, R.id.redpackets));
        assertEquals("￥120", text(confirm, R.id.tv_sum0));

        PayTask.answerPaid(true);
        // No payment method has been chosen, so the submit goes through Alipay.
        confirm.findViewById(R.id.ll_submit).performClick();
        // peekNextStartedActivity leaves the intent in place, so TestSupport.next can take it
        // afterwards.
        TestSupport.idleUntil("Alipay's answer", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The order is marked paid before the result screen is taken, so the result can show 支付成功.
        server.markPaid(orderId);
        PayResultActivity result = TestSupport.next(confirm, PayResultActivity.class);
        assertTrue(TestSupport.texts(result).containsAll(Arrays.asList("支付成功", "火山口地质公园 成人票")));
        assertFalse(TestSupport.texts(result).contains("支付失败"));
    }

    @Test
    public void cancelledAndFailedPaymentsLeaveTheOrderUnpaid() throws InterruptedException {
        TestSupport.backend();
        TestSupport.logIn("13800000001");
        String orderId = order();
        // opened from the order list's pay button
        TicketOrderConfirmActivity confirm = confirm(new Intent().putExtra("id", orderId));
        // Expanding the order detail shows the contact and the 取票人 label.
        confirm.findViewById(R.id.llayout_order_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.texts(confirm).containsAll(Arrays.asList("张三", "13800000002", "取票人")));
        View submit = confirm.findViewById(R.id.ll_submit);
        // Alipay: cancelled by the user, the screen stays
        submit.performClick();
        // Submit becomes clickable again once the Alipay parameters have returned.
        TestSupport.idleUntil("the Alipay parameters", submit::isClickable);
        // The pause gives the Alipay call, which answers unpaid, time to report back before the
        // main looper is drained.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled Alipay payment starts no screen, so the confirm screen stays.
        assertNull(shadowOf(confirm).peekNextStartedActivity());
        // WeChat: its answer (cancelled) comes to WXPayEntryActivity, which closes at once
        confirm.findViewById(R.id.rl_weixin).performClick();
        // rl_weixin selects WeChat, so this submit goes through WeChat rather than Alipay.
        submit.performClick();
        TestSupport.idleUntil("WeChat's answer", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertTrue(TestSupport.next(confirm, WXPayEntryActivity.class).isFinishing());
        // the bank card: the app's server signs the payment and the bank's page (a stand-in) opens
        // for this order's number and amount; nothing is paid there
        confirm.findViewById(R.id.rl_guangda_scenic_order_pay).performClick();
        // With the bank card selected, submit fetches the signed payment and opens
        // AirGuangDaPayActivity.
        submit.performClick();
        TestSupport.idleUntil("the bank's page", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        AirGuangDaPayActivity bank = TestSupport.next(confirm, AirGuangDaPayActivity.class);
        // The bank's HTML is read from the WebView's last loadDataWithBaseURL.
        String page = shadowOf((WebView) bank.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        // detailForPay supplies the order number that the bank page must show; the next lines
        // check it and the order's status.
        JSONObject detail = TestSupport.request("GET", "me/attraction/order/" + orderId + "/detailForPay", null).optJSONObject("data");
        // The bank page shows the amount with two decimal places: 120.00 for two tickets at 60
        // yuan.
        assertTrue(page, page.contains("订单号：" + detail.optString("orderno")) && page.contains("支付金额：120.00 元"));
        assertEquals(1, detail.optInt("status"));

        // back asks; 继续支付 closes the question, 取消支付 leaves for the order list
        confirm.findViewById(R.id.back_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您的支付未完成,是否取消支付？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        // btn_cancel_dialog (继续支付) only closes the question, leaving the screen open.
        ask.findViewById(R.id.btn_cancel_dialog).performClick();
        assertFalse(ask.isShowing());
        confirm.findViewById(R.id.back_btn).performClick();
        // btn_confirm_dialog (取消支付) opens AirOrderListActivity with specices set to 景点门票 and
        // finishes the confirm screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        Intent list = shadowOf(confirm).getNextStartedActivity();
        assertEquals(AirOrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("景点门票", list.getStringExtra("specices"));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void onlyAFittingRedPacketIsTakenAndNoneTakesItOffAgain() {
        TestSupport.backend();
        TestSupport.logIn("13800000001");
        TicketOrderConfirmActivity confirm = confirm(order());
        RedPacketsPayActivity packets = redPackets(confirm);
        // 景区门票红包 needs an order of 150 yuan: greyed, a tap changes nothing
        tap(packets, "景区门票红包");
        // The tap was ignored: the amount to pay is still the full 120.0.
        assertEquals("￥120.0", text(packets, R.id.pay_money));
        tap(packets, "新人专享红包");
        use(packets, confirm, "￥110");

        RedPacketsPayActivity again = redPackets(confirm);
        // The packet chosen earlier is still bound when the screen reopens, so it shows 110.0.
        assertEquals("￥110.0", text(again, R.id.pay_money));
        tap(again, "新人专享红包");
        // Tapping the chosen packet again deselects it, and the amount to pay goes back to 120.0.
        assertEquals("￥120.0", text(again, R.id.pay_money));
        use(again, confirm, "￥120");
        // Confirming with no packet chosen restores the full price and the 暂不使用红包 label.
        assertEquals("暂不使用红包", text(confirm, R.id.redpackets));
    }
}
