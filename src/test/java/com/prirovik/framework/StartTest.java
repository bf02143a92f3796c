/*
 * Drives the launch sequence under Robolectric: the welcome screen, the first-run guide, the
 * device and push-flag exchange with the stub server, the home screen's sliding menus, and the
 * update dialog. Tests launch activities through inherited helpers and follow started intents by
 * hand, because Robolectric records intents but does not run them. The menus are checked through
 * the leftMargin of their layout params, read by margin(), and the slides are animated, so each
 * check waits with waitFor instead of asserting at once. splashPref advances the main looper clock
 * on every call, which lets waitFor loops reach volley's delayed delivery.
 */
package com.prirovik.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.prirovik.framework.newuc.HomeActivity;
import com.prirovik.framework.newuc.MyfavoriteActivity;
import com.prirovik.framework.newuc.ScrollFragment;
import com.prirovik.framework.newuc.SettingsActivity;
import com.prirovik.framework.ui.activity.InitActivity_1;
import com.prirovik.framework.ui.activity.SearchActivity;
import com.prirovik.framework.ui.activity.UserLoginActivity;
import com.prirovik.framework.ui.activity.WeatherActivity;
import com.prirovik.framework.ui.activity.WelcomeActivity;
import com.prirovik.framework.util.FileManager;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.XHCBApplicationBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, device record, push flag, guide, home screen with its menus, update check. */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsGuideRegistersDeviceAndOpensHomeWithLeftMenu() throws Exception {
		// On a first start no guide flag is stored, so the welcome screen moves on to the guide.
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		Intent next = nextStarted(welcome);
		assertEquals(InitActivity_1.class.getName(), next.getComponent().getClassName());
		String saved = pref(GlobalConfig.APP_DEVICE_ID);
		// The device id is saved locally right away, but its registration on the server arrives
		// asynchronously and is awaited.
		assertEquals("test-device-1", saved);
		waitFor(() -> db().getAsJsonObject("devices").has(saved));
		JsonObject device = db().getAsJsonObject("devices").getAsJsonObject(saved);
		assertEquals(saved, device.get("deviceId").getAsString());
		assertEquals("1.0", device.get("appVersion").getAsString());
		// the day's splash is kept under the MD5 of its name for the next launch
		String name = FileManager.MD5(db().get("splash").getAsString());
		// splashPref idles the looper by 100 ms on each poll, so the download can finish inside
		// waitFor.
		waitFor(() -> name.equals(splashPref()));
		assertNotNull(FileManager.get(app(), name));

		Activity guide = launch(next);
		((ViewPager) guide.findViewById(R.id.init_imageswitch)).setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		guide.findViewById(R.id.init_lastin).performClick();
		HomeActivity home = (HomeActivity) launch(nextStarted(guide));
		// Finishing the guide stores "1" under KEY_HASINIT.
		assertEquals("1", pref(GlobalConfig.KEY_HASINIT));
		// the first home starts with the left menu open; the title-bar button closes it
		assertEquals(0, margin(home, R.id.menu_left));
		tap(home, home.findViewById(R.id.top_title_left));
		// Closing is animated, so the test waits for the margin to turn negative instead of
		// reading it once.
		waitFor(() -> margin(home, R.id.menu_left) < 0);
	}

	@Test
	public void secondStartShowsSavedSplashAndGoesHome() throws Exception {
		WelcomeActivity first = launch(WelcomeActivity.class);
		// No splash has been saved before the first start, so the image view has no drawable.
		assertNull(((ImageView) first.findViewById(R.id.welcome_bg)).getDrawable());
		waitFor(() -> !splashPref().isEmpty());
		// This consumes the first start's intent so that the next nextStarted belongs to the
		// second welcome screen.
		nextStarted(first);
		launch(HomeActivity.class);
		WelcomeActivity second = launch(WelcomeActivity.class);
		// The second start decodes the splash saved by the first into a BitmapDrawable.
		assertTrue(((ImageView) second.findViewById(R.id.welcome_bg)).getDrawable() instanceof BitmapDrawable);
		assertEquals(HomeActivity.class.getName(), nextStarted(second).getComponent().getClassName());
	}

	@Test
	public void pushFlagZeroStopsPushOneLeavesItOn() throws Exception {
		// the application asks again once the server holds this device's flag
		XHCBApplicationBase application = (XHCBApplicationBase) app();
		// The server holds "0" for this device before the start.
		db().getAsJsonObject("pushFlags").addProperty("test-device-1", "0");
		launch(WelcomeActivity.class);
		// Launching the welcome screen alone does not apply the flag, so push is still on.
		assertTrue(PushManager.getInstance().isPushTurnedOn(app()));
		// Running onCreate again makes the application ask for the flag once the device id exists.
		application.onCreate();
		waitFor(() -> !PushManager.getInstance().isPushTurnedOn(app()));
		assertEquals(0, application.pushFlag);

		db().getAsJsonObject("pushFlags").addProperty("test-device-1", "1");
		WelcomeActivity next = launch(WelcomeActivity.class);
		application.onCreate();
		waitFor(() -> application.pushFlag == 1);
		// The pending intent from the welcome screen is consumed and is not inspected.
		nextStarted(next);
		assertTrue(PushManager.getInstance().isPushTurnedOn(app()));
	}

	@Test
	public void leftMenuEntrySwitchesContent() throws Exception {
		HomeActivity home = launchHome();
		GridView grid = (GridView) home.findViewById(R.id.left_menu_gridview);
		// The left menu grid holds 13 entries.
		assertEquals(13, grid.getAdapter().getCount());
		tap(home, home.findViewById(R.id.top_title_left));
		waitFor(() -> margin(home, R.id.menu_left) == 0);
		View item = findText(grid, "便民服务");
		// findText returns the label nested inside a cell, and performItemClick needs the grid's
		// direct child, so the loop climbs up to it.
		while (item.getParent() != grid) {
			item = (View) item.getParent();
		}
		grid.performItemClick(item, 3, 3);
		// Choosing an entry both closes the menu and swaps the home content, so the test waits for
		// both together.
		waitFor(() -> margin(home, R.id.menu_left) < 0 && texts(content(home)).contains("便民服务"));
		// The fragment is matched by simple class name.
		assertEquals("ServiceFragment", home.getSupportFragmentManager().findFragmentById(R.id.home_content)
				.getClass().getSimpleName());
	}

	@Test
	public void titleButtonsOpenMenusAndBackClosesThemThenWarns() throws Exception {
		HomeActivity home = launchHome();
		View leftButton = home.findViewById(R.id.top_title_left), rightButton = home.findViewById(R.id.top_title_right);
		// The closed left menu sits at a negative margin, which is kept to check the menu's
		// return.
		int hidden = margin(home, R.id.menu_left);
		tap(home, leftButton);
		// the menu slides in step by step
		waitFor(() -> margin(home, R.id.menu_left) > hidden && margin(home, R.id.menu_left) < 0);
		waitFor(() -> margin(home, R.id.menu_left) == 0);
		back(home);
		waitFor(() -> margin(home, R.id.menu_left) == hidden);
		// The content slides by the right menu's left edge to reveal that menu, so this value is
		// the open margin.
		int shown = ((ScrollFragment) home.getSupportFragmentManager().findFragmentById(R.id.menu_right)).getLeftEdge();
		tap(home, rightButton);
		waitFor(() -> margin(home, R.id.home_content) == shown);
		back(home);
		waitFor(() -> margin(home, R.id.home_content) == 0);
		tap(home, rightButton);
		waitFor(() -> margin(home, R.id.home_content) == shown);
		// A second tap on the same button closes the right menu again.
		tap(home, rightButton);
		waitFor(() -> margin(home, R.id.home_content) == 0);
		// No toast appears while a menu was being closed.
		assertNull(latestToast());
		back(home);
		// BACK with both menus closed gives the exit warning instead of quitting.
		waitForToast("再按一次，退出软件");
	}

	@Test
	public void rightMenuOpensItsScreens() throws Exception {
		HomeActivity home = launchHome();
		View menu = home.findViewById(R.id.menu_right);
		waitFor(() -> texts(menu).contains("仲恺 31℃-24℃"));
		// While logged out, the right menu shows the login prompt next to the weather.
		assertTrue(texts(menu).contains("立即登录"));
		// ids and screens are parallel arrays, so ids[i] must open screens[i]. Each nextStarted
		// consumes one intent, so every click is checked on its own.
		int[] ids = { R.id.txt_getpwd1, R.id.menu_favorite, R.id.menu_setting, R.id.menu_right_weather, R.id.menu_search };
		Class<?>[] screens = { UserLoginActivity.class, MyfavoriteActivity.class, SettingsActivity.class,
				WeatherActivity.class, SearchActivity.class };
		for (int i = 0; i < ids.length; i++) {
			menu.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
		}
		// The tip-off item starts no activity; it swaps the home content in place.
		menu.findViewById(R.id.menu_baoliao).performClick();
		waitFor(() -> texts(content(home)).contains("报料"));
	}

	@Test
	public void newerVersionOnServerShowsUpdateDialogSameVersionDoesNot() throws Exception {
		// The first home sees the unchanged version, so raising it afterwards affects only the
		// second home.
		launchHome();
		db().getAsJsonObject("version").addProperty("newest", "1.1");
		HomeActivity second = launch(HomeActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// Shown dialogs are counted across the whole test, so exactly one means the first home
		// showed none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("您安装的版本为：1.0，当前最新版本为：1.1。\n修复已知问题，提升稳定性。"));
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		Intent view = shadowOf(second).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("/app/zhongkai-news.apk"));
		// Choosing OK dismisses the dialog as well as starting the download intent.
		assertFalse(dialog.isShowing());
	}

	private String pref(String key) {
		// Values are read as strings from the FILE_SYSTEM preference file.
		return SharedPreferenceUtil.getStringValueByKey(app(), GlobalConfig.FILE_SYSTEM, key);
	}

	/** The saved splash's name, once volley has handed the image over (it batches answers 100 ms). */
	private String splashPref() {
		// The 100 ms idle moves the looper clock forward, so repeated calls inside waitFor let the
		// batched answer be delivered.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return pref(GlobalConfig.KEY_INITIMAGE);
	}

	/** A finger's tap on the view, through the activity as the screen delivers it. */
	private static void tap(Activity activity, View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// The tap point is the view's centre in window coordinates. For example, a 100 × 40 view
		// at (20, 10) is tapped at (70, 30).
		float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Sending the events through the activity, not the view, lets the sliding layout intercept
		// them as it would on a device.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// Idling runs the click handlers that the touch posted.
		ShadowLooper.idleMainLooper();
	}

	private static int margin(Activity activity, int id) {
		// The cast assumes the view's parent is a LinearLayout.
		return ((LinearLayout.LayoutParams) activity.findViewById(id).getLayoutParams()).leftMargin;
	}

	private static View content(FragmentActivity activity) {
		return activity.findViewById(R.id.home_content);
	}

	private static void back(Activity activity) {
		// Only ACTION_DOWN is sent, which is enough for the screens' back handling here.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
