package me.zentalix.gulfcraft;

import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.GcmService;
import stubs.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host (not a test of the normal run): README names the command. The taps
 * come from -Dtaps=a,b,list#2 (R.id names); the screen is printed after the start and each tap.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        AppHarness.pointAt(server.base());
        AppHarness.playDevice(AppHarness.fix(25.36, 55.40), "Sharjah");
        AppHarness.installShareApps(AppHarness.SHARE_APPS);
        AppHarness app = new AppHarness();
        app.start();
        app.settle(1500);
        System.out.println("=== start\n" + app.screen());
        if (Boolean.getBoolean("offline")) { // -Doffline=true: the user opens the app again while the servers answer errors
            app.controller.pause().stop().destroy();
            server.failing = true;
            app.start();
            app.settle(1500);
            System.out.println("=== start again, the stand-in answering errors\n" + app.screen());
        }
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            int asked = server.requests.size();
            app.tap(tap.trim());
            app.settle(1500);
            System.out.println("=== after tap " + tap.trim() + "\n" + app.screen()
                    + "asked the stand-in for: " + server.requests.subList(asked, server.requests.size()));
            // What was shown is seen: a later screen shows only its own toast and started activity.
            ShadowToast.reset();
            while (shadowOf(app.activity()).getNextStartedActivity() != null) {
            }
        }
        app.controller.pause().stop(); // the user leaves the app
        System.out.println("=== stand-ins were given");
        System.out.println("push registrations: " + server.registrations);
        System.out.println("GCM ids issued: " + GcmService.issued);
        EasyTracker tracker = EasyTracker.getInstance(RuntimeEnvironment.getApplication());
        System.out.println("analytics starts: " + tracker.starts + " stops: " + tracker.stops + " hits: " + tracker.hits);
        server.stop();
    }
}
