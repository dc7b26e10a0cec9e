/*
 * Shows the store search history as keyword rows plus one clear-history footer row, and keeps it
 * in preferences as one semicolon-joined string. getHistoryData splits that string into at most
 * ten entries, and addListData and deleteHistoryOne each rebuild the list from it, change it and
 * write it back whole. The rows come from mDataList, set through setListData; a row's delete
 * button removes the keyword from storage and from mDataList, then reports the new count to an
 * optional OnItemDeleteListener. clearHistoryAll empties storage and the rows together.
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

public class CSearchStoreAdapter extends BaseListAdapter<String, CSearchStoreAdapter.SearchStoreViewHolder> {
    /**
     * Gives access to the stored store search history string.
     */
    private SharedPreferenceUtils mShareUtils;
    private OnItemDeleteListener mOnItemDeleteListener;

    public CSearchStoreAdapter(Context context){
        super(context);
        mShareUtils = new SharedPreferenceUtils(context);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // No footer is shown for an empty list; otherwise one footer row follows the keywords, so
        // 2 keywords give 3 rows.
        if(count == 0)
            return count;
        return count + 1;
    }

    @Override
    public SearchStoreViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.c_item_search_store, null);
        SearchStoreViewHolder searchStoreViewHolder = new SearchStoreViewHolder(view);
        searchStoreViewHolder.mTvSearch = (TextView) view.findViewById(R.id.tv_item_store_search);
        searchStoreViewHolder.mImgBtnDelete = (ImageButton) view.findViewById(R.id.imgBtn_store_delete);
        searchStoreViewHolder.mDivider = view.findViewById(R.id.view_store_divider);
        searchStoreViewHolder.mTvClear = (TextView) view.findViewById(R.id.tv_store_clear_history);
        return searchStoreViewHolder;
    }

    @Override
    public void onBindViewHolder(SearchStoreViewHolder holder, final int position, int viewType) {
        // The final position is the footer with only the clear text shown; keyword rows show text,
        // delete button and divider. All four visibilities are set on each bind since a recycled
        // holder may come from either kind of row.
        if(position == getCount() - 1){
            holder.mTvClear.setVisibility(View.VISIBLE);
            holder.mTvSearch.setVisibility(View.GONE);
            holder.mImgBtnDelete.setVisibility(View.GONE);
            holder.mDivider.setVisibility(View.GONE);
        }else {
            holder.mTvClear.setVisibility(View.GONE);
            holder.mTvSearch.setVisibility(View.VISIBLE);
            holder.mImgBtnDelete.setVisibility(View.VISIBLE);
            holder.mDivider.setVisibility(View.VISIBLE);
            holder.mTvSearch.setText(mDataList.get(position));
            holder.mImgBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除的具体一条
                    deleteHistoryOne(mDataList.get(position));
                    // The keyword passed to deleteHistoryOne above must be read before this
                    // removal, which shifts the following rows down one index.
                    mDataList.remove(position);
                    if(mOnItemDeleteListener != null){
                        // The count includes the footer, e.g. 3 keywords become 2 and 3 is
                        // reported; removing the last keyword reports 0.
                        mOnItemDeleteListener.onDelete(getCount());
                    }
                    CSearchStoreAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }


    public void setListData(List<String> storeList) {
        // The caller's list is kept as mDataList itself, so later row deletes and clearHistoryAll
        // change it as well.
        mDataList = storeList;
        notifyDataSetChanged();
    }

    public List<String> getHistoryData(){
        //需要获取搜索的记录
        String history = mShareUtils.getChooseStoreSearchHistory();
        List<String> searchList = new ArrayList<>();
        if(!TextUtils.isEmpty(history)){
            int count = 0;
            // Stored as 'a;b;' with a trailing ';', which split drops; empty pieces between
            // separators are skipped by the check below.
            String[] strings = history.split(";");
            if(strings != null && strings.length > 0){
                for(String str : strings){
                    // Caps the result at the first ten non-empty pieces; an empty or missing
                    // string gives an empty list.
                    if(count < 10 && (!TextUtils.isEmpty(str))){//最多加10条
                        searchList.add(str);
                        count++;
                    }
                }
            }
        }
        return searchList;
    }

    public void addListData(String keyWord){
        if(TextUtils.isEmpty(keyWord)){//如果搜索的为空的话不需存;
            return;
        }
        // Reads a fresh copy from storage; mDataList and the shown rows are not updated here.
        List<String> list = getHistoryData();
        if(list == null){
            list = new ArrayList<>();
            list.add(keyWord);
        }else {
            // Example: stored 'x;y;z;' and keyword 'z' give [x, y, z], then [x, y], then [z, x,
            // y], saved as 'z;x;y;'.
            if(list.contains(keyWord)){
                list.remove(keyWord);
            }
            // At ten entries a new keyword pushes out the last and oldest one, keeping the list at
            // ten.
            if(list.size() >= 10){
                list.remove((list.size() - 1));
            }
            list.add(0,keyWord);
        }
        StringBuffer buffer = new StringBuffer();
        for(String s : list){
            buffer.append(s).append(";");
        }
        mShareUtils.setChooseStoreSearchHistory(buffer.toString());
    }

    //删除单个历史记录
    public void deleteHistoryOne(String storeName){
        // An empty or null name returns at once, leaving storage as it is.
        if(TextUtils.isEmpty(storeName))
            return;
        List<String> historyData = getHistoryData();
       for(String str : historyData){
           if(TextUtils.equals(storeName, str)){
               // Breaking right after the removal keeps the for-each loop from running on over the
               // changed list; only the first match goes.
               historyData.remove(str);
               break;
           }
       }
        StringBuffer buffer = new StringBuffer();
        for(String str : historyData){
            // Inserting at the buffer's end appends, rebuilding the same 'a;b;' format addListData
            // writes.
            buffer.insert(buffer.length(), (str + ";"));
        }
        mShareUtils.setChooseStoreSearchHistory(buffer.toString());
    }

    //清除所有记录
    public void clearHistoryAll(){
        // The OnItemDeleteListener is not called on a full clear.
        mShareUtils.setChooseStoreSearchHistory("");
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener l){
        mOnItemDeleteListener = l;
    }

    /**
     * Gets the row count after a single delete, footer included, or 0 when the list has become
     * empty.
     */
    public interface OnItemDeleteListener{
        void onDelete(int count);
    }


    class SearchStoreViewHolder extends ViewHolderAdapter.ViewHolder{

        private TextView mTvSearch;
        private ImageButton mImgBtnDelete;
        private View mDivider;
        private TextView mTvClear;

        public SearchStoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
