// Replacement for the outside library's gnnt.MEBS.Widget.AdjustSizeTextView, written from its
// callers: a TextView that shrinks its text until it fits on one line.
package gnnt.MEBS.Widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AdjustSizeTextView extends TextView {

    /** The text is never shrunk below this size in pixels. */
    private static final float MIN_TEXT_SIZE = 8;

    private final Paint mPaint = new Paint();
    /** The largest size in pixels; 0 until the constructor has run. */
    private float mMaxTextSize;

    public AdjustSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        mMaxTextSize = getTextSize();
    }

    /**
     * Sets the largest text size in pixels and fits the text again.
     */
    public void setMaxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;
        fitText(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            fitText(w);
        }
    }

    /**
     * Starts at the largest size and steps down one pixel at a time until the text fits the width.
     */
    private void fitText(int width) {
        if (mMaxTextSize <= 0) {
            return;
        }
        float size = mMaxTextSize;
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available > 0) {
            String text = getText().toString();
            mPaint.set(getPaint());
            mPaint.setTextSize(size);
            while (size > MIN_TEXT_SIZE && mPaint.measureText(text) > available) {
                size -= 1;
                mPaint.setTextSize(size);
            }
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
