// Stand-in for the WeChat SDK's request base class: common fields of a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
