// Stand-in for the Getui push SDK's PushManager: turns the push service on and off.
// Written from ui/activity/WelcomeActivity, newuc/SettingsActivity and business/UserReq. No push
// server is contacted and no message is ever delivered; it only keeps whether push is on.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private volatile boolean mTurnedOn;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** Turns the push service on. */
	public void initialize(Context context) {
		mTurnedOn = true;
	}

	/** Turns the push service off. */
	public void stopService(Context context) {
		mTurnedOn = false;
	}

	/** Whether the push service is on (for tests; not part of the real SDK's use here). */
	public boolean isPushTurnedOn(Context context) {
		return mTurnedOn;
	}
}
