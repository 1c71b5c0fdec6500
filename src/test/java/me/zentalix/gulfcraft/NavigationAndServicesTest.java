package me.zentalix.gulfcraft;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import me.zentalix.gulfcraft.GlobalConfiguration.Globals;
import me.zentalix.gulfcraft.Managers.ContentManager;
import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Services, the web pages, the map and navigation, run from the app's start as a user would. */
@RunWith(RobolectricTestRunner.class)
public class NavigationAndServicesTest {
    StandInServer server;
    /**
     * JUnit builds a new test instance per test, so each test gets its own harness.
     */
    AppHarness app = new AppHarness();

    void start(String base) {
        AppHarness.pointAt(base);
        AppHarness.playDevice(AppHarness.fix(25.36, 55.40));
        app.start();
        // The wait's result is not asserted, so the closed-port test can go on when no feed ever
        // arrives.
        app.idleUntil(() -> ContentManager.feedsCollection.get(Globals.Section.Services) != null, 10000);
    }

    void startWithServer() throws Exception {
        server = new StandInServer();
        start(server.base());
        // Waits for the company feed as well, so tests reaching company pages such as the social
        // strip find its data loaded.
        app.idleUntil(() -> ContentManager.feedsCollection.get(Globals.Section.Company) != null, 10000);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    String page() {
        return shadowOf((WebView) app.find("contentWebView")).getLastLoadedUrl();
    }

    String html() {
        return shadowOf((WebView) app.find("contentWebView")).getLastLoadData().data;
    }

    /**
     * onBackPressed acts as the device back key, and idling the main looper runs the resulting
     * screen change before the next assertion.
     */
    void deviceBack() {
        app.activity().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    GoogleMap map() {
        // Reads the map from the fragment under R.id.map, which is only found while the map screen
        // is shown.
        return ((MapFragment) app.activity().getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** J18: spare parts and service center show the Service's HTML and the bundled map picture; yachts opens page 7. */
    @Test
    public void servicesOpenTheirDetailPagesAndTheYachtsPage() throws Exception {
        startWithServer();
        app.tap("servicesButton");
        app.tap("sparePartsFinderButton");
        assertEquals("Spare Parts Finder", text("headerTitleTextView"));
        assertTrue(html().contains("parts@shipyard.example"));
        ImageView picture = (ImageView) app.find("displayedImageView");
        assertEquals(R.drawable.contactusmapimage, shadowOf(picture.getDrawable()).getCreatedFromResId());

        app.tap("topMenuBackButton");
        app.tap("serviceCenterButton");
        assertEquals("Service Center", text("headerTitleTextView"));
        assertTrue(html().contains("info@shipyard.example"));
        // Tapping the picture holder opens the map, with the service's name in the top bar.
        app.tap("imageHolderLayout");
        assertNotNull(app.find("map"));
        assertEquals("Service Center", text("topMenuTextView"));

        // Two device backs go from the map to the service center and then to the services buttons,
        // where the yachts button is.
        deviceBack();
        deviceBack();
        app.tap("yachtButton");
        assertEquals("http://preowned.northwindmarine.example/boats/", page());
    }

    /** J6: each of the social strip's six buttons opens the web page of its id (1-6). */
    @Test
    public void socialStripOpensItsSixPages() throws Exception {
        startWithServer();
        String[][] pages = {
                {"linkedInImageButton", "http://www.linkedin.com/company/northwind-marine"},
                {"googlePlusButton", "https://plus.google.com/000000000000000000000/posts"},
                {"youtubeButton", "http://www.youtube.com/user/northwindmarinevideos"},
                {"twitterImageButton", "https://twitter.com/northwindmarine"},
                {"facebookImageButton", "http://www.facebook.com/NorthwindMarine"},
                {"newsFeedImageButton", "http://blog.northwindmarine.example/"}};
        for (String[] button : pages) {
            app.tap(button[0]);
            assertEquals(button[0], button[1], page());
            app.tap("topMenuBackButton");
            assertNotNull(app.mainPage());
            // A loading dialog that was still showing after going back would fail here.
            assertFalse(button[0] + " left its loading dialog", ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** The map gets the company's point at zoom 13 with one marker, and opens again after leaving it. */
    @Test
    public void mapShowsTheCompanyPointAndOpensAgain() throws Exception {
        startWithServer();
        app.tap("servicesButton");
        app.tap("sparePartsFinderButton");
        // Opening the map twice checks that a second opening again gets exactly one marker and
        // that leaving removes the map fragment each time.
        for (int opening = 1; opening <= 2; opening++) {
            app.tap("imageHolderLayout");
            assertEquals("Spare Parts Finder", text("topMenuTextView"));
            GoogleMap map = map();
            // The camera targets 25.39, 55.46 at zoom 13, which is the company's point and not the
            // device fix of 25.36, 55.40 given in start.
            assertEquals(25.39, map.getCamera().target.latitude, 1e-4);
            assertEquals(55.46, map.getCamera().target.longitude, 1e-4);
            assertEquals(13f, map.getCamera().zoom, 0f);
            assertEquals("opening " + opening, 1, map.getMarkers().size());
            assertEquals(55.46, map.getMarkers().get(0).getPosition().longitude, 1e-4);
            app.tap("topMenuBackButton");
            assertEquals("Spare Parts Finder", text("headerTitleTextView"));
            assertNull(app.activity().getFragmentManager().findFragmentById(R.id.map));
        }
    }

    /** J19: back (top bar and device) pops one screen; home, even from the map, restarts on the main page. */
    @Test
    public void backPopsOneScreenAndHomeRestartsOnTheMainPage() throws Exception {
        startWithServer();
        app.tap("servicesButton");
        app.tap("serviceCenterButton");
        app.tap("imageHolderLayout");
        // Device back from the map lands on the service center page rather than the services
        // buttons.
        deviceBack();
        assertEquals("Service Center", text("headerTitleTextView"));
        app.tap("topMenuBackButton");
        assertNotNull(app.find("buttonsHolder"));
        assertNull(app.find("headerTitleTextView"));

        app.tap("serviceCenterButton");
        app.tap("imageHolderLayout");
        MainActivity before = app.activity();
        app.tap("topMenuHomeButton");
        // Home finishes the current activity and a new MainActivity shows the main page.
        assertTrue(before.isFinishing());
        assertNotSame(before, app.activity());
        assertNotNull(app.mainPage());
        assertNotNull(app.find("servicesButton"));
    }

    /** J19: with the server down and no stored copy, the company and fleet buttons restart the app. */
    @Test
    public void sectionButtonWithoutFeedRestartsTheApp() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so every feed request fails and no feed arrives.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        start("http://127.0.0.1:" + closedPort);
        for (String button : new String[] {"companyButton", "fleetButton"}) {
            MainActivity before = app.activity();
            // With no feed for the section, the tap finishes the activity and a new MainActivity
            // opens on the main page.
            app.tap(button);
            assertTrue(button, before.isFinishing());
            assertNotSame(button, before, app.activity());
            assertNotNull(button, app.mainPage());
        }
    }
}
