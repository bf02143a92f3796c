// Stand-in for the WeChat SDK's BaseReq: only a parameter type of IWXAPIEventHandler.onReq.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
