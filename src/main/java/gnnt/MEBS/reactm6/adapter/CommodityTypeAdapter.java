/*
 * Shows a fixed array of commodity type names as a list, one row per string, and reuses a recycled
 * row view when the list passes one in.
 */
package gnnt.MEBS.reactm6.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.reactm6.R;

public class CommodityTypeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private String[] mArray;

    public CommodityTypeAdapter(Activity context, String[] array) {
        mInflater = context.getLayoutInflater();
        mArray = array;
    }

    @Override
    public int getCount() {
        // The array given to the constructor must not be null.
        return mArray.length;
    }

    @Override
    public Object getItem(int position) {
        return mArray[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the row root's layout params are not applied.
            convertView = mInflater.inflate(R.layout.rm6_item_popupwindow_commodity_type, null);
        }
        TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);
        // A recycled row is always overwritten with the current string, so no stale text remains.
        tvType.setText(mArray[position]);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
