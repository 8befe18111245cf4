/*
 * Robolectric tests of the bus route screen against the shared test server. Each test opens the
 * map through the Bus Route tile and a login, then checks the stop markers, the Directions path
 * and the polled bus marker on the map that the fragment's MapView hands back. Tests change the
 * server's route and bus records in place, and leaveTheMap restores them after each test, so no
 * test depends on the order they run in. Timing rests on settle() and real sleeps, since the bus
 * is polled on a real-time schedule.
 */
package com.galdeza;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.galdeza.galdeza.Act_Home;
import com.galdeza.galdeza.Fragment_Route;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static com.galdeza.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, which busColour needs to tell the two bus icons
 * apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusRouteTest {

    /** Asha's route 1 in data.json: the start, its two stops and the end, in order. */
    static final double[][] STOPS = {{18.4823, 73.8003}, {18.4891, 73.8205}, {18.4982, 73.8121}, {18.5074, 73.8077}};

    private Act_Home home;

    @After
    public void leaveTheMap() {
        // Taking the screen away stops its bus Timer; the route and bus get their data.json values back.
        if (home != null && screen(home) instanceof Fragment_Route) {
            // commitNow removes the fragment at once, before the data below is reset, instead of
            // queueing the removal on the looper.
            home.getFragmentManager().beginTransaction().remove(screen(home)).commitNow();
        }
        route().addProperty("refreshTime", 30);
        bus().addProperty("fld_is_arriving", 1);
        server.setBusPosition("1", 18.4891, 73.8205);
    }

    @Test
    public void theMapShowsTheStopsThePathAndTheBusAsItMoves() {
        // The bus is asked for every refreshTime seconds (a Timer in real time): 1 s instead of 30 here.
        route().addProperty("refreshTime", 1);
        GoogleMap map = openMap(ASHA_USER, ASHA_PASSWORD);

        List<Marker> markers = map.getMarkers();
        // The expected order puts the stops first, in STOPS order, with the bus last, so index
        // STOPS.length is the bus.
        assertEquals(STOPS.length + 1, markers.size());
        for (int i = 0; i < STOPS.length; i++) {
            assertAt(STOPS[i][0], STOPS[i][1], markers.get(i).getPosition());
        }
        // Only the first polyline is read. The path must start at the first stop, end at the last
        // and pass within 1e-5 degrees of every stop.
        List<LatLng> path = map.getPolylines().get(0).getPoints();
        assertAt(STOPS[0][0], STOPS[0][1], path.get(0));
        assertAt(STOPS[3][0], STOPS[3][1], path.get(path.size() - 1));
        for (double[] stop : STOPS) {
            assertTrue("path misses " + stop[0] + "," + stop[1], passes(path, stop));
        }
        Marker bus = markers.get(STOPS.length);
        assertAt(18.4891, 73.8205, bus.getPosition());
        assertEquals("arriving icon", Color.GREEN, busColour(bus.getIcon().getBitmap()));

        bus().addProperty("fld_is_arriving", 0);
        server.setBusPosition("1", 18.4950, 73.8150);
        // Waits at most ten settle() rounds for a poll to move the marker.
        for (int i = 0; i < 10 && map.getMarkers().get(STOPS.length).getPosition().latitude != 18.4950; i++) {
            settle();
        }
        // The move must update or replace the bus marker, not add a second one.
        assertEquals("one bus marker", STOPS.length + 1, map.getMarkers().size());
        bus = map.getMarkers().get(STOPS.length);
        assertAt(18.4950, 73.8150, bus.getPosition());
        assertEquals("departing icon", Color.RED, busColour(bus.getIcon().getBitmap()));
    }

    @Test
    public void aStudentWithoutARouteIsToldSoOnAnEmptyMap() {
        GoogleMap map = openMap(ROHAN_USER, ROHAN_PASSWORD);
        assertEquals("Bus Route Not Available..!", latestToast());
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void theBusIsFollowedAgainWhenTheMapComesBack() {
        route().addProperty("refreshTime", 1);
        GoogleMap map = openMap(ASHA_USER, ASHA_PASSWORD);
        // Stopped but not destroyed: the position change below must not reach the map while the
        // screen is in the background.
        homeController.pause().stop();
        server.setBusPosition("1", 18.4950, 73.8150);
        settle();
        assertAt(18.4891, 73.8205, map.getMarkers().get(STOPS.length).getPosition());
        // Coming back must restart polling, so the next answer moves the marker.
        homeController.restart().resume();
        settle();
        assertAt(18.4950, 73.8150, map.getMarkers().get(STOPS.length).getPosition());
    }

    @Test
    public void aMapPutAwayBeforeItsPathIsDrawnFollowsTheBusOnlyWhenBack() throws Exception {
        route().addProperty("refreshTime", 1);
        openMap(ASHA_USER, ASHA_PASSWORD);
        Fragment_Route route = new Fragment_Route();
        home.openNextFragment(route, true);
        // The main thread runs up to the route's answer, which asks Directions; then the app goes away.
        GoogleMap map = null;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-thread tasks one at a time until this screen's map exists and has a camera,
        // for up to 2000 turns. The 5 ms sleep when idle lets answers from network threads be
        // posted.
        for (int i = 0; i < 2000 && (map == null || map.getCamera() == null); i++) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
            map = route.mapView == null ? null : map(route);
        }
        assertTrue(map.getMarkers().isEmpty());
        homeController.pause().stop();
        settle();
        // While the screen is stopped, the pending answers still draw the stops, but no bus marker
        // is added until it resumes.
        assertEquals("stops, no bus while away", STOPS.length, map.getMarkers().size());
        homeController.restart().resume();
        settle();
        assertEquals(STOPS.length + 1, map.getMarkers().size());
    }

    @Test
    public void withoutADirectionsAnswerTheStopsAndTheBusStillShow() {
        // Makes the Directions answer fail, so no path is drawn; the stop and bus markers must not
        // depend on the path.
        server.failNext("json");
        GoogleMap map = openMap(ASHA_USER, ASHA_PASSWORD);
        List<Marker> markers = map.getMarkers();
        assertEquals(STOPS.length + 1, markers.size());
        for (int i = 0; i < STOPS.length; i++) {
            assertAt(STOPS[i][0], STOPS[i][1], markers.get(i).getPosition());
        }
        assertAt(18.4891, 73.8205, markers.get(STOPS.length).getPosition());
    }

    @Test
    public void aBusAnswerThatFailsAfterTheMapLeftDoesNotCrash() throws Exception {
        route().addProperty("refreshTime", 1);
        openMap(ASHA_USER, ASHA_PASSWORD);
        // An unreadable latitude makes each bus answer fail to convert. The test passes if the
        // failure callback, run after destroy, throws nothing.
        bus().addProperty("fld_latitude", "unreadable");
        // A poll fails meanwhile; its answer waits for the main thread, which runs it after the screen closed.
        Thread.sleep(1500);
        homeController.pause().stop().destroy();
        settle();
    }

    /** Taps the Bus Route tile and logs in; after the login the home screen comes back, and the tile opens the map. */
    private GoogleMap openMap(String user, String password) {
        home = openAs("Bus Route", user, password);
        return map((Fragment_Route) screen(home));
    }

    /** The stand-in map of the bus route screen. */
    private static GoogleMap map(Fragment_Route route) {
        final GoogleMap[] map = new GoogleMap[1];
        // Relies on getMapAsync calling back before it returns; otherwise map[0] is still null
        // here. The one-element array lets the callback write into it.
        route.mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        return map[0];
    }

    private static JsonObject route() {
        // Returns the server's live JSON record, so addProperty changes what the next answer
        // carries.
        return server.getData().getAsJsonArray("busRoutes").get(0).getAsJsonObject();
    }

    private static JsonObject bus() {
        return server.getData().getAsJsonArray("buses").get(0).getAsJsonObject();
    }

    private static void assertAt(double latitude, double longitude, LatLng position) {
        // 1e-5 degrees is about a metre of latitude, tight enough to tell the stops apart.
        assertEquals(latitude, position.latitude, 1e-5);
        assertEquals(longitude, position.longitude, 1e-5);
    }

    private static boolean passes(List<LatLng> path, double[] stop) {
        // Any one path point near the stop is enough; the order of the stops along the path is not
        // checked.
        for (LatLng p : path) {
            if (Math.abs(p.latitude - stop[0]) < 1e-5 && Math.abs(p.longitude - stop[1]) < 1e-5) {
                return true;
            }
        }
        return false;
    }

    /** GREEN or RED, whichever the bus icon (arriving_bus or departing_bus under the bus number) shows more of. */
    private static int busColour(Bitmap icon) {
        int green = 0, red = 0;
        for (int x = 0; x < icon.getWidth(); x++) {
            for (int y = 0; y < icon.getHeight(); y++) {
                int c = icon.getPixel(x, y);
                // A pixel counts only when one channel beats the other by more than 64: (40, 200,
                // 40) counts as green, and grey (128, 128, 128) counts for neither.
                green += Color.green(c) > Color.red(c) + 64 ? 1 : 0;
                red += Color.red(c) > Color.green(c) + 64 ? 1 : 0;
            }
        }
        // Ties, including an icon with no strongly coloured pixel, come out RED.
        return green > red ? Color.GREEN : Color.RED;
    }
}
