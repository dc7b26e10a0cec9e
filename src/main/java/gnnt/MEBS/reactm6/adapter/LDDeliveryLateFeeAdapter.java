/*
 * Lists late delivery fee tiers, one row per DeliveryLateFeeItem, showing its ladder, calculation
 * and rate strings. The constructor replaces a null list with an empty one. getView reuses
 * recycled rows but looks up the three text views again on each call.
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

public class LDDeliveryLateFeeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<DeliveryLateFeeItem> mItemList;

    public LDDeliveryLateFeeAdapter(Context mContext, List<DeliveryLateFeeItem> itemList) {
        // A null list becomes an empty ArrayList, so getCount returns 0 instead of failing.
        if(itemList==null){
            mItemList=new ArrayList<>();
        }else{
            mItemList=itemList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row keeps its layout params.
            convertView = mInflater.inflate(R.layout.rm6_item_deliverylatefee, parent, false);
        }
        // No holder is cached, so the three findViewById lookups run for every bound row.
        TextView timeTV = (TextView) convertView.findViewById(R.id.tv_ladder);
        timeTV.setText(mItemList.get(position).getLadder());
        TextView statusTV = (TextView) convertView.findViewById(R.id.tv_calculation);
        statusTV.setText(mItemList.get(position).getCalculation());
        TextView allotTV = (TextView) convertView.findViewById(R.id.tv_rate);
        allotTV.setText(mItemList.get(position).getRate());
        return convertView;
    }

    /**
     * Mutable carrier of three display strings; each field stays null until its setter runs.
     */
    public static class DeliveryLateFeeItem {
        private String ladder;
        private String calculation;
        private String rate;

        public String getLadder() {
            return ladder;
        }

        public void setLadder(String ladder) {
            this.ladder = ladder;
        }

        public String getCalculation() {
            return calculation;
        }

        public void setCalculation(String calculation) {
            this.calculation = calculation;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }
}
