/*
 * Lets the user type or pick a store search key and returns it to the calling activity. Callers
 * build the launch intent with getSearchStoreIntent, which puts the starting key under "curStr";
 * initView prefills the search view with it. Submitting a search or tapping a history row adds the
 * key through the adapter's addListData and finishes with RESULT_OK and the key under "searchKey".
 * The list's last row clears all history instead of returning a key.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.adapter.CSearchStoreAdapter;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.view.SearchView;

import java.util.List;

public class CSearchStoreActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private SearchView mSearchView;
    private TextView mTvClearHistory;
    private ListView mLvSearchHistory;
    private CSearchStoreAdapter mStoreAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_search_store);

        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.sv_titleBar);
        mSearchView = (SearchView) findViewById(R.id.sv_searchView);

        mTvClearHistory = (TextView) findViewById(R.id.tv_search_history);

        mLvSearchHistory = (ListView) findViewById(R.id.lv_store_search_history);
        // mContext comes from BaseActivity; the adapter is attached to the list before any data is
        // set, so later setListData calls refresh the visible rows.
        mStoreAdapter = new CSearchStoreAdapter(mContext);
        mLvSearchHistory.setAdapter(mStoreAdapter);

        // History rows and the clear-history label are shown only when the adapter returns at
        // least one entry; with an empty history this method changes neither.
        List<String> historyData = mStoreAdapter.getHistoryData();
        if (historyData.size() > 0) {
            mStoreAdapter.setListData(historyData);
            mTvClearHistory.setVisibility(View.VISIBLE);
        }

        mTitleBar.setOnLeftButtonClickListener(onClickListener);
        mSearchView.setOnSearchListener(onSearchListener);
        mSearchView.setOnTextClearListener(onTextClearListener);
        mLvSearchHistory.setOnItemClickListener(mOnStoreItemClickListener);
        mStoreAdapter.setOnItemDeleteListener(onItemDeleteListener);

        Intent intent = getIntent();
        String curStr = intent.getStringExtra("curStr");
        mSearchView.setSearchKey(curStr);
    }

    /**
     * Pairs with initView: the key stored here under "curStr" is read back there to prefill the
     * search box, so both must use the same extra name.
     */
    public static Intent getSearchStoreIntent(Context context, String key) {
        Intent intent = new Intent(context, CSearchStoreActivity.class);
        intent.putExtra("curStr", key);
        return intent;
    }

    private SearchView.OnSearchListener onSearchListener = new SearchView.OnSearchListener() {
        @Override
        public void onSearch(String key) {
            // The text is read from the search view, not from onSearch's key parameter.
            String searchKey = mSearchView.getSearchKey();
            mStoreAdapter.addListData(searchKey);

            Intent intent = new Intent();
            intent.putExtra("searchKey", searchKey);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private AdapterView.OnItemClickListener mOnStoreItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //最后一条点击为删除历史记录
            if (position == mStoreAdapter.getCount() - 1) {
                // Taken when the tapped position is the last index, e.g. 3 when getCount() returns
                // 4; history is cleared and the label hidden, and the activity stays open with no
                // result set.
                mStoreAdapter.clearHistoryAll();
                mTvClearHistory.setVisibility(View.GONE);
            } else {
                // Any other row is treated like a typed search: the entry is added again and
                // returned under "searchKey".
                String searchKey = (String) mStoreAdapter.getItem(position);
                mStoreAdapter.addListData(searchKey);

                Intent intent = new Intent();
                intent.putExtra("searchKey", searchKey);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }

    /**
     * No request is sent from this activity, so there is no reply to handle.
     */
    @Override
    protected void onReceiveRep(RepVO vo) {

    }

    private SearchView.OnTextClearListener onTextClearListener = new SearchView.OnTextClearListener() {
        @Override
        public void onTextClear() {

        }
    };

    CSearchStoreAdapter.OnItemDeleteListener onItemDeleteListener = new CSearchStoreAdapter.OnItemDeleteListener() {
        @Override
        public void onDelete(int position) {
            // The label is hidden only when the adapter reports position 0 or below, e.g. after
            // deleting the entry at index 0.
            if (position <= 0) {
                mTvClearHistory.setVisibility(View.GONE);
            }
        }
    };

}
