/*
 * Shows delivery-note choices, each held as a string map, in rows built from the
 * item_entrust_publish_delivery_note_select layout. onCreateViewHolder finds the seven text views
 * once per holder, and onBindViewHolder copies seven fixed map keys into them. A key missing from
 * a map gives null from map.get, and the view is left without text.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

import java.util.Map;

public class EntrustPublishAdapter extends BaseListAdapter<Map<String, String>, EntrustPublishAdapter.MyViewHolder> {
    public EntrustPublishAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_entrust_publish_delivery_note_select, null);
        MyViewHolder holder = new MyViewHolder(view);
        holder.commodity = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_commodity);
        holder.commodityCount = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_commodity_count);
        holder.propertyInfo = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_property_info);
        holder.number = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_number);
        holder.rawNumber = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_raw_number);
        holder.warehouseName = (TextView) view.findViewById(R.id.warehouse_name);
        holder.warehouseType = (TextView) view.findViewById(R.id.warehouse_type);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position, int viewType) {
        Map<String, String> map = mDataList.get(position);
        viewHolder.commodity.setText(map.get("commodity"));
        // Keys and views don't share names: "storedId" goes into the rawNumber view and "id" goes
        // into the number view.
        viewHolder.rawNumber.setText(map.get("storedId"));
        viewHolder.number.setText(map.get("id"));
        viewHolder.commodityCount.setText(map.get("commodityCount"));
        viewHolder.propertyInfo.setText(map.get("propertyInfo"));
        viewHolder.warehouseName.setText(map.get("warehouseName"));
        viewHolder.warehouseType.setText(map.get("warehouseType"));
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    public class MyViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView commodity, commodityCount, propertyInfo, number, rawNumber, warehouseName, warehouseType;

        public MyViewHolder(View view) {
            super(view);
        }
    }


}
