/*
 * Shows the values of one property in a grid, either as checkable chips or as a single text cell
 * that opens an InputDialogFragment for input. setDataList copies the given items into the
 * adapter's own list: all of them when unfolded, or only the first three when folded. setUnfold
 * must therefore be called before setDataList to take effect. Items are shared PropertyItem
 * objects, so checked flags are read from them and entered text is written back into them before
 * it is reported to the optional OnEnsureInputListener.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.vo.PropertyItem;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;
import gnnt.MEBS.espot.m6.fragment.InputDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CCommodityPropertyAdapter extends BaseListAdapter<PropertyItem, CCommodityPropertyAdapter.CommodityPropertyViewHolder> {

    private Context mContext;
    private InputDialogFragment mPropertyInputDialogFragment;
    private OnEnsureInputListener mOnEnsureInputListener;
    /**
     * Defaults to false, which makes setDataList keep at most three items until setUnfold(true) is
     * called.
     */
    private boolean isUnfold;

    public boolean isUnfold() {
        return isUnfold;
    }

    public void setUnfold(boolean unfold) {
        isUnfold = unfold;
    }

    public CCommodityPropertyAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        // The adapter owns this list; setDataList refills it and never replaces it, so callers'
        // lists are not aliased.
        mDataList=new ArrayList<>();
    }

    @Override
    public CommodityPropertyViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.c_item_commodity_property, null);
        CommodityPropertyViewHolder viewHolder = new CommodityPropertyViewHolder(v);
        viewHolder.tvValue=(TextView) v.findViewById(R.id.tv_value);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CommodityPropertyViewHolder holder, int position, int viewType) {
        final PropertyItem item = mDataList.get(position);
        // View type 0 (dictionary chips) is styled only by the item's checked flag and gets no
        // click listener here; selection is handled by whoever owns the grid.
        if (viewType == 0) {
            holder.tvValue.setText(item.getValue());
            if (item.isChecked()){
                holder.tvValue.setTextColor(ContextCompat.getColor(mContext,R.color.theme));
                holder.tvValue.setBackgroundResource(R.drawable.ic_radio_checked);
            }else{
                holder.tvValue.setTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
                holder.tvValue.setBackgroundResource(R.drawable.selector_corner_gray);
            }
        } else {
            holder.tvValue.setHint("请输入");
            holder.tvValue.setText(item.getValue());
            holder.tvValue.setHintTextColor(ContextCompat.getColor(mContext,R.color.text_gray));
            holder.tvValue.setBackgroundResource(R.drawable.selector_corner_gray);
            holder.tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any dialog opened by an earlier tap is dismissed before a fresh one is
                    // created.
                    if (mPropertyInputDialogFragment!=null){
                        mPropertyInputDialogFragment.dismiss();
                    }
                    mPropertyInputDialogFragment=new InputDialogFragment();
                    if (!mPropertyInputDialogFragment.isAdded()){
                        mPropertyInputDialogFragment.setTitle("填写"+item.getBreedPropertyName());
                        // Showing through getSupportFragmentManager requires mContext to be a
                        // FragmentActivity. The dialog is seeded with the cell's current text, or
                        // with an empty string when the cell is empty.
                        mPropertyInputDialogFragment.show(((FragmentActivity)mContext).getSupportFragmentManager(),"InputDialogFragment");
                        TextView tv= (TextView) v;
                        if (!TextUtils.isEmpty(tv.getText()))
                            mPropertyInputDialogFragment.setText(tv.getText().toString());
                        else
                            mPropertyInputDialogFragment.setText("");
                    }
                    // Input type "1" switches the dialog to a decimal number keyboard; any other
                    // value keeps the dialog's own default.
                    if ("1".equals(item.getInputType())){
                        mPropertyInputDialogFragment.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    mPropertyInputDialogFragment.setOnEnsureListener(new InputDialogFragment.OnEnsureListener() {
                        @Override
                        public void onEnsure(String text) {
                            // The text is stored in the item so later rebinds and setDataList
                            // calls show it. The cell is updated directly so the change shows
                            // without a full refresh, and only then is the outer listener
                            // notified.
                            item.setValue(text);
                            holder.tvValue.setText(text);
                            if (mOnEnsureInputListener!=null){
                                mOnEnsureInputListener.onEnsure(text);
                            }
                        }
                    });
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        PropertyItem propertyItem=getItem(position);
        // Only "N" yields the input cell (type 1); any other value, including null, yields a chip
        // (type 0).
        if ("N".equals(propertyItem.getIsValueDictionary()))
            return 1;
        return 0;
    }

    @Override
    public void setDataList(List<PropertyItem> mDataList) {
        // Null or empty input returns early without clearing, so the previously shown items stay.
        if (mDataList==null||mDataList.size()==0||this.mDataList==null)
            return;
        this.mDataList.clear();
        if (isUnfold)
            this.mDataList.addAll(mDataList);
        else {
            // When folded, five items are cut to the first three, while two items are kept as two.
            int size=mDataList.size()<=3?mDataList.size():3;
            for (int i=0;i<size;i++){
                this.mDataList.add(mDataList.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void setOnEnsureInputListener(OnEnsureInputListener mOnEnsureInputListener) {
        this.mOnEnsureInputListener = mOnEnsureInputListener;
    }

    class CommodityPropertyViewHolder extends ViewHolderAdapter.ViewHolder {
        private TextView tvValue;

        public CommodityPropertyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnEnsureInputListener {
        void onEnsure(String text);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, matching the list adapter's scheme.
        return position;
    }
}
