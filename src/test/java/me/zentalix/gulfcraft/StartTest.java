package me.zentalix.gulfcraft;

import android.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
