package me.zentalix.gulfcraft.Tasks;

import android.content.Context;

import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.Managers.LocalResourcesManager;

/**
 * Serves an image from the copy cached under the request's identifier (as a SystemCanceled
 * answer that carries the bytes), else downloads it: DidFinish to the handler, which stores it,
 * and to the extended handler, which shows it; DidFail to both when the download fails.
 */
public class RemoteImageTask implements Runnable {
    Context context;
    RequestDescriptor request;

    public RemoteImageTask(Context context, RequestDescriptor request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        byte[] cached = LocalResourcesManager.ReadImageFile(context, request.getIdentifier());
        if (cached != null && cached.length > 0) {
            answer(ResponseDescriptor.ResponseTag.Canceled, ResponseDescriptor.CancelationType.SystemCanceled, cached);
            return;
        }
        try {
            byte[] data = RemoteFeedDataTask.download(request);
            answer(ResponseDescriptor.ResponseTag.Finished, ResponseDescriptor.CancelationType.None, data);
        } catch (Exception e) {
            answer(ResponseDescriptor.ResponseTag.Failed, ResponseDescriptor.CancelationType.None, null);
        }
    }

    void answer(ResponseDescriptor.ResponseTag tag, ResponseDescriptor.CancelationType cancelType, byte[] data) {
        RemoteFeedDataTask.notify(request, request.getHandler(), ResponseDescriptor.ResponseDataType.Image,
                tag, cancelType, data);
        RemoteFeedDataTask.notify(request, request.getExtendedHandler(), ResponseDescriptor.ResponseDataType.Image,
                tag, cancelType, data);
    }
}
