/*
 * Makes the grid measure its full content height, so an enclosing scroll view does the scrolling
 * instead of the grid.
 */
package gnnt.MEBS.reactm6.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

@SuppressLint("Instantiatable")
public class GridViewForScrollView extends GridView{
public GridViewForScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
}
public GridViewForScrollView(Context context) {
    super(context);
}
public GridViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
}
@Override
public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Integer.MAX_VALUE>>2 is the largest size a MeasureSpec's size bits can hold; AT_MOST with it
    // lets the grid report the height of all its rows.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
            MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
}
}
