/*
 * Binds one row per commodity property: a name label and a grid of selectable values, each grid
 * backed by its own CommodityPropertyAdapter built at bind time. The map given to
 * setDefaultProperty supplies, per property name, the value that starts out checked, so it has to
 * be set before rows with value lists are bound. Every grid starts with an extra first cell, an
 * "all" choice for dictionary properties or an input cell otherwise, ahead of the values from the
 * response. Taps and confirmed inputs are reported to one listener as a property name plus a
 * value.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.PropertyItem;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommodityPropertyListAdapter extends
    BaseListAdapter<CommodityPropertyQueryRepVO.CommodityProperty, CommodityPropertyListAdapter.CommodityPropertyViewHolder>{

    /**
     * Caches the label and grid looked up once when the row view is created, so binding does not
     * search the layout again.
     */
    class CommodityPropertyViewHolder extends ViewHolderAdapter.ViewHolder{

        TextView tvName;
        GridView gvProperties;
        public CommodityPropertyViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Property name to the value currently chosen for it; read on every bind to decide which grid
     * cell starts checked. Keys are compared with getBreedPropertyName.
     */
    private Map<String, String> mPropertyMap;
    private Context mContext;
    public CommodityPropertyListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Inflates the row without a parent and stores the label and grid on the holder.
     */
    @Override
    public CommodityPropertyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_commodity_property_list, null);
        CommodityPropertyViewHolder holder = new CommodityPropertyViewHolder(view);
        holder.tvName = (TextView) view.findViewById(R.id.tv_property_name);
        holder.gvProperties = (GridView) view.findViewById(R.id.gv_properties);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommodityPropertyViewHolder holder, int position, int viewType) {
        // A null entry leaves the row cleared.
        final CommodityPropertyQueryRepVO.CommodityProperty commodityProperty = mDataList.get(position);
        // Everything set further down is reset first, so a holder bound earlier keeps no stale
        // text, arrow, click handler or grid adapter when this entry returns early.
        holder.tvName.setText(null);
        holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.tvName.setOnClickListener(null);
        holder.gvProperties.setAdapter(null);
        holder.gvProperties.setOnItemClickListener(null);
        if (commodityProperty == null){
            return;
        }
        holder.tvName.setText(commodityProperty.getBreedPropertyName());
        // A property with no value list shows only its name, with no grid adapter and no listeners
        // attached.
        if (commodityProperty.getPropertyList() == null ||
                commodityProperty.getPropertyList().getPropertyInfoList() == null){
            return;
        }
         final PropertyItem firstPropertyItem = new PropertyItem();
        // Null when the map has no entry for this name; then no value matches and the first cell
        // keeps whatever check state the branch below gives it.
        String currentProperty = mPropertyMap.get(commodityProperty.getBreedPropertyName());
        final CommodityPropertyAdapter adapter = new CommodityPropertyAdapter(mContext);
        holder.gvProperties.setAdapter(adapter);
        // The grid starts unfolded, which matches the up arrow set further down.
        adapter.setUnfold(true);
        // A "Y" flag makes the first cell the "all" string, checked by default. Any other flag
        // makes it an input cell carrying the current value, input type and property name, and a
        // confirmed input is sent to the listener as this property's value.
        if("Y".equals(commodityProperty.getIsValueDictionary())){
            firstPropertyItem.setValue(mContext.getString(R.string.sift_all));
            firstPropertyItem.setChecked(true);
        }else{
            firstPropertyItem.setValue(currentProperty);
            firstPropertyItem.setIsValueDictionary(commodityProperty.getIsValueDictionary());
            firstPropertyItem.setInputType(commodityProperty.getSupportedInputType());
            firstPropertyItem.setBreedPropertyName(commodityProperty.getBreedPropertyName());
            adapter.setOnEnsureInputListener(new CommodityPropertyAdapter.OnEnsureInputListener() {
                @Override
                public void onEnsure(String inputStr) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(commodityProperty.getBreedPropertyName(), inputStr);
                    }
                }
            });
        }
        final List<PropertyItem> propertyList = new ArrayList<PropertyItem>();
        propertyList.add(firstPropertyItem);
        final List<CommodityPropertyQueryRepVO.PropertyInfo> propertyInfoList =
                commodityProperty.getPropertyList().getPropertyInfoList();
        // One cell per value follows the first cell. Example: values A and B with current value B
        // give cells [first, A, B], with B checked and the first cell unchecked.
        for (int i=0; i<propertyInfoList.size(); i++){
            PropertyItem pi = new PropertyItem();
            String propertyName = propertyInfoList.get(i).getCommodityPropertyName();
            pi.setValue(propertyName);
            if (propertyName.equals(currentProperty)){
                pi.setChecked(true);
                firstPropertyItem.setChecked(false);
            }
            propertyList.add(pi);
        }
        adapter.setDataList(propertyList);
        // The fold arrow appears only with more than three cells, that is more than two values
        // besides the first cell. Up means unfolded; a click flips the arrow and the fold flag,
        // then sets the same list again so the grid redraws.
        if (propertyList.size() > 3) {
            holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mContext, R.drawable.ic_sort_common_up), null);
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.isUnfold()) {
                        ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(mContext, R.drawable.ic_sort_common_down), null);
                    }else{
                        ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(mContext, R.drawable.ic_sort_common_up), null);
                    }
                    adapter.setUnfold(!adapter.isUnfold());
                    adapter.setDataList(propertyList);
                }
            });
        }else{
            holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        holder.gvProperties.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows flagged "N" ignore taps; their value arrives through the input listener
                // instead.
                if (TextUtils.equals(commodityProperty.getIsValueDictionary(), "N")){
                    return;
                }
                // Single choice: only the tapped cell stays checked, and the list is set again so
                // the grid redraws.
                propertyList.get(position).setChecked(true);
                for (int i=0; i<propertyList.size(); i++){
                    if (i != position){
                        propertyList.get(i).setChecked(false);
                    }
                }
                adapter.setDataList(propertyList);
                if (onItemClickListener != null){
                    // Position 0 is the first cell and reports null; later positions are shifted
                    // by one because of it, so position 2 maps to the value at index 1.
                    String value = position == 0 ? null :
                            commodityProperty.getPropertyList().getPropertyInfoList().get(position - 1).getCommodityPropertyName();
                    onItemClickListener.onClick(commodityProperty.getBreedPropertyName(), value);
                }
            }
        });





    }

    /**
     * One receiver for both grid taps and confirmed inputs; when it is null, taps still move the
     * check mark but nothing is reported.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * 设置 item 点击监听事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * propertyValue is null when the first cell of a dictionary property is tapped.
     */
    public interface OnItemClickListener {
        void onClick(String propertyName, String propertyValue);
    }

    /**
     * The map is kept as given, not copied, so later changes made by the caller show up on the
     * next bind.
     */
    public void setDefaultProperty(Map<String, String> property){
        this.mPropertyMap = property;
    }




    /**
     * Row ids are plain positions, so they do not follow an entry when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
