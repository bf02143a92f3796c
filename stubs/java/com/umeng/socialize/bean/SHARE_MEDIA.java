// Stand-in for the Umeng social SDK's SHARE_MEDIA: the share platforms the app names.
// Written from newuc/TuzuActivity and newuc/paike/PaikeInfoActivity.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, WEIXIN_CIRCLE, SINA, TENCENT
}
