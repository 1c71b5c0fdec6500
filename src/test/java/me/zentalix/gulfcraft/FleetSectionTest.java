package me.zentalix.gulfcraft;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import me.zentalix.gulfcraft.Data.FleetData.Fleet;
import me.zentalix.gulfcraft.Data.FleetData.FleetItem;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.GlobalConfiguration.Globals;
import me.zentalix.gulfcraft.Managers.ContentManager;
import me.zentalix.gulfcraft.Managers.LocalResourcesManager;
import stubs.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fleet section (brands, boats, boat pages, favourites, sharing) as a user goes through it. */
@RunWith(RobolectricTestRunner.class)
public class FleetSectionTest {
    StandInServer server;
    AppHarness app;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the app on the stand-in and taps on; each tap lets the screen's downloads come back. */
    AppHarness open(String... taps) throws Exception {
        server = new StandInServer();
        AppHarness.pointAt(server.base());
        // Passes null where NavigationAndServicesTest passes a fix built by AppHarness.fix.
        AppHarness.playDevice(null);
        app = new AppHarness();
        app.start();
        // Tapping before the fleet feed is in ContentManager.feedsCollection would open the
        // section without its data, so this blocks first and fails the test if the feed never
        // arrives.
        waitFor(() -> ContentManager.feedsCollection.get(Globals.Section.Fleet) != null);
        tap(taps);
        return app;
    }

    void tap(String... taps) {
        for (String spec : taps) {
            app.tap(spec);
            // Without this pause, the next tap or assertion could hit a screen whose downloads are
            // still pending.
            app.settle(300);
        }
    }

    void waitFor(BooleanSupplier done) {
        // idleUntil returns false when the condition does not hold within the 10000 limit, and
        // assertTrue turns that into a failure instead of letting the test go on.
        assertTrue(app.idleUntil(done, 10000));
    }

