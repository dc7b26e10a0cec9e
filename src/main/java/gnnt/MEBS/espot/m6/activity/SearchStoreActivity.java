/*
 * Lets the user search stores by typed text or by a stored history entry, and returns the chosen
 * key under "searchKey" with RESULT_OK. Callers build the launch intent with getSearchStoreIntent
 * to preset the box text. initView wires the title bar, search box and history list, loads stored
 * history into the adapter, and shows the clear-history header only if entries exist. A typed
 * search or a tapped history row adds the key to history before finishing, while the last row
 * clears all history instead.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.SearchStoreAdapter;
import gnnt.MEBS.espot.m6.view.SearchView;

import java.util.List;

public class SearchStoreActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private SearchView mSearchView;
    private ListView mLvSearchHistory;
    private TextView mTvClearHistory;

    private SearchStoreAdapter mStoreAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_search_store);
        initView();
    }

    private void initView() {

        mTitleBar = (TitleBar) findViewById(R.id.sv_titleBar);
        mSearchView = (SearchView) findViewById(R.id.sv_searchView);
        mTvClearHistory = (TextView) findViewById(R.id.tv_search_history);
        mLvSearchHistory = (ListView) findViewById(R.id.lv_store_search_history);
        mStoreAdapter = new SearchStoreAdapter(mContext);
        mLvSearchHistory.setAdapter(mStoreAdapter);

        List<String> listData = mStoreAdapter.getHistoryData();
        // Non-empty history is pushed into the adapter and makes the header visible; empty history
        // leaves both as laid out.
        if ( listData.size()>0) {
            mStoreAdapter.setListData(listData);
            mTvClearHistory.setVisibility(View.VISIBLE);
        }
        mTitleBar.setOnLeftButtonClickListener(onClickListener);
        mSearchView.setOnSearchListener(onSearchListener);
        mSearchView.setOnTextClearListener(onTextClearListener);
        mLvSearchHistory.setOnItemClickListener(mOnStoreItemClickListener);
        mStoreAdapter.setOnItemDeleteListener(onItemDeleteListener);
        // The preset text comes from the "curStr" extra written by getSearchStoreIntent.
        mSearchView.setSearchKey(getIntent().getStringExtra("curStr"));

    }

    private SearchView.OnSearchListener onSearchListener = new SearchView.OnSearchListener() {
        @Override
        public void onSearch(String key) {
            // The text is read from the view itself rather than from the key argument the listener
            // receives.
            String search = mSearchView.getSearchKey();
            // The key is added to history before it is returned to the caller.
            mStoreAdapter.addListData(search);
            Intent intent = new Intent();
            intent.putExtra("searchKey", search);
            SearchStoreActivity.this.setResult(RESULT_OK, intent);
            SearchStoreActivity.this.finish();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchStoreActivity.this.finish();
        }
    };


    /**
     * Factory for the launch intent; curStr becomes the initial text of the search box.
     */
    public static Intent getSearchStoreIntent(Context context, String curStr) {
        Intent intent = new Intent(context, SearchStoreActivity.class);
        intent.putExtra("curStr", curStr);
        return intent;

    }

    private AdapterView.OnItemClickListener mOnStoreItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The last row is the clear-all entry. With two history keys and that row, position 2
            // clears history and hides the header, while positions 0 and 1 return a key.
            if (position == mStoreAdapter.getCount() - 1) { //清除所有
                mStoreAdapter.clearHistoryAll();
                mTvClearHistory.setVisibility(View.GONE);
            } else {
                String itemStr = (String) mStoreAdapter.getItem(position);
                // The tapped entry is added to history again, as a typed search would be, before
                // it is returned.
                mStoreAdapter.addListData(itemStr);
                Intent intent = new Intent();
                intent.putExtra("searchKey", itemStr);
                SearchStoreActivity.this.setResult(RESULT_OK, intent);
                SearchStoreActivity.this.finish();
            }


        }
    };


    private SearchView.OnTextClearListener onTextClearListener = new SearchView.OnTextClearListener() {
        @Override
        public void onTextClear() {

        }
    };


    /**
     * Hides the clear-history header when the adapter reports a delete at position zero or below.
     */
    SearchStoreAdapter.OnItemDeleteListener onItemDeleteListener = new SearchStoreAdapter.OnItemDeleteListener() {
        @Override
        public void onDelete(int position) {
            if (position <= 0) {
                mTvClearHistory.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public boolean isNeedUserLogin() {
        // Store search does not require a logged-in user.
        return false;
    }
}
