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
import com.elvirix.ticket.bean.air.AirPlaneInfo;
import com.elvirix.ticket.bean.air.AirSpaceInfo;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.LoginActivity;
import com.elvirix.ticket.ui.RegisterActivity;
import com.elvirix.ticket.ui.RegisterSuccessActivity;
import com.elvirix.ticket.ui.SetPasswordActivity;
import com.elvirix.ticket.ui.air.AirOrderEditActivity;
import com.elvirix.ticket.ui.scenic.GetCodeActivity;
import com.google.gson.Gson;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** The shown TextView under the view with exactly this text (e.g. a row of an action sheet), or null. */
    public static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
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
        login(phone, null);
        return new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getToken();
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

    /** Logs in on the login screen: with the password, or (null) with a code the stand-in sent, which makes the account. */
    public static void login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (password == null) {
            ((EditText) login.findViewById(R.id.mobilephone_edittext)).setText(phone);
            login.findViewById(R.id.get_code).performClick();
            idleUntil("the login code", () -> StandInServer.start().lastCode(phone) != null);
            ((EditText) login.findViewById(R.id.code_edittext)).setText(StandInServer.start().lastCode(phone));
            login.findViewById(R.id.login_btn1).performClick();
        } else {
            ((EditText) login.findViewById(R.id.user_name_edittext)).setText(phone);
            ((EditText) login.findViewById(R.id.pwd_edittext)).setText(password);
            login.findViewById(R.id.login_btn).performClick();
        }
        idleUntil("the login", login::isFinishing);
    }

    /** The stand-in's answer to a request of the logged-in user (body: JSON, or null for a GET). */
    public static JSONObject call(String method, String path, JSONObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(GlobalConfig.BASE_URL + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("token", new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getToken());
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream(); Scanner answer = new Scanner(in, "UTF-8")) {
                return new JSONObject(answer.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }

    /** The Intent a cabin row of the flight search (AirHideAdapter) sends: the day's first flight between the cities, its first cabin. */
    public static Intent airOrderForm(String from, String to, Calendar day) {
        try {
            JSONObject answer = call("GET", "airplane/flights?fromCityName=" + URLEncoder.encode(from, "UTF-8") + "&toCityName="
                    + URLEncoder.encode(to, "UTF-8") + "&fromTime=" + day.getTimeInMillis() / 1000, null);
            AirPlaneInfo plane = new Gson().fromJson(answer.getJSONObject("data").getJSONArray("list").getString(0), AirPlaneInfo.class);
            plane.setCalendar(day);
            return new Intent(RuntimeEnvironment.getApplication(), AirOrderEditActivity.class).putExtra("airSpaceInfo", plane.getSpace().get(0))
                    .putExtra("airPlaneInfo", plane).putExtra("time", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Books the form's cabin for one passenger on the stand-in, as the form's submit does; returns {orderId, orderNo}. */
    public static JSONObject airOrder(Intent form, String name, String idCard) {
        try {
            JSONArray passengers = new JSONArray().put(new JSONObject().put("name", name).put("idCard", idCard));
            JSONObject order = new JSONObject().put("uniqueTicket", ((AirSpaceInfo) form.getSerializableExtra("airSpaceInfo")).getUniqueTicket())
                    .put("contactMobile", "13912345678").put("isInsurance", "1").put("isNeedVoucher", "0")
                    .put("passengers", Base64.getEncoder().encodeToString(passengers.toString().getBytes(StandardCharsets.UTF_8)));
            return call("POST", "airplane/order", order).getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
