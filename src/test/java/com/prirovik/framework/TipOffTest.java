package com.prirovik.framework;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirovik.framework.baoliao.PhotoVideoSelect;
import com.prirovik.framework.newuc.CommonInformationActivity;
import com.prirovik.framework.newuc.HomeActivity;
import com.prirovik.framework.newuc.TuzuDetailActivity;
import com.prirovik.framework.ui.activity.RedirectWebViewActivity;
import com.prirovik.framework.ui.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Tip-offs: the list, the upload and the push messages. */
public class TipOffTest extends AppTestBase {

	/** The media store as the album's result points into it: one row whose data column is the picked file. */
	public static class Album extends ContentProvider {
		/**
		 * This is static because the provider instance is created by Robolectric. It stays set
		 * across tests until overwritten.
		 */
		static String picked;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// The query ignores its URI and arguments, so every lookup yields one row with id 7
			// and the path last stored in picked.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA });
			c.addRow(new Object[] { 7, picked });
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		/** The media scanner, to which a camera's file output is handed, finds nothing there yet. */
		@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private HomeActivity openTipOffs() throws Exception {
		final HomeActivity home = launchHome();
		home.findViewById(R.id.menu_baoliao).performClick();
		// Waiting for a known stub title ensures the list has loaded before a caller goes on.
		waitFor(() -> findText(home, "路灯不亮了") != null);
		return home;
	}

	private HomeActivity openUpload() throws Exception {
		final HomeActivity home = openTipOffs();
		findText(home, "报料上传").performClick();
		// publishBtn exists only once the upload form has been inflated.
		waitFor(() -> home.findViewById(R.id.publishBtn) != null);
		return home;
	}

	private void publish(HomeActivity home, String title, String content) {
		((EditText) home.findViewById(R.id.publish_post_title)).setText(title);
		((EditText) home.findViewById(R.id.publish_post_message)).setText(content);
		home.findViewById(R.id.publishBtn).performClick();
	}

