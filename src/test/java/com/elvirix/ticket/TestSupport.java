package com.elvirix.ticket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.StandInServer;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The tests' one helper: the backend stand-in, idling until the app's HTTP callbacks ran, screen texts,
 * logging in and requests sent as the app sends them, a finger's pull on a list.
 */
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

    /** The first shown TextView under the view with exactly this text (a button's word), or fails. */
    public static TextView withText(View view, String text) {
        TextView found = find(view, text);
        assertTrue("nothing shows \"" + text + "\": " + texts(view), found != null);
        return found;
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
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

    /** Logs in with a dynamic code on LoginActivity, as a user does; the app keeps the stand-in's token. */
    public static void login(String phone) {
        login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
    }

    /** Logs in with a dynamic code on this login screen (opened by the app with its flag). */
    public static void login(LoginActivity login, String phone) {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.mobilephone_edittext)).setText(phone);
        login.findViewById(R.id.get_code).performClick();
        idleUntil("the code for " + phone, () -> StandInServer.start().lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.code_edittext)).setText(StandInServer.start().lastCode(phone));
        login.findViewById(R.id.login_btn1).performClick();
        idleUntil("the login", login::isFinishing);
    }

    /** Sends a request to the stand-in as the app does (its HTTP helper, its token) and returns the answer. */
    public static JSONObject send(String method, String path, Map<String, Object> params) {
        final JSONObject[] answer = new JSONObject[1];
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                answer[0] = response;
            }
        };
        AndroidAsyncHttpHelper http = AndroidAsyncHttpHelper.getInstance();
        String url = GlobalConfig.BASE_URL + path;
        if (method.equals("GET")) http.get(RuntimeEnvironment.getApplication(), url, params, handler);
        else if (method.equals("POST")) http.post(RuntimeEnvironment.getApplication(), url, params, handler);
        else if (method.equals("PUT")) http.put(RuntimeEnvironment.getApplication(), url, params, handler);
        else http.delete(RuntimeEnvironment.getApplication(), url, params, handler);
        idleUntil(method + " " + path, () -> answer[0] != null);
        return answer[0];
    }

    /** Books a scenic ticket for today as the order form does (one ticket owner) and returns the order id. */
    public static String bookTicket(String ticketId, int count) {
        Map<String, Object> none = new HashMap<String, Object>();
        JSONObject day = send("GET", "attractions/tickets/" + ticketId + "/calendarPrices", none).optJSONArray("data").optJSONObject(0);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("orderType", "1");
        order.put("ticketId", ticketId);
        order.put("bookedTime", end.getTimeInMillis() / 1000);
        order.put("bookedNumber", String.valueOf(count));
        order.put("bookedUnitPrice", day.optString("price"));
        String owner = "[{\"contactId\":\"\",\"contactName\":\"王小明\",\"contactMobile\":\"13700000001\","
                + "\"contactCardType\":\"1\",\"contactCard\":\"110101199001011237\",\"isFirstContact\":\"true\"}]";
        order.put("contacts", Base64.getEncoder().encodeToString(owner.getBytes(StandardCharsets.UTF_8)));
        JSONObject answer = send("POST", "attraction/order", order);
        assertTrue(answer.toString(), answer.optInt("code") == 30000);
        return answer.optJSONObject("data").optString("orderId");
    }

    /** Drags a finger down the view and lets go, as a user pulls a list to refresh it. */
    public static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float[] y = { 10, 40, 200, 400 };
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y[0], 0));
        for (int i = 1; i < y.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y[3], 0));
    }
}
