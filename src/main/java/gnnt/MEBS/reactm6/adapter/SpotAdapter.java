/*
 * Shows SpotItem entries: commodity name and ID, a receive/buy or deliver/sell tag, price, listing
 * trader ID and remaining quantity. onCreateViewHolder inflates rm6_item_spot, caches its views in
 * MyViewHolder, and attaches the one shared mOnClickListener to both action labels.
 * onBindViewHolder then fills the text from mDataList. Because the listener is attached only when
 * a holder is created, setOnClickListener has to be called before rows are built; a later call
 * does not reach holders that already exist.
 */
package gnnt.MEBS.reactm6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.SpotItem;

public class SpotAdapter extends BaseListAdapter<SpotItem, SpotAdapter.MyViewHolder> {
    public SpotAdapter(Context context) {
        super(context);
    }

    /**
     * One listener is shared by the delist-and-delivery label and the list-detail label of every
     * row. It is read only in onCreateViewHolder.
     */
    private View.OnClickListener mOnClickListener;

    @Override
    public MyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.rm6_item_spot, parent,false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        viewHolder.tvBuyOrSellLabel = (TextView) itemView.findViewById(R.id.tv_buy_or_sell_label);
        viewHolder.tvPriceLabel = (TextView) itemView.findViewById(R.id.tv_price_label);
        viewHolder.tvListTradeLabel = (TextView) itemView.findViewById(R.id.tv_list_trader_id_label);
        viewHolder.tvRemainQuantityLabel = (TextView) itemView.findViewById(R.id.tv_remain_quantity_label);
        viewHolder.viewDivider = itemView.findViewById(R.id.view_divider);
        viewHolder.tvDelistAndDelivery = (TextView) itemView.findViewById(R.id.tv_delist_and_delivery);
        viewHolder.tvListDetail = (TextView) itemView.findViewById(R.id.tv_list_detail);

        viewHolder.tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
        viewHolder.tvCommodityId = (TextView) itemView.findViewById(R.id.tv_commodity_id);
        viewHolder.tvBuyOrSell = (TextView) itemView.findViewById(R.id.tv_buy_or_sell);
        viewHolder.tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        viewHolder.tvListTradeId = (TextView) itemView.findViewById(R.id.tv_list_trader_id);
        viewHolder.tvRemainQuantity = (TextView) itemView.findViewById(R.id.tv_remain_quantity);

        // The listener receives only the clicked View; nothing here records which row or item that
        // view belongs to.
        viewHolder.tvDelistAndDelivery.setOnClickListener(mOnClickListener);
        viewHolder.tvListDetail.setOnClickListener(mOnClickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, int viewType) {
        // Reads the inherited mDataList directly, so position must be a valid index into it.
        SpotItem spotItem = mDataList.get(position);

        holder.tvCommodityName.setText(spotItem.getCommodityName());
        holder.tvCommodityId.setText(spotItem.getCommodityId());

        // A value of 1 shows the receive (buy) tag in red; every other value, for example 2, shows
        // the deliver (sell) tag in blue.
        if (spotItem.getBuyOrSell() == 1){
            holder.tvBuyOrSell.setText("收货（买）");
            holder.tvBuyOrSell.setTextColor(mContext.getResources().getColor(R.color.rm6_red));
        } else {
            holder.tvBuyOrSell.setText("交货（卖）");
            holder.tvBuyOrSell.setTextColor(mContext.getResources().getColor(R.color.rm6_blue));
        }

        holder.tvPrice.setText(spotItem.getPrice());
        holder.tvListTradeId.setText(spotItem.getListTraderId());
        // The remaining quantity goes through String.valueOf before it is displayed, so it is
        // shown as its decimal text.
        holder.tvRemainQuantity.setText(String.valueOf(spotItem.getRemainQuantity()));
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.mOnClickListener = onClickListener;
    }

    @Override
    public long getItemId(int position) {
        // An item's id is its current position, so the third row has id 2 and ids shift when rows
        // are inserted or removed above it.
        return position;
    }

    class MyViewHolder extends ViewHolderAdapter.ViewHolder {
        MyViewHolder(View itemView) {
            super(itemView);
        }

        TextView tvBuyOrSellLabel;

        TextView tvPriceLabel;

        TextView tvListTradeLabel;

        TextView tvRemainQuantityLabel;

        TextView tvDelistAndDelivery;

        TextView tvListDetail;

        TextView tvCommodityName;

        TextView tvCommodityId;

        TextView tvBuyOrSell;

        TextView tvPrice;

        TextView tvListTradeId;

        TextView tvRemainQuantity;

        View viewDivider;
    }
}
