package me.zentalix.gulfcraft;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import me.zentalix.gulfcraft.Data.CompanyData.Company;
import me.zentalix.gulfcraft.Data.CompanyData.CompanyExpertise;
import me.zentalix.gulfcraft.Data.CompanyData.Country;
import me.zentalix.gulfcraft.Data.CompanyData.TimeLine;
import me.zentalix.gulfcraft.Fragments.FragmentMap;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.XMLParser.CompanyXmlParser;
import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Company section (issue 4): each screen reached from the main page's Company button, run through the app as it starts. */
@RunWith(RobolectricTestRunner.class)
public class CompanySectionTest {
    StandInServer server;
    AppHarness app;

    @Before
    public void startApp() throws Exception {
        server = new StandInServer();
        AppHarness.pointAt(server.base());
        // playDevice with no place clears the geocoder's address list, so the app gets a location
        // fix at 25.36, 55.40 but no address for it.
        AppHarness.playDevice(AppHarness.fix(25.36, 55.40));
        app = new AppHarness();
        // start blocks for up to 20 s until a MainFragment is added; tests assume that wait
        // succeeded.
        app.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each tap idles the main looper and follows any MainActivity restart, so every spec is looked
     * up on the screen the previous spec produced.
     */
    void tap(String... specs) {
        for (String spec : specs) {
            app.tap(spec);
        }
    }

    /**
     * Throws NullPointerException when no shown view has this id, and ClassCastException when the
     * view is not a TextView.
     */
    String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /**
     * Reads the HTML passed to loadData; a WebView that only loaded a URL has no load data, so the
     * blog test checks getLastLoadedUrl instead.
     */
    static String html(View webView) {
        return shadowOf((WebView) webView).getLastLoadData().data;
    }

    /**
     * Null while the view has no drawable or a drawable that is not a BitmapDrawable, such as
     * before a remote image has arrived.
     */
    static Bitmap bitmap(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Waits until the view shows the stand-in's image at path (same colour as that image). */
    boolean showsImage(ImageView view, String path) throws Exception {
        InputStream in = new URL(server.base() + path).openStream();
        int expected = BitmapFactory.decodeStream(in).getPixel(1, 1);
        in.close();
        // Polls for up to 10 s because the app loads remote images off the main thread.
        return app.idleUntil(() -> bitmap(view) != null && bitmap(view).getPixel(1, 1) == expected, 10000);
    }

    Fragment shownFragment() {
        // The fragment currently in R.id.container, that is the screen last committed there.
        return app.activity().getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void discoverUsShowsTheFeedsHtmlAndRemoteImage() throws Exception {
        tap("companyButton", "discoverUsButton");
        assertEquals("Discover Us", text("headerTitleTextView"));
        assertTrue(html(app.find("contentWebView")).contains("from the first sketch to sea trials"));
        assertTrue(showsImage((ImageView) app.find("displayedImageView"), "/images/discover.png"));
        assertTrue(server.requests.contains("/images/discover.png"));
    }

    @Test
    public void contactDetailsShowTheMapImageWhichOpensTheMapOnTheCompanysCoordinates() {
        tap("companyButton", "contactUsButton");
        ListView list = (ListView) app.find("contactUsListView");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Contact Us", AppHarness.texts(list.getAdapter().getView(0, null, list)));
        assertEquals("Representative Finder", AppHarness.texts(list.getAdapter().getView(1, null, list)));

        tap("contactUsListView#0");
        assertEquals("Contact Details", text("headerTitleTextView"));
        assertTrue(html(app.find("contentWebView")).contains("Example Shipyard"));
        ImageView image = (ImageView) app.find("displayedImageView");
        // The contact map is a packaged drawable, so it is checked by resource id rather than by
        // pixels.
        assertEquals(R.drawable.contactusmapimage, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Expects the company's coordinates from the feed (25.39, 55.46) in the map arguments, not
        // the device fix at 25.36, 55.40; floats are compared within 0.0001.
        tap("imageHolderLayout");
        Fragment map = shownFragment();
        assertTrue(map instanceof FragmentMap);
        assertEquals(25.39f, map.getArguments().getFloat("latitude"), 0.0001f);
        assertEquals(55.46f, map.getArguments().getFloat("longitude"), 0.0001f);
        assertEquals("Contact Details", map.getArguments().getString("title"));
    }

    @Test
    public void representativeFinderListsFlaggedCountriesWhoseRepresentativesExpandOnATap() {
        tap("companyButton", "contactUsButton", "contactUsListView#1");
        ListView countries = (ListView) app.find("representativeFinderListView");
        assertEquals(2, countries.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // getView with a null convertView builds a fresh row from the adapter instead of
            // reading a laid-out child; child 0 of each row is taken as the flag.
            ViewGroup row = (ViewGroup) countries.getAdapter().getView(i, null, countries);
            assertNotNull("flag of row " + i, bitmap((ImageView) row.getChildAt(0)));
        }
        // Joins the two rows with " | " so the expected string uses the same separator as
        // AppHarness.texts.
        assertEquals("Saudi Arabia | United Arab Emirates",
                AppHarness.texts(countries.getAdapter().getView(0, null, countries)) + " | "
                        + AppHarness.texts(countries.getAdapter().getView(1, null, countries)));

        tap("representativeFinderListView#0");
        assertEquals("Saudi Arabia", text("headerTitleTextView"));
        assertNotNull(bitmap((ImageView) app.find("headerFlagImageView")));
        // contentRelativeLayout's first child holds a container with one row per representative;
        // child 2 of each row is that representative's WebView, hidden until its row is tapped.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) app.find("contentRelativeLayout")).getChildAt(0)).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        WebView first = (WebView) ((ViewGroup) rows.getChildAt(0)).getChildAt(2);
        WebView second = (WebView) ((ViewGroup) rows.getChildAt(1)).getChildAt(2);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());

        // contentRelativeLayout is no AdapterView, so "#1" taps its second shown clickable
        // descendant, found depth first; the hidden WebViews are skipped because only visible
        // children count.
        tap("contentRelativeLayout#1");
        assertEquals(View.VISIBLE, second.getVisibility());
        assertTrue(html(second).contains("Corniche Street 7"));
        tap("contentRelativeLayout#0");
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue(html(first).contains("Coast Road 12"));
        // Opening one representative must fold the other: only one WebView is visible at a time.
        assertEquals("the other representative folds", View.GONE, second.getVisibility());
    }

    @Test
    public void timelineRowsShowTitleTextOrTitleImageAndOpenTheirEntry() throws Exception {
        tap("companyButton", "timelineButton");
        ViewGroup list = (ViewGroup) app.find("timeLineListView");
        // Rows are read as laid-out children, not adapter positions: child 2 shows the 2005 entry,
        // while the tap on "#2" below opens the entry whose image is timeline-2014.png.
        ViewGroup imageRow = (ViewGroup) list.getChildAt(0);
        ViewGroup textRow = (ViewGroup) list.getChildAt(2);
        assertEquals("1998", AppHarness.texts(imageRow.getChildAt(0)));
        assertEquals("1998 | |", AppHarness.texts(imageRow));
        // The 1998 entry has no title text, so its title is the remote image in child 2 of the
        // row.
        assertTrue(showsImage((ImageView) imageRow.getChildAt(2), "/images/timeline-founding-title.png"));
        assertEquals("2005 | | | First 30 metre yacht launched", AppHarness.texts(textRow));

        tap("timeLineListView#2");
        assertEquals("Timeline", text("headerTitleTextView"));
        assertTrue(html(app.find("contentWebView")).contains("A dedicated service centre opens"));
        assertTrue(showsImage((ImageView) app.find("displayedImageView"), "/images/timeline-2014.png"));
    }

    @Test
    public void whyUsOpensTextEntriesInDetailAndLayoutModeOneInThePager() throws Exception {
        tap("companyButton", "whyGulfCraftButton");
        ListView list = (ListView) app.find("whyGulfCraftListView");
        assertEquals(3, list.getAdapter().getCount());

        // Row 2 is a text entry and opens the detail screen with header, HTML and image.
        tap("whyGulfCraftListView#2");
        assertEquals("After-sales care", text("headerTitleTextView"));
        assertTrue(html(app.find("contentWebView")).contains("24 hour hotline"));
        assertTrue(showsImage((ImageView) app.find("displayedImageView"), "/images/expertise-care.png"));

        // Row 1 is the craft entry with layout mode 1 and three images, so it opens the pager with
        // three dots.
        tap("topMenuBackButton", "whyGulfCraftListView#1");
        assertEquals("Craftsmanship", text("titleHeaderTextView"));
        ViewGroup dots = (ViewGroup) app.find("pageIndicatorRelativeLayout");
        assertEquals(3, dots.getChildCount());
        assertEquals(0, litDot(dots));
        assertTrue(showsImage(page(), "/images/expertise-craft-1.png"));
    }

    ImageView page() {
        // The first child of the pager's first child is taken as the page on show.
        return (ImageView) ((ViewGroup) ((ViewGroup) app.find("galleryPager")).getChildAt(0)).getChildAt(0);
    }

    static int litDot(ViewGroup dots) {
        // Returns the index of the one dot drawn from highliteddot, or -1 when none is lit; fails
        // if two are lit or any other dot is not normaldot.
        int lit = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            if (res == R.drawable.highliteddot) {
                assertEquals("one lit dot", -1, lit);
                lit = i;
            } else {
                assertEquals(R.drawable.normaldot, res);
            }
        }
        return lit;
    }

    /** A quick horizontal swipe across the view, dispatched as the user's finger gives it. */
    void swipe(View view, float fromX, float toX) {
        // Unlike AppHarness.swipe, moves from fromX to toX in quarter steps over 40 ms; for 800 to
        // 200 the moves land at 650, 500 and 350 before UP at 200.
        long down = SystemClock.uptimeMillis();
        float y = 300;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 3; step++) {
            float x = fromX + (toX - fromX) * step / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, y, 0));
        // idleUntil with a condition that is never true runs the looper and services for the full
        // 100 ms.
        app.idleUntil(() -> false, 100);
    }

