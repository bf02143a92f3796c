package com.prirovik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.common.CommonUrlParams;
import com.prirovik.framework.common.DBInstance;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.newuc.HomeActivity;
import com.prirovik.framework.util.FileManager;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh stub server for each test, clears the app's singletons that hold the previous
 * test's application, and offers waiting and screen helpers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// The application's start-up request (the push flag) goes first; it shares the app's one
		// HTTP connection with the requests a test makes.
		drainTasks();
		// Each listed class keeps itself in a static field of its own type; clearing it makes the
		// next getInstance build one on this test's application.
		for (Class<?> cls : new Class<?>[] { ToastManager.class, Downloader.class, ImageWorkerManager.class,
				UserReq.class, DBInstance.class }) {
			for (Field field : cls.getDeclaredFields()) {
				if (field.getType() == cls && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// The device's id, as a phone has one (Robolectric's has none).
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-1");
		// The port comes from SERVER_URL, so the app's requests reach the stub.
		server = StubServer.start(URI.create(CommonUrlParams.SERVER_URL).getPort());
	}

	@After
	public void stopServer() {
		// Each test's server is stopped, so the next test starts on a free port with fresh data.
		server.stop();
	}

	protected JsonObject db() {
		return server.db();
	}

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper until the condition holds, while network and worker threads answer; the
	 * clock moves on a little each round, so delayed posts (such as Volley's batched images) run.
	 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// 400 rounds of 10 ms of looper time and 25 ms of sleep: about 4 s of looper clock and at
		// least 10 s of real time before failing.
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("condition not met in time");
	}

	/** Waits until the AsyncTasks queued so far have run (they run one at a time). */
	protected void drainTasks() throws Exception {
		// The serial executor runs the marker only after every task queued before it; waiting over
		// 20 s throws.
		FutureTask<Void> marker = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(marker);
		marker.get(20, TimeUnit.SECONDS);
	}

	/** Logs in through the app's own request, as the login screen does. */
	protected void login(String loginName, String password) {
		// Skips the screens; a null answer fails the test.
		assertNotNull(UserReq.getInstance().login(loginName, FileManager.MD5(password)));
	}

	/** The home screen of a device that has seen the guide, once its feed has loaded. */
	protected HomeActivity launchHome() throws Exception {
		// Marks the guide as seen, so the home screen opens directly.
		SharedPreferenceUtil.saveValue(app(), GlobalConfig.FILE_SYSTEM, GlobalConfig.KEY_HASINIT, "1");
		final HomeActivity home = launch(HomeActivity.class);
		// The list becomes visible once the feed has loaded.
		waitFor(() -> home.findViewById(R.id.mainpagelist).getVisibility() == View.VISIBLE);
		return home;
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(app(), cls));
	}

	/** Launches the activity that the given intent names, as the system would. */
	protected Activity launch(Intent intent) throws Exception {
		// The intent must name its component; implicit intents are not resolved.
		return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The next activity the given one started, waiting for it. */
	protected Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] found = new Intent[1];
		// getNextStartedActivity removes what it returns, so each start is given once.
		waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return found[0];
	}

	protected String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(latestToast()));
	}

	/** Images are loaded only on Wi-Fi. */
	protected void useWifi() {
		useNetwork(ConnectivityManager.TYPE_WIFI);
	}

	/** The mobile network, on which images are not loaded. */
	protected void useMobile() {
		useNetwork(ConnectivityManager.TYPE_MOBILE);
	}

	private void useNetwork(int type) {
		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// NetWorkUtil reads this connected network of the given type.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The texts of the shown views below root, in order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A hidden view's whole subtree is skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The width of the bitmap an image view shows, or -1 while it shows none. */
	protected static int shownWidth(View image) {
		Drawable d = ((ImageView) image).getDrawable();
		// Any other drawable counts as none and gives -1.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/** The row (a direct child of a list or grid) that holds the view. */
	protected static View rowOf(View view) {
		// The view must sit below an AdapterView.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/**
	 * Scrolling reuses a row of item a (made while a's image is still on its way) for item b, through
	 * the screen's own adapter: neither a's image answering late nor a's image shown before stays on
	 * it. The row is kept off the list, so that only these calls bind it, not the list's own layout;
	 * it is returned, bound to b.
	 */
	protected View assertReusedRowDropsOldImage(View rowA, View rowB, int imageId) throws Exception {
		AdapterView<?> list = (AdapterView<?>) rowA.getParent();
		Adapter adapter = list.getAdapter();
		int a = list.getPositionForView(rowA), b = list.getPositionForView(rowB);
		useWifi();
		// A separate row for a, used only to see when a's image has arrived.
		View fresh = adapter.getView(a, null, list);
		// Made for a, then bound to a again as a reused row, so a's image request is in flight on
		// it.
		View row = adapter.getView(a, adapter.getView(a, null, list), list);
		// On the mobile network b starts no image load of its own.
		useMobile();
		adapter.getView(b, row, list);
		// Wider than 64 px counts as a loaded image; the placeholder is no wider.
		waitFor(() -> shownWidth(fresh.findViewById(imageId)) > 64); // a's image has come
		assertTrue(shownWidth(row.findViewById(imageId)) <= 64); // none, or the placeholder
		useWifi();
		adapter.getView(a, row, list);
		assertTrue(shownWidth(row.findViewById(imageId)) > 64);
		// An image a already showed must also go once b is bound onto the row.
		useMobile();
		adapter.getView(b, row, list);
		assertTrue(shownWidth(row.findViewById(imageId)) <= 64);
		return row;
	}

	/** A news item of the stub's store. */
	protected static JsonObject newsItem(int id, int menuId, int type, String title, String homeImg) {
		JsonObject n = new JsonObject();
		n.addProperty("id", id);
		n.addProperty("menuId", menuId);
		n.addProperty("type", type);
		n.addProperty("title", title);
		n.addProperty("homeImg", homeImg);
		return n;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The shown view whose text is exactly text, or null. */
	protected static View findText(View view, String text) {
		// Depth first: the first match wins, and hidden subtrees are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static View findText(Activity activity, String text) {
		return findText(activity.getWindow().getDecorView(), text);
	}
}
