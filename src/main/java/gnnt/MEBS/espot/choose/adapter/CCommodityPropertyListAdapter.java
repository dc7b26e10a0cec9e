/*
 * Lists property groups. Each row holds a property name and a nested GridView backed by a new
 * CCommodityPropertyAdapter. setDefaultProperty has to supply a non-null map before rows bind,
 * because binding looks up each property's default value by name. Each grid starts with a leading
 * item: an "all" entry for dictionary properties, or a text cell holding the default for the
 * others. One item follows for each listed value, and the value equal to the default is checked.
 * Both dictionary taps and confirmed text input reach OnItemClickListener as a (property name,
 * value) pair. Tapping the name folds or unfolds grids that hold more than three items.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.vo.PropertyItem;
import gnnt.MEBS.espot.choose.vo.response.CommodityPropertyQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CCommodityPropertyListAdapter extends BaseListAdapter<CommodityPropertyQueryRepVO.CommodityProperty, CCommodityPropertyListAdapter.CommodityPropertyViewHolder> {

    private Context mContext;
    private Map<String,String> mPropertyMap;
    private OnItemClickListener onItemClickListener;

    public CCommodityPropertyListAdapter(Context mContext) {
        super(mContext);
        this.mContext=mContext;

    }

    @Override
    public CommodityPropertyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.c_item_commodity_property_list, null);
        CommodityPropertyViewHolder viewHolder = new CommodityPropertyViewHolder(v);
        viewHolder.tvName = (TextView) v.findViewById(R.id.tv_property_name);
        viewHolder.gvProperties = (GridView) v.findViewById(R.id.gv_properties);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommodityPropertyViewHolder holder, int position, int viewType) {
        final CommodityPropertyQueryRepVO.CommodityProperty commodityProperty = mDataList.get(position);
        // The recycled row's text, arrow icon, listeners and grid adapter are cleared first, so a
        // null entry or a missing value list leaves the row blank instead of showing stale
        // content.
        holder.tvName.setText(null);
        holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.tvName.setOnClickListener(null);
        holder.gvProperties.setAdapter(null);
        holder.gvProperties.setOnItemClickListener(null);
        if (commodityProperty == null)
            return;
        holder.tvName.setText(commodityProperty.getBreedPropertyName());
        if (commodityProperty.getPropertyList() == null
                || commodityProperty.getPropertyList().getPropertyInfoList() == null)
            return;

        final PropertyItem firstProperty=new PropertyItem();
        // May be null when the map has no entry for this property name.
        final String defaultProperty=mPropertyMap.get(commodityProperty.getBreedPropertyName());
        final CCommodityPropertyAdapter propertyAdapter = new CCommodityPropertyAdapter(mContext);
        holder.gvProperties.setAdapter(propertyAdapter);
        // Starting unfolded means the grid first shows every item; this is set before setDataList,
        // which is what reads it.
        propertyAdapter.setUnfold(true);

        // For dictionary properties the leading item is a checked "all" chip. For other properties
        // it carries the default text, dictionary flag, input type and name that
        // CCommodityPropertyAdapter needs to show an input cell, and confirmed text is forwarded
        // as this property's value.
        if ("Y".equals(commodityProperty.getIsValueDictionary())){//字典值类型
            firstProperty.setValue(mContext.getString(R.string.sift_all));
            firstProperty.setChecked(true);
        }
        else {//文本值类型
            firstProperty.setValue(defaultProperty);
            firstProperty.setIsValueDictionary(commodityProperty.getIsValueDictionary());
            firstProperty.setInputType(commodityProperty.getSupportedInputType());
            firstProperty.setBreedPropertyName(commodityProperty.getBreedPropertyName());
            propertyAdapter.setOnEnsureInputListener(new CCommodityPropertyAdapter.OnEnsureInputListener() {
                @Override
                public void onEnsure(String text) {
                    if (onItemClickListener!=null){
                        onItemClickListener.onClick(commodityProperty.getBreedPropertyName(),text);
                    }
                }
            });
        }

        final List<PropertyItem> propertyList=new ArrayList<>();
        propertyList.add(firstProperty);
        List<CommodityPropertyQueryRepVO.PropertyInfo> list = commodityProperty.getPropertyList().getPropertyInfoList();
        for (int i = 0; i < list.size(); i++) {
            PropertyItem propertyItem = new PropertyItem();
            String propertyValue=list.get(i).getCommodityPropertyName();
            propertyItem.setValue(propertyValue);
            // A value equal to the default becomes checked and unchecks the leading item; for
            // example, a default of "B" among A, B and C checks B.
            if (propertyValue.equals(defaultProperty)){
                propertyItem.setChecked(true);
                firstProperty.setChecked(false);
            }
            propertyList.add(propertyItem);
        }
        propertyAdapter.setDataList(propertyList);
        // The count includes the leading item, so the leading item plus three values (four in
        // total) gets the fold arrow.
        if(propertyList.size()>3){
            holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(mContext, R.drawable.ic_sort_common_up), null);
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is chosen from the state before the toggle: an unfolded grid gets
                    // the down arrow and then folds to three items, and a folded grid gets the up
                    // arrow and then shows all items.
                    if (propertyAdapter.isUnfold()) {
                        ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(mContext, R.drawable.ic_sort_common_down), null);
                    } else {
                        ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(null, null,
                                ContextCompat.getDrawable(mContext, R.drawable.ic_sort_common_up), null);
                    }
                    propertyAdapter.setUnfold(!propertyAdapter.isUnfold());
                    propertyAdapter.setDataList(propertyList);
                }
            });
        }else{
            holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }

        holder.gvProperties.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //以下情况不执行；
                if (TextUtils.equals(commodityProperty.getIsValueDictionary(),"N")){
                    return;
                }
                // Single selection: the tapped item is checked and all others are unchecked on the
                // shared list, and the list is passed again so the grid redraws under its current
                // fold state.
                propertyList.get(position).setChecked(true);
                for (int i=0;i<propertyList.size();i++){
                    if (i!=position){
                        propertyList.get(i).setChecked(false);
                    }
                }
                propertyAdapter.setDataList(propertyList);
                if (onItemClickListener!=null){
                    String value=null;
                    // Position 0 is the leading "all" item and reports a null value. Other
                    // positions map to index position - 1 of the value list because of that
                    // leading item, so tapping position 2 reports the second value.
                    if (position!=0){
                        value=commodityProperty.getPropertyList().getPropertyInfoList().get(position-1)
                                .getCommodityPropertyName();
                    }
                    onItemClickListener.onClick(commodityProperty.getBreedPropertyName(),value);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDefaultProperty(Map<String, String> propertyMap) {
        this.mPropertyMap=propertyMap;
    }

    class CommodityPropertyViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvName;
        GridView gvProperties;

        public CommodityPropertyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener{
        void onClick(String breedPropertyName,String value);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, matching the other adapters in this package.
        return position;
    }
}
