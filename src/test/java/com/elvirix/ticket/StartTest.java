/*
 * Walks the app's first start from splash to the home tab, then checks that a second start skips
 * the guide. Each screen is opened from the Intent the one before it started. The guide is jumped
 * to its last page and its text is tapped to reach the main screen. The test then polls the main
 * looper until the server's data shows, prints the screen's texts and saves a picture of it.
 * Finally a new splash must start MainActivity directly.
 */
package com.elvirix.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.elvirix.ticket.ui.GuideActivity;
import com.elvirix.ticket.ui.MainActivity;
import com.elvirix.ticket.ui.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: splash, the guide on a fresh install, the main screen's home tab filled from the
 * backend stand-in; a second start goes straight to the main screen. It prints the home tab's
 * texts and writes target/start.png (the README's start command runs just this test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the paused main looper's clock on by three seconds, so anything the splash posted
        // with a delay of up to that long runs before the caller looks for the started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void firstStartPassesTheGuideIntoTheHomeTabAndTheSecondSkipsIt() throws Exception {
        // Resets the server to its seed data, so the home tab shows the known texts waited for
        // below.
        TestSupport.backend();
        GuideActivity guide = TestSupport.next(splash(), GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.guide_three_text).performClick();
        MainActivity main = TestSupport.next(guide, MainActivity.class);
        // HTTP answers arrive on the main looper, so this idles it repeatedly, for up to 15
        // seconds, until the place name appears.
        TestSupport.idleUntil("the home tab's data", () -> TestSupport.texts(main).contains("火山口地质公园"));

        List<String> shown = TestSupport.texts(main);
        System.out.println("Home tab shows: " + shown);
        View decor = main.getWindow().getDecorView();
        // The decor view already has its size from setup(). The class's native graphics mode makes
        // the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Falls back to the working directory when basedir is unset; target/ must exist, or the
        // stream throws.
        File png = new File(System.getProperty("basedir", "."), "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        // A second splash in the same run must start MainActivity rather than the guide.
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash()).getNextStartedActivity().getComponent().getClassName());
    }
}
