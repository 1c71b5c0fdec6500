/*
 * Posts the GCM registration id to the push server as a form body and records it in Configuration
 * and shared preferences only on a 2xx answer; it does blocking network I/O, so GCMReceiver calls
 * it on its own thread.
 */
package me.zentalix.gulfcraft.GCM;

import android.content.Context;
import android.net.Uri;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;

/**
 * Hands the device's GCM registration to the push server.
 */
public final class ServerUtilities {

    /**
     * Posts the id with the device's identifier, name and OS version; true when the server took it.
     */
    public static boolean register(Context context, String regId) {
        // Uri.Builder percent-encodes each value, so getEncodedQuery yields a ready form body such
        // as regId=a%2Bb&deviceId=...
        String body = new Uri.Builder()
                .appendQueryParameter("regId", regId)
                .appendQueryParameter("deviceId", Configuration.DEVICE_IDENTIFIER)
                .appendQueryParameter("deviceName", Configuration.DEVICE_NAME)
                .appendQueryParameter("osVersion", Configuration.OS_VERSION)
                .build().getEncodedQuery();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Configuration.GCM_Register_URI).openConnection();
            connection.setConnectTimeout(Configuration.Request_Connection_Time_Out);
            connection.setReadTimeout(Configuration.Request_Connection_Time_Out);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            connection.disconnect();
            // Redirects and errors alike count as failure, leaving the stored flag as it was.
            if (code < 200 || code > 299) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // Reached only after a successful post, so a failure never marks the device as registered.
        Configuration.GCM_PUSH_TOKEN = regId;
        GCMRegistrar.setRegisteredOnServer(context, true);
        return true;
    }
}
