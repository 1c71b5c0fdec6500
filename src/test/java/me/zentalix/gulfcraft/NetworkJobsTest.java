/*
 * Runs the app under Robolectric against a StandInServer that is created before each test and
 * stopped after it, with its base address passed to the harness. That server records every path it
 * is asked for and every register form, and it can be told to answer 500. Some tests start the
 * whole activity through AppHarness and read its views by id name. Others call ContentManager,
 * LocalResourcesManager, WeatherManager or MainFragment directly, and swap their handlers for ones
 * that record what would have been delivered. Several values are static and outlive a test:
 * feedsCollection, Configuration fields, WeatherManager.WeatherHandler, GcmService.issued and the
 * EasyTracker instance. So tests that read them either set them first or compare counts taken
 * before and after.
 */
package me.zentalix.gulfcraft;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import me.zentalix.gulfcraft.Data.CompanyData.Company;
import me.zentalix.gulfcraft.Data.FleetData.Fleet;
import me.zentalix.gulfcraft.DataObject.Descriptors.WeatherHandlerDescriptor;
import me.zentalix.gulfcraft.Fragments.MainFragment;
import me.zentalix.gulfcraft.GCM.CommonUtilities;
import me.zentalix.gulfcraft.GCM.GCMRegistrar;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.GlobalConfiguration.Globals.Section;
import me.zentalix.gulfcraft.Managers.ContentManager;
import me.zentalix.gulfcraft.Managers.LocalResourcesManager;
import me.zentalix.gulfcraft.Managers.WeatherManager;
import stubs.GcmService;
import stubs.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start's network jobs (feeds, offline copy, weather, push, analytics) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    /**
     * A new server is made for each test. Some tests set failing or stop it partway through, so a
     * later test never inherits that state.
     */
    StandInServer server;
    AppHarness app = new AppHarness();

    @Before
    public void serve() throws Exception {
        // The server binds a free loopback port, so the address differs in each test and has to be
        // passed on again after the server is created.
        server = new StandInServer();
        AppHarness.pointAt(server.base());
    }

    @After
    public void stopServing() {
        server.stop();
    }

    /**
     * Gives null when no view has that id, and the view's text otherwise. This lets an assertion
     * on "" tell a widget left blank from a page that is not shown.
     */
    String text(String id) {
        TextView view = (TextView) app.find(id);
        return view == null ? null : view.getText().toString();
    }

    /** J1: the splash gives way once the company and fleet feeds have come, parsed into feedsCollection. */
    @Test
    public void startLoadsCompanyAndFleetFeedsBeforeMainPage() {
        AppHarness.playDevice(null);
        app.start();
        // feedsCollection is a static map keyed by Section, and it holds whatever the last start
        // parsed. The counts and titles below come from the data files under stubs/data that the
        // server sends.
        Company company = (Company) ContentManager.feedsCollection.get(Section.Company);
        assertEquals(2, company.getRepresentativeCountries().size());
        assertTrue(company.getContactUsHtmlInfo().contains("Example Shipyard"));
        @SuppressWarnings("unchecked")
        ArrayList<Fleet> fleets = (ArrayList<Fleet>) ContentManager.feedsCollection.get(Section.Fleet);
        assertEquals(5, fleets.size());
        assertEquals("Majesty Model A", fleets.get(0).getItems().get(0).getTitle());
        // If the fleet page were not shown after the tap, find would return null and the assertion
        // would fail with the message naming a restart.
        app.tap("fleetButton");
        assertNotNull("fleet page, not a restart", app.find("majestyRelativeLayout"));
    }

    /** J2: with the server answering errors, then stopped, each section comes from the copy stored at the last success. */
    @Test
    public void sectionsFallBackToStoredCopyWhenServerFailsOrIsGone() {
        // The first start runs against a healthy server, so each section is fetched once and a
        // stored copy exists before the failures begin.
        AppHarness.playDevice(AppHarness.fix(25.36, 55.40));
        app.start();
        app.controller.pause().stop().destroy();
        // From here every request gets a 500, including the weather call.
        server.failing = true;
        app.start();
        app.settle(1000);
        // A 500 weather answer must leave the temperature view empty rather than fill it with
        // anything.
        assertEquals("no weather from an error answer", "", text("temperatureTextView"));
        assertEquals(2, ((Company) ContentManager.feedsCollection.get(Section.Company)).getRepresentativeCountries().size());
        assertEquals(5, ((List<?>) ContentManager.feedsCollection.get(Section.Fleet)).size());
        // Stopping the server makes connections fail outright, which is a different failure from
        // the 500 answers above. Both must fall back to the stored copy.
        app.controller.pause().stop().destroy();
        server.stop();
        app.start();
        assertEquals(5, ((List<?>) ContentManager.feedsCollection.get(Section.Fleet)).size());
        app.tap("companyButton");
        assertNotNull("company page from the stored copy", app.find("discoverUsButton"));
    }

    /** J3: the widget shows the stand-in's conditions for the device's last known location, with a bundled icon. */
    @Test
    public void weatherWidgetShowsConditionsForDeviceLocation() throws Exception {
        // The second argument is the place name expected in locationTextView below.
        AppHarness.playDevice(AppHarness.fix(25.36, 55.40), "Sharjah");
        app.start();
        // Waits on the pressure text as the sign that the weather answer has reached the widget,
        // then checks the other fields at once.
        assertTrue(app.idleUntil(() -> "1008 hPa".equals(text("pressureTextView")), 10000));
        assertEquals("33 ℃", text("temperatureTextView"));
        assertEquals("14 km/h", text("windSpeedTextView"));
        assertEquals("N", text("windDirectionTextView"));
        assertEquals(DateFormat.format("dd MMMM yyyy", new Date()).toString(), text("currentDateTextView"));
        assertEquals("Sharjah", text("locationTextView"));
        ImageView icon = (ImageView) app.find("weatherSignImageView");
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        // requests holds every path asked for, so the absence of any /images/ path shows the icon
        // was taken from assets.
        assertTrue("icon from assets, not downloaded", server.requests.stream().noneMatch(p -> p.startsWith("/images/")));
        // The file path is relative to the working directory. subList(1, …) skips the header row,
        // and split index 7 is each row's eighth, tab-separated column, the icon name that
        // getDrawable has to resolve.
        List<String> table = Files.readAllLines(Paths.get("stubs", "data", "weather.tsv"), StandardCharsets.UTF_8);
        for (String row : table.subList(1, table.size())) {
            assertNotNull(row, app.mainPage().getDrawable(row.split("\t")[7]));
        }

        // A descriptor built by hand whose icon name is not among the bundled ones. It is posted
        // straight to the static WeatherHandler, so no weather request is involved.
        WeatherHandlerDescriptor unbundled = new WeatherHandlerDescriptor();
        unbundled.temperature = "20";
        unbundled.windSpeed = "5";
        unbundled.windDirection = "90";
        unbundled.pressure = "1010";
        unbundled.temperatureImageUrl = server.base() + "/images/wsymbol/wsymbol_0099_not_bundled.png";
        WeatherManager.WeatherHandler.obtainMessage(0, unbundled).sendToTarget();
        assertTrue("a symbol not bundled is downloaded",
                app.idleUntil(() -> server.requests.contains("/images/wsymbol/wsymbol_0099_not_bundled.png"), 10000));
    }

    /** J4: the GCM id reaches the push server on the first start; a second start reuses the stored id. */
    @Test
    public void pushRegistrationOnFirstStartAndStoredIdOnSecond() throws Exception {
        AppHarness.playDevice(null);
        // GcmService.issued is static and shared with earlier tests, so only growth from this size
        // counts.
        int issued = GcmService.issued.size();
        app.start();
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(app.idleUntil(() -> GCMRegistrar.isRegisteredOnServer(context), 10000));
        // Built the same way GcmService builds an id: "gcm-", then the sender, then "-", then the
        // requesting package.
        String id = "gcm-" + CommonUtilities.SENDER_ID + "-me.zentalix.gulfcraft";
        assertEquals(id, GCMRegistrar.getRegistrationId(context));
        // Exactly one entry, since this server was created for this test alone.
        assertEquals(1, server.registrations.size());
        Map<String, String> registration = server.registrations.get(0);
        assertEquals(id, registration.get("regId"));
        assertEquals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), registration.get("deviceId"));
        app.controller.pause().stop().destroy();
        // The token is cleared so that the second start has to set it again, which makes its
        // result observable.
        Configuration.GCM_PUSH_TOKEN = "";
        // Register requests now go through a server whose answers wait on a latch that this test
        // never counts down. Both checks below pass only if the app does not wait for that answer
        // on the main thread.
        HttpServer slow = AppHarness.held(server.base(), new CountDownLatch(1), true);
        Configuration.GCM_Register_URI = AppHarness.base(slow) + "/register";
        app.start();
        assertTrue(app.idleUntil(() -> server.registrations.size() == 2, 10000));
        assertEquals(id, server.registrations.get(1).get("regId"));
        assertTrue("sent off the main thread, so it waited for no answer there",
                app.idleUntil(() -> id.equals(Configuration.GCM_PUSH_TOKEN), 10000));
        slow.stop(0);
        // Only the first start asked GcmService for an id; the second start reused the stored one.
        assertEquals("no new GCM request", issued + 1, GcmService.issued.size());
    }

    /** J5: the tracker holds the activity's start and stop and the main page's screen view. */
    @Test
    public void analyticsHoldsActivityStartStopAndMainScreenView() {
        AppHarness.playDevice(null);
        // In the stub, getInstance always returns one tracker per process. That is why starts,
        // stops and hits are read as sizes before the app starts.
        EasyTracker tracker = EasyTracker.getInstance(RuntimeEnvironment.getApplication());
        int starts = tracker.starts.size(), stops = tracker.stops.size(), hits = tracker.hits.size();
        app.start();
        // Pausing and stopping without destroying is enough for activityStop to be recorded once.
        app.controller.pause().stop();
        assertEquals(starts + 1, tracker.starts.size());
        assertEquals(stops + 1, tracker.stops.size());
        assertEquals(hits + 1, tracker.hits.size());
        // Index hits is the first hit added since the count was taken. "&cd" and "&t" are the
        // stub's Fields.SCREEN_NAME and HIT_TYPE.
        assertEquals("Main", tracker.hits.get(hits).get("&cd"));
        assertEquals("appview", tracker.hits.get(hits).get("&t"));
    }

    /** The files index: one stored copy per section (also for feed URLs that differ only in their query), kept across restarts. */
    @Test
    public void storedCopiesAreKeptPerSectionAndSurviveANewManager() throws Exception {
        // Stored copies are written under this path, so it is set before any manager is made.
        Configuration.Physical_Path = RuntimeEnvironment.getApplication().getFilesDir() + "/GulfCraft/Data/";
        LocalResourcesManager local = new LocalResourcesManager();
        local.storeFile("old company".getBytes(), Uri.parse("http://api.example/api/check.php?section=company"), Section.Company);
        // A second store for the same section replaces the first one. The restarted manager below
        // must read "company", not "old company".
        local.storeFile("company".getBytes(), Uri.parse("http://api.example/api/check.php?section=company"), Section.Company);
        local.storeFile("fleet".getBytes(), Uri.parse("http://api.example/api/check.php?section=fleet"), Section.Fleet);
        // A fresh manager has nothing in memory, so a copy it finds can only have come from the
        // index kept on disk.
        LocalResourcesManager restarted = new LocalResourcesManager();
        assertEquals("company", new String(restarted.readRawFile(restarted.getExistingSectionUri(Section.Company))));
        assertEquals("fleet", new String(restarted.readRawFile(restarted.getExistingSectionUri(Section.Fleet))));
        // Services was never stored, so its lookup gives nothing and the read returns null.
        assertNull(restarted.readRawFile(restarted.getExistingSectionUri(Section.Services)));
        // A file named like a folder above it (here its section's) clears only its own folder.
        local.storeFile("fleet 2".getBytes(), Uri.parse("http://api.example/Fleet"), Section.Fleet);
        // A fresh manager again, so both sections are read back from disk after the Fleet store.
        restarted = new LocalResourcesManager();
        assertArrayEquals("company".getBytes(), restarted.readRawFile(restarted.getExistingSectionUri(Section.Company)));
        assertArrayEquals("fleet 2".getBytes(), restarted.readRawFile(restarted.getExistingSectionUri(Section.Fleet)));

        // ContentManager: a failed feed with no stored copy still tells the splash, and leaves the section absent.
        Configuration.Physical_Path = RuntimeEnvironment.getApplication().getFilesDir() + "/Empty/";
        ContentManager manager = new ContentManager(RuntimeEnvironment.getApplication());
        List<Object> told = new ArrayList<Object>();
        // Replaces the splash's handler with one that only records msg.obj, which is the section
        // that finished.
        manager.UIHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.obj);
            }
        };
        server.failing = true;
        manager.requestCompany();
        // Even a failed feed with no copy must send exactly one message. Without it the splash
        // would wait forever.
        assertTrue(app.idleUntil(() -> told.size() == 1, 5000));
        assertEquals(Section.Company, told.get(0));
        assertNull(ContentManager.feedsCollection.get(Section.Company));
    }

    /** Malformed feeds give an empty Company / fleet list instead of a crash or a hang; HTML entities in the fleet feed read as ». */
    @Test
    public void parsersOnMalformedInput() {
        // ParseCompany and ParseFleet are called directly on the strings, so no request is
        // involved.
        Configuration.Physical_Path = RuntimeEnvironment.getApplication().getFilesDir() + "/GulfCraft/Data/";
        ContentManager manager = new ContentManager(RuntimeEnvironment.getApplication());
        // The cases are, in order: cut off mid-element, the wrong root, not XML at all, a
        // non-numeric latitude, and markup inside the HTML field. Each must still give a Company,
        // with both fields null.
        for (String bad : new String[] {"<company><contactUsHtmlInfo>cut", "<fleets/>", "not xml",
                "<company><latitude>north</latitude></company>", "<company><contactUsHtmlInfo><p>x</p></contactUsHtmlInfo></company>"}) {
            Company company = manager.ParseCompany(bad);
            assertNull(bad, company.getContactUsHtmlInfo());
            assertNull(bad, company.getRepresentativeCountries());
        }
        // The cases are, in order: cut off, the company root, and a non-numeric id. Each gives an
        // empty list rather than an exception.
        for (String bad : new String[] {"<fleets><fleet><id>0</id>", "<company/>", "<fleets><fleet><id>one</id></fleet></fleets>"}) {
            assertEquals(bad, 0, manager.ParseFleet(bad).size());
        }
        // The unknown elements (extra, unknown) are skipped. &raquo; is not one of XML's five
        // predefined entities, yet the title must read with ».
        ArrayList<Fleet> fleets = manager.ParseFleet("<fleets><extra><x/></extra><fleet><id>3</id><item><id>7</id>"
                + "<title>Boat &raquo; 30</title><unknown>u</unknown></item></fleet></fleets>");
        assertEquals(3, fleets.get(0).getId());
        assertEquals("Boat » 30", fleets.get(0).getItems().get(0).getTitle());
        // Each item links back to the Fleet object that holds it.
        assertEquals(fleets.get(0), fleets.get(0).getItems().get(0).getParentFleet());
    }

    /** WeatherManager asks for the newer of the GPS and network fixes (network on a tie); no fix at all gives the toast. */
    @Test
    public void weatherUsesNewerFixAndToastsWithoutOne() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        long now = System.currentTimeMillis();
        // The expected values trace as follows. Network newer gives Sharjah, 33. GPS newer gives
        // London, 11. A tie goes to network, 33. No GPS location gives 33. No network location
        // gives 11.
        Object[][] cases = { // GPS time (at London), network time (at Sharjah), temperature expected
                {now - 60000, now, "33"}, {now, now - 60000, "11"}, {now, now, "33"}, {null, now, "33"}, {now, null, "11"}};
        for (Object[] c : cases) {
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, located(LocationManager.GPS_PROVIDER, 51.5, -0.1, (Long) c[0]));
            shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, located(LocationManager.NETWORK_PROVIDER, 25.35, 55.42, (Long) c[1]));
            List<WeatherHandlerDescriptor> got = new ArrayList<WeatherHandlerDescriptor>();
            // A new handler for each case, so that got collects only this case's answer.
            WeatherManager.WeatherHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    got.add((WeatherHandlerDescriptor) msg.obj);
                }
            };
            new WeatherManager().RequestWeather(locations);
            assertTrue(app.idleUntil(() -> got.size() == 1, 5000));
            assertEquals(c[2], got.get(0).temperature);
        }
        // Clearing both providers leaves no location at all. A full start must then show the toast
        // and leave the temperature view empty.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        AppHarness.playDevice(null);
        app.start();
        assertTrue(app.idleUntil(() -> ShadowToast.showedToast("We cannot define your location check your GPS"), 5000));
        assertEquals("", text("temperatureTextView"));
    }

    /** An answer without current_condition (the service's error for a bad key or place) leaves the widget as it was. */
    @Test
    public void weatherErrorAnswerLeavesWidgetAsItWas() throws Exception {
        AppHarness.playDevice(null);
        app.start();
        // localHandler is private and is read by reflection. It is the handler that parses the raw
        // JSON into the descriptor.
        Field local = WeatherManager.class.getDeclaredField("localHandler");
        local.setAccessible(true);
        WeatherHandlerDescriptor answer = new WeatherHandlerDescriptor();
        // An answer carrying only an error object and no current_condition.
        answer.JsonString = "{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location\"}]}}";
        ((Handler) local.get(new WeatherManager())).obtainMessage(0, answer).sendToTarget();
        app.settle(500);
        // The descriptor's fields stay unset, and the view keeps the empty text it had before.
        assertNull(answer.temperature);
        assertEquals("", text("temperatureTextView"));
    }

    /**
     * A null time stands for a provider with no location. Passing null to setLastKnownLocation
     * then clears that provider in the shadow.
     */
    static Location located(String provider, double latitude, double longitude, Long time) {
        if (time == null) {
            return null;
        }
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    /** The compass point of a wind direction in degrees: sixteen sectors centred on their points. */
    @Test
    public void windDirectionCompassPoints() throws Exception {
        // getDirection is private, so it is reached by reflection.
        Method direction = MainFragment.class.getDeclaredMethod("getDirection", float.class);
        direction.setAccessible(true);
        MainFragment page = new MainFragment();
        // Each of the sixteen sectors is 22.5° wide. N covers [348.75, 360) and [0, 11.25), which
        // gives 11.24 → N, 11.25 → NNE, 348.74 → NNW and 360 → N. For 200: S covers 168.75–191.25,
        // so 200 falls in SSW (191.25–213.75).
        float[] degrees = {0, 11.24f, 11.25f, 45, 90, 135, 180, 200, 270, 320, 348.74f, 348.75f, 359.9f, 360};
        String[] points = {"N", "N", "NNE", "NE", "E", "SE", "S", "SSW", "W", "NW", "NNW", "N", "N", "N"};
        for (int i = 0; i < degrees.length; i++) {
            assertEquals(degrees[i] + "°", points[i], direction.invoke(page, degrees[i]));
        }
    }
}
