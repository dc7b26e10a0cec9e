/*
 * Shows order templates in one list, optionally mixed with group header rows. getItemViewType
 * chooses TYPE_GROUP or TYPE_TEMPLATE from each record's isGroup flag, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills either the group name alone or the full template
 * row. The enableAction flag, fixed at construction, decides whether the edit and delete buttons
 * appear. Taps on those buttons are passed on, with the list position, to an optional
 * OnButtonClickListener. The enableGroup flag changes only the number of view types reported.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.response.TemplateRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;
import gnnt.MEBS.reactm6.VO.Format;

/**
 * 订单模板的ListView适配器
 */
public class COrderTemplateAdapter
        extends BaseListAdapter<TemplateRepVO.TemplateInfo, COrderTemplateAdapter.OrderTemplateHolder> {
    /**
     * The view-type values returned by getItemViewType; they then reach onCreateViewHolder and
     * onBindViewHolder as viewType, which chooses the layout and the binding.
     */
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_TEMPLATE = 0;

    /**
     * Read only when a template holder is created, so a holder's button visibility is settled once
     * and never changed on bind.
     */
    private boolean mEnableAction;
    /**
     * Affects only getViewTypeCount.
     */
    private boolean mEnableGroup;

    private OnButtonClickListener onButtonClickListener;

    /**
     * Same as the three-argument constructor with grouping turned off.
     */
    public COrderTemplateAdapter(Context context, boolean enableAction) {
        this(context, enableAction, false);
    }

    public COrderTemplateAdapter(Context context, boolean enableAction, boolean enableGroup) {
        super(context);
        mEnableAction = enableAction;
        mEnableGroup = enableGroup;
    }

    @Override
    public OrderTemplateHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent,
                                                  int viewType) {
        // Any type other than TYPE_TEMPLATE gets the group layout, whose holder sets only tvName;
        // its other fields stay null, so group rows must only be bound through tvName.
        if (viewType != TYPE_TEMPLATE) {
            // The parent is passed with attachToRoot false, so the row gets layout params from the
            // list without being added to it here.
            View view = inflater.inflate(R.layout.c_item_order_template_group, parent, false);
            OrderTemplateHolder holder = new OrderTemplateHolder(view);
            holder.tvName = (TextView) view.findViewById(R.id.tv_template_group_name);
            return holder;
        } else {
            View view = inflater.inflate(R.layout.c_item_order_template, parent, false);
            OrderTemplateHolder holder = new OrderTemplateHolder(view);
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
            holder.tvDeposit = (TextView) view.findViewById(R.id.tv_deposit);

            // 可操作时显示编辑、删除按钮
            if (mEnableAction) {
                holder.tvEditor.setVisibility(View.VISIBLE);
                holder.tvDelete.setVisibility(View.VISIBLE);
            }
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(OrderTemplateHolder holder, final int position, int viewType) {
        // The viewType argument comes from getItemViewType for this same position, so it matches
        // the holder kind built in onCreateViewHolder.
        TemplateRepVO.TemplateInfo info = getItem(position);
        if (viewType == TYPE_TEMPLATE) {
            holder.tvTemplateId.setText(info.getID());
            holder.tvTitle.setText(info.getTitle());
            holder.tvName.setText(info.getCommodityName());
            // The premium uses the YUAN format, whereas the quantity on the next line is shown as
            // the raw string.
            holder.tvPrice.setText(getFormatResult(info.getPremium(), Format.YUAN));
            holder.tvNumber.setText(info.getQuantity());
            holder.tvDeposit.setText(CMemoryData.getInstance().getSystemInfo().getDED());

            // A period of "-1" shows the long-term text; any other value is inserted into the
            // hours format string, so "24" becomes that string's argument.
            if ("-1".equals(info.getPeriod())) {
                holder.tvDate.setText(R.string.template_date_long_time);
            } else {
                String date = holder.tvDate.getResources()
                        .getString(R.string.template_date_hours, info.getPeriod());
                holder.tvDate.setText(date);
            }

            holder.tvTradeType.setText(info.getBuyOrSellString());
            // Only "1" gets the buy badge; any other value, including null, gets the sell badge.
            if ("1".equals(info.getBuyOrSell())) {
                holder.tvTradeType.setBackgroundResource(R.drawable.ic_label_buy);
            } else {
                holder.tvTradeType.setBackgroundResource(R.drawable.ic_label_sell);
            }

            // Type "0" shows the agreement label; every other value shows the self label.
            if ("0".equals(info.getType())) {
                holder.tvSettlementType.setText(R.string.template_type_agreement);
            } else {
                holder.tvSettlementType.setText(R.string.template_type_self);
            }
            // The final position is captured here, and the listener is replaced on each bind, so a
            // reused row reports the position it was last bound to.
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onDeleteClick(position);
                    }
                }
            });
            holder.tvEditor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onEditorClick(position);
                    }
                }
            });
        } else {
            // Group rows show only the group name.
            holder.tvName.setText(info.getGroupName());
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reports 2 when grouping is enabled and 1 otherwise.
     */
    @Override
    public int getViewTypeCount() {
        return mEnableGroup ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The record's own isGroup flag decides which kind of row is built for it.
        TemplateRepVO.TemplateInfo info = mDataList.get(position);
        return info.isGroup() ? TYPE_GROUP : TYPE_TEMPLATE;
    }

    /**
     * One holder class serves both kinds of row; group rows fill only tvName.
     */
    class OrderTemplateHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvName;
        TextView tvTradeType;
        TextView tvTemplateId;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvNumber;
        TextView tvDate;
        TextView tvSettlementType;
        TextView tvDeposit;
        TextView tvDelete;
        TextView tvEditor;

        public OrderTemplateHolder(View rootView) {
            super(rootView);
        }

    }

    /**
     * The positions passed are list positions, so in a grouped list they also count group rows.
     */
    public interface OnButtonClickListener {
        void onDeleteClick(int position);

        void onEditorClick(int position);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
