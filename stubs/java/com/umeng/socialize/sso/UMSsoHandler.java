// Stand-in for the Umeng social SDK's UMSsoHandler: receives a single-sign-on activity result.
// Written from ui/activity/UserLoginActivity (SocializeConfig.getSsoHandler returns none).
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	/** Does nothing: no sign-on was started, so there is nothing to complete. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
