/*
 * Hosts a three-pane screen: a left menu, a right menu and a content area, each a fragment found
 * by container id. dispatchTouchEvent watches every touch, locks each gesture to horizontal or
 * vertical, drags the menu panes while a horizontal gesture moves, and on release either opens a
 * menu or returns to content, based on distance and a VelocityTracker speed. Menu callbacks and
 * activity results swap the content fragment by its index into fragmentsItems. The current page
 * index and which menu is open are saved and restored when the activity is recreated. At startup
 * it asks the server for the newest version and, when the reply carries a URL, shows an update
 * dialog through a Handler.
 */
package com.prirovik.framework.newuc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.baoliao.BaoLiaoFragment;
import com.prirovik.framework.bean.AppVersionDto;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.XHCBApplicationBase;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * @ClassName: HomeActivity
 * @Description: 首页
 */
public class HomeActivity extends FragmentActivity implements MenuLeftFragment.OnArticleSelectedListener,MenuRightFragment.OnArticleSelectedListenerR,CommonContentFragment.ContentTitleMenuClick,CommonContentFragment2.ContentTitleMenuClick {

	/**
	 * Current content fragment; findFragment re-reads it (and both menus) before use because the
	 * fragments can be replaced or recreated.
	 */
	private HomeContentInterActor mContent;
	private ScrollFragment mLeftMenu;
	private ScrollFragment mRightMenu;
	/**
	 * Index into fragmentsItems of the content being shown; saved under KEY_STATUS.
	 */
	private int mPagePos;
	/**
	 * Armed by the first back press when no menu is open; any touch clears it in
	 * dispatchTouchEvent, so exiting needs two back presses with no touch in between.
	 */
	private boolean exit;
	/**
	 * Content fragments by menu position; the index builds both the instance and its tag, and
	 * onActivityResult relies on positions 9, 12 and 13.
	 */
	static String[] fragmentsItems = { 
		HomeFragment.class.getName(),
		PYNewsFragment.class.getName(),
		ZKZWFragment.class.getName(), 
		ServiceFragment.class.getName(),
		XHNewsFragment.class.getName(),
		SubjectFragment.class.getName(),
		ZKLectureRoomFragment.class.getName(),
		EnterpriseFragment.class.getName(),
		InvestmentFragment.class.getName(),
		PYPhotoFragment.class.getName(),
		GoToZKFragment.class.getName(),
		TechnologyFragment.class.getName(),
		ZKNewFaceFragment.class.getName(),
		BaoLiaoFragment.class.getName()
	};
	private static final String TAG = "HomeActivity";
	/**
	 * View-state codes returned by getViewState; the value of SHOW_LEFT_MENU (0) is also compared
	 * with the saved page index in onRestoreInstanceState.
	 */
	private static final int HIDDEN_LEFT_MENU = 1;
	private static final int CONTENT = 2;
	private static final int SHOW_RIGHT_MENU = 3;
	private static final int HIDDEN_RIGHT_MENU = 4;
	private static final int SHOW_LEFT_MENU = 0;
	private final String KEY_STATUS = "HomeActivity:page_status";
	private final String KEY_LEFT_VISIBLE = "HomeActivity:page_left_visible";
	private final String KEY_RIGHT_VISIBLE = "HomeActivity:page_right_visible";
	public final static int REQUEST_CODE_TO_LOGIN = 0x1;
	public final static int REQUEST_CODE_TO_SEARCH = 0x2;
	public final static int REQUEST_CODE_TO_MYSETTING = 0x3;
	/**
	 * Coordinates of the current gesture; on release xUp - xDown gives its overall direction.
	 */
	private float xDown;
	private float xMove;
	private float xUp;
	private float yDown;
	private float yMove;
	private VelocityTracker mVelocityTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold the menu_left, menu_right and home_content containers used below.
		setContentView(R.layout.home);
		
		initViews();
		
