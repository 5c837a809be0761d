/*
 * Walks the account-and-security screens against the backend from TestSupport.backend(). It covers
 * moving the bound phone through three activities (verify a code sent to the old number, enter the
 * new number, verify its code), then setting a first password and changing it. It also checks the
 * refusals for bad input. Codes are read back with server.lastCode, which holds the last code the
 * backend issued for a number. The helpers type straight into fields and idle the looper until the
 * next screen starts, because server replies arrive asynchronously.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.ui.scenic.NewTelephoneInputActivity;
import com.elvirix.ticket.ui.scenic.NewTelephoneValidateActivity;
import com.elvirix.ticket.ui.scenic.OldTelephoneValidateActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 账号与安全: the phone number moves to a new one, the password is set and then changed. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeTest {

    /**
     * The third test logs NEW_PHONE in before PHONE, so that number already belongs to another
     * account.
     */
    private static final String PHONE = "13800000002";
    private static final String NEW_PHONE = "13900000003";

    /**
     * setText fills the field without key events; the screens read the field when the button is
     * clicked.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void idleUntilStarted(Activity from) {
        // peekNextStartedActivity leaves the intent queued, so TestSupport.next can still take it
        // afterwards.
        TestSupport.idleUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
    }

    @Test
    public void phoneChangesToANewNumberAndThePasswordChanges() {
        StandInServer server = TestSupport.backend();
        // A null password here gives an account with no password, which is why the password row
        // opens SetPasswordActivity below.
        TestSupport.login(PHONE, null);
        ActivityController<AccountsSafeActivity> controller = Robolectric.buildActivity(AccountsSafeActivity.class).setup();
        AccountsSafeActivity safe = controller.get();
        // The number is masked as its first three digits, four stars and its last four:
        // 13800000002 shows as 138****0002.
        assertTrue(TestSupport.texts(safe).contains("138****0002"));

        // 手机号: a code to the old number, then the new number and its code
        safe.findViewById(R.id.telephone_rl).performClick();
        OldTelephoneValidateActivity old = TestSupport.next(safe, OldTelephoneValidateActivity.class);
        old.findViewById(R.id.get_code).performClick();
        // The code is issued by the backend after the request completes, so the test waits until
        // one is recorded for PHONE.
        TestSupport.idleUntil("the code to the old number", () -> server.lastCode(PHONE) != null);
        type(old, R.id.mobilephone_code_edittext, server.lastCode(PHONE));
        old.findViewById(R.id.submit_btn).performClick();
        idleUntilStarted(old);
        NewTelephoneInputActivity input = TestSupport.next(old, NewTelephoneInputActivity.class);
        type(input, R.id.telephone_edittext, NEW_PHONE);
        input.findViewById(R.id.next_btn).performClick();
        idleUntilStarted(input);
        NewTelephoneValidateActivity check = TestSupport.next(input, NewTelephoneValidateActivity.class);
        type(check, R.id.mobilephone_code_edittext, server.lastCode(NEW_PHONE));
        check.findViewById(R.id.submit_btn).performClick();
        // Once the new number is confirmed, the last screen finishes and takes the two earlier
        // screens of the chain with it.
        TestSupport.idleUntil("the new number", check::isFinishing);
        assertTrue(old.isFinishing() && input.isFinishing());
        // A pause and resume makes the screen show the stored number again, now 139****0003.
        controller.pause().resume();
        assertTrue(TestSupport.texts(safe).contains("139****0003"));

        // 登录密码: an account made by a code has none yet, so it is set first; then it is changed
        safe.findViewById(R.id.login_pwd_rl).performClick();
        SetPasswordActivity set = TestSupport.next(safe, SetPasswordActivity.class);
        type(set, R.id.pwd_edittext, "abc123");
        set.findViewById(R.id.confirm_btn).performClick();
        TestSupport.idleUntil("the first password", set::isFinishing);
        // After logging in with a password, the same row opens ChangePasswordActivity instead. A
        // new screen is built so it reads the new login state.
        TestSupport.login(NEW_PHONE, "abc123");
        AccountsSafeActivity safe2 = Robolectric.buildActivity(AccountsSafeActivity.class).setup().get();
        safe2.findViewById(R.id.login_pwd_rl).performClick();
        ChangePasswordActivity change = TestSupport.next(safe2, ChangePasswordActivity.class);
        type(change, R.id.old_pwd_edittext, "abc123");
        type(change, R.id.new_pwd_edittext, "xyz789");
        type(change, R.id.confirm_pwd_edittext, "xyz789");
        change.findViewById(R.id.confirm_btn).performClick();
        TestSupport.idleUntil("the new password", change::isFinishing);
        // Result code 200 reports success; the app then opens LoginActivity with the number in its
        // "mobile" extra.
        assertEquals(200, shadowOf(change).getResultCode());
        assertEquals(NEW_PHONE, TestSupport.next(change, LoginActivity.class).getIntent().getStringExtra("mobile"));
        // The stored token is emptied, so the user must log in again; logging in with xyz789
        // proves the new password took effect.
        assertEquals("", new SharePreferenceUtil(change).getToken());
        TestSupport.login(NEW_PHONE, "xyz789");
        assertEquals(NEW_PHONE, new SharePreferenceUtil(change).getMobile());
    }

    @Test
    public void aNewPasswordMustFollowTheRulesAndTheOldOneMustBeRight() {
        TestSupport.backend();
        TestSupport.login(PHONE, null);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each row gives old password, new, confirm and the expected toast. The toast is read
        // right after the click without idling, so each check is done on the device before any
        // request: mismatch, fewer than 6 characters, no digit, and new equal to old.
        String[][] cases = {
            { "abc123", "xyz789", "xyz780", "两次输入的新密码不一致" },
            { "abc123", "xyz78", "xyz78", "密码不能少于6位" },
            { "abc123", "xyzxyz", "xyzxyz", "密码至少含有一个字母和一个数字" },
            { "abc123", "abc123", "abc123", "新旧密码一样" },
        };
        for (String[] c : cases) {
            type(change, R.id.old_pwd_edittext, c[0]);
            type(change, R.id.new_pwd_edittext, c[1]);
            type(change, R.id.confirm_pwd_edittext, c[2]);
            change.findViewById(R.id.confirm_btn).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // the stand-in knows no such old password
        type(change, R.id.new_pwd_edittext, "xyz789");
        type(change, R.id.confirm_pwd_edittext, "xyz789");
        change.findViewById(R.id.confirm_btn).performClick();
        TestSupport.idleUntil("the refusal", () -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A refused change keeps the screen open and the login token in place.
        assertFalse(change.isFinishing());
        assertFalse(new SharePreferenceUtil(change).getToken().isEmpty());
    }

    @Test
    public void theNumberChangeRefusesAWrongCodeAMalformedNumberAndATakenOne() {
        StandInServer server = TestSupport.backend();
        TestSupport.login(NEW_PHONE, null);
        TestSupport.login(PHONE, null);
        OldTelephoneValidateActivity old = Robolectric.buildActivity(OldTelephoneValidateActivity.class).setup().get();
        old.findViewById(R.id.get_code).performClick();
        TestSupport.idleUntil("the code", () -> server.lastCode(PHONE) != null);
        String code = server.lastCode(PHONE);
        // Only the last digit changes, so the code is wrong yet well formed: 482910 becomes
        // 482911, and 482913 becomes 482910.
        type(old, R.id.mobilephone_code_edittext, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        old.findViewById(R.id.submit_btn).performClick();
        TestSupport.idleUntil("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts nothing.
        assertNull(shadowOf(old).peekNextStartedActivity());

        type(old, R.id.mobilephone_code_edittext, code);
        old.findViewById(R.id.submit_btn).performClick();
        idleUntilStarted(old);
        NewTelephoneInputActivity input = TestSupport.next(old, NewTelephoneInputActivity.class);
        // Seven digits fail the local number check, so the toast is there at once without idling.
        type(input, R.id.telephone_edittext, "1390000");
        input.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(input, R.id.telephone_edittext, NEW_PHONE);
        input.findViewById(R.id.next_btn).performClick();
        // A well-formed number already bound to another account is refused by the backend; the
        // stored mobile stays PHONE.
        TestSupport.idleUntil("the refusal", () -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(input).peekNextStartedActivity());
        assertEquals(PHONE, new SharePreferenceUtil(input).getMobile());
    }
}
