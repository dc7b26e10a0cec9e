/*
 * Lists margin-application records. Each row shows the contract number, seller, amount and time,
 * all passed through FormatUtil with Format.NONE. The record's state, together with whether the
 * logged-in user is the seller, decides whether the row shows submit and cancel buttons or a state
 * label. Button clicks pass the record's marginID to the ViewMarginOperate set through
 * setViewMarginOperate, and do nothing if none is set.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.response.MarginApplyQueryRepVO;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

public class ViewMarginAdapter extends BaseListAdapter<MarginApplyQueryRepVO.MarginQuery, ViewMarginAdapter.MarginViewHolder> {

    /**
     * Gets the marginID when the buyer taps submit or cancel on a pending row. It can stay null,
     * and the click handlers check for that.
     */
    private ViewMarginOperate mViewMarginOperate;

    public ViewMarginAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewMarginAdapter.MarginViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_view_margin, null);
        MarginViewHolder holder = new MarginViewHolder(view);
        holder.mTvContractNO = (TextView) view.findViewById(R.id.tv_contract_no);
        holder.mTvSeller = (TextView) view.findViewById(R.id.tv_seller);
        holder.mTvFunds = (TextView) view.findViewById(R.id.tv_funds);
        holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
        holder.mTvSubmit = (TextView) view.findViewById(R.id.btn_submit);
        holder.mTvCancel = (TextView) view.findViewById(R.id.btn_cancel);
        holder.mTvState = (TextView) view.findViewById(R.id.tv_state);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewMarginAdapter.MarginViewHolder holder, int position, int viewType) {
        final MarginApplyQueryRepVO.MarginQuery contact = mDataList.get(position);
        holder.mTvContractNO.setText(FormatUtil.getFormatResult(contact.getContractNum(), Format.NONE));
        holder.mTvSeller.setText(FormatUtil.getFormatResult(contact.getSellBelong(), Format.NONE));
        holder.mTvFunds.setText(FormatUtil.getFormatResult(contact.getApplyMoney(), Format.NONE));
        holder.mTvTime.setText(FormatUtil.getFormatResult(contact.getApplyTime(), Format.NONE));

        // All three views are hidden first because holders are reused. Without this, a row that
        // earlier showed a pending record for the buyer would keep its buttons after being bound
        // to an agreed record.
        holder.mTvSubmit.setVisibility(View.GONE);
        holder.mTvCancel.setVisibility(View.GONE);
        holder.mTvState.setVisibility(View.GONE);
        if (contact.getState() == 0) {//待处理 状态
            // Compares the logged-in user's id with the record's sellBelong, and TextUtils.equals
            // treats two nulls as equal. For example, with user "A" and sellBelong "A" the seller
            // sees the waiting label; with sellBelong "B" the buttons are shown so the user can
            // submit or cancel.
            if (TextUtils.equals(UserService.getInstance().getUser().getUserId(), contact.getSellBelong())) {
                holder.mTvState.setVisibility(View.VISIBLE);
                holder.mTvState.setText("待买方审核");
            } else {
                holder.mTvSubmit.setVisibility(View.VISIBLE);
                holder.mTvCancel.setVisibility(View.VISIBLE);
            }
        } else if (contact.getState() == 1) {//已同意
            holder.mTvState.setVisibility(View.VISIBLE);
            holder.mTvState.setText("已同意");
        } else if (contact.getState() == 2) {//已拒绝
            holder.mTvState.setVisibility(View.VISIBLE);
            holder.mTvState.setText("已拒绝");
        } else if (contact.getState() == 3) {//追加金额过大
            holder.mTvState.setVisibility(View.VISIBLE);
            holder.mTvState.setText("追加金额过大");
        }

        // The listeners are set again on every bind and capture this position's record, so a
        // reused row acts on the record it now shows.
        holder.mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewMarginOperate != null)
                    mViewMarginOperate.submit(contact.getMarginID());
            }
        });
        holder.mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewMarginOperate != null)
                    mViewMarginOperate.cancel(contact.getMarginID());
            }
        });

    }


    /**
     * Caches the row's views; its fields are private but are reachable from the enclosing adapter.
     */
    public class MarginViewHolder extends ViewHolderAdapter.ViewHolder {

        private TextView mTvContractNO;
        private TextView mTvSeller;
        private TextView mTvFunds;
        private TextView mTvTime;
        private TextView mTvSubmit;
        private TextView mTvCancel;
        private TextView mTvState;

        public MarginViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Can be called at any time. Clicks read the field when they happen, so the latest value is
     * used.
     */
    public void setViewMarginOperate(ViewMarginOperate marginOperate) {
        mViewMarginOperate = marginOperate;
    }

    public interface ViewMarginOperate {
        void submit(String marginID);

        void cancel(String marginID);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it does not follow a record if the list is
        // reordered.
        return position;
    }
}
