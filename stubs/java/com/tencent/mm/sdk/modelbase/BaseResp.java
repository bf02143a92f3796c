// Stand-in for the WeChat SDK's BaseResp: only a parameter type of IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
}
