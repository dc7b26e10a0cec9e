/*
 * Builds a detail list out of three kinds of row: a title with an optional left icon, a row with
 * two label/value pairs side by side, and a single label/value row. Callers create items with the
 * static factories, which also stamp each item's type, and hand the list to the constructor.
 * getItemViewType reports that type, so the ListView passes back a recycled row only to an item of
 * the same kind. That is why getView can cast the view's tag to the matching holder. The screen
 * width is read once in the constructor and caps the width of the two-part labels.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;

import java.util.ArrayList;
import java.util.List;

public class CContractDetailAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<BaseItemData> mDataList;

    /**
     * Width in pixels of the default display, read once when the adapter is built.
     */
    private int screenWidth;

    /**
     * A null list is replaced by an empty one, so getCount returns 0 and the other methods need no
     * null checks. A non-null list is stored as given, so changes the caller makes to it later are
     * seen by the adapter.
     */
    public CContractDetailAdapter(Context context, @Nullable List<BaseItemData> data) {
        this.mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDataList = data;
        if (this.mDataList == null){
            this.mDataList = new ArrayList<>();
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm with the current size of the default display, in pixels.
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int index) {
        return mDataList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View arg1, ViewGroup arg2) {
        // The item's type picks both the layout and the holder. Each item must carry one of the
        // three type constants, which the static factories set. An item of any other type, such as
        // the default -1, matches no branch and skips all binding.
        BaseItemData baseItemData = mDataList.get(index);

        int type = baseItemData.getType();
        if (type == BaseItemData.TYPE_TITLE){
            TitleItemData data = (TitleItemData)baseItemData;
            TitleViewHolder holder = null;
            if (arg1 == null) {
                // Passing the parent with attachToRoot false applies the XML root's layout params
                // but leaves adding the row to the ListView.
                arg1 = mInflater.inflate(R.layout.c_item_entrust_detail_title, arg2, false);
                holder = new TitleViewHolder();
                holder.tvTitle = (TextView)arg1.findViewById(R.id.tv_title);
                arg1.setTag(holder);
            } else {
                holder = (TitleViewHolder) arg1.getTag();
            }

            holder.tvTitle.setText(data.title);
            // The icon goes on the left at its intrinsic size. A null drawable clears any icon
            // left over from a recycled title row.
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(data.getDrawable(), null, null, null);
        }else if (type == BaseItemData.TYPE_TWO_PART){
            TwoPartItemData data = (TwoPartItemData)baseItemData;
            TwoPartViewHolder holder = null;
            if (arg1 == null) {
                arg1 = mInflater.inflate(R.layout.c_item_entrust_detail_two, arg2, false);
                holder = new TwoPartViewHolder();
                holder.tvFirstLabel = (TextView)arg1.findViewById(R.id.tv_first_name);
                holder.tvFirstValue = (TextView)arg1.findViewById(R.id.tv_first_value);
                holder.tvSecondLabel = (TextView)arg1.findViewById(R.id.tv_second_name);
                holder.tvSecondValue = (TextView)arg1.findViewById(R.id.tv_second_value);
                arg1.setTag(holder);

                // On a 1080-pixel-wide screen each label is capped at 270 pixels, which leaves the
                // rest of the row for the values. The cap is set only when the row is inflated,
                // because the width does not change during the adapter's life.
                holder.tvFirstLabel.setMaxWidth(screenWidth / 4);
                holder.tvSecondLabel.setMaxWidth(screenWidth / 4);
            } else {
                holder = (TwoPartViewHolder) arg1.getTag();
            }

            holder.tvFirstLabel.setText(data.getFirstLabel());
            holder.tvFirstValue.setText(data.getFirstValue());
            holder.tvSecondLabel.setText(data.getSecondLabel());
            holder.tvSecondValue.setText(data.getSecondValue());
        }else if (type == BaseItemData.TYPE_ONE_PART){
            OnePartItemData data = (OnePartItemData)baseItemData;
            OnePartViewHolder holder = null;
            if (arg1 == null) {
                arg1 = mInflater.inflate(R.layout.c_item_entrust_detail_one, arg2, false);
                holder = new OnePartViewHolder();
                holder.tvLabel = (TextView)arg1.findViewById(R.id.tv_name);
                holder.tvValue = (TextView)arg1.findViewById(R.id.tv_value);
                arg1.setTag(holder);
            } else {
                holder = (OnePartViewHolder) arg1.getTag();
            }

            holder.tvLabel.setText(data.getLabel());
            holder.tvValue.setText(data.getValue());
        }

        return arg1;
    }

    @Override
    public int getItemViewType(int position) {
        // The value must lie from 0 to getViewTypeCount() - 1. The constants 0, 1 and 2 all fit
        // below a count of 3.
        return mDataList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return BaseItemData.COUNT_OF_TYPE;
    }

    /**
     * Each factory sets the type before filling in the fields, so the item lands in the matching
     * getView branch. The drawable may be null, which gives a title with no icon.
     */
    public static TitleItemData getTitleItemData(@Nullable Drawable drawable, String title){
        TitleItemData item = new TitleItemData();
        item.setType(BaseItemData.TYPE_TITLE);
        item.setDrawable(drawable);
        item.setTitle(title);

        return item;
    }
    /**
     * The first pair is shown on the left and the second pair on the right of the same row.
     */
    public static TwoPartItemData getTwoPartItemData(String first_label, String first_value, String second_label, String second_value){
        TwoPartItemData item = new TwoPartItemData();
        item.setType(BaseItemData.TYPE_TWO_PART);
        item.setFirstLabel(first_label);
        item.setFirstValue(first_value);
        item.setSecondLabel(second_label);
        item.setSecondValue(second_value);

        return item;
    }
    public static OnePartItemData getOnePartItemData(String name, String value){
        OnePartItemData item = new OnePartItemData();
        item.setType(BaseItemData.TYPE_ONE_PART);
        item.setLabel(name);
        item.setValue(value);

        return item;
    }



    /**
     * The holders are stored as view tags, so findViewById runs only when a row is first inflated.
     */
    private class TitleViewHolder{
        TextView tvTitle;
    }

    private class TwoPartViewHolder{
        TextView tvFirstLabel;
        TextView tvFirstValue;
        TextView tvSecondLabel;
        TextView tvSecondValue;
    }

    private class OnePartViewHolder{
        TextView tvLabel;
        TextView tvValue;
    }

    public static abstract class BaseItemData{
        /**
         * The count must match the number of TYPE_ constants, because each type is used as a
         * view-type index below it.
         */
        public static int COUNT_OF_TYPE = 3;

        /** 标题类型 **/
        public static int TYPE_TITLE = 0;
        /** 从左到右显示两边的类型 **/
        public static int TYPE_TWO_PART = 1;
        /** 标题与内容从右到左对齐类型 **/
        public static int TYPE_ONE_PART = 2;

        /** 当前条目的类型，-1:无类型 **/
        private int type = -1;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class TitleItemData extends BaseItemData{
        private Drawable drawable;
        private String title;

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class TwoPartItemData extends BaseItemData{
        private String firstLabel;
        private String firstValue;
        private String secondLabel;
        private String secondValue;

        public String getFirstLabel() {
            return firstLabel;
        }

        public void setFirstLabel(String firstLabel) {
            this.firstLabel = firstLabel;
        }

        public String getFirstValue() {
            return firstValue;
        }

        public void setFirstValue(String firstValue) {
            this.firstValue = firstValue;
        }

        public String getSecondLabel() {
            return secondLabel;
        }

        public void setSecondLabel(String secondLabel) {
            this.secondLabel = secondLabel;
        }

        public String getSecondValue() {
            return secondValue;
        }

        public void setSecondValue(String secondValue) {
            this.secondValue = secondValue;
        }
    }

    public static class OnePartItemData extends BaseItemData{
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
