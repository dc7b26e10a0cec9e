/*
 * Keeps and shows the search history for the entrance or warehouse name pop-up, stored as one
 * semicolon-joined string under SharedPreferenceUtils's store-search entry. getHistoryData parses
 * that string into at most ten non-empty names. addListData and deleteHistoryOne read it that way,
 * change the list and write the whole string back, and clearHistoryAll writes an empty string.
 * Rows come from mDataList, given by setListData, with an extra clear-history row at the end
 * whenever the list is not empty. The per-row delete button updates storage and mDataList, then
 * reports the new count to an optional OnItemDeleteListener.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索入口仓库,搜索名称弹框的ListView的Adapter
 *
 */
public class SearchStoreAdapter extends BaseListAdapter<String, SearchStoreAdapter.SearchStoreViewHolder> {
    private SharedPreferenceUtils mShareUtils; //存历史记录的类
    private OnItemDeleteListener mOnItemDeleteListener; // 删除监听

    public SearchStoreAdapter(Context context) {
        super(context);
        this.mShareUtils = new SharedPreferenceUtils(context);
    }

    @Override
    public int getCount() {
        // With 2 names the count is 3, the last position being the clear row; an empty list gives
        // 0 and no clear row.
        int count = super.getCount();
        if (count == 0) {
            count = 0;
        } else {
            count += 1; // 多一个清空历史, 作为最后一条
        }
        return count;
    }

    @Override
    public SearchStoreViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_search_store, null);
        SearchStoreViewHolder holder = new SearchStoreViewHolder(root);
        holder.mTvSearch = (TextView) root.findViewById(R.id.tv_item_store_search);
        holder.mImgBtnDelete = (ImageButton) root.findViewById(R.id.imgBtn_store_delete);
        holder.mDivider = root.findViewById(R.id.view_store_divider);
        holder.mTvClear = (TextView) root.findViewById(R.id.tv_store_clear_history);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchStoreViewHolder holder, final int position, int itemViewType) {
        // Visibility of all four views is set on both branches, since the same holder may be bound
        // as the clear row one time and a name row another.
        if (position == getCount() - 1) {
            // 最后一个显示“清空历史”的按钮
            holder.mTvClear.setVisibility(View.VISIBLE);
            // 隐藏其他控件
            holder.mTvSearch.setVisibility(View.GONE);
            holder.mImgBtnDelete.setVisibility(View.GONE);
            holder.mDivider.setVisibility(View.GONE);
        } else {
            // 隐藏清空历史按钮
            holder.mTvClear.setVisibility(View.GONE);
            //显示其他控件
            holder.mTvSearch.setVisibility(View.VISIBLE);
            holder.mImgBtnDelete.setVisibility(View.VISIBLE);
            holder.mDivider.setVisibility(View.VISIBLE);
            //给TextView赋值
            holder.mTvSearch.setText(mDataList.get(position));
            // 删除按钮的监听
            holder.mImgBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除一个
                    deleteHistoryOne(mDataList.get(position));

                    // 删除适配器数据
                    mDataList.remove(position);

                    // 删除监听，用于刷新外部ListView时
                    if (mOnItemDeleteListener != null) {
                        // The reported count includes the clear row, so removing the last
                        // remaining name reports 0.
                        mOnItemDeleteListener.onDelete(getCount());
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * 设置Adapter中的数据
     *
     * @param mDataList  集合
     */
    public void setListData(List<String> mDataList) {
        // The given list is kept by reference, so deletes and clearHistoryAll change the caller's
        // list as well.
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }
    /**
     * 得到入口/仓库名称搜索历史，用“;”分隔
     */
    public List<String> getHistoryData() {
        String searchHistory = mShareUtils.getStoreSearchHistory();
        List<String> storeBeanList = new ArrayList<>();
        if (!TextUtils.isEmpty(searchHistory)) {
            String[] values = searchHistory.split(";");
            if (values != null && values.length > 0) {
                int count = 0;
                for (String value : values) {
                    // Blank pieces are skipped without using up any of the ten slots.
                    if (count < 10 && !TextUtils.isEmpty(value)) {
                        storeBeanList.add(value);
                        count++;
                    }
                }
            }
        }
        return storeBeanList;
    }
    /**
     * 保存搜索历史
     */
    public void addListData(String storeName) {
        if (TextUtils.isEmpty(storeName)) return;
        List<String> storeBeanList = getHistoryData();
        if (storeBeanList == null) {
            storeBeanList = new ArrayList<>();
            storeBeanList.add(storeName);
        } else {
            // A repeated name is taken out and reinserted at the front rather than kept twice.
            // Otherwise, with ten names stored, the last is dropped; for example, adding X to
            // [A..J] gives [X, A..I].
            if (storeBeanList.contains(storeName)) {
                storeBeanList.remove(storeName);
            }
            if (storeBeanList.size() >= 10) {
                // 最后一个删除
                storeBeanList.remove(storeBeanList.size() - 1);
            }
            // 加到第一个
            storeBeanList.add(0, storeName);
        }
        StringBuffer sb = new StringBuffer();
        for (String value : storeBeanList) {
            sb.append(value);
            sb.append(";");
        }
        mShareUtils.setStoreSearchHistory(sb.toString());
    }

    /**
     * 删除一个搜索历史
     */
    public void deleteHistoryOne(String storeName) {
        // Empty names return without touching storage.
        if (TextUtils.isEmpty(storeName)) return;
        List<String> storeBeanList = getHistoryData();
        for (String value : storeBeanList) {
            if (TextUtils.equals(storeName, value)) {
                // Removing inside the for-each is followed at once by break, so the iterator is
                // not advanced after the list changes, and only the first match is removed.
                storeBeanList.remove(value);
                break;
            }
        }
        StringBuffer sb = new StringBuffer();
        for (String value : storeBeanList) {
            // Each name gets a trailing ";", the same format getHistoryData splits.
            sb.insert(sb.length(), value + ";");
        }
        mShareUtils.setStoreSearchHistory(sb.toString());
    }
    /**
     * 清空所有
     */
    public void clearHistoryAll() {
        // 清空存储
        mShareUtils.setStoreSearchHistory("");
        // 清空适配器数据
        mDataList.clear();
        // 刷新
        notifyDataSetChanged();
    }

    /**
     * 设置删除监听器
     */
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mOnItemDeleteListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class SearchStoreViewHolder extends ViewHolderAdapter.ViewHolder {
        private TextView mTvSearch;//搜索历史
        private ImageButton mImgBtnDelete;// 删除按钮
        private View mDivider;// 分割线
        private TextView mTvClear;// 清空历史

        public SearchStoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 删除改变监听
     */
    public interface OnItemDeleteListener {
        /**
         * count is the adapter's getCount() after the delete, clear row included.
         */
        void onDelete(int count);
    }
}
