/*
 * Tests registration from the login screen through the code screen, the password screen and the
 * success screen, then a login with the new password. Codes are read from the backend with
 * lastCode. Time is moved on the main looper to run the resend countdown. The second test checks
 * each refusal: a short phone, a wrong code, a short password, a letters-only password and a phone
 * that is already registered.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.ui.scenic.GetCodeActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register: phone, code, password, the success screen, then a login with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The phone registered in the first test and used for the code steps in the second.
     */
    private static final String PHONE = "13900004444";

    /**
     * Enters registration as a user would, so the login screen is still open for the final login.
     */
    private static RegisterActivity registerFromLogin(LoginActivity login) {
        login.findViewById(R.id.register_btn).performClick();
        return TestSupport.next(login, RegisterActivity.class);
    }

    /**
     * The wait on peekNextStartedActivity lasts until the code request answers and a screen is
     * started; next then takes that screen.
     */
    private static GetCodeActivity sendCode(RegisterActivity register, String phone) {
        ((EditText) register.findViewById(R.id.mobilephone_number)).setText(phone);
        register.findViewById(R.id.next_btn).performClick();
        TestSupport.idleUntil("the code", () -> shadowOf(register).peekNextStartedActivity() != null);
        return TestSupport.next(register, GetCodeActivity.class);
    }

    @Test
    public void newUserRegistersSeesTheSuccessScreenAndLogsIn() {
        StandInServer server = TestSupport.backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = registerFromLogin(login);
        GetCodeActivity getCode = sendCode(register, PHONE);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // Idling the main looper lets the countdown tick, so the resend button reads "重新发送(5"
        // followed by the rest of a count in the fifties.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) getCode.findViewById(R.id.get_code)).getText().toString().startsWith("重新发送(5"));
        // "继续等待" in the question stays on the code screen
        getCode.findViewById(R.id.back_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(ask.getWindow().getDecorView()).contains("验证码短信可能略有延迟，确定返回并重新开始？"));
        // In this dialog confirm means keep waiting: the dialog closes and the code screen stays
        // open.
        ask.findViewById(R.id.confirm_btn).performClick();
        assertFalse(ask.isShowing() || getCode.isFinishing());
        // so does the back key
        getCode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        getCode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(getCode.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();

        ((EditText) getCode.findViewById(R.id.mobilephone_code_edittext)).setText(server.lastCode(PHONE));
        getCode.findViewById(R.id.next_btn).performClick();
        TestSupport.idleUntil("the code check", () -> shadowOf(getCode).peekNextStartedActivity() != null);
        SetPasswordActivity setPassword = TestSupport.next(getCode, SetPasswordActivity.class);
        ((EditText) setPassword.findViewById(R.id.pwd_edittext)).setText("abc123");
        setPassword.findViewById(R.id.confirm_btn).performClick();
        TestSupport.idleUntil("the password", setPassword::isFinishing);
        // Setting the password finishes the code and register screens too, so only the login
        // screen remains under the success screen.
        assertTrue(getCode.isFinishing() && register.isFinishing());
        RegisterSuccessActivity success = TestSupport.next(setPassword, RegisterSuccessActivity.class);
        assertTrue(TestSupport.texts(success).toString(), TestSupport.texts(success).contains("恭喜您，" + PHONE + " 注册成功！请用手机号和密码登录"));
        // After the success screen closes, the login activity from the start must accept the new
        // password and store a token.
        success.findViewById(R.id.back_btn).performClick();
        assertTrue(success.isFinishing());

        ((EditText) login.findViewById(R.id.user_name_edittext)).setText(PHONE);
        ((EditText) login.findViewById(R.id.pwd_edittext)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.idleUntil("the login", login::isFinishing);
        assertFalse(new SharePreferenceUtil(login).getToken().isEmpty());
    }

    @Test
    public void registerRefusesABadPhoneAWrongCodeAWeakPasswordAndAKnownPhone() {
        StandInServer server = TestSupport.backend();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.mobilephone_number)).setText("139");
        register.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        GetCodeActivity getCode = sendCode(register, PHONE);
        ((EditText) getCode.findViewById(R.id.mobilephone_code_edittext)).setText(server.lastCode(PHONE) + "9");
        getCode.findViewById(R.id.next_btn).performClick();
        TestSupport.idleUntil("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // after the countdown a new code can be asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", ((TextView) getCode.findViewById(R.id.get_code)).getText().toString());
        getCode.findViewById(R.id.get_code).performClick();
        TestSupport.idleUntil("the new code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // "返回" in the question leaves the code screen
        getCode.findViewById(R.id.back_btn).performClick();
        // Here cancel, labelled 返回, leaves the code screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertTrue(getCode.isFinishing());

        // The password screen is built directly with the extras the code screen would pass, so the
        // password rules are tested on their own.
        Intent toPassword = new Intent(register, SetPasswordActivity.class).putExtra("mobilephone", PHONE).putExtra("type", "registerSet");
        SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, toPassword).setup().get();
        ((EditText) setPassword.findViewById(R.id.pwd_edittext)).setText("abc12");
        setPassword.findViewById(R.id.confirm_btn).performClick();
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        ((EditText) setPassword.findViewById(R.id.pwd_edittext)).setText("abcdef");
        setPassword.findViewById(R.id.confirm_btn).performClick();
        assertEquals("密码至少含有一个字母和一个数字", ShadowToast.getTextOfLatestToast());

        // An account created first makes this phone known, so the register screen refuses it and
        // starts no other screen.
        TestSupport.register("13900005555", "abc123");
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.mobilephone_number)).setText("13900005555");
        again.findViewById(R.id.next_btn).performClick();
        TestSupport.idleUntil("the refusal", () -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
