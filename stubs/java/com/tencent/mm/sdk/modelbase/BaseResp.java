// Stand-in for the real WeChat SDK, for local runs.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request; errCode 0 is success.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
