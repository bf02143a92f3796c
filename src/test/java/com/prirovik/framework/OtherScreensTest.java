/*
 * Robolectric tests for screens that the tests open through their start intents or by swapping a
 * fragment into HomeActivity's content. Each test runs against the stub server held in the
 * inherited `server` field and its JSON database from `db()`, which tests seed beforehand and
 * inspect afterwards. To make the app's requests fail, a test stops the server and then restarts
 * it on the same port. Every test that stops it must start it again so `server` holds a running
 * instance. The static `Album.path` carries a file path from a test into the `Album` provider's
 * query answers.
 */
package com.prirovik.framework;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirovik.framework.common.CommonUrlParams;
import com.prirovik.framework.newuc.ActivityFragment;
import com.prirovik.framework.newuc.CommonVoteActivity;
import com.prirovik.framework.newuc.GOTO_ArtFragment;
import com.prirovik.framework.newuc.HomeActivity;
import com.prirovik.framework.newuc.List2GridViewActivity;
import com.prirovik.framework.newuc.PaiKeFragment;
import com.prirovik.framework.newuc.VideoFragment;
import com.prirovik.framework.newuc.VideoPlayActivity;
import com.prirovik.framework.newuc.VideoUploadActivity;
import com.prirovik.framework.newuc.VoteFragment;
import com.prirovik.framework.newuc.paike.PaikeInfoActivity;
import com.prirovik.framework.newuc.paike.PaikeUploadActivity;
import com.prirovik.framework.ui.activity.Init1Activity;
import com.prirovik.framework.ui.activity.RedirectWebViewActivity;
import com.prirovik.framework.ui.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the app's menus reaches, started as their own start intents do (issue 11). */
public class OtherScreensTest extends AppTestBase {

	/**
	 * The very tall screen gives both lists room to lay out many rows, so `findText` can reach
	 * rows deep in each page.
	 */
	@Test
	@Config(qualifiers = "h3000dp")
	public void paikeListPagesAndOpensAWork() throws Exception {
		// Ten newer award works fill the first page, so the seed's 311 and 312 come on page 2.
		for (int i = 1; i <= 10; i++) {
			// Menu 21 holds the paike works: award ones (ids 401–410) go to the ranking list and
			// the others (ids 501–510) go to the latest list, ten per list, which fills each
			// list's first page.
			db().getAsJsonArray("makings").add(making(String.valueOf(400 + i), 21, true, "新作" + i));
			db().getAsJsonArray("makings").add(making(String.valueOf(500 + i), 21, false, "新拍" + i));
		}
		HomeActivity home = host(PaiKeFragment.class);
		waitFor(() -> findText(home, "新作10") != null && findText(home, "新拍10") != null);
		// The parent of a row is its list, so later lookups are scoped to one of the two lists
		// even where both show the same texts.
		View ranking = (View) rowOf(findText(home, "新作10")).getParent();
		View latest = (View) rowOf(findText(home, "新拍10")).getParent();
		assertNull(findText(ranking, "获奖作品：潼湖晨雾"));
		assertNull(findText(latest, "随手拍：街角花开"));

		int port = server.port(); // a failed load-more asks for the same page next time
		// With the server down, both load-more clicks fail, one toast per list, so the test waits
		// for exactly two.
		server.stop();
		ShadowToast.reset();
		findText(ranking, "加载更多").performClick();
		findText(latest, "加载更多").performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		server = StubServer.start(port);
		// The same twenty works are added again to the restarted server's database so that page 1
		// is unchanged and page 2 still holds the seed's works.
		for (int i = 1; i <= 10; i++) {
			db().getAsJsonArray("makings").add(making(String.valueOf(400 + i), 21, true, "新作" + i));
			db().getAsJsonArray("makings").add(making(String.valueOf(500 + i), 21, false, "新拍" + i));
		}
		// Because the failed attempts did not advance the page, these clicks ask for page 2 and
		// bring in the seed's items.
		findText(ranking, "加载更多").performClick();
		findText(latest, "加载更多").performClick();
		waitFor(() -> findText(ranking, "获奖作品：潼湖晨雾") != null && findText(latest, "随手拍：街角花开") != null);
		// Refreshing reloads only page 1, so the page-2 row disappears from the ranking list and
		// the newest work stays.
		findText(ranking, "点击刷新").performClick();
		waitFor(() -> findText(ranking, "获奖作品：潼湖晨雾") == null && findText(ranking, "新作10") != null);

		clickRow(findText(ranking, "新作10"));
		Intent open = nextStarted(home);
		assertEquals(PaikeInfoActivity.class.getName(), open.getComponent().getClassName());
		Activity info = launch(open);
		// The body comes from `making`'s `<p>title的内容</p>`, so only the start of the shown text is
		// checked.
		waitFor(() -> texts(info).contains("新作10") && texts(info).stream().anyMatch(t -> t.startsWith("新作10的内容")));
	}

