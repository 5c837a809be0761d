package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import com.baidu.mapapi.map.MapView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.ui.MainActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The nearby map (from the 身边 tab) and a spot's traffic map (from its detail), on the map stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    /** Where the map stand-in draws a place: centred on the map's target, 256·2^zoom px per 360°. */
    private static float[] onScreen(MapView map, double lat, double lng, double centreLat, double centreLng) {
        // The zoom is fixed at 11, so 256 × 2048 / 360 ≈ 1456.4 px per degree. For 天坛公园 against
        // the centre used below, the longitude gap of 0.0091° puts it about 13.3 px right, and the
        // latitude gap of −0.0265° about 38.6 px down, since screen y grows downward.
        float scale = (float) (256 * Math.pow(2, 11) / 360);
        return new float[] {map.getWidth() / 2f + (float) (lng - centreLng) * scale,
                map.getHeight() / 2f - (float) (lat - centreLat) * scale};
    }

    /** The colour drawn just above a place, where the marker's icon stands. */
    private static int colourAbove(MapView map, float[] at) {
        // The map must already be laid out, because a zero width or height makes createBitmap
        // fail. The class's native graphics mode is what makes draw produce real pixels here.
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        // Masking with 0xFFFFFF drops the alpha byte, so results compare against plain RGB values.
        // The sample sits 3 px above the place, so the place must be at least 3 px below the top
        // edge or getPixel throws.
        return bitmap.getPixel((int) at[0], (int) at[1] - 3) & 0xFFFFFF;
    }

    private static void tap(MapView map, float[] at) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // The up event comes 50 ms after the down at the same point: a short press, not a long
        // one.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        // Idling runs whatever the touch posted, so callers can assert on its result at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A map app that takes "geo:" places, for the navigation hand-off. */
    private static void installAMapApp() {
        ComponentName app = new ComponentName("com.example.maps", "com.example.maps.Navigate");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        // Only ACTION_VIEW with the default category and the geo scheme is matched, which is the
        // shape of the hand-off intents asserted below.
        geo.addDataScheme("geo");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, geo);
    }

    private static NearScenicLocationActivity nearbyMap() {
        MainActivity main = NearbyTest.start();
        main.findViewById(R.id.rb_nearby).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_location).performClick();
        NearScenicLocationActivity map = TestSupport.next(main, NearScenicLocationActivity.class);
        // The relocate label appearing is the sign that locating has finished.
        TestSupport.idleUntil("located", () -> TestSupport.texts(map).contains("重新定位"));
        return map;
    }

    @Test
    public void theNearbyMapMarksTheSpotsAndATappedSpotOpensItsWindowItsPageAndTheWayThere() {
        TestSupport.backend();
        installAMapApp();
        NearScenicLocationActivity activity = nearbyMap();
        MapView map = activity.findViewById(R.id.mapView);
        float[] tiantan = onScreen(map, 39.8822, 116.4066, 39.9087, 116.3975);
        float[] yonghegong = onScreen(map, 39.9475, 116.4177, 39.9087, 116.3975);
        // Both places must show the colour the test expects for markers before tapping, because
        // the markers arrive after locating.
        TestSupport.idleUntil("the spots' markers", () -> colourAbove(map, tiantan) == 0xF34B4A && colourAbove(map, yonghegong) == 0xF34B4A);

        tap(map, tiantan);
        assertTrue(TestSupport.texts(map).toString(),
                TestSupport.texts(map).containsAll(List.of("天坛公园", "￥15", "5A景区历史古迹", "明清皇帝祭天的场所", "距离 3.0km", "去这里")));

        activity.findViewById(R.id.ll_header).performClick();
        // getNextStartedActivity consumes the intent, so the later call sees only the route
        // hand-off.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScenicDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("102", page.getStringExtra("id"));

        activity.findViewById(R.id.rlayout_go).performClick();
        Intent way = shadowOf(activity).getNextStartedActivity();
        assertEquals("geo:39.8822,116.4066", way.getDataString());
    }

    @Test
    public void relocatingShowsItsProgressAndWithoutAMapAppNoWayIsHandedOn() {
        TestSupport.backend();
        NearScenicLocationActivity activity = nearbyMap();
        activity.findViewById(R.id.llayout_anewLocation).performClick();
        assertTrue(TestSupport.texts(activity).contains("正在定位"));
        TestSupport.idleUntil("located again", () -> TestSupport.texts(activity).contains("重新定位"));

        MapView map = activity.findViewById(R.id.mapView);
        // The tap is repeated inside the wait because the spots may not be loaded yet. It stops
        // once tapping 天坛公园 has brought up the window with its go row.
        TestSupport.idleUntil("the spots", () -> {
            tap(map, onScreen(map, 39.8822, 116.4066, 39.9087, 116.3975));
            return activity.findViewById(R.id.rlayout_go) != null;
        });
        activity.findViewById(R.id.rlayout_go).performClick();
        // No app handles geo: in this test, so nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static ScenicTrafficMapActivity trafficMap(String id) {
        // Called only for its side effects: the main screen locates the user and accepts the
        // offered city before the traffic map opens.
        NearbyTest.start();
        // the detail's 交通指南 row sends the spot's id
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScenicTrafficMapActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(ScenicTrafficMapActivity.class, intent).setup().get();
    }

    @Test
    public void theTrafficMapShowsTheSpotWithItsAddressAndWayAndHandsTheWayOn() {
        TestSupport.backend();
        installAMapApp();
        ScenicTrafficMapActivity activity = trafficMap("101");
        TestSupport.idleUntil("the spot's traffic", () -> TestSupport.texts(activity).contains("北京市东城区景山前街4号"));
        WebView way = activity.findViewById(R.id.webview);
        assertTrue(shadowOf(way).getLastLoadDataWithBaseURL().data.contains("地铁1号线天安门东站下车"));

        MapView map = activity.findViewById(R.id.mapView);
        // The traffic map centres on its one spot, so the marker is sought at the view's middle.
        float[] spot = {map.getWidth() / 2f, map.getHeight() / 2f};
        assertEquals(0xFF8800, colourAbove(map, spot));
        tap(map, spot);
        assertEquals("geo:39.9163,116.3972", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aTrafficMapForAnUnknownSpotSaysSoAndMarksNothing() {
        TestSupport.backend();
        ScenicTrafficMapActivity activity = trafficMap("999");
        TestSupport.idleUntil("the answer", () -> "景点不存在".equals(ShadowToast.getTextOfLatestToast()));
        MapView map = activity.findViewById(R.id.mapView);
        float[] centre = {map.getWidth() / 2f, map.getHeight() / 2f};
        // Waiting for the toast first means the spot request has been answered before the map is
        // checked.
        assertTrue(colourAbove(map, centre) != 0xFF8800);
        tap(map, centre);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
