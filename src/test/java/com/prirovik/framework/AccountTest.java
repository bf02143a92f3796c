/*
 * Robolectric tests that drive the account screens through clicks. They check the toast shown, the
 * home screen's header text, the logged-in user in UserReq, and the stored user records read
 * through db(). Native graphics mode gives bitmaps real pixels, which the avatar width and square
 * checks depend on. Screens are chained by hand: tap returns the intent a click started, launch
 * builds that screen, and returnTo hands its result back to the caller as the system would.
 */
package com.prirovik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.common.CommonUrlParams;
import com.prirovik.framework.newuc.HomeActivity;
import com.prirovik.framework.newuc.paike.PhotoSelect;
import com.prirovik.framework.ui.activity.EditUserActivity;
import com.prirovik.framework.ui.activity.RegisterActivity;
import com.prirovik.framework.util.FileManager;
import com.prirovik.framework.util.HttpClientUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from the right menu: log in, register, reset the password, edit, avatar, log out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestBase {

	@Test
	public void logInFromTheRightMenu() throws Exception {
		// Wi-Fi comes first, since this test later waits for the avatar image to arrive.
		useWifi();
		HomeActivity home = launchHome();
		assertEquals("立即登录", header(home));
		// Logged out, the header opens the login screen; editProfileFromTheRightMenu taps the same
		// header while logged in and gets the edit screen.
		Intent started = tap(home, R.id.txt_getpwd1);
		Activity login = launch(started);
		// An error answer (here a weather index the server lacks) must not hold the shared connection.
		assertTrue(HttpClientUtil.getInstance().doGet(CommonUrlParams.SERVER_URL + "/data/weather?areaid=0").contains("404"));
		// The login that follows goes through the same client after that error answer.
		logIn(login, "zhangsan", "123456");
		waitFor(login::isFinishing);
		assertEquals("登录成功！", latestToast());
		// The login result goes back to home before the header is read.
		returnTo(home, started, login);
		assertEquals("张三", header(home));
		waitFor(() -> avatarWidth(home) == 96); // head/1.png on the server
		// Id 1 matches the head/1.png avatar above.
		assertEquals(1, (int) UserReq.getInstance().getLoginUserInfo().getId());
	}

	@Test
	public void wrongPasswordOrEmptyFieldDoesNotLogIn() throws Exception {
		Activity login = launch(tap(launchHome(), R.id.main_page_userico1));
		logIn(login, "zhangsan", "654321");
		// A wrong password reaches the server, so the toast is awaited.
		waitForToast("登录失败！");
		// Empty fields are checked on the click itself: latestToast is read without waiting.
		logIn(login, "", "123456");
		assertEquals("请输入用户名", latestToast());
		logIn(login, "zhangsan", "");
		assertEquals("请输入密码", latestToast());
		// None of the three attempts closes the screen or logs anyone in.
		assertFalse(login.isFinishing());
		assertFalse(UserReq.getInstance().isLogin());
	}

	@Test
	public void registerFromTheLoginScreen() throws Exception {
		HomeActivity home = launchHome();
		Intent toLogin = tap(home, R.id.txt_getpwd1);
		Activity login = launch(toLogin);
		// The chain is home, then login, then register; after a successful register the login
		// screen closes too, as asserted below.
		Intent toRegister = tap(login, R.id.registernow);
		Activity register = launch(toRegister);
		fillRegister(register, "wangwu", "王五", "secret1", "secret1");
		waitFor(register::isFinishing);
		waitForToast("恭喜，注册成功");
		// Each result goes back one level, from register to login, then from login to home.
		returnTo(login, toRegister, register);
		assertTrue(login.isFinishing());
		returnTo(home, toLogin, login);
		assertEquals("王五", header(home));
		JsonObject stored = user("wangwu");
		// The stored password is the MD5 of the typed one.
		assertEquals(FileManager.MD5("secret1"), stored.get("password").getAsString());
		assertEquals("宠物的名字？", stored.get("question").getAsString());
		// A new account is logged in at once, under its stored id.
		assertEquals(stored.get("id").getAsInt(), (int) UserReq.getInstance().getLoginUserInfo().getId());
	}

	@Test
	public void registerRefusesBadInputAndTakenNames() throws Exception {
		Activity register = launch(RegisterActivity.class);
		// Each attempt breaks one rule: an empty name, a five-character password, mismatched
		// passwords, then a login name already taken.
		fillRegister(register, "wangwu", "", "secret1", "secret1");
		waitForToast("姓名不能为空");
		fillRegister(register, "wangwu", "王五", "12345", "12345");
		waitForToast("密码只能是6-18位字符");
		fillRegister(register, "wangwu", "王五", "secret1", "secret2");
		waitForToast("两次密码输入不一致");
		fillRegister(register, "lisi", "王五", "secret1", "secret1");
		waitForToast("用户名已存在");
		// The two users already stored remain; no attempt added one.
		assertEquals(2, db().getAsJsonArray("users").size());
	}

	@Test
	public void resetForgottenPasswordThenLogIn() throws Exception {
		Activity login = launch(tap(launchHome(), R.id.txt_getpwd1));
		Activity question = askQuestion(login, "zhangsan");
		// The question screen shows the user's security question.
		assertTrue(texts(question).contains("问题：我的家乡在哪里？"));
		user("zhangsan").addProperty("answer", "Green Park"); // an answer with a space
		type(question, R.id.et_answer, "Green Park");
		// The next step opens only when the typed answer matches the stored one.
		Activity reset = launch(tap(question, R.id.bt_next));
		type(reset, R.id.et_code1, "newpass");
		type(reset, R.id.et_code2, "newpass");
		reset.findViewById(R.id.bt_newcode).performClick();
		waitFor(reset::isFinishing);
		waitForToast("密码重置成功！");
		// The new password is stored as its MD5, as at registration.
		assertEquals(FileManager.MD5("newpass"), user("zhangsan").get("password").getAsString());
		// The login screen is still open underneath, so the same screen logs in.
		logIn(login, "zhangsan", "newpass");
		waitFor(login::isFinishing);
		assertEquals("登录成功！", latestToast());
	}

	@Test
	public void resetRefusesUnknownNameAndWrongAnswer() throws Exception {
		Activity login = launch(tap(launchHome(), R.id.txt_getpwd1));
		// The name typed here is what the forgot link looks up.
		type(login, R.id.user_loginname, "nobody");
		login.findViewById(R.id.forgetcode).performClick();
		waitForToast("该用户名不存在");
		Activity question = askQuestion(login, "zhangsan");
		type(question, R.id.et_answer, "shenzhen");
		question.findViewById(R.id.bt_next).performClick();
		waitForToast("输入答案有误！");
		// A wrong answer starts no further screen and leaves the password as it was.
		assertNull(shadowOf(question).getNextStartedActivity());
		assertEquals(FileManager.MD5("123456"), user("zhangsan").get("password").getAsString());
	}

	@Test
	public void editProfileFromTheRightMenu() throws Exception {
		// Logged in beforehand, so the header opens the edit screen.
		login("zhangsan", "123456");
		HomeActivity home = launchHome();
		Intent started = tap(home, R.id.txt_getpwd1);
		// Built through a controller so the test can later destroy it.
		ActivityController<EditUserActivity> screen = Robolectric.buildActivity(EditUserActivity.class, started).setup();
		Activity edit = screen.get();
		// The form starts filled from the logged-in user.
		assertEquals("zhangsan@example.com", text(edit, R.id.txt_reg_email));
		type(edit, R.id.txt_reg_name, "张老三");
		// Saving needs the current password.
		type(edit, R.id.txt_reg_pwd_old, "123456");
		edit.findViewById(R.id.main_page_doregister).performClick();
		waitFor(edit::isFinishing);
		waitForToast("恭喜您，修改成功！");
		returnTo(home, started, edit);
		assertEquals("张老三", header(home));
		assertEquals("张老三", user("zhangsan").get("name").getAsString());
		// Editing the profile leaves the avatar path unchanged.
		assertEquals("head/1.png", UserReq.getInstance().getLoginUserInfo().getHeadImg());
		// The closed screen no longer follows the location, nor toasts it.
		screen.pause().stop().destroy();
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		ShadowLooper.idleMainLooper();
		// Still the success toast, so nothing new was shown after destroy.
		assertEquals("恭喜您，修改成功！", latestToast());
	}

	@Test
	public void editProfileNeedsTheRightOldPassword() throws Exception {
		login("zhangsan", "123456");
		Activity edit = launch(tap(launchHome(), R.id.txt_getpwd1));
		type(edit, R.id.txt_reg_name, "张老三");
		edit.findViewById(R.id.main_page_doregister).performClick();
		// Without the old password, saving stops with a prompt; a wrong one is refused next.
		waitForToast("请输入登录密码");
		type(edit, R.id.txt_reg_pwd_old, "000000");
		edit.findViewById(R.id.main_page_doregister).performClick();
		waitForToast("原密码错误");
		// Neither the stored record nor the local user changed.
		assertEquals("张三", user("zhangsan").get("name").getAsString());
		assertEquals("张三", UserReq.getInstance().getLoginUserInfo().getName());
	}

	@Test
	public void changeAvatarFromTheRightMenu() throws Exception {
		useWifi();
		login("zhangsan", "123456");
		HomeActivity home = launchHome();
		// Tapping the avatar icon while logged in opens the avatar screen.
		Intent started = tap(home, R.id.main_page_userico1);
		Activity avatar = pickPicture(launch(started), 48, 48, Environment.MEDIA_MOUNTED);
		avatar.findViewById(R.id.publishBtn).performClick();
		waitFor(avatar::isFinishing);
		waitForToast("恭喜您，上传成功");
		returnTo(home, started, avatar);
		String path = user("zhangsan").get("headImg").getAsString();
		// A new name under head/1_, ending in .jpg, replaces head/1.png.
		assertTrue(path, path.startsWith("head/1_") && path.endsWith(".jpg"));
		assertEquals(path, UserReq.getInstance().getLoginUserInfo().getHeadImg());
		// Home redraws the avatar from the new 48-pixel picture.
		waitFor(() -> avatarWidth(home) == 48);
	}

	@Test
	public void avatarMustBeSquare() throws Exception {
		login("zhangsan", "123456");
		Activity avatar = pickPicture(launch(tap(launchHome(), R.id.main_page_userico1)), 60, 40, Environment.MEDIA_MOUNTED);
		avatar.findViewById(R.id.publishBtn).performClick();
		// A non-square picture is refused with its size in the toast, and the stored avatar stays.
		waitForToast("请上传正方形头像！当前图片的宽高：60x40");
		assertEquals("head/1.png", user("zhangsan").get("headImg").getAsString());
	}

	@Test
	public void avatarCropWithoutStorageIsNotKept() throws Exception {
		login("zhangsan", "123456");
		Activity avatar = pickPicture(launch(tap(launchHome(), R.id.main_page_userico1)), 48, 48, Environment.MEDIA_UNMOUNTED);
		// The warning appears once the crop comes back.
		waitForToast("请先插入SD卡");
		// Only one cell remains, so the crop added no picture.
		assertEquals(1, ((GridView) avatar.findViewById(R.id.publish_post_gridview)).getAdapter().getCount());
	}

	@Test
	public void aSecondCropGetsItsOwnFile() throws Exception {
		login("zhangsan", "123456");
		Activity avatar = pickPicture(launch(tap(launchHome(), R.id.main_page_userico1)), 48, 48, Environment.MEDIA_MOUNTED);
		// the picker in crop mode, as the avatar screen makes it, given two crops a second apart
		PhotoSelect select = new PhotoSelect(avatar, 800, 300, 300, 1, 1);
		Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		select.onActivityResult(PhotoSelect.REQUEST_CODE_PHOTOPICKED, Activity.RESULT_OK, crop);
		Thread.sleep(1000); // file names go by the second
		select.onActivityResult(PhotoSelect.REQUEST_CODE_PHOTOPICKED, Activity.RESULT_OK, crop);
		// Two distinct paths show the second crop did not overwrite the first.
		assertEquals(2, new HashSet<String>(select.getPhotoFiles()).size());
	}

	@Test
	public void logOutFromSettings() throws Exception {
		login("zhangsan", "123456");
		HomeActivity home = launchHome();
		assertEquals("张三", header(home));
		Intent started = tap(home, R.id.menu_setting);
		Activity settings = launch(started);
		settings.findViewById(R.id.loginout).performClick();
		waitForToast("退出成功");
		// The settings screen closes itself after logging out.
		assertTrue(settings.isFinishing());
		waitFor(() -> !UserReq.getInstance().isLogin()); // the clearing task
		returnTo(home, started, settings);
		// Home shows the logged-out header again.
		assertEquals("立即登录", header(home));
	}

	/**
	 * Only the login name, name and passwords vary; email, phone, question and answer are fixed,
	 * and the submit click follows.
	 */
	private void fillRegister(Activity register, String loginName, String name, String pwd, String repwd) {
		type(register, R.id.txt_reg_username, loginName);
		type(register, R.id.txt_reg_name, name);
		type(register, R.id.txt_reg_email, "ww@example.com");
		type(register, R.id.txt_reg_mobile, "13900000003");
		type(register, R.id.txt_reg_pwd, pwd);
		type(register, R.id.txt_reg_repwd, repwd);
		type(register, R.id.txt_findpwd_question, "宠物的名字？");
		type(register, R.id.txt_findpwd_answer, "旺财");
		register.findViewById(R.id.main_page_doregister).performClick();
	}

	private Activity askQuestion(Activity login, String loginName) throws Exception {
		// The login name must be typed before the forgot link is tapped.
		type(login, R.id.user_loginname, loginName);
		return launch(tap(login, R.id.forgetcode));
	}

	/** Picks a picture as PhotoSelect leads: its dialog, the album, then the 1:1 crop, which hands back a bitmap. */
	private Activity pickPicture(Activity avatar, int width, int height, String storage) throws Exception {
		ShadowEnvironment.setExternalStorageState(storage); // PhotoSelect saves the crop there
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// The picture goes into the app cache as a PNG so its pixels come back exactly.
		File file = new File(app().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		GridView grid = avatar.findViewById(R.id.publish_post_gridview);
		grid.performItemClick(null, 0, 0); // the add cell
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.select_list);
		items.performItemClick(null, 1, 1); // 从相册中选择
		Intent album = shadowOf(avatar).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The album answers with the saved file's Uri, which makes the screen ask for a crop.
		shadowOf(avatar).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent crop = shadowOf(avatar).getNextStartedActivityForResult().intent;
		// The crop request must ask for a 1:1 aspect.
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		// The crop answers with the decoded picture in the data extra, at the size that was
		// picked.
		shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", BitmapFactory.decodeFile(file.getPath())));
		return avatar;
	}

	private JsonObject user(String loginName) {
		// Searches by loginName in order; gives null when no user matches.
		for (JsonElement e : db().getAsJsonArray("users")) {
			if (loginName.equals(e.getAsJsonObject().get("loginName").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String header(Activity home) {
		// The header is the text view at txt_getpwd1, showing either the login prompt or the
		// user's name.
		return text(home, R.id.txt_getpwd1);
	}

	/** The width of the avatar's bitmap once volley has handed it over (it batches answers 100 ms). */
	private int avatarWidth(Activity home) {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return shownWidth(home.findViewById(R.id.main_page_userico1));
	}

	/** Taps a view and gives the activity that the tap started. */
	private Intent tap(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		return nextStarted(activity);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private void returnTo(Activity caller, Intent started, Activity done) {
		// Uses the finished screen's own result code and data.
		shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Fills both fields and taps login, without waiting for the answer.
	 */
	private void logIn(Activity login, String name, String password) {
		type(login, R.id.user_loginname, name);
		type(login, R.id.user_loginpwd, password);
		login.findViewById(R.id.main_page_dologin).performClick();
	}
}
