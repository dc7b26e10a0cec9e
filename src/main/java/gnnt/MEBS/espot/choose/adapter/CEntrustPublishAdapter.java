/*
 * Lists warehouse-receipt entries for the entrust publishing selection screen. Each entry is a Map
 * from String to String. onCreateViewHolder inflates the row and caches its seven text views.
 * onBindViewHolder copies values found under fixed keys of the map at that position into those
 * views, so whatever builds the list must use exactly those key names.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

import java.util.Map;

/**
 * @Description 委托发布选择仓单界面adapter
 */

public class CEntrustPublishAdapter extends BaseListAdapter<Map<String, String>, CEntrustPublishAdapter.MyViewHolder> {

    public CEntrustPublishAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, and the holder fields are filled once for later
        // binds.
        View view = inflater.inflate(R.layout.c_item_entrust_publish_delivery_note_select, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        myViewHolder.commodity = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_commodity);
        myViewHolder.commodityCount = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_commodity_count);
        myViewHolder.propertyInfo = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_property_info);
        myViewHolder.number = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_number);
        myViewHolder.rawNumber = (TextView) view.findViewById(R.id.tv_entrust_publish_delivery_note_raw_number);
        myViewHolder.warehouseName = (TextView) view.findViewById(R.id.warehouse_name);
        myViewHolder.warehouseType = (TextView) view.findViewById(R.id.warehouse_type);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, int viewType) {
        // Each text comes from a fixed key; a missing key makes Map.get return null, and TextView
        // shows null as empty text.
        final Map<String, String> info = mDataList.get(position);
        holder.commodity.setText(info.get("commodity"));
        // The value under storedId goes to the raw-number view and the value under id goes to the
        // number view; keep this pairing if keys change.
        holder.rawNumber.setText(info.get("storedId"));
        holder.number.setText(info.get("id"));
        holder.commodityCount.setText(info.get("commodityCount"));
        holder.propertyInfo.setText(info.get("propertyInfo"));
        //仓库名称、类型
        holder.warehouseName.setText(info.get("warehouseName"));
        holder.warehouseType.setText(info.get("warehouseType"));
    }

    /**
     * The id is the list position, not a value taken from the map.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the seven text views of one row, filled in onCreateViewHolder.
     */
    public class MyViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView commodity;
        TextView commodityCount;
        TextView propertyInfo;
        TextView number;
        TextView rawNumber;
        TextView warehouseName;
        TextView warehouseType;

        public MyViewHolder(View rootView) {
            super(rootView);
        }
    }

}
