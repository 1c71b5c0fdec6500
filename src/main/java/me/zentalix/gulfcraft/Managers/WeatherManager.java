/*
 * Looks up the device's most recent last-known position, fetches the current weather for it over
 * HTTP on a new thread, and hands the parsed result to the Handler stored in the static
 * WeatherHandler. RequestWeather picks the location and starts a thread that runs request. request
 * posts the raw response text, inside a WeatherHandlerDescriptor, to localHandler. localHandler
 * parses it with ParseJson on its own thread and forwards the filled descriptor. A message whose
 * obj is null means no location was available. localHandler binds to the constructing thread's
 * Looper, so an instance must be built on a thread that has one.
 */
package me.zentalix.gulfcraft.Managers;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import me.zentalix.gulfcraft.DataObject.Descriptors.WeatherHandlerDescriptor;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherManager {

    /**
     * Receives every result: obj is either a filled WeatherHandlerDescriptor or null when no
     * location was found. Callers assign it; this class only reads it.
     */
    public static Handler WeatherHandler;

    /**
     * Runs on the Looper of the thread that built this manager, so ParseJson and the forward to
     * WeatherHandler happen there rather than on the download thread.
     */
    Handler localHandler = new Handler()
    {
        @Override
        public void handleMessage (Message msg)
        {
            // A null obj comes from RequestWeather when there is no fix, and it is passed on as
            // null so the receiver can tell that case apart from a result.
            if (msg.obj == null) {
                Message message = new Message();
                message.obj = null;
                WeatherHandler.sendMessage(message);
            } else {
                WeatherHandlerDescriptor descriptor = (WeatherHandlerDescriptor) msg.obj;
                // ParseJson fills fields into the descriptor it is given, so the latitude and
                // longitude set in RequestWeather stay in the forwarded object.
                descriptor = ParseJson(descriptor.JsonString, descriptor);
                if (WeatherHandler != null) {
                    Message message = new Message();
                    message.obj = descriptor;
                    WeatherHandler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Chooses between the GPS and network last-known fixes and starts the download. It returns at
     * once, and the outcome arrives later through WeatherHandler.
     */
    public void RequestWeather(LocationManager locationManager)
    {
        Location gps_loc=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // A missing fix counts as time 0, so it loses to any fix with a positive time.
        long GPSLocationTime = 0;
        if (null != gps_loc) { GPSLocationTime = gps_loc.getTime(); }

        long NetLocationTime = 0;

        if (null != network_loc) {
            NetLocationTime = network_loc.getTime();
        }

        Location location;

        // Use whichever last known fix is more recent
        if ( 0 < GPSLocationTime - NetLocationTime ) {
            location = gps_loc;
        } else {
            // Ties and a missing GPS fix go to the network fix. Example: a GPS time of 5000 and a
            // network time of 8000 give -3000, so network is used. With no network fix,
            // NetLocationTime is 0 and any GPS fix with a positive time wins.
            location = network_loc;
        }

        // This is null when the chosen provider had no fix, for example when both are null. The
        // null is routed through localHandler so the caller learns of it on the same thread as a
        // success.
        if (location == null) {
            Message message = new Message();
            message.obj = null;
            localHandler.sendMessage(message);
        } else {
            final WeatherHandlerDescriptor descriptor = new WeatherHandlerDescriptor();
            descriptor.longitude = location.getLongitude();
            descriptor.latitude = location.getLatitude();

            // The HTTP call blocks, so it runs on its own thread. descriptor is final so the
            // anonymous Runnable can capture it.
            Thread weatherThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    request(descriptor);
                }
            });
            weatherThread.start();
        }
    }

    /**
     * Reads data.current_condition[0] for temp_C, windspeedKmph, winddirDegree and pressure, and
     * weatherIconUrl[0].value for the icon. Text that is not a JSON object, or has no
     * current_condition array, returns the descriptor unchanged. A single missing key leaves only
     * that field as it was.
     */
    WeatherHandlerDescriptor ParseJson(String str, WeatherHandlerDescriptor descriptor)
    {
        JSONObject jObject = null;

        try {
            jObject = new JSONObject(str);
        } catch (JSONException e) {
            return descriptor;
        }

        JSONArray jsonArray = null;

        try {
            // If there is no "data" object, jObject stays the root, and current_condition is then
            // looked up on the root itself.
            jObject = jObject.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonArray = jObject.getJSONArray("current_condition");
        } catch (JSONException e) {
            e.printStackTrace();
            return descriptor;
        }

        try {
            // An empty current_condition array throws here and leaves jObject as the data object,
            // so the field lookups below run against that object instead.
            jObject = jsonArray.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            descriptor.temperature = jObject.getString("temp_C");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            descriptor.windSpeed = jObject.getString("windspeedKmph");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            descriptor.windDirection = jObject.getString("winddirDegree");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            descriptor.pressure = jObject.getString("pressure");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // If weatherIconUrl is missing, jsonArray still holds current_condition, so the next
            // step takes its first entry again and reads "value" from it.
            jsonArray = jObject.getJSONArray("weatherIconUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jObject = jsonArray.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            descriptor.temperatureImageUrl = jObject.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return descriptor;
    }

    void request(WeatherHandlerDescriptor descriptor) {

        // The query holds latitude then longitude joined by a comma; for example, 25.2 and 55.3
        // become q=25.2,55.3. fx=no and format=json are fixed parameters.
        String url = Configuration.HTTP_WEATHER_API_URL + "key=YOUR_API_KEY&q=" + String.valueOf(descriptor.latitude) + "," + String.valueOf(descriptor.longitude) + "&fx=no&format=json";

        String result = "";
        InputStream is = null;

        DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
        HttpPost httppost = new HttpPost(url);
        httppost.setHeader("Content-type", "application/json");

        try {
            HttpResponse response = httpclient.execute(httppost);
            // An error answer is a failure too: its body is not the weather, so nothing is posted.
            if (response.getStatusLine().getStatusCode() != 200) {
                return;
            }
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                // readLine strips line ends, so one newline is added back per line. The JSON
                // parser ignores this whitespace.
                sb.append(line + "\n");
            }
            result = sb.toString();

            Message msg = new Message();
            // The raw body travels in the descriptor's JsonString so that parsing happens on
            // localHandler's thread.
            descriptor.JsonString = result;
            msg.obj = descriptor;
            localHandler.sendMessage(msg);

        } catch(Exception e) {

        } finally{
            // The stream is closed on every path, and a failure while closing is ignored.
            // Exceptions from the request itself are also caught without posting, so a network
            // error sends no message at all.
            try{if(is !=null)is.close();}catch(Exception squish){}
        }
    }
}
