/*
 * Shows each repurchase commodity as an expanded row with its buy/sell open controls, listed side,
 * delivery dates and the live quote for its side. The constructor takes the quotation map from the
 * MemoryData singleton. onCreateViewHolder inflates rm6_item_repurchase_detail and caches its
 * child views in ViewHolder. onBindViewHolder fills those views from getItem(position) and that
 * map. Taps on the two open labels, the detail area and the quotation area go, with the row
 * position, to the base adapter's mOnItemActionListener; while that listener is null they do
 * nothing.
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

import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.RepurchaseCommodity;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;

import java.util.HashMap;
import java.util.Set;

public class RepurchaseDetailAdapter extends RepurchaseBaseAdapter<RepurchaseDetailAdapter.ViewHolder>{

    private Set<String> mOptionalSet;
    /**
     * Quotations keyed by commodity ID and read with item.getCommodityID() on every bind, so a row
     * shows "--" until the map holds an entry for its ID.
     */
    private HashMap<String,BQuotationResponseVO.CommodityQuotation> mQuotationMap;

    public RepurchaseDetailAdapter(Context context, @NonNull Set<String> set) {
        super(context);
        this.mOptionalSet = set;
        this.mQuotationMap = MemoryData.getInstance().getQuotationMap();
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Passing false leaves the inflated row unattached, with parent supplying only its layout
        // parameters.
        View itemView = inflater.inflate(R.layout.rm6_item_repurchase_detail, parent,false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        // Each child view is looked up once per holder, so binding does not repeat findViewById.
        // If an id is missing from the layout, its field stays null and the first bind that uses
        // it throws.
        viewHolder.tvName = (TextView) itemView.findViewById(R.id.tv_repurchase_name);
        viewHolder.tvCommodityID = (TextView) itemView.findViewById(R.id.tv_repurchase_id);
        viewHolder.tvBrand = (TextView) itemView.findViewById(R.id.tv_repurchase_bs_label);
        viewHolder.tvQuantity = (TextView) itemView.findViewById(R.id.tv_repurchase_quantity);
        viewHolder.tvPrice = (TextView) itemView.findViewById(R.id.tv_repurchase_price);
        viewHolder.layoutAction = (LinearLayout) itemView.findViewById(R.id.linear_repurchase_action);
        viewHolder.tvSOpen = (TextView) itemView.findViewById(R.id.tv_repurchase_s_open);
        viewHolder.tvZOpen = (TextView) itemView.findViewById(R.id.tv_repurchase_z_open);
        viewHolder.tvListedSide = (TextView) itemView.findViewById(R.id.tv_repurchase_listed_side);
        viewHolder.tvDeliveryGrace = (TextView) itemView.findViewById(R.id.tv_repurchase_delivery_grace);
        viewHolder.tvDeliveryPrepare = (TextView) itemView.findViewById(R.id.tv_repurchase_delivery_prepare);
        viewHolder.llQuotation = (LinearLayout) itemView.findViewById(R.id.ll_repurchase_quotation);
        viewHolder.llDetail = (LinearLayout) itemView.findViewById(R.id.ll_repurchase_order_detail);
        viewHolder.llSOpen = (LinearLayout) itemView.findViewById(R.id.ll_repurchase_s_open);
        viewHolder.llZOpen = (LinearLayout) itemView.findViewById(R.id.ll_repurchase_z_open);
        viewHolder.ivSOpen = (ImageView) itemView.findViewById(R.id.iv_repurchase_s_open);
        viewHolder.ivZOpen = (ImageView) itemView.findViewById(R.id.iv_repurchase_z_open);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, int viewType) {
        // Every text on the row comes from this one RepurchaseCommodity, plus the quote looked up
        // by its commodity ID further down.
        RepurchaseCommodity item = getItem(position);

        holder.tvName.setText(item.getCommodityName());
        holder.tvCommodityID.setText(item.getCommodityID());

        /**委托买卖方向
         * 1：买
         * 其余：卖*/
        holder.tvBrand.setText(item.getBrand());
        // A bsFlag of 1 takes the open strings, red text and red icons. Any other value, for
        // example 0 or 2, takes the close strings, blue text and the plain icons. Both branches
        // set every one of these views, so a recycled row never keeps the previous row's look.
        if (item.getBsFlag() == 1){
            //买
            holder.tvSOpen.setText(R.string.rm6_repurchase_s_open);
            holder.tvZOpen.setText(R.string.rm6_repurchase_z_open);
            holder.tvSOpen.setTextColor(getResources().getColor(R.color.rm6_red));
            holder.tvZOpen.setTextColor(getResources().getColor(R.color.rm6_red));
            holder.ivSOpen.setImageResource(R.drawable.rm6_repurchase_s_open_red);
            holder.ivZOpen.setImageResource(R.drawable.rm6_repurchase_z_open_red);
        } else {
            //卖
            holder.tvSOpen.setText(R.string.rm6_repurchase_s_close);
            holder.tvZOpen.setText(R.string.rm6_repurchase_z_close);
            holder.tvSOpen.setTextColor(getResources().getColor(R.color.rm6_blue));
            holder.tvZOpen.setTextColor(getResources().getColor(R.color.rm6_blue));
            holder.ivSOpen.setImageResource(R.drawable.rm6_repurchase_s_open);
            holder.ivZOpen.setImageResource(R.drawable.rm6_repurchase_z_open);
        }

        // The listed-side text is the same on every row; it is read from MemoryData.getOtherFirm()
        // again on each bind.
        holder.tvListedSide.setText(MemoryData.getInstance().getOtherFirm());
        //延期结算日
        holder.tvDeliveryGrace.setText(item.getDeliveryGraceDate());
        //交收准备日
        holder.tvDeliveryPrepare.setText(item.getDeliveryPrepareDate());

        // Each bind installs a fresh listener that captures the position passed to this bind. The
        // null check means a tap before a listener is set is ignored.
        holder.tvSOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionListener != null){
                    mOnItemActionListener.onSOpenClick(position);
                }
            }
        });

        holder.tvZOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionListener != null){
                    mOnItemActionListener.onZOpenClick(position);
                }
            }
        });

        // The detail area and the quotation area report separate callbacks, so the host can tell a
        // detail tap from a quote tap on the same row.
        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionListener != null){
                    mOnItemActionListener.onDetailClick(position);
                }
            }
        });

        holder.llQuotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionListener != null){
                    mOnItemActionListener.onQuotationClick(position);
                }
            }
        });

        // With no quote for this ID, both quote fields show "--". The price colour is also reset
        // to black, so a recycled row does not keep the red or green from an earlier item.
        BQuotationResponseVO.CommodityQuotation commodityQuotation = mQuotationMap.get(item.getCommodityID());
        if (commodityQuotation == null){
            holder.tvQuantity.setText("--");
            holder.tvPrice.setText("--");
            holder.tvPrice.setTextColor(getResources().getColor(R.color.rm6_text_black));
        } else {
            // The quote side follows the order side: a buy row (bsFlag 1) shows the buy remaining
            // quantity and buy price, and any other row shows the sell values. Example: bsFlag 1
            // with buyPriceFlag -1 prints the formatted buy price in rm6_green.
            if (item.getBsFlag() == 1) {
                holder.tvQuantity.setText(String.valueOf(commodityQuotation.getBuyOrderRemainQuantity()));
                holder.tvPrice.setText(StrConvertTool.fmtDouble2WithoutSparator(commodityQuotation.getBuyPrice()));
                // Only 1 and -1 change the colour; any other flag value, such as 0, leaves the
                // price in rm6_text_black.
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
    @Override
    public void setShowActionItem(int mShowActionItem) { }

    /**
     * Holds direct references to the row's child views. They are package-private fields assigned
     * in onCreateViewHolder after construction, not in the constructor.
     */
    public static class ViewHolder extends ViewHolderAdapter.ViewHolder{

        public ViewHolder(View view) {
            super(view);
        }

        LinearLayout layoutAction;

        TextView tvName;

        TextView tvCommodityID;

        TextView tvBrand;

        TextView tvQuantity;

        TextView tvPrice;

        LinearLayout llSOpen;

        LinearLayout llZOpen;

        LinearLayout llDetail;

        LinearLayout llQuotation;

        TextView tvSOpen;

        TextView tvZOpen;

        TextView tvListedSide;

        TextView tvDeliveryGrace;

        TextView tvDeliveryPrepare;

        ImageView ivSOpen;

        ImageView ivZOpen;
    }
}
