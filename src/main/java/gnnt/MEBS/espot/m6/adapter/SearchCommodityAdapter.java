/*
 * Backs the commodity search pop-up with a history of past searches, stored through
 * SharedPreferenceUtils as one semicolon-joined string. The history is shown as a list plus a
 * trailing clear-history row. getHistory parses the stored string into at most ten entries.
 * saveHistory and deleteOne read the history that way, change the list and write the whole string
 * back, while clearHistory writes an empty string. The displayed list is held separately in
 * mDataList, set by setDataList. The per-row delete button changes both storage and that list,
 * then notifies an optional OnItemDeleteListener and refreshes.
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
 * 搜索商品弹框的ListView的Adapter
 *
 */
public class SearchCommodityAdapter extends BaseListAdapter<String, SearchCommodityAdapter.SearchViewHolder> {

    private SharedPreferenceUtils mSpUtils; // SharedPreferences工具类
    private OnItemDeleteListener mOnItemDeleteListener; // 删除监听

    public SearchCommodityAdapter(Context context) {
        super(context);
        mSpUtils = new SharedPreferenceUtils(context);
    }

    @Override
    public int getCount() {
        // Adds one extra row for clear history whenever there is at least one entry. For example 3
        // entries give a count of 4, while an empty list gives 0, so no clear row appears.
        int count = super.getCount();
        if (count == 0) {
            count = 0;
        } else {
            count += 1; // 多一个清空历史, 作为最后一条
        }
        return count;
    }


    @Override
    public SearchViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_search_commodity, null);
        SearchViewHolder holder = new SearchViewHolder(root);
        holder.tvCommodityInfo = (TextView) root.findViewById(R.id.tv_commodity_info);
        holder.imgBtnDelete = (ImageButton) root.findViewById(R.id.imgBtn_delete);
        holder.viewDivider = root.findViewById(R.id.view_divider);
        holder.tvClear = (TextView) root.findViewById(R.id.tv_clear_history);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int position, int itemViewType) {
        // The extra row is always the last position: with 3 entries, position 3 shows only the
        // clear text and positions 0 to 2 show entries. Every view's visibility is set in both
        // branches, so a holder bound as one kind of row shows correctly when bound as the other.
        if (position == getCount() - 1) {
            // 最后一个显示“清空历史”的按钮
            holder.tvClear.setVisibility(View.VISIBLE);

            // 隐藏其他控件
            holder.tvCommodityInfo.setVisibility(View.GONE);
            holder.imgBtnDelete.setVisibility(View.GONE);
            holder.viewDivider.setVisibility(View.GONE);
        } else {
            // 隐藏清空历史按钮
            holder.tvClear.setVisibility(View.GONE);

            // 显示其他控件
            holder.tvCommodityInfo.setVisibility(View.VISIBLE);
            holder.imgBtnDelete.setVisibility(View.VISIBLE);
            holder.viewDivider.setVisibility(View.VISIBLE);

            // 给TextView赋值
            holder.tvCommodityInfo.setText(mDataList.get(position));

            // 删除按钮的监听
            holder.imgBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除一个
                    deleteOne(mDataList.get(position));

                    // 删除适配器数据
                    mDataList.remove(position);

                    // 删除监听，用于刷新外部ListView时
                    if (mOnItemDeleteListener != null) {
                        // The count passed on includes the clear row: deleting one of 3 entries
                        // reports 3, and deleting the only entry reports 0.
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
     * @param dataList 集合
     */
    @Override
    public void setDataList(List<String> dataList) {
        // Keeps the caller's list object itself, so later deletions and clearHistory change that
        // same list.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * 得到搜索历史，用“;”分隔
     */
    public List<String> getHistory() {
        List<String> historyList = new ArrayList<>();
        // 得到搜索历史
        String history = mSpUtils.getSearchHistory();
        if (!TextUtils.isEmpty(history)) {
            // Empty pieces are skipped and do not count toward the ten-item cap, so "a;;b;" yields
            // [a, b].
            String[] itemArray = history.split(";");
            if (itemArray != null && itemArray.length > 0) {
                // 将数据放到集合中，最多10个
                int count = 0;
                for (String item : itemArray) {
                    if (count < 10 && !TextUtils.isEmpty(item)) {
                        historyList.add(item);
                        count++;
                    }
                }
            }
        }
        return historyList;
    }

    /**
     * 保存搜索历史
     */
    public void saveHistory(String commodityInfo) {
        if (TextUtils.isEmpty(commodityInfo)) return;
        // 获取SharedPreferences中的历史
        List<String> historyList = getHistory();
        if (historyList == null) {
            historyList = new ArrayList<>();
            historyList.add(commodityInfo);
        } else {
            // 判断是否已经存在，进行排序
            if (historyList.contains(commodityInfo)) {
                historyList.remove(commodityInfo);
            }
            // When ten entries are held, the last one is dropped so the list stays at ten after
            // the insert. For example, ten entries plus a new search keep the new one followed by
            // the first nine.
            if (historyList.size() >= 10) {
                // 最后一个删除
                historyList.remove(historyList.size() - 1);
            }
            // 添加到头部
            historyList.add(0, commodityInfo);
        }
        // 变成字符串，用“；”分隔
        StringBuffer sb = new StringBuffer();
        // Every entry is followed by ";", so [k, a] is stored as "k;a;", which getHistory parses
        // back to the same list.
        for (String info : historyList) {
            sb.append(info);
            sb.append(";");
        }
        // 保存到sharedPreference
        mSpUtils.setSearchHistory(sb.toString());
    }

    /**
     * 删除一个搜索历史
     */
    public void deleteOne(String commodityInfo) {
        List<String> historyList = getHistory();
        if (historyList != null) {
            // 遍历找到被删除的那一条
            for (int index = 0; index < historyList.size(); index++) {
                // Only the first matching entry is removed, and then the loop stops.
                if (historyList.get(index).equals(commodityInfo)) {
                    historyList.remove(index);
                    break;
                }
            }
            // 添加到sharedPreference
            StringBuffer sb = new StringBuffer();
            for (int index = 0; index < historyList.size(); index++) {
                // Inserting at the current length appends, so the remaining entries keep their
                // order.
                sb.insert(sb.length(), historyList.get(index) + ";");
            }
            mSpUtils.setSearchHistory(sb.toString());
        }
    }

    /**
     * 清空所有
     */
    public void clearHistory() {
        // 清空存储
        mSpUtils.setSearchHistory("");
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

    class SearchViewHolder extends ViewHolderAdapter.ViewHolder {
        private TextView tvCommodityInfo;//商品代码和名称
        private ImageButton imgBtnDelete;// 删除按钮
        private View viewDivider;// 分割线
        private TextView tvClear; // 清空历史

        public SearchViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 删除改变监听
     */
    public interface OnItemDeleteListener {
        /**
         * Receives the adapter's getCount() after a delete, which includes the clear row.
         */
        void onDelete(int count);
    }


}
