/*
 * Stand-in for the device's GCM service (a host part that can't be had here): takes the
 * registration requests the app starts and answers each with an id made from the sender and the
 * app, broadcast back to the app as the service would.
 */
package stubs;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

public class GcmService {
    public static final List<String> issued = new ArrayList<String>();

    /** Answers the registration requests started since the last call. */
    public static void answer(Application app) {
        ShadowApplication shadow = Shadows.shadowOf(app);
        Intent request;
        while ((request = shadow.getNextStartedService()) != null) {
            if (!"com.google.android.c2dm.intent.REGISTER".equals(request.getAction())) {
                continue;
            }
            PendingIntent appIntent = request.getParcelableExtra("app");
            String id = "gcm-" + request.getStringExtra("sender") + "-" + appIntent.getCreatorPackage();
            issued.add(id);
            Intent reply = new Intent("com.google.android.c2dm.intent.REGISTRATION");
            reply.setPackage(appIntent.getCreatorPackage());
            reply.addCategory(appIntent.getCreatorPackage());
            reply.putExtra("registration_id", id);
            app.sendBroadcast(reply);
        }
    }
}
