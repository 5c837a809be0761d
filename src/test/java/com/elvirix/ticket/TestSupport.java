package com.elvirix.ticket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.StandInServer;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.ui.LoginActivity;
import com.elvirix.ticket.ui.RegisterActivity;
import com.elvirix.ticket.ui.RegisterSuccessActivity;
import com.elvirix.ticket.ui.SetPasswordActivity;
import com.elvirix.ticket.ui.scenic.GetCodeActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/** The tests' one helper: the backend stand-in, idling until the app's HTTP callbacks ran, screen texts. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The stand-in, running and back at its seed state. */
    public static StandInServer backend() {
        StandInServer server = StandInServer.start();
        server.reset();
        return server;
    }

    /** Idles the paused main looper until the condition holds (loopj answers on it), or fails. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The texts of the views with this id in the list's shown rows, top to bottom. */
    public static List<String> column(android.widget.ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i).findViewById(id);
            if (cell != null) out.add(((TextView) cell).getText().toString());
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Opens the screen the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started from " + from, intent != null);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs in by a dynamic code on LoginActivity, as a user does (a new phone gets an account); returns the kept token. */
    public static String logIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobilephone_edittext)).setText(phone);
        login.findViewById(R.id.get_code).performClick();
        idleUntil("the login code", () -> StandInServer.start().lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.code_edittext)).setText(StandInServer.start().lastCode(phone));
        login.findViewById(R.id.login_btn1).performClick();
        idleUntil("the login", login::isFinishing);
        return new SharePreferenceUtil(login).getToken();
    }

    /** Registers the phone with the password through RegisterActivity, GetCodeActivity and SetPasswordActivity. */
    public static void register(String phone, String password) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.mobilephone_number)).setText(phone);
        register.findViewById(R.id.next_btn).performClick();
        idleUntil("the register code", () -> shadowOf(register).peekNextStartedActivity() != null);
        GetCodeActivity getCode = next(register, GetCodeActivity.class);
        ((EditText) getCode.findViewById(R.id.mobilephone_code_edittext)).setText(StandInServer.start().lastCode(phone));
        getCode.findViewById(R.id.next_btn).performClick();
        idleUntil("the code check", () -> shadowOf(getCode).peekNextStartedActivity() != null);
        SetPasswordActivity setPassword = next(getCode, SetPasswordActivity.class);
        ((EditText) setPassword.findViewById(R.id.pwd_edittext)).setText(password);
        setPassword.findViewById(R.id.confirm_btn).performClick();
        idleUntil("the password", setPassword::isFinishing);
        next(setPassword, RegisterSuccessActivity.class).findViewById(R.id.back_btn).performClick();
    }
}