	@Test
	public void activityListHidesItsLoadingWhenItsFirstPageFails() throws Exception {
		HomeActivity home = launchHome();
		int port = server.port();
		// Stopping the server before the fragment is attached makes its very first page request
		// fail.
		server.stop();
		home.getSupportFragmentManager().beginTransaction().replace(R.id.home_content, new ActivityFragment()).commit();
		waitFor(() -> latestToast() != null);
		assertEquals(View.GONE, home.findViewById(R.id.loading_layout).getVisibility());
		// Restarted so that `server` again refers to a running instance.
		server = StubServer.start(port);
	}

	@Test
	public void paikePhotoIsPublishedOnlyWhenLoggedInThenListed() throws Exception {
		useWifi();
		Robolectric.setupContentProvider(Album.class, "media");
		HomeActivity home = host(PaiKeFragment.class);
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// Page 1 of the pager is the latest-photos list, whose "随手拍" button opens the photo-source
		// dialog.
		pager.setCurrentItem(1);
		waitFor(() -> findText(pager, "随手拍：街角花开") != null);
		findText(pager, "随手拍").performClick();
		// Runs the main looper so the dialog is showing before `getLatestDialog` reads it.
		ShadowLooper.idleMainLooper();
		// Taking a photo needs external storage, and the test environment reports none, so the app
		// shows a toast and starts nothing.
		clickRow(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
		waitForToast("请先插入SD卡"); // no storage for the photo
		assertNull(shadowOf(home).getNextStartedActivity());
		findText(pager, "随手拍").performClick();
		ShadowLooper.idleMainLooper();
		clickRow(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择"));

		// The album answers with the picked image, whose file the media store knows.
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(app().getCacheDir(), "IMG_0007.png");
		// `Files.copy` without options fails if the target already exists, so this relies on an
		// empty cache directory at the start of the test.
		Files.copy(Paths.get("stubs/server/images/paike/2.png"), photo.toPath());
		Album.path = photo.getPath();
		// Delivers the pick as the gallery would; the app resolves the URI through `Album`, whose
		// "_data" column points at the copied file.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		Activity upload = launch(nextStarted(home));
		assertTrue(upload instanceof PaikeUploadActivity);
		((EditText) upload.findViewById(R.id.publish_post_title)).setText("街头一角");
		((EditText) upload.findViewById(R.id.publish_post_message)).setText("路过拍到的");
		upload.findViewById(R.id.publishBtn).performClick();
		// Publishing while logged out only opens the login screen; the empty uploads list shows
		// nothing was sent.
		assertEquals(UserLoginActivity.class.getName(), nextStarted(upload).getComponent().getClassName());
		assertEquals(0, db().getAsJsonArray("uploads").size());

		login("zhangsan", "123456");
		// The same upload screen, kept with its title, text and picture, now publishes after the
		// login.
		upload.findViewById(R.id.publishBtn).performClick();
		waitForToast("成功");
		JsonObject made = last(db().getAsJsonArray("makings"));
		assertEquals("街头一角", made.get("title").getAsString());
		// The message is stored wrapped in a paragraph tag.
		assertEquals("<p>路过拍到的</p>", made.get("content").getAsString());
		// Stored under menu 21, the same menu as the paike works seeded above, so it appears in
		// the paike lists.
		assertEquals(21, made.get("menuId").getAsInt());
		assertEquals(1, made.get("uid").getAsInt());
		JsonObject stored = db().getAsJsonArray("uploads").get(0).getAsJsonObject();
		assertEquals("IMG_0007.png", stored.get("name").getAsString());
		assertEquals(photo.length(), stored.get("size").getAsLong());
		// The work's first picture is the path the server gave the uploaded file, linking the two
		// records.
		assertEquals(stored.get("path"), made.getAsJsonArray("pictures").get(0));

		View latest = (View) rowOf(findText(pager, "随手拍：街角花开")).getParent();
		// Refreshing the latest list reloads page 1, where the new work now appears.
		findText(latest, "点击刷新").performClick();
		waitFor(() -> findText(latest, "街头一角") != null);
		clickRow(findText(latest, "街头一角"));
		Activity info = launch(nextStarted(home));
		assertTrue(info instanceof PaikeInfoActivity);
		ViewPager photos = info.findViewById(R.id.tuzu_viewpager);
		// Waits for the body text and for the first photo page to show its loaded image at the
		// width checked here.
		waitFor(() -> texts(info).stream().anyMatch(t -> t.startsWith("路过拍到的")) && photos.getChildCount() > 0
				&& shownWidth(photos.getChildAt(0)) == 300);
		assertTrue(texts(info).contains("街头一角"));
	}

	@Test
	public void uploadedVideoIsPublishedAndListed() throws Exception {
		login("zhangsan", "123456");
		// `publishVideo` only clicks publish, so the outcome is awaited through the toast.
		VideoUploadActivity upload = publishVideo(videoFile(), "我的视频");
		waitForToast("发布成功");
		assertTrue(upload.isFinishing());

		JsonObject made = last(db().getAsJsonArray("makings"));
		assertEquals("我的视频", made.get("title").getAsString());
		// Videos are stored under menu 20, and their `videoUrl` is the path the server gave the
		// uploaded file.
		assertEquals(20, made.get("menuId").getAsInt());
		assertEquals(1, made.get("uid").getAsInt());
		assertEquals(last(db().getAsJsonArray("uploads")).get("path").getAsString(), made.get("videoUrl").getAsString());

		HomeActivity home = host(VideoFragment.class);
		waitFor(() -> findText(home, "我的视频") != null && findText(home, "拍客视频：龙舟训练") != null);
		clickRow(findText(home, "我的视频"));
		Intent play = nextStarted(home);
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		Activity player = launch(play);
		Intent view = nextStarted(player);
		String address = view.getDataString();
		assertTrue(address, address.endsWith("/" + made.get("videoUrl").getAsString()));
		assertEquals("video/*", view.getType());

		// The video menu opens one picker; an address no provider knows adds nothing, an mp4 file opens the upload.
		home.findViewById(R.id.videoMenuBtn).performClick();
		ShadowLooper.idleMainLooper();
		clickRow(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从本地文件"));
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// A second `getNextStartedActivity` returning null shows that the menu started only the
		// chooser.
		assertNull(shadowOf(home).getNextStartedActivity());
		// A content URI that no registered provider serves yields no file path, so no upload
		// screen starts.
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone/video/7")));
		assertNull(shadowOf(home).getNextStartedActivity());
		File clip = File.createTempFile("clip", ".mp4");
		shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		// A file URI passes its path straight into the upload screen's `KEY_FILE_PATH` extra.
		assertEquals(clip.getPath(), nextStarted(home).getStringExtra(VideoUploadActivity.KEY_FILE_PATH));
	}

	@Test
	public void paikeUploadWithoutAPhotoSendsTheText() throws Exception {
		login("zhangsan", "123456");
		// A null photo path opens the upload screen with text only.
		Activity upload = launch(PaikeUploadActivity.getLaunchIntent(app(), null));
		((EditText) upload.findViewById(R.id.publish_post_title)).setText("只有文字");
		((EditText) upload.findViewById(R.id.publish_post_message)).setText("今天没带相机");
		upload.findViewById(R.id.publishBtn).performClick();
		waitForToast("成功");
		assertEquals("只有文字", last(db().getAsJsonArray("makings")).get("title").getAsString());
	}

	@Test
	public void videoListShowsTheNetworkErrorWhenTheServerIsDown() throws Exception {
		HomeActivity home = launchHome();
		int port = server.port();
		server.stop();
		home.getSupportFragmentManager().beginTransaction().replace(R.id.home_content, new VideoFragment()).commit();
		// Runs the pending commit so the fragment's view exists before its error layout is looked
		// up.
		ShadowLooper.idleMainLooper();
		View error = home.findViewById(R.id.home_content).findViewById(R.id.net_error_layout);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		server = StubServer.start(port);
	}

	@Test
	public void videoWhoseFileIsGoneIsNotPublished() throws Exception {
		login("zhangsan", "123456");
		int before = db().getAsJsonArray("makings").size();
		File gone = videoFile();
		// Deleting the file leaves only its path, so the upload must fail.
		gone.delete();
		VideoUploadActivity upload = publishVideo(gone, "丢失的视频");
		waitForToast("发布失败，请重试！");
		// On failure the screen stays open for a retry, and neither a work nor an upload is
		// stored.
		assertFalse(upload.isFinishing());
		assertEquals(before, db().getAsJsonArray("makings").size());
		assertEquals(0, db().getAsJsonArray("uploads").size());
	}

	@Test
	@Config(qualifiers = "h1200dp")
	public void voteListShowsEachVotesStateAndOpensOnlyOpenOnes() throws Exception {
		// The tall screen set by the qualifier keeps all three votes laid out at once.
		Activity votes = launch(CommonVoteActivity.getStartIntent(app()));
		waitFor(() -> findText(votes, "未来城市金点子征集（未开始）") != null);
		assertEquals("进行中", stateOf(votes, "仲恺十大新闻评选"));
		assertEquals("已结束", stateOf(votes, "最美社区评选（已结束）"));
		assertEquals("未开始", stateOf(votes, "未来城市金点子征集（未开始）"));

		rowOf(findText(votes, "最美社区评选（已结束）")).performClick();
		// Closed and not-yet-open votes only show a toast; the null check below confirms neither
		// click started anything.
		waitForToast("此投票已结束！");
		rowOf(findText(votes, "未来城市金点子征集（未开始）")).performClick();
		waitForToast("此投票未开始！");
		assertNull(shadowOf(votes).getNextStartedActivity());

		rowOf(findText(votes, "仲恺十大新闻评选")).performClick();
		Intent page = nextStarted(votes);
		assertEquals(RedirectWebViewActivity.class.getName(), page.getComponent().getClassName());
		// Only the open vote starts the web page, passing its address in the `key_url` extra.
		assertEquals(CommonUrlParams.SERVER_URL + "/xhcb/appQuestion.jsp", page.getStringExtra("key_url"));
	}

	@Test
	@Config(qualifiers = "h3000dp")
	public void reusedRowsShowOnlyTheirOwnImage() throws Exception {
		// Extra news items give these lists enough rows that one row view is reused for another
		// item.
		db().getAsJsonArray("news").add(newsItem(1166, 19, 1, "活动：社区读书会", "news/2.png"));
		db().getAsJsonArray("news").add(newsItem(1089, 239, 4, "文化仲恺：山歌视频", "news/4.png"));
		Activity votes = launch(CommonVoteActivity.getStartIntent(app()));
		waitFor(() -> findText(votes, "最美社区评选（已结束）") != null);
		assertReusedRowDropsOldImage(rowOf(findText(votes, "仲恺十大新闻评选")),
				rowOf(findText(votes, "最美社区评选（已结束）")), R.id.vote_img);
		Activity grid = launch(List2GridViewActivity.getStartIntent(app(), "235", "组图"));
		waitFor(() -> findText(grid, "组图：荔枝红了") != null);
		assertReusedRowDropsOldImage(rowOf(findText(grid, "组图：潼湖湿地候鸟翩跹")), rowOf(findText(grid, "组图：荔枝红了")),
				R.id.mutilphotos_type_image);
		HomeActivity home = host(PaiKeFragment.class);
		waitFor(() -> findText(home, "获奖作品：城市之光") != null);
		assertReusedRowDropsOldImage(rowOf(findText(home, "获奖作品：潼湖晨雾")), rowOf(findText(home, "获奖作品：城市之光")),
				R.id.photoImageview);
		// These rows carry images but no text, so rows are picked by index past the header views
		// rather than found by title.
		ListView events = host(ActivityFragment.class).findViewById(R.id.pullListView); // rows of images only
		int first = events.getHeaderViewsCount();
		// Waits until the second data row has been bound, which is marked by its `key_tag`.
		waitFor(() -> events.getChildCount() > first + 1 && events.getChildAt(first + 1).getTag(R.id.key_tag) != null);
		assertReusedRowDropsOldImage(events.getChildAt(first), events.getChildAt(first + 1), R.id.activity_image);
		HomeActivity art = host(GOTO_ArtFragment.class);
		waitFor(() -> findText(art, "文化仲恺：山歌视频") != null);
		View video = assertReusedRowDropsOldImage(rowOf(findText(art, "文化仲恺：山歌视频")),
				rowOf(findText(art, "文化仲恺：客家山歌传承")), R.id.photoImageview);
		// The row returned for the video item has its video marker hidden.
		assertEquals(View.GONE, video.findViewById(R.id.videoImageview).getVisibility());
	}

	@Test
	public void readingTabsListTheirBooks() throws Exception {
		HomeActivity home = host(VoteFragment.class);
		waitFor(() -> findText(home, "新书推荐：《东江往事》") != null);
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
		waitFor(() -> findText(home, "书评：读《客家源流》") != null);
	}

	@Test
	public void oldGuideAndPictureGridShowTheirItems() throws Exception {
		Activity guide = launch(Init1Activity.class);
		// The guide fills its items without a server call, so running the main looper is enough
		// before reading its texts.
		ShadowLooper.idleMainLooper();
		assertTrue(texts(guide).containsAll(Arrays.asList("1新消息", "2新消息", "3新消息")));
		Activity grid = launch(List2GridViewActivity.getStartIntent(app(), "235", "组图"));
		waitFor(() -> findText(grid, "组图：东江夜色") != null);
		// Once items arrive, the grid's loading text is gone.
		assertNull(findText(grid, "正在加载…"));
	}

	// ------------------------------------------------------------------ helpers

	/** The fragment in HomeActivity's content, as HomeActivity puts its pages there. */
	private HomeActivity host(Class<? extends Fragment> cls) throws Exception {
		// Builds a HomeActivity and replaces its content with a new instance of the given
		// fragment, created by class name.
		HomeActivity home = launchHome();
		home.getSupportFragmentManager().beginTransaction()
				.replace(R.id.home_content, Fragment.instantiate(home, cls.getName())).commit();
		// Runs the commit so the fragment's view is attached before the caller searches it.
		ShadowLooper.idleMainLooper();
		return home;
	}

	/**
	 * Builds a work record for the stub database; its content is the title followed by "的内容"
	 * inside a paragraph tag, and its owner is uid 1.
	 */
	private static JsonObject making(String id, int menuId, boolean award, String title) {
		JsonObject m = new JsonObject();
		m.addProperty("id", id);
		m.addProperty("menuId", menuId);
		m.addProperty("isAward", award);
		m.addProperty("title", title);
		m.addProperty("content", "<p>" + title + "的内容</p>");
		m.addProperty("uid", 1);
		return m;
	}

	private static JsonObject last(com.google.gson.JsonArray array) {
		// Fails with an index error on an empty array.
		return array.get(array.size() - 1).getAsJsonObject();
	}

	private File videoFile() throws Exception {
		// Each call writes the same file in the cache directory, overwriting what an earlier call
		// left there.
		File file = new File(app().getCacheDir(), "clip.mp4");
		Files.write(file.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		return file;
	}

	private VideoUploadActivity publishVideo(File file, String title) {
		// Opens the upload screen for the file's path, fills in the title and a fixed text, and
		// clicks publish without waiting for the result.
		VideoUploadActivity upload = launch(VideoUploadActivity.class,
				VideoUploadActivity.getLaunchIntent(app(), file.getPath()));
		((EditText) upload.findViewById(R.id.publish_post_title)).setText(title);
		((EditText) upload.findViewById(R.id.publish_post_message)).setText("内容");
		upload.findViewById(R.id.publishBtn).performClick();
		return upload;
	}

	/** The device's media store as the album uses it: the picked image's file is in "_data". */
	public static class Album extends ContentProvider {
		/**
		 * Shared between the test and the provider; it must be set before the pick result is
		 * delivered, because the query reads it then.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever the URI, projection or selection, the query answers one row whose "_data"
			// is `path`.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not used by these tests and change nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Clicks the list or grid item that holds the view, as a tap on it does. */
	private static void clickRow(View view) {
		// The row's parent must be an `AdapterView`; the click goes through `performItemClick`
		// with that row's real position and id, so the list's item listener runs.
		View row = rowOf(view);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static String stateOf(Activity votes, String title) {
		// Reads the state label in the row that holds the vote's title.
		return ((TextView) rowOf(findText(votes, title)).findViewById(R.id.vote_progress)).getText().toString();
	}
}
