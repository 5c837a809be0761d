/*
 * Covers LoginActivity in its password and dynamic-code modes against TestSupport.backend(). The
 * first test comes in from the my tab's red-packet row and logs in by a code read back with
 * server.lastCode. It hands the result to MainActivity by hand and checks the first-login
 * red-packet dialog and the user's name. The second test runs passwordLogin with different flag
 * extras, checks where each one leads, and checks that the red packet is sent once only. The third
 * walks through the refusals: empty fields caught on the device, wrong credentials from the server
 * and the resend countdown.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import backend.StandInServer;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.bean.air.AirPlaneInfo;
import com.elvirix.ticket.bean.air.AirSpaceInfo;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.ui.air.AirOrderEditActivity;
import com.elvirix.ticket.ui.air.AirOrderListActivity;
import com.elvirix.ticket.ui.scenic.OrderEditActivity;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login: from the "my" tab by a dynamic code, by password for each caller's flag, and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void codeLoginFromTheMyTabShowsTheFirstLoginRedPacketAndTheUser() {
        StandInServer server = TestSupport.backend();
        // The controller is kept so that the main screen can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rb_my).performClick();
        TestSupport.idleUntil("the my tab", () -> main.findViewById(R.id.login_btn) != null);
        main.findViewById(R.id.redpackets_rl).performClick();
        // Peeked, not consumed, so the same request can be handed back with receiveResult and
        // TestSupport.next can still take it.
        Intent asked = shadowOf(main).peekNextStartedActivity();
        LoginActivity login = TestSupport.next(main, LoginActivity.class);

        // Switches to the code form, which has its own phone field, code field and button ids.
        login.findViewById(R.id.mobilephone_dynamic_code).performClick();
        ((EditText) login.findViewById(R.id.mobilephone_edittext)).setText("13900001111");
        login.findViewById(R.id.get_code).performClick();
        TestSupport.idleUntil("the code", () -> server.lastCode("13900001111") != null);
        // Right after sending, the code button shows a resend countdown whose seconds begin with
        // 5.
        assertTrue(TestSupport.texts(login).toString(), TestSupport.texts(login).toString().contains("重新发送(5"));
        ((EditText) login.findViewById(R.id.code_edittext)).setText(server.lastCode("13900001111"));
        login.findViewById(R.id.login_btn1).performClick();
        TestSupport.idleUntil("the login", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The login result is given to MainActivity by hand with the original request intent, and
        // MainActivity answers by showing the red-packet dialog.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        Dialog packet = ShadowDialog.getLatestDialog();
        assertTrue(packet.isShowing());
        // The dialog's texts are compared in order, including the amount.
        assertEquals(Arrays.asList("新人红包已到账", "首次登录即送新人红包，下单立减", "￥", "30", "立即使用"),
                TestSupport.texts(packet.getWindow().getDecorView()));
        // the kept token goes with the tab's next request, which answers with the user's data
        controller.pause().resume();
        TestSupport.idleUntil("the user's data", () -> TestSupport.texts(main).contains("游客1111"));
        assertFalse(new SharePreferenceUtil(main).getToken().isEmpty());
    }

    /** Logs in by password on a LoginActivity opened with the caller's extras; returns the screen it went on to, or null. */
    private static Intent passwordLogin(Intent caller) {
        // Each call builds a new login screen from the caller's intent; the test registers the
        // account once beforehand.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, caller).setup().get();
        ((EditText) login.findViewById(R.id.user_name_edittext)).setText("13900003333");
        ((EditText) login.findViewById(R.id.pwd_edittext)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.idleUntil("the login", login::isFinishing);
        // Every case must end with RESULT_OK, whether or not a next screen is started.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Null when the login only returned to its caller.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void passwordLoginGoesOnToWhereEachCallerWasHeaded() {
        TestSupport.backend();
        TestSupport.register("13900003333", "abc123");
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);

        // Copying plain keeps its component, so each caller intent still targets LoginActivity and
        // differs only in its extras.
        Intent ticket = new Intent(plain).putExtra("flag", "fromdetail").putExtra("ticketid", "501");
        Intent next = passwordLogin(ticket);
        assertEquals(OrderEditActivity.class.getName(), next.getComponent().getClassName());
        // The ticketid extra reaches the order form as id.
        assertEquals("501", next.getStringExtra("id"));
        // the red packet comes with the first login only
        assertTrue(new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getisFirstSendRedPackets());

        Intent air = new Intent(plain).putExtra("flag", "airOrderEdit").putExtra("airSpaceInfo", new AirSpaceInfo())
                .putExtra("airPlaneInfo", new AirPlaneInfo()).putExtra("time", "2026-07-01");
        next = passwordLogin(air);
        assertEquals(AirOrderEditActivity.class.getName(), next.getComponent().getClassName());
        // The serializable flight extras are passed on to the air order form along with the time.
        assertTrue(next.getSerializableExtra("airSpaceInfo") instanceof AirSpaceInfo);
        assertEquals("2026-07-01", next.getStringExtra("time"));
        // The flag reads true after the first login and false after the second.
        assertFalse(new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getisFirstSendRedPackets());

        next = passwordLogin(new Intent(plain).putExtra("flag", "fromairorderlist"));
        assertEquals(AirOrderListActivity.class.getName(), next.getComponent().getClassName());

        // after a password change the login screen comes with the phone filled in; no flag: back to the caller only
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(plain).putExtra("mobile", "13900003333")).setup().get();
        // The mobile extra fills in the phone field; this screen is only built and is never
        // submitted.
        assertEquals("13900003333", ((EditText) login.findViewById(R.id.user_name_edittext)).getText().toString());
        assertNull(passwordLogin(plain));
        assertFalse(new SharePreferenceUtil(login).getToken().isEmpty());
    }

    @Test
    public void loginRefusesEmptyFieldsAWrongPasswordABadPhoneAndAWrongCode() {
        StandInServer server = TestSupport.backend();
        TestSupport.register("13900003333", "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are refused on the device, so these toasts are read at once with no idling.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.user_name_edittext)).setText("13900003333");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.pwd_edittext)).setText("abc124");
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password needs the server's answer, so this refusal is awaited.
        TestSupport.idleUntil("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.mobilephone_edittext)).setText("1390000");
        login.findViewById(R.id.get_code).performClick();
        // A seven-digit number is refused before any code is requested.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.mobilephone_edittext)).setText("13900003333");
        login.findViewById(R.id.get_code).performClick();
        TestSupport.idleUntil("the code", () -> server.lastCode("13900003333") != null);
        login.findViewById(R.id.login_btn1).performClick();
        // Tapping the code-login button with an empty code is refused on the device.
        assertEquals("请输入动态码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.code_edittext)).setText(server.lastCode("13900003333") + "9");
        login.findViewById(R.id.login_btn1).performClick();
        TestSupport.idleUntil("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // No token is stored after any of the refusals.
        assertTrue(new SharePreferenceUtil(login).getToken().isEmpty());
        // the countdown lets a new code be asked for after a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取动态码", ((TextView) login.findViewById(R.id.get_code)).getText().toString());
    }
}
