package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The entry QR code of a paid scenic order. */
@RunWith(RobolectricTestRunner.class)
public class ErweimaTest {

    @Test
    public void thePaidOrdersDetailOpensItsQrCode() throws Exception {
        StandInServer backend = TestSupport.backend();
        TestSupport.logIn("13900000031");
        String id = TestSupport.bookTicket("38101", 2);
        backend.markPaid(id);
        OrderDetailActivity detail = OrderDetailTest.detail(id);
        String code = TestSupport.send("GET", "me/orders/" + id, new HashMap<String, Object>()).getJSONObject("data").getString("code");

        detail.findViewById(R.id.erweima_btn).performClick();
        ErweimaActivity qr = TestSupport.next(detail, ErweimaActivity.class);
        ImageView picture = (ImageView) qr.findViewById(R.id.erweima_img);
        // The picture appears after the screen has loaded, so the test waits for a drawable before
        // it reads any text.
        TestSupport.idleUntil("the QR picture", () -> picture.getDrawable() != null);
        assertTrue(TestSupport.texts(qr).toString(), TestSupport.texts(qr).containsAll(Arrays.asList("入园二维码", code, "（2张可用）")));
        assertEquals(View.VISIBLE, picture.getVisibility());
    }

    @Test
    public void refundedTicketsLeaveTheCodeAndAnUnpaidOrderHasNone() {
        StandInServer backend = TestSupport.backend();
        TestSupport.logIn("13900000032");
        String paid = TestSupport.bookTicket("38101", 2);
        backend.markPaid(paid);
        Map<String, Object> refund = new HashMap<String, Object>();
        refund.put("refundNumber", "1");
        refund.put("reason", "买错了/买多了");
        assertTrue(TestSupport.send("POST", "me/orders/" + paid + "/refundApplication", refund).optBoolean("success"));
        ErweimaActivity qr = qr(paid);
        // Two tickets were booked and one refunded, so 2 − 1 leaves the screen showing 1 usable.
        TestSupport.idleUntil("the QR code", () -> TestSupport.texts(qr).contains("（1张可用）"));

        ErweimaActivity none = qr(TestSupport.bookTicket("38101", 1));
        TestSupport.idleUntil("no QR code", () -> TestSupport.texts(none).contains("加载失败，暂无数据"));
        assertEquals(View.GONE, none.findViewById(R.id.scrollview).getVisibility());
    }

    /** The QR screen as the order detail opens it. */
    private static ErweimaActivity qr(String id) {
        return Robolectric.buildActivity(ErweimaActivity.class, new Intent().putExtra("id", id).putExtra("code", "")).setup().get();
    }
}
