/*
 * Drives the three-screen password recovery flow through Robolectric against the server from
 * TestSupport.backend(). The flow is phone number, then the SMS code read back with lastCode, then
 * the new password typed twice. The first test then tries both passwords on the login screen it
 * started from: the old one must be refused, and the new one must store a token. The second test
 * feeds an unregistered phone, a code with an extra digit and unequal passwords, and checks that
 * each is refused and no next screen starts. Each test registers the account itself before
 * touching any screen.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password: phone, code, new password; the new one logs in, the old one no longer. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /**
     * Registered by each test through TestSupport.register, then used for the reset and for both
     * later logins.
     */
    private static final String PHONE = "13900006666";

    /**
     * Replaces the whole text of the view with the given id; the cast fails if that id names a
     * view that is not an EditText.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Fills and submits the password form of a login screen that is already built; the second call
     * overwrites the fields left by the first.
     */
    private static void login(LoginActivity login, String password) {
        type(login, R.id.user_name_edittext, PHONE);
        type(login, R.id.pwd_edittext, password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void resetPasswordLogsInAndTheOldOneNoLonger() {
        StandInServer server = TestSupport.backend();
        TestSupport.register(PHONE, "old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_pwd).performClick();
        // Picks up the screen that the forget-password tap started on the login screen.
        FindPasswordSteponeActivity one = TestSupport.next(login, FindPasswordSteponeActivity.class);
        assertTrue(TestSupport.texts(one).toString(), TestSupport.texts(one).contains("找回密码"));
        type(one, R.id.mobilephone_number, PHONE);
        one.findViewById(R.id.next_btn).performClick();
        // The next button first waits on the server, so the test idles until step two has been
        // started; peek leaves the intent in place for TestSupport.next to take.
        TestSupport.idleUntil("the code", () -> shadowOf(one).peekNextStartedActivity() != null);
        FindPasswordStepsecondActivity two = TestSupport.next(one, FindPasswordStepsecondActivity.class);
        // The code comes from the server's record for this phone, so it matches whatever code the
        // server generated.
        type(two, R.id.mobilephone_code_edittext, server.lastCode(PHONE));
        two.findViewById(R.id.next_btn).performClick();
        TestSupport.idleUntil("the code check", () -> shadowOf(two).peekNextStartedActivity() != null);
        FindPasswordStepthreeActivity three = TestSupport.next(two, FindPasswordStepthreeActivity.class);
        type(three, R.id.new_pwd, "new456");
        type(three, R.id.confirm_new_pwd, "new456");
        three.findViewById(R.id.next_btn).performClick();
        // Step three finishing is the sign that the reset succeeded, and the two earlier steps
        // must have finished along with it.
        TestSupport.idleUntil("the reset", three::isFinishing);
        assertTrue(one.isFinishing() && two.isFinishing());

        // The login screen from the start of the test is reused; nothing rebuilds it after the
        // reset.
        login(login, "old123");
        TestSupport.idleUntil("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(login, "new456");
        TestSupport.idleUntil("the login", login::isFinishing);
        // A non-empty stored token is the evidence that the new password logged in.
        assertFalse(new SharePreferenceUtil(login).getToken().isEmpty());
    }

    @Test
    public void resetRefusesAnUnknownPhoneAWrongCodeAndUnequalPasswords() {
        StandInServer server = TestSupport.backend();
        TestSupport.register(PHONE, "old123");
        // Step one is built directly here, without going through the login screen.
        FindPasswordSteponeActivity one = Robolectric.buildActivity(FindPasswordSteponeActivity.class).setup().get();
        type(one, R.id.mobilephone_number, "13900009999");
        one.findViewById(R.id.next_btn).performClick();
        TestSupport.idleUntil("the refusal", () -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity consumes any intent the refused request started; null means no
        // next screen was opened.
        assertEquals(null, shadowOf(one).getNextStartedActivity());

        type(one, R.id.mobilephone_number, PHONE);
        one.findViewById(R.id.next_btn).performClick();
        TestSupport.idleUntil("the code", () -> shadowOf(one).peekNextStartedActivity() != null);
        FindPasswordStepsecondActivity two = TestSupport.next(one, FindPasswordStepsecondActivity.class);
        // Appending a digit ensures the code can never equal the one the server issued.
        type(two, R.id.mobilephone_code_edittext, server.lastCode(PHONE) + "9");
        two.findViewById(R.id.next_btn).performClick();
        TestSupport.idleUntil("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(two).getNextStartedActivity());

        // without a checked code the stand-in refuses the new password
        Intent toThree = new Intent(two, FindPasswordStepthreeActivity.class).putExtra("mobilephone", PHONE);
        // Built from an intent that carries only the phone and skips step two, so the server has
        // never seen a checked code for this reset.
        FindPasswordStepthreeActivity three = Robolectric.buildActivity(FindPasswordStepthreeActivity.class, toThree).setup().get();
        type(three, R.id.new_pwd, "new456");
        type(three, R.id.confirm_new_pwd, "new457");
        three.findViewById(R.id.next_btn).performClick();
        // The mismatch is caught on the device: the toast is read at once, with no idling, so no
        // request is involved.
        assertEquals("您两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(three, R.id.confirm_new_pwd, "new456");
        three.findViewById(R.id.next_btn).performClick();
        // Once the passwords match, the request does go out, and only then does the server's
        // refusal arrive, so this toast has to be awaited.
        TestSupport.idleUntil("the refusal", () -> "请先验证手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(three.isFinishing());
    }
}