    @Test
    public void pagerPagesAndDotsFollowSwipesBothWaysAndStopAtTheEnds() throws Exception {
        tap("companyButton", "whyGulfCraftButton", "whyGulfCraftListView#1");
        View pager = ((ViewGroup) app.find("galleryPager")).getChildAt(0);
        ViewGroup dots = (ViewGroup) app.find("pageIndicatorRelativeLayout");
        // Starting on page 0 of three, three leftward swipes reach 1, 2 and stay on 2 at the end;
        // three rightward swipes reach 1, 0 and stay on 0. Page images are numbered from 1, hence
        // expected[i] + 1.
        int[] expected = {1, 2, 2, 1, 0, 0};
        float[][] moves = {{800, 200}, {800, 200}, {800, 200}, {200, 800}, {200, 800}, {200, 800}};
        for (int i = 0; i < moves.length; i++) {
            swipe(pager, moves[i][0], moves[i][1]);
            assertEquals("dot after swipe " + i, expected[i], litDot(dots));
            assertTrue("page after swipe " + i, showsImage(page(), "/images/expertise-craft-" + (expected[i] + 1) + ".png"));
        }
        // A 20 px move must leave the page, and the lit dot, at 0.
        swipe(pager, 400, 380);
        assertEquals("a short move is no swipe", 0, litDot(dots));
    }

