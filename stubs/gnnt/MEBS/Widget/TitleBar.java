// Replacement for the outside library's gnnt.MEBS.Widget.TitleBar, written from its callers:
// a left button, a centred title and a right button that shows text or an icon.
package gnnt.MEBS.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;

/**
 * Title bar built in code. The layout may give the title as android:text, the left icon as
 * android:drawableLeft, the right icon as android:drawableRight, the right button's text as
 * android:hint and the colour of all three as android:textColor. The buttons carry the ids
 * R.id.title_left_button and R.id.title_right_button, and their listeners receive the button.
 */
public class TitleBar extends RelativeLayout {

    /** In ascending id order, as obtainStyledAttributes requires. */
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.text,
            android.R.attr.hint, android.R.attr.drawableLeft, android.R.attr.drawableRight};

    private final TextView mLeftButton;
    private final TextView mTitle;
    private final TextView mRightButton;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftButton = newText(context, R.id.title_left_button, 15, ALIGN_PARENT_LEFT);
        mTitle = newText(context, View.NO_ID, 18, CENTER_IN_PARENT);
        mRightButton = newText(context, R.id.title_right_button, 15, ALIGN_PARENT_RIGHT);
        mLeftButton.setText("返回");
        mLeftButton.setVisibility(GONE);
        mRightButton.setVisibility(GONE);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mTitle.setText(a.getText(1));
        Drawable left = a.getDrawable(3);
        if (left != null) {
            showIcon(mLeftButton, left);
        }
        Drawable right = a.getDrawable(4);
        if (right != null) {
            showIcon(mRightButton, right);
        }
        CharSequence rightText = a.getText(2);
        if (rightText != null) {
            setRightButtonText(rightText.toString());
        }
        if (a.hasValue(0)) {
            int color = a.getColor(0, 0);
            mLeftButton.setTextColor(color);
            mTitle.setTextColor(color);
            mRightButton.setTextColor(color);
        }
        a.recycle();
    }

    /**
     * As high as the layouts' fixed title bars (48dp) unless the layout gives a height: its
     * full-height buttons would otherwise stretch a wrap_content bar to its parent's height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(WidgetUtils.dip2px(getContext(), 48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private TextView newText(Context context, int id, int sp, int rule) {
        TextView tv = new TextView(context);
        tv.setId(id);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        int pad = WidgetUtils.dip2px(context, 12);
        tv.setPadding(pad, 0, pad, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        addView(tv, lp);
        return tv;
    }

    /**
     * Shows the icon on the button, beside the button's word if it has one (the left one's 返回).
     */
    private static void showIcon(TextView button, Drawable icon) {
        button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        button.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Also shows the left button, which stays hidden while it has no action or icon.
     */
    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
        if (listener != null) {
            mLeftButton.setVisibility(VISIBLE);
        }
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public View getLeftButton() {
        return mLeftButton;
    }

    public View getRightButton() {
        return mRightButton;
    }

    /**
     * Shows the left button with the given drawable as its icon.
     */
    public void setLeftButton(int drawableRes) {
        showIcon(mLeftButton, getContext().getResources().getDrawable(drawableRes, null));
    }

    public void clearLeftButton() {
        mLeftButton.setVisibility(GONE);
    }

    public void clearRightButton() {
        mRightButton.setVisibility(GONE);
    }

    /**
     * Shows the right button with the given text in place of any icon.
     */
    public void setRightButtonText(String text) {
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mRightButton.setText(text);
        mRightButton.setVisibility(VISIBLE);
    }
}
