/*
 * Lists a commodity's properties either as choice chips or as tappable input fields, chosen per
 * item by its isValueDictionary flag. Selection items only reflect their checked state. Input
 * items open an InputDialogFragment whose confirmed text is written back into the PropertyItem,
 * into the row and to an optional listener. setDataList copies either every property or only the
 * first three, depending on isUnfold, so toggling isUnfold needs another setDataList call before
 * the shown list changes.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.InputDialogFragment;
import gnnt.MEBS.espot.m6.vo.PropertyItem;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品属性列表适配器
 */
public class CommodityPropertyAdapter extends BaseListAdapter<PropertyItem, CommodityPropertyAdapter.CommodityPropertyViewHolder> {

    private Context mContext;
    /**
     * Only one input dialog is kept; opening a new one dismisses the previous one.
     */
    private InputDialogFragment mPropertyInputDialogFragment;
    //展开标志 true展开 false显示前3个item
    private boolean isUnfold;
    //获取输入框值
    private OnEnsureInputListener mOnEnsureInputListener;

    public boolean isUnfold() {
        return isUnfold;
    }

    public void setUnfold(boolean unfold) {
        isUnfold = unfold;
    }

    public CommodityPropertyAdapter(Context context) {
        super(context);
        mContext = context;
        // Made non-null here; setDataList returns early while mDataList is null.
        mDataList = new ArrayList<>();
    }

    @Override
    public CommodityPropertyAdapter.CommodityPropertyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_commodity_property, null);
        CommodityPropertyAdapter.CommodityPropertyViewHolder holder = new CommodityPropertyAdapter.CommodityPropertyViewHolder(v);
        holder.tvValue = (TextView) v.findViewById(R.id.tv_value);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommodityPropertyAdapter.CommodityPropertyViewHolder holder, int position, int viewType) {
        final PropertyItem property = mDataList.get(position);

        // Both branches set the text color and the background, so a recycled row never keeps the
        // other state's style.
        if (viewType == 0) {
            //下拉选择
            holder.tvValue.setText(property.getValue());
            if (property.isChecked()) {
                holder.tvValue.setTextColor(ContextCompat.getColor(mContext, R.color.theme));
                holder.tvValue.setBackgroundResource(R.drawable.ic_radio_checked);
            } else {
                holder.tvValue.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                holder.tvValue.setBackgroundResource(R.drawable.selector_corner_gray);
            }
        } else {
            //输入框
            holder.tvValue.setHint("请输入");
            // Input rows show the stored value, or the hint when that value is empty.
            holder.tvValue.setText(property.getValue());
            holder.tvValue.setHintTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            holder.tvValue.setBackgroundResource(R.drawable.selector_corner_gray);

            holder.tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPropertyInputDialogFragment != null) {
                        mPropertyInputDialogFragment.dismiss();
                    }
                    mPropertyInputDialogFragment = new InputDialogFragment();
                    // A newly created fragment has not been added yet, so this branch runs on
                    // every tap.
                    if (!mPropertyInputDialogFragment.isAdded()) {
                        mPropertyInputDialogFragment.setTitle("填写" + property.getBreedPropertyName());
                        // mContext must be a FragmentActivity; the cast fails otherwise.
                        mPropertyInputDialogFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "InputDialogFragment");
                        //带入当前已填写的值
                        TextView textView = (TextView) v;
                        // Preloads the dialog with the row's current text, or with an empty
                        // string.
                        if (!TextUtils.isEmpty(textView.getText())) {
                            mPropertyInputDialogFragment.setText(textView.getText().toString());
                        } else {
                            mPropertyInputDialogFragment.setText("");
                        }
                    }
                    //数值类型的属性使用小数输入
                    if ("1".equals(property.getInputType())) {
                        // Input type "1" switches the dialog to decimal number entry; other values
                        // keep the dialog's own input type.
                        mPropertyInputDialogFragment.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    //确定按钮回调
                    mPropertyInputDialogFragment.setOnEnsureListener(new InputDialogFragment.OnEnsureListener() {
                        @Override
                        public void onEnsure(String content) {
                            // The PropertyItem is updated first so later rebinds show the new
                            // value, then the row's text, then the external listener.
                            property.setValue(content);
                            //输入框ViewHolder实现,回调仅用于给调用者提供输入框的值
                            holder.tvValue.setText(content);
                            if (mOnEnsureInputListener != null) {
                                mOnEnsureInputListener.onEnsure(content);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        //根据字字段来区分是选择还是输入
        PropertyItem propertyItem = getItem(position);
        String isDictionary = propertyItem.getIsValueDictionary();
        // Only "N" marks an input property; any other value, including null, makes a selection
        // item.
        if ("N".equals(isDictionary)) {
            //输入
            return 1;
        } else {
            //选择，item会根据选中状态展示，所以固定为 0
            return 0;
        }
    }

    @Override
    public void setDataList(List<PropertyItem> data) {
        // Null or empty data is ignored and the current list stays in place.
        if (data == null || data.size() == 0 || mDataList == null) {
            return;
        }
        mDataList.clear();
        //如果展开，把所有属性加上去
        if (isUnfold) {
            mDataList.addAll(data);
        } else {
            //没有展开，最多只有3个属性
            int visibleSize = (data.size() > 3)?3:data.size();
            for (int i = 0; i < visibleSize; i++) {
                mDataList.add(data.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void setOnEnsureInputListener(OnEnsureInputListener onEnsureInputListener) {
        this.mOnEnsureInputListener = onEnsureInputListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when the list is refilled with a different set.
        return position;
    }

    public interface OnEnsureInputListener{
        void onEnsure(String content);
    }


    class CommodityPropertyViewHolder extends ViewHolderAdapter.ViewHolder {
        private TextView tvValue;

        public CommodityPropertyViewHolder(View contentView) {
            super(contentView);
        }
    }
}
