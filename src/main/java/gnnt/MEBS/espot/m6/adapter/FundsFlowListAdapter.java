/*
 * Shows fund-flow records in rows built from the item_funds_flow layout. onCreateViewHolder finds
 * six text views once per holder. onBindViewHolder fills them from mDataList through
 * getFormatResult: the flow number, contract and business numbers and the time are shown without
 * conversion, and the balance and the amount are shown in yuan. The fund direction decides the
 * colour of the amount and whether its sign is flipped for display.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.response.FundFlowQueryRepVO;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

/**
 * 资金流水适配器
 * Project：M6
 * Package：gnnt.MEBS.espot.m6.adapter
 */
public class FundsFlowListAdapter extends BaseListAdapter<FundFlowQueryRepVO.FundFlowInfo, FundsFlowListAdapter.FundsFlowViewHolder> {

    /**
     * Used in onBindViewHolder to resolve the amount colours.
     */
    private Context mContext;

    public FundsFlowListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * 创建ViewHolder的方法，需要自定义返回的ViewHolder
     *
     * @param inflater
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public FundsFlowViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_funds_flow, null);
        final FundsFlowViewHolder holder = new FundsFlowViewHolder(view);
        holder.tvFlowId = (TextView) view.findViewById(R.id.tv_flow_id);
        holder.tvContractNo = (TextView) view.findViewById(R.id.tv_contract_no);
        holder.tvBusinessName = (TextView) view.findViewById(R.id.tv_business_name);
        holder.tvAccrual = (TextView) view.findViewById(R.id.tv_accrual);
        holder.tvBalance = (TextView) view.findViewById(R.id.tv_balance);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        return holder;
    }

    /**
     * 绑定ViewHolder的方法，需要子类重写
     *
     * @param viewHolder
     * @param position
     * @param viewType
     */
    @Override
    public void onBindViewHolder(FundsFlowViewHolder viewHolder, int position, int viewType) {
        FundFlowQueryRepVO.FundFlowInfo info = mDataList.get(position);
        viewHolder.tvFlowId.setText(getFormatResult(info.getFlowNo(), Format.NONE));
        viewHolder.tvContractNo.setText(getFormatResult(info.getContractNo(), Format.NONE));
        viewHolder.tvBusinessName.setText(getFormatResult(info.getBusinessNo(), Format.NONE));
        TextView accrual = viewHolder.tvAccrual;
        // Example: direction "D" with accrual 100 is shown as -100 in green; "C" with 100 is shown
        // as 100 in red. Any other direction, including null (since "D".equals(null) is false), is
        // shown as 100 in black.
        if ("D".equals(info.getFundDirection())) {
            accrual.setTextColor(mContext.getResources().getColor(R.color.state_green));
            // Only the displayed value is negated; the record itself is left unchanged.
            accrual.setText(getFormatResult(-info.getAccrual(), Format.YUAN));
        } else {
            if ("C".equals(info.getFundDirection())) {
                accrual.setTextColor(mContext.getResources().getColor(R.color.state_red));
            } else{
                accrual.setTextColor(mContext.getResources().getColor(R.color.text_black));
            }
            // Both the "C" case and the fallback case show the amount with its sign unchanged.
            accrual.setText(getFormatResult(info.getAccrual(), Format.YUAN));
        }
        viewHolder.tvBalance.setText(getFormatResult(info.getBalance(), Format.YUAN));
        viewHolder.tvTime.setText(getFormatResult(info.getTime(), Format.NONE));
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    class FundsFlowViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvFlowId;
        TextView tvContractNo;
        TextView tvBusinessName;
        TextView tvAccrual;
        TextView tvBalance;
        TextView tvTime;

        public FundsFlowViewHolder(View view) {
            super(view);
        }
    }
}
