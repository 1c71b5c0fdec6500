/*
 * Result of one remote request: an outcome tag, the kind of cancellation, the raw bytes, a string
 * derived from them, and the request it answers. The order of setup matters, because the derived
 * string depends on the data type and, for images, on the request.
 */
package me.zentalix.gulfcraft.DataObject.Descriptors;

public class ResponseDescriptor {
    public enum ResponseTag{
        Canceled,
        Finished,
        Failed
    }
    public enum ResponseDataType{
        Image,
        Text
    }
    public enum CancelationType{
        UserCanceled,
        SystemCanceled,
        None
    }
    ResponseDataType responseDataType;
    ResponseTag tag;
    CancelationType cancelType;
    byte[] responseData;
    String responseString;
    RequestDescriptor requestDescriptor;
    /**
     * The data type must be set before this call, and for images the request as well. Text bytes
     * are decoded with the platform default charset, so the bytes of "abc" give "abc". For an
     * image, the string becomes the request's identifier rather than the bytes. A null array gives
     * "" in both cases. If no type is set, the string keeps its earlier value.
     */
    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
        if(responseDataType==ResponseDataType.Text){
            if(responseData==null){
                this.responseString = "";
            }else{
                this.responseString = new String (responseData);
            }
        }
        else if(responseDataType==ResponseDataType.Image){
            if(this.responseData==null){
                this.responseString = "";
            }else {
                // Lets listeners know which requested resource these image bytes belong to without
                // decoding them.
                this.responseString = requestDescriptor.getIdentifier();
            }
        }
    }

    public byte[] getResponseData() {
        return responseData;
    }

    public ResponseDataType getResponseDataType() {
        return responseDataType;
    }

    public void setResponseDataType(ResponseDataType responseDataType) {
        this.responseDataType = responseDataType;
    }

    public String getResponseString() {
        return responseString;
    }

    public ResponseTag getTag() {
        return tag;
    }

    public void setTag(ResponseTag tag) {
        this.tag = tag;
    }

    public CancelationType getCancelType() {
        return cancelType;
    }

    public void setCancelType(CancelationType cancelType) {
        this.cancelType = cancelType;
    }

    public RequestDescriptor getRequestDescriptor() {
        return requestDescriptor;
    }

    public void setRequestDescriptor(RequestDescriptor requestDescriptor) {
        this.requestDescriptor = requestDescriptor;
    }
}
