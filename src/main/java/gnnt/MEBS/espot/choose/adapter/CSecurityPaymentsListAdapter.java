/*
 * Binds SubscriptionQueryRepVO.SubscriptionInfo entries to rows showing flow number, business
 * name, accrual, balance and time for the security deposit records list. Each value goes through
 * getFormatResult, with Format.YUAN for the two money fields and Format.NONE for the others. The
 * business name is also coloured, pink when it equals the security_shift_to string resource and
 * blue otherwise.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.choose.vo.response.SubscriptionQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;
import gnnt.MEBS.reactm6.VO.Format;

/**
 * 保证金收支记录适配器
 */
public class CSecurityPaymentsListAdapter extends BaseListAdapter<SubscriptionQueryRepVO.SubscriptionInfo, CSecurityPaymentsListAdapter.SecurityPaymentsViewHolder> {
    /**
     * Used during binding to look up the comparison string and the two text colours.
     */
    private Context mContext;

    public CSecurityPaymentsListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public SecurityPaymentsViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.c_item_security_payments,null);
        SecurityPaymentsViewHolder holder = new SecurityPaymentsViewHolder(view);
        holder.tvFlowId = (TextView) view.findViewById(R.id.tv_flow_id);
        holder.tvBusinessName = (TextView) view.findViewById(R.id.tv_business_name);
        holder.tvAccrual = (TextView) view.findViewById(R.id.tv_accrual);
        holder.tvBalance = (TextView) view.findViewById(R.id.tv_balance);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(SecurityPaymentsViewHolder holder, int position, int viewType) {
        // One record per row; there is no footer, so positions map straight onto mDataList.
        SubscriptionQueryRepVO.SubscriptionInfo bean = mDataList.get(position);
        holder.tvFlowId.setText(getFormatResult(bean.getFlowNo(), Format.NONE));
        holder.tvBusinessName.setText(getFormatResult(bean.getBusinessName(), Format.NONE));
        // Both branches set a colour, so a reused row never keeps the colour of the record it
        // showed before.
        if(bean.getBusinessName().equals(mContext.getString(R.string.security_shift_to))){
            holder.tvBusinessName.setTextColor(ContextCompat.getColor(mContext,R.color.state_pink));
        }else{
            holder.tvBusinessName.setTextColor(ContextCompat.getColor(mContext,R.color.state_blue));
        }
        // Only accrual and balance are formatted as money.
        holder.tvAccrual.setText(getFormatResult(bean.getAccrual(), Format.YUAN));
        holder.tvBalance.setText(getFormatResult(bean.getBalance(), Format.YUAN));
        holder.tvTime.setText(getFormatResult(bean.getTime(), Format.NONE));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class SecurityPaymentsViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvFlowId;
        TextView tvBusinessName;
        TextView tvAccrual;
        TextView tvBalance;
        TextView tvTime;

        public SecurityPaymentsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