    @Test
    public void blogListsTheBlogFeedAndOpensTheTappedPost() throws Exception {
        tap("companyButton", "blogButton");
        // The blog adapter is only set once the feed arrives, so the list is waited on for up to
        // 10 s before use.
        assertTrue(app.idleUntil(() -> ((ListView) app.find("blogListView")).getAdapter() != null, 10000));
        ListView list = (ListView) app.find("blogListView");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Five tips for summer cruising", AppHarness.texts(list.getAdapter().getView(1, null, list)));

        tap("blogListView#1");
        assertEquals("Five tips for summer cruising", text("titleTextView"));
        assertEquals("February 18 2015", text("dateTextView"));
        assertEquals(server.base() + "/pages/blog-summer-tips.html", shadowOf((WebView) app.find("contentWebView")).getLastLoadedUrl());
        assertTrue(showsImage((ImageView) app.find("displayedImageView"), "/images/blog-summer-tips.png"));
        tap("topMenuBackButton");
        assertFalse("no loading dialog left over the list", ShadowDialog.getLatestDialog().isShowing());
    }

    /** A quick second tap on a menu button or a row, before the screen has changed, opens that screen all the same. */
    @Test
    public void quickSecondTapsOnCompanyMenusAndRowsOpenTheirScreen() {
        tap("companyButton", "contactUsButton");
        // doubleTap presses twice before the looper runs, so both taps land before the first tap's
        // screen change is committed.
        app.doubleTap("contactUsListView#1");
        assertNotNull(app.find("representativeFinderListView"));
        app.doubleTap("representativeFinderListView#0");
        assertEquals("Saudi Arabia", text("headerTitleTextView"));
        // Home returns to the main page, from which Company is opened again.
        tap("topMenuHomeButton", "companyButton");
        app.doubleTap("blogButton");
        assertNotNull(app.find("blogListView"));
    }

    /** The events feed coming after the user has left its list is dropped. */
    @Test
    public void eventsFeedComingAfterTheUserLeftTheListIsDropped() throws Exception {
        // With mainThreadFree false only this test counts down the latch, so the events answer
        // waits until the user has already gone back.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer slow = AppHarness.held(server.base(), release, false);
        Configuration.HTTP_EVENTS_URL = AppHarness.base(slow) + "/events";
        tap("companyButton", "eventsButton", "topMenuBackButton");
        release.countDown();
        assertTrue(app.idleUntil(() -> server.requests.contains("/events"), 10000));
        app.settle(500);
        // The Company menu must still be shown: the late feed must not open the events list.
        assertNotNull(app.find("eventsButton"));
        // stop(0) closes the slow server without waiting for exchanges to finish.
        slow.stop(0);
    }

