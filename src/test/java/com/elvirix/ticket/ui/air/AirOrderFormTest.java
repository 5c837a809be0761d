/*
 * Drives the air order form end to end under Robolectric, against the backend that
 * TestSupport.backend() starts, after logging a user in. Each test builds the form's intent with
 * TestSupport.airOrderForm and opens it through open(), which waits for the quote before anything
 * is asserted. Screens the form starts for a result are rebuilt by forResult from the form's next
 * started intent, and their answers are handed back by returnResult. Both helpers pass intents
 * through a Parcel, so extras arrive as copies, the way they do between real screens. Amounts are
 * checked by adding fixed sums to the cabin price and comparing the result with the form's texts,
 * and saved orders are read back through TestSupport.call.
 */
package com.elvirix.ticket.ui.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.bean.air.AirPassenger;
import com.elvirix.ticket.bean.air.AirPlaneInfo;
import com.elvirix.ticket.bean.air.AirSpaceInfo;
import com.elvirix.ticket.common.utils.FileUtil;
import com.elvirix.ticket.ui.MailingAddressActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The air order form, opened from a cabin of the flight search: passengers chosen and added,
 * the travel receipt's delivery address, insurance, the notices, the total, and the order made on
 * the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AirOrderFormTest {

    /**
     * Returns the current date moved by the given number of days: 3 gives a flight three days
     * ahead, and 0 gives today, the case in which the form hides insurance.
     */
    private static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /**
     * setup() takes the activity through create, start and resume; the looper is then idled until
     * the order card cv_air_orderedit turns VISIBLE, because checks made before the quote arrives
     * would see an empty form.
     */
    private static AirOrderEditActivity open(Intent intent) {
        AirOrderEditActivity form = Robolectric.buildActivity(AirOrderEditActivity.class, intent).setup().get();
        TestSupport.idleUntil("the quote", () -> form.findViewById(R.id.cv_air_orderedit).getVisibility() == View.VISIBLE);
        return form;
    }

    /**
     * Reads the form's grand total as shown, currency sign included, for example "¥900" for an 800
     * fare with insurance, airport tax and fuel.
     */
    private static String total(Activity form) {
        return ((TextView) form.findViewById(R.id.air_tv_sum2)).getText().toString();
    }

    /** The intent as it arrives between screens: parcelled, so its passenger lists are copies. */
    private static Intent parcelled(Intent intent) {
        // The position is reset to 0 after writing, because writing leaves it at the end and
        // reading from there would find nothing; recycle() runs only after the copy is built.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Opens the screen the activity started for a result. */
    private static <T extends Activity> ActivityController<T> forResult(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the queued intent, so each started screen can be opened
        // only once; the class check fails early if the form started a different screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, parcelled(intent)).setup();
    }

    /** Hands the screen's result back to the one that started it. */
    private static void returnResult(Activity from, Activity screen) {
        // The screen's own starting intent is passed so Robolectric can match it to the request
        // the form made; the result data is parcelled so the form receives copies.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), parcelled(shadowOf(screen).getResultIntent()));
    }

    @Test
    public void passengersAndAReceiptAddressMakeTheOrder() {
        TestSupport.backend();
        TestSupport.logIn("13800000016");
        Intent intent = TestSupport.airOrderForm("上海", "北京", inDays(3));
        AirPlaneInfo plane = (AirPlaneInfo) intent.getSerializableExtra("airPlaneInfo");
        AirSpaceInfo cabin = (AirSpaceInfo) intent.getSerializableExtra("airSpaceInfo");
        AirOrderEditActivity form = open(intent);
        // Before any passenger is chosen, the form shows the flight, the departure time, the seat,
        // the ￥30 insurance and a total of ¥0.
        assertTrue(TestSupport.texts(form).toString(), TestSupport.texts(form).containsAll(Arrays.asList(
                plane.getAirline() + plane.getFlightNo(), plane.getDepTime(), cabin.getSeatName(), "￥30", "¥0")));

        // a new traveller added on the passenger list and chosen
        form.findViewById(R.id.rl_add_passenger_air_orderedit).performClick();
        ActivityController<AirPassengerSelectActivity> choose = forResult(form, AirPassengerSelectActivity.class);
        AirPassengerSelectActivity select = choose.get();
        select.findViewById(R.id.rl_add_air_selectpassenger).performClick();
        AirPassengerAddActivity add = TestSupport.next(select, AirPassengerAddActivity.class);
        assertTrue(TestSupport.texts(add).contains("添加常用旅客"));
        ((EditText) add.findViewById(R.id.et_name_air_addpassenger)).setText("王五");
        ((EditText) add.findViewById(R.id.et_id_air_addpassenger)).setText("11010119900307123X");
        add.findViewById(R.id.tv_confirm_air_addpassenger).performClick();
        // The add screen finishes only after the traveller is saved, so waiting on isFinishing
        // waits for the save.
        TestSupport.idleUntil("the new traveller", add::isFinishing);
        // Pausing and resuming the selection screen mimics coming back to it from the add screen;
        // the wait below then holds until its list shows the new traveller.
        choose.pause().resume();
        ListView travellers = ((PullToRefreshListView) select.findViewById(R.id.lv_passenger_air_selectpassenger)).getRefreshableView();
        TestSupport.idleUntil("the traveller list", () -> TestSupport.texts(travellers).contains("王五"));
        // getChildAt counts the pull-to-refresh header rows too, so the index skips them to reach
        // the first traveller row.
        travellers.getChildAt(travellers.getHeaderViewsCount()).findViewById(R.id.ll_checked_item_air_selectpassenger).performClick();
        select.findViewById(R.id.tv_confirm_air_selectpassenger).performClick();
        returnResult(form, select);
        // For a cabin price of 800 this gives 800 + 30 + 50 + 20 = 900; the expected text joins it
        // to a half-width ¥, while the insurance line above uses the full-width ￥, and each must
        // match exactly.
        int fare = Integer.parseInt(cabin.getPrice()) + 30 + 50 + 20; // fare, insurance, airport tax, fuel (a route over 800 km)
        TestSupport.idleUntil("the passenger on the form",
                () -> TestSupport.texts(form).containsAll(Arrays.asList("王五", "身份证：11010119900307123X", "¥" + fare)));

        // the travel receipt adds its postage and wants an address: one added and chosen
        form.findViewById(R.id.rl_evidence_air_orderedit).performClick();
        // Asking for the receipt adds 20 to the total, 900 → 920 in the example, and shows the
        // prompt to choose a delivery address.
        assertTrue(TestSupport.texts(form).containsAll(Arrays.asList("请选择配送地址", "¥" + (fare + 20))));
        form.findViewById(R.id.rl_address_content_air_orderedit).performClick();
        ActivityController<AirAddressSelectActivity> pick = forResult(form, AirAddressSelectActivity.class);
        AirAddressSelectActivity addresses = pick.get();
        addresses.findViewById(R.id.rl_add_air_selectaddress).performClick();
        MailingAddressActivity mailing = TestSupport.next(addresses, MailingAddressActivity.class);
        ((EditText) mailing.findViewById(R.id.et_name_add_address)).setText("王五");
        ((EditText) mailing.findViewById(R.id.et_phone_add_address)).setText("13912345678");
        ((EditText) mailing.findViewById(R.id.region)).setText("北京市 北京市 朝阳区");
        ((EditText) mailing.findViewById(R.id.et_address_add_address)).setText("建国路1号");
        mailing.findViewById(R.id.llayout_confirm_add_address).performClick();
        TestSupport.idleUntil("the new address", mailing::isFinishing);
        pick.pause().resume();
        ListView list = ((PullToRefreshListView) addresses.findViewById(R.id.lv_passenger_air_selectaddress)).getRefreshableView();
        // The region is typed with spaces, but the address list shows province, city, district and
        // street joined with no spaces.
        TestSupport.idleUntil("the address list", () -> TestSupport.texts(list).contains("北京市北京市朝阳区建国路1号"));
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ll_checked_item_air_selectaddress).performClick();
        addresses.findViewById(R.id.tv_confirm_air_selectaddress).performClick();
        returnResult(form, addresses);
        assertTrue(TestSupport.texts(form).containsAll(Arrays.asList("王五", "13912345678", "北京市北京市朝阳区建国路1号")));

        ((EditText) form.findViewById(R.id.air_passengers_phone)).setText("13912345678");
        form.findViewById(R.id.air_ll_submit).performClick();
        // The order is placed asynchronously, so the test idles until the form has started its
        // next screen.
        TestSupport.idleUntil("the order", () -> shadowOf(form).peekNextStartedActivity() != null);
        AirOrderpaymentActivity pay = TestSupport.next(form, AirOrderpaymentActivity.class);
        TestSupport.idleUntil("the order to pay", () -> TestSupport.texts(pay).contains("王五"));
        // The payment screen's total includes the 20 for the receipt.
        assertTrue(TestSupport.texts(pay).containsAll(Arrays.asList("上海", "北京", "￥" + (fare + 20))));
    }

    /**
     * Waits until the notice's WebView has received loadDataWithBaseURL and returns the HTML
     * passed to it; the notice text is asserted on that HTML, not on rendered views.
     */
    private static String page(Activity notice, int webView) {
        WebView page = (WebView) notice.findViewById(webView);
        TestSupport.idleUntil("the page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theNoticesShowTheStandInsTexts() {
        TestSupport.backend();
        TestSupport.logIn("13800000016");
        Intent intent = TestSupport.airOrderForm("上海", "北京", inDays(3));
        AirSpaceInfo cabin = (AirSpaceInfo) intent.getSerializableExtra("airSpaceInfo");
        AirOrderEditActivity form = open(intent);

        form.findViewById(R.id.tv_take_air_orderedit).performClick();
        String carry = page(TestSupport.next(form, AirCarryRestrictionsActivity.class), R.id.carry_webView_html);
        assertTrue(carry, carry.contains("充电宝"));

        form.findViewById(R.id.air_casualty_instructions_ll).performClick();
        String insurance = page(TestSupport.next(form, AirCasualtyActvity.class), R.id.casualty_webView_html);
        assertTrue(insurance, insurance.contains("每份30元"));

        // the refund and change fees before departure are the rules' 20% and 10% of the fare
        int price = Integer.parseInt(cabin.getPrice());
        // Rounds 20% and 10% of the cabin price, so an 800 fare expects ￥160 and ￥80 on the form.
        assertTrue(TestSupport.texts(form).containsAll(Arrays.asList("￥" + Math.round(price * 0.2), "￥" + Math.round(price * 0.1))));
        form.findViewById(R.id.air_instructions_rl).performClick();
        String rules = page(TestSupport.next(form, AirEndorseBackActivity.class), R.id.endorse_webView_html);
        // The rules page must contain the 20% rule and the cabin line built from the cabin price
        // and the fixed airport tax of 50 and fuel of 20.
        assertTrue(rules, rules.contains("收取票面价20%的手续费") && rules.contains("当前舱位：经济舱，票面价￥" + cabin.getPrice() + "，机建￥50，燃油￥20"));
    }

    /**
     * Reads the message view of the most recently shown dialog; each check calls it right after
     * the step that should open that dialog.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** Keeps a traveller on the stand-in and on the form's list of the last order, which the form restores. */
    private static AirPassenger lastPassenger(String name, String idCard) throws Exception {
        // Saves the traveller on the backend first, then copies the returned id into the JSON so
        // the saved AirPassenger carries the backend's id.
        JSONObject traveller = new JSONObject().put("name", name).put("idCard", idCard);
        traveller.put("id", TestSupport.call("POST", "me/passengers", traveller).getJSONObject("data").getString("id"));
        AirPassenger passenger = new Gson().fromJson(traveller.toString(), AirPassenger.class);
        // Stores a one-element list under the AirOrderPassenger file name; the form reads this
        // list when it opens, so this must run before open() for the traveller to appear.
        FileUtil.saveObject(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(passenger)),
                FileUtil.Filename.AirOrderPassenger.toString());
        return passenger;
    }

    @Test
    public void insuranceGivesThePackageFareButIsNotSoldOnTheDayOfTheFlight() throws Exception {
        TestSupport.backend();
        TestSupport.logIn("13800000016");
        lastPassenger("王五", "11010119900307123X");
        Intent intent = TestSupport.airOrderForm("上海", "北京", inDays(3));
        int price = Integer.parseInt(((AirSpaceInfo) intent.getSerializableExtra("airSpaceInfo")).getPrice());
        AirOrderEditActivity form = open(intent);
        // The restored traveller is on the form with no selection step, and the total is the price
        // plus 100.
        assertTrue(TestSupport.texts(form).containsAll(Arrays.asList("王五", "¥" + (price + 30 + 50 + 20))));

        // without the insurance the fare is the one without the package: ￥30 more, the same total
        form.findViewById(R.id.air_checked).performClick();
        // Unchecking insurance asks first; the message quotes the current package fare and the
        // fare 30 higher that applies without insurance.
        assertEquals("购买保险可享受优惠套餐价格，取消保险购买，机票将由￥" + price + "恢复至￥" + (price + 30), dialogText());
        // The order saved below has insurance 0, so this button of the dialog is the one that
        // drops the insurance.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_dialog).performClick();
        form.findViewById(R.id.rl_totalprice_air_orderedit).performClick();
        View breakdown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The breakdown now shows the adult fare at price + 30, one ticket, plus airport tax 50
        // and fuel 20 for one person, so the total stays price + 100.
        assertEquals(Arrays.asList("价格明细", "成人票", "￥" + (price + 30), "×", "1", "机建+燃油", "￥50+", "￥20", "×", "1"),
                TestSupport.texts(breakdown));
        assertEquals("¥" + (price + 30 + 50 + 20), total(form));
        ((EditText) form.findViewById(R.id.air_passengers_phone)).setText("13912345678");
        form.findViewById(R.id.air_ll_submit).performClick();
        TestSupport.idleUntil("the order", () -> shadowOf(form).peekNextStartedActivity() != null);
        // The payment screen is started with the new order's id, which is then used to read the
        // order back from the backend.
        String orderId = shadowOf(form).getNextStartedActivity().getStringExtra("orderId");
        JSONObject order = TestSupport.call("GET", "me/airplane/orders/" + orderId, null).getJSONObject("data");
        assertEquals("0", order.getString("insurance"));
        assertEquals(String.valueOf(price + 30 + 50 + 20), order.getString("orderTotlePrice"));

        // on the day of the flight there is no insurance to buy
        AirOrderEditActivity today = open(TestSupport.airOrderForm("上海", "北京", inDays(0)));
        // With a flight date of today, the whole insurance row is GONE.
        assertEquals(View.GONE, today.findViewById(R.id.ll_insurance_air_orderedit).getVisibility());
    }

    @Test
    public void theFormRefusesWhatItChecks() throws Exception {
        TestSupport.backend();
        TestSupport.logIn("13800000016");
        Intent intent = TestSupport.airOrderForm("上海", "北京", inDays(3));

        // a cabin the stand-in no longer sells: search again
        AirSpaceInfo cabin = (AirSpaceInfo) intent.getSerializableExtra("airSpaceInfo");
        // A cabin with only uniqueTicket set, and an X appended to it so that it matches no cabin
        // the backend sells.
        AirSpaceInfo soldOut = new Gson().fromJson(new JSONObject().put("uniqueTicket", cabin.getUniqueTicket() + "X").toString(), AirSpaceInfo.class);
        // Built directly instead of through open(), because the order card never becomes visible
        // when the cabin is refused.
        AirOrderEditActivity stale = Robolectric.buildActivity(AirOrderEditActivity.class, new Intent(intent).putExtra("airSpaceInfo", soldOut))
                .setup().get();
        // the login's loading dialog is shown before: wait for the refusal itself
        TestSupport.idleUntil("the refusal", () -> TestSupport.dialog("该舱位已售完或航班信息已变化，请重新搜索") != null);
        assertEquals("该舱位已售完或航班信息已变化，请重新搜索", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        // Confirming the refusal closes the form.
        assertTrue(stale.isFinishing());

        AirOrderEditActivity form = open(intent);
        form.findViewById(R.id.air_ll_submit).performClick();
        // With no passenger on the form, submitting stops at the passenger check before the phone
        // is read.
        assertEquals("请添加乘机人", dialogText());

        lastPassenger("王五", "11010119900307123X");
        form = open(intent);
        EditText phone = (EditText) form.findViewById(R.id.air_passengers_phone);
        // The phone is checked before the address: an empty number, then one of 10 digits, and
        // then a valid 11-digit number, which gets past the phone check and fails on the missing
        // address.
        String[][] cases = { { "", "手机号不能为空！" }, { "1391234567", "请输入正确的手机号！" }, { "13912345678", "请选择配送地址！" } };
        // Turning on the receipt before the loop is what makes the third case reach the address
        // check.
        form.findViewById(R.id.rl_evidence_air_orderedit).performClick();
        for (String[] c : cases) {
            phone.setText(c[0]);
            form.findViewById(R.id.air_ll_submit).performClick();
            assertEquals(c[1], dialogText());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        }
        // No case started another screen, so every refusal stopped the order.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void travellersMustBeAdultsWithAnIdCard() {
        TestSupport.backend();
        TestSupport.logIn("13800000016");
        AirOrderEditActivity form = open(TestSupport.airOrderForm("上海", "北京", inDays(3)));
        form.findViewById(R.id.rl_add_passenger_air_orderedit).performClick();
        ActivityController<AirPassengerSelectActivity> choose = forResult(form, AirPassengerSelectActivity.class);
        AirPassengerSelectActivity select = choose.get();
        select.findViewById(R.id.tv_confirm_air_selectpassenger).performClick();
        // Confirming with nothing selected shows a toast and stays on the list.
        assertEquals("请选择常用旅客", ShadowToast.getTextOfLatestToast());

        select.findViewById(R.id.rl_add_air_selectpassenger).performClick();
        AirPassengerAddActivity add = TestSupport.next(select, AirPassengerAddActivity.class);
        add.findViewById(R.id.iv_problem_name_air_addpassenger).performClick();
        assertTrue(TestSupport.texts(TestSupport.next(add, AirPassengerNoticeActivity.class)).contains("旅客姓名填写须知"));
        add.findViewById(R.id.iv_problem_id_air_addpassenger).performClick();
        assertTrue(TestSupport.texts(TestSupport.next(add, AirPassengerNoticeActivity.class)).contains("身份证填写须知"));
        // An empty name fails before the ID is looked at; the second case has a 17-character ID,
        // one short of the 18 the form accepts.
        String[][] cases = { { "", "110101201503071234", "姓名不能为空！" }, { "小明", "11010120150307123", "身份证格式不对！" } };
        for (String[] c : cases) {
            ((EditText) add.findViewById(R.id.et_name_air_addpassenger)).setText(c[0]);
            ((EditText) add.findViewById(R.id.et_id_air_addpassenger)).setText(c[1]);
            add.findViewById(R.id.tv_confirm_air_addpassenger).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }

        // a child is kept as a traveller but cannot fly on this order
        ((EditText) add.findViewById(R.id.et_id_air_addpassenger)).setText("110101201503071234");
        add.findViewById(R.id.tv_confirm_air_addpassenger).performClick();
        TestSupport.idleUntil("the new traveller", add::isFinishing);
        choose.pause().resume();
        ListView travellers = ((PullToRefreshListView) select.findViewById(R.id.lv_passenger_air_selectpassenger)).getRefreshableView();
        TestSupport.idleUntil("the traveller list", () -> TestSupport.texts(travellers).contains("小明"));
        // The first row after the pull-to-refresh headers, which is the only traveller row here.
        View row = travellers.getChildAt(travellers.getHeaderViewsCount());
        row.findViewById(R.id.ll_checked_item_air_selectpassenger).performClick();
        assertEquals("目前不支持儿童和婴儿票!", ShadowToast.getTextOfLatestToast());

        // its edit screen deletes it
        row.findViewById(R.id.ll_edit_item_air_selectpassenger).performClick();
        AirPassengerAddActivity edit = TestSupport.next(select, AirPassengerAddActivity.class);
        assertTrue(TestSupport.texts(edit).containsAll(Arrays.asList("编辑常用旅客", "删除")));
        edit.findViewById(R.id.tv_delete_air_addpassenger).performClick();
        // Deletion waits for the confirm button of the dialog that the delete button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        TestSupport.idleUntil("the deletion", edit::isFinishing);
        choose.pause().resume();
        TestSupport.idleUntil("the emptied list", () -> !TestSupport.texts(travellers).contains("小明"));
    }

    @Test
    public void aTicketedOrderHasItsReceiptMailed() throws Exception {
        // The order is placed through the backend helper, and an address is saved directly, so the
        // mailing screen can show that address as its default.
        StandInServer server = TestSupport.backend();
        TestSupport.logIn("13800000016");
        JSONObject order = TestSupport.airOrder(TestSupport.airOrderForm("上海", "北京", inDays(3)), "王五", "11010119900307123X");
        TestSupport.call("POST", "me/addresses", new JSONObject().put("name", "王五").put("tel", "13912345678").put("province", "北京市")
                .put("city", "北京市").put("area", "朝阳区").put("address", "建国路1号"));
        // the order detail's 补寄 sends the order number
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTravelOrderActivity.class).putExtra("orderno", order.getString("orderNo"));
        AddTravelOrderActivity mail = Robolectric.buildActivity(AddTravelOrderActivity.class, intent).setup().get();
        TestSupport.idleUntil("the default address", () -> TestSupport.texts(mail).contains("北京市北京市朝阳区建国路1号"));

        mail.findViewById(R.id.btn_confirm_add_travel).performClick();
        // Before the order is paid the mailing is refused with a toast and the screen stays open.
        TestSupport.idleUntil("the refusal", () -> "出票后才能补寄行程单".equals(ShadowToast.getTextOfLatestToast()));
        // Marking the order paid on the backend is enough for the same button to succeed next
        // time.
        server.markPaid(order.getString("orderId"));
        mail.findViewById(R.id.btn_confirm_add_travel).performClick();
        TestSupport.idleUntil("the mailing", mail::isFinishing);
        assertEquals("行程单补发成功", ShadowToast.getTextOfLatestToast());
        // On success the screen finishes with result code 507.
        assertEquals(507, shadowOf(mail).getResultCode());
        JSONObject express = TestSupport.call("GET", "me/airplane/orders/" + order.getString("orderId"), null).getJSONObject("data")
                .getJSONObject("express");
        // The backend has stored the order's express address as the joined full address.
        assertEquals("北京市北京市朝阳区建国路1号", express.getString("full_address"));
    }
}
