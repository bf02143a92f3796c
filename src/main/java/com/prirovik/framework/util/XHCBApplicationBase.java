/*
 * Application subclass that publishes the application context and itself in static fields when it
 * is created, and then starts a background task that calls UserReq.getPushFlag. Other classes,
 * such as PackageUtil, read CONTEXT, so they depend on onCreate having run first.
 */
package com.prirovik.framework.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.prirovik.framework.bean.PushBut;
import com.prirovik.framework.business.UserReq;

import java.util.ArrayList;

public class XHCBApplicationBase extends Application {

	private static XHCBApplicationBase instance;
	public static Context CONTEXT;
	public static PushBut pushbutton; // 推送信息实体类
	public ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
	public String videoPath;
	public int pushFlag;
	public int flag = 0;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any class reads CONTEXT; PackageUtil's static fields read it the moment
		// that class loads.
		CONTEXT = getApplicationContext();
		instance = this;
		// The field starts at 0 and is set to 1 once the application is created.
		this.flag = 1;
		// The empty string argument is unused; the task only makes the push flag request off the
		// main thread.
		new GetPushFlag().execute("");
	}

	public static XHCBApplicationBase getInstance() {
		return instance;
	}

	class GetPushFlag extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			UserReq.getInstance().getPushFlag(
					XHCBApplicationBase.this.getApplicationContext());
			// The result is unused because no onPostExecute is defined.
			return "";
		}

	}

}
