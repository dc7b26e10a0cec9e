/*
 * Shows entrust (order) records as rows built from the item_entrust_manage layout.
 * onCreateViewHolder looks up the row's views once per holder. onBindViewHolder fills those views
 * from mDataList at the given position, passing each value through getFormatResult and turning
 * delivery-type and state codes into text through the StateUtil tables. The state code also picks
 * the state colour and decides whether the cancel area is shown. Row taps and cancel taps pass the
 * entrust number to listeners set through the two setters; while a listener is null, its taps do
 * nothing.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.response.EntrustQueryRepVO;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

/**
 * 委托管理列表
 * Project：M6
 * Package：gnnt.MEBS.espot.m6.adapter
 */
public class EntrustManageListAdapter extends BaseListAdapter<EntrustQueryRepVO.EntrustInfo, EntrustManageListAdapter.EntrustManageViewHolder> {

    /**
     * Kept so onBindViewHolder can resolve state colours through ContextCompat.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private OnCancelListener onCancelListener;

    /**
     * 构造方法
     *
     * @param context
     */
    public EntrustManageListAdapter(Context context) {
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
    public EntrustManageViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Each holder keeps direct references to its child views, so binding needs no further
        // findViewById lookups.
        View view = inflater.inflate(R.layout.item_entrust_manage, null);
        final EntrustManageViewHolder holder = new EntrustManageViewHolder(view);
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        holder.tvCommName = (TextView) view.findViewById(R.id.tv_comm_name);
        holder.tvEntrustNo = (TextView) view.findViewById(R.id.tv_entrust_no);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
        holder.tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        holder.tvAlreadyTrade = (TextView) view.findViewById(R.id.tv_already_trade);
        holder.tvDeliveryType = (TextView) view.findViewById(R.id.tv_delivery_type);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        holder.tvState = (TextView) view.findViewById(R.id.tv_state);
        holder.tvBuySellHint = (TextView) view.findViewById(R.id.tv_buy_sell_hint);
        holder.llCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        holder.divider = view.findViewById(R.id.divider);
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
    public void onBindViewHolder(EntrustManageViewHolder viewHolder, int position, int viewType) {
        final EntrustQueryRepVO.EntrustInfo info = mDataList.get(position);
        viewHolder.tvTitle.setText(getFormatResult(info.getEntrustTitle(), Format.NONE));
        viewHolder.tvCommName.setText(getFormatResult(info.getCommName(), Format.NONE));
        viewHolder.tvEntrustNo.setText(getFormatResult(info.getEntrustNo(), Format.NONE));
        viewHolder.tvPrice.setText(getFormatResult(info.getPrice(), Format.YUAN));
        viewHolder.tvQuantity.setText(getFormatResult(info.getQuantity(), Format.DOUBLE2));
        viewHolder.tvAlreadyTrade.setText(getFormatResult(info.getTradeQuantity(), Format.DOUBLE2));
        viewHolder.tvDeliveryType.setText(getFormatResult(StateUtil.getValueByID(StateUtil.DELIVERY_TYPES, info.getDeliveryType()), Format.NONE));
        viewHolder.tvTime.setText(getFormatResult(info.getEntrustTime(), Format.NONE));
        viewHolder.tvState.setText(getFormatResult(StateUtil.getValueByID(StateUtil.ENTRUST_STATES, info.getEntrustState()), Format.NONE));
        // Holders are reused, so the cancel area and divider are hidden first and shown again only
        // for cancellable states; without this reset, a row that once showed cancel would keep
        // showing it.
        viewHolder.llCancel.setVisibility(View.GONE);
        viewHolder.divider.setVisibility(View.GONE);

        // A value of 1 gives the buy label and 2 gives the sell label; any other value sets
        // neither the text nor the background.
        if (info.getBuySell() == 1) {
            viewHolder.tvBuySellHint.setText("买");
            viewHolder.tvBuySellHint.setBackgroundResource(R.drawable.ic_label_buy);
        } else if (info.getBuySell() == 2) {
            viewHolder.tvBuySellHint.setText("卖");
            viewHolder.tvBuySellHint.setBackgroundResource(R.drawable.ic_label_sell);
        }

        // Example: state 2 gives green, state 3 gives gray, and state 1 gives orange plus a
        // visible cancel area and divider; a code outside 0..3, such as 5, gives orange with no
        // cancel area.
        short state = info.getEntrustState();
        //【委托状态】0：未成交，1：部分成交，2：全部成交，3：已经撤单
        if (state == 2) {
            viewHolder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_green));
        } else if (state == 3) {
            viewHolder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_gray));
        } else {
            viewHolder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_orange));
            if (state == 0 || state == 1) {
                viewHolder.llCancel.setVisibility(View.VISIBLE);
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }

        // The click listener is set again on every bind, so the captured info always matches the
        // item now shown. The listener field is read at click time, so a listener set after
        // binding still gets the tap.
        viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(info.getEntrustNo());
                }
            }
        });

        // The cancel area is visible only for states 0 and 1, so cancel taps can only come from
        // those rows.
        viewHolder.llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel(info.getEntrustNo());
                }
            }
        });
    }

    /**
     * 设置列表项部分点击事件接口
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 设置撤单事件接口
     *
     * @param listener
     */
    public void setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    /**
     * 列表项点击事件接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the entrust number of the tapped row.
         */
        void onClick(String code);
    }

    /**
     * 撤单事件接口
     */
    public interface OnCancelListener {
        /**
         * Receives the entrust number of the row whose cancel area was tapped.
         */
        void onCancel(String code);
    }

    /**
     * 通过位置获取ID的方法，需要子类重写
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * 内部ViewHolder类
     */
    class EntrustManageViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvTitle;
        TextView tvCommName;
        TextView tvEntrustNo;
        TextView tvPrice;
        TextView tvQuantity;
        TextView tvAlreadyTrade;
        TextView tvDeliveryType;
        TextView tvTime;
        TextView tvState;
        TextView tvBuySellHint;
        LinearLayout llCancel;
        View divider;

        public EntrustManageViewHolder(View view) {
            super(view);
        }
    }
}
