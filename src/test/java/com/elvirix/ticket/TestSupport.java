package com.elvirix.ticket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.StandInServer;
import com.elvirix.ticket.bean.air.AirPlaneInfo;
import com.elvirix.ticket.bean.air.AirSpaceInfo;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.ui.LoginActivity;
import com.elvirix.ticket.ui.RegisterActivity;
import com.elvirix.ticket.ui.RegisterSuccessActivity;
import com.elvirix.ticket.ui.SetPasswordActivity;
import com.elvirix.ticket.ui.air.AirOrderEditActivity;
import com.elvirix.ticket.ui.scenic.GetCodeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    /** The list row (of any list on the screen) showing the text. */
    public static View row(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no row shows " + text, !found.isEmpty());
        View v = found.get(0);
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v;
    }

    /** The texts of the views with this id in the list's shown rows, top to bottom. */
    public static List<String> column(ListView list, int id) {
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

    /** The shown dialog whose texts include the text, or null. */
    public static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    /** Opens the screen the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started from " + from, intent != null);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        // the new screen gets its own copy of the extras, as Android parcels them between screens
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(expected, copy).setup().get();
    }

    /** A finger scrolling the list to its top and pulling it down (refresh) or, fromEnd, to its end and pulling it up (next page). */
    public static void pull(PullToRefreshListView view, boolean fromEnd) {
        ListView list = view.getRefreshableView();
        // a finger puts the window in touch mode: no row stays selected, so no layout pass scrolls the list back
        list.getViewRootImpl().touchModeChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && list.canScrollList(fromEnd ? 1 : -1); i++) {
            list.scrollListBy(fromEnd ? list.getHeight() : -list.getHeight());
        }
        shadowOf(Looper.getMainLooper()).idle();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        float step = (fromEnd ? -10 : 10) * view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, x, y + 30 * step, 0));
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
            login(login, phone);
            return;
        }
        ((EditText) login.findViewById(R.id.user_name_edittext)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_edittext)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        idleUntil("the login", login::isFinishing);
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

    /** Hands a finished screen's result to the screen that started it for a result, as Android would: a copy. */
    public static void back(Activity child, Activity parent) {
        assertTrue(child + " is still open", child.isFinishing());
        Intent data = shadowOf(child).getResultIntent();
        if (data != null) {
            Parcel parcel = Parcel.obtain();
            data.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            data = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), data);
    }

    /** One request to the stand-in as the app sends it (a JSON body, the token header); the answer's text. */
    private static String http(String method, String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(GlobalConfig.BASE_URL + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) answer.write(buf, 0, n);
        }
        return answer.toString("UTF-8");
    }

    /** A request with the saved token; its answer. */
    public static JSONObject request(String method, String path, String body) {
        try {
            return new JSONObject(http(method, path, new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getToken(), body));
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A request with the given token; its answer. */
    public static JsonObject call(String method, String path, String token, String body) throws IOException {
        return JsonParser.parseString(http(method, path, token, body)).getAsJsonObject();
    }

    /**
     * Books tomorrow's first 上海→北京 flight, cheapest cabin, for the passengers as the air booking form
     * does (search, quote, order with Base64 passengers, insured); with an address id the travel
     * receipt is mailed there. Returns the unpaid order's id.
     */
    public static String airOrder(String token, Integer addressId, String... names) throws IOException {
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        JsonObject plane = call("GET", "airplane/flights?fromTime=" + tomorrow + "&fromCityName=" + URLEncoder.encode("上海", "UTF-8")
                + "&toCityName=" + URLEncoder.encode("北京", "UTF-8"), token, null).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        String unique = plane.getAsJsonArray("space").get(0).getAsJsonObject().get("uniqueTicket").getAsString();
        JsonObject quote = call("GET", "airplane/order/init?uniqueTicket=" + unique, token, null).getAsJsonObject("data");
        JsonArray passengers = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("name", names[i]);
            p.addProperty("idCard", "11010119900101001" + i);
            passengers.add(p);
        }
        int price = (int) ((Float.parseFloat(quote.get("price").getAsString()) + Float.parseFloat(quote.get("bAirportTax").getAsString())
                + Float.parseFloat(quote.get("bFuelTax").getAsString())) * names.length
                + (addressId == null ? 0 : Float.parseFloat(quote.get("expressPrice").getAsString())));
        JsonObject body = new JsonObject();
        body.addProperty("fromTime", tomorrow);
        body.addProperty("airlineCode", quote.get("airlineCode").getAsString());
        body.addProperty("uniqueTicket", unique);
        body.addProperty("fromCityName", "上海");
        body.addProperty("toCityName", "北京");
        body.addProperty("contactMobile", "13800001234");
        body.addProperty("platform", plane.get("platform").getAsString());
        body.addProperty("orderPrice", String.valueOf(price));
        body.addProperty("passengers", Base64.getEncoder().encodeToString(passengers.toString().getBytes(StandardCharsets.UTF_8)));
        body.addProperty("isInsurance", "1");
        body.addProperty("isNeedVoucher", addressId == null ? "0" : "1");
        if (addressId != null) {
            body.addProperty("addressId", addressId);
        }
        JsonObject order = call("POST", "airplane/order", token, body.toString());
        assertTrue(order.toString(), order.get("success").getAsBoolean());
        return order.getAsJsonObject("data").get("orderId").getAsString();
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

    /** A request of the logged-in user with a JSON body (or null); its answer. */
    public static JSONObject call(String method, String path, JSONObject body) {
        return request(method, path, body == null ? null : body.toString());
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
