/*
 * Draws a horizontal step indicator. Step names come from a string-array resource, and each step
 * is a numbered circle with its name above, joined to the next step by a line. Steps up to the
 * current position use the "after" colors. The constructor validates input and measures the font.
 * onLayout splits the width into equal columns and takes the vertical center. onDraw paints lines
 * first, then circles over them, then names.
 */
package gnnt.MEBS.espot.m6.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import gnnt.MEBS.espot.m6.R;

/**
 * 多步骤组件
 */
public class MultipleStepView extends View {

    private String TAG = "MultipleStepView";

    private String[] mStepNames;// 步骤名
    private int mStepSum;// 步骤数量
    private int mCurStepPosition;// 当前步骤位置下标
    private float mTextSize;// 文本大小
    private Paint.FontMetrics mFontMetrics;// 文本参数
    private int mFontHeight;// 文本高度
    private int mNumFontWidth;//数字文本宽度
    private Paint mPaint;
    private int mGap;

    private int mFirstCenterY;//第一个步骤的y轴
    private int mFirstCenterX;//第一个步骤的x轴

    private int mWidth, mHeight;
    private int mTextColor = Color.BLACK;
    private int mBeforeCircleTextColor = Color.WHITE;
    private int mAfterCircleTextColor = Color.WHITE;
    private int mBeforeLineColor = 0xffcdcfce;
    private int mAfterLineColor = 0xfff24747;
    private int mBeforeCircleColor = 0xffdddddd;
    private int mAfterCircleColor = 0xfff24747;
    private int mEndCircleColor = 0xffea700d;

    public MultipleStepView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Names come from the entrust_step_array resource rather than from an XML attribute. The
        // current step and the text size are read at styleable indexes 1 and 2.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MultipleStepView);
        mStepNames = array.getResources().getStringArray(R.array.entrust_step_array);
        mCurStepPosition = array.getInteger(1, 0);
        mTextSize = array.getDimension(2, 0);
        array.recycle();

        // A missing text size (0) or an empty name array throws, so inflating the layout fails
        // instead of drawing a broken view.
        if (mTextSize == 0 || mStepNames == null || mStepNames.length == 0) {
            throw new IllegalArgumentException("MultipleStepView必要属性不完整");
        }

        mStepSum = mStepNames.length;

        // The initial position must lie in 0..N-1. For example, 4 steps allow 0 to 3.
        if (mCurStepPosition < 0 || mCurStepPosition > mStepSum - 1) {
            throw new IllegalArgumentException("步骤越界");
        }

        mPaint = new Paint();
        mPaint.setTextSize(mTextSize);
        mPaint.setAntiAlias(true);
        mFontMetrics = mPaint.getFontMetrics();
        // mFontHeight is the full line height and is reused as the circle diameter. mGap is half
        // of it and separates names from circles.
        mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);
        mNumFontWidth = (int) mPaint.measureText("1");
        mGap = mFontHeight / 2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getWidth();
        mHeight = getHeight();
        // Each step sits at the middle of its column. For example, width 600 with 4 steps gives
        // columns of 150, centers at 75, 225, 375 and 525, and the divisions are integer.
        mFirstCenterX = mWidth / mStepSum / 2;
        mFirstCenterY = mHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLine(canvas);
        drawCircle(canvas);
        drawText(canvas);
    }

    /**
     * 绘制文本
     */
    private void drawText(Canvas canvas) {
        mPaint.setColor(mTextColor);
        // This baseline puts the bottom of the text at mFirstCenterY - mGap/2. Circles start at
        // mFirstCenterY + mGap/2, so names and circles are exactly mGap apart.
        float textHeight = mFirstCenterY - mFontMetrics.bottom - mGap / 2;
        for (int i = 0; i < mStepSum; i++) {
            float textWidth = mFirstCenterX + (mWidth / mStepSum) * i - mPaint.measureText(mStepNames[i]) / 2;
            canvas.drawText(mStepNames[i], textWidth, textHeight, mPaint);
        }
    }

    /**
     * 绘制小圆
     */
    private void drawCircle(Canvas canvas) {
        for (int i = 0; i < mStepSum; i++) {
            if (i <= mCurStepPosition) {
                mPaint.setColor(mAfterCircleColor);
            } else {
                mPaint.setColor(mBeforeCircleColor);
            }
            canvas.drawCircle(mFirstCenterX + (mWidth / mStepSum) * i, mFirstCenterY + mFontHeight / 2 + mGap / 2, mFontHeight / 2, mPaint);
            if (i <= mCurStepPosition) {
                mPaint.setColor(mAfterCircleTextColor);
            } else {
                mPaint.setColor(mBeforeCircleTextColor);
            }
            // The number is centered horizontally using the width of "1". Its baseline is the
            // bottom of the circle minus the font descent.
            canvas.drawText(String.valueOf(i + 1), mFirstCenterX - mNumFontWidth / 2 + (mWidth / mStepSum) * i, mFirstCenterY +
                    mFontHeight - mFontMetrics.bottom + mGap / 2, mPaint);
        }
    }

    /**
     * 绘制线
     */
    private void drawLine(Canvas canvas) {
        // Antialiasing is off only for the lines and is restored afterwards, so the circles and
        // text drawn next stay smooth.
        mPaint.setAntiAlias(false);
        for (int i = 0; i < mStepSum - 1; i++) {
            if (i < mCurStepPosition) {
                mPaint.setColor(mAfterLineColor);
            } else {
                mPaint.setColor(mBeforeLineColor);
            }
            canvas.drawLine(mFirstCenterX + (mWidth / mStepSum) * i, mFirstCenterY + mFontHeight / 2 + mGap / 2,
                    mFirstCenterX + (mWidth / mStepSum) * (i + 1), mFirstCenterY + mFontHeight / 2 + mGap / 2, mPaint);
        }
        mPaint.setAntiAlias(true);
    }

    /**
     * 修改当前步骤，重绘
     */
    public void setCurStepPosition(int curStepPosition) {
        // The value is stored before the range check, and an out-of-range value only logs instead
        // of posting a redraw. postInvalidate lets this be called off the UI thread.
        this.mCurStepPosition = curStepPosition;
        if (mCurStepPosition >= 0 && mCurStepPosition <= mStepSum - 1) {
            postInvalidate();
        } else {
            Log.e(TAG, "curStepPosition越界");
        }
    }
}