    @Test
    public void eventsListTheEventsFeedAndOpenTheTappedEventAfterBackFromTheBlog() throws Exception {
        // Back to the Company menu and a second of its buttons: the menu commits a new transaction.
        tap("companyButton", "blogButton", "topMenuBackButton", "eventsButton");
        // The events list reuses the blogListView id, so the blog helpers and ids apply to it as
        // well.
        assertTrue(app.idleUntil(() -> ((ListView) app.find("blogListView")).getAdapter() != null, 10000));
        ListView list = (ListView) app.find("blogListView");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Owners' Regatta", AppHarness.texts(list.getAdapter().getView(1, null, list)));

        tap("blogListView#1");
        assertEquals("Event Details", text("topMenuTextView"));
        assertEquals("Owners' Regatta", text("titleTextView"));
        assertEquals("2 May 2015", text("dateTextView"));
        // timeingsWebView is the resource id exactly as spelled in the layout.
        assertTrue(html(app.find("timeingsWebView")).contains("Start 9 am, prize giving 6 pm"));
        assertTrue(text("locationTextView").endsWith("Marina Yacht Club"));
        assertTrue(showsImage((ImageView) app.find("displayedImageView"), "/images/event-regatta.png"));
    }

    @Test
    public void blogAndEventsStopTheirProgressBarWhenTheFeedFails() {
        server.failing = true;
        tap("companyButton");
        for (String button : new String[] {"blogButton", "eventsButton"}) {
            tap(button);
            assertTrue(button, app.idleUntil(() -> ((ListView) app.find("blogListView")).getAdapter() != null, 10000));
            assertEquals(0, ((ListView) app.find("blogListView")).getAdapter().getCount());
            assertNull(app.find("blogProgressBar"));
            tap("topMenuBackButton");
        }
    }

    static Company parse(String xml) throws Exception {
        // Encodes the XML as UTF-8 bytes so the parser reads the same bytes as from a file.
        return new CompanyXmlParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void companyParserReadsEveryFieldOfTheSample() throws Exception {
        // Reads stubs/data/company.xml relative to the working directory of the test run.
        Company company = parse(new String(Files.readAllBytes(Paths.get("stubs", "data", "company.xml")), StandardCharsets.UTF_8));
        assertTrue(company.getContactUsHtmlInfo().startsWith("<p><strong>Example Shipyard"));
        assertTrue(company.getDiscoverUsHtmlInfo().endsWith("under one roof.</p>"));
        // Image paths keep the {base} prefix exactly as written in the XML.
        assertEquals("{base}/images/discover.png", company.getDiscoverUsImage());
        assertEquals(25.39f, company.getLatitude(), 0.0001f);
        assertEquals(55.46f, company.getLongitude(), 0.0001f);

        Country uae = company.getRepresentativeCountries().get(1);
        assertEquals(2, company.getRepresentativeCountries().size());
        assertEquals("United Arab Emirates / uae.png", uae.getName() + " / " + uae.getImageFlag());
        assertEquals("Creek Boat Centre", uae.getRepresentatives().get(1).getName());
        assertTrue(uae.getRepresentatives().get(1).getHtmlDescription().contains("Creek Side 45"));

        TimeLine first = company.getTimeLines().get(0);
        TimeLine second = company.getTimeLines().get(1);
        assertEquals(3, company.getTimeLines().size());
        assertEquals("1998", first.getYear());
        // The 1998 entry has a title image and no title text, while the 2005 entry is the reverse;
        // the timeline rows above show these two cases.
        assertNull(first.getTitle());
        assertEquals("{base}/images/timeline-founding-title.png", first.getTitleImage());
        assertNull(second.getTitleImage());
        assertEquals("First 30 metre yacht launched", second.getTitle());
        assertEquals("{base}/images/timeline-2005.png", second.getImagePath());
        assertTrue(second.getContentText().contains("new launch ramp"));

        CompanyExpertise craft = company.getExpertise().get(1);
        assertEquals(3, company.getExpertise().size());
        // Layout mode 0 opens the detail screen and mode 1 opens the pager; the craft entry has no
        // description and three images, which gives the three dots.
        assertEquals(0, company.getExpertise().get(0).getLayoutMode());
        assertEquals(1, craft.getLayoutMode());
        assertNull(craft.getDescription());
        assertEquals(3, craft.getImages().size());
        assertEquals("{base}/images/expertise-craft-3.png", craft.getImages().get(2));
    }
}
