/*
 * Exercises the settings screen, the feedback form and the weather screen, each reached through
 * the home screen's right menu, and checks both what the screen shows and what lands in the stub
 * server's JSON store returned by db(). Several tests change that store in the middle of a run and
 * then repeat the same click, so one test covers both branches of a server answer. The helpers
 * fromRightMenu and text are defined here. launchHome, launch, nextStarted, waitFor, waitForToast,
 * login, drainTasks and app are inherited from AppTestBase.
 */
package com.prirovik.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.common.CommonUrlParams;
import com.prirovik.framework.newuc.HomeActivity;
import com.prirovik.framework.newuc.SettingsActivity;
import com.prirovik.framework.newuc.SuggestionAcitvity;
import com.prirovik.framework.ui.activity.UserLoginActivity;
import com.prirovik.framework.util.XHCBApplicationBase;
import com.prirovik.framework.view.SlipSwitch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

	/** Opens the screen behind the right menu's item, as a tap on it does. */
	private Activity fromRightMenu(int id) throws Exception {
		// Under Robolectric a click only records the started intent, so launch must turn the
		// intent returned by nextStarted into a running activity.
		HomeActivity home = launchHome();
		home.findViewById(id).performClick();
		return launch(nextStarted(home));
	}

	/**
	 * The cast requires the id to name a TextView or a subclass of it, otherwise a
	 * ClassCastException is thrown.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void updateCheckShowsTheDialogOnlyWhenTheServerHasANewerVersion() throws Exception {
		Activity settings = fromRightMenu(R.id.menu_setting);
		// With the store's version unchanged, the check answers with the up-to-date toast and
		// creates no dialog.
		settings.findViewById(R.id.version).performClick();
		waitForToast("您的应用已是最新版本！");
		assertEquals(null, ShadowDialog.getLatestDialog());

		// The dialog text shows the installed version as 1.0, so raising "newest" to 1.2 makes the
		// next click find a newer version.
		db().getAsJsonObject("version").addProperty("newest", "1.2");
		settings.findViewById(R.id.version).performClick();
		// The check answers asynchronously, so the test waits until the dialog both exists and is
		// showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您安装的版本为：1.0，当前最新版本为：1.2。\n修复已知问题，提升稳定性。",
				((TextView) dialog.findViewById(R.id.content_dialog)).getText().toString());
		// OK does not download inside the app; it starts an ACTION_VIEW intent on the APK path
		// under SERVER_URL.
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(CommonUrlParams.SERVER_URL + "/app/zhongkai-news.apk", view.getDataString());
	}

	@Test
	public void clearCacheEmptiesTheCacheFoldersAndShowsTheSize() throws Exception {
		// A 3 MiB file in a nested "sub" folder of both the internal and the external cache gives
		// 2 × 3 × 1024 × 1024 = 6,291,456 bytes, so the size label starts with "6.". The nested
		// folder also checks that clearing recurses.
		for (File dir : new File[] { app().getCacheDir(), app().getExternalCacheDir() }) {
			new File(dir, "sub").mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, "sub/a.bin"))) {
				out.write(new byte[3 * 1024 * 1024]);
			}
		}
		Activity settings = fromRightMenu(R.id.menu_setting);
		// The label itself is the assertion message, so a failure prints the actual text.
		assertTrue(text(settings, R.id.clear_cache_size), text(settings, R.id.clear_cache_size).startsWith("6."));
		settings.findViewById(R.id.clear_cache).performClick();
		waitForToast("缓存清除完毕");
		// Zero entries means the "sub" folders were removed as well, not just emptied.
		assertEquals(0, app().getCacheDir().list().length);
		assertEquals(0, app().getExternalCacheDir().list().length);
		assertEquals("0B", text(settings, R.id.clear_cache_size));
	}

	@Test
	public void pushSwitchReachesTheServerWhichAnswersItAtTheNextStart() throws Exception {
		// The flag as the app reads it at start (here the device id exists only after that start).
		UserReq.getInstance().getPushFlag(app());
		Activity settings = fromRightMenu(R.id.menu_setting);
		// This is a reference to the live JSON object, so later reads see what the server wrote
		// after each click.
		JsonObject flags = db().getAsJsonObject("pushFlags");
		// The switch starts on, so the first click turns push off. drainTasks lets the request
		// reach the store before the flag is read.
		settings.findViewById(R.id.user_push).performClick();
		waitForToast("关闭推送");
		drainTasks();
		assertEquals("0", flags.get("test-device-1").getAsString());

		// Setting the field to 1 first means the assert can only pass if getPushFlag wrote back
		// the server's stored "0" before it returned.
		XHCBApplicationBase.getInstance().pushFlag = 1;
		UserReq.getInstance().getPushFlag(app());
		assertEquals(0, XHCBApplicationBase.getInstance().pushFlag);

		// The second click turns push back on, and the store changes before the toast appears, so
		// the test waits for the "1".
		settings.findViewById(R.id.user_push).performClick();
		waitFor(() -> "1".equals(flags.get("test-device-1").getAsString()));
		waitForToast("开启推送");
	}

	@Test
	public void noPictureAndImageSwitchesAreKeptForTheNextVisit() throws Exception {
		Activity settings = fromRightMenu(R.id.menu_setting);
		settings.findViewById(R.id.user_nopic).performClick();
		waitForToast("开启3G网络无图模式!");
		View slip = settings.findViewById(R.id.out_link_switch);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Touch down and up at x = width − 1 (the right edge) toggles the SlipSwitch the way a
			// finger would.
			slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, slip.getWidth() - 1, 1, 0));
		}
		// A new activity instance can only show these states by reading them back from storage,
		// which proves they were persisted.
		Activity again = launch(SettingsActivity.class);
		assertEquals(R.drawable.but_tuisong1, shadowOf(again.findViewById(R.id.user_nopic).getBackground()).getCreatedFromResId());
		assertTrue(((SlipSwitch) again.findViewById(R.id.out_link_switch)).isSwitchOn());
	}

	@Test
	public void feedbackNeedsLoginAndIsStoredWithTitleAndContentInPlace() throws Exception {
		Activity settings = fromRightMenu(R.id.menu_setting);
		settings.findViewById(R.id.suggestion).performClick();
		// While logged out, the suggestion item opens the login screen instead of the form.
		assertEquals(UserLoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

		login("zhangsan", "123456");
		settings.findViewById(R.id.suggestion).performClick();
		Activity suggest = launch(nextStarted(settings));
		assertTrue(suggest instanceof SuggestionAcitvity);
		((EditText) suggest.findViewById(R.id.publish_post_title)).setText("路灯");
		suggest.findViewById(R.id.publishBtn).performClick();
		// A title without content is rejected by a toast, and nothing is sent.
		waitForToast("标题和内容不能为空");

		((EditText) suggest.findViewById(R.id.publish_post_message)).setText("惠风路的路灯坏了");
		suggest.findViewById(R.id.publishBtn).performClick();
		waitForToast("提交成功");
		// On success the form finishes itself, and exactly one entry is stored with zhangsan's uid
		// "1".
		assertTrue(suggest.isFinishing());
		JsonArray feedback = db().getAsJsonArray("feedback");
		assertEquals(1, feedback.size());
		JsonObject stored = feedback.get(0).getAsJsonObject();
		assertEquals("1", stored.get("uid").getAsString());
		assertEquals("路灯", stored.get("title").getAsString());
		assertEquals("惠风路的路灯坏了", stored.get("content").getAsString());
	}

	@Test
	public void weatherScreenShowsTheForecastAndIndexTheServerHolds() throws Exception {
		HomeActivity home = launchHome();
		// The home screen fetches the weather itself, so the test waits for its summary before
		// opening the menu.
		waitFor(() -> "仲恺 31℃-24℃".equals(text(home, R.id.main_page_weathertxt)));
		home.findViewById(R.id.menu_right_weather).performClick();
		Activity weather = launch(nextStarted(home));
		// "--" is the placeholder shown until the forecast arrives.
		waitFor(() -> !"--".equals(text(weather, R.id.tv_13)));
		assertEquals("31 ~ 24℃", text(weather, R.id.tv_13));
		assertEquals("多云", text(weather, R.id.tv_12));
		assertEquals("晴转多云", text(weather, R.id.tv_22));
		assertEquals("阵雨转小雨", text(weather, R.id.tv_32));
		assertEquals("30 ~ 24℃", text(weather, R.id.tv_33));
		assertEquals(R.drawable.d03, shadowOf(((ImageView) weather.findViewById(R.id.iv3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.n07, shadowOf(((ImageView) weather.findViewById(R.id.iv33)).getDrawable()).getCreatedFromResId());
		assertEquals("炎热", text(weather, R.id.tv_chuanyi_index));
		assertEquals("白天天气闷热，您会感到不太舒适。", text(weather, R.id.tv_shushidu));

		// A forecast of one day leaves the three days unfilled but still shows the index.
		JsonArray days = db().getAsJsonObject("weather").getAsJsonObject("101280301").getAsJsonObject("forecast")
				.getAsJsonObject("f").getAsJsonArray("f1");
		// Removal goes from the higher index down. With three entries, removing 1 first would
		// leave two, and remove(2) would then be out of range.
		days.remove(2);
		days.remove(1);
		home.findViewById(R.id.menu_right_weather).performClick();
		// A fresh activity is needed because the one already open keeps its earlier forecast.
		Activity oneDay = launch(nextStarted(home));
		waitFor(() -> "炎热".equals(text(oneDay, R.id.tv_chuanyi_index)));
		// The index is awaited first because, once it is showing, the forecast answer has been
		// handled and the still-"--" field proves the day slots were skipped.
		assertEquals("--", text(oneDay, R.id.tv_13));
	}
}
