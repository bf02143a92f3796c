// Stand-in for the Umeng social SDK's UMServiceFactory: hands out the share service.
// Written from newuc/TuzuActivity, newuc/paike/PaikeInfoActivity and ui/activity/UserLoginActivity.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	private UMServiceFactory() {
	}

	/** A new service for each call, so one screen's share content never leaks into another's. */
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
