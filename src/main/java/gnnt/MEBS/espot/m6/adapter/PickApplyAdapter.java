/*
 * Binds each pick-up application record from a query response into a list row. IDs, commodity,
 * attribute, price, quantity and applicant are shown as given, and three coded fields are turned
 * into display text. onCreateViewHolder inflates the row layout once and caches its ten TextViews
 * in an ApplyResultHolder. onBindViewHolder then reads the record at a position from the inherited
 * mDataList and fills those views. The list itself arrives through setDataList, which drops null
 * input before the base class sees it.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.response.PickApplyQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

import java.util.List;

/**
 * 提货申请结果Adapter
 */

public class PickApplyAdapter extends BaseListAdapter<PickApplyQueryRepVO.PickApplyInfo, PickApplyAdapter.ApplyResultHolder> {
    /**
     * Codes compared against getBuySell(): "B" picks the buy label and background, "S" the sell
     * one.
     */
    private final String BUY = "B";
    private final String SELL = "S";
    /**
     * Apply type and review state arrive as strings and are converted to int before being compared
     * against these codes.
     */
    private final int APPLY_TYPE_CLIENT = 0; // 客户申请
    private final int APPLY_TYPE_MEMBER = 1; // 会员申请
    private final int UNCHECKED = 0; // 未审核
    private final int CHECKED_PASS = 1; // 审核通过
    private final int CHECKED_FAIL = 2; // 审核未通过

    public PickApplyAdapter(Context context) {
        super(context);
    }

    @Override
    public ApplyResultHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_pick_list_apply_result, null);
        ApplyResultHolder holder = new ApplyResultHolder(root);
        holder.tvApplyID = (TextView) root.findViewById(R.id.tv_apply_id);
        holder.tvOrderID = (TextView) root.findViewById(R.id.tv_apply_order_id);
        holder.tvCommodityName = (TextView) root.findViewById(R.id.tv_apply_commodity_name);
        holder.tvAttrID = (TextView) root.findViewById(R.id.tv_apply_attr_id);
        holder.tvBuyOrSell = (TextView) root.findViewById(R.id.tv_pick_apply_type);
        holder.tvApplyType = (TextView) root.findViewById(R.id.tv_apply_type);
        holder.tvApplyPerson = (TextView) root.findViewById(R.id.tv_apply_person);
        holder.tvPrice = (TextView) root.findViewById(R.id.tv_apply_price);
        holder.tvQuantity = (TextView) root.findViewById(R.id.tv_apply_quantity);
        holder.tvResultStatus = (TextView) root.findViewById(R.id.tv_apply_status);
        return holder;
    }

    @Override
    public void onBindViewHolder(ApplyResultHolder holder, int position, int itemViewType) {
        PickApplyQueryRepVO.PickApplyInfo applyInfo = mDataList.get(position);
        holder.tvApplyID.setText(applyInfo.getID());
        holder.tvOrderID.setText(applyInfo.getOrderID());
        holder.tvCommodityName.setText(applyInfo.getCommodityName());
        holder.tvAttrID.setText(applyInfo.getAttrID());

        String buySell = applyInfo.getBuySell();
        // A buySell value other than the two codes sets nothing on this label during this bind.
        if (buySell.equals(BUY)) {
            holder.tvBuyOrSell.setText("买");
            holder.tvBuyOrSell.setBackgroundResource(R.drawable.ic_label_buy);
        } else if (buySell.equals(SELL)) {
            holder.tvBuyOrSell.setText("卖");
            holder.tvBuyOrSell.setBackgroundResource(R.drawable.ic_label_sell);
        }

        // The applicant type string is converted with StrConvertTool.strToInt. For example "1"
        // selects the member-application text, and values other than 0 or 1 set no text.
        int applyType = StrConvertTool.strToInt(applyInfo.getApplyType());
        if (applyType == APPLY_TYPE_CLIENT) {
            holder.tvApplyType.setText(mContext.getString(R.string.pick_apply_type_0));
        } else if (applyType == APPLY_TYPE_MEMBER) {
            holder.tvApplyType.setText(mContext.getString(R.string.pick_apply_type_1));
        }
        holder.tvApplyPerson.setText(applyInfo.getApply());
        holder.tvPrice.setText(applyInfo.getPrice());
        holder.tvQuantity.setText(applyInfo.getQuantity());

        // Review state maps 0, 1 and 2 to the unchecked, passed and failed texts from resources;
        // for example "2" shows pick_apply_result_status_2.
        int status = StrConvertTool.strToInt(applyInfo.getState());
        if (status == UNCHECKED) {
            holder.tvResultStatus.setText(mContext.getString(R.string.pick_apply_result_status_0));
        } else if (status == CHECKED_PASS) {
            holder.tvResultStatus.setText(mContext.getString(R.string.pick_apply_result_status_1));
        } else if (status == CHECKED_FAIL) {
            holder.tvResultStatus.setText(mContext.getString(R.string.pick_apply_result_status_2));
        }
    }

    @Override
    public void setDataList(List<PickApplyQueryRepVO.PickApplyInfo> dataList) {
        // A null list is logged and ignored, so the adapter keeps whatever list it held before
        // instead of passing null to the base class.
        if (dataList == null) {
            Log.e("PickApplyAdapter", "DataList为null");
            return;
        }
        super.setDataList(dataList);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are simply positions, so an ID names a slot in the current list, not a
        // particular application.
        return position;
    }

    /**
     * Holder for the row's views. Its fields are filled by onCreateViewHolder right after
     * construction and read in onBindViewHolder.
     */
    class ApplyResultHolder extends ViewHolderAdapter.ViewHolder {

        TextView tvApplyID; // 申请单号
        TextView tvOrderID; // 订单号
        TextView tvCommodityName; // 商品名称
        TextView tvAttrID; // 属性代码
        TextView tvBuyOrSell; // 买或卖
        TextView tvApplyType; // 申请类型
        TextView tvApplyPerson; // 申请人
        TextView tvPrice; // 价格
        TextView tvQuantity; // 数量
        TextView tvResultStatus; // 结果状态

        public ApplyResultHolder(View itemView) {
            super(itemView);
        }
    }
}
