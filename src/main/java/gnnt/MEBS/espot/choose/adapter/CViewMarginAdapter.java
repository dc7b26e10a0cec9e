/*
 * Shows a list of margin applications, one row per record, with contract number, seller, amount
 * and time, plus actions that depend on the record's state. Views are looked up once when a row is
 * created and filled again on every bind. A record in state 0 shows an "awaiting buyer review"
 * label when the logged-in user is its seller. Any other user gets agree and refuse buttons for it
 * instead. These buttons pass the record's margin ID to the listener given to
 * setViewMarginOperate. States 1 to 3 show fixed labels, and any other state shows neither buttons
 * nor a label.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.choose.vo.response.MarginApplyQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.reactm6.VO.Format;

/** 查看保证金
 */
public class CViewMarginAdapter extends BaseListAdapter<MarginApplyQueryRepVO.MarginQuery,CViewMarginAdapter.MarginViewHolder> {
    /**
     * Set from outside; while it is null, taps on the agree and refuse buttons do nothing.
     */
    private ViewMarginOperate mViewMarginOperate;
    public CViewMarginAdapter(Context context) {
        super(context);
    }

    @Override
    public MarginViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.c_item_view_margin, null);
        MarginViewHolder viewHolder = new MarginViewHolder(view);
        // Views are cached in the holder here, so binding a reused row never has to search the
        // layout again.
        viewHolder.mTvContractNO = (TextView) view.findViewById(R.id.tv_contract_no);
        viewHolder.mTvSeller = (TextView) view.findViewById(R.id.tv_seller);
        viewHolder.mTvFunds = (TextView) view.findViewById(R.id.tv_funds);
        viewHolder.mTvTime = (TextView) view.findViewById(R.id.tv_time);

        viewHolder.mTvSubmit = (TextView) view.findViewById(R.id.btn_submit);
        viewHolder.mTvCancel = (TextView) view.findViewById(R.id.btn_cancel);
        viewHolder.mTvState = (TextView) view.findViewById(R.id.tv_state);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MarginViewHolder viewHolder, int position, int itemType) {
        // Captured as final so the click listeners below send the margin ID of the record bound
        // now.
        final MarginApplyQueryRepVO.MarginQuery contact = mDataList.get(position);
        viewHolder.mTvContractNO.setText(FormatUtil.getFormatResult(contact.getContractNum(), Format.NONE));
        viewHolder.mTvSeller.setText(FormatUtil.getFormatResult(contact.getSellBelong(), Format.NONE));
        viewHolder.mTvFunds.setText(FormatUtil.getFormatResult(contact.getApplyMoney(), Format.NONE));
        viewHolder.mTvTime.setText(FormatUtil.getFormatResult(contact.getApplyTime(), Format.NONE));

        // All three controls are hidden first because rows are reused. Without this, a row that
        // had shown buttons for a state-0 record would keep them when rebound to a state-1 record.
        viewHolder.mTvSubmit.setVisibility(View.GONE);
        viewHolder.mTvCancel.setVisibility(View.GONE);
        viewHolder.mTvState.setVisibility(View.GONE);

        // Example: state 0 with sellBelong equal to the logged-in user ID shows only the label.
        // State 0 with a different ID shows only the two buttons.
        if (contact.getState() == 0) {
            // TextUtils.equals counts two nulls as equal and a single null as different.
            if (TextUtils.equals(UserService.getInstance().getUser().getUserId(), contact.getSellBelong())) {
                viewHolder.mTvState.setVisibility(View.VISIBLE);
                viewHolder.mTvState.setText("待买方审核");
            } else {
                viewHolder.mTvSubmit.setVisibility(View.VISIBLE);
                viewHolder.mTvCancel.setVisibility(View.VISIBLE);
            }
        } else if (contact.getState() == 1) {
            viewHolder.mTvState.setVisibility(View.VISIBLE);
            viewHolder.mTvState.setText("已同意");
        } else if (contact.getState() == 2) {
            viewHolder.mTvState.setVisibility(View.VISIBLE);
            viewHolder.mTvState.setText("已拒绝");
        } else if (contact.getState() == 3) {
            viewHolder.mTvState.setVisibility(View.VISIBLE);
            viewHolder.mTvState.setText("追加金额过大");
        }

        // Listeners are set again on each bind, even on hidden buttons, so a reused row never
        // reports an earlier record's margin ID.
        viewHolder.mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewMarginOperate != null)
                    mViewMarginOperate.submit(contact.getMarginID());
            }
        });
        viewHolder.mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewMarginOperate != null)
                    mViewMarginOperate.cancel(contact.getMarginID());
            }
        });
    }


    /**
     * The listener is read when a button is tapped, so setting it after rows are bound still takes
     * effect.
     */
    public void setViewMarginOperate(ViewMarginOperate viewMarginOperate) {
        this.mViewMarginOperate = viewMarginOperate;
    }

    /**
     * Both callbacks receive the margin ID of the tapped row.
     */
    public interface ViewMarginOperate {
        /**同意追加保证金*/
        public void submit(String marginID);

        /**拒绝追加保证金*/
        public void cancel(String marginID);
    }

    /**
     * The fields are private but are filled by the enclosing adapter, which Java allows for nested
     * classes.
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
     * The ID is just the position, so it follows the row's place in the list rather than the
     * record it holds.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
