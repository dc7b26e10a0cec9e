/*
 * Binds pick-up application records to list rows and turns coded fields into display text.
 * Buy/sell codes "B" and "S" become labelled badges, the apply-type code picks one of two strings,
 * and the review state picks one of three status strings. onCreateViewHolder caches the row's ten
 * text views, and onBindViewHolder reads the record at that position from the inherited mDataList.
 * setDataList ignores a null list, logging an error and keeping the data already held.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.choose.vo.response.PickApplyQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.List;

/**
 * 提货申请结果的适配器
 */
public class CPickApplyAdapter
        extends BaseListAdapter<PickApplyQueryRepVO.PickApplyInfo, CPickApplyAdapter.ApplyResultHolder> {
    /**
     * The buy/sell codes are compared case-sensitively against the record's string, so "b" matches
     * neither.
     */
    private final String BUY = "B";//购买
    private final String SELL = "S";//售出
    /**
     * Apply-type values after parsing: 0 selects the pick_apply_type_0 text and 1 selects
     * pick_apply_type_1.
     */
    private final int APPLY_TYPE_CLIENT = 0;
    private final int APPLY_TYPE_MEMBER = 1;
    /**
     * Review-state values after parsing; each of the three selects its own status string.
     */
    private final int UNCHECKED = 0;//未审核
    private final int CHECKED_PASS = 1;//审核通过
    private final int CHECKED_FAIL = 2;//审核失败

    public CPickApplyAdapter(Context context) {
        super(context);
    }

    @Override
    public ApplyResultHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent,
                                                int viewType) {
        // The layout is inflated with no parent, and the ten text views are cached for binding.
        View view = inflater.inflate(R.layout.c_item_pick_list_apply_result, null);
        ApplyResultHolder holder = new ApplyResultHolder(view);
        holder.tvApplyID = (TextView) view.findViewById(R.id.tv_apply_id);
        holder.tvOrderID = (TextView) view.findViewById(R.id.tv_apply_order_id);
        holder.tvCommodityName = (TextView) view.findViewById(R.id.tv_apply_commodity_name);
        holder.tvAttrID = (TextView) view.findViewById(R.id.tv_apply_attr_id);
        holder.tvBuyOrSell = (TextView) view.findViewById(R.id.tv_pick_apply_type);
        holder.tvApplyType = (TextView) view.findViewById(R.id.tv_apply_type);
        holder.tvApplyPerson = (TextView) view.findViewById(R.id.tv_apply_person);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_apply_price);
        holder.tvQuantity = (TextView) view.findViewById(R.id.tv_apply_quantity);
        holder.tvResultStatus = (TextView) view.findViewById(R.id.tv_apply_status);
        return holder;
    }

    @Override
    public void onBindViewHolder(ApplyResultHolder holder, int position, int viewType) {
        PickApplyQueryRepVO.PickApplyInfo info = mDataList.get(position);
        holder.tvApplyID.setText(info.getID());
        holder.tvOrderID.setText(info.getOrderID());
        holder.tvCommodityName.setText(info.getCommodityName());
        holder.tvAttrID.setText(info.getAttrID());
        String buyOrSell = info.getBuySell();
        // A code other than "B" or "S" leaves the badge text and background unchanged.
        if (buyOrSell.equals(BUY)) {
            holder.tvBuyOrSell.setText("买");
            holder.tvBuyOrSell.setBackgroundResource(R.drawable.ic_label_buy);
        } else if (buyOrSell.equals(SELL)) {
            holder.tvBuyOrSell.setText("卖");
            holder.tvBuyOrSell.setBackgroundResource(R.drawable.ic_label_sell);
        }
        // The string code is parsed to an int; for example "1" gives 1, which shows the
        // pick_apply_type_1 text, and values other than 0 and 1 leave the view untouched.
        int applyType = StrConvertTool.strToInt(info.getApplyType());
        if (applyType == APPLY_TYPE_CLIENT) {
            holder.tvApplyType.setText(mContext.getString(R.string.pick_apply_type_0));
        } else if (applyType == APPLY_TYPE_MEMBER) {
            holder.tvApplyType.setText(mContext.getString(R.string.pick_apply_type_1));
        }
        holder.tvApplyPerson.setText(info.getApply());
        // Price and quantity are shown as the strings received, without formatting.
        holder.tvPrice.setText(info.getPrice());
        holder.tvQuantity.setText(info.getQuantity());
        // The parsed state chooses the status text, for example "2" gives
        // pick_apply_result_status_2; other values leave the view unchanged.
        int resultState = StrConvertTool.strToInt(info.getState());
        if (resultState == UNCHECKED) {
            holder.tvResultStatus.setText(mContext.getString(R.string.pick_apply_result_status_0));
        } else if (resultState == CHECKED_PASS) {
            holder.tvResultStatus.setText(mContext.getString(R.string.pick_apply_result_status_1));
        } else if (resultState == CHECKED_FAIL) {
            holder.tvResultStatus.setText(mContext.getString(R.string.pick_apply_result_status_2));
        }
    }

    @Override
    public void setDataList(List<PickApplyQueryRepVO.PickApplyInfo> dataList) {
        // A null list is logged and dropped here, so the base class only ever receives a non-null
        // list through this method.
        if (dataList == null) {
            Log.e("CPickApplyAdapter", "DataList为null");
            return;
        }
        super.setDataList(dataList);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the list position.
        return position;
    }

    /**
     * Caches the ten text views of one row, filled in onCreateViewHolder.
     */
    class ApplyResultHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvApplyID;
        TextView tvOrderID;
        TextView tvCommodityName;
        TextView tvAttrID;
        TextView tvBuyOrSell;
        TextView tvApplyType;
        TextView tvApplyPerson;
        TextView tvPrice;
        TextView tvQuantity;
        TextView tvResultStatus;

        public ApplyResultHolder(View rootView) {
            super(rootView);
        }
    }
}
