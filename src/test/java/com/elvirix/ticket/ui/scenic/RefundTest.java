/*
 * Robolectric tests drive the refund flow of a paid scenic order against the backend that
 * TestSupport.backend() returns. Each test logs in with its own phone number, books tickets with
 * TestSupport.bookTicket and usually marks the order paid before opening any screen. The form()
 * helper builds ApplyRefundActivity directly from an order id and waits for its loading view to
 * go. The full-flow test instead reaches the form from OrderDetailActivity, so the detail can
 * receive the form's result afterwards. Screens are checked through the texts TestSupport collects
 * and through Robolectric shadows of dialogs, toasts, started activities and result codes.
 */
package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Refunding a paid scenic order: the application form and the refund progress. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {

    @Test
    public void aRefundAppliedFromTheDetailShowsItsProgress() throws Exception {
        // The backend is fetched first so that the log-in, booking and markPaid calls below act on
        // it; the third test shows that an order which is not marked paid gives the form nothing
        // to load.
        StandInServer backend = TestSupport.backend();
        TestSupport.logIn("13900000041");
        String id = TestSupport.bookTicket("38101", 2);
        backend.markPaid(id);
        OrderDetailActivity detail = OrderDetailTest.detail(id);

        // The detail's right button opens the refund form for a result, and TestSupport.next picks
        // up that activity; the pending request is answered by hand further down.
        detail.findViewById(R.id.right_btn).performClick();
        ApplyRefundActivity form = TestSupport.next(detail, ApplyRefundActivity.class);
        // The form opens with its default reason shown and a count of one, so the refund money is
        // one ticket's price: ￥60.0 here, and ￥120.0 at two in the next test.
        TestSupport.idleUntil("the refund form", () -> TestSupport.texts(form).contains("行程有变，无法出游"));
        assertEquals("￥60.0", text(form, R.id.refund_money));
        // Raising the count to 2, the number booked, and choosing the reason list's second row
        // make the request cover both tickets for ￥120; the chosen reason later appears in
        // brackets on the progress screen.
        form.findViewById(R.id.llayout_add).performClick();
        ListView reasons = (ListView) form.findViewById(R.id.reason_list);
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        form.findViewById(R.id.right_btn).performClick();
        // Submitting first asks for confirmation in a dialog, and only its confirm button sends
        // the request; on success the form finishes with a toast and result code 200.
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要申请退款吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        TestSupport.idleUntil("the refund answer", form::isFinishing);
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(200, shadowOf(form).getResultCode());

        // The progress screen started by the form lists the ticket, the count, the refunded
        // amount, a fee of 0, the submitted step with the chosen reason, and the refund route.
        RefundProgressActivity progress = TestSupport.next(form, RefundProgressActivity.class);
        TestSupport.idleUntil("the refund progress", () -> TestSupport.texts(progress).contains("等待景区审核"));
        List<String> shown = TestSupport.texts(progress);
        System.out.println("Refund progress shows: " + shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("火山口地质公园 成人票", "x2", "￥120", "0", "￥120",
                "退款申请已提交（买错了/买多了）", "退款原路退回")));

        // Robolectric does not route results between separately built activities, so the form's
        // result 200 is delivered to the detail by hand, using the intent the detail started for a
        // result.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, 200, new Intent());
        // On that result the detail reloads into its refunding state, showing a refund progress
        // entry with ￥0 and ￥120, and it sets "refund" as the flag extra of its own result.
        TestSupport.idleUntil("the refunding order", () -> TestSupport.texts(detail).contains("退款中"));
        assertTrue(TestSupport.texts(detail).containsAll(Arrays.asList("退款进度", "x2", "￥0", "￥120")));
        assertEquals("refund", shadowOf(detail).getResultIntent().getStringExtra("flag"));
    }

    @Test
    public void theCountStaysBetweenOneAndTheTicketsLeft() {
        StandInServer backend = TestSupport.backend();
        TestSupport.logIn("13900000042");
        String id = TestSupport.bookTicket("38101", 2);
        backend.markPaid(id);
        ApplyRefundActivity form = form(id);

        // The count starts at 1, and minus does not take it lower; the minus image is then the
        // jian drawable.
        form.findViewById(R.id.llayout_jian).performClick();
        assertEquals("1", text(form, R.id.et_number));
        assertEquals(R.drawable.jian, shadowOf(((android.widget.ImageView) form.findViewById(R.id.jian_img)).getDrawable()).getCreatedFromResId());
        // Two taps on plus stop at 2, the number of tickets booked. The money follows the count at
        // ￥60.0 a ticket: 2 × 60 = ￥120.0, and back to ￥60.0 at one, with a fee of ￥0.
        form.findViewById(R.id.llayout_add).performClick();
        form.findViewById(R.id.llayout_add).performClick();
        assertEquals("2", text(form, R.id.et_number));
        assertEquals("￥120.0", text(form, R.id.refund_money));
        form.findViewById(R.id.llayout_jian).performClick();
        assertEquals("1", text(form, R.id.et_number));
        assertEquals("￥0", text(form, R.id.shouxufee));
        assertEquals("￥60.0", text(form, R.id.refund_money));
    }

    @Test
    public void aRefundTheStandInRefusesShowsTheFailureAndAnUnpaidOrderHasNoForm() {
        StandInServer backend = TestSupport.backend();
        TestSupport.logIn("13900000043");
        String id = TestSupport.bookTicket("38101", 1);
        // An unpaid order gives the form nothing to load, so it shows its load-failure text
        // instead of the form.
        ApplyRefundActivity unpaid = form(id);
        assertTrue(TestSupport.texts(unpaid).contains("加载失败，暂无数据"));

        backend.markPaid(id);
        ApplyRefundActivity form = form(id);
        // The single booked ticket is requested for refund directly through the API after the form
        // has loaded, so the form still offers it, and the form's own request that follows is
        // refused.
        Map<String, Object> elsewhere = new HashMap<String, Object>();
        elsewhere.put("refundNumber", "1");
        elsewhere.put("reason", "其他原因");
        assertTrue(TestSupport.send("POST", "me/orders/" + id + "/refundApplication", elsewhere).optBoolean("success"));
        form.findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        // A refusal shows a failure dialog and leaves the form open, unlike the success path,
        // where the form finishes.
        TestSupport.idleUntil("the refusal", () -> TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("退款申请提交失败"));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aRefundInTheDetailOpensItsProgress() {
        StandInServer backend = TestSupport.backend();
        TestSupport.logIn("13900000044");
        String id = TestSupport.bookTicket("38101", 2);
        backend.markPaid(id);
        // The refund is created through the API before the detail opens, so the detail's refund
        // list already has a row for it.
        Map<String, Object> refund = new HashMap<String, Object>();
        refund.put("refundNumber", "2");
        refund.put("reason", "景区临时关闭");
        assertTrue(TestSupport.send("POST", "me/orders/" + id + "/refundApplication", refund).optBoolean("success"));
        OrderDetailActivity detail = OrderDetailTest.detail(id);

        ListView refunds = (ListView) detail.findViewById(R.id.refund_list);
        // Tapping that row opens the progress screen with a refundId extra, and the reason sent
        // above appears in its submitted step.
        refunds.performItemClick(refunds.getChildAt(0), 0, 0);
        RefundProgressActivity progress = TestSupport.next(detail, RefundProgressActivity.class);
        assertTrue(progress.getIntent().getStringExtra("refundId") != null);
        TestSupport.idleUntil("the refund progress", () -> TestSupport.texts(progress).contains("退款申请已提交（景区临时关闭）"));
    }

    /** The refund form as the order detail opens it, loaded. */
    private static ApplyRefundActivity form(String id) {
        // The order id goes in the "id" extra. setup() runs create, start and resume, and the wait
        // ends once the loading view is no longer VISIBLE, whether the load succeeded or failed.
        ApplyRefundActivity form = Robolectric.buildActivity(ApplyRefundActivity.class, new Intent().putExtra("id", id)).setup().get();
        TestSupport.idleUntil("the refund form", () -> form.findViewById(R.id.loading).getVisibility() != android.view.View.VISIBLE);
        return form;
    }

    /**
     * Reads a TextView's current text as a String. An id that is not a TextView in this screen
     * fails with a ClassCastException, and one that is absent fails with a NullPointerException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