		XHCBApplicationBase.getInstance().setFlag(2);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Restores the content page first, then re-finds the fragments so the menu fields point at
		// the restored instances; if the left menu was open it wins over the right one.
		if (savedInstanceState != null && !(savedInstanceState.isEmpty())) {
			setMainContent(savedInstanceState.getInt(KEY_STATUS));
			findFragment();
			if (savedInstanceState.getBoolean(KEY_LEFT_VISIBLE)) {
				mLeftMenu.scrollToLeftView();
			} else {
				if (savedInstanceState.getBoolean(KEY_RIGHT_VISIBLE)) {
					mRightMenu.scrollToRightView();
				} else {
					mContent.onShow();
				}
			}
			// The right menu is allowed to open by swipe only when the saved page index is 0, the
			// first content page; dispatchTouchEvent checks isUserVisible before opening it.
			mRightMenu.setUserVisible(savedInstanceState
					.getInt(KEY_STATUS) == SHOW_LEFT_MENU);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Refreshes the fields so the saved visibility comes from the fragments now attached.
		findFragment();
		outState.putInt(KEY_STATUS, mPagePos);
		outState.putBoolean(KEY_LEFT_VISIBLE, mLeftMenu.isLeftViewVisible());
		outState.putBoolean(KEY_RIGHT_VISIBLE, mRightMenu.isRightViewVisible());
		super.onSaveInstanceState(outState);
	}

