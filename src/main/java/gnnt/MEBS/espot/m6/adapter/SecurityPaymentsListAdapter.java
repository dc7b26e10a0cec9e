/*
 * Shows each margin account entry from a subscription query as a row with flow number, business
 * name, amount, balance and time. onCreateViewHolder caches the row's five TextViews.
 * onBindViewHolder fills them from the record at the position, passing each value through the
 * inherited getFormatResult. Text fields use Format.NONE and the two amounts use Format.YUAN.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.response.SubscriptionQueryRepVO;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

/**
 * 保证金列表Adapter
 */

public class SecurityPaymentsListAdapter extends BaseListAdapter<SubscriptionQueryRepVO.SubscriptionInfo, SecurityPaymentsListAdapter.SecurityPaymentsViewHolder> {

    /**
     * Used while binding to look up the security_shift_to string and the state colours.
     */
    private Context mContext;

    public SecurityPaymentsListAdapter(Context context) {
        super(context);
        this.mContext = context;

    }

    @Override
    public SecurityPaymentsViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_security_payments, null);
        SecurityPaymentsViewHolder holder = new SecurityPaymentsViewHolder(root);
        holder.tvFlowId = (TextView) root.findViewById(R.id.tv_flow_id);
        holder.tvBusinessName = (TextView) root.findViewById(R.id.tv_business_name);
        holder.tvAccrual = (TextView) root.findViewById(R.id.tv_accrual);
        holder.tvBalance = (TextView) root.findViewById(R.id.tv_balance);
        holder.tvTime = (TextView) root.findViewById(R.id.tv_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(SecurityPaymentsViewHolder holder, int position, int viewType) {
        SubscriptionQueryRepVO.SubscriptionInfo subscriptionInfo = mDataList.get(position);
        holder.tvFlowId.setText(getFormatResult(subscriptionInfo.getFlowNo(), Format.NONE));
        holder.tvBusinessName.setText(getFormatResult(subscriptionInfo.getBusinessName(), Format.NONE));
        // Names equal to the security_shift_to string are coloured pink and all others blue. The
        // colour is set on every bind, in both branches.
        if (subscriptionInfo.getBusinessName().equals(mContext.getString(R.string.security_shift_to))) {
            holder.tvBusinessName.setTextColor(ContextCompat.getColor(mContext, R.color.state_pink));
        } else {
            holder.tvBusinessName.setTextColor(ContextCompat.getColor(mContext, R.color.state_blue));
        }
        // Amount and balance strings are parsed with Double.valueOf before formatting as yuan; for
        // example "1200.5" becomes the double 1200.5.
        holder.tvAccrual.setText(getFormatResult(Double.valueOf(subscriptionInfo.getAccrual()), Format.YUAN));
        holder.tvBalance.setText(getFormatResult(Double.valueOf(subscriptionInfo.getBalance()), Format.YUAN));
        holder.tvTime.setText(getFormatResult(subscriptionInfo.getTime(), Format.NONE));
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as row IDs.
        return position;
    }

    class SecurityPaymentsViewHolder extends ViewHolderAdapter.ViewHolder {

        TextView tvFlowId; // 流水号
        TextView tvBusinessName; // 业务名称
        TextView tvAccrual; // 发生额
        TextView tvBalance; // 余额
        TextView tvTime; // 时间

        public SecurityPaymentsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
