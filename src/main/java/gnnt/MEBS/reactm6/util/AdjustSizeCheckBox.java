/*
 * Shrinks the check box's label text so it fits on one line inside the width left after horizontal
 * padding. When the text or the width changes, refitText starts at the maximum size and steps down
 * one pixel at a time until the measured text fits or the minimum is reached, then applies that
 * size in pixels. A separate Paint copy measures each candidate size, so the view's own paint is
 * changed only once.
 */
package gnnt.MEBS.reactm6.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

public class AdjustSizeCheckBox extends CheckBox {

  private Paint mPaintTest;// 测试字符长度时使用的画笔
  private float mMinTextSize;// 最小的字体大小
  private float mMaxTextSize;// 最大的字体大小

  public AdjustSizeCheckBox(Context context) {
    super(context);

    this.initialise();
  }

  public AdjustSizeCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.initialise();
  }

  /**
   * 初始化。
   */
  private void initialise() {
    this.mPaintTest = new Paint();
    // Copying the view's paint makes measurements use the same typeface and flags as the drawn
    // text.
    this.mPaintTest.set(getPaint());

    this.mMaxTextSize = this.getTextSize();
    float mScaledDensity = this.getResources().getDisplayMetrics().scaledDensity;
    // An inherited size of 8 scaled pixels or less is replaced by 16; e.g. at scaledDensity 2, a
    // 14px size becomes a 32px maximum, with a 16px minimum.
    if (this.mMaxTextSize <= 8 * mScaledDensity) this.mMaxTextSize = 16 * mScaledDensity;
    this.mMinTextSize = 8 * mScaledDensity;
  }

  /**
   * 计算最合适的字体大小，若不合适则以最小字号显示。
   */
  private void refitText(String mCurrentText, int mViewWidth) {
    if (mViewWidth > 0) {
      int availableWidth = mViewWidth - this.getPaddingLeft() - this.getPaddingRight();

      float trySize = mMaxTextSize;

      this.mPaintTest.setTextSize(trySize);

      // The width check runs only after a size has been set on mPaintTest, so text that already
      // fits at the maximum keeps it.
      while ((trySize > this.mMinTextSize) && (this.mPaintTest.measureText(mCurrentText) > availableWidth)) {
        trySize -= 1;
        if (trySize <= this.mMinTextSize) {
          trySize = this.mMinTextSize;
          break;
        }

        this.mPaintTest.setTextSize(trySize);
      }

      this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
    }
  }

  @Override
  protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
    this.refitText(text.toString(), this.getWidth());
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    if (w != oldw) {
      this.refitText(this.getText().toString(), w);
    }
  }

  public float getMinTextSize() {
    return mMinTextSize;
  }

  /**
   * The value is taken as pixels and affects only the next refit.
   */
  public void setMinTextSize(int minTextSize) {
    this.mMinTextSize = minTextSize;
  }

  public float getMaxTextSize() {
    return mMaxTextSize;
  }

  public void setMaxTextSize(int maxTextSize) {
    this.mMaxTextSize = maxTextSize;
  }
}
