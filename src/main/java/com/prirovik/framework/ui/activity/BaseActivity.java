/*
 * Base for activities that show a loading view with a spinning dot, toast from any thread and open
 * a share panel. showLoading and hideLoading do nothing until mLoadingLayout is set.
 * initShareSetting must run before doShare, which uses the service it creates.
 */
package com.prirovik.framework.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.prirovik.framework.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Activity 基类：加载/网络错误布局、提示、分享
 */
public class BaseActivity extends Activity {
	/** 子类从布局中取得 R.id.loading_layout 与 R.id.net_error_layout */
	protected View mLoadingLayout;
	protected View mNetErrorLayout;
	private UMSocialService mController;

	/**
	 * 显示loading
	 */
	protected void showLoading() {
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			View dot = mLoadingLayout.findViewById(R.id.head_progressDot);
			if (dot != null) {
				// The rotation is reloaded on each call, and hideLoading resets whatever animation
				// the dot then holds.
				dot.setAnimation(AnimationUtils.loadAnimation(this, R.anim.refresh_rotate));
				dot.getAnimation().start();
			}
		}
	}

	/**
	 * 隐藏loading
	 */
	protected void hideLoading() {
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.GONE);
			View dot = mLoadingLayout.findViewById(R.id.head_progressDot);
			if (dot != null && dot.getAnimation() != null) {
				dot.getAnimation().reset();
			}
		}
	}

	public void toast(final String message) {
		// Posted to the UI thread so worker threads may call it; the toast appears after the
		// current UI work.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 设置分享的内容与平台，doShare 之前调用
	 */
	protected void initShareSetting() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mController.setShareContent(getString(R.string.app_name));
		// Shares the app name as text and offers four platforms.
		mController.getConfig().setPlatforms(SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.TENCENT);
	}

	protected void doShare(Activity activity) {
		mController.openShare(activity, false);
	}
}
