/*
 * Feeds a list of the service addresses in TestConfig.SERVICE_ADDRESS_LIST, showing a name, an
 * address and a radio button on each row, with a single selection tracked by position. setChecked
 * stores the position and redraws the rows; getChecked returns the address at that position.
 */
package gnnt.MEBS.reactm6.test.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.test.TestConfig;
import gnnt.MEBS.reactm6.test.vo.ServiceAddress;

public class ServiceUrlAdapter extends BaseAdapter {


    /**
     * Starts at 0, so the first address counts as checked before any setChecked call; getChecked
     * on an empty list throws.
     */
    private int mCheckedPosition;

    @Override
    public int getCount() {
        return TestConfig.SERVICE_ADDRESS_LIST.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed here; getChecked is the way to read a chosen address.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the radio state below is set on every bind; otherwise a reused row
        // would keep a stale check.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.rm6_item_service_url, null);
        }
        TextView nameTextView = (TextView) convertView.findViewById(R.id.hq_tv_name);
        TextView addressTextView = (TextView) convertView.findViewById(R.id.hq_tv_address);
        RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
        ServiceAddress serviceAddress = TestConfig.SERVICE_ADDRESS_LIST.get(position);
        nameTextView.setText(serviceAddress.name);
        addressTextView.setText(serviceAddress.address);
        if (mCheckedPosition == position) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }
        return convertView;
    }

    public ServiceAddress getChecked() {
        return TestConfig.SERVICE_ADDRESS_LIST.get(mCheckedPosition);
    }

    public void setChecked(int position) {
        mCheckedPosition = position;
        notifyDataSetChanged();
    }
}
