// Stand-in for the Umeng social SDK's UMSocialService: share text, share settings, opening the share.
// Written from newuc/TuzuActivity, newuc/paike/PaikeInfoActivity and ui/activity/UserLoginActivity.
// Sharing goes through the system share chooser (Intent.ACTION_SEND); no Umeng platform is
// contacted and no share result is reported.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	private final SocializeConfig mConfig = new SocializeConfig();
	private String mShareContent;

	UMSocialService() {
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/**
	 * Opens the system chooser to share the share content as plain text. The boolean is not used.
	 */
	public void openShare(Activity activity, boolean flag) {
		if (activity == null) {
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, mShareContent == null ? "" : mShareContent);
		try {
			activity.startActivity(Intent.createChooser(send, null));
		} catch (ActivityNotFoundException e) {
			// Nothing can share text on this device: nothing is shared.
		}
	}
}
