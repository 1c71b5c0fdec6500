package me.zentalix.gulfcraft;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

import stubs.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    StandInServer server;
    HttpServer slow;
    final CountDownLatch release = new CountDownLatch(1);
    final AppHarness app = new AppHarness();

    @After
    public void stopServers() {
        if (server != null) {
            server.stop();
            slow.stop(0);
        }
    }

    /** Starts the app on a network whose answers wait for release. */
    void startOnSlowNetwork() throws Exception {
        server = new StandInServer();
        slow = AppHarness.held(server.base(), release, false);
        AppHarness.pointAt(AppHarness.base(slow));
        AppHarness.playDevice(null);
        app.controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The splash placeholders and main pages in the activity's container. */
    String shown() {
        StringBuilder out = new StringBuilder();
        for (Fragment f : app.activity().getFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isRemoving()) {
                out.append(f.getClass().getSimpleName()).append(' ');
            }
        }
        return out.toString().trim();
    }

    /** The device turned while the splash loads: the new splash gives way to one main page, and a later section message adds none. */
    @Test
    public void rotationDuringTheSplashEndsOnOneMainPage() throws Exception {
        startOnSlowNetwork();
        app.controller.recreate();
        release.countDown();
        assertTrue(app.idleUntil(() -> app.mainPage() != null, 20000));
        app.settle(500);
        assertEquals("MainFragment", shown());
        MainActivity.manager.requestServices();
        app.settle(300);
        assertEquals("MainFragment", shown());
    }

    /** The user leaves while the splash loads: the main page is there when they come back. */
    @Test
    public void leavingDuringTheSplashFindsTheMainPageOnReturn() throws Exception {
        startOnSlowNetwork();
        app.controller.pause().saveInstanceState(new Bundle()).stop();
        release.countDown();
        app.settle(1000);
        app.controller.start().resume();
        assertTrue(app.idleUntil(() -> app.mainPage() != null, 10000));
        assertEquals("MainFragment", shown());
    }

    /** With no feed server answering, the splash still gives way to the main page and its three section buttons. */
    @Test
    public void splashGivesWayToMainPageWhenNoServerAnswers() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppHarness.pointAt("http://127.0.0.1:" + closedPort);
        AppHarness.playDevice(null);
        AppHarness app = new AppHarness();
        app.controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).create();
        Fragment first = app.activity().getFragmentManager().findFragmentById(R.id.container);
        assertTrue(first instanceof MainActivity.SplashScreenPlaceHolder);
        assertNotNull(app.find("splahScreenLinearLayout"));

        app.controller.start().resume().visible();
        assertTrue("main page shown", app.idleUntil(() -> app.mainPage() != null, 20000));
        assertEquals(null, app.find("splahScreenLinearLayout"));
        for (String button : new String[] {"companyButton", "fleetButton", "servicesButton"}) {
            View view = app.find(button);
            assertNotNull(button, view);
            assertTrue(button, view.isEnabled());
        }
    }
}
