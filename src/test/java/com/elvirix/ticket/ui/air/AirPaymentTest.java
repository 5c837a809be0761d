/*
 * Drives the air payment screen under Robolectric for orders placed through TestSupport.airOrder
 * by a logged-in user. pay() opens the screen for an order id, waits until its loading frame is
 * GONE, and clears started activities, so later checks see only what the test triggers. PayTask
 * and WXAPIFactory offer answerPaid switches that decide whether Alipay and WeChat report payment,
 * and unpaidAgain resets both after each test so that a success does not leak into the next one.
 * Order state is read back from the backend's detailForPay status.
 */
package com.elvirix.ticket.ui.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import backend.StandInServer;
import com.alipay.sdk.app.PayTask;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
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
 * Paying an air order, opened from the order form with the new order's id: the summary and the
 * time left, WeChat, Alipay and the bank card (its page a stand-in) answering unpaid, success once paid, the timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class AirPaymentTest {

    /**
     * Set once when the class loads to three days ahead; orders are placed for this date and the
     * shown and searched dates are compared with it.
     */
    private static final Calendar DAY = Calendar.getInstance();

    static {
        DAY.add(Calendar.DAY_OF_MONTH, 3);
    }

    @After
    public void unpaidAgain() {
        PayTask.answerPaid(false);
        WXAPIFactory.answerPaid(false);
    }

    /** A new order of the logged-in user for one passenger: {orderId, orderNo}. */
    private static JSONObject order() {
        // The returned JSON carries the new order's orderId and orderNo.
        return TestSupport.airOrder(TestSupport.airOrderForm("上海", "北京", DAY), "王五", "11010119900307123X");
    }

    private static AirOrderpaymentActivity pay(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirOrderpaymentActivity.class).putExtra("orderId", orderId);
        AirOrderpaymentActivity pay = Robolectric.buildActivity(AirOrderpaymentActivity.class, intent).setup().get();
        TestSupport.idleUntil("the order to pay", () -> pay.findViewById(R.id.fm_order_payment_loading).getVisibility() == View.GONE);
        // Clearing here drops any screen started while loading, so the next started activity is
        // one the test caused.
        shadowOf(pay).clearNextStartedActivities();
        return pay;
    }

    /** Taps 立即支付 and opens the result screen WeChat or Alipay sends the user to. */
    private static WXPayEntryActivity payAndFollow(AirOrderpaymentActivity pay) {
        pay.findViewById(R.id.air_ll_submit).performClick();
        // The payment answer arrives asynchronously, so the test idles until some screen has been
        // started before opening it as the result screen.
        TestSupport.idleUntil("the payment's answer", () -> shadowOf(pay).peekNextStartedActivity() != null);
        return TestSupport.next(pay, WXPayEntryActivity.class);
    }

    private static String status(String orderId) throws Exception {
        // Reads the order status the backend reports for payment.
        return TestSupport.call("GET", "me/airplane/order/" + orderId + "/detailForPay", null).getJSONObject("data").getString("status");
    }

    @Test
    public void theOrderIsShownAndWeChatAnswersUnpaid() throws Exception {
        TestSupport.backend();
        TestSupport.logIn("13800000016");
        JSONObject order = order();
        String total = TestSupport.call("GET", "me/airplane/orders/" + order.getString("orderId"), null).getJSONObject("data")
                .getString("orderTotlePrice");
        AirOrderpaymentActivity pay = pay(order.getString("orderId"));
        // %tF formats the date as year-month-day, the form the screen shows.
        String day = String.format("%tF", DAY);
        assertTrue(TestSupport.texts(pay).toString(), TestSupport.texts(pay).containsAll(Arrays.asList("上海", "北京", day, "王五", "￥" + total)));
        String left = ((TextView) pay.findViewById(R.id.air_order_pay_time)).getText().toString();
        // The 30-minute countdown may already have lost a second, so 30分00秒 and anything from
        // 29分00秒 to 29分59秒 are accepted.
        assertTrue(left, left.matches("30分00秒|29分[0-5]\\d秒"));

        // WeChat is chosen first; the stand-in's WeChat cancels, and its result screen closes
        WXPayEntryActivity result = payAndFollow(pay);
        // With WeChat answering unpaid, the result screen closes at once and the order stays
        // unpaid.
        assertTrue(result.isFinishing());
        assertEquals("待付款", status(order.getString("orderId")));
    }

    @Test
    public void alipayAndTheBankCardAnswerUnpaid() throws Exception {
        TestSupport.backend();
        TestSupport.logIn("13800000016");
        JSONObject order = order();
        AirOrderpaymentActivity pay = pay(order.getString("orderId"));

        pay.findViewById(R.id.air_payment_zhifubao_rl).performClick();
        pay.findViewById(R.id.air_ll_submit).performClick();
        // The toast text ends with a space, and the comparison is exact.
        TestSupport.idleUntil("Alipay's answer", () -> "支付取消 ".equals(ShadowToast.getTextOfLatestToast()));

        // the bank card row pays by bank: the bank's page (a stand-in) opens for this order, and its
        // WapPay.do step asks for the SMS; 确定 returns 508 and leads to the air orders, still unpaid
        pay.findViewById(R.id.air_payment_yinhanka_rl).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.air_payment_yinhanka_gou).getVisibility());
        pay.findViewById(R.id.air_ll_submit).performClick();
        TestSupport.idleUntil("the bank's page", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent started = shadowOf(pay).peekNextStartedActivity();
        // The submit button is usable again once the bank page has been started.
        assertTrue(pay.findViewById(R.id.air_ll_submit).isClickable());
        AirGuangDaPayActivity bank = TestSupport.next(pay, AirGuangDaPayActivity.class);
        WebView web = (WebView) bank.findViewById(R.id.web_view);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("订单号：" + order.getString("orderNo")) && page.contains("action=\"WapPay.do\""));
        // Calling onPageStarted with the WapPay.do address acts as if the page had moved on to
        // that step, which opens the SMS dialog.
        shadowOf(web).getWebViewClient().onPageStarted(web, GlobalConfig.GUANGDA_WAP + "WapPay.do", null);
        TestSupport.dialog("短信已经发送到您的手机，请进行支付~").findViewById(R.id.btn_confirm_dialog).performClick();
        assertEquals(508, shadowOf(bank).getResultCode());
        // The bank screen's result code is delivered to the payment screen by hand, with no data
        // intent.
        shadowOf(pay).receiveResult(started, 508, null);
        Intent orders = shadowOf(pay).getNextStartedActivity();
        assertEquals(AirOrderListActivity.class.getName(), orders.getComponent().getClassName());
        // The order list is opened with the extra under the key "specices".
        assertEquals("机票", orders.getStringExtra("specices"));
        assertTrue(pay.isFinishing());
        assertEquals("待付款", status(order.getString("orderId")));

        // leaving unpaid goes to the air orders; the back key asks first, as the top back button does
        AirOrderpaymentActivity again = pay(order.getString("orderId"));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key does not close the screen.
        assertFalse(again.isFinishing());
        again.findViewById(R.id.air_order_payment_back_btn).performClick();
        assertEquals("您的支付尚未完成,是否取消支付?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // Cancelling in the dialog leaves the payment, opens the air order list and closes the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_dialog).performClick();
        assertEquals(AirOrderListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // an order the stand-in does not know
        AirOrderpaymentActivity unknown = pay("999999");
        // For an id the backend does not know, the screen shows the not-found text instead of an
        // order.
        assertTrue(TestSupport.texts(unknown).contains("订单不存在"));
    }

    @Test
    public void anOrderPaidMeanwhileIsRefusedByAlipayAndTheBankAndTheButtonStaysUsable() throws Exception {
        StandInServer server = TestSupport.backend();
        TestSupport.logIn("13800000016");
        String id = order().getString("orderId");
        AirOrderpaymentActivity pay = pay(id);
        // The order is paid after the screen has loaded, so the screen still offers payment.
        server.markPaid(id);
        View submit = pay.findViewById(R.id.air_ll_submit);
        pay.findViewById(R.id.air_payment_zhifubao_rl).performClick();
        submit.performClick();
        TestSupport.idleUntil("Alipay's refusal", () -> "订单已支付或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isClickable());

        pay.findViewById(R.id.air_payment_yinhanka_rl).performClick();
        submit.performClick();
        TestSupport.idleUntil("the bank's refusal", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the bank request fails, its dialog is no longer showing and the button can be
        // pressed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(submit.isClickable());
    }

    @Test
    public void aPaidOrderShowsSuccess() throws Exception {
        StandInServer server = TestSupport.backend();
        TestSupport.logIn("13800000016");
        JSONObject order = order();
        AirOrderpaymentActivity pay = pay(order.getString("orderId"));
        // Must be set before the tap, since the WeChat answer is read when payment is requested.
        WXAPIFactory.answerPaid(true);
        WXPayEntryActivity result = payAndFollow(pay);
        // The order is marked paid only after the result screen opened; the status read below is
        // then ticketed.
        server.markPaid(order.getString("orderId"));
        // Unlike the unpaid answer, a paid answer keeps the result screen open.
        assertFalse(result.isFinishing());
        assertTrue(TestSupport.texts(result).containsAll(Arrays.asList("支付成功，正在出票", "云海航空", "上海", "北京")));
        result.findViewById(R.id.ok_btn).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(AirOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getString("orderId"), detail.getStringExtra("orderId"));
        assertEquals("出票成功", status(order.getString("orderId")));

        // Alipay's success leads to the same screen
        JSONObject second = order();
        AirOrderpaymentActivity payAgain = pay(second.getString("orderId"));
        PayTask.answerPaid(true);
        payAgain.findViewById(R.id.air_payment_zhifubao_rl).performClick();
        WXPayEntryActivity alipayResult = payAndFollow(payAgain);
        server.markPaid(second.getString("orderId"));
        assertTrue(TestSupport.texts(alipayResult).contains("支付成功，正在出票"));
    }

    @Test
    public void theCountdownEndsInTheTimeoutDialog() throws Exception {
        TestSupport.backend();
        TestSupport.logIn("13800000016");
        // the air home keeps the day searched for
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setSelectTime(String.valueOf(DAY.getTimeInMillis()));
        AirOrderpaymentActivity pay = pay(order().getString("orderId"));
        // Advancing the main looper 31 minutes runs the whole 30-minute countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals("订单超时已取消", ((TextView) pay.findViewById(R.id.air_order_pay_time)).getText().toString());
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertTrue(timeout.isShowing());
        assertEquals("支付已超时，订单将被取消", ((TextView) timeout.findViewById(R.id.cmessage)).getText().toString());

        // its button searches the route again on the day searched for
        timeout.findViewById(R.id.countdown_bt).performClick();
        Intent search = shadowOf(pay).getNextStartedActivity();
        assertEquals(AirSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search is opened with flag 1, the route of the order and the stored day.
        assertEquals(1, search.getIntExtra("flag", 0));
        assertEquals("上海", search.getStringExtra("startCity"));
        assertEquals("北京", search.getStringExtra("endCity"));
        assertEquals(String.format("%tF", DAY), String.format("%tF", (Calendar) search.getSerializableExtra("selectcalendar")));
    }

}
