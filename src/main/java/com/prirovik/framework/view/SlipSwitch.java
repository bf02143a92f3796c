/*
 * Draws a two-state switch from three bitmaps (on background, off background and knob) and changes
 * it by dragging or tapping. onTouch tracks the finger in mCurrentX and mIsSlipping and sets the
 * state on release. onDraw places the knob from those fields or from the stored state, and
 * onMeasure sizes the view to the on background. setImageResource must run before measuring or
 * drawing, and init calls it with the library's drawables. The listener hears only about changes
 * made by touch.
 */
package com.prirovik.framework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prirovik.framework.R;

public class SlipSwitch extends View implements View.OnTouchListener {
	private Bitmap mSwitch_on_Bkg, mSwitch_off_Bkg, mSlip_Btn;
	private Rect mOn_Rect, mOff_Rect;
	private boolean mIsSlipping = false, mIsSwitchOn = false;
	private boolean mIsSwitchListenerOn = false;
	private OnSwitchListener mOnSwitchListener;
	private float mPreviousX, mCurrentX;

	public SlipSwitch(Context context) {
		super(context);
		init();
	}

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnTouchListener(this);
    setImageResource(R.drawable.btn_slip_bg_on,R.drawable.btn_slip_bg_off, R.drawable.btn_slip);
	}

	//设置SlipSwitch显示的图片资源
    protected void setImageResource(int switch_on, int switch_off, int slip){
        //滑动开关背景图片1-打开状态
        mSwitch_on_Bkg = BitmapFactory.decodeResource(getResources(), switch_on);
        //滑动开关背景图片2-关闭状态
        mSwitch_off_Bkg = BitmapFactory.decodeResource(getResources(), switch_off);
        //滑动按钮
        mSlip_Btn = BitmapFactory.decodeResource(getResources(), slip);

        // The on position puts the knob's right edge on the background's right edge, e.g. a 100 px
        // background and a 40 px knob give left 60; off puts it at 0.
        mOn_Rect = new Rect(mSwitch_off_Bkg.getWidth() - mSlip_Btn.getWidth(), 0,mSwitch_off_Bkg.getWidth(), mSlip_Btn.getHeight());
        mOff_Rect = new Rect(0, 0, mSlip_Btn.getWidth(), mSlip_Btn.getHeight());
    }

    public boolean isSwitchOn(){
        return mIsSwitchOn;
    }

	protected boolean getSwitchState(){
		return mIsSwitchOn;
	}
	/**
	 * 设置滑块当前状态
	 * @param switchState		当前滑块状态
	 */
	public void setSwitchState(boolean switchState) {
		// Unlike a change made by touch, this does not call the listener.
		mIsSwitchOn = switchState;
		invalidate();
	}

	/**
	 * 更新滑块当前状态
	 * @param switchState		当前滑块状态
	 */
	public void updateSwitchState(boolean switchState) {
		// Same effect as setSwitchState.
		mIsSwitchOn = switchState;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float left_SlipBtn;

		//根据mSlipSwitch是否在滑动,绘制不同的背景图
		if (mCurrentX < (mSwitch_on_Bkg.getWidth() / 2)) {
			canvas.drawBitmap(mSwitch_off_Bkg, matrix, paint);
		} else {
			canvas.drawBitmap(mSwitch_on_Bkg, matrix, paint);
		}

		//根据mSlipSwitch的状态绘制SlipButton的位置
		if (mIsSlipping) {
			// While dragging, the knob is centred on the finger, e.g. x 30 with a 40 px knob gives
			// left 10; past the right edge it is pinned to the on position.
			if (mCurrentX > mSwitch_on_Bkg.getWidth())
				left_SlipBtn = mSwitch_on_Bkg.getWidth() - mSlip_Btn.getWidth();
			else
				left_SlipBtn = mCurrentX - mSlip_Btn.getWidth() / 2;
		} else {
			if (mIsSwitchOn) {
				left_SlipBtn = mOn_Rect.left;
				canvas.drawBitmap(mSwitch_on_Bkg, matrix, paint);
			} else {
				left_SlipBtn = mOff_Rect.left;
				canvas.drawBitmap(mSwitch_off_Bkg, matrix, paint);
			}
		}

		// Keeps the knob inside the background: in that example a finger at x 10 gives -10, drawn
		// at 0.
		if (left_SlipBtn < 0)
			left_SlipBtn = 0;
		else if (left_SlipBtn > mSwitch_on_Bkg.getWidth() - mSlip_Btn.getWidth())
			left_SlipBtn = mSwitch_on_Bkg.getWidth() - mSlip_Btn.getWidth();

		canvas.drawBitmap(mSlip_Btn, left_SlipBtn, 0, paint);
	}

	//使SlipSwitch根据图片的大小进行缩放
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs are ignored; the view is always exactly the on background's size.
		setMeasuredDimension(mSwitch_on_Bkg.getWidth(), mSwitch_on_Bkg.getHeight());
	}

	/**
	 * 监听触屏事件
	 * @param v				被触发的控件
	 * @param event			被触发的事件
	 * @return boolean		返回值决定了事件会不会继续往下传递
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		//按下时发生的事件
		case MotionEvent.ACTION_DOWN:
			//向父容器申明不拦截触屏事件
			getParent().requestDisallowInterceptTouchEvent(true);
			// Returning false on a down outside the bitmap means no further events of that gesture
			// arrive here.
			if ((event.getX() > mSwitch_on_Bkg.getWidth()) || (event.getY() > mSwitch_on_Bkg.getHeight()))
				return false;
			mIsSlipping = true;
			mPreviousX = event.getX();
			mCurrentX = mPreviousX;
			break;
		//移动时发生的事件
		case MotionEvent.ACTION_MOVE:
			mCurrentX = event.getX();
			break;
		//抬起时发生的事件
		case MotionEvent.ACTION_UP:
			mIsSlipping = false;
			boolean previousSwitchState = mIsSwitchOn;
			// Only the release position decides the state; half width uses integer division, e.g.
			// width 101 gives 50.
			if (event.getX() >= (mSwitch_on_Bkg.getWidth() / 2)) {
				mIsSwitchOn = true;
			} else {
				mIsSwitchOn = false;
			}
            // The listener runs only when the state actually changed, so a tap on the current side
            // stays silent.
            if (mIsSwitchListenerOn && previousSwitchState != mIsSwitchOn) {
				mOnSwitchListener.onSwitched(mIsSwitchOn);
			}
			break;
		// Cancel is settled the same way as release, from the last x.
		case MotionEvent.ACTION_CANCEL:
            mIsSlipping = false;
            previousSwitchState = mIsSwitchOn;
            if (event.getX() >= (mSwitch_on_Bkg.getWidth() / 2)) {
                mIsSwitchOn = true;
            } else {
                mIsSwitchOn = false;
            }
            if (mIsSwitchListenerOn && previousSwitchState != mIsSwitchOn) {
                mOnSwitchListener.onSwitched(mIsSwitchOn);
            }
			break;
		default:
			break;
		}
		invalidate();
		// Returning true for every handled event keeps this view receiving the rest of the
		// gesture.
		return true;
	}

    /**
     * 设置滑块状态改变监听器
     *
     * @param listener
     *            滑块的状态改变监听事件
     */
    public void setOnSwitchListener(OnSwitchListener listener) {
        mOnSwitchListener = listener;
        // The flag guards the calls in onTouch, so passing null turns notifications off.
        mIsSwitchListenerOn = listener != null;
    }

    public interface OnSwitchListener {
        public abstract void onSwitched(boolean isSwitchOn);
    }
}
