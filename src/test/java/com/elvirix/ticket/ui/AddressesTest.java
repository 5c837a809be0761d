/*
 * Drives the mailing-address tab of CommonInformationActivity against the backend, for a newly
 * logged-in user whose list starts empty. The first test adds an address in
 * MailingAddressActivity, edits it by tapping its row, then deletes it through the confirm dialog.
 * After each step it pauses and resumes the host so the list loads again. The second test checks
 * the empty-list toast and the form's field checks, each refused at the click.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 常用信息 → 邮寄地址: the list from the stand-in; an address added, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    /**
     * The region is typed space-separated (province, city, district), as the form shows it.
     */
    private static void fill(Activity a, String name, String tel, String region, String address) {
        ((EditText) a.findViewById(R.id.et_name_add_address)).setText(name);
        ((EditText) a.findViewById(R.id.et_phone_add_address)).setText(tel);
        ((EditText) a.findViewById(R.id.region)).setText(region);
        ((EditText) a.findViewById(R.id.et_address_add_address)).setText(address);
    }

    @Test
    public void anAddressIsAddedEditedAndDeleted() {
        TestSupport.backend();
        TestSupport.login("13800000005", null);
        ActivityController<CommonInformationActivity> controller = Robolectric.buildActivity(CommonInformationActivity.class).setup();
        CommonInformationActivity info = controller.get();
        info.findViewById(R.id.comm_dz).performClick();
        // The address tab's views exist only after the tab click is handled, so the test waits for
        // the list view before looking it up.
        TestSupport.idleUntil("the address tab", () -> info.findViewById(R.id.lv_passenger_commoninfo) != null);
        ListView list = (ListView) info.findViewById(R.id.lv_passenger_commoninfo);
        // An empty list is hidden (GONE) rather than shown with no rows.
        TestSupport.idleUntil("the empty list", () -> list.getVisibility() == View.GONE);

        info.findViewById(R.id.add_address_rl).performClick();
        MailingAddressActivity add = TestSupport.next(info, MailingAddressActivity.class);
        assertTrue(TestSupport.texts(add).contains("添加收件地址"));
        fill(add, "李四", "13912345678", "海南省 海口市 美兰区", "海甸岛人民大道58号");
        add.findViewById(R.id.llayout_confirm_add_address).performClick();
        TestSupport.idleUntil("the added address", add::isFinishing);
        controller.pause().resume();
        // The list shows the region without spaces, joined to the street: "海南省 海口市 美兰区" and
        // "海甸岛人民大道58号" become "海南省海口市美兰区海甸岛人民大道58号".
        TestSupport.idleUntil("the list", () -> TestSupport.texts(list).containsAll(Arrays.asList("李四", "13912345678", "海南省海口市美兰区海甸岛人民大道58号")));

        // Tapping a row opens the same form in edit mode, titled 编辑收件地址, with the saved values and
        // the region back in its spaced form.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MailingAddressActivity edit = TestSupport.next(info, MailingAddressActivity.class);
        assertTrue(TestSupport.texts(edit).containsAll(Arrays.asList("编辑收件地址", "李四", "海南省 海口市 美兰区")));
        fill(edit, "李四", "13912345678", "海南省 三亚市 吉阳区", "迎宾路1号");
        edit.findViewById(R.id.llayout_confirm_add_address).performClick();
        TestSupport.idleUntil("the edited address", edit::isFinishing);
        controller.pause().resume();
        TestSupport.idleUntil("the edit in the list", () -> TestSupport.texts(list).contains("海南省三亚市吉阳区迎宾路1号"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        MailingAddressActivity delete = TestSupport.next(info, MailingAddressActivity.class);
        delete.findViewById(R.id.tv_delete_add_address).performClick();
        // Deleting goes through a confirmation dialog, and its confirm button is what finishes the
        // form.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        TestSupport.idleUntil("the deletion", delete::isFinishing);
        controller.pause().resume();
        // With the only address gone, the list is hidden again.
        TestSupport.idleUntil("the empty list again", () -> list.getVisibility() == View.GONE);
        assertFalse(TestSupport.texts(info).contains("李四"));
    }

    @Test
    public void anEmptyListIsToldAndTheFormRefusesMissingFields() {
        TestSupport.backend();
        TestSupport.login("13800000005", null);
        CommonInformationActivity info = Robolectric.buildActivity(CommonInformationActivity.class).setup().get();
        info.findViewById(R.id.comm_dz).performClick();
        // For an empty list the tab also shows a toast once the backend replies.
        TestSupport.idleUntil("the empty list", () -> "获取联系人为空".equals(ShadowToast.getTextOfLatestToast()));

        info.findViewById(R.id.add_address_rl).performClick();
        MailingAddressActivity add = TestSupport.next(info, MailingAddressActivity.class);
        // Each row leaves one field wrong (no name, a 6-digit phone, no region, no street) and
        // gives the expected toast. The toast is checked right after the click, so these refusals
        // need no reply from the backend.
        String[][] cases = {
            { "", "13912345678", "海南省 海口市 美兰区", "海甸岛人民大道58号", "收件人不能为空！" },
            { "李四", "139123", "海南省 海口市 美兰区", "海甸岛人民大道58号", "手机格式不正确！" },
            { "李四", "13912345678", "", "海甸岛人民大道58号", "所在地区不能为空！" },
            { "李四", "13912345678", "海南省 海口市 美兰区", "", "详细地址不能为空！" },
        };
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2], c[3]);
            add.findViewById(R.id.llayout_confirm_add_address).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // No case is saved, so the form stays open.
        assertFalse(add.isFinishing());
    }
}
