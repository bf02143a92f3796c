/*
 * Robolectric tests that drive the detail screens against the stub server that AppTestBase starts
 * for each test. Most tests open the home feed with launchHome, tap a row through open, and launch
 * whatever intent that tap started. They then check views, toasts and the stub's JSON store
 * returned by db(). Login state is set with login between steps, so a screen opened before it can
 * act as logged in afterwards. The helpers row and position build each adapter row anew, so they
 * find rows even when the list has not laid them out.
 */
package com.prirovik.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prirovik.framework.bean.Collect;
import com.prirovik.framework.common.DBInstance;
import com.prirovik.framework.newuc.CommonInformationActivity;
import com.prirovik.framework.newuc.HomeActivity;
import com.prirovik.framework.newuc.MyfavoriteActivity;
import com.prirovik.framework.newuc.TuzuDetailActivity;
import com.prirovik.framework.newuc.VideoPlayActivity;
import com.prirovik.framework.newuc.paike.PaikeInfoActivity;
import com.prirovik.framework.ui.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Detail screens: article, gallery and viewer, video, favourites, comments, praise, share. */
public class DetailTest extends AppTestBase {

	@Test
	public void articleOpensWithItsBody() throws Exception {
		// open finds the feed row by its exact title, clicks it and returns the activity that the
		// click started.
		Activity article = open(launchHome(), "惠州至仲恺轻轨规划获批");
		WebView web = article.findViewById(R.id.informationDetailWebView);
		// The body arrives asynchronously, so the test polls until the web view has been given
		// data; the data is then compared exactly.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(texts(article).contains("惠州至仲恺轻轨规划获批"));
		assertEquals("<p>线路全长约25公里，设站10座。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void galleryShowsItsPicturesAndTheViewerOpens() throws Exception {
		// Wi-Fi must be set before opening, because images load only on Wi-Fi, and loaded waits
		// for a bitmap.
		useWifi();
		Activity gallery = open(launchHome(), "组图：荔枝红了");
		ViewPager pager = gallery.findViewById(R.id.tuzu_viewpager);
		// The gallery counts as ready once the adapter has both pictures, a page exists, and the
		// first page shows a bitmap 480 wide.
		waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0 && loaded(pager.getChildAt(0)));
		// findText matches the whole text, so the body's two trailing newlines are part of the
		// expected value.
		assertNotNull(findText(gallery, "沥林荔枝园一片丰收景象。\n\n"));
		pager.getChildAt(0).performClick();
		Activity viewer = launch(nextStarted(gallery));
		ViewPager photos = viewer.findViewById(R.id.view_pager);
		assertEquals(2, photos.getAdapter().getCount());
		waitFor(() -> photos.getChildCount() > 0 && loaded(photos.getChildAt(0)));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void fontButtonStepsFromTheShownSize() throws Exception {
		// Launched straight from its start intent, so the home feed is not needed here.
		Activity gallery = launch(TuzuDetailActivity.getStartIntent(app(), "1072", "组图：荔枝红了"));
		TextView body = gallery.findViewById(R.id.contentWebView);
		float shown = body.getTextSize();
		gallery.findViewById(R.id.font).performClick();
		// Under xhdpi a step of 2 sp would add 4 pixels, so this exact plus-2-pixel check tells a
		// pixel step from an sp step.
		assertEquals(shown + 2, body.getTextSize(), 0.01f);
	}

	@Test
	public void shareOpensTheSystemChooser() throws Exception {
		HomeActivity home = launchHome();
		home.findViewById(R.id.menu_setting).performClick();
		Activity settings = launch(nextStarted(home));
		settings.findViewById(R.id.evaluation).performClick();
		// The settings screen's evaluation button and the gallery's share button must both start a
		// system chooser.
		assertSharesText(nextStarted(settings));
		// The settings intent has already been taken by nextStarted, so the next intent started
		// from home is the gallery's.
		Activity gallery = open(home, "组图：荔枝红了");
		gallery.findViewById(R.id.share).performClick();
		assertSharesText(nextStarted(gallery));
	}

	@Test
	public void videoGoesToAPlayer() throws Exception {
		Activity video = open(launchHome(), "仲恺电视新闻5月20日");
		// The video screen starts a player by itself, with no tap.
		Intent play = nextStarted(video);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertTrue(play.getDataString(), play.getDataString().endsWith("/video/1021.mp4"));
	}

	@Test
	public void favouriteShowsInTheListAndGoesAfterDelete() throws Exception {
		HomeActivity home = launchHome();
		Activity article = open(home, "惠州至仲恺轻轨规划获批");
		// Collect's shared format is put in a zone where it is now 14 o'clock, which a 12-hour clock shows as 02.
		Field field = Collect.class.getDeclaredField("sdf");
		field.setAccessible(true);
		SimpleDateFormat format = (SimpleDateFormat) field.get(null);
		TimeZone zone = format.getTimeZone();
		// Example: at 09 UTC the offset is GMT+5, so the saved time reads 14 o'clock; at 00 UTC it
		// is GMT+14, and at 23 UTC GMT-9.
		format.setTimeZone(TimeZone.getTimeZone(String.format("GMT%+d", 14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
		article.findViewById(R.id.favorite).performClick();
		waitForToast("收藏成功");
		// The format is static and shared, so its zone is put back before it can reach later
		// tests.
		format.setTimeZone(zone);
		home.findViewById(R.id.menu_favorite).performClick();
		Activity favourites = launch(nextStarted(home));
		ListView list = favourites.findViewById(R.id.favorite_list);
		View row = row(list, "惠州至仲恺轻轨规划获批");
		String time = ((TextView) row.findViewById(R.id.favorite_time)).getText().toString();
		// Checks that the time shows the hour 14, with the space before it.
		assertTrue(time, time.contains(" 14:"));
		row.performClick();
		Intent reopened = nextStarted(favourites);
		assertEquals(CommonInformationActivity.class.getName(), reopened.getComponent().getClassName());
		// The favourite reopens the article screen with the news id 1005.
		assertEquals("1005", reopened.getStringExtra("key_id"));

		// A long press asks for confirmation; idling the looper lets the delete run before the
		// list and the database are both checked empty.
		row.performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(DBInstance.getInstance(app()).getAllCollects().isEmpty());
	}

	@Test
	public void commentIsCheckedThenListed() throws Exception {
		Activity article = open(launchHome(), "惠州至仲恺轻轨规划获批");
		article.findViewById(R.id.recommend).performClick();
		Activity write = launch(nextStarted(article));
		send(write, "这条线路什么时候开通呢？");
		// Without a login, sending opens the login screen and closes the write screen.
		assertEquals(UserLoginActivity.class.getName(), nextStarted(write).getComponent().getClassName());

		assertTrue(write.isFinishing());
		// After this login the same article opens a new write screen, which now can send.
		login("zhangsan", "123456");
		article.findViewById(R.id.recommend).performClick();
		write = launch(nextStarted(article));
		int before = db().getAsJsonArray("reviews").size();
		send(write, "太短了");
		waitForToast("请至少输入10个字符");
		send(write, "这种规划真是傻逼才想得出来的");
		waitForToast("评论中存在敏感词：傻逼,请修改");
		// Neither the too-short comment nor the one with a banned word reached the stub's reviews.
		assertEquals(before, db().getAsJsonArray("reviews").size());
		send(write, "这条线路什么时候开通呢？");
		waitForToast("评论成功！");

		article.findViewById(R.id.right_Btn).performClick();
		Activity comments = launch(nextStarted(article));
		ListView list = comments.findViewById(R.id.recommend_list);
		// The comment list gets its adapter only after its reviews load.
		waitFor(() -> list.getAdapter() != null);
		assertNotNull(row(list, "这条线路什么时候开通呢？"));
	}

	@Test
	public void praiseRaisesTheCount() throws Exception {
		Activity gallery = open(launchHome(), "组图：荔枝红了");
		TextView count = gallery.findViewById(R.id.praise_count);
		waitFor(() -> "0".equals(count.getText().toString()));
		gallery.findViewById(R.id.praise).performClick();
		waitFor(() -> "1".equals(count.getText().toString()));
		// Praise is counted in the store under type and object id joined by a colon; the paike
		// test below uses 2:311.
		assertEquals(1, db().getAsJsonObject("praise").get("1:1072").getAsInt());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void paikeGalleryKeepsItsOwnTypes() throws Exception {
		// Opened as the paike lists and favourites do: praise needs a login, comments are type 2,
		// and its favourite (type 5) reopens the paike gallery. The font button steps in sp.
		Activity paike = launch(TuzuDetailActivity.getStartIntent(app(), "311", "获奖作品：潼湖晨雾", "paike"));
		assertTrue(paike instanceof PaikeInfoActivity);
		TextView text = paike.findViewById(R.id.contentWebView);
		float size = text.getTextSize();
		paike.findViewById(R.id.font).performClick();
		// The first press adds 2 sp, converted to pixels with scaledDensity; the second press
		// brings the text back to its starting size.
		assertEquals(size + 2 * paike.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
		paike.findViewById(R.id.font).performClick();
		assertEquals(size, text.getTextSize(), 0.01f);
		TextView count = paike.findViewById(R.id.praise_count);
		waitFor(() -> "3".equals(count.getText().toString()));
		paike.findViewById(R.id.praise).performClick();
		waitForToast("请先登录");
		// A praise without a login is refused, and the stored count stays at the stub's 3.
		assertEquals(3, db().getAsJsonObject("praise").get("2:311").getAsInt());

		login("lisi", "abc123");
		paike.findViewById(R.id.recommend).performClick();
		send(launch(nextStarted(paike)), "晨雾中的潼湖真的很美很美");
		waitForToast("评论成功！");
		JsonArray reviews = db().getAsJsonArray("reviews");
		// The newest review is the last one in the array; its objId and type show that the paike
		// screen sent type 2.
		JsonObject review = reviews.get(reviews.size() - 1).getAsJsonObject();
		assertEquals("311", review.get("objId").getAsString());
		assertEquals("2", review.get("type").getAsString());
		paike.findViewById(R.id.right_Btn).performClick();
		ListView comments = launch(nextStarted(paike)).findViewById(R.id.recommend_list);
		waitFor(() -> comments.getAdapter() != null);
		assertNotNull(row(comments, "晨雾中的潼湖真的很美很美"));

		paike.findViewById(R.id.favorite).performClick();
		waitForToast("收藏成功");
		Activity favourites = launch(MyfavoriteActivity.class);
		row(favourites.findViewById(R.id.favorite_list), "获奖作品：潼湖晨雾").performClick();
		Intent reopened = nextStarted(favourites);
		assertEquals(PaikeInfoActivity.class.getName(), reopened.getComponent().getClassName());
		// The favourite reopens the paike screen, with the id carried in the key_webview_url
		// extra.
		assertEquals("311", reopened.getStringExtra("key_webview_url"));
	}

	@Test
	public void videoWithoutAnAddressOpensNoPlayer() throws Exception {
		// Id 999 has no video address in the stub, so only a toast follows and no activity is
		// started.
		Activity video = launch(VideoPlayActivity.getStartIntent(app(), "999"));
		waitForToast("无法获取到视频地址...");
		assertNull(shadowOf(video).getNextStartedActivity());
	}

	private static void assertSharesText(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent in EXTRA_INTENT, and that inner intent must carry
		// text.
		assertFalse(TextUtils.isEmpty(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)));
	}

	/**
	 * Sets the comment and taps the complete button; the write screen itself runs the checks and
	 * the request.
	 */
	private void send(Activity write, String text) {
		((EditText) write.findViewById(R.id.write_recommend)).setText(text);
		write.findViewById(R.id.write_complete).performClick();
	}

	private static boolean loaded(View page) {
		// shownWidth returns -1 while no bitmap is shown, so this holds only once a bitmap exactly
		// 480 wide is on the page.
		return shownWidth(page) == 480;
	}

	/** The row of list that shows text. */
	private static View row(ListView list, String text) {
		// A new view from the adapter, with no view passed in for reuse, so it exists even when
		// the list has not laid out that position.
		return list.getAdapter().getView(position(list, text), null, list);
	}

	private static int position(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each position is built anew and searched; the first match wins, so a repeated title
			// gives the lowest index.
			if (findText(list.getAdapter().getView(i, null, list), text) != null) {
				return i;
			}
		}
		// Fails the test and names the text that no row showed.
		throw new AssertionError("no " + text);
	}

	/** Taps the home feed's row showing title and launches the screen it opens. */
	private Activity open(HomeActivity home, String title) throws Exception {
		ListView list = home.findViewById(R.id.mainpagelist);
		int i = position(list, title);
		// Runs the list's item click handler for position i, as a tap would, with id 0.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
		return launch(nextStarted(home));
	}
}
