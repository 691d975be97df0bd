// Stand-in for the real WeChat SDK, for local runs.
package com.tencent.mm.sdk.modelmsg;

/**
 * Plain text content.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
