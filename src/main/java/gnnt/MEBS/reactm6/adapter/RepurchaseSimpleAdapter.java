/*
 * Shows each repurchase commodity as a compact row: name, ID, brand, a buy/sell tag and the live
 * quote for its side. Its open and detail actions are visible only on the row whose position
 * equals the base adapter's mShowActionItem. The constructor takes the quotation map from the
 * MemoryData singleton. onCreateViewHolder inflates rm6_item_repurchase_simple and caches its
 * views. onBindViewHolder fills them from getItem(position) and the map, and sends taps on the
 * quotation, open and detail containers, with the position, to mOnItemActionListener when it is
 * set.
 */
package gnnt.MEBS.reactm6.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.RepurchaseCommodity;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;

import java.util.HashMap;
import java.util.Set;

public class RepurchaseSimpleAdapter extends RepurchaseBaseAdapter<RepurchaseSimpleAdapter.ViewHolder> {

    private Set<String> mOptionalSet;
    /**
     * Quotations keyed by commodity ID. Each bind looks up the row's ID here, and a missing entry
     * shows as "--".
     */
    private HashMap<String,BQuotationResponseVO.CommodityQuotation> mQuotationMap;

    /**
     * The quotation map is fetched once at construction. Every later bind reads that same map
     * object rather than asking MemoryData again.
     */
    public RepurchaseSimpleAdapter(Context context, @NonNull Set<String> set) {
        super(context);
        this.mOptionalSet = set;
        this.mQuotationMap = MemoryData.getInstance().getQuotationMap();
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.rm6_item_repurchase_simple, parent,false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        // Name and ID are cast to AdjustSizeTextView, so the layout must declare those two ids
        // with that widget class or the cast throws ClassCastException when the holder is created.
        viewHolder.tvName = (AdjustSizeTextView) itemView.findViewById(R.id.tv_repurchase_name);
        viewHolder.tvCommodityID = (AdjustSizeTextView) itemView.findViewById(R.id.tv_repurchase_id);
        viewHolder.tvBrand = (TextView) itemView.findViewById(R.id.tv_repurchase_bs_label);
        viewHolder.tvBs = (TextView) itemView.findViewById(R.id.tv_repurchase_bs);
        viewHolder.tvQuantity = (TextView) itemView.findViewById(R.id.tv_repurchase_quantity);
        viewHolder.tvPrice = (TextView) itemView.findViewById(R.id.tv_repurchase_price);
        viewHolder.layoutAction = (LinearLayout) itemView.findViewById(R.id.linear_repurchase_action);
        viewHolder.tvSOpen = (TextView) itemView.findViewById(R.id.tv_repurchase_s_open);
        viewHolder.tvZOpen = (TextView) itemView.findViewById(R.id.tv_repurchase_z_open);
        viewHolder.llQuotation = (LinearLayout) itemView.findViewById(R.id.ll_repurchase_quotation);
        viewHolder.llDetail = (LinearLayout) itemView.findViewById(R.id.ll_repurchase_order_detail);
        viewHolder.llSOpen = (LinearLayout) itemView.findViewById(R.id.ll_repurchase_s_open);
        viewHolder.llZOpen = (LinearLayout) itemView.findViewById(R.id.ll_repurchase_z_open);
        viewHolder.ivSOpen = (ImageView) itemView.findViewById(R.id.iv_repurchase_s_open);
        viewHolder.ivZOpen = (ImageView) itemView.findViewById(R.id.iv_repurchase_z_open);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position, int viewType) {
        RepurchaseCommodity item = getItem(position);

        holder.tvName.setText(item.getCommodityName());
        holder.tvCommodityID.setText(item.getCommodityID());
        holder.tvBrand.setText(item.getBrand());

        // bsFlag 1 marks the row as a buy: the order tag and both open labels turn red, and the
        // red icons are used. Any other value gives the sell tag, the close strings, blue text and
        // the plain icons. Both branches set every one of these views, so recycled rows do not
        // carry over the earlier look.
        if (item.getBsFlag() == 1){
            holder.tvBs.setText(R.string.rm6_orderBuy);
            holder.tvBs.setTextColor(getResources().getColor(R.color.rm6_red));
            holder.tvSOpen.setText(R.string.rm6_repurchase_s_open);
            holder.tvZOpen.setText(R.string.rm6_repurchase_z_open);
            holder.tvSOpen.setTextColor(getResources().getColor(R.color.rm6_red));
            holder.tvZOpen.setTextColor(getResources().getColor(R.color.rm6_red));
            holder.ivSOpen.setImageResource(R.drawable.rm6_repurchase_s_open_red);
            holder.ivZOpen.setImageResource(R.drawable.rm6_repurchase_z_open_red);
        } else {
            holder.tvBs.setText(R.string.rm6_orderSell);
            holder.tvBs.setTextColor(getResources().getColor(R.color.rm6_blue));
            holder.tvSOpen.setText(R.string.rm6_repurchase_s_close);
            holder.tvZOpen.setText(R.string.rm6_repurchase_z_close);
            holder.tvSOpen.setTextColor(getResources().getColor(R.color.rm6_blue));
            holder.tvZOpen.setTextColor(getResources().getColor(R.color.rm6_blue));
            holder.ivSOpen.setImageResource(R.drawable.rm6_repurchase_s_open);
            holder.ivZOpen.setImageResource(R.drawable.rm6_repurchase_z_open);
        }

        // Only the row at mShowActionItem shows its action strip. For example, with
        // mShowActionItem 3, row 3 is VISIBLE and rows 2 and 4 are GONE. A value that matches no
        // position hides the strip on every row. Setting visibility in both branches is needed
        // because holders are reused.
        if (position == mShowActionItem){
            holder.layoutAction.setVisibility(View.VISIBLE);
        } else {
            holder.layoutAction.setVisibility(View.GONE);
        }

        // Each listener captures the position from this bind, and rebinding the row replaces it.
        // While mOnItemActionListener is null, taps do nothing.
        holder.llQuotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionListener != null){
                    mOnItemActionListener.onQuotationClick(position);
                }
            }
        });

        // The listener is on the llSOpen container rather than tvSOpen, so the whole container is
        // the touch target for the S action.
        holder.llSOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionListener != null){
                    mOnItemActionListener.onSOpenClick(position);
                }
            }
        });

        holder.llZOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionListener != null){
                    mOnItemActionListener.onZOpenClick(position);
                }
            }
        });

        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionListener != null){
                    mOnItemActionListener.onDetailClick(position);
                }
            }
        });

        // With no quote, quantity and price show "--", and the price colour goes back to black so
        // a reused row loses any earlier up or down colour.
        BQuotationResponseVO.CommodityQuotation commodityQuotation = mQuotationMap.get(item.getCommodityID());
        if (commodityQuotation == null){
            holder.tvQuantity.setText("--");
            holder.tvPrice.setText("--");
            holder.tvPrice.setTextColor(getResources().getColor(R.color.rm6_text_black));
        } else {
            // The side of the quote follows bsFlag: 1 reads the buy remaining quantity, buy price
            // and buy flag; any other value reads the sell counterparts.
            if (item.getBsFlag() == 1) {
                holder.tvQuantity.setText(String.valueOf(commodityQuotation.getBuyOrderRemainQuantity()));
                holder.tvPrice.setText(StrConvertTool.fmtDouble2WithoutSparator(commodityQuotation.getBuyPrice()));
                // A flag of 1 picks rm6_red_priceup and -1 picks rm6_green. Anything else, for
                // example 0, stays rm6_text_black.
                if (commodityQuotation.getBuyPriceFlag() == 1)
                    /*价格变红*/ {
                    holder.tvPrice.setTextColor(getResources().getColor(R.color.rm6_red_priceup));
                } else if (commodityQuotation.getBuyPriceFlag() == -1)
                    /*价格变绿*/ {
                    holder.tvPrice.setTextColor(getResources().getColor(R.color.rm6_green));
                } else {
                    /*颜色 = 黑色*/
                    holder.tvPrice.setTextColor(getResources().getColor(R.color.rm6_text_black));
                }
            } else {
                holder.tvQuantity.setText(String.valueOf(commodityQuotation.getSellOrderRemainQuantity()));
                holder.tvPrice.setText(StrConvertTool.fmtDouble2WithoutSparator(commodityQuotation.getSellPrice()));
                if (commodityQuotation.getSellPriceFlag() == 1)
                    /*价格变红*/{
                    holder.tvPrice.setTextColor(getResources().getColor(R.color.rm6_red_priceup));
                } else if (commodityQuotation.getSellPriceFlag() == -1)
                    /*价格变绿*/
                {
                    holder.tvPrice.setTextColor(getResources().getColor(R.color.rm6_green));
                } else {
                    /*颜色 = 黑色*/
                    holder.tvPrice.setTextColor(getResources().getColor(R.color.rm6_text_black));
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class ViewHolder extends ViewHolderAdapter.ViewHolder{

        public ViewHolder(View view) {
            super(view);
        }

        LinearLayout layoutAction;

        AdjustSizeTextView tvName;

        AdjustSizeTextView tvCommodityID;

        TextView tvBrand;

        TextView tvBs;

        TextView tvQuantity;

        TextView tvPrice;

        LinearLayout llSOpen;

        LinearLayout llZOpen;

        LinearLayout llDetail;

        LinearLayout llQuotation;

        TextView tvSOpen;

        TextView tvZOpen;

        ImageView ivSOpen;

        ImageView ivZOpen;
    }
}