	/** Taps the grid's add cell and the chooser's item ("从本地文件", "拍照", "视频"). */
	private void choose(HomeActivity home, int item) {
		GridView grid = home.findViewById(R.id.publish_post_gridview);
		// The add cell is always the last adapter position. For example, with two thumbnails the
		// count is 3 and the add cell is position 2.
		int add = grid.getAdapter().getCount() - 1;
		// populateItems lays out the grid's children so that getChildAt returns the add cell.
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(add), add, add);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_list)).performItemClick(item);
	}

	/** Chooses "从本地文件" and returns the album's pick of file as uri. */
	private void pick(HomeActivity home, String uri, File file) {
		choose(home, 0);
		ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// picked must be set before the result arrives, because the app queries the provider while
		// it handles the result.
		Album.picked = file.getAbsolutePath();
		shadowOf(home).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
	}

	private File photo(String name) throws Exception {
		// createTempFile already creates the file, so the copy needs REPLACE_EXISTING or it would
		// fail with FileAlreadyExistsException. The source path is relative to the working
		// directory.
		File f = File.createTempFile("pick", name);
		Files.copy(Paths.get("stubs/server/images/baoliao/" + name), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return f;
	}

	/** A pull down on the list, as a finger does. */
	private void pullToRefresh(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// Moves run every 40 px from y = 90 to 890, which is 21 events after the down at 50,
		// before the up at 900. All events share one timestamp.
		for (int y = 90; y < 900; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	private JsonObject lastTipOff() {
		// The newest tip-off is the last element. An empty array would throw here.
		JsonArray all = db().getAsJsonArray("disclosures");
		return all.get(all.size() - 1).getAsJsonObject();
	}

	/** The push service's broadcast to the receiver the manifest registers. */
	private void push(Intent extras) throws Exception {
		app().sendBroadcast(extras.setAction("com.igexin.sdk.action.PUSH_APPID"));
		waitFor(() -> true);
	}

	private void push(String payload) throws Exception {
		// Action 10001 carries the message as UTF-8 bytes of comma-separated fields, whose first
		// field selects the behaviour the push tests check.
		push(new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8")));
	}

	/** The list row that shows text. */
	private View row(Activity activity, String text) {
		View view = findText(activity, text);
		// The loop climbs to the ListView's direct child. If the text has no ListView ancestor, it
		// ends in a NullPointerException.
		while (!(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private Intent nextFromApp() {
		// The push receiver starts activities from the application context, so the activity
		// shadows never see them.
		return shadowOf((Application) app()).getNextStartedActivity();
	}

	@Test
	public void listShowsServerTipOffsAndOpensThem() throws Exception {
		useWifi();
		// a type the list has no own layout for shows as text
		db().getAsJsonArray("disclosures").add(com.google.gson.JsonParser.parseString("{\"id\":5004,\"type\":2,\"title\":\"噪音扰民\",\"content\":\"工地夜里施工。\"}"));
		final HomeActivity home = openTipOffs();
		List<String> shown = texts(home.findViewById(R.id.pullListView));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("噪音扰民", "小区门口占道经营", "道路积水", "下雨后和畅五路积水严重。", "路灯不亮了")));
		final ImageView photo = home.findViewById(R.id.phototext_type_leftImage);
		// The row's image loads asynchronously, so the test waits for a drawable.
		waitFor(() -> photo.getDrawable() != null);

		row(home, "路灯不亮了").performClick();
		Intent article = nextStarted(home);
		// Text tip-offs open the shared article screen, tagged "baoliao".
		assertEquals("baoliao", article.getStringExtra("tag"));
		final Activity detail = launch(article);
		// The detail page loads its body with loadDataWithBaseURL, so the test waits for that call
		// and searches its data.
		waitFor(() -> shadowOf((WebView) detail.findViewById(R.id.informationDetailWebView)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.informationDetailWebView)).getLastLoadDataWithBaseURL().data
				.contains("惠风七路有几盏路灯坏了"));

		row(home, "小区门口占道经营").performClick();
		Intent video = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		assertEquals(System.getProperty("baoliao.url") + "/xhcb/video/5003.mp4", video.getDataString());
	}

	@Test
	public void uploadNeedsLoginAndTitleThenShowsInList() throws Exception {
		final HomeActivity home = openUpload();
		publish(home, "井盖丢失", "荷景路口井盖不见了");
		// While logged out, publishing opens the login screen.
		assertEquals(UserLoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		login("zhangsan", "123456");
		publish(home, "", "荷景路口井盖不见了");
		waitForToast("标题或内容不能为空");
		Robolectric.setupContentProvider(Album.class, "media");
		pick(home, "content://media/external/images/media/1", photo("1.png"));
		pick(home, "content://media/external/images/media/2", photo("2.png"));
		// The third pick reuses 1.png's contents, but copied into another temp file.
		pick(home, "content://media/external/images/media/3", photo("1.png"));
		// the second of three thumbnails opens its preview, whose delete drops it
		GridView grid = home.findViewById(R.id.publish_post_gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_image).performClick();
		// Three picks plus the add cell make 4 entries, and deleting one leaves 3.
		assertEquals(3, grid.getAdapter().getCount());
		publish(home, "井盖丢失", "荷景路口井盖不见了");
		waitForToast("上传成功");

		JsonObject stored = lastTipOff();
		assertEquals("井盖丢失", stored.get("title").getAsString());
		// A photo tip-off is stored with type 3 and the logged-in uid 1, and homeImg lists its two
		// remaining images separated by commas.
		assertEquals(3, stored.get("type").getAsInt());
		assertEquals(1, stored.get("uid").getAsInt());
		assertEquals(2, stored.get("homeImg").getAsString().split(",").length);
		findText(home, "大家的报料").performClick();
		// The new entry appears only after a pull to refresh reloads the list.
		pullToRefresh((ListView) home.findViewById(R.id.pullListView));
		waitFor(() -> findText(home, "荷景路口井盖不见了") != null);
	}

	@Test
	public void uploadLimitsContentTo200GbkBytesAndSendsOneVideo() throws Exception {
		final HomeActivity home = openUpload();
		login("lisi", "abc123");
		// 101 copies of '路' take 202 bytes in GBK, which is over 200 and triggers the toast. The
		// 100 copies used later take exactly 200 and pass.
		char[] chinese = new char[101];
		Arrays.fill(chinese, '路');
		publish(home, "太长", new String(chinese));
		waitForToast("上传内容描述不能多于200个字符！");
		// The count is taken here so the successful upload can be shown to add exactly one entry.
		int before = db().getAsJsonArray("disclosures").size();

		// a recorded video from the album: the media store gives its thumbnail, written to storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The stub bitmap is what the media store returns as the video's thumbnail, and mounted
		// storage lets it be written.
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
		File clip = File.createTempFile("clip", ".mp4");
		Files.write(clip.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		Robolectric.setupContentProvider(Album.class, "media");
		// Only the "video" segment of the URI marks the pick as a video; the file behind it is the
		// temp clip.
		pick(home, "content://media/external/video/media/7", clip);
		publish(home, "占道视频", new String(chinese, 0, 100));
		waitForToast("上传成功");
		assertEquals(before + 1, db().getAsJsonArray("disclosures").size());
		JsonObject stored = lastTipOff();
		assertEquals(4, stored.get("type").getAsInt());
		// A video tip-off is stored with type 4, and homeImg holds the thumbnail jpg and the mp4
		// separated by ';'.
		assertTrue(stored.get("homeImg").getAsString(), stored.get("homeImg").getAsString().matches("upload/\\d+_\\d+\\.jpg;upload/\\d+_clip\\d+\\.mp4"));

		// a photo taken once the video has gone up is a photo again, beside the add cell
		choose(home, 1);
		// The camera result carries an empty intent.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		// Two entries means one photo plus the add cell.
		assertEquals(2, ((GridView) home.findViewById(R.id.publish_post_gridview)).getAdapter().getCount());
		// an album picture picked while a video is held replaces it
		PhotoVideoSelect select = new PhotoVideoSelect(home, 800);
		// The first album result, for a video URI, makes this picker hold a video before the
		// picture arrives.
		select.onActivityResult(PhotoVideoSelect.REQUEST_CODE_LAUNCHALBUM, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/7")));
		File picture = photo("1.png");
		Album.picked = picture.getAbsolutePath();
		select.onActivityResult(PhotoVideoSelect.REQUEST_CODE_LAUNCHALBUM, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// Only the picture's path remains, so the held video was dropped.
		assertEquals(Arrays.asList(picture.getAbsolutePath()), select.getPhotoFiles());
	}

	@Test
	public void pickerWithoutStorageKeepsTheUploadScreen() throws Exception {
		final HomeActivity home = openUpload();
		// External storage is left unmounted in this test, so choosing the camera shows the
		// insert-card toast and starts nothing.
		choose(home, 1);
		waitForToast("请先插入SD卡");
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		// an album video whose thumbnail has no storage to go to
		Robolectric.setupContentProvider(Album.class, "media");
		// The URI marks a video, but with no storage its thumbnail cannot be saved.
		pick(home, "content://media/external/video/media/7", photo("1.png"));
		GridView grid = home.findViewById(R.id.publish_post_gridview);
		shadowOf(grid).populateItems();
		// A single entry is the add cell alone, so nothing was added.
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void pushTypeThreeOpensTheDetailAtOnce() throws Exception {
		// Type 3 opens the detail screen straight away, with no dialog.
		push("3,1001,仲恺高新区召开2024年经济工作会议,1");
		Intent started = nextFromApp();
		assertEquals(CommonInformationActivity.class.getName(), started.getComponent().getClassName());
		final Activity detail = launch(started);
		waitFor(() -> shadowOf((WebView) detail.findViewById(R.id.informationDetailWebView)).getLastLoadDataWithBaseURL() != null);
		assertTrue(texts(detail).contains("仲恺高新区召开2024年经济工作会议"));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.informationDetailWebView)).getLastLoadDataWithBaseURL().data
				.contains("5月20日，仲恺高新区召开经济工作会议"));
	}

	@Test
	public void pushSendsClientIdAndDialogsOpenTheirScreens() throws Exception {
		// Action 10002 carries the client id, which the app sends to the server under this
		// device's id.
		push(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-42"));
		waitFor(() -> db().getAsJsonObject("tokens").has("test-device-1"));
		assertEquals("cid-42", db().getAsJsonObject("tokens").get("test-device-1").getAsString());

		push("1,1001,仲恺高新区召开2024年经济工作会议,1,2024-05-20 10:00");
		// Type 1 opens no screen and shows no dialog.
		assertNull(nextFromApp());
		assertNull(ShadowDialog.getLatestDialog());

		push("2,1003,图说：仲恺夜景,2,2024-05-20 10:00");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A type 2 dialog shows the title with a "view details" suffix, followed by the time
		// field.
		assertEquals(Arrays.asList("图说：仲恺夜景；点击查看详情 >> ", "2024-05-20 10:00"), texts(dialog.getWindow().getDecorView()));
		dialog.findViewById(R.id.push_title).performClick();
		// Clicking the title opens the picture detail screen and dismisses the dialog.
		assertEquals(TuzuDetailActivity.class.getName(), nextFromApp().getComponent().getClassName());
		assertFalse(dialog.isShowing());

		push("4,77,舆情提示,http://127.0.0.1/yq.html,2024-05-20 11:00");
		// A new message builds a new dialog instead of reusing the last one.
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.push_title).performClick();
		Intent page = nextFromApp();
		assertEquals(RedirectWebViewActivity.class.getName(), page.getComponent().getClassName());
		// Type 4's fourth field is the page URL, passed on as key_url.
		assertEquals("http://127.0.0.1/yq.html", page.getStringExtra("key_url"));
		// Opening the page also records a view under the message id "77" on the server.
		waitFor(() -> db().getAsJsonObject("yqViews").has("77"));
	}
}
