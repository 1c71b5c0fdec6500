/*
 * Runs one feed request on whatever thread executes it: download reads the whole 2xx body into
 * memory, then notify wraps the outcome in a ResponseDescriptor and posts it to the matching
 * Handler of the request's handler. RemoteImageTask reuses both static methods for images, so both
 * tasks share their behaviour.
 */
package me.zentalix.gulfcraft.Tasks;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;

/**
 * Downloads a text feed and tells the request's handler: DidFinish with the bytes, or DidFail on
 * any failure.
 */
public class RemoteFeedDataTask implements Runnable {
    RequestDescriptor request;

    public RemoteFeedDataTask(RequestDescriptor request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            byte[] data = download(request);
            notify(request, request.getHandler(), ResponseDescriptor.ResponseDataType.Text,
                    ResponseDescriptor.ResponseTag.Finished, ResponseDescriptor.CancelationType.None, data);
        } catch (Exception e) {
            // Any exception, including a bad address or the non-2xx code thrown by download, ends
            // here and sends DidFail with null data.
            notify(request, request.getHandler(), ResponseDescriptor.ResponseDataType.Text,
                    ResponseDescriptor.ResponseTag.Failed, ResponseDescriptor.CancelationType.None, null);
        }
    }

    /**
     * The whole body of a 2xx answer; anything else throws.
     */
    static byte[] download(RequestDescriptor request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        connection.setConnectTimeout(Configuration.Request_Connection_Time_Out);
        // The same value bounds both connecting and each read, so a stalled server fails with an
        // exception after that long rather than hanging.
        connection.setReadTimeout(Configuration.Request_Connection_Time_Out);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at end of stream, and the bytes read so far are already in out, so
            // an empty body gives an empty array.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on success and on every throw, so the connection is released either way.
            connection.disconnect();
        }
    }

    /**
     * Sends the handler that matches the tag its own message and descriptor; a missing handler
     * gets nothing.
     */
    static void notify(RequestDescriptor request, RemoteResourceHandler handler,
                       ResponseDescriptor.ResponseDataType type, ResponseDescriptor.ResponseTag tag,
                       ResponseDescriptor.CancelationType cancelType, byte[] data) {
        if (handler == null) {
            return;
        }
        Handler target;
        // Finished goes to DidFinish, Failed to DidFail, and any other tag, such as the Canceled
        // answer RemoteImageTask uses for cached images, to DidCancel.
        if (tag == ResponseDescriptor.ResponseTag.Finished) {
            target = handler.getDidFinish();
        } else if (tag == ResponseDescriptor.ResponseTag.Failed) {
            target = handler.getDidFail();
        } else {
            target = handler.getDidCancel();
        }
        if (target == null) {
            return;
        }
        ResponseDescriptor response = new ResponseDescriptor();
        response.setResponseDataType(type);
        response.setTag(tag);
        response.setCancelType(cancelType);
        response.setRequestDescriptor(request);
        response.setResponseData(data);
        Message message = new Message();
        message.obj = response;
        // The Handler delivers the message on its own looper's thread, so receivers run there
        // rather than on the download thread.
        target.sendMessage(message);
    }
}
