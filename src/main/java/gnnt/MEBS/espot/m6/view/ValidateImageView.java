/*
 * Draws a four-digit verification image inside a custom view and checks typed input against it.
 * Measuring sets the bitmap size to the view size minus the padding on each side. The first layout
 * pass builds an image if none exists, and refreshValidateCodes builds a new one on demand. Each
 * build picks four digits, draws them with short noise lines into a new bitmap, recycles the old
 * bitmap and stores the joined digits as the expected answer, which validate compares exactly.
 */
package gnnt.MEBS.espot.m6.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.Random;

public class ValidateImageView
  extends View
{
  private Paint paint = new Paint();
  /**
   * Expected answer: the four drawn digits joined in drawing order; null until the first image is
   * built.
   */
  private String validateString;
  private int bitmapWidth;
  private int bitmapHeight;
  /**
   * Current image; null until the first build, and recycled before each replacement.
   */
  private Bitmap bitmap = null;
  /**
   * Fallback of 5 raw pixels; both constructors end in the two-argument one, which replaces it
   * with 5 dp converted to pixels.
   */
  private int mPadding = 5;
  
  public ValidateImageView(Context context)
  {
    this(context, null);
  }
  
  public ValidateImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.mPadding = DisplayUtil.dip2px(getContext(), 5.0F);
  }
  
  /**
   * Paints the background and content first, then the bitmap at (padding, padding), matching the
   * inset that onMeasure subtracted.
   */
  public void draw(Canvas canvas)
  {
    super.draw(canvas);
    if (this.bitmap != null) {
      canvas.drawBitmap(this.bitmap, this.mPadding, this.mPadding, this.paint);
    }
  }
  
  /**
   * Keeps the bitmap inside the padding, e.g. a 200 x 60 px view with 10 px padding gives a 180 x
   * 40 bitmap. These sizes must be positive before an image is built, since Bitmap.createBitmap
   * rejects zero or negative sizes.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    this.bitmapWidth = (width - this.mPadding * 2);
    this.bitmapHeight = (height - this.mPadding * 2);
  }
  
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // Builds only the first image here, so later layout passes keep the same code until
    // refreshValidateCodes is called.
    if (this.bitmap == null) {
      this.validateString = getValidateAndSetImage();
    }
  }
  
  public void refreshValidateCodes()
  {
    this.validateString = getValidateAndSetImage();
  }
  
  public boolean validate(String str)
  {
    // TextUtils.equals is exact and returns true when both are null, which holds before any image
    // exists.
    return TextUtils.equals(str, this.validateString);
  }
  
  private String getValidateAndSetImage()
  {
    String[] stringStrings = getRandomInteger();
    String[] reStrings = generageRandom(stringStrings);
    // Recycles the old bitmap only if it still holds pixels, freeing its memory before the new one
    // takes its place.
    if ((this.bitmap != null) && 
      (!this.bitmap.isRecycled())) {
      this.bitmap.recycle();
    }
    this.bitmap = generateValidate(stringStrings, reStrings);
    
    // Requests a redraw so draw shows the new bitmap.
    invalidate();
    return getResponseStr(reStrings);
  }
  
  private String getResponseStr(String[] reStrings)
  {
    StringBuffer sBuffer = new StringBuffer();
    for (String s : reStrings) {
      sBuffer.append(s);
    }
    return sBuffer.toString();
  }
  
  private String[] getRandomInteger()
  {
    int num = 4;
    String[] nums = new String[num];
    for (int i = 0; i < num; i++)
    {
      // Math.random() is in [0, 1), so the value lies in [1, 10) and the cast gives a digit from 1
      // to 9; zero never appears.
      int n = (int)(Math.random() * 9.0D + 1.0D);
      
      nums[i] = String.valueOf(n);
    }
    return nums;
  }
  
  private Bitmap generateValidate(String[] intstr, String[] restr)
  {
    float density = getResources().getDisplayMetrics().density;
    // Yields no bitmap when intstr is null or empty, so draw then paints nothing.
    if (isStrContent(intstr) == 0) {
      return null;
    }
    Bitmap image = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_4444);
    
    Canvas canvas = new Canvas(image);
    Paint mPaint = new Paint();
    // Text is 60% of the bitmap height and each baseline is (height + textSize) / 2, i.e. 80% of
    // the height: a 40 px bitmap gives 24 px text on a baseline at y = 32.
    mPaint.setTextSize(this.bitmapHeight * 0.6F);
    mPaint.setFakeBoldText(true);
    mPaint.setColor(getRandColor(10, 10, 10));
    // Digits sit at 1/5, 2/5, 3/5 and 4/5 of the width using integer division, e.g. x = 36, 72,
    // 108, 144 for a 180 px width, each in a dark random color.
    canvas.drawText(restr[0], this.bitmapWidth / 5, (this.bitmapHeight + mPaint.getTextSize()) * 0.5F, mPaint);
    mPaint.setColor(getRandColor(20, 20, 20));
    canvas.drawText(restr[1], this.bitmapWidth / 5 * 2, (this.bitmapHeight + mPaint.getTextSize()) * 0.5F, mPaint);
    mPaint.setColor(getRandColor(30, 30, 30));
    canvas.drawText(restr[2], this.bitmapWidth / 5 * 3, (this.bitmapHeight + mPaint.getTextSize()) * 0.5F, mPaint);
    mPaint.setColor(getRandColor(40, 40, 40));
    canvas.drawText(restr[3], this.bitmapWidth / 5 * 4, (this.bitmapHeight + mPaint.getTextSize()) * 0.5F, mPaint);
    
    // noise lines
    for (int i = 0; i < 10; i++)
    {
      // Each noise line starts at a random point in the bitmap, ends up to 14 px further right and
      // down, and is drawn 20 px higher than those coordinates.
      int startX = pointRandom(this.bitmapWidth);
      int startY = pointRandom(this.bitmapHeight);
      int endX = startX + pointRandom(15);
      int endY = startY + pointRandom(15);
      mPaint.setColor(getRandColor(200, 230, 220));
      canvas.drawLine(startX, startY - 20, endX, endY - 20, mPaint);
    }
    canvas.save();
    
    return image;
  }
  
  private int isStrContent(String[] str)
  {
    int flag = 0;
    if ((str == null) || (str.length <= 0)) {
      return 0;
    }
    flag = 1;
    return flag;
  }
  
  private String[] generageRandom(String[] intString)
  {
    // Picks four entries independently with replacement, so a digit can repeat and some generated
    // digits may go unused; this result is what gets drawn and what becomes the answer.
    String[] reStrings = new String[4];
    String[] int_str = intString;
    int len = int_str.length;
    Random r = new Random();
    int firstIndex = r.nextInt(len);
    int secondIndex = r.nextInt(len);
    int thirdIndex = r.nextInt(len);
    int fourthIndex = r.nextInt(len);
    reStrings[0] = int_str[firstIndex].toString().trim();
    reStrings[1] = int_str[secondIndex].toString().trim();
    reStrings[2] = int_str[thirdIndex].toString().trim();
    reStrings[3] = int_str[fourthIndex].toString().trim();
    return reStrings;
  }
  
  /**
   * Returns a value from 0 to maxPoint - 1; maxPoint must be positive or Random.nextInt throws
   * IllegalArgumentException.
   */
  private int pointRandom(int maxPoint)
  {
    Random random = new Random();
    int returnValue = random.nextInt(maxPoint);
    return returnValue;
  }
  
  /**
   * Each channel becomes base plus a random value in [0, base), so base 10 gives 10 to 19. Bases
   * above 255 are first capped at 255, and each base must be positive for Random.nextInt.
   */
  public int getRandColor(int s, int e, int f)
  {
    Random random = new Random();
    if (s > 255) {
      s = 255;
    }
    if (e > 255) {
      e = 255;
    }
    if (f > 255) {
      f = 255;
    }
    int r = s + random.nextInt(s);
    int g = e + random.nextInt(e);
    int b = f + random.nextInt(f);
    return Color.rgb(r, g, b);
  }
}
