/*
 * Shows trade-query records in rows built from the item_view_letter layout. onCreateViewHolder
 * finds six text views once per holder. onBindViewHolder fills the goods name, time, price and
 * quantity through getFormatResult. The producer and warehouse texts are built by scanning the
 * record's attribute list by attribute name, and either one stays "--" when no matching attribute
 * is found.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.response.TradeQueryRepVO;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

/**
 * 订单查询列表数据源
 * Project：M6
 * Package：gnnt.MEBS.espot.m6.adapter
 */
public class LetterAdapter extends BaseListAdapter<TradeQueryRepVO.TradeQuery, LetterAdapter.LetterViewHolder> {

    public LetterAdapter(Context context) {
        super(context);
    }

    @Override
    public LetterViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The supplied inflater is not used; the view is inflated from the base class's mContext.
        // Passing parent with false lets the layout's root parameters apply without adding the
        // view to the parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_letter, parent, false);
        final LetterViewHolder holder = new LetterViewHolder(view);
        holder.tvMaterial = (TextView) view.findViewById(R.id.tv_material);
        holder.tvProducer = (TextView) view.findViewById(R.id.tv_producer);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        holder.tvWarehouse = (TextView) view.findViewById(R.id.tv_warehouse);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
        holder.tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LetterViewHolder viewHolder, int position, int viewType) {
        final TradeQueryRepVO.TradeQuery query = mDataList.get(position);

        // Placeholders kept when the attribute list is null or holds no matching name.
        String producer = "--";
        String warehouse = "--";
        if (query.getAttrList() != null) {
            // Attributes are read in list order, so the result depends on that order. Example:
            // 产商=A then 牌号=B gives "A/B"; 牌号=B alone gives "--/B"; 牌号=B then 产商=A gives just "A",
            // because the later producer value overwrites. If 仓库 appears more than once, the last
            // value wins.
            for (TradeQueryRepVO.Attribute attribute : query.getAttrList().getAttributeList()) {
                if(attribute.getAttrName().equals("产商")){
                    producer = attribute.getAttrValue();
                }
                if(attribute.getAttrName().equals("牌号")){
                    producer = producer +"/"+ attribute.getAttrValue();
                }
                if(attribute.getAttrName().equals("仓库")){
                    warehouse = attribute.getAttrValue();
                }
            }
        }
        viewHolder.tvMaterial.setText(getFormatResult(query.getGoodsName(), Format.NONE));
        viewHolder.tvProducer.setText(producer);
        viewHolder.tvTime.setText(getFormatResult(query.getTime(), Format.NONE));
        viewHolder.tvWarehouse.setText(warehouse);
        // Price and quantity both use two-decimal formatting here, not the yuan format.
        viewHolder.tvPrice.setText(getFormatResult(query.getPrice(), Format.DOUBLE2));
        viewHolder.tvQuantity.setText(getFormatResult(query.getQuantity(), Format.DOUBLE2));
    }

    public class LetterViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvMaterial;
        TextView tvProducer;
        TextView tvTime;
        TextView tvWarehouse;
        TextView tvPrice;
        TextView tvQuantity;

        public LetterViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }
}
