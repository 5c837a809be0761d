/*
 * Drives the air refund flow end to end against the backend from TestSupport. Each test logs in,
 * books a two-passenger air order and marks it paid through StandInServer. refundScreen then opens
 * AirRefundActivity from the order detail, and the test taps passenger and reason rows and
 * submits, which starts RefunTipActivity. Confirming there sends the refund and brings up
 * RefundDialog or RefundFailDialog. Ticket states are read back over the API with passenger(), so
 * each screen's effect is checked on the server as well as in the views.
 */
package com.elvirix.ticket.ui.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.dialog.RefundDialog;
import com.elvirix.ticket.dialog.RefundFailDialog;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An air refund, from a ticketed order's detail: choose passengers and a reason, confirm; the
 * stand-in records it and the detail shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AirRefundTest {

    /** A ticketed order of two; its refund screen as the detail's 退票 opens it, with the passengers listed. */
    private static AirRefundActivity refundScreen(String orderId) {
        // The refund screen is reached the way a user reaches it, through the detail's refund_tv
        // button, so whatever the detail passes along is exercised too.
        AirOrderDetailActivity detail = AirOrderDetailTest.open(orderId);
        detail.findViewById(R.id.refund_tv).performClick();
        AirRefundActivity refund = TestSupport.next(detail, AirRefundActivity.class);
        // The passenger list fills in after the screen starts, so this waits for the second
        // passenger's name; a screen returned earlier could have no rows to tap.
        TestSupport.idleUntil("the passengers to refund", () -> TestSupport.texts(refund).contains("李四"));
        return refund;
    }

    /** Taps a passenger's row on the refund screen. */
    private static void tap(AirRefundActivity refund, String name) {
        ((View) TestSupport.withText(refund.findViewById(R.id.refun_listview), name).getParent().getParent()).performClick();
    }

    /**
     * The tests treat index 0 as the first name given to airOrder and index 1 as the second, and
     * compare each ticket's statusMsg separately.
     */
    private static JsonObject passenger(String token, String orderId, int i) throws IOException {
        return TestSupport.call("GET", "me/airplane/orders/" + orderId, token, null).getAsJsonObject("data")
                .getAsJsonArray("passenger").get(i).getAsJsonObject();
    }

    @Test
    public void aChosenPassengersRefundIsRecordedAndTheDetailShowsIt() throws IOException {
        StandInServer backend = TestSupport.backend();
        String token = TestSupport.logIn("13900001711");
        String orderId = TestSupport.airOrder(token, null, "张三", "李四");
        backend.markPaid(orderId);
        // The quote is fetched before any refund so that its orderPrice, cancellationFee and
        // refundPrice can be matched against both the confirmation and the refunded detail.
        JsonObject quote = TestSupport.call("GET", "me/airplane/orders/" + orderId + "/refundApplication", token, null)
                .getAsJsonObject("data").getAsJsonArray("passenger").get(0).getAsJsonObject();

        AirRefundActivity refund = refundScreen(orderId);
        System.out.println("Refund screen: " + TestSupport.texts(refund));
        // Both row labels "乘机人1:" and "乘机人2:" must be present before one passenger is picked.
        assertTrue(TestSupport.texts(refund).containsAll(Arrays.asList("上海", "北京", "YH1101", "经济舱", "乘机人1:", "张三", "乘机人2:")));
        tap(refund, "张三");
        // refun_change_plan_rl supplies the refund reason; the second test shows that submitting
        // without one is refused.
        refund.findViewById(R.id.refun_change_plan_rl).performClick();
        refund.findViewById(R.id.refun_submi_bt).performClick();

        RefunTipActivity tip = TestSupport.next(refund, RefunTipActivity.class);
        List<String> texts = TestSupport.texts(tip);
        System.out.println("Refund confirmation: " + texts);
        // The confirmation's fee is compared after Float.parseFloat, so a quoted "20" must appear
        // there as "￥20.0". The detail at the end is checked against the raw string instead.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("上海", "北京", "云海航空", "YH1101", "经济舱", "张三",
                "￥" + quote.get("orderPrice").getAsString(), "￥" + Float.parseFloat(quote.get("cancellationFee").getAsString()),
                "￥" + quote.get("refundPrice").getAsString())));
        tip.findViewById(R.id.tips_determine).performClick();
        // RefundDialog appearing is taken as the server having answered, so the ticket states can
        // be read right after.
        TestSupport.idleUntil("the refund's answer", () -> ShadowDialog.getLatestDialog() instanceof RefundDialog);
        // Only the chosen ticket moves to "退款中" while the other stays "出票成功", so the refund
        // applies per passenger and not per order.
        assertEquals("退款中", passenger(token, orderId, 0).get("statusMsg").getAsString());
        assertEquals("出票成功", passenger(token, orderId, 1).get("statusMsg").getAsString());

        ShadowDialog.getLatestDialog().findViewById(R.id.refund_confirm_btn).performClick();
        AirOrderDetailActivity detail = TestSupport.next(tip, AirOrderDetailActivity.class);
        TestSupport.idleUntil("the refunded detail", () -> TestSupport.texts(detail).contains("退款信息"));
        // The texts below are read after refund_total_rl is tapped, so they cover the refund
        // section as the detail shows it once that row is opened.
        detail.findViewById(R.id.refund_total_rl).performClick();
        texts = TestSupport.texts(detail);
        System.out.println("Detail after the refund: " + texts);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("退款信息", "退票乘客", "张三", "退款中",
                "￥" + quote.get("refundPrice").getAsString(), "￥" + quote.get("cancellationFee").getAsString(), "退票")));
    }

    @Test
    public void submittingWantsAPassengerAndAReasonAndATicketAlreadyRefundingCannotBeChosen() throws IOException {
        StandInServer backend = TestSupport.backend();
        String token = TestSupport.logIn("13900001712");
        String orderId = TestSupport.airOrder(token, null, "张三", "李四");
        backend.markPaid(orderId);
        // The first ticket is put into refund through the API before the screen opens, which is
        // the state the screen must reject when that row is tapped.
        TestSupport.call("POST", "me/airplane/orders/" + orderId + "/refundApplication", token,
                "{\"orderIds\":\"" + passenger(token, orderId, 0).get("id").getAsString() + "\"}");
        AirRefundActivity refund = refundScreen(orderId);

        // With nothing chosen, submitting only raises the passenger toast.
        refund.findViewById(R.id.refun_submi_bt).performClick();
        assertEquals("请选择退票人", ShadowToast.getTextOfLatestToast());
        tap(refund, "张三");
        // The latest dialog must be the one raised by tapping the already-refunding ticket; its
        // countdown_bt closes it.
        Dialog used = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(used.getWindow().getDecorView()).contains("该票已经使用，不支持退票"));
        used.findViewById(R.id.countdown_bt).performClick();
        assertFalse(used.isShowing());
        // With a passenger but no reason, submitting raises the reason toast instead.
        tap(refund, "李四");
        refund.findViewById(R.id.refun_submi_bt).performClick();
        assertEquals("请选择退票原因", ShadowToast.getTextOfLatestToast());
        // Neither refused submission may have started a screen.
        assertEquals(null, shadowOf(refund).peekNextStartedActivity());
    }

    @Test
    public void aCancelledConfirmationChangesNothingAndARefusedRefundShowsTheFailureDialog() throws IOException {
        StandInServer backend = TestSupport.backend();
        String token = TestSupport.logIn("13900001713");
        String orderId = TestSupport.airOrder(token, null, "张三", "李四");
        backend.markPaid(orderId);
        AirRefundActivity refund = refundScreen(orderId);
        tap(refund, "李四");
        refund.findViewById(R.id.refun_other_rl).performClick();
        refund.findViewById(R.id.refun_submi_bt).performClick();
        // The confirmation's intent is captured rather than run, so two separate RefunTipActivity
        // instances can be built from it: one that is cancelled, and one confirmed after the
        // ticket's state changes.
        Intent confirm = shadowOf(refund).getNextStartedActivity();

        RefunTipActivity cancelled = Robolectric.buildActivity(RefunTipActivity.class, confirm).setup().get();
        cancelled.findViewById(R.id.tips_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        // Cancelling only finishes the confirmation; the second ticket is still "出票成功" on the
        // server.
        assertEquals("出票成功", passenger(token, orderId, 1).get("statusMsg").getAsString());

        // meanwhile 李四's ticket is refunded elsewhere, so this confirmation is refused
        TestSupport.call("POST", "me/airplane/orders/" + orderId + "/refundApplication", token,
                "{\"orderIds\":\"" + passenger(token, orderId, 1).get("id").getAsString() + "\"}");
        // This confirmation still names the second passenger, whose ticket the call above already
        // put into refund, so the server refuses it.
        RefunTipActivity refused = Robolectric.buildActivity(RefunTipActivity.class, confirm).setup().get();
        refused.findViewById(R.id.tips_determine).performClick();
        TestSupport.idleUntil("the refusal", () -> ShadowDialog.getLatestDialog() instanceof RefundFailDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.refund_fail_btn).performClick();
        // The failure dialog's button leads to the order detail, which carries the same order id
        // in its "orderId" extra.
        assertEquals(orderId, TestSupport.next(refused, AirOrderDetailActivity.class).getIntent().getStringExtra("orderId"));
    }
}