    String text(String id) {
        View view = app.find(id);
        // Returns null instead of throwing when the id is not on screen, so callers can also
        // assert that a view is absent.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    String drawable(ImageView view) {
        // Maps the drawable back to the resource it was created from through its shadow and
        // returns the entry name, so tests compare names such as "fleetmajestyyachts" instead of
        // numeric ids.
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    String dots() {
        ViewGroup dots = (ViewGroup) app.find("pageIndicatorRelativeLayout");
        StringBuilder out = new StringBuilder();
        // One character per dot: "*" for the highlighted dot and "." for the others, so the second
        // of three pages shown gives ".*.".
        for (int i = 0; i < dots.getChildCount(); i++) {
            out.append(drawable((ImageView) dots.getChildAt(i)).equals("highliteddot") ? "*" : ".");
        }
        return out.toString();
    }

    boolean asked(String image) {
        return server.requests.contains("/images/" + image);
    }

    @Test
    public void j14_tilesLeadToBrandGridAndBoatPage() throws Exception {
        open("fleetButton");
        for (String tile : new String[] {"majestyRelativeLayout", "silverCraftRelativeLayout", "oryxRelativeLayout",
                "gulfCollectionRelativeLayout", "utilitySeriesRelativelayout", "favouritesRelativeLayout"}) {
            assertNotNull(tile, app.find(tile));
        }
        // The tile gets two taps in a row, and the checks below still expect one brand grid
        // holding its two boats.
        app.doubleTap("majestyRelativeLayout");
        app.settle(300);
        assertEquals("fleetmajestyyachts", drawable((ImageView) app.find("categoryImageView")));
        View grid = app.find("itemsListingTableLayout");
        assertEquals("Majesty Model A | Majesty Model B", AppHarness.texts(grid));
        waitFor(() -> asked("majesty-a-thumb.png") && asked("majesty-b-thumb.png"));
        app.settle(300);
        // The cell is reached through AppHarness.clickable with index path {2}; the cell's first
        // child holds the downloaded thumbnail.
        ImageView thumb = (ImageView) ((ViewGroup) AppHarness.clickable(grid, new int[] {2})).getChildAt(0);
        assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());

        // The "#1" suffix picks the second entry, counting from zero, so Model B opens.
        tap("itemsListingTableLayout#1");
        assertEquals("Majesty Model B", text("titleTextView"));
        assertEquals("fleetmajestyyachtswhite", drawable((ImageView) app.find("topMenuImageView")));
        waitFor(() -> app.find("contentLayout").getBackground() instanceof BitmapDrawable);
        assertTrue(asked("majesty-b-bg.png"));
        assertNotNull(app.find("photoGalleryButton"));
        assertNotNull(app.find("basicSpecificationButton"));
        assertNotNull(app.find("layoutButton"));
        assertNull("no tours, no button", app.find("virtualTourButton"));

        // The page is kept before going back so its background can still be checked while it
        // slides out; a BitmapDrawable whose bitmap is already recycled fails the check.
        View page = app.find("contentLayout");
        tap("topMenuBackButton");
        assertFalse("the page sliding out draws no recycled bitmap", page.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) page.getBackground()).getBitmap().isRecycled());
    }

    @Test
    public void j15_boatPageOpensSpecificationLayoutsPhotosAndTours() throws Exception {
        open("fleetButton", "majestyRelativeLayout", "itemsListingTableLayout#0", "basicSpecificationButton");
        assertEquals("<p>Length 27 m, 13 guests. More \u00bb</p>",
                shadowOf((android.webkit.WebView) app.find("specificationWebView")).getLastLoadData().data);
        waitFor(() -> ((ImageView) app.find("specificationImageView")).getDrawable() instanceof BitmapDrawable);

        tap("topMenuBackButton", "layoutButton");
        assertEquals("Main deck", AppHarness.texts(app.find("galleryPager")));
        // Model A has two layout pages, so the dots start as "*.", and one "galleryPager<" tap
        // moves forward to ".*".
        assertEquals("*.", dots());
        tap("galleryPager<");
        assertEquals("Lower deck", AppHarness.texts(app.find("galleryPager")));
        assertEquals(".*", dots());
        // The lower-deck image is only requested once its page has been shown.
        waitFor(() -> asked("majesty-a-layout-lower.png"));

        tap("topMenuBackButton", "photoGalleryButton");
        assertEquals("*..", dots());
        tap("galleryPager<");
        assertEquals(".*.", dots());
        waitFor(() -> asked("majesty-a-photo2.png"));

        // Unlike Model B, Model A has tours, so its page shows the virtual tour button.
        tap("topMenuBackButton", "virtualTourButton");
        assertEquals("Saloon | Deck", AppHarness.texts(app.find("virtualTourScrollViewLayout")));
        tap("virtualTourScrollViewLayout#1");
        assertEquals(server.base() + "/tours/majesty-a-deck.html",
                shadowOf((android.webkit.WebView) app.find("virtualTourWebView")).getLastLoadedUrl());
    }

    @Test
    public void j16_addedBoatIsListedInFavouritesAndOpens() throws Exception {
        // The favourite is added from the share panel; afterwards the toast, the return to the
        // boat page and the fav.bk file under Configuration.Physical_Path are all checked.
        open("fleetButton", "majestyRelativeLayout", "itemsListingTableLayout#1", "topMenuShareButton", "addToFavoritesButton");
        assertEquals("Added Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("back on the boat page", "Majesty Model B", text("titleTextView"));
        assertTrue(new File(Configuration.Physical_Path + "Favorites/fav.bk").isFile());

        tap("topMenuBackButton", "topMenuBackButton", "favouritesRelativeLayout");
        // The first row is built straight from the list's adapter instead of being read from
        // laid-out list children.
        assertEquals("Majesty Model B", AppHarness.texts(((android.widget.AdapterView<?>) app.find("favoritesListView"))
                .getAdapter().getView(0, null, null)));
        tap("favoritesListView#0");
        assertEquals("Majesty Model B", text("titleTextView"));
        assertEquals("fleetmajestyyachtswhite", drawable((ImageView) app.find("topMenuImageView")));

        // Removal goes straight through MainActivity.manager, and the list is reopened to see it;
        // with no favourites left, the list view has no adapter at all.
        MainActivity.manager.removeFromFavorites(MainActivity.manager.GetFavorites().get(0));
        tap("topMenuBackButton", "topMenuBackButton");
        tap("favouritesRelativeLayout");
        assertNull(((android.widget.AdapterView<?>) app.find("favoritesListView")).getAdapter());
    }

    @Test
    public void j17_shareButtonsSendTheBoatToTheMatchingAppOrSayNoneIsFound() throws Exception {
        open("fleetButton", "majestyRelativeLayout", "itemsListingTableLayout#0", "topMenuShareButton");
        // With only a Bluetooth package installed, each of the four buttons must show exactly one
        // "No app found" toast and start no activity.
        AppHarness.installShareApps("com.android.bluetooth");
        String[] buttons = {"shareOnFaceBookButton", "shareOnTwitterrButton", "shareOnLinkedInButton", "shareViaEmailButton"};
        for (String button : buttons) {
            int toasts = ShadowToast.shownToastCount();
            tap(button);
            assertEquals(button, toasts + 1, ShadowToast.shownToastCount());
            assertEquals(button, "No app found", ShadowToast.getTextOfLatestToast());
            assertNull(button, shadowOf(app.activity()).getNextStartedActivity());
        }

        AppHarness.installShareApps(AppHarness.SHARE_APPS);
        String thumb = server.base() + "/images/majesty-a-thumb.png";
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            Intent chooser = shadowOf(app.activity()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(AppHarness.SHARE_APPS[i], sent.getPackage());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Majesty Model A"));
            if (i == 0) {
                assertEquals(thumb, sent.getExtras().get(Intent.EXTRA_STREAM));
            } else {
                assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).contains("Majesty Model A"));
                Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
                assertArrayEquals(LocalResourcesManager.ReadImageFile(app.activity(), "majesty-a-thumb.png"),
                        Files.readAllBytes(new File(image.getPath()).toPath()));
            }
        }
        // Closing the share panel returns to the boat page it was opened from.
        tap("cancelImageButton");
        assertEquals("Majesty Model A", text("titleTextView"));
    }

    /** fav.bk: a boat is kept once, found again by id and title after a round trip to disk, and a damaged file reads as none. */
    @Test
    public void favouritesFileKeepsEachBoatOnceAndMatchesByIdAndTitle() throws Exception {
        // Points storage at the app's files directory, so fav.bk is written to
        // filesDir/Favorites/fav.bk.
        Configuration.Physical_Path = RuntimeEnvironment.getApplication().getFilesDir() + "/";
        ContentManager manager = new ContentManager(RuntimeEnvironment.getApplication());
        assertEquals(0, manager.GetFavorites().size());
        FleetItem a = item(1, "Model A");
        manager.addToFavorites(a);
        manager.addToFavorites(item(1, "Model A"));
        manager.addToFavorites(item(2, "Model A"));
        manager.addToFavorites(item(1, "Model B"));
        // Four adds keep three boats: the repeat of (1, "Model A") is dropped, while the same id
        // with a new title and the same title with a new id each count as new.
        assertEquals(3, manager.GetFavorites().size());
        FleetItem back = manager.GetFavorites().get(0);
        // The boat read back from disk keeps its photo gallery and its parent fleet's colour.
        assertEquals(Arrays.asList("a.png"), back.getPhotoGallery());
        assertEquals("#112233", back.getParentFleet().getColor());

        FleetItem other = item(1, "Model A");
        other.setPhotoGallery(new ArrayList<String>());
        // equals ignores the photo gallery, so a copy with an empty gallery still matches, and
        // removing it removes a.
        assertTrue("id and title make the boat", other.equals(a));
        manager.removeFromFavorites(other);
        assertEquals(2, manager.GetFavorites().size());
        assertFalse(manager.GetFavorites().contains(a));

        // Overwriting fav.bk with bytes that are not a list makes GetFavorites return an empty
        // list instead of throwing, and a later add starts over with one entry.
        try (FileOutputStream out = new FileOutputStream(Configuration.Physical_Path + "Favorites/fav.bk")) {
            out.write("not a list".getBytes("UTF-8"));
        }
        assertEquals(0, manager.GetFavorites().size());
        manager.addToFavorites(a);
        assertEquals(1, manager.GetFavorites().size());
    }

    /**
     * Builds a boat with a one-photo gallery inside a fleet whose item list holds it, so the
     * parent link and the fleet's list point at each other.
     */
    static FleetItem item(int id, String title) {
        Fleet fleet = new Fleet();
        fleet.setColor("#112233");
        fleet.setItems(new ArrayList<FleetItem>());
        FleetItem item = new FleetItem();
        item.setId(id);
        item.setTitle(title);
        item.setPhotoGallery(new ArrayList<String>(Arrays.asList("a.png")));
        item.setParentFleet(fleet);
        fleet.getItems().add(item);
        return item;
    }

    /** The pagers stay put past either end, take no short or upright drag for a swipe, keep one dot lit on the page shown, and start again on the first page when come back to. */
    @Test
    public void pagersKeepTheirIndexAndDotAtTheEnds() throws Exception {
        open("fleetButton", "silverCraftRelativeLayout", "itemsListingTableLayout#0", "photoGalleryButton");
        // The request count is taken before any paging, so only requests caused by paging are
        // compared below.
        int asked = server.requests.size();
        // ">" on the first photo leaves the index at 0.
        tap("galleryPager>");
        assertEquals("*..", dots());
        View pager = ((ViewGroup) app.find("galleryPager")).getChildAt(0);
        // A 20 by 0 drag and a 40 by 300 drag are both too short or too upright to count as
        // swipes, so the page stays put.
        AppHarness.swipe(pager, 20, 0);
        AppHarness.swipe(pager, 40, 300);
        assertEquals("*..", dots());
        // Three forward taps over three photos stop on the last one, giving "..*".
        tap("galleryPager<", "galleryPager<", "galleryPager<");
        assertEquals("..*", dots());
        waitFor(() -> asked("silver-a-photo3.png"));
        // Paging fetches photo2 and photo3 exactly once each, in that order.
        assertEquals(Arrays.asList("/images/silver-a-photo2.png", "/images/silver-a-photo3.png"),
                server.requests.subList(asked, server.requests.size()));
        // After the share panel closes, the photo gallery is back on its first photo.
        tap("topMenuShareButton", "cancelImageButton");
        assertEquals("back on the first photo", "*..", dots());
        tap("galleryPager<");
        assertEquals(".*.", dots());

        // The layout pager has two pages and obeys the same end rules.
        tap("topMenuBackButton", "layoutButton", "galleryPager>");
        assertEquals("*.", dots());
        assertEquals("Main deck", AppHarness.texts(app.find("galleryPager")));
        tap("galleryPager<", "galleryPager<");
        assertEquals(".*", dots());
        assertEquals("Lower deck", AppHarness.texts(app.find("galleryPager")));
        // Unlike the photo gallery above, the layout pager is asserted to keep its second page
        // after the share panel closes.
        tap("topMenuShareButton", "cancelImageButton", "galleryPager<");
        assertEquals(".*", dots());
        assertEquals("Lower deck", AppHarness.texts(app.find("galleryPager")));
    }
}
