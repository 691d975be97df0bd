// Stand-in for the real WeChat SDK, for local runs.
package com.tencent.mm.sdk.modelmsg;

/**
 * A shared message: title, description, thumbnail and a media object.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Content of a shared message.
     */
    public interface IMediaObject {
    }
}
