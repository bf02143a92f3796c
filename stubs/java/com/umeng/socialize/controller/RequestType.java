// Stand-in for the Umeng social SDK's RequestType: the kind of service UMServiceFactory hands out.
// Written from newuc/TuzuActivity, newuc/paike/PaikeInfoActivity and ui/activity/UserLoginActivity.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
