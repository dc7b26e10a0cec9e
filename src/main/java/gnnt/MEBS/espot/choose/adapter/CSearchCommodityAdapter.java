/*
 * Shows the commodity search history as a list of keywords followed by one extra footer row. It
 * keeps that history as a single semicolon-joined string through SharedPreferenceUtils. getHistory
 * reads the string and splits it into at most ten entries, while saveHistory and deleteOne each
 * read it, change the list and write the whole string back. The displayed list in mDataList is
 * kept apart from the stored string, so a row's delete button updates both: it rewrites storage,
 * removes the row, reports the new row count to an optional OnItemDeleteListener and refreshes the
 * view. clearHistory empties both at once.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;
import gnnt.MEBS.espot.m6.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class CSearchCommodityAdapter extends BaseListAdapter<String, CSearchCommodityAdapter.SearchViewHolder> {
    /**
     * Reads and writes the persisted commodity history string.
     */
    private SharedPreferenceUtils mSpUtils;
    private OnItemDeleteListener mOnItemDeleteListener;

    public CSearchCommodityAdapter(Context context){
        super(context);
        mSpUtils = new SharedPreferenceUtils(context);
    }

    @Override
    public int getCount() {
        // The footer row is added only when there is at least one keyword, so an empty history
        // shows no rows at all rather than a lone footer; 3 keywords give 4 rows.
        int count = super.getCount();

        if(count == 0){
            return 0;
        }
        return count + 1;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.c_item_search_commodity, null);
        SearchViewHolder holder = new SearchViewHolder(view);
        holder.tvCommodityInfo = (TextView) view.findViewById(R.id.tv_commodity_info);
        holder.imgBtnDelete = (ImageButton) view.findViewById(R.id.imgBtn_delete);
        holder.viewDivider = view.findViewById(R.id.view_divider);
        holder.tvClear = (TextView) view.findViewById(R.id.tv_clear_history);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int position, int viewType) {
        // The last position is the footer and shows only the clear-history text; every other
        // position is a keyword row. All four views get their visibility set on each bind because
        // a reused holder may last have shown the other kind of row.
        if(position == getCount() - 1){
            holder.tvClear.setVisibility(View.VISIBLE);
            holder.tvCommodityInfo.setVisibility(View.GONE);
            holder.imgBtnDelete.setVisibility(View.GONE);
            holder.viewDivider.setVisibility(View.GONE);
        }else {
            holder.tvClear.setVisibility(View.GONE);
            holder.tvCommodityInfo.setVisibility(View.VISIBLE);
            holder.imgBtnDelete.setVisibility(View.VISIBLE);
            holder.viewDivider.setVisibility(View.VISIBLE);
            holder.tvCommodityInfo.setText(mDataList.get(position));
            // A new listener is set on every bind so it captures the position this holder now
            // shows.
            holder.imgBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除一条历史记录
                    deleteOne(mDataList.get(position));
                    // The storage delete above has to read mDataList at this position before this
                    // removal shifts later entries down by one.
                    mDataList.remove(position);
                    if(mOnItemDeleteListener != null){
                        // The reported count includes the footer: with 3 keywords, deleting one
                        // leaves 2 and reports 3, while deleting the only keyword empties the list
                        // and reports 0.
                        mOnItemDeleteListener.onDelete(getCount());
                    }
                    CSearchCommodityAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }




    @Override
    public void setDataList(List<String> datas) {
        // The given list itself becomes mDataList, so row deletes and clearHistory later change
        // the caller's list too; stored history is not touched here.
        this.mDataList = datas;
        notifyDataSetChanged();
    }

    /**
     * 获取搜索记录
     *
     * @return
     */
    public List<String> getHistory() {
        List<String> cacheSearchInfo = new ArrayList<>();
        // Stored entries look like 'a;b;c;', each one followed by a separator.
        String history = mSpUtils.getChooseSearchHistory();
        if (!TextUtils.isEmpty(history)) {
            int count = 0;
            // Splitting 'a;b;c;' yields [a, b, c] because Java's split drops trailing empty
            // strings; empty pieces in the middle, as from ';;', are skipped below.
            String[] historys = history.split(";");
            if (historys != null && historys.length > 0)
                for (String str : historys) {
                    // Only the first ten non-empty pieces are kept, so the result is never longer
                    // than ten and is an empty list, not null, when nothing is stored.
                    if (count < 10 && !TextUtils.isEmpty(str)) {// 最多加十条
                        cacheSearchInfo.add(str);
                        count++;
                    }
                }
        }
        return cacheSearchInfo;
    }

    /**
     * 保存搜索数据 如果有重复则去掉重复的，并插入第一条 如果搜索的数据不到十条，没有任何变化 如果已经搜索10条信息则去除掉最初的那条，然后添加
     *
     * @param keyWord
     */
    public void saveHistory(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        // Works on a fresh list read from storage, not on mDataList, so the shown rows do not
        // change here.
        List<String> cacheSearchInfo = getHistory();
        if (cacheSearchInfo == null) {
            cacheSearchInfo = new ArrayList<>();
            cacheSearchInfo.add(keyWord);
        } else {

            // Example: stored 'a;b;c;' and keyword 'b' give [a, b, c], then [a, c] once the
            // duplicate is removed, then [b, a, c] after the insert, written back as 'b;a;c;'.
            if (cacheSearchInfo.contains(keyWord)) {// 如果有就去掉 然后插第一条
                cacheSearchInfo.remove(keyWord);
            }
            // With ten entries and a new keyword, the last and oldest entry is dropped so the list
            // stays at ten; a repeated keyword was already removed above, leaving nine, so nothing
            // more is dropped.
            if (cacheSearchInfo.size() >= 10) {// 去一条记录
                cacheSearchInfo.remove(cacheSearchInfo.size() - 1);
            }
            cacheSearchInfo.add(0, keyWord);
        }
        StringBuffer cacheStr = new StringBuffer();
        for (String info : cacheSearchInfo) {
            cacheStr.append(info).append(";");
        }
        // Every entry, the last included, ends with ';', the format getHistory splits.
        mSpUtils.setChooseSearchHistory(cacheStr.toString());
    }

    /**
     * 删除其中一条
     * @param string
     */
    public void deleteOne(String string) {
        List<String> cacheSearchInfo;
        if((cacheSearchInfo = getHistory()) != null){
            for(int i=0; i<cacheSearchInfo.size(); i++){
                // Only the first exact match is removed; a keyword not in storage leaves the
                // entries as they were, though the string is still rewritten.
                if(cacheSearchInfo.get(i).equals(string)){
                    cacheSearchInfo.remove(i);
                    break;
                }
            }
            StringBuffer cacheStr = new StringBuffer();
            for(int i = 0; i< cacheSearchInfo.size(); i++){
                // Inserting at the current length is the same as appending, giving the 'a;b;'
                // format saveHistory writes.
                cacheStr.insert(cacheStr.length(), (cacheSearchInfo.get(i)+";"));
            }
            mSpUtils.setChooseSearchHistory(cacheStr.toString());
        }
    }


    /**
     * 清空历史记录
     */
    public void clearHistory() {
        // Storage and the shown list are cleared together; unlike a row delete, no
        // OnItemDeleteListener is told.
        mSpUtils.setChooseSearchHistory("");
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener l){
        mOnItemDeleteListener = l;
    }

    /**
     * Receives getCount() after a row delete, footer included, or 0 once no keyword is left.
     */
    public interface OnItemDeleteListener{
        void onDelete(int count);
    }


    class SearchViewHolder extends ViewHolderAdapter.ViewHolder{
        private TextView tvCommodityInfo;
        private ImageButton imgBtnDelete;
        private View viewDivider;
        private TextView tvClear;

        public SearchViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a delete moves later rows up.
        return position ;
    }
}
