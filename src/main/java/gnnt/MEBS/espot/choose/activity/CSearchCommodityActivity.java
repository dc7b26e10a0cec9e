/*
 * Lets the user enter a commodity search key or pick one from saved history, and returns the
 * chosen key to the caller under the "KEY" extra with RESULT_OK. The search box starts with the
 * key passed in as "CUR_KEY". Both a typed search and a history pick are saved back to history
 * through the adapter before the screen finishes.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.adapter.CSearchCommodityAdapter;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.view.SearchView;

import java.util.List;

/**
 * 商品搜索页面
 *
 */

public class CSearchCommodityActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private SearchView mSearchView;
    private TextView mTvHistory;
    private ListView mLvHistory;
    private CSearchCommodityAdapter mAdapter;

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_search_commodity);
        mSearchView = (SearchView)findViewById(R.id.searchView);
        mSearchView.setOnSearchListener(onSearchListener);
        mSearchView.setOnTextClearListener(onTextClearListener);
        mSearchView.setSearchKey(getIntent().getStringExtra("CUR_KEY"));
        mTitleBar = (TitleBar)findViewById(R.id.titleBar);
        mTitleBar.setOnLeftButtonClickListener(onBackClickListener);
        mTvHistory = (TextView)findViewById(R.id.tv_history);
        mLvHistory = (ListView)findViewById(R.id.lv_history);
        mAdapter = new CSearchCommodityAdapter(mContext);
        mLvHistory.setOnItemClickListener(onItemClickListener);
        mLvHistory.setAdapter(mAdapter);
        mAdapter.setOnItemDeleteListener(mOnItemDeleteListener);
        // The history label stays hidden, and the adapter is filled, only when stored history is
        // non-empty.
        List<String> mDataList = mAdapter.getHistory();
        if(mDataList.size() > 0) {
            mTvHistory.setVisibility(View.VISIBLE);
            mAdapter.setDataList(mDataList);
        }

    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private SearchView.OnSearchListener onSearchListener = new SearchView.OnSearchListener() {
        @Override
        public void onSearch(String key) {
            // Saving before returning puts the submitted key into history for the next visit.
            mAdapter.saveHistory(key);
            Intent intent = new Intent();
            intent.putExtra("KEY", key);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private SearchView.OnTextClearListener onTextClearListener = new SearchView.OnTextClearListener() {
        @Override
        public void onTextClear() {

        }
    };

    private CSearchCommodityAdapter.OnItemDeleteListener mOnItemDeleteListener =
            new CSearchCommodityAdapter.OnItemDeleteListener() {
        @Override
        public void onDelete(int position) {
            // The label is hidden only when the reported position is zero or less; other deletions
            // leave it shown.
            if(position <= 0) {
                mTvHistory.setVisibility(View.GONE);
            }
        }
    };

    private ListView.OnItemClickListener onItemClickListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's last row acts as a clear-history entry rather than a key: tapping it
            // wipes history and hides the label while the screen stays open. Example: when
            // getCount() is 4, positions 0 to 2 return a key and position 3 clears.
            if(position == mAdapter.getCount() - 1) {
                mAdapter.clearHistory();
                mTvHistory.setVisibility(View.GONE);
            } else {
                // Any other row is treated like a typed search: the key is saved to history again
                // and returned as "KEY".
                String key = (String)mAdapter.getItem(position);
                mAdapter.saveHistory(key);
                Intent intent = new Intent();
                intent.putExtra("KEY", key);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

}
