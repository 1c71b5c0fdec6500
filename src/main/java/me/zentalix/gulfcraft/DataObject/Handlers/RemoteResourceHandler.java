/*
 * Groups three Android Handlers, one each for a finished, failed and cancelled request. Callers
 * such as DetailFragment set all three and pass the group to the content manager; their handlers
 * read msg.obj as a ResponseDescriptor.
 */
package me.zentalix.gulfcraft.DataObject.Handlers;

import android.os.Handler;

public class RemoteResourceHandler {
    /**
     * Each field may stay null if its setter is never called.
     */
    Handler DidFinish;
    Handler DidFail;
    Handler DidCancel;



    public Handler getDidFinish() {
        return DidFinish;
    }

    public void setDidFinish(Handler didFinish) {
        DidFinish = didFinish;
    }

    public Handler getDidFail() {
        return DidFail;
    }

    public void setDidFail(Handler didFail) {
        DidFail = didFail;
    }

    public Handler getDidCancel() {
        return DidCancel;
    }

    public void setDidCancel(Handler didCancel) {
        DidCancel = didCancel;
    }
}
