/*
 * Tests the red-packet list and detail screens against the test backend. Fixtures are built over
 * HTTP with TestSupport.call. payWithPacket books a ticket, binds a packet chosen by name to the
 * order and marks the order paid, so that packet belongs on the used tab. The tests then open the
 * list, switch tabs with the unavailable_redpackets control, open details by tapping rows, and
 * check the intents the detail screen starts. The last test skips the login and checks each tab's
 * empty text.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.ui.scenic.OrderDetailActivity;
import com.elvirix.ticket.ui.scenic.ScenicListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My red packets (the My tab's 我的红包 row, logged in): the usable and the used tab, a usable
 * packet's detail and its 使用 button, a used packet's detail with the order it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketsTest {

    /**
     * Starts the list screen by itself from an explicit intent with no extras.
     */
    private static RedPacketsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketsActivity.class);
        return Robolectric.buildActivity(RedPacketsActivity.class, intent).setup().get();
    }

    /** Taps the n-th packet (from 0) of the tab's list; the list's refresh header is row 0. */
    private static void tap(RedPacketsActivity packets, int page, int n) {
        // views holds one page per tab, 0 for usable and 1 for used; the click goes to the
        // ListView inside the pull-to-refresh wrapper.
        ListView list = ((PullToRefreshListView) packets.views.get(page).findViewById(R.id.plv_list)).getRefreshableView();
        // Adding one skips the header row, so n=0 clicks position 1, the first packet.
        list.performItemClick(null, n + 1, n + 1);
    }

    /** Books a 60-yuan ticket for tomorrow, lets the packet pay part of it, and pays the rest. */
    private static String payWithPacket(StandInServer backend, String token, String packet) throws IOException {
        // Contacts reach the order endpoint as Base64 of a JSON array holding one first contact.
        String contacts = Base64.getEncoder().encodeToString(
                "[{\"contactName\":\"张三\",\"contactMobile\":\"13800001234\",\"isFirstContact\":\"true\"}]".getBytes(StandardCharsets.UTF_8));
        // bookedTime is now in epoch seconds plus 86400, one day ahead.
        JsonObject order = TestSupport.call("POST", "attraction/order", token, "{\"bookedNumber\":\"1\",\"bookedTime\":"
                + (System.currentTimeMillis() / 1000 + 86400) + ",\"contacts\":\"" + contacts + "\",\"ticketId\":\"38101\"}");
        String orderId = order.getAsJsonObject("data").get("orderId").getAsString();
        // Every available packet is scanned, and each one whose name matches is bound with PUT; if
        // none matches, nothing is bound but the order is still marked paid.
        for (JsonElement e : TestSupport.call("GET", "me/orders/" + orderId + "/availableLuckyMoney", token, null)
                .getAsJsonObject("data").getAsJsonArray("luckyMoneys")) {
            if (packet.equals(e.getAsJsonObject().get("luckyName").getAsString())) {
                String luckyId = e.getAsJsonObject().get("luckyId").getAsString();
                assertTrue(TestSupport.call("PUT", "me/orders/" + orderId + "/bindingLuckyMoney/" + luckyId, token, "{}").get("success").getAsBoolean());
            }
        }
        // markPaid sets the order paid on the backend, with no payment screen involved.
        backend.markPaid(orderId);
        return orderId;
    }

    @Test
    public void usableAndUsedTabsAndAUsablePacketsDetailLeadToTheSpotsItAppliesTo() throws IOException {
        StandInServer backend = TestSupport.backend();
        // Spending one of the two new-user packets below leaves only the other on the usable tab.
        String token = TestSupport.logIn("13900001414"); // a first login brings the two new-user packets
        payWithPacket(backend, token, "新人专享红包");
        RedPacketsActivity packets = open();
        TestSupport.idleUntil("the usable packets", () -> TestSupport.texts(packets).contains("景区门票红包"));

        List<String> shown = TestSupport.texts(packets);
        System.out.println("Usable packets: " + shown);
        // The spent packet must not appear among the usable ones.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("20", "未使用", "红包可用", "限时特惠")));
        assertFalse(shown.toString(), shown.contains("新人专享红包"));

        packets.findViewById(R.id.unavailable_redpackets).performClick();
        TestSupport.idleUntil("the used packets", () -> TestSupport.texts(packets).contains("新人专享红包"));
        assertTrue(TestSupport.texts(packets).containsAll(Arrays.asList("10", "已使用")));

        // Page 0 is tapped while the used tab is showing, so this opens the usable packet's
        // detail.
        tap(packets, 0, 0);
        RedPacketsDetailActivity detail = TestSupport.next(packets, RedPacketsDetailActivity.class);
        TestSupport.idleUntil("the packet's detail", () -> TestSupport.texts(detail).contains("景区门票红包"));
        shown = TestSupport.texts(detail);
        System.out.println("Packet detail: " + shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("20", "平台运营中心", "单笔门票订单满150元可用。",
                "红包可用", "限时特惠", "立即使用")));

        detail.findViewById(R.id.use_btn).performClick();
        Intent spots = shadowOf(detail).getNextStartedActivity();
        assertEquals(ScenicListActivity.class.getName(), spots.getComponent().getClassName());
        // The use button starts the spot list with isLuckyMoney "1", and the list built from that
        // intent must mark each spot it shows.
        assertEquals("1", spots.getStringExtra("isLuckyMoney"));
        ScenicListActivity list = Robolectric.buildActivity(ScenicListActivity.class, spots).setup().get();
        TestSupport.idleUntil("the spots the packet applies to", () -> TestSupport.texts(list).contains("故宫博物院"));
        List<String> spotsShown = TestSupport.texts(list);
        // every spot listed takes the packet
        assertEquals(spotsShown.toString(), spotsShown.stream().filter("起"::equals).count(),
                spotsShown.stream().filter("红包可用"::equals).count());
    }

    @Test
    public void aUsedPacketsDetailShowsTheOrderItPaidAndOpensIt() throws IOException {
        StandInServer backend = TestSupport.backend();
        String orderId = payWithPacket(backend, TestSupport.logIn("13900001415"), "新人专享红包");
        RedPacketsActivity packets = open();
        packets.findViewById(R.id.unavailable_redpackets).performClick();
        TestSupport.idleUntil("the used packets", () -> TestSupport.texts(packets).contains("新人专享红包"));

        tap(packets, 1, 0);
        RedPacketsDetailActivity detail = TestSupport.next(packets, RedPacketsDetailActivity.class);
        TestSupport.idleUntil("the used packet's detail", () -> TestSupport.texts(detail).contains("已使用"));
        List<String> shown = TestSupport.texts(detail);
        // A used packet's detail names the spot, ticket type and order id it paid for, and hides
        // the use button.
        assertTrue(shown.toString(), shown.contains("火山口地质公园 成人票  订单号：" + orderId));
        assertEquals(View.GONE, detail.findViewById(R.id.use_btn).getVisibility());

        // order_rl starts the order detail and passes the same orderId as an extra.
        detail.findViewById(R.id.order_rl).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(orderId, order.getStringExtra("orderId"));
    }

    @Test
    public void withoutALoginBothTabsShowTheirEmptyTexts() {
        TestSupport.backend();
        RedPacketsActivity packets = open();
        // Without a login, each tab shows its own empty message.
        TestSupport.idleUntil("the usable tab's answer", () -> TestSupport.texts(packets).contains("暂无可用红包！"));
        packets.findViewById(R.id.unavailable_redpackets).performClick();
        TestSupport.idleUntil("the used tab's answer", () -> TestSupport.texts(packets).contains("暂无失效红包！"));
    }
}
