package me.zentalix.gulfcraft.GCM;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import me.zentalix.gulfcraft.GlobalConfiguration.Globals;
import me.zentalix.gulfcraft.Manifest;

/**
 * Talks to the device's GCM service by intent and keeps the registration id, and whether the push
 * server has it, in the app's shared preferences.
 */
public final class GCMRegistrar {
    public static final String GSF_PACKAGE = "com.google.android.gsf";
    public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    public static final String ACTION_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
    static final String PROPERTY_REG_ID = "regId";
    static final String PROPERTY_ON_SERVER = "onServer";

    /**
     * Throws UnsupportedOperationException when the device has no GCM service.
     */
    public static void checkDevice(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /**
     * Throws IllegalStateException when the manifest does not declare the app's C2D_MESSAGE
     * permission.
     */
    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + Manifest.permission.C2D_MESSAGE);
        }
    }

    public static String getRegistrationId(Context context) {
        return Globals.ReadSharedPreferences(context, PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        Globals.SaveToSharedPreferences(context, PROPERTY_REG_ID, regId);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return Boolean.parseBoolean(Globals.ReadSharedPreferences(context, PROPERTY_ON_SERVER, "false"));
    }

    static void setRegisteredOnServer(Context context, boolean flag) {
        Globals.SaveToSharedPreferences(context, PROPERTY_ON_SERVER, String.valueOf(flag));
    }

    /**
     * Asks the GCM service for an id for the sender; the answer comes to GCMReceiver.
     */
    public static void register(Context context, String senderId) {
        Intent intent = serviceIntent(context, ACTION_REGISTER);
        intent.putExtra("sender", senderId);
        context.startService(intent);
    }

    /**
     * Asks the GCM service to drop the id and forgets it here.
     */
    public static void unregister(Context context) {
        setRegistrationId(context, "");
        setRegisteredOnServer(context, false);
        context.startService(serviceIntent(context, ACTION_UNREGISTER));
    }

    static Intent serviceIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(GSF_PACKAGE);
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return intent;
    }
}
