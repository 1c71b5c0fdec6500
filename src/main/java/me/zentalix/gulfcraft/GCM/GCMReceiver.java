package me.zentalix.gulfcraft.GCM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the GCM service's answer to a registration request: stores the id and hands it to the
 * push server off the main thread.
 */
public class GCMReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_REGISTRATION.equals(intent.getAction())) {
            return;
        }
        final String regId = intent.getStringExtra("registration_id");
        if (regId == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        GCMRegistrar.setRegistrationId(appContext, regId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerUtilities.register(appContext, regId);
            }
        }).start();
    }
}
