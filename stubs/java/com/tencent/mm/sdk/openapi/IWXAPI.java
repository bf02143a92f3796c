// Stand-in for the WeChat SDK's IWXAPI: only the type of an unused field in ui/activity/UserLoginActivity.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
