/*
 * Robolectric tests drive the common-travellers list and the add/edit traveller form against the
 * test backend, after TestSupport.backend() and then a login, in that order. The first test takes
 * one traveller through add, edit and delete. After each form finishes, the list activity is
 * paused and resumed, and the test waits for the list to show the change. It also checks that the
 * empty state still holds after the screen is recreated. The second test feeds the form bad field
 * sets and checks each toast, then saves a traveller and has a second form refused for the same ID
 * number typed with a lowercase letter.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.ui.scenic.AddOrEditTravellerActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 常用信息 → 常用旅客: the list from the stand-in; a traveller added, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PassengersTest {

    /**
     * Sets all three fields by view id on whichever form is passed, so each call overwrites every
     * value left by an earlier call on the same activity.
     */
    private static void fill(Activity a, String name, String mobile, String idCard) {
        ((EditText) a.findViewById(R.id.name_str_edittext)).setText(name);
        ((EditText) a.findViewById(R.id.telephone_edittext)).setText(mobile);
        ((EditText) a.findViewById(R.id.documentnumber_edittext)).setText(idCard);
    }

    @Test
    public void aTravellerIsAddedEditedAndDeleted() {
        TestSupport.backend();
        TestSupport.login("13800000004", null);
        // setup() takes the list screen through create, start and resume, so it is live before the
        // first wait.
        ActivityController<CommonInformationActivity> controller = Robolectric.buildActivity(CommonInformationActivity.class).setup();
        CommonInformationActivity info = controller.get();
        View list = info.findViewById(R.id.all_ticket_list);
        // An empty list shows as the list view being GONE, so this wait confirms the account
        // starts with no travellers.
        TestSupport.idleUntil("the empty list", () -> list.getVisibility() == View.GONE);

        info.findViewById(R.id.add_lk).performClick();
        // TestSupport.next takes the launching activity and the expected class; its result is the
        // form the test then fills.
        AddOrEditTravellerActivity add = TestSupport.next(info, AddOrEditTravellerActivity.class);
        assertTrue(TestSupport.texts(add).contains("添加常用旅客"));
        fill(add, "张三", "13912345678", "46010019900101123X");
        add.findViewById(R.id.confirm_btn).performClick();
        TestSupport.idleUntil("the added traveller", add::isFinishing);
        // Pausing and resuming the list screen comes before the wait, which needs the new row with
        // its phone and ID labels prefixed.
        controller.pause().resume();
        TestSupport.idleUntil("the list", () -> TestSupport.texts(list).containsAll(Arrays.asList("张三", "手机号13912345678", "身份证46010019900101123X")));

        ((ListView) list).performItemClick(((ListView) list).getChildAt(0), 0, 0);
        AddOrEditTravellerActivity edit = TestSupport.next(info, AddOrEditTravellerActivity.class);
        assertTrue(TestSupport.texts(edit).containsAll(Arrays.asList("编辑常用旅客", "张三", "13912345678")));
        fill(edit, "张三丰", "13912345679", "46010019900101123X");
        edit.findViewById(R.id.confirm_btn).performClick();
        TestSupport.idleUntil("the edited traveller", edit::isFinishing);
        controller.pause().resume();
        TestSupport.idleUntil("the edit in the list", () -> TestSupport.texts(list).containsAll(Arrays.asList("张三丰", "手机号13912345679")));

        // edit_ren is looked up inside the list, so this is the only row's edit button, a second
        // route into the form.
        list.findViewById(R.id.edit_ren).performClick();
        AddOrEditTravellerActivity delete = TestSupport.next(info, AddOrEditTravellerActivity.class);
        delete.findViewById(R.id.delete).performClick();
        // Deletion passes through a confirmation dialog; only after its confirm button does the
        // form finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog).performClick();
        TestSupport.idleUntil("the deletion", delete::isFinishing);
        controller.pause().resume();
        TestSupport.idleUntil("the empty list again", () -> list.getVisibility() == View.GONE);
        assertFalse(TestSupport.texts(info).contains("张三丰"));
        // After recreate the old instance is gone, so the check reads the list through
        // controller.get() rather than info or list.
        controller.recreate(); // a configuration change builds the screen anew
        TestSupport.idleUntil("the empty list anew", () -> controller.get().findViewById(R.id.all_ticket_list).getVisibility() == View.GONE);
    }

    @Test
    public void theFormRefusesMissingOrMalformedFieldsAndTheStandInADuplicateIdCard() {
        TestSupport.backend();
        TestSupport.login("13800000004", null);
        // The "add" extra opens the form on its own, without the list screen.
        Intent intent = new Intent().putExtra("traveller_type", "add");
        AddOrEditTravellerActivity add = Robolectric.buildActivity(AddOrEditTravellerActivity.class, intent).setup().get();
        // Each row is name, phone, ID number and the expected toast, and breaks one field: an
        // empty name, a seven-digit phone, a 17-character ID number.
        String[][] cases = {
            { "", "13912345678", "46010019900101123X", "姓名不能为空" },
            { "张三", "1391234", "46010019900101123X", "手机格式不正确" },
            { "张三", "13912345678", "46010019900101123", "身份证格式不对" },
        };
        // The same form instance is reused; fill overwrites every field, so one row's fault never
        // carries into the next.
        for (String[] c : cases) {
            fill(add, c[0], c[1], c[2]);
            add.findViewById(R.id.confirm_btn).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        fill(add, "张三", "13912345678", "46010019900101123X");
        add.findViewById(R.id.confirm_btn).performClick();
        TestSupport.idleUntil("the added traveller", add::isFinishing);

        AddOrEditTravellerActivity again = Robolectric.buildActivity(AddOrEditTravellerActivity.class, intent).setup().get();
        // The ID differs from the saved one only by a lowercase x, so the duplicate check must
        // ignore letter case; the form stays open after the refusal.
        fill(again, "李四", "13912345679", "46010019900101123x");
        again.findViewById(R.id.confirm_btn).performClick();
        TestSupport.idleUntil("the refusal", () -> "该身份证号已在常用联系人中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
