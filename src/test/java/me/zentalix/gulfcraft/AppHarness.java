package me.zentalix.gulfcraft;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import me.zentalix.gulfcraft.Fragments.MainFragment;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import stubs.GcmService;
import stubs.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host would: plays the device's part, starts MainActivity, waits for the
 * splash to give way, taps views by their R.id names and prints what the screen shows.
 */
public class AppHarness {
    public ActivityController<MainActivity> controller;

    /** Points every data provider the app names at base. */
    public static void pointAt(String base) {
        Configuration.HTTP_COMPANY_URL = base + "/company";
        Configuration.HTTP_FLEET_URL = base + "/fleet";
        Configuration.HTTP_SERVICES_URL = base + "/services";
        Configuration.HTTP_BLOG_URL = base + "/blog";
        Configuration.HTTP_EVENTS_URL = base + "/events";
        Configuration.HTTP_WEATHER_API_URL = base + "/weather?";
        Configuration.GCM_Register_URI = base + "/register";
    }

    /** The device: the permissions the manifest asks for (SDK 19 grants them at install), the GCM service, and a location fix if given. */
    public static void playDevice(Location fix) {
        playDevice(fix, null);
    }

    /** As playDevice(fix); the device's geocoder then gives place as the admin area of the fix (no address when null). */
    public static void playDevice(Location fix, String place) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf((TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceSoftwareVersion("19");
        DeviceGeocoder.addresses.clear();
        if (fix != null && place != null) {
            Address address = new Address(Locale.ENGLISH);
            address.setLatitude(fix.getLatitude());
            address.setLongitude(fix.getLongitude());
            address.setAdminArea(place);
            DeviceGeocoder.addresses.add(address);
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, "com.google.android.c2dm.permission.SEND");
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(app.getPackageManager()).installPackage(gsf);
        if (fix != null) {
            LocationManager locationManager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
            shadowOf(locationManager).setLastKnownLocation(fix.getProvider(), fix);
        }
    }

    /** Apps on a phone that take a shared text and image (ACTION_SEND), as the launcher installs them. */
    public static final String[] SHARE_APPS = {"com.facebook.katana", "com.twitter.android", "com.linkedin.android", "com.android.email"};

    /** Installs each package with one activity that takes ACTION_SEND of text/plain and image/*. */
    public static void installShareApps(String... packages) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String name : packages) {
            ComponentName share = new ComponentName(name, name + ".ShareActivity");
            pm.addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            filter.addDataType("image/*");
            pm.addIntentFilterForActivity(share, filter);
        }
    }

    /** The device's geocoder (every Geocoder the app builds, see robolectric.properties): the address playDevice gave. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static final List<Address> addresses = new ArrayList<Address>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<Address>(addresses.subList(0, Math.min(maxResults, addresses.size())));
        }
    }

    /**
     * A slow network: a loopback server that answers every request as base does, but only once
     * release is counted down. With mainThreadFree, each request itself counts it down from a task
     * on the main looper, so no answer comes while the app's main thread is busy.
     */
    public static HttpServer held(String base, CountDownLatch release, boolean mainThreadFree) throws IOException {
        HttpServer held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        held.setExecutor(Executors.newCachedThreadPool());
        held.createContext("/", exchange -> {
            if (mainThreadFree) {
                new android.os.Handler(Looper.getMainLooper()).post(release::countDown);
            }
            try {
                release.await(20, TimeUnit.SECONDS);
                HttpURLConnection answer = (HttpURLConnection) new URL(base + exchange.getRequestURI()).openConnection();
                answer.setRequestMethod(exchange.getRequestMethod());
                answer.setDoOutput(exchange.getRequestMethod().equals("POST"));
                if (answer.getDoOutput()) {
                    answer.getOutputStream().write(exchange.getRequestBody().readAllBytes());
                }
                byte[] body = answer.getInputStream().readAllBytes();
                exchange.sendResponseHeaders(answer.getResponseCode(), body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException e) {
                exchange.sendResponseHeaders(503, -1);
            }
            exchange.close();
        });
        held.start();
        return held;
    }

    public static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    public MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> mainPage() != null, 20000);
        return controller.get();
    }

    public MainActivity activity() {
        return controller.get();
    }

    public MainFragment mainPage() {
        for (android.app.Fragment f : activity().getFragmentManager().getFragments()) {
            if (f instanceof MainFragment && f.isAdded()) {
                return (MainFragment) f;
            }
        }
        return null;
    }

    /** Runs the main looper and the device's services until done says so or ms pass; true when done. */
    public boolean idleUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            GcmService.answer(RuntimeEnvironment.getApplication());
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets the app's background work come back for ms. */
    public void settle(long ms) {
        idleUntil(() -> false, ms);
    }

    /**
     * Taps a view by its R.id name, or row n of a list by name#n (in a container that is no list:
     * its n-th shown clickable descendant, for rows added by code without ids); name< and name>
     * swipe the pager inside that view leftwards (next) or rightwards (previous). Then follows a
     * restart of MainActivity.
     */
    public void tap(String spec) {
        press(spec);
        shadowOf(Looper.getMainLooper()).idle();
        followRestart();
    }

    /** Taps twice as quickly as a finger can, before the first tap's screen change has run. */
    public void doubleTap(String spec) {
        press(spec);
        press(spec);
        shadowOf(Looper.getMainLooper()).idle();
        followRestart();
    }

    /** The tap itself, with nothing run after it. */
    void press(String spec) {
        String[] parts = spec.split("#");
        boolean swipe = spec.endsWith("<") || spec.endsWith(">");
        View view = find(swipe ? spec.substring(0, spec.length() - 1) : parts[0]);
        if (view == null) {
            throw new IllegalArgumentException("no shown view " + parts[0]);
        }
        if (swipe) {
            swipe(((ViewGroup) view).getChildAt(0), spec.endsWith("<") ? -200 : 200, 0);
        } else if (parts.length > 1 && !(view instanceof AdapterView)) {
            View row = clickable(view, new int[] {Integer.parseInt(parts[1]) + 1});
            if (row == null) {
                throw new IllegalArgumentException("no clickable row " + spec);
            }
            row.performClick();
        } else if (parts.length > 1) {
            AdapterView<?> list = (AdapterView<?>) view;
            int row = Integer.parseInt(parts[1]);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        } else {
            view.performClick();
        }
    }

    /** The n-th (from 1) shown clickable view under group, depth first, not looking inside clickable ones. */
    static View clickable(View group, int[] left) {
        for (int i = 0; group instanceof ViewGroup && i < ((ViewGroup) group).getChildCount(); i++) {
            View child = ((ViewGroup) group).getChildAt(i);
            View found = child.getVisibility() != View.VISIBLE ? null
                    : child.isClickable() ? (--left[0] == 0 ? child : null) : clickable(child, left);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drawn dx, dy px across view in 100 ms, as its touch listener gets it. */
    static void swipe(View view, int dx, int dy) {
        long start = android.os.SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(start, start + step * 10, action, 300 + dx * step / 10, 300 + dy * step / 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The host's part when the app starts MainActivity anew and finishes itself. */
    public void followRestart() {
        Intent next = shadowOf(activity()).peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(MainActivity.class.getName()) && activity().isFinishing()) {
            shadowOf(activity()).getNextStartedActivity();
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(MainActivity.class, next).setup();
            idleUntil(() -> mainPage() != null, 20000);
        }
    }

    public View find(String idName) {
        int id = activity().getResources().getIdentifier(idName, "id", activity().getPackageName());
        return id == 0 ? null : shown(activity().getWindow().getDecorView(), id);
    }

    static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each shown view that has an id: its name, class and text, a WebView's page, a list's rows; then toasts and started activities. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        dump(activity().getWindow().getDecorView(), "", out);
        if (ShadowToast.shownToastCount() > 0) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        Intent started = shadowOf(activity()).peekNextStartedActivity();
        if (started != null) {
            out.append("started activity: ").append(started).append(started.getExtras() != null ? " " + started.getExtras() : "").append('\n');
        }
        return out.toString();
    }

    void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String next = indent;
        if (view.getId() == View.NO_ID && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append("(").append(view.getClass().getSimpleName()).append("): ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view.getId() == View.NO_ID && !art(view).isEmpty()) {
            out.append(indent).append("(ImageView):").append(art(view)).append('\n');
        }
        if (view.getId() == View.NO_ID && view instanceof WebView && shadowOf((WebView) view).getLastLoadData() != null) {
            out.append(indent).append("(WebView): html=")
                    .append(shadowOf((WebView) view).getLastLoadData().data.replaceAll("\\s+", " ")).append('\n');
        }
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            out.append(indent).append(activity().getResources().getResourceEntryName(view.getId()))
                    .append(" (").append(view.getClass().getSimpleName()).append(')').append(art(view));
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(": ").append(((TextView) view).getText());
            }
            if (view instanceof WebView) {
                ShadowWebView web = shadowOf((WebView) view);
                if (web.getLastLoadedUrl() != null) {
                    out.append(" url=").append(web.getLastLoadedUrl());
                }
                if (web.getLastLoadData() != null) {
                    out.append(" html=").append(web.getLastLoadData().data.replaceAll("\\s+", " "));
                }
            }
            if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
                AdapterView<?> list = (AdapterView<?>) view;
                out.append(" rows=").append(list.getAdapter().getCount());
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    out.append("\n").append(indent).append("  #").append(i).append(": ")
                            .append(texts(list.getAdapter().getView(i, null, (ViewGroup) list)));
                }
            }
            out.append('\n');
            next = indent + "  ";
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), next, out);
            }
        }
    }

    /** " @drawable/name" for an ImageView showing a drawable resource, else "". */
    static String art(View view) {
        int res = view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() : 0;
        return res > 0 ? " @drawable/" + view.getResources().getResourceEntryName(res) : "";
    }

    /** The texts a row shows, joined. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) {
                    out.append(out.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return out.toString();
    }
}
