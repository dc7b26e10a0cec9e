/*
 * Binds a list of label/value rows to a list view. The constructor fixes the backing list, which
 * getCount and getItem read. getView inflates a row or reuses a recycled one and fills its two
 * text views from the item at that position. The list is kept by reference, so caller edits show
 * up on the next read, and there is no setter to swap it.
 */
package gnnt.MEBS.reactm6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.reactm6.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the commodity's information rows of the list detail screen: a label and its value each.
 */
public class LDCommodityInfoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CommodityInfoItem> mItemList;

    public LDCommodityInfoAdapter(Context mContext, List<CommodityInfoItem> itemList) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (itemList == null) {
            mItemList = new ArrayList<>();
        } else {
            mItemList = itemList;
        }
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an ID moves with the row when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false: the parent only supplies layout params, and the list view
            // adds the row itself.
            convertView = mInflater.inflate(R.layout.rm6_item_commodity_info, parent, false);
        }
        // Looked up on every call, because recycled rows keep no cached view references.
        TextView labelTV = (TextView) convertView.findViewById(R.id.tv_label);
        labelTV.setText(mItemList.get(position).getLabel());
        TextView valueTV = (TextView) convertView.findViewById(R.id.tv_value);
        valueTV.setText(mItemList.get(position).getValue());
        return convertView;
    }

    /**
     * One row: a label and its value.
     */
    public static class CommodityInfoItem {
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
