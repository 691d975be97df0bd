// Stand-in for the real WeChat SDK, for local runs.
package com.tencent.mm.sdk.modelmsg;

/**
 * Web page link content.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
