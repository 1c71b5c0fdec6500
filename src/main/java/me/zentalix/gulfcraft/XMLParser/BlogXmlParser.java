package me.zentalix.gulfcraft.XMLParser;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.Blog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads a JSON array of posts on a worker thread and reports the filled list back through the
 * Handler, on the thread that built this parser.
 */
public class BlogXmlParser implements Serializable{

    ArrayList<Blog> blog;//list of all the objects in the list
    IHandleXML delegate;


    private String urlString =null;

    /**
     * Volatile because parse runs on the worker thread; it turns false once parse ends, on both
     * the success and the parse-error path.
     */
    public volatile boolean parsingComplete = true;

    //constructor
    public BlogXmlParser(String url){
        this.urlString = url;
        this.blog= new ArrayList<Blog>();
    }
    public ArrayList<Blog> getBlog(){
        return this.blog;
    }

    public void setBlog(ArrayList<Blog> b) {
        this.blog = b;
    }

    public void setOnParsingFinished(IHandleXML listener){
        delegate = listener;
    }

    public void fetchJson(){
        // Network work runs off the calling thread, since Android rejects network access on the
        // main thread.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    // Read times out after 10 s, connect after 15 s; either throws and is caught
                    // below.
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
                        // Decodes with the platform default charset, which is UTF-8 on Android.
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

    private byte[] read(InputStream istream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int count = 0;
        byte[] buffer = new byte[1024];
        // Copies in 1024-byte chunks until end of stream, e.g. 2500 bytes arrive as 1024, 1024 and
        // 452; an empty body gives a zero-length array.
        while ((count = istream.read(buffer)) != -1) {
            baos.write(buffer, 0, count);
        }
        return baos.toByteArray();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this parser, so
     * that thread needs a Looper and onFinish runs on it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(delegate != null)
                delegate.onFinish(blog);
        }
    };

    /**
     * Appends to the current list without clearing it, so parsing the same input twice adds every
     * post twice.
     */
    public void parse(String in) {

        try {
            // get the list of blog posts
            JSONArray jsonArray = new JSONArray(in);

            // go through all posts
            for (int i = 0; i < jsonArray.length(); i++){
                Blog mBlog = new Blog();
                try {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    // Each field is read on its own so a missing key leaves only that field unset.
                    try { mBlog.setTitle(jObject.getString("title_post")); } catch(JSONException e){}
                    try { mBlog.setDate(jObject.getString("date_created")); } catch(JSONException e){}
                    try { mBlog.setLink(jObject.getString("blog_url")); } catch(JSONException e){}
                    try { mBlog.setImage(jObject.getString("image")); } catch(JSONException e){}
                    try { mBlog.setDescription(jObject.getString("content")); } catch(JSONException e){}
                    try { mBlog.setPermalink(jObject.getString("permalink")); } catch(JSONException e){}
                }catch (JSONException e){
                    throw e;
                }
                this.blog.add(mBlog);
            }
        }catch (JSONException e){
            //this makes sure that user isn't stuck on the progress
            //bar in case of a parse exception
            handler.sendEmptyMessage(0);
            this.parsingComplete = false;
            return;
        }
        // Only the signal matters; the message contents are ignored.
        handler.sendEmptyMessage(0);
        this.parsingComplete = false;
    }


    /*
    * Callback invoked once parsing has finished
    * */
    public interface IHandleXML{
        void onFinish(ArrayList<Blog> blog);
    }

}
