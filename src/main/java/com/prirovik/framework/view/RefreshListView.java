/*
 * Adds an optional pull-down header and an automatic load-more footer to a ListView. Each is set
 * up once through setRefreshPull or setRefreshMore with a subclass that supplies the layout and
 * the per-state hooks. The list is its own scroll listener: onScroll decides from the visible rows
 * whether a gesture may drive the header (PULL) or should start a footer load (MORE), and still
 * forwards every callback to the caller's listener. Touch events then feed the drag distance to
 * RefreshPull, which moves the header by top padding. While a refresh or load runs, refreshing
 * blocks new ones until the caller reports back through refreshComplete or refreshFail.
 */
package com.prirovik.framework.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prirovik.framework.util.ViewUtil;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final int PULL = 1;
    private static final int PUSH = 2;
    private static final int MORE = 3;
    /**
     * Caller's listener; the list stays the real scroll listener and forwards both callbacks here.
     */
    private OnScrollListener mOnScrollListener;
    private RefreshPull refreshPull;
    private RefreshMore refreshMore;
    private String TAG = "RefreshListView";
    private float lastX, lastY;
    private float distanceX, distanceY;
    private int startY;
    /**
     * True from the start of a pull refresh or a footer load until refreshComplete or refreshFail;
     * while set, touch moves are not passed to the header and no new footer load starts.
     */
    private boolean refreshing = false;
    /**
     * Which gesture the current scroll position allows: PULL, PUSH or MORE, and 0 until onScroll
     * first picks one. refreshComplete and refreshFail read it to choose the component to finish,
     * so it must still name the running load when they are called.
     */
    private int state = 0;
    private boolean pullInit = false;
    private boolean moreInit = false;
    /**
     * Set by onScroll when the position matches one of the states; touch handling ignores gestures
     * while it is false.
     */
    private boolean hasState;
    /**
     * Once true, no automatic footer load starts; onScroll sets it when every row fits on one
     * screen, and only setNoMore clears it.
     */
    boolean noMore = false;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshListView(Context context) {
        super(context);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Goes through super because the overridden setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
    }

    public void setRefreshPull(RefreshPull refreshPull, OnPullRefreshListener listener) {
        // Only the first call takes effect, so a second header is never added. RefreshPull.init
        // throws IllegalArgumentException if setView was not called on refreshPull first.
        if (!pullInit) {
            pullInit = true;
            this.refreshPull = refreshPull;
            this.refreshPull.init(this, listener, getContext());
        }
    }

    public void setRefreshMore(RefreshMore refreshMore, OnMoreListener listener) {
        // Same once-only rule as setRefreshPull; refreshMore needs setView first or its init
        // throws.
        if (!moreInit) {
            moreInit = true;
            this.refreshMore = refreshMore;
            this.refreshMore.init(this, listener, getContext());
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Not passed to super, so this listener only receives calls forwarded from onScroll and
        // onScrollStateChanged.
        mOnScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != mOnScrollListener)
            mOnScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // 所有条目在一屏内可见时不再加载更多
        if (moreInit) {
            if (!noMore) {
                // With totalItemCount at most visibleItemCount every row is already on screen,
                // e.g. 5 items with 8 visible, so reaching the end does not trigger loading; a
                // total of 0 is excluded so an empty list is not marked.
                if (firstVisibleItem == getFirstVisiblePosition()) {
                    if (totalItemCount != 0 && totalItemCount <= visibleItemCount) {
                        noMore = true;
                    }
                }
            }
        }

        // Recomputed on every scroll callback; a position that matches no branch keeps the old
        // state value but turns touch handling off.
        hasState = false;
        // Pull takes priority: with the first row at the top, the load-more branch is never
        // checked. A running load-more keeps its state, so refreshComplete finishes the footer.
        if (pullInit && firstVisibleItem == 0 && !(refreshing && state == MORE)) {
            //如果是刷新状态
            hasState = true;
            state = PULL;
        } else if (moreInit && !noMore && !refreshing && refreshMore.state != RefreshMore.STATE_RETRY
                && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            // Reached when the last position, counting the header and the hidden footer, is on
            // screen. It is skipped while a load runs or while the footer is in its retry state,
            // so after a failure only RefreshMore.retry loads again.
            hasState = true;
            state = MORE;
            // moreRefresh sets refreshing before the load starts, so later scroll callbacks skip
            // this branch instead of requesting again.
            moreRefresh();
        } else if (!moreInit && firstVisibleItem + visibleItemCount == totalItemCount) {
            //非加载更多
            int lastIndex = visibleItemCount - 1;
            View v = view.getChildAt(lastIndex);
            // Without a footer, PUSH is chosen only when the last visible child is shown in full:
            // its local visible rect ends at its height only if nothing is clipped at the bottom.
            if (v != null) {
                Rect rect = new Rect();
                v.getLocalVisibleRect(rect);
                if (v.getHeight() == rect.bottom) {
                    hasState = true;
                    state = PUSH;
                }
            }
        }
        if (null != mOnScrollListener)
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (hasState) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    lastY = ev.getY();
                    distanceX = distanceY = 0;
                    if (state == PULL || (state == PUSH)) {
                        startY = (int) lastY;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float nowY = ev.getY();
                    float nowX = ev.getX();
                    // Totals add up absolute steps since touch-down, so a wobbly vertical drag
                    // still counts as vertical. Returning false while the horizontal total is
                    // larger keeps the list from taking a sideways gesture.
                    distanceX += Math.abs(nowX - lastX);
                    distanceY += Math.abs(nowY - lastY);
                    lastX = nowX;
                    lastY = nowY;
                    // 横向滑动时不拦截
                    if (distanceY < distanceX)
                        return false;
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Ignored while a refresh or load runs, so a second pull cannot start before
        // refreshComplete or refreshFail.
        if (hasState && !refreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (state == PULL || (state == PUSH)) {
                        startY = (int) ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (state == PULL) {
                        // Only PULL moves the header; with PUSH a start point is recorded but
                        // moves go only to the ListView handling below.
                        refreshPull.pullRefresh(startY, ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (state == PULL) {
                        refreshPull.release();
                    }
                    break;
            }
        }
        // ListView still handles every event; pullRefresh pins the first row with setSelection(0)
        // while the header is dragged.
        return super.onTouchEvent(ev);
    }

    public void refreshComplete() {
        // Finishes whichever component state names, then clears refreshing so gestures and footer
        // loads are accepted again.
        if (state == PULL) {
            refreshPull.done();
        } else if (state == MORE) {
            refreshMore.done();
        }
        refreshing = false;
    }

    public void refreshFail() {
        // A failed pull collapses the header just like a success, while a failed footer load
        // enters the retry state, which pauses automatic loading.
        if (state == PULL) {
            refreshPull.done();
        } else if (state == MORE) {
            refreshMore.fail();
        }
        refreshing = false;
    }

    /**
     * Footer controller: a subclass calls setView with a layout before setRefreshMore and reacts
     * in onLoading, onFail and onDone. The footer is GONE until a load starts and is hidden again
     * only by done, so it stays shown after a failure.
     */
    public static abstract class RefreshMore {
        private static final String TAG = "RefreshPull";

        private static final int STATE_LOADING = 1;
        private static final int STATE_RETRY = 2;
        private static final int STATE_DONE = 3;

        private int resid = -1;
        /**
         * Starts as STATE_DONE; the outer onScroll reads it to pause automatic loading while it is
         * STATE_RETRY.
         */
        private int state = STATE_DONE;
        private View view;
        private RefreshListView refreshListView;
        private OnMoreListener moreListener;

        public final void setView(int resid) {
            this.resid = resid;
        }

        public final View getView() {
            return view;
        }

        private void init(RefreshListView refreshListView, OnMoreListener listener, Context context) {
            this.refreshListView = refreshListView;
            this.moreListener = listener;
            if (resid != -1)
                view = LayoutInflater.from(context).inflate(resid, null);
            if (view == null)
                throw new IllegalArgumentException("please setView!");
            view.setVisibility(View.GONE);
            // Added with selectable false so the footer does not act as a list item.
            this.refreshListView.addFooterView(view, null, false);
            onInit(view);
        }

        public void retry() {
            // Starts a load directly, bypassing the scroll checks; it does nothing while a load is
            // already running.
            loadMore(false);
        }

        private void loadMore(boolean noMore) {
            if (!noMore) {
                // Prevents a second onMore request while one is in progress.
                if (state != STATE_LOADING) {
                    state = STATE_LOADING;
                    onLoading(view);
                    view.setVisibility(View.VISIBLE);
                    moreListener.onMore();
                }
            }
        }

        private void fail() {
            state = STATE_RETRY;
            onFail(view);
        }

        private void done() {
            state = STATE_DONE;
            view.setVisibility(View.GONE);
            onDone(view);
        }

        public void onInit(View view) {
        }

        /**
         * 当请求成功之前
         *
         * @param view
         */
        public abstract void onLoading(View view);

        /**
         * 当请求错误后
         *
         * @param view
         */
        public abstract void onFail(View view);

        /**
         * 当请求完成之时
         *
         * @param view
         */
        public abstract void onDone(View view);
    }


    /**
     * 下拉刷新
     */
    public static abstract class RefreshPull {
        private static final String TAG = "RefreshPull";
        /**
         * Wrapper added as the list header; its top padding moves the content, with
         * -headContentHeight hiding it fully and 0 showing it exactly.
         */
        private LinearLayout header;
        private int headContentWidth;
        private int headContentHeight;
        private int resid = -1;
        private int bgResid = -1;
        /**
         * Release threshold in header pixels, becoming 10 plus the content height in init. With
         * content 60 px it is 70, so release triggers once moveY / RATIO reaches 70, a drag of at
         * least 140 px.
         */
        private int checkHeight = 10;
        private View view;
        private int state = DONE;
        /**
         * Finger offset the header was last laid out for; pullRefresh walks it toward the new
         * offset and release resets it to 0.
         */
        private int lastMoveY;
        private RefreshListView refreshListView;
        private Handler mHandler = new Handler();
        private OnPullRefreshListener pullRefreshListener;

        private SmoothChangeHeightRunnable mSmoothChange;

        /**
         * Header states: DONE hidden, PULL_To_REFRESH dragged below the threshold,
         * PULL_RELEASE_To_REFRESH past it, PULL_REFRESHING held open while the listener works.
         */
        private static final int PULL_To_REFRESH = 1;
        private static final int PULL_RELEASE_To_REFRESH = 0;
        private static final int PULL_REFRESHING = 2;
        private static final int DONE = 3;
        /**
         * Finger travel is divided by this before moving the header, so the header follows at half
         * the drag distance.
         */
        private static final int RATIO = 2;

        private void init(RefreshListView refreshListView, OnPullRefreshListener listener, Context context) {
            this.refreshListView = refreshListView;
            this.pullRefreshListener = listener;
            LayoutInflater inflater = LayoutInflater.from(context);
            header = new LinearLayout(context);
            header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            header.setOrientation(LinearLayout.VERTICAL);
            if (resid != -1)
                view = inflater.inflate(resid, header, false);
            if (view == null)
                throw new IllegalArgumentException("please setView!");
            // Measured before layout so the content height is known for the threshold and the
            // hiding padding.
            ViewUtil.measureView(view);
            headContentWidth = view.getMeasuredWidth();
            headContentHeight = view.getMeasuredHeight();
            checkHeight += headContentHeight;
            header.setPadding(0, -1 * headContentHeight, 0, 0);
            header.addView(view, view.getLayoutParams());
            if (bgResid != -1)
                header.setBackgroundResource(bgResid);
            this.refreshListView.addHeaderView(header, null, false);
            onInit(view);
        }

        public final void setBackgroundResource(int resid) {
            this.bgResid = resid;
        }

        public final void setView(int resid) {
            this.resid = resid;
        }

        public final View getView() {
            return view;
        }

        public void onInit(View view) {
        }

        private void pullRefresh(int startY, MotionEvent ev) {
            int currentY = (int) ev.getY();
            // moveY is the drag since touch-down; zero or negative means the finger is back at or
            // above its start.
            int moveY = currentY - startY;
            // The three checks run in order within one call, so an event that moves the state back
            // to PULL_To_REFRESH is tested again under that state's rules.
            if (this.state == PULL_RELEASE_To_REFRESH) {
                // Pins the first row so the list content does not scroll while the header grows.
                refreshListView.setSelection(0);
                if ((moveY > 0) && (moveY / RATIO < this.checkHeight)) {
                    changeHeaderViewByState(PULL_To_REFRESH);
                } else if (moveY <= 0) {
                    changeHeaderViewByState(DONE);
                }
            }
            if (this.state == PULL_To_REFRESH) {
                refreshListView.setSelection(0);
                if (moveY / RATIO >= this.checkHeight) {
                    changeHeaderViewByState(PULL_RELEASE_To_REFRESH);
                } else if (moveY <= 0) {
                    changeHeaderViewByState(DONE);
                }
            }
            if (this.state == DONE) {
                if (moveY > 0) {
                    changeHeaderViewByState(PULL_To_REFRESH);
                }
            }

            if (this.state == PULL_To_REFRESH || (this.state == PULL_RELEASE_To_REFRESH)) {
                // Steps lastMoveY one pixel at a time to moveY, setting the padding at each step;
                // the final padding is moveY / RATIO - headContentHeight, e.g. moveY 100 with
                // content 60 gives -10, so 10 px are still hidden.
                while (this.lastMoveY > moveY) {
                    this.lastMoveY -= 1;
                    setHeaderHeight(this.lastMoveY / RATIO);
                }
                while (this.lastMoveY < moveY) {
                    this.lastMoveY += 1;
                    setHeaderHeight(this.lastMoveY / RATIO);
                }
            }
        }

        private void setHeaderHeight(int topPadding) {
            // The argument is the visible header height: 0 hides the content, headContentHeight
            // shows all of it.
            header.setPadding(0, topPadding - headContentHeight, 0, 0);
        }

        private void changeHeaderViewByState(int state) {
            // preState lets DONE tell a finished refresh, which calls onDone, from a pull that was
            // simply let go.
            int preState = this.state;
            this.state = state;
            switch (this.state) {
                case PULL_To_REFRESH:
                    onPull(view);
                    break;
                case PULL_RELEASE_To_REFRESH:
                    onRefresh(view);
                    break;
                case PULL_REFRESHING:
                    // Only the refreshing and done states animate; the two pull states follow the
                    // finger through setHeaderHeight.
                    onSmoothChange(header);
                    onRefreshing(view);
                    break;
                case DONE:
                    onSmoothChange(header);
                    if (PULL_REFRESHING == preState) {
                        onDone(view);
                    }
                    break;
            }
        }

        private void onSmoothChange(View view) {
            // A running animation is stopped first so two runnables never drive the padding at
            // once.
            if (null != mSmoothChange && mSmoothChange.isContinueRunning()) {
                mSmoothChange.stop();
            }
            if (state == DONE) {
                // Animates from the current header height down to 0 to hide it, or to
                // headContentHeight to hold it fully open while refreshing.
                mSmoothChange = new SmoothChangeHeightRunnable(mHandler, view.getHeight(), 0);
            } else if (state == PULL_REFRESHING) {
                mSmoothChange = new SmoothChangeHeightRunnable(mHandler, view.getHeight(), headContentHeight);
            }
            mHandler.post(mSmoothChange);
        }

        private void release() {
            // Reset so the next gesture steps the header from zero.
            lastMoveY = 0;
            // Released below the threshold, the header collapses with no callback; past it, the
            // header opens fully and the listener is called.
            if (state == PULL_To_REFRESH) {
                changeHeaderViewByState(DONE);
            }
            if (state == PULL_RELEASE_To_REFRESH) {
                changeHeaderViewByState(PULL_REFRESHING);
                onPullRefresh();
            }
        }

        private void done() {
            changeHeaderViewByState(DONE);
        }

        private void onPullRefresh() {
            // Sets the outer list's flag directly, which blocks further pulls until
            // refreshComplete or refreshFail.
            refreshListView.refreshing = true;
            if (pullRefreshListener != null)
                pullRefreshListener.onPullRefresh();
        }

        private final class SmoothChangeHeightRunnable implements Runnable {
            /**
             * Frames are posted every 16 ms (integer 1000 / 60) and the move takes 400 ms.
             */
            static final int ANIMATION_FRAME_MS = 1000 / 60;
            static final int ANIMATION_DURATION_MS = 400;

            private final int srcHeight;
            private final int desHeight;
            private final Handler handler;
            private final Interpolator interpolator;

            private long startTime = -1;
            /**
             * Stays -1 until the first moving frame, so the first run never matches desHeight and
             * always posts another frame.
             */
            private int currentHeight = -1;
            private boolean continueRunning = true;

            public SmoothChangeHeightRunnable(Handler handler, int srcHeight, int desHeight) {
                this.handler = handler;
                this.srcHeight = srcHeight;
                this.desHeight = desHeight;
                interpolator = new AccelerateDecelerateInterpolator();
            }

            @Override
            public void run() {
                // The first run only records the start time; movement begins on the next frame.
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                } else {
                    // normalizedTime runs 0 to 1000 over the duration and is clamped so late
                    // frames land exactly on the target. From 120 to 60 at 200 ms it is 500, the
                    // interpolator gives 0.5, deltaY is 30 and the height is 90.
                    long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION_MS;
                    normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                    final int deltaY = Math.round((srcHeight - desHeight)
                            * interpolator.getInterpolation(normalizedTime / 1000f));
                    this.currentHeight = srcHeight - deltaY;
                    setHeaderHeight(currentHeight);
                }
                // Ends when the target height is reached or stop was called; stop also removes any
                // frame already posted.
                if (continueRunning && desHeight != currentHeight) {
                    handler.postDelayed(this, ANIMATION_FRAME_MS);
                } else {
                    stop();
                }
            }

            public void stop() {
                this.continueRunning = false;
                this.handler.removeCallbacks(this);
            }

            public boolean isContinueRunning() {
                return continueRunning;
            }
        }

        /**
         * 当刷新初始化的时候
         *
         * @param view
         */
        public abstract void onPull(View view);

        /**
         * 当刷新执行的时候
         *
         * @param view
         */
        public abstract void onRefresh(View view);

        /**
         * 当刷新中的时候
         *
         * @param view
         */
        public abstract void onRefreshing(View view);


        /**
         * 当刷新完成的时候
         *
         * @param view
         */
        public abstract void onDone(View view);
    }

    private void moreRefresh() {
        // noMore is always false when onScroll calls this, since that branch requires it.
        refreshing = true;
        refreshMore.loadMore(noMore);
    }

    /**
     * Lets the caller stop or resume automatic footer loads; it is the only way to clear the flag
     * onScroll sets when every row fits on screen.
     */
    public void setNoMore(boolean value) {
        noMore = value;
    }

    public interface OnPullRefreshListener {
        void onPullRefresh();
    }

    public interface OnMoreListener {
        void onMore();
    }
}