	private void initViews() {
		// Order matters: fragments are put in place and looked up before the version check starts.
		initFragment();
		findFragment();
		
		checkAppVersion();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back first closes whichever menu is open; with none open, the first press shows a "press
		// again to exit" toast, the second finishes, releases the image cache, clears stored user
		// info and ends the process. Returns true, so the system never handles back here.
		boolean result=true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mLeftMenu != null && mLeftMenu.isLeftViewVisible()) {
				mLeftMenu.scrollToRightView();
			} else if (mLeftMenu != null && mRightMenu.isRightViewVisible()) {
				mRightMenu.scrollToLeftView();
			} else {
				if(!exit){
					ToastManager.getInstance(this).makeToast("再按一次，退出软件", false, false);
					exit=true;
					return result;
				}else{
					finish();
					ImageWorkerManager.getInstance(getApplicationContext()).release();
					SharedPreferenceUtil.clearObject(XHCBApplicationBase.CONTEXT, GlobalConfig.KEY_USERINFO);
					System.exit(0);
				}
			}
			return result;
		}
		result=super.onKeyDown(keyCode, event);
		return result;
	}	
	
	private void initFragment() {
		// Three separate transactions; the content starts as HomeFragment, which is index 0 and
		// matches the default mPagePos.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_left, Fragment.instantiate(getApplicationContext(),MenuLeftFragment.class.getName())).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_right, Fragment.instantiate(getApplicationContext(),MenuRightFragment.class.getName())).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.home_content, Fragment.instantiate(getApplicationContext(),HomeFragment.class.getName())).commit();
	}

	private void setMainContent(int pos) {
		Bundle arg = new Bundle();
		mPagePos = pos;
		// Tag is TAG + class name + index, for example position 2 gives TAG followed by
		// ZKZWFragment's class name and "2".
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG + fragmentsItems[pos] +pos);
		// A content fragment already known under that tag is reused and told it is shown;
		// otherwise a new one replaces the content under that tag.
		if(fragment!=null){
			getSupportFragmentManager().beginTransaction().attach(fragment);
			((HomeContentInterActor) fragment).onShow();
		}else{
			fragment=Fragment.instantiate(getApplicationContext(),fragmentsItems[pos], arg);
			getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragment,TAG + fragmentsItems[pos] +pos).commit();
		}
	}

	private void findFragment() {
		mLeftMenu = (ScrollFragment) getSupportFragmentManager().findFragmentById(R.id.menu_left);
		mRightMenu = (ScrollFragment) getSupportFragmentManager().findFragmentById(R.id.menu_right);
		mContent = ((HomeContentInterActor) getSupportFragmentManager().findFragmentById(R.id.home_content));
	}

	/**
	 * Toggles the left menu and tells the content whether it is now visible, so content can react
	 * to being covered.
	 */
	public void displayLeftMenu() {
		if (mLeftMenu.isLeftViewVisible()) {
			mLeftMenu.scrollToRightView();
			mContent.onShow();
		} else {
			mLeftMenu.scrollToLeftView();
			mContent.onHide();
		}
	}
	
	public void displayRightMenu() {

		if (mRightMenu.isRightViewVisible()) {
			mRightMenu.scrollToLeftView();
			mContent.onShow();
		} else {
			mRightMenu.scrollToRightView();
			mContent.onHide();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result=false;
		boolean isIntercept = false;
		// Any touch cancels a pending double-back exit.
		exit=false;//触屏取消退出
		// The tracker gets every event so the speed at release reflects the whole gesture.
		createVelocityTracker(event);
		findFragment();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getX();
			yDown = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getX();
			yMove = event.getY();
			int distanceX = (int) (xMove - xDown);
			int distanceY = (int) (yMove - yDown);
			// Direction is locked once per gesture and kept until resetTouchModeParam. Angle above
			// 30 degrees means vertical: dx=40, dy=30 gives about 36.9 degrees, vertical; dx=60,
			// dy=20 gives about 18.4 and |dx|>50, horizontal; dx=40, dy=10 gives about 14 but
			// |dx|<=50, so it is decided again on the next move.
			if (mVerticalMove == false && mHorizontalMove == false) {// 方向，只能往一个方向移动
				double angle = getTrackerAngle(distanceX, distanceY);
				if (angle > 30) {
					distanceX = 0;
					mVerticalMove = true;
				} else if (Math.abs(distanceX) > 50) {
					mHorizontalMove = true;
				}
			}
			// Keeps the first non-zero horizontal distance of the gesture, which fixes its
			// starting direction; a vertical lock zeroes distanceX first, so a vertical gesture
			// records nothing here.
			if (moveDistance == 0) {// 每次手指在屏幕上移动，记下第一次的x轴距离
				moveDistance = distanceX;
			}
			// While the page has not started moving and both menus are closed, the content may
			// claim the move (for its own scrolling); breaking leaves isIntercept and isPageMove
			// false, so the event goes on to child views.
			if (!isPageMove && !mRightMenu.isRightViewVisible() && !mLeftMenu.isLeftViewVisible()) {
				//若子view不响应移动事件，保证父view能响应移动事件
				if (mContent.isTouchIntercept(event, moveDistance)){
					isIntercept = false;
					break;
				}	
			}
			if (mHorizontalMove) {
				isPageMove = true;
				// Panes move only while the current distance has the same sign as the first one;
				// dragging back past the start point stops moving them.
				if(moveDistance*distanceX>=0){
					displayMoveContent(moveDistance,distanceX);
				}
				// Beyond 200 px to the right the event is marked consumed.
				if(distanceX>200){
					isIntercept=true;
				}
			} else if (mVerticalMove) {
				// A vertical gesture drops the tracker; createVelocityTracker obtains a new one on
				// the next event.
				recycleVelocityTracker();
			}
			break;
		case MotionEvent.ACTION_UP:
			xUp = event.getX();
			// Same content hand-off as on move; the gesture state is reset before leaving so the
			// next touch starts clean.
			if (!isPageMove && !mRightMenu.isRightViewVisible()&& !mLeftMenu.isLeftViewVisible()) {
				//若子view不响应移动事件，保证父view能响应移动事件
				if (mContent.isTouchIntercept(event, moveDistance)) {
					resetTouchModeParam();
					break;
				}
			}
			// On release one of three paths runs: open the left menu, open the right menu (only if
			// it is user-visible), or go back to content; a failed threshold snaps to content or
			// back to the open menu.
			if (wantToShowLeftMenu() && mHorizontalMove) {
				// 如果往右拉动的距离大于屏幕的1/2或者滑动速度大于200，则显示左菜单
				if (shouldScrollToMenu()) {
					mLeftMenu.scrollToLeftView();
					mContent.onHide();
					isIntercept = true;
				} else {
					showContent();
				}
			}else if (wantToShowRightMenu() && mHorizontalMove) {
				// 如果往左拉动的距离大于屏幕的1/2或者滑动速度大于200，则显示右菜单
				if (shouldScrollToMenu() && mRightMenu.isUserVisible()) {
					mRightMenu.scrollToRightView();
					mContent.onHide();
					isIntercept = true;
				} else {
					showContent();
				}
			} else if (wantToShowContent()) {
				if (shouldScrollToContent()) {
					showContent();
					isIntercept = true;
				} else {
					if (mLeftMenu.isLeftViewVisible()) {
						mLeftMenu.scrollToLeftView();
						mContent.onHide();
					} else if (mRightMenu.isRightViewVisible()) {
						mRightMenu.scrollToRightView();
						mContent.onHide();
					}
				}
			}
			// Clears direction lock, first distance, page-move flag and tracker for the next
			// gesture.
			resetTouchModeParam();
			break;
		}
		// While the page is being dragged or the release was consumed, returns true and skips
		// super, so child views do not receive the event.
		result=isIntercept || isPageMove || super.dispatchTouchEvent(event);
		return result;
	}

	/** 是否属于垂直移动 */
	private boolean mVerticalMove = false;

	/** 是否属于水平移动 */
	private boolean mHorizontalMove = false;

	/** x轴移动距离 */
	int moveDistance = 0;

	/** 是否属于屏幕移动事件 */
	boolean isPageMove = false;

	private void resetTouchModeParam() {
		moveDistance = 0;
		isPageMove = false;
		mVerticalMove = false;
		mHorizontalMove = false;
		recycleVelocityTracker();
	}

	/**
	 * 显示内容
	 */
	private void showContent() {
		// Closes both menus so the content is fully shown, whichever one was open.
		mLeftMenu.scrollToRightView();
		mRightMenu.scrollToLeftView();
		mContent.onShow();
	}
	
	/**
	 * Classifies a drag by its first distance: with both menus closed, right gives SHOW_LEFT_MENU
	 * and left gives SHOW_RIGHT_MENU; left with the left menu open gives HIDDEN_LEFT_MENU; right
	 * with the right menu open gives HIDDEN_RIGHT_MENU; anything else is CONTENT.
	 */
	private int getViewState(int distanceX) {
		int viewState;
		if (!mLeftMenu.isLeftViewVisible() && !mRightMenu.isRightViewVisible() && distanceX > 0) {
			viewState = SHOW_LEFT_MENU;
		} else if(!mLeftMenu.isLeftViewVisible() && !mRightMenu.isRightViewVisible() && distanceX < 0){
			viewState=SHOW_RIGHT_MENU;
		} else if (mLeftMenu.isLeftViewVisible() && distanceX < 0) {
			viewState = HIDDEN_LEFT_MENU;
		} else if (mRightMenu.isRightViewVisible() && distanceX > 0) {
			viewState = HIDDEN_RIGHT_MENU;
		} else {
			viewState = CONTENT;
		}
		return viewState;
	}

	private  void displayMoveContent(int firstDistanceX,int distanceX) {
		Log.d("displayMoveContent() distanceX", distanceX+"");
		// With the left menu open its margin is set straight to the drag distance; with the right
		// menu open the distance is added to its left edge; otherwise the state from the first
		// distance picks which pane follows the finger.
		if (mLeftMenu.isLeftViewVisible()) {
			mLeftMenu.setLeftViewParamsLeft(distanceX);
		} else {
			if(mRightMenu.isRightViewVisible()){
				mRightMenu.setLeftViewParamsLeft(mRightMenu.getLeftEdge()+distanceX);
			}else{
				int viewState=getViewState(firstDistanceX);
				switch (viewState) {
				case SHOW_LEFT_MENU:
					if(distanceX>=0){
						mLeftMenu.setLeftViewParamsLeft(mLeftMenu.getLeftEdge() + distanceX);
					}
					break;
				case HIDDEN_LEFT_MENU:
					if(distanceX>=0){
						mLeftMenu.setLeftViewParamsLeft(mLeftMenu.getLeftEdge() + distanceX);
					}
					break;
				case SHOW_RIGHT_MENU:
					mRightMenu.setLeftViewParamsLeft(distanceX);
					break;
				case HIDDEN_RIGHT_MENU:
					mRightMenu.setLeftViewParamsLeft(distanceX);
					break;
				default:
					break;
				}
			
			}
		}
		// Both panes are clamped after every move so neither leaves its allowed range.
		adjustScrollFragment(mLeftMenu);
		adjustScrollFragment(mRightMenu);
	}

	private void adjustScrollFragment(ScrollFragment scrollFragment) {
		// Keeps leftMargin within [leftEdge, rightEdge], then applies the layout params so the
		// pane redraws at the new place.
		if (scrollFragment.getLeftViewParams().leftMargin < scrollFragment.getLeftEdge()) {
			scrollFragment.setLeftViewParamsLeft(scrollFragment.getLeftEdge());
		} else if (scrollFragment.getLeftViewParams().leftMargin > scrollFragment.getRightEdge()) {
			scrollFragment.setLeftViewParamsLeft(scrollFragment.getRightEdge());
		}
		scrollFragment.setLeftViewLayoutParams();
	}

	/**
	 * 根据触摸的位移，计算角度
	 * 
	 * @param xDistance
	 * @param yDistance
	 * @return 返回触摸角度，以角度计算
	 */
	double getTrackerAngle(int xDistance, int yDistance) {
		// Absolute values keep the result between 0 and 90 degrees whatever the direction; 0 is
		// purely horizontal, 90 purely vertical.
		double x = Math.abs(xDistance);
		double y = Math.abs(yDistance);
		double angle = Math.atan2(y, x) / Math.PI * 180;
		return angle;
	}

	/**
	 * 手指抬起时，是否想要显示content内容
	 * 
	 * @return true表示当前想要显示content，false表示左界面或右界面的菜单，不需要显示content
	 */
	private boolean wantToShowContent() {
		return xUp - xDown < 0 && mLeftMenu.isLeftViewVisible() || xUp - xDown > 0 && mRightMenu.isRightViewVisible();
	}

	/**
	 * 手指抬起时，是否想要显示LeftMenu
	 * 
	 * @return true表示想要显示LeftMenu
	 */
	private boolean wantToShowLeftMenu() {
		return xUp - xDown > 0 && !mLeftMenu.isLeftViewVisible() && !mRightMenu.isRightViewVisible();
	}

	/**
	 * 手指抬起时，是否想要显示RightMenu
	 * 
	 * @return true表示想要显示RightMenu
	 */
	private boolean wantToShowRightMenu() {
		return xUp - xDown < 0 && !mRightMenu.isRightViewVisible() && !mLeftMenu.isLeftViewVisible();
	}

	/**
	 * 是否应该滚动将菜单展示出来。如果手指移动距离大于屏幕的 1/2，或者手指移动速度大于 200时，就认为滚动菜单是一个沉稳并且意图明显的操作。
	 * 
	 * @return 如果应该滚动将菜单展示出来返回true，否则返回false。
	 */
	private boolean shouldScrollToMenu() {
		// Needs a drag longer than half the screen or a speed above SNAP_VELOCITY, and the release
		// direction must agree with the first move; for example on a 1080 px screen a 600 px drag
		// to the right with a positive first move passes, since 600 > 540.
		return (Math.abs(xUp - xDown) > mLeftMenu.getScreenWidth() / 2 || getScrollVelocity() > ScrollFragment.SNAP_VELOCITY) && (xUp - xDown) * moveDistance > 0;
	}

	/**
	 * 是否应该滚动将内容展示出来。如果手指移动距离加上leftPadding大于屏幕的1/2，或者手指移动速度大于200时，就认为滚动内容是一个意图明显的操作。
	 * 
	 * @return 如果应该滚动将内容展示出来返回true，否则返回false。
	 */
	private boolean shouldScrollToContent() {
		// Menu padding counts toward the distance, so a shorter drag is enough to close a menu
		// than to open one.
		return Math.abs(xDown - xUp) + mLeftMenu.getLeftViewPadding() + mRightMenu.getLeftViewPadding()> mLeftMenu.getScreenWidth() / 2 || getScrollVelocity() > ScrollFragment.SNAP_VELOCITY;
	}

	/**
	 * 创建VelocityTracker对象，并将触摸事件加入到VelocityTracker当中。
	 * 
	 * @param event
	 *            左界面、右界面以及内容视图的滑动事件
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 获取手指在content界面滑动的速度。
	 * 
	 * @return 滑动速度，以每秒钟移动了多少像素值为单位。
	 */
	private int getScrollVelocity() {
		// Units of 1000 give pixels per second; the absolute value ignores direction.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	/**
	 * 回收VelocityTracker对象。
	 */
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	@Override
	public void onArticleSelected(int pos) {
		setMainContent(pos);
		mPagePos = pos;
	}

	@Override
	public void leftMenuClick() {
		displayLeftMenu();
	}

	@Override
	public void rightMenuClick() {
		displayRightMenu();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if(data!=null){
				// The returned extra picks a page: PAIKE opens 9 (PYPhotoFragment), BOKE 12
				// (ZKNewFaceFragment), HUODONG 13 (BaoLiaoFragment); any other value, including
				// the -1 default, does nothing.
				int btnTag=data.getIntExtra("activitysInfoKEY", -1);
				switch (btnTag) {
				case GlobalConfig.PAIKE:
					onArticleSelected(9);
					break;
				case GlobalConfig.BOKE:
					onArticleSelected(12);
					break;
				case GlobalConfig.HUODONG:
					onArticleSelected(13);
					break;
				default:
					break;
				}
			}
			
		}
	}

	@Override
	public void onArticleSelectedR(int pos) {
		setMainContent(pos);
	}
	
	
	//版本更新功能
	protected AlertDialog alertDialog;
	private ProgressDialog progressDialog;
	//安装apk
	private Handler installHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				//下载完成
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				File file = (File) msg.obj;
				//进入安装界面
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://"+ file.toString()),"application/vnd.android.package-archive");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Message 1 carries the AppVersionDto from checkAppVersion; the dialog shows installed and
	 * newest version plus remarks, and OK opens the download URL in a viewer.
	 */
	private Handler versionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					//收到版本信息
					final AppVersionDto appV = (AppVersionDto) msg.obj;
					// 创建更新对话框
					alertDialog = new AlertDialog.Builder(HomeActivity.this)
							.create();
					// 显示对话框
					alertDialog.setCanceledOnTouchOutside(false);
					// The custom layout is set on the window after show(), since AlertDialog
					// installs its own content when first shown.
					alertDialog.show();
					Window window = alertDialog.getWindow();
					// 设置窗口内容
					window.setContentView(R.layout.version_dialog);
					TextView tv_title = (TextView) window.findViewById(R.id.title_dialog);
					TextView tv_content = (TextView) window.findViewById(R.id.content_dialog);
					tv_title.setText("“智慧仲恺”更新提醒");
					tv_content.setText("您安装的版本为："+appV.getOldV()+"，当前最新版本为："+ appV.getNewV() + "。\n"+appV.getRemark());
					Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
					ok.setOnClickListener(new View.OnClickListener() {
						//@Override
						public void onClick(View v) {
							// 点击“确定”按钮，打开下载地址
							alertDialog.dismiss();
							
							Uri uri = Uri.parse(appV.getUrl());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					});
					Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
					cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							alertDialog.cancel();
						}
					});
					break;
				default:
					break;
				}	
			}
	};

	//版本更新
	protected void checkAppVersion() {
	     PackageManager manager;  
		try {  
		     manager = this.getPackageManager();  
		     // The installed versionName is sent with device type 3; only a successful reply whose
		     // data has a non-empty URL reaches versionHandler, and failures are ignored.
		     PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);  
		     String verName = info.versionName;
		     HashMap<String, String> params = new HashMap<String, String>();//网络请求参数
		     params.put("opID", "getTheNewestVersion");
		     params.put("version", verName);
		     params.put("type", "3");// 设备类型
		     params.put("appKey", "YOUR_APP_KEY");
		    
		     Request<Result> request = Downloader.getInstance(this).getRequest(Parsing.DEFAUL, params,new TypeToken<Result<AppVersionDto>>(){},new OnNetResponseListener(){
				@Override
				public <T> void onSuccess(Parsing parsingType, T response) {
					if(response!=null){
						 if(((Result) response).isSuccess()){
							 AppVersionDto appV = (AppVersionDto) ((Result) response).getData();
							 if(appV.getUrl()!=null && !appV.getUrl().equals("")){
							     // The dialog is built in versionHandler's handleMessage, not in
							     // this callback.
							     Message msg = versionHandler.obtainMessage(1,appV);
								 versionHandler.sendMessage(msg);
								}
						  }
					}
				}
				@Override
				public void onFailed(Parsing parsingType, String errorMsg) {
				}
		   });
		   Downloader.getInstance(getApplicationContext()).getNetData(request); 
		   
		} catch (PackageManager.NameNotFoundException e) {  
		     e.printStackTrace();  
		}  
	}
	
	//自定义下载
	public void versionChange(final AppVersionDto appV){
		//启动联网
		if(Environment.getExternalStorageState().equals((Environment.MEDIA_MOUNTED))){
			// Runs only with external storage mounted: a background thread fetches the URL,
			// replaces any old zhzk.apk on external storage, copies it in 1 KB chunks and posts
			// the file to installHandler; a non-200 reply or any exception posts nothing.
			new Thread(new Runnable() {
				public void run() {
					try {
						URL url = new URL(appV.getUrl());
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(5000);
						conn.setRequestMethod("GET");
						conn.getContentLength();
						if(conn.getResponseCode() == 200){
							InputStream inStream = conn.getInputStream();
							File file = new File(Environment.getExternalStorageDirectory() +"/zhzk.apk");
							if(file.exists()){
								file.delete();
							}
							file.createNewFile();
							FileOutputStream out = new FileOutputStream(file);
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = inStream.read(buffer)) != -1) {
								out.write(buffer, 0, len);
							}
							//已经下载
							out.close();
							inStream.close();
							Message msg = installHandler.obtainMessage(0,file);
							installHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} 
	}
}
