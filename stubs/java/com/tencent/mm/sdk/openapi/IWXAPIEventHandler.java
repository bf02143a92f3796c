// Stand-in for the WeChat SDK's IWXAPIEventHandler: implemented by ui/activity/UserLoginActivity.
// Nothing here calls it (there is no WeChat SDK to deliver requests or responses).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
