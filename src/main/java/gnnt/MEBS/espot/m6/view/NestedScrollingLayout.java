/*
 * Vertical LinearLayout that scrolls its own content by up to the height of the child with id
 * nest_scrolling_head, so that header can be pushed off the top. onMeasure finds the header and
 * enlarges the height spec by its height. dispatchTouchEvent feeds events to a GestureDetector
 * whose scroll and fling callbacks keep getScrollY within 0..mHeadHeight. computeScroll advances
 * the Scroller animation. With no header, or a header height of 0, touches fall back to plain
 * LinearLayout handling.
 */
package gnnt.MEBS.espot.m6.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import gnnt.MEBS.espot.m6.R;

/**
 * 当想在一个竖向的ListView/ScrollView/RecyclerView中添加Header时，并且Header
 * 能够滚动的，可以作为此控件的子类，注意顺序
 * */
public class NestedScrollingLayout extends LinearLayout {

    private View mHeaderView;
    private int  mHeadHeight;

    private GestureDetector mGestureDetector;
    private Scroller        mScroller;

    public NestedScrollingLayout(Context context) {
        this(context, null);
    }

    public NestedScrollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mGestureDetector = new GestureDetector(context, onGestureListener);
        mGestureDetector.setIsLongpressEnabled(false);
        mScroller = new Scroller(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mHeadHeight > 0) {
            // The detector sees events here, before children handle them, so drags over a
            // scrolling child still move the header.
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHeadHeight > 0) {
            // A new touch stops a running fling, so tapping halts the motion. Returning true keeps
            // the gesture's later events when no child consumes them.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (velocityY > 0) {
                if (getScrollY() >= mHeadHeight) {
                    return false;
                }
            } else {
                if (getScrollY() <= 0) {
                    return false;
                }
            }
            // The velocity is negated because a positive velocityY lowers scrollY, and it is
            // halved to slow the motion. minY 0 and maxY mHeadHeight bound the fling.
            mScroller.fling(0, getScrollY(), 0, -((int) velocityY) / 2, 0, 0, 0, mHeadHeight);
            // computeScroll is called directly to apply the first step. It then re-posts
            // invalidation itself until the Scroller finishes.
            computeScroll();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (distanceY > 0) {
                if (getScrollY() >= mHeadHeight) {
                    return false;
                }
            } else {
                if (getScrollY() <= 0) {
                    return false;
                }
            }

            // 滚动范围限制在0到头部高度之间
            int dy = (int) distanceY;
            // Clamps the final position. For example, with header 200, scrollY 180 and distanceY
            // 50, dy becomes 20 and the view stops at exactly 200.
            if (getScrollY() + distanceY > mHeadHeight) {
                dy = mHeadHeight - getScrollY();
            } else if (getScrollY() + distanceY < 0) {
                dy = 0 - getScrollY();
            }
            scrollBy(0, dy);
            return true;
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header height is read before super.onMeasure measures the children, so it comes from
        // the previous pass and is 0 before the first measure.
        mHeaderView = findViewById(R.id.nest_scrolling_head);
        if (mHeaderView != null) {
            mHeadHeight = mHeaderView.getMeasuredHeight();
        }
        int heightSpec = heightMeasureSpec;
        if (mHeadHeight > 0) {
            // Adding the header height lets the content below still fill the visible area once the
            // header has scrolled off. For example, a spec of 800 with a header of 200 becomes
            // 1000 in the same mode.
            int realHeight = View.MeasureSpec.getSize(heightMeasureSpec) + mHeadHeight;
            heightSpec = MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.getMode
                    (heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // postInvalidate triggers another draw, which calls computeScroll again until
            // computeScrollOffset returns false.
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

}
