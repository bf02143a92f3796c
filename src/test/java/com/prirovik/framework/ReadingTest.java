/*
 * Robolectric tests of the reading side of the app: the home feed and its headline pager, the
 * left-menu channels and their paging, banners, government and topic pages, search, and web pages.
 * The tests run against the stub server and its `db()` data. They drive lists and the menu grid
 * the way a user would: by clicking, scrolling until a row shows, pulling to refresh, and sending
 * raw touch sequences built from `MotionEvent`s. To test failures, the server is stopped and later
 * restarted on the same port. The helpers at the end share one rule: each runs the main looper
 * after acting, so callers can look for views at once, except `pull`, `drag`'s callers and
 * `leaveBeforeBannerAnswer`, which control timing themselves.
 */
package com.prirovik.framework;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirovik.framework.newuc.CommonContentActivity;
import com.prirovik.framework.newuc.CommonInformationActivity;
import com.prirovik.framework.newuc.CommonSpecialSingleActivity;
import com.prirovik.framework.newuc.HomeActivity;
import com.prirovik.framework.newuc.List2SpecialList2Activity;
import com.prirovik.framework.newuc.TuzuDetailActivity;
import com.prirovik.framework.newuc.VideoPlayActivity;
import com.prirovik.framework.ui.activity.RedirectWebViewActivity;
import com.prirovik.framework.common.CommonUrlParams;
import com.prirovik.framework.util.ChangFragmentActivity;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadingTest extends AppTestBase {

	@Test
	public void feedShowsTheServersHeadlinesAndRoutesClicks() throws Exception {
		useWifi();
		HomeActivity home = launchHome();
		assertEquals(View.GONE, home.findViewById(R.id.loading_layout).getVisibility());
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_head_viewpager);
		// Each headline index pairs with the screen it must open: news, a topic, a picture group,
		// and the advert's web page.
		String[] heads = { "仲恺高新区召开2024年经济工作会议", "专题：仲恺高新区十周年", "图说：仲恺夜景", "推荐：仲恺新闻客户端" };
		Class<?>[] opens = { CommonInformationActivity.class, CommonSpecialSingleActivity.class, TuzuDetailActivity.class,
				RedirectWebViewActivity.class };
		Intent started = null;
		for (int i = 0; i < heads.length; i++) {
			// Switching without animation and then running the looper lays out the chosen page
			// before its text is tapped.
			pager.setCurrentItem(i, false);
			ShadowLooper.idleMainLooper();
			tap(findText(pager, heads[i]));
			started = nextStarted(home);
			assertEquals(opens[i].getName(), started.getComponent().getClassName());
		}
		// After the loop, `started` holds the intent from the last headline, the advert.
		Activity web = launch(started); // the advert's page
		assertEquals(CommonUrlParams.SERVER_URL + "/xhcb/appRecommended.jsp",
				shadowOf((WebView) web.findViewById(R.id.redirect_webview)).getLastLoadedUrl());

		click((ListView) home.findViewById(R.id.mainpagelist), "视频：一分钟看仲恺");
		started = nextStarted(home);
		assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
		// The video row passes its id in the `key_makingID_url` extra.
		assertEquals("1004", started.getStringExtra("key_makingID_url"));
	}

	@Test
	public void headlinesSwipeSidewaysThenAnUpwardDragOnThemScrollsTheFeed() throws Exception {
		HomeActivity home = launchHome();
		ListView list = (ListView) home.findViewById(R.id.mainpagelist);
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_head_viewpager);
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		int[] at = new int[2], listAt = new int[2];
		pager.getLocationInWindow(at);
		list.getLocationInWindow(listAt);
		// Converts the pager's centre into the list's own coordinates. For example, with the pager
		// at window y 300, the list at window y 100 and a pager 400 high, y = 300 − 100 + 200 =
		// 400.
		int x = at[0] - listAt[0] + pager.getWidth() / 2, y = at[1] - listAt[1] + pager.getHeight() / 2;
		// Starting 100 px right of the centre, the drag moves left by 2 × (1+…+14) = 210 px in
		// total, which turns the pager to its next page.
		drag(list, x + 100, y, -2, 0);
		assertEquals(1, pager.getCurrentItem());
		int top = list.getChildAt(0).getTop();
		// The same total distance upward must scroll the feed, not the pager: either the first row
		// rises or later rows come into view.
		drag(list, x, y, 0, -2);
		assertTrue(list.getChildAt(0).getTop() < top || list.getFirstVisiblePosition() > 0);
	}

	@Test
	public void channelsFillFromTheirMenus() throws Exception {
		HomeActivity home = launchHome();
		// menu position, tab, a title of that list
		String[][] channels = { { "4", "1", "今日主持：关注夏季用电安全" }, { "4", "2", "要闻：全省经济运行稳中向好" },
				{ "6", "", "仲恺大讲堂：数字经济与产业升级" }, { "7", "", "企业风采：TCL仲恺基地" }, { "11", "", "智能终端产业园揭牌" },
				{ "9", "", "组图：荔枝红了" }, { "10", "1", "文化仲恺：客家山歌传承" } };
		for (final String[] channel : channels) {
			menu(home, Integer.parseInt(channel[0]));
			// An empty tab entry means the channel has no tabbed pager.
			if (!channel[1].isEmpty()) {
				// The pager appears only after the channel's fragment is attached, so the test
				// waits for it before switching tabs.
				waitFor(() -> home.findViewById(R.id.pager) != null);
				((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(Integer.parseInt(channel[1]), false);
			}
			waitFor(() -> findText(home, channel[2]) != null);
		}
		home.recreate(); // the tabbed channel takes its tabs off after the home saved its state
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void channelsSecondPageAppendsAndPullReloadsFirst() throws Exception {
		HomeActivity home = launchHome();
		menu(home, 1);
		waitFor(() -> findText(home, "图说：仲恺夜景") != null);
		ListView list = listOf(findText(home, "图说：仲恺夜景"));
		int firstPage = list.getAdapter().getCount();
		click(list, "图说：仲恺夜景");
		assertEquals(TuzuDetailActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		// down to the end and back up before the page comes: the footer's load still ends, and runs again
		for (int i = 0; i < 60 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			// The scroll loop is capped at 60 steps of 200 px, and it stops early once the last
			// row is visible.
			list.scrollListBy(200);
		}
		for (int i = 0; i < 60 && list.getFirstVisiblePosition() > 0; i++) {
			list.scrollListBy(-200);
		}
		// The second page adds two entries to the adapter.
		waitFor(() -> list.getAdapter().getCount() == firstPage + 2);
		click(list, "东江沿岸绿道全线贯通");
		assertEquals("东江沿岸绿道全线贯通", nextStarted(home).getStringExtra("key_title"));

		// Pull-to-refresh replaces the list with page 1 again, and the loading layout must not
		// stay visible afterwards.
		pull(list);
		waitFor(() -> list.getAdapter().getCount() == firstPage);
		assertEquals(View.GONE, home.findViewById(R.id.loading_layout).getVisibility());
		more(list);
		waitFor(() -> list.getAdapter().getCount() == firstPage + 2);

		// the picture channel: ten more groups make a second page, which load-more appends
		for (int i = 1; i <= 10; i++) {
			JsonObject group = new JsonObject();
			group.addProperty("id", 1900 + i);
			group.addProperty("menuId", 235);
			// Type 2 makes each entry a picture group, matching the picture channel's items in
			// menu 235.
			group.addProperty("type", 2);
			group.addProperty("title", "组图" + i);
			db().getAsJsonArray("news").add(group);
		}
		menu(home, 9);
		waitFor(() -> findText(home, "组图：荔枝红了") != null);
		ListView pictures = listOf(findText(home, "组图：荔枝红了"));
		int picturesFirst = pictures.getAdapter().getCount();
		more(pictures);
		// The test expects the appended page to add three adapter entries.
		waitFor(() -> pictures.getAdapter().getCount() == picturesFirst + 3);
	}

	@Test
	public void reusedChannelRowShowsOnlyItsOwnPictures() throws Exception {
		db().getAsJsonArray("news").add(newsItem(1088, 239, 2, "文化仲恺：老照片", "news/p3.png"));
		HomeActivity home = launchHome();
		menu(home, 10);
		waitFor(() -> home.findViewById(R.id.pager) != null);
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1, false);
		waitFor(() -> findText(home, "文化仲恺：老照片") != null);
		// Within the reused rows, the row for the two-picture item hides its second image; the
		// picture channel's row below instead leaves it invisible.
		View two = assertReusedRowDropsOldImage(rowOf(findText(home, "文化仲恺：非遗展示")), rowOf(findText(home, "文化仲恺：老照片")),
				R.id.photos_type_image1);
		assertEquals(View.GONE, two.findViewById(R.id.photos_type_image2).getVisibility());

		db().getAsJsonArray("news").add(newsItem(1089, 235, 2, "组图：老街", "news/p3.png"));
		menu(home, 9); // the picture channel's rows too
		waitFor(() -> findText(home, "组图：老街") != null);
		View three = assertReusedRowDropsOldImage(rowOf(findText(home, "组图：荔枝红了")), rowOf(findText(home, "组图：老街")),
				R.id.photos_type_image1);
		assertEquals(View.INVISIBLE, three.findViewById(R.id.photos_type_image2).getVisibility());
	}

	@Test
	public void aServiceTileOpensItsPhoneListWhichCalls() throws Exception {
		HomeActivity home = launchHome();
		menu(home, 3);
		waitFor(() -> home.findViewById(R.id.peopleservices_phone) != null);
		home.findViewById(R.id.peopleservices_phone).performClick();
		Intent started = nextStarted(home);
		// The phone tile opens a list for menu 230.
		assertEquals("230", started.getStringExtra("key_id"));
		Activity phones = launch(started);
		waitFor(() -> findText(phones, "区人民医院") != null);
		click(listOf(findText(phones, "区人民医院")), "区人民医院");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming the dialog places the call directly with `ACTION_CALL` on the `tel:` URI of
		// the chosen entry.
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		started = nextStarted(phones);
		assertEquals(Intent.ACTION_CALL, started.getAction());
		assertEquals("tel:0752-2600120", started.getDataString());
	}

	@Test
	public void newFaceShowsItsBannerAndOpensListsByTile() throws Exception {
		useWifi();
		HomeActivity home = launchHome();
		// The home then opens the same menu again, and the wait below also checks that the banner
		// view of the left page received the late answer.
		View left = leaveBeforeBannerAnswer(home, 12, R.id.iv_top);
		menu(home, 12);
		waitFor(() -> home.findViewById(R.id.ib_gl) != null && showsBanner(home, R.id.iv_top) && shownWidth(left) == 640);
		home.findViewById(R.id.ib_gl).performClick();
		Intent started = nextStarted(home);
		assertEquals(CommonContentActivity.class.getName(), started.getComponent().getClassName());
		Activity guide = launch(started);
		waitFor(() -> findText(guide, "新面貌：新建市民公园开放") != null);
	}

	@Test
	public void investmentShowsItsBannerAndOpensListsByTile() throws Exception {
		useWifi();
		HomeActivity home = launchHome();
		leaveBeforeBannerAnswer(home, 8, R.id.invest_topImage);
		menu(home, 8);
		waitFor(() -> home.findViewById(R.id.zsyz_project) != null && showsBanner(home, R.id.invest_topImage));
		home.findViewById(R.id.zsyz_project).performClick();
		Intent started = nextStarted(home);
		assertEquals("227", started.getStringExtra("key_id"));
		assertEquals("项目招商", started.getStringExtra("key_title"));
	}

	@Test
	public void governmentPagesOpenTheirListsAndWebPages() throws Exception {
		useWifi();
		HomeActivity home = launchHome();
		menu(home, 2);
		waitFor(() -> home.findViewById(R.id.zwgk) != null);
		home.findViewById(R.id.zwgk).performClick();
		Activity zwgk = launch(nextStarted(home));
		waitFor(() -> zwgk.findViewById(R.id.pyzw_notice) != null);
		zwgk.findViewById(R.id.pyzw_notice).performClick();
		assertEquals("207", nextStarted(zwgk).getStringExtra("key_id"));

		home.findViewById(R.id.zmhd).performClick();
		Intent zmhdPage = nextStarted(home);
		// leave the page once it has asked for its banner, before the answer is handled
		Activity left = Robolectric.buildActivity(ChangFragmentActivity.class, zmhdPage).create().get();
		Instrumentation system = new Instrumentation(); // the system's calls, with no answer handled between them
		system.callActivityOnStart(left);
		// Gives the page's banner request time to go out before the page is left.
		Thread.sleep(300);
		left.findViewById(R.id.left_returnBtn).performClick();
		system.callActivityOnStop(left);
		system.callActivityOnDestroy(left);
		// A fresh launch of the same page must still show its banner.
		Activity zmhd = launch(zmhdPage);
		waitFor(() -> showsBanner(zmhd, R.id.iv_top));
		// turned, the page keeps its one copy of the content
		ActivityController<ChangFragmentActivity> turned = Robolectric.buildActivity(ChangFragmentActivity.class, zmhdPage).setup();
		// After a rotation-style recreate, the fragment container holds exactly one child and the
		// title is kept.
		turned.recreate();
		assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.tofragment)).getChildCount());
		assertEquals("政民互动", ((TextView) turned.get().findViewById(R.id.center_titleTextView)).getText().toString());
		zmhd.findViewById(R.id.zmhd2).performClick();
		assertEquals("http://www.district.example/pages/cms/site/html/ldzc.html",
				nextStarted(zmhd).getStringExtra("key_url"));

		// Each pair gives a `tofragment` key and the title its page shows.
		String[][] pages = { { "wsbs", "网上办事" }, { "ztc", "部门直通车" }, { "tzsp", "投资审批" }, { "xnjc", "效能监察" } };
		for (String[] page : pages) {
			Activity web = launch(new Intent(app(), ChangFragmentActivity.class).putExtra("tofragment", page[0]));
			waitFor(() -> web.findViewById(R.id.pyzw_network) != null);
			assertTrue(findText(web, page[1]) != null);
			assertShowsPage(web, (WebView) web.findViewById(R.id.pyzw_network));
		}
	}

	@Test
	public void aTopicOpensItsGroupAndSpecial66ReturnsItsButton() throws Exception {
		HomeActivity home = launchHome();
		menu(home, 5);
		waitFor(() -> findText(home, "创文进行时") != null);
		click(listOf(findText(home, "创文进行时")), "创文进行时");
		Activity group = launch(nextStarted(home));
		waitFor(() -> findText(group, "创文：文明交通劝导行动") != null);
		assertTrue(texts(group).toString().contains("全民参与创建全国文明城市。"));
		click(listOf(findText(group, "创文：文明交通劝导行动")), "创文：文明交通劝导行动");
		assertEquals(CommonInformationActivity.class.getName(), nextStarted(group).getComponent().getClassName());
		ShadowToast.reset();
		// Menu 999 has no topic, so the load fails with a toast, and a click on the header must
		// not open anything.
		Activity gone = launch(List2SpecialList2Activity.getStartIntent(app(), "999", "专题")); // no such topic
		waitFor(() -> latestToast() != null);
		gone.findViewById(R.id.list_content).performClick(); // the header has nothing to open
		assertTrue(shadowOf(gone).getNextStartedActivity() == null);

		// `home` still shows the topic list from above, so the second topic is clicked there.
		click(listOf(findText(home, "仲恺高新区十周年")), "仲恺高新区十周年");
		Activity special = launch(nextStarted(home));
		waitFor(() -> texts(special).toString().contains("十年砥砺奋进"));
		special.findViewById(R.id.special_boke).performClick();
		// The back button of special page 66 finishes the page with 3 in its `activitysInfoKEY`
		// result.
		assertTrue(special.isFinishing());
		assertEquals(3, shadowOf(special).getResultIntent().getIntExtra("activitysInfoKEY", 0));
	}

	@Test
	public void searchFindsByKeywordAndRefusesAnEmptyOne() throws Exception {
		HomeActivity home = launchHome();
		home.findViewById(R.id.menu_search).performClick();
		Activity search = launch(nextStarted(home));
		search.findViewById(R.id.s_button).performClick();
		waitForToast("请输入查询内容");
		((EditText) search.findViewById(R.id.s_title)).setText("荔枝");
		search.findViewById(R.id.s_button).performClick();
		waitFor(() -> findText(search, "组图：荔枝红了") != null);
		assertTrue(findText(search, "沥林镇荔枝迎来丰收季") != null);
	}

	@Test
	public void redirectPageAsksForTheUrlOfAMenu() throws Exception {
		// Passing a menu id with no address makes the page ask the server for that menu's URL.
		Activity web = launch(RedirectWebViewActivity.getStartIntent(app(), "常见问题", null, "217"));
		WebView view = (WebView) web.findViewById(R.id.redirect_webview);
		waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
		assertEquals(CommonUrlParams.SERVER_URL + "/xhcb/appQuestion.jsp", shadowOf(view).getLastLoadedUrl());
		assertShowsPage(web, view);
	}

	/** Once the page has loaded, the web view shows instead of the loading layout. */
	private static void assertShowsPage(Activity activity, WebView view) {
		String url = shadowOf(view).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://"));
		// Robolectric's `WebView` loads nothing, so the test signals the page's end itself through
		// its client.
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
	}

	@Test
	public void serverDownShowsTheFailureToastAndTheFailedPageIsAskedAgain() throws Exception {
		int port = server.port();
		String failed = app().getString(R.string.in_network_disable_state);
		// With the server down before HomeActivity is launched directly, the home's first load
		// fails: the toast shows, and both the list and the loading layout are hidden.
		server.stop();
		SharedPreferenceUtil.saveValue(app(), GlobalConfig.FILE_SYSTEM, GlobalConfig.KEY_HASINIT, "1");
		HomeActivity home = launch(HomeActivity.class);
		waitForToast(failed);
		assertEquals(View.GONE, home.findViewById(R.id.mainpagelist).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.loading_layout).getVisibility());

		ShadowToast.reset();
		menu(home, 1); // the channel's first page fails too, which takes its top-news header off
		waitForToast(failed);
		server = StubServer.start(port);
		// This is the channel's own list, found by id now that the channel has replaced the home
		// feed.
		ListView list = (ListView) home.findViewById(R.id.pullListView);
		pull(list);
		waitFor(() -> findText(home, "图说：仲恺夜景") != null);
		// A successful refresh puts the top-news header back into the list.
		assertTrue(list.findViewById(R.id.home_head_viewpager) != null);
		for (JsonElement e : db().getAsJsonArray("news")) { // a TV report becomes top news
			if (e.getAsJsonObject().get("id").getAsInt() == 1021) e.getAsJsonObject().addProperty("top", true);
		}
		// The TV channel's list is in the pager's child view at index 1.
		ListView tv = (ListView) ((ViewPager) home.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.pullListView);
		pull(tv);
		waitFor(() -> tv.findViewById(R.id.home_head_viewpager) != null);
		int firstPage = list.getAdapter().getCount();
		// Stopping the server again makes the next page fail; once restarted, a second `more` asks
		// for that page again and appends its two entries.
		server.stop();
		ShadowToast.reset();
		more(list);
		waitForToast(failed);
		server = StubServer.start(port);
		more(list);
		waitFor(() -> list.getAdapter().getCount() == firstPage + 2);
	}

	// ------------------------------------------------------------------ helpers

	private void menu(HomeActivity home, int pos) {
		// Uses the grid's child at `pos` as the item view, so the grid must be showing from its
		// first item for child index and position to match.
		GridView grid = (GridView) home.findViewById(R.id.left_menu_gridview);
		grid.performItemClick(grid.getChildAt(pos), pos, grid.getAdapter().getItemId(pos));
		ShadowLooper.idleMainLooper();
	}

	/** The server's 640 px banner replaced the placeholder (the image loader answers after a delay). */
	private static boolean showsBanner(Activity activity, int bannerId) {
		// Advances the looper clock by 100 ms so the image loader's delayed post runs before the
		// width is read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return shownWidth(activity.findViewById(bannerId)) == 640;
	}

	/**
	 * Opens the menu page and leaves it for the home page once it has asked for its banner, before
	 * the answer is handled; gives the left page's banner view.
	 */
	private static View leaveBeforeBannerAnswer(HomeActivity home, int pos, int bannerId) throws InterruptedException {
		GridView grid = (GridView) home.findViewById(R.id.left_menu_gridview);
		// Opens the menu page with `executePendingTransactions` instead of running the looper, so
		// no server answer is handled in between.
		grid.performItemClick(grid.getChildAt(pos), pos, grid.getAdapter().getItemId(pos));
		home.getSupportFragmentManager().executePendingTransactions();
		View banner = home.findViewById(bannerId);
		// Lets the banner request go out while the page is still attached.
		Thread.sleep(300);
		// Position 0 returns to the home page, detaching the banner's page before its answer is
		// handled.
		grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
		home.getSupportFragmentManager().executePendingTransactions();
		return banner;
	}

	private static ListView listOf(View view) {
		// Walks up the parents; if no `ListView` encloses the view, the walk reaches a non-View
		// parent and the cast fails.
		while (!(view instanceof ListView)) {
			view = (View) view.getParent();
		}
		return (ListView) view;
	}

	/** Scrolls the list until a row shows the text, then taps it as a user would. */
	private void click(ListView list, String text) {
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		// Scrolls in up to 40 steps of 100 px; if the text never shows, `tap` receives null and
		// fails.
		for (int i = 0; i < 40 && findText(list, text) == null; i++) {
			list.scrollListBy(100);
			ShadowLooper.idleMainLooper();
		}
		tap(findText(list, text));
	}

	/** Taps a shown text: the nearest view that takes clicks, or the list row it sits in. */
	private static void tap(View view) {
		// Climbs until a view has a click listener or is a direct child of the `ListView`, i.e. a
		// row.
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof ListView)) {
			view = (View) view.getParent();
		}
		if (!view.performClick()) {
			ListView list = (ListView) view.getParent();
			// A row without a listener is clicked through the list instead, with position from the
			// list and id 0.
			list.performItemClick(view, list.getPositionForView(view), 0);
		}
	}

	/** Scrolls to the list's end, where it asks for the next page. */
	private void more(ListView list) {
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		// Up to 60 steps of 200 px, stopping once the last row, where the footer asks for the next
		// page, is visible.
		for (int i = 0; i < 60 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(200);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Puts a finger down at (x, y), moves it by (dx, dy), then twice that, three times..., and lifts it. */
	private static void drag(ListView list, int x, int y, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger moves by dx·i on step i, so the total is dx·105 after 14 steps; events are 10
		// ms apart and the lift comes at 150 ms.
		for (int i = 1; i <= 14; i++) {
			x += dx * i;
			y += dy * i;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Drags the list down from its top and lets go. */
	private void pull(ListView list) {
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Moves from y 10 to 800 in 20 px steps, all stamped with the same time; the looper is not
		// run afterwards, so callers wait for the reload.
		for (int y = 20; y <= 800; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
	}
}
