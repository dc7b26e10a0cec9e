/*
 * Shows order templates as one of two row kinds, chosen per item by isGroup: a detailed template
 * row or a group header that shows only the group name. onCreateViewHolder inflates the layout for
 * the view type and finds only that layout's views, and onBindViewHolder must receive the same
 * view type to fill them. The edit and delete buttons are made visible only when actions were
 * enabled at construction, and their taps pass the row position to the OnButtonClickListener.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.response.TemplateRepVO;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

/**
 * 订单模板适配器
 * Project：M6
 * Package：gnnt.MEBS.espot.m6.adapter
 */
public class OrderTemplateAdapter extends BaseListAdapter<TemplateRepVO.TemplateInfo, OrderTemplateAdapter.OrderTemplateHolder> {

    /**
     * Used as the view-type values that getItemViewType returns and that the create and bind
     * methods branch on.
     */
    public static final int TYPE_TEMPLATE = 0x01;
    public static final int TYPE_GROUP = 0x02;
    /**
     * Read only when a template holder is created; when it is false, the buttons keep their
     * visibility from the layout.
     */
    private boolean mEnableAction;
    /**
     * Affects only the count reported by getViewTypeCount.
     */
    private boolean mEnableGroup;

    private OnButtonClickListener onButtonClickListener;

    public OrderTemplateAdapter(Context context, boolean enableAction) {
        // Groups are turned off in this constructor.
        this(context, enableAction, false);
    }

    public OrderTemplateAdapter(Context context, boolean enableAction, boolean enableGroup) {
        super(context);
        this.mEnableAction = enableAction;
        this.mEnableGroup = enableGroup;
    }

    @Override
    public OrderTemplateHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        OrderTemplateHolder holder;
        // Any type other than TYPE_TEMPLATE gets the group layout, whose holder has only tvName
        // set; its other view fields stay null.
        if (viewType == TYPE_TEMPLATE) {
            View view = inflater.inflate(R.layout.item_order_template, parent, false);
            holder = new OrderTemplateHolder(view);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_template_title);
            holder.tvName = (TextView) view.findViewById(R.id.tv_template_name);
            holder.tvTradeType = (TextView) view.findViewById(R.id.tv_template_trade_type);
            holder.tvTemplateId = (TextView) view.findViewById(R.id.tv_template_id);
            holder.tvPrice = (TextView) view.findViewById(R.id.tv_template_price);
            holder.tvNumber = (TextView) view.findViewById(R.id.tv_template_number);
            holder.tvDate = (TextView) view.findViewById(R.id.tv_template_date);
            holder.tvSettlementType = (TextView) view.findViewById(R.id.tv_template_settlement_type);
            holder.tvDelete = (TextView) view.findViewById(R.id.tv_template_delete);
            holder.tvEditor = (TextView) view.findViewById(R.id.tv_template_editor);
            // Because mEnableAction is fixed after construction, visibility is set once per holder
            // and not again at bind time.
            if (mEnableAction) {
                holder.tvEditor.setVisibility(View.VISIBLE);
                holder.tvDelete.setVisibility(View.VISIBLE);
            }
        } else {
            View view = inflater.inflate(R.layout.item_order_template_group, parent, false);
            holder = new OrderTemplateHolder(view);
            holder.tvName = (TextView) view.findViewById(R.id.tv_template_group_name);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderTemplateHolder viewHolder, final int position, int viewType) {
        // Uses the base class's getItem, while getItemViewType reads mDataList directly.
        TemplateRepVO.TemplateInfo info = getItem(position);
        if (viewType == TYPE_TEMPLATE) {
            viewHolder.tvTemplateId.setText(info.getID());
            viewHolder.tvTitle.setText(info.getTitle());
            viewHolder.tvName.setText(info.getCommodityName());
            viewHolder.tvPrice.setText(getFormatResult(info.getPrice(), Format.YUAN));
            viewHolder.tvNumber.setText(info.getQuantity());
            // Example: a period of "-1" shows the long-time text; "24" is formatted into the hours
            // string as "24".
            if ("-1".equals(info.getPeriod())) {
                viewHolder.tvDate.setText(R.string.template_date_long_time);
            } else {
                viewHolder.tvDate.setText(viewHolder.tvDate.getResources().getString(
                        R.string.template_date_hours, info.getPeriod()));
            }
            viewHolder.tvTradeType.setText(info.getBuyOrSellString());
            // Only "1" gets the buy label; every other value, including null, gets the sell label.
            // The label text itself comes from getBuyOrSellString.
            if ("1".equals(info.getBuyOrSell())) {
                viewHolder.tvTradeType.setBackgroundResource(R.drawable.ic_label_buy);
            } else {
                viewHolder.tvTradeType.setBackgroundResource(R.drawable.ic_label_sell);
            }
            // Only "0" shows the agreement type; every other value shows the self type.
            if ("0".equals(info.getType())) {
                viewHolder.tvSettlementType.setText(R.string.template_type_agreement);
            } else {
                viewHolder.tvSettlementType.setText(R.string.template_type_self);
            }
            // The position is captured when the row is bound, and the listener gets that position
            // rather than the template, so the caller looks up the item itself.
            viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onDeleteClick(position);
                    }
                }
            });
            viewHolder.tvEditor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onEditorClick(position);
                    }
                }
            });
        } else {
            // Group rows show only the group name and get no click handlers.
            viewHolder.tvName.setText(info.getGroupName());
        }


    }

    @Override
    public int getViewTypeCount() {
        // Example: with groups enabled, 2 + 1 gives 3; without them, the count is 1.
        return mEnableGroup ? TYPE_GROUP + TYPE_TEMPLATE : TYPE_TEMPLATE;
    }

    @Override
    public int getItemViewType(int position) {
        TemplateRepVO.TemplateInfo info = mDataList.get(position);
        // The item's own flag decides the row kind, whatever mEnableGroup is set to.
        return info.isGroup() ? TYPE_GROUP : TYPE_TEMPLATE;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0L;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Both callbacks receive the adapter position of the template row whose button was tapped.
     */
    public interface OnButtonClickListener {
        void onDeleteClick(int position);

        void onEditorClick(int position);
    }

    /**
     * One holder class serves both layouts; a group holder fills only tvName.
     */
    class OrderTemplateHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvName;
        TextView tvTitle;
        TextView tvTradeType;
        TextView tvTemplateId;
        TextView tvPrice;
        TextView tvNumber;
        TextView tvDate;
        TextView tvSettlementType;
        TextView tvDelete;
        TextView tvEditor;

        public OrderTemplateHolder(View view) {
            super(view);
        }
    }
}
