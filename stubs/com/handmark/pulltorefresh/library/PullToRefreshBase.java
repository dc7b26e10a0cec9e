// Replacement for the outside library com.handmark.pulltorefresh.library's PullToRefreshBase,
// written from its callers: a layout around a refreshable view that refreshes on a pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the refreshable view in a frame between a header text and a footer text. Dragging down
 * while the view is at its start, or (in Mode.BOTH) up while it is at its end, by more than
 * PULL_DISTANCE_DP and letting go starts a refresh and calls the listener; onRefreshComplete
 * ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final int PULL_DISTANCE_DP = 60;

    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pull down at the start only (the default). */
        PULL_FROM_START,
        /** Pull down at the start and pull up at the end. */
        BOTH
    }

    /**
     * Called for a pull in either direction.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Called with the pull's direction.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final FrameLayout mContent;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mPullDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mPull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
        mHeader = newLoadingText(context);
        mFooter = newLoadingText(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mContent = new FrameLayout(context);
        mContent.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addHeader(mHeader);
        super.addView(mContent, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newLoadingText(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setVisibility(GONE);
        return tv;
    }

    /**
     * Creates the view that this layout wraps.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Places the pull-down text; by default above the refreshable view.
     */
    protected void addHeader(View header) {
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The frame that holds the refreshable view.
     */
    protected final FrameLayout getContentFrame() {
        return mContent;
    }

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * Starts a pull-down refresh as if the user had pulled.
     */
    public final void setRefreshing() {
        if (!mRefreshing) {
            startRefresh(true);
        }
    }

    /**
     * Ends the refresh; does nothing when none is running.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        mHeader.setVisibility(fromStart ? VISIBLE : GONE);
        mFooter.setVisibility(fromStart ? GONE : VISIBLE);
        (fromStart ? mHeader : mFooter).setText(fromStart ? "正在刷新..." : "正在加载...");
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
        if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * Begins a pull once the drag passes the touch slop in a direction the mode and the view's
     * scroll position allow.
     */
    private boolean beginPull(float dy) {
        if (dy > mTouchSlop && isReadyForPullStart()) {
            mPull = 1;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mPull = -1;
        }
        return mPull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mPull == 0) {
            return beginPull(ev.getY() - mDownY);
        }
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the touch, e.g. over an empty view.
                mDownY = ev.getY();
                mPull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull != 0 || beginPull(dy)) {
                    boolean far = Math.abs(dy) > mPullDistance;
                    TextView label = mPull > 0 ? mHeader : mFooter;
                    label.setText(far ? "松开刷新" : mPull > 0 ? "下拉刷新" : "上拉加载更多");
                    label.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pull = mPull;
                mPull = 0;
                if (pull != 0 && ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dy) > mPullDistance) {
                    startRefresh(pull > 0);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
