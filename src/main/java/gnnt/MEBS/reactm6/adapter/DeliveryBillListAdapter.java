/*
 * Shows delivery bills as rows with a checkbox and lets the user pick several of them. Selection
 * is kept as a list of row positions. One shared checkbox listener fills it by reading the
 * position stored in each checkbox's tag, then tells an optional observer that the selection
 * changed. getSelectedBillList maps those positions back to bills, so the positions stay
 * meaningful only while the data list keeps the same order and size.
 */
package gnnt.MEBS.reactm6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.response.DeliveryBillQueryRepVO;

import java.util.ArrayList;
import java.util.List;

public class DeliveryBillListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeliveryBillQueryRepVO.BillInfo> mDataList;
    /**
     * Positions of checked rows in the order they were checked; getView reads it to restore the
     * checkbox of each recycled row.
     */
    private List<Integer> mSelectedBillPosition = new ArrayList<>();
    private OnItemCheckStateChanged mOnItemCheckStateChanged;

    public DeliveryBillListAdapter(Context context, List<DeliveryBillQueryRepVO.BillInfo> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.rm6_item_bill_list, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //重置监听，防止checkbox出现重用现象
        holder.cbBillSelect.setOnCheckedChangeListener(null);

        //更新checkbox状态
        if(mSelectedBillPosition.contains(position)){
            // setChecked runs while the listener is removed, so restoring a recycled row's state
            // neither adds nor removes positions nor notifies the observer.
            holder.cbBillSelect.setChecked(true);
        }else{
            holder.cbBillSelect.setChecked(false);
        }
        //重新设置监听
        holder.cbBillSelect.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // The shared listener reads this tag to know which row's checkbox changed.
        holder.cbBillSelect.setTag(position);
        DeliveryBillQueryRepVO.BillInfo info = mDataList.get(position);
        holder.tvBillNumber.setText(info.getBII());
        holder.tvBillQuantity.setText(info.getBQ());
        return convertView;
    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.cbBillSelect = (CheckBox) convertView.findViewById(R.id.cb_bill_select);
        holder.tvBillNumber = (TextView) convertView.findViewById(R.id.tv_bill_number);
        holder.tvBillQuantity = (TextView) convertView.findViewById(R.id.tv_bill_quantity);
        return holder;
    }

    public List<DeliveryBillQueryRepVO.BillInfo> getSelectedBillList() {
        List<DeliveryBillQueryRepVO.BillInfo> selectedBillList = new ArrayList<>();
        // The result follows the order of checking, not data order; a position at or beyond the
        // current list size throws IndexOutOfBoundsException.
        for (int position : mSelectedBillPosition) {
            selectedBillList.add(mDataList.get(position));
        }
        return selectedBillList;
    }

    public void clearSelectedBillList() {
        // Does not call notifyDataSetChanged, so checkboxes already on screen stay checked until
        // their rows are bound again.
        mSelectedBillPosition.clear();
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (Integer) buttonView.getTag();
            if(isChecked){
                mSelectedBillPosition.add(position);
            }else {
                // Boxed so that remove drops this value rather than the element at that index.
                mSelectedBillPosition.remove(Integer.valueOf(position));
            }
            // The observer is optional and is called only after the position list is updated, so
            // it sees the new selection.
            if(mOnItemCheckStateChanged != null){
                mOnItemCheckStateChanged.checkStateChanged();
            }
        }
    };

    private class ViewHolder {
        CheckBox cbBillSelect;
        TextView tvBillNumber;
        TextView tvBillQuantity;
    }

    public void setOnItemCheckStateChanged(OnItemCheckStateChanged l) {
        mOnItemCheckStateChanged = l;
    }

    /**
     * Callback run after each user check or uncheck of a bill.
     */
    public interface OnItemCheckStateChanged{
        void checkStateChanged();
    }

}
