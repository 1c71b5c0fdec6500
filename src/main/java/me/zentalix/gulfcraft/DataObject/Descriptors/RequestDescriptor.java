/*
 * Plain carrier handed to RemoteFeedDataTask or RemoteImageTask, which read its address and
 * handlers and copy the descriptor into each ResponseDescriptor they send, so receivers can tell
 * which request answered.
 */
package me.zentalix.gulfcraft.DataObject.Descriptors;

import android.net.Uri;

import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;

/**
 * One remote request: the address, the name its image is cached under, the section it belongs to
 * (extras) and the handlers that get its outcome.
 */
public class RequestDescriptor {
    Uri uri;
    /**
     * RemoteImageTask looks up a cached image under this name before downloading;
     * RemoteFeedDataTask ignores it.
     */
    String identifier;
    Object extras;
    Object params;
    RemoteResourceHandler handler;
    /**
     * Only RemoteImageTask notifies this one, with the same tag and bytes as handler; a null value
     * simply gets no message.
     */
    RemoteResourceHandler extendedHandler;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Object getExtras() {
        return extras;
    }

    public void setExtras(Object extras) {
        this.extras = extras;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public RemoteResourceHandler getHandler() {
        return handler;
    }

    public void setHandler(RemoteResourceHandler handler) {
        this.handler = handler;
    }

    public RemoteResourceHandler getExtendedHandler() {
        return extendedHandler;
    }

    public void setExtendedHandler(RemoteResourceHandler extendedHandler) {
        this.extendedHandler = extendedHandler;
    }
}
