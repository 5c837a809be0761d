/*
 * Checks the my tab of MainActivity logged in and logged out. The logged-in test uploads a green
 * avatar through AndroidAsyncHttpHelper, then expects the user's name, the avatar's pixels, the
 * red dot, a password prompt started once, and the screen each row opens. The logged-out test
 * expects the account rows to lead to LoginActivity and the login button to ignore a quick second
 * tap. The native graphics mode lets the pixel colour of the loaded bitmap be read. The opened
 * helper consumes one started intent per tap, so each tap is matched with exactly the screen it
 * started.
 */
package com.elvirix.ticket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** The "my" tab: logged out and logged in, name, avatar, red-packet hint, and where each row leads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTabTest {

    private static MainActivity myTab(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        main.findViewById(R.id.rb_my).performClick();
        // The login button existing shows that the tab's view has been inflated.
        TestSupport.idleUntil("the my tab", () -> main.findViewById(R.id.login_btn) != null);
        return main;
    }

    /** Taps the row and returns the screen it started (null: none). */
    private static String opened(MainActivity main, int row) {
        main.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The short class name is relative to the app package, hence values such as
        // ".ui.LoginActivity".
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void loggedInTabShowsTheUserAndTheRedPacketHintAndOpensEachRow() {
        TestSupport.backend();
        // The session is set up before any request or screen is made.
        TestSupport.logIn("13900002222");
        // the picture the user chose on the personal-data screen, uploaded as that screen does
        Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the pixels survive the round
        // trip unchanged.
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        boolean[] uploaded = {false};
        // The image goes up as Base64 text; the handler sets the flag only when the JSON reply
        // reports success.
        AndroidAsyncHttpHelper.getInstance().uploadImage(RuntimeEnvironment.getApplication(), GlobalConfig.BASE_URL + "me/avatar",
                Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        uploaded[0] = response.optBoolean("success");
                    }
                });
        TestSupport.idleUntil("the avatar upload", () -> uploaded[0]);
        // ISHINT is static and outlives a single test in the same JVM, so it is set explicitly
        // before the screen is built.
        GlobalConfig.ISHINT = false;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = myTab(controller);
        TestSupport.idleUntil("the user's data", () -> TestSupport.texts(main).contains("游客2222"));

        assertEquals(View.GONE, main.findViewById(R.id.not_login_content).getVisibility());
        ImageView avatar = main.findViewById(R.id.touxiang);
        // Checking the colour of a pixel shows that the uploaded image itself was fetched and
        // decoded.
        TestSupport.idleUntil("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0) == Color.GREEN);
        // first login: the red dot instead of the count, until the red packets are opened
        assertEquals(View.VISIBLE, main.findViewById(R.id.red_packets_hint_icon).getVisibility());
        // a user who came in by code has no password yet: the tab asks for one once
        assertEquals(".ui.SetPasswordActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
        assertEquals(".ui.RedPacketsActivity", opened(main, R.id.redpackets_rl));
        // Pause and resume stand for coming back from the red-packets screen, after which the
        // count replaces the dot.
        controller.pause().resume();
        TestSupport.idleUntil("the red packet count", () -> main.findViewById(R.id.red_packets_hint_icon).getVisibility() == View.GONE);
        assertTrue(TestSupport.texts(main).contains("2个"));
        assertNull(shadowOf(main).getNextStartedActivity()); // the password is asked for once only

        assertEquals(".ui.PersonalDataActivity", opened(main, R.id.login_content));
        assertEquals(".ui.air.AirOrderSpecies", opened(main, R.id.air_myorder_rl));
        assertEquals(".ui.CommonInformationActivity", opened(main, R.id.person_information_rl));
        assertEquals(".ui.AccountsSafeActivity", opened(main, R.id.accounts_safe_rl));
        assertEquals(".ui.HelpCenterActivity", opened(main, R.id.help_center_rl));
        assertEquals(".ui.FeedbackActivity", opened(main, R.id.feedback_rl));
        assertEquals(".ui.AboutActivity", opened(main, R.id.about_rl));
        // The recreated activity is fetched through controller.get(), since main still refers to
        // the old instance.
        controller.recreate(); // a configuration change builds the tabs anew
        TestSupport.idleUntil("the user's data anew", () -> TestSupport.texts(controller.get()).contains("游客2222"));
    }

    @Test
    public void loggedOutTabOffersLoginAndSendsAccountRowsToLoginFirst() {
        TestSupport.backend();
        MainActivity main = myTab(Robolectric.buildActivity(MainActivity.class).setup());
        List<String> shown = TestSupport.texts(main);
        assertTrue(shown.toString(), shown.contains("登录 / 注册"));
        assertEquals(View.GONE, main.findViewById(R.id.login_content).getVisibility());
        assertFalse(shown.contains("首次登录送红包"));

        assertEquals(".ui.LoginActivity", opened(main, R.id.air_myorder_rl));
        assertEquals(".ui.LoginActivity", opened(main, R.id.redpackets_rl));
        assertEquals(".ui.LoginActivity", opened(main, R.id.person_information_rl));
        assertEquals(".ui.LoginActivity", opened(main, R.id.accounts_safe_rl));
        assertEquals(".ui.HelpCenterActivity", opened(main, R.id.help_center_rl));
        // Moving the clock a second on keeps the login tap from counting as a repeat of the
        // help-center tap just before it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(".ui.LoginActivity", opened(main, R.id.login_btn));
        // a second tap within half a second opens nothing
        assertNull(opened(main, R.id.login_btn));
    }
}
