package com.elvirix.ticket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import backend.StandInServer;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.config.GlobalConfig;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONException;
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

    /** The list row (of any list on the screen) showing the text. */
    public static View row(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no row shows " + text, !found.isEmpty());
        View v = found.get(0);
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v;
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

    /** One request to the stand-in as the app sends it (JSON body, the saved token); its answer. */
    public static JSONObject request(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(GlobalConfig.BASE_URL + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("token", new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getToken());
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
            return new JSONObject(answer.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the phone in by a code through the stand-in and keeps the token, as the app's login does. */
    public static void login(String phone) {
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setToken("");
        request("GET", "mobileCode?type=2&mobile=" + phone, null);
        JSONObject answer = request("POST", "user/login",
                "{\"mobile\":\"" + phone + "\",\"mobileCode\":\"" + StandInServer.start().lastCode(phone) + "\"}");
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setToken(answer.optJSONObject("data").optString("token"));
    }
}
