/*
 * Binds entrust query records to list rows. onCreateViewHolder inflates one row layout and caches
 * its child views in EntrustManageViewHolder, and onBindViewHolder fills them from the record at
 * that position in the inherited mDataList. The entrust state code sets the state text colour and
 * whether the cancel area is shown, and the buy/sell code sets the side label. Taps on a row or on
 * its cancel area are passed on, with the entrust number, to listeners registered through the two
 * setters. Listeners are read at tap time, so setting one after binding still takes effect.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.response.EntrustQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 委托管理页面的ListView适配器
 */
public class CEntrustManageListAdapter extends BaseListAdapter<EntrustQueryRepVO.EntrustInfo, CEntrustManageListAdapter.EntrustManageViewHolder> {
    /**
     * Kept so state colours can be resolved with ContextCompat while binding.
     */
    private Context mContext;
    /**
     * Null until setOnItemClickListener is called; while null, row taps are ignored.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Null until setOnCancelListener is called; while null, taps on the cancel area are ignored.
     */
    private OnCancelListener onCancelListener;

    public CEntrustManageListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public EntrustManageViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The child views are looked up once here, so binding works through the holder fields and
        // does not search the view tree again.
        View view = inflater.inflate(R.layout.c_item_entrust_manage, null);
        EntrustManageViewHolder entrustManageViewHolder = new EntrustManageViewHolder(view);
        entrustManageViewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        entrustManageViewHolder.tvCommName = (TextView) view.findViewById(R.id.tv_comm_name);
        entrustManageViewHolder.tvEntrustNo = (TextView) view.findViewById(R.id.tv_entrust_no);
        entrustManageViewHolder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
        entrustManageViewHolder.tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        entrustManageViewHolder.tvAlreadyTrade = (TextView) view.findViewById(R.id.tv_already_trade);
        entrustManageViewHolder.tvDeliveryType = (TextView) view.findViewById(R.id.tv_delivery_type);
        entrustManageViewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        entrustManageViewHolder.tvState = (TextView) view.findViewById(R.id.tv_state);
        entrustManageViewHolder.tvBuySellHint = (TextView) view.findViewById(R.id.tv_buy_sell_hint);
        entrustManageViewHolder.llCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        entrustManageViewHolder.tvDeposit = (TextView) view.findViewById(R.id.tv_deposit);
        entrustManageViewHolder.tvOrderInfo = (TextView) view.findViewById(R.id.tv_order_info);
        entrustManageViewHolder.divider = view.findViewById(R.id.divider);
        return entrustManageViewHolder;
    }

    @Override
    public void onBindViewHolder(EntrustManageViewHolder holder, int position, int viewType) {
        // Final because the click listeners below capture it; every bind installs new listeners,
        // so a reused row reports the number of the record it now shows.
        final EntrustQueryRepVO.EntrustInfo entrustInfo = mDataList.get(position);
        holder.tvTitle.setText(getFormatResult(entrustInfo.getEntrustTitle(), Format.NONE));
        holder.tvCommName.setText(getFormatResult(entrustInfo.getCommName(), Format.NONE));
        holder.tvEntrustNo.setText(getFormatResult(entrustInfo.getEntrustNo(), Format.NONE));
        holder.tvPrice.setText(getFormatResult(entrustInfo.getPremium(), Format.DOUBLE2));
        // The integer quantity is boxed as a Double so it goes through the same DOUBLE2 formatting
        // as the price.
        holder.tvQuantity.setText(getFormatResult(Double.valueOf(entrustInfo.getQuantity()), Format.DOUBLE2));
        holder.tvAlreadyTrade.setText(getFormatResult(Double.valueOf(entrustInfo.getTradeQuantity()), Format.DOUBLE2));
        // The numeric delivery-type and state codes are turned into display text through the
        // StateUtil lookup tables.
        holder.tvDeliveryType.setText(getFormatResult(StateUtil.getValueByID(StateUtil.DELIVERY_TYPES, entrustInfo.getDeliveryType()), Format.NONE));
        holder.tvTime.setText(getFormatResult(entrustInfo.getEntrustTime(), Format.NONE));
        holder.tvState.setText(getFormatResult(StateUtil.getValueByID(StateUtil.ENTRUST_STATES, entrustInfo.getEntrustState()), Format.NONE));
        // Every row shows the same deposit text, taken from the shared system info in CMemoryData.
        holder.tvDeposit.setText(CMemoryData.getInstance().getSystemInfo().getDED());
        // The order-info string is parsed to an int before the suffix is added; for example "3"
        // gives the label 3笔委托下单信息.
        holder.tvOrderInfo.setText(StrConvertTool.strToInt(entrustInfo.getOrderInfo(), 0) + "笔委托下单信息");
        // These are hidden on every bind because rows are reused and the switch below shows them
        // again only for cancellable states; without this, a reused row could keep a cancel button
        // from an earlier record.
        holder.llCancel.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);

        if (entrustInfo.getBuySell() == 1) {
            holder.tvBuySellHint.setText("买");
            holder.tvBuySellHint.setBackgroundResource(R.drawable.ic_label_buy);
        } else if (entrustInfo.getBuySell() == 2) {
            holder.tvBuySellHint.setText("卖");
            holder.tvBuySellHint.setBackgroundResource(R.drawable.ic_label_sell);
        }

        // State 2 gives green text and state 3 gives gray; every other code gives orange. For
        // example, state 1 shows orange text with the cancel area, and state 4 shows orange text
        // without it.
        switch (entrustInfo.getEntrustState()) {
            case 2:
                holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_green));
                break;
            case 3:
                holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_gray));
                break;
            default:
                holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_orange));
                // 只有状态0、1可撤单
                if (entrustInfo.getEntrustState() == 0
                        || entrustInfo.getEntrustState() == 1) {
                    holder.llCancel.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.VISIBLE);
                }
                break;
        }

        // Replaced on each bind so the tap always reports the entrust number currently shown in
        // this row.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(entrustInfo.getEntrustNo());
                }
            }
        });
        // This only fires while llCancel is visible, which means states 0 and 1.
        holder.llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel(entrustInfo.getEntrustNo());
                }
            }
        });
    }

    /**
     * The id is just the position and is not tied to the entrust record.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * Holds the child views of one row; all fields are filled in onCreateViewHolder before any
     * bind.
     */
    class EntrustManageViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvBuySellHint;
        TextView tvTitle;
        TextView tvCommName;
        TextView tvEntrustNo;
        TextView tvPrice;
        TextView tvQuantity;
        TextView tvAlreadyTrade;
        TextView tvDeliveryType;
        TextView tvState;
        TextView tvTime;
        LinearLayout llCancel;
        TextView tvDeposit;
        TextView tvOrderInfo;
        View divider;

        public EntrustManageViewHolder(View rootView) {
            super(rootView);
        }
    }

    /**
     * Receives the entrust number of the tapped row.
     */
    public interface OnItemClickListener {
        void onClick(String entrustNo);
    }

    /**
     * Receives the entrust number of the row whose cancel area was tapped.
     */
    public interface OnCancelListener {
        void onCancel(String entrustNo);
    }
}
