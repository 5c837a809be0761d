package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The order form, opened as the ticket notice opens it: a day and its price from the price
 * calendar, the ticket count and its 明细 panel, ticket collectors chosen, added and edited, the contact; submitting
 * creates the order on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderEditTest {

    /** 故宫博物院 成人票: 60 yuan every day, 1 to 5 tickets, one collector with an ID card per ticket. */
    private static final String ID_TICKET = "10101";

    private static OrderEditActivity form(String ticketId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderEditActivity.class).putExtra("id", ticketId);
        OrderEditActivity form = Robolectric.buildActivity(OrderEditActivity.class, intent).setup().get();
        // An empty total means the ticket and its prices have not arrived yet, so a non-empty
        // total is the sign of a loaded form.
        TestSupport.idleUntil("the ticket and its prices", () -> text(form, R.id.tv_sum).length() > 0);
        return form;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Adds a collector in the owner form the picker opens, and comes back to the picker. */
    private static void addOwner(ActivityController<SelectTicketOwnerActivity> picker, String name, String phone, String idCard) {
        picker.get().findViewById(R.id.rlayout_button).performClick();
        EditTicketOwnerActivity owner = TestSupport.next(picker.get(), EditTicketOwnerActivity.class);
        type(owner, R.id.et_name, name);
        type(owner, R.id.et_phone, phone);
        type(owner, R.id.et_idCard, idCard);
        owner.findViewById(R.id.llayout_confirm).performClick();
        // The owner form finishes only once the save is answered, so waiting on it keeps the steps
        // in order.
        TestSupport.idleUntil("the collector saved", owner::isFinishing);
        // Pausing and resuming the picker plays the part of coming back to it, so it can show the
        // new collector.
        picker.pause().resume();
    }

    @Test
    public void orderFormCreatesTheOrderAtTheCalendarPrice() {
        TestSupport.backend();
        TestSupport.logIn("13800000001");
        // 蜈支洲岛 上岛船票: 144 yuan, 160 at weekends, one collector with an ID card per ticket
        OrderEditActivity form = form("13301");
        assertEquals("蜈支洲岛 上岛船票", text(form, R.id.tv_name));
        // One more ticket on top of the starting one makes 2.
        form.findViewById(R.id.llayout_add).performClick();

        form.findViewById(R.id.ll_more_date).performClick();
        SelectPriceCalendarActivity calendar = TestSupport.next(form, SelectPriceCalendarActivity.class);
        List<View> days = new ArrayList<>();
        // Day cells are found as clickable views in tree order, so they are assumed to start at
        // today and run by date.
        collectDays(calendar.findViewById(R.id.ll_content), days);
        LocalDate saturday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SATURDAY));
        // TemporalAdjusters.next is strictly after today, so the index runs from 1 to 7: it is 3
        // on a Wednesday and 7 on a Saturday.
        days.get((int) ChronoUnit.DAYS.between(LocalDate.now(), saturday)).performClick();
        TestSupport.back(calendar, form);
        assertEquals(saturday.toString(), text(form, R.id.tv_date));
        assertEquals("¥160", text(form, R.id.tv_price));
        // 2 tickets × the ¥160 weekend price = 320.
        assertEquals("320", text(form, R.id.tv_sum));
        // One collector is needed per ticket, and none is chosen yet.
        assertEquals("您还需设置2位取票人信息", text(form, R.id.tv_hint_text));

        form.findViewById(R.id.rlayout_hint).performClick();
        ActivityController<SelectTicketOwnerActivity> picker =
                Robolectric.buildActivity(SelectTicketOwnerActivity.class, shadowOf(form).getNextStartedActivity()).setup();
        addOwner(picker, "张三", "13800000002", "110101199001011234");
        addOwner(picker, "李四", "13800000003", "110101199202022345");
        TestSupport.idleUntil("both collectors listed", () -> TestSupport.texts(picker.get()).contains("李四"));
        // The row's right part opens the owner form in edit mode.
        TestSupport.row(picker.get(), "李四").findViewById(R.id.llayout_right).performClick();
        EditTicketOwnerActivity edit = TestSupport.next(picker.get(), EditTicketOwnerActivity.class);
        assertEquals("编辑取票人", text(edit, R.id.owner_title));
        type(edit, R.id.et_name, "李四光");
        edit.findViewById(R.id.llayout_confirm).performClick();
        TestSupport.idleUntil("the collector changed", edit::isFinishing);
        // The picker is cycled again so the edited name shows.
        picker.pause().resume();
        TestSupport.idleUntil("the changed name listed", () -> TestSupport.texts(picker.get()).contains("李四光"));
        TestSupport.row(picker.get(), "张三").findViewById(R.id.ll_select).performClick();
        TestSupport.row(picker.get(), "李四光").findViewById(R.id.ll_select).performClick();
        // 2/2 is the chosen collectors against the tickets booked.
        assertEquals("2/2", text(picker.get(), R.id.tv_currnum));
        picker.get().findViewById(R.id.tv_confirm).performClick();
        TestSupport.back(picker.get(), form);
        // 100 ms of main-looper time lets the form lay out the returned collectors before their
        // rows are sought.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the contact: the second collector gets the order's messages
        TestSupport.row(form, "李四光").findViewById(R.id.llayout_right).performClick();

        form.findViewById(R.id.llayout_submit).performClick();
        TestSupport.idleUntil("the order created", form::isFinishing);
        TicketOrderConfirmActivity confirm = TestSupport.next(form, TicketOrderConfirmActivity.class);
        TestSupport.idleUntil("the order from the stand-in", () -> text(confirm, R.id.tv_sum0).length() > 0);
        assertEquals("￥320", text(confirm, R.id.tv_sum0));
        confirm.findViewById(R.id.llayout_order_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = TestSupport.texts(confirm);
        // indexOfSubList needs the contact's five texts side by side and in this order, so they
        // must sit in one block of the detail.
        assertTrue(shown.toString(), Collections.indexOfSubList(shown,
                Arrays.asList("李四光", "13800000003", "取票人", "身份证", "110101199202022345")) >= 0);
        assertTrue(shown.contains(saturday.toString()));
    }

    /**
     * Reads the message of the latest dialog, which the form uses to refuse a submit.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void countStaysWithinTheTicketsLimitsAndSubmitNeedsADayAndEveryCollector() {
        TestSupport.backend();
        TestSupport.logIn("13800000001");
        OrderEditActivity form = form(ID_TICKET);
        // 明细 shows the panel over a dimmed window; closing it lights the window again
        form.findViewById(R.id.llayout_detail).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        assertEquals(0.6f, form.getWindow().getAttributes().alpha, 0f);
        panel.dismiss();
        assertEquals(1f, form.getWindow().getAttributes().alpha, 0f);
        form.findViewById(R.id.llayout_jian).performClick();
        // The count starts at 1, so minus is refused at once.
        assertEquals("至少要购买1张", ShadowToast.getTextOfLatestToast());
        // From 1, four taps reach the limit of 5, and the fifth tap only shows the toast.
        for (int i = 0; i < 5; i++) form.findViewById(R.id.llayout_add).performClick();
        assertEquals("最多能购买5张", ShadowToast.getTextOfLatestToast());
        assertEquals("5", text(form, R.id.et_number));
        // 5 × ¥60 = 300.
        assertEquals("300", text(form, R.id.tv_sum));
        assertEquals("您还需设置5位取票人信息", text(form, R.id.tv_hint_text));

        form.findViewById(R.id.llayout_submit).performClick();
        // Without a day, the date check refuses the submit first.
        assertEquals("请选择出游日期", dialogText());
        form.findViewById(R.id.ll_tomorrow).performClick();
        assertEquals(LocalDate.now().plusDays(1).toString(), text(form, R.id.tv_date));
        form.findViewById(R.id.llayout_submit).performClick();
        // With a day chosen, the collector count is checked next: 5 tickets need 5 collectors.
        assertEquals("至少需要填写5名取票人", dialogText());

        // 中国科学技术馆 主展厅 cannot be booked for today
        OrderEditActivity later = form("11301");
        assertEquals("不可订", text(later, R.id.tv_order_0));
        assertEquals("可订", text(later, R.id.tv_order_1));
    }

    @Test
    public void collectorsNeedAPhoneAndWhereTheTicketSaysAnIdCard() {
        TestSupport.backend();
        TestSupport.logIn("13800000001");
        // 火山口地质公园 成人票 needs no ID card
        OrderEditActivity noId = form("38101");
        noId.findViewById(R.id.rlayout_selcct_list).performClick();
        ActivityController<SelectTicketOwnerActivity> picker =
                Robolectric.buildActivity(SelectTicketOwnerActivity.class, shadowOf(noId).getNextStartedActivity()).setup();
        picker.get().findViewById(R.id.rlayout_button).performClick();
        EditTicketOwnerActivity owner = TestSupport.next(picker.get(), EditTicketOwnerActivity.class);
        // Without an ID requirement, the ID field row is hidden in the owner form.
        assertEquals(View.GONE, owner.findViewById(R.id.ll_shenfenzheng).getVisibility());
        type(owner, R.id.et_name, "王五");
        // A 7-digit phone is refused before any save.
        type(owner, R.id.et_phone, "1380000");
        owner.findViewById(R.id.llayout_confirm).performClick();
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        type(owner, R.id.et_phone, "13800000004");
        owner.findViewById(R.id.llayout_confirm).performClick();
        // 王五 is saved with no ID card, which rules him out for the ID ticket below.
        TestSupport.idleUntil("the collector saved", owner::isFinishing);

        // the ID ticket: 王五 has no ID card yet, so he cannot collect its tickets
        OrderEditActivity form = form(ID_TICKET);
        form.findViewById(R.id.llayout_add).performClick();
        form.findViewById(R.id.rlayout_selcct_list).performClick();
        ActivityController<SelectTicketOwnerActivity> idPicker =
                Robolectric.buildActivity(SelectTicketOwnerActivity.class, shadowOf(form).getNextStartedActivity()).setup();
        TestSupport.idleUntil("the collectors listed", () -> TestSupport.texts(idPicker.get()).contains("王五"));
        // A collector without an ID card is listed with the pending label.
        assertTrue(TestSupport.texts(idPicker.get()).contains("身份证 身份证号待完善"));
        TestSupport.row(idPicker.get(), "王五").findViewById(R.id.ll_select).performClick();
        // Choosing him is refused, so nothing is chosen and the confirm is refused as well.
        assertEquals("请完善取票人信息!", ShadowToast.getTextOfLatestToast());
        idPicker.get().findViewById(R.id.tv_confirm).performClick();
        assertEquals("请正确选择取票人!", ShadowToast.getTextOfLatestToast());

        idPicker.get().findViewById(R.id.rlayout_button).performClick();
        EditTicketOwnerActivity second = TestSupport.next(idPicker.get(), EditTicketOwnerActivity.class);
        type(second, R.id.et_name, "赵六");
        type(second, R.id.et_phone, "13800000005");
        second.findViewById(R.id.llayout_confirm).performClick();
        // With an ID card required, an empty field is refused before the format check.
        assertEquals("身份证不能为空", ShadowToast.getTextOfLatestToast());
        // 17 characters, one short of the 18 the next attempt uses, fails the format check.
        type(second, R.id.et_idCard, "11010119900101123");
        second.findViewById(R.id.llayout_confirm).performClick();
        assertEquals("身份证格式不对", ShadowToast.getTextOfLatestToast());
        type(second, R.id.et_idCard, "110101199001011234");
        second.findViewById(R.id.llayout_confirm).performClick();
        TestSupport.idleUntil("the collector saved", second::isFinishing);

        // the stand-in keeps one collector per ID card
        idPicker.get().findViewById(R.id.rlayout_button).performClick();
        EditTicketOwnerActivity third = TestSupport.next(idPicker.get(), EditTicketOwnerActivity.class);
        type(third, R.id.et_name, "钱七");
        type(third, R.id.et_phone, "13800000006");
        type(third, R.id.et_idCard, "110101199001011234");
        third.findViewById(R.id.llayout_confirm).performClick();
        TestSupport.idleUntil("the stand-in's answer", () -> "该身份证号已在常用联系人中".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save keeps the owner form open.
        assertFalse(third.isFinishing());
    }

    private static void collectDays(View v, List<View> days) {
        // Any view with a click listener counts, a group included, and it is added before its
        // children in a pre-order walk.
        if (v.hasOnClickListeners()) days.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectDays(((ViewGroup) v).getChildAt(i), days);
        }
    }
}
