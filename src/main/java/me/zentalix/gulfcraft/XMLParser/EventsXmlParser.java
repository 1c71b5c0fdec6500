/*
 * Downloads a JSON array of events from a URL on a background thread, turns each element into an
 * Event appended to the shared events list, and reports completion through a Handler. fetchJson
 * starts the thread, which calls read and then parse. parse posts a message, and handleMessage
 * then hands the list to the IEvents listener on the handler's thread. The listener must be set
 * before that message arrives, or the result goes unreported. The list is never cleared, so
 * repeated fetches append to it.
 */
package me.zentalix.gulfcraft.XMLParser;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsXmlParser {

    ArrayList<Event> events;//list of all the objects in the list
    IEvents delegate;


    private String urlString =null;

    /**
     * Starts true and is set to false once parse has run, whether or not it succeeded; it is
     * volatile because the worker thread writes it.
     */
    public volatile boolean parsingComplete = true;

    //constructor
    public EventsXmlParser(String url){
        this.urlString = url;
        this.events= new ArrayList<Event>();
    }
    public ArrayList<Event> getEvents(){
        return this.events;
    }

    public void setEvents(ArrayList<Event> b) {
        this.events = b;
    }

    public void setOnParsingFinished(IEvents listener){
        delegate = listener;
    }

    public void fetchJson(){
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    // A read stalling past 10 seconds or a connect past 15 seconds throws, which
                    // lands in the catch below and still notifies the listener.
                    conn.setReadTimeout(10000 /* milliseconds */);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);

                    // Starts the query
                    conn.connect();
                    InputStream stream = conn.getInputStream();

                    byte[] bytes = read(stream);
                    if (bytes == null)
                        handler.sendEmptyMessage(0);
                    else {
                        // Decodes with the platform's default charset.
                        String retSrc = new String(bytes);
                        // parse the result as a JSON array
                        parse(retSrc);
                        // Makes sure that the InputStream is closed after the app is
                        // finished using it.
                        stream.close();
                    }
                } catch (Exception e) {
                    // A failed download still ends the wait, with the list as it is.
                    handler.sendEmptyMessage(0);
                } finally {
                    // Also releases the stream when reading it failed.
                    if (conn != null)
                        conn.disconnect();
                }
            }
        });
        thread.start();
    }

    /**
     * Copies the whole stream into memory in chunks of up to 1024 bytes until read returns -1; an
     * empty body gives an empty array, not null.
     */
    private byte[] read(InputStream istream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int count = 0;
        byte[] buffer = new byte[1024];
        while ((count = istream.read(buffer)) != -1) {
            baos.write(buffer, 0, count);
        }
        return baos.toByteArray();
    }

    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that constructs the
     * parser; the message's content is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(delegate != null)
                delegate.onFinish(events);
        }
    };

    public void parse(String in) {

        try {
            // get the list of events
            JSONArray jsonArray = new JSONArray(in);

            // go through all events
            for (int i = 0; i < jsonArray.length(); i++){
                Event mEvent = new Event();
                try {
                    // If element i is not an object, the exception escapes to the outer catch and
                    // ends the loop; events added before it stay in the list.
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    // Each field has its own try, so a missing or mistyped key leaves only that
                    // field at the Event default and the event is still added.
                    try { mEvent.setTitle(jObject.getString("title")); } catch(JSONException e){}
                    try { mEvent.setDate(jObject.getString("event_date")); } catch(JSONException e){}
                    try { mEvent.setLink(jObject.getString("website")); } catch(JSONException e){}
                    try { mEvent.setImage(jObject.getString("logo_image")); } catch(JSONException e){}
                    try { mEvent.setLocation(jObject.getString("location")); } catch(JSONException e){}
                    try { mEvent.setTimings(jObject.getString("timings")); } catch(JSONException e){}
                    try { mEvent.setStandLocation(jObject.getString("stand_location")); } catch(JSONException e){}
                    try { mEvent.setActive(jObject.getInt("active")); } catch(JSONException e){}
                }catch (JSONException e){
                    throw e;
                }
                this.events.add(mEvent);
            }
        }catch (JSONException e){
            //this makes sure that user isn't stuck on the progress
            //bar in case of a parse exception
            handler.sendEmptyMessage(0);
            this.parsingComplete = false;
            return;
        }
        handler.sendEmptyMessage(0);
        this.parsingComplete = false;
    }


    /*
     * Callback invoked once parsing has finished
     * */
    public interface IEvents{
        void onFinish(ArrayList<Event> events);
    }
}
