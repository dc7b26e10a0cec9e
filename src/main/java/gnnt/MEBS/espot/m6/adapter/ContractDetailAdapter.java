/*
 * Renders a detail list made of three kinds of row: a title with an optional left icon, a row with
 * two label/value pairs, and a row with one label/value pair. Each row is a BaseItemData subclass
 * whose type number picks both the layout and the holder, and the static factories at the end
 * build items with that type already set. getItemViewType and getViewTypeCount report these types,
 * so the list hands getView only a recycled view of the same kind, which is what makes casting its
 * tag to the matching holder work. The list passed in is kept as given, and no method here
 * replaces it.
 */
package gnnt.MEBS.espot.m6.adapter;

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

public class ContractDetailAdapter extends BaseAdapter {

    /**
     * Screen width in pixels, read once in the constructor and used to cap label widths in
     * two-part rows.
     */
    private int screenWidth;
    private Context mContext;
    private List<BaseItemData> mDataList;
    private LayoutInflater mInflater;

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of failing.
     */
    public ContractDetailAdapter(Context mContext, @Nullable List<BaseItemData> mDataList) {
        this.mContext = mContext;
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDataList = mDataList;
        if (this.mDataList == null) {
            this.mDataList = new ArrayList<>();
        }
        // The width comes from the default display's metrics at construction and is not read again
        // afterwards.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * The item's type picks the branch. In each branch a fresh view is inflated with its holder
     * stored as the tag, or a recycled view's tag is reused, and then the item's values are
     * written in.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemData itemData = mDataList.get(position);
        int type = itemData.getType();
        if (type == BaseItemData.TYPE_TITLE){
            TitleItemData titleItemData = (TitleItemData) itemData;
            TitleViewHolder holder;
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.item_entrust_detail_title,
                        parent, false);
                holder = new TitleViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            }else{
                holder = (TitleViewHolder) convertView.getTag();
            }
            holder.tvTitle.setText(titleItemData.title);
            // The icon goes on the left; a null drawable clears it, so a recycled title row does
            // not keep an earlier icon.
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(titleItemData.getDrawable(), null,
                    null, null);
        }else if (type == BaseItemData.TYPE_TWO_PART){
            TwoPartItemData twoPartItemData = (TwoPartItemData) itemData;
            TwoPartViewHolder holder;
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.item_entrust_detail_two,
                        parent, false);
                holder = new TwoPartViewHolder();
                holder.tvFirstLabel = (TextView) convertView.findViewById(R.id.tv_first_name);
                holder.tvFirstValue = (TextView) convertView.findViewById(R.id.tv_first_value);
                holder.tvSecondLabel = (TextView) convertView.findViewById(R.id.tv_second_name);
                holder.tvSecondValue = (TextView) convertView.findViewById(R.id.tv_second_value);
                convertView.setTag(holder);
                // Labels are capped at a quarter of the screen width, for example 270 px on a 1080
                // px wide screen, leaving room for the values. This is done only when inflating,
                // because the width is the same for every row.
                holder.tvFirstLabel.setMaxWidth(screenWidth / 4);
                holder.tvSecondLabel.setMaxWidth(screenWidth / 4);
            }else{
                holder = (TwoPartViewHolder) convertView.getTag();
            }
            holder.tvFirstLabel.setText(twoPartItemData.getFirstLabel());
            holder.tvFirstValue.setText(twoPartItemData.getFirstValue());
            holder.tvSecondLabel.setText(twoPartItemData.getSecondLabel());
            holder.tvSecondValue.setText(twoPartItemData.getSecondValue());
        }else if (type == BaseItemData.TYPE_ONE_PART){
            OnePartItemData onePartItemData = (OnePartItemData) itemData;
            OnePartViewHolder holder;
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.item_entrust_detail_one,
                        parent, false);
                holder = new OnePartViewHolder();
                holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(holder);
            }else {
                holder = (OnePartViewHolder) convertView.getTag();
            }
            holder.tvLabel.setText(onePartItemData.getLabel());
            holder.tvValue.setText(onePartItemData.getValue());
        }
        return convertView;
    }

    /**
     * The value must lie in 0 to getViewTypeCount() minus 1; the three types are 0, 1 and 2, which
     * matches a count of 3.
     */
    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return BaseItemData.COUNT_OF_TYPE;
    }

    /**
     * Per-layout caches of the looked-up views, stored as each row view's tag.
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

    /**
     * Row types are plain numbers: the TYPE_ values pick the branch in getView, and COUNT_OF_TYPE
     * must equal how many kinds there are. type stays -1 until setType or a factory sets it.
     */
    public static abstract class BaseItemData{
        public static int TYPE_ONE_PART = 2;
        public static int TYPE_TWO_PART = 1;
        public static int TYPE_TITLE = 0;
        public static int COUNT_OF_TYPE = 3;
        private int type = -1;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * A heading row; the drawable is optional.
     */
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

    /**
     * Two label/value pairs shown side by side in one row.
     */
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

    /**
     * A single label/value pair in one row.
     */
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

    /*数据处理工具*/
    public static TitleItemData getTitleItemData(@Nullable Drawable drawable, String title){
        // Builds a title row with its type already set; the drawable may be null for a title
        // without an icon.
        TitleItemData titleItemData = new TitleItemData();
        titleItemData.setType(BaseItemData.TYPE_TITLE);
        titleItemData.setDrawable(drawable);
        titleItemData.setTitle(title);
        return titleItemData;
    }

    /**
     * Builds a two-part row; values are stored as given, and a null one shows as empty text in
     * getView.
     */
    public static TwoPartItemData getTwoPartItemData(String firstLabel, String firstValue,
                                                     String secondLabel, String secondValue){
        TwoPartItemData twoPartItemData = new TwoPartItemData();
        twoPartItemData.setType(BaseItemData.TYPE_TWO_PART);
        twoPartItemData.setFirstLabel(firstLabel);
        twoPartItemData.setFirstValue(firstValue);
        twoPartItemData.setSecondLabel(secondLabel);
        twoPartItemData.setSecondValue(secondValue);
        return twoPartItemData;
    }

    /**
     * Builds a one-part row with its type already set; a null label or value shows as empty text.
     */
    public static OnePartItemData getOnePartItemData(String label, String value){
        OnePartItemData onePartItemData = new OnePartItemData();
        onePartItemData.setType(BaseItemData.TYPE_ONE_PART);
        onePartItemData.setLabel(label);
        onePartItemData.setValue(value);
        return onePartItemData;
    }
}
