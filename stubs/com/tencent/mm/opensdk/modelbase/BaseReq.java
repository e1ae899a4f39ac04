/* Stand-in for the WeChat SDK's request model: what WeChat asks of the app. */
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
    public String openId;
    public String transaction;
}
