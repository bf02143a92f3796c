// Stand-in for the Umeng social SDK's SocializeConfig, returned by UMSocialService.getConfig().
// Written from newuc/TuzuActivity, newuc/paike/PaikeInfoActivity and ui/activity/UserLoginActivity.
// No platform SDK is present, so the platform settings are accepted and have no effect, and there
// is no single-sign-on handler.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** Accepted and ignored: sharing uses the system chooser, which lists what the device has. */
	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	/** Accepted and ignored: there is no WeChat SDK. */
	public void supportWXPlatform(Context context, String appId, String appSecret) {
	}

	/** Accepted and ignored: there is no WeChat SDK. */
	public void supportWXCirclePlatform(Context context, String appId, String appSecret) {
	}

	/** Always null: no sign-on is ever started, so no result belongs to one. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
