/*
 * Lets the user type a commodity search key or pick one from stored history, and returns the
 * chosen key to the caller under the extra "KEY" with RESULT_OK. onCreate fills the search box
 * from the "CUR_KEY" extra. It loads the history list and shows its header only when the adapter
 * reports stored entries. Both a typed search and a tapped entry save the key to history through
 * the adapter before finishing, while the last list row clears all history instead.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.SearchCommodityAdapter;
import gnnt.MEBS.espot.m6.view.SearchView;

import java.util.List;

public class SearchCommodityActivity extends BaseActivity {

    private SearchView mSearchView;
    private TitleBar mTitleBar;
    private TextView mTvHistory;
    private ListView mLvHistory;
    private SearchCommodityAdapter mAdapter;

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchCommodityActivity.this.finish();
        }
    };

    private SearchView.OnSearchListener onSearchListener = new SearchView.OnSearchListener() {
        @Override
        public void onSearch(String key) {
            // The typed key goes into history before the result is set and the activity finishes.
            mAdapter.saveHistory(key);

            Intent intent = new Intent();
            intent.putExtra("KEY", key);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };


    private SearchView.OnTextClearListener onTextClearListener = new SearchView.OnTextClearListener() {
        @Override
        public void onTextClear() {

        }
    };

    /**
     * The adapter's delete callback passes a position; zero or less hides the history header, and
     * any higher value leaves it shown.
     */
    private SearchCommodityAdapter.OnItemDeleteListener mOnItemDeleteListener = new SearchCommodityAdapter.OnItemDeleteListener() {
        @Override
        public void onDelete(int position) {
            if (position <= 0) {
                mTvHistory.setVisibility(View.GONE);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The final row is treated as clear-all. With three history keys plus that row,
            // tapping position 3 clears history and hides the header, while positions 0 to 2
            // return a key.
            if (position == mAdapter.getCount() - 1) {// 清除全部历史记录
                mAdapter.clearHistory();
                mTvHistory.setVisibility(View.GONE);
            } else {
                // A picked entry is saved to history again and returned, the same path as a typed
                // search.
                String key = (String) mAdapter.getItem(position);
                mAdapter.saveHistory(key);

                Intent intent = new Intent();
                intent.putExtra("KEY", key);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_commodity);

        mSearchView = (SearchView)findViewById(R.id.searchView);
        mSearchView.setOnSearchListener(onSearchListener);
        mSearchView.setOnTextClearListener(onTextClearListener);
        mSearchView.setSearchKey(getIntent().getStringExtra("CUR_KEY"));

        mTitleBar = (TitleBar)findViewById(R.id.titleBar);
        mTitleBar.setOnLeftButtonClickListener(onBackClickListener);

        mTvHistory = (TextView)findViewById(R.id.tv_history);
        mLvHistory = (ListView) findViewById(R.id.lv_history);
        mAdapter = new SearchCommodityAdapter(mContext);
        mLvHistory.setOnItemClickListener(onItemClickListener);
        mLvHistory.setAdapter(mAdapter);
        mAdapter.setOnItemDeleteListener(mOnItemDeleteListener);

        // The header and the list data are set only when history is non-empty; with no history the
        // header keeps its layout visibility.
        List<String> historyList = mAdapter.getHistory();
        if (historyList.size() > 0) {
            mTvHistory.setVisibility(View.VISIBLE);
            mAdapter.setDataList(historyList);
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public boolean isNeedUserLogin() {
        // Searching does not require a logged-in user.
        return false;
    }
}
