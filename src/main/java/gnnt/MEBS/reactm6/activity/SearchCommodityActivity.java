/*
 * Lets the user pick a commodity from a searchable list and returns the chosen item's value to the
 * caller as the "COMMODITY" result extra. With an empty search box, the list shows recent picks.
 * These are kept in shared preferences as one ";"-joined string of values, newest first, and a
 * history row can be swiped left to reveal a delete action. Typing replaces the list with matches
 * from the full commodity list, found by first letters, full spelling or key. The text watcher,
 * the click handlers and the adapter all work through the same mDataListCommodity field, and they
 * set the adapter's flag so that swipe-delete only applies to history rows.
 */
package gnnt.MEBS.reactm6.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.gnntUtil.tools.ChineseSpelling;
import gnnt.MEBS.gnntUtil.tools.FirstLetterUtil;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.SpinnerItem;
import gnnt.MEBS.reactm6.util.SharedPreferenceUtils;
import gnnt.MEBS.reactm6.util.SpinnerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @描述 商品选择
 */

public class SearchCommodityActivity extends Activity {

    private EditText mEdtCommodity;
    private TextView mTvTitle;
    private Button mBtnBack;
    private ImageButton mImgBtnClear;
    private ListView mLvCommodity;
    private LinearLayout mLlCommodityNo;
    private TextView mTvHistory;
    private Button mBtnClear;

    /**
     * Backing list of the adapter, holding either the history or the current search results; the
     * adapter reads it through this field on each call, so reassigning the field switches what the
     * list shows.
     */
    private List<SpinnerItem> mDataListCommodity = new ArrayList<>();
    /**
     * History parsed at start; onCreate makes mDataListCommodity point to this same object, so the
     * first in-place clear in searchCommodityData empties both.
     */
    private List<SpinnerItem> mDataListhistory = new ArrayList<>();
    /**
     * Full commodity list that every search filters; it is only assigned in onCreate.
     */
    private List<SpinnerItem> mDataListAll = new ArrayList<>();

    private SharedPreferenceUtils mSpUtils;
    private CommodityAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm6_commodity_search);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.rm6_titleSearchCommodity);
        mTvHistory = findViewById(R.id.tv_history);

        mBtnBack = findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(clickListener);

        mImgBtnClear = findViewById(R.id.imgbtn_searchclear);
        mImgBtnClear.setOnClickListener(clickListener);

        mEdtCommodity = findViewById(R.id.edt_search);
        mEdtCommodity.addTextChangedListener(textWatcher);

        mLvCommodity = findViewById(R.id.lv_search);
        mBtnClear = findViewById(R.id.btn_clear);
        mBtnClear.setOnClickListener(clickListener);
        mLlCommodityNo = findViewById(R.id.ll_commodityno);

        //获取全部商品
        mDataListAll = SpinnerUtil.getCommodityItemList(false);
        mSpUtils = new SharedPreferenceUtils(this);
        mDataListhistory = getHistory();

        // With stored history the list opens on it; otherwise mDataListCommodity stays empty and
        // the history label and clear button are not made visible here.
        if (mDataListhistory.size() > 0) {
            mDataListCommodity = mDataListhistory;
            mTvHistory.setVisibility(View.VISIBLE);
            mBtnClear.setVisibility(View.VISIBLE);
        }
        mAdapter = new CommodityAdapter();
        // Starts in history mode, so rows can be swiped for delete.
        mAdapter.setFlag(true);
        mLvCommodity.setAdapter(mAdapter);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_back) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (v.getId() == R.id.imgbtn_searchclear) {
                mEdtCommodity.setText("");
            } else if (v.getId() == R.id.btn_clear) {
                // Wipes stored history, then empties the list through searchCommodityData; that
                // call shows the no-match view for an empty result, so it has to be hidden after
                // the call, not before.
                mSpUtils.setHistoryCommodity("");
                searchCommodityData("");
                mBtnClear.setVisibility(View.GONE);
                mTvHistory.setVisibility(View.GONE);
                mLlCommodityNo.setVisibility(View.GONE);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A cleared box returns to history mode, rebuilding the list from preferences because
            // deletions or new picks may have changed it.
            if (TextUtils.isEmpty(s)) {
                mImgBtnClear.setVisibility(View.GONE);
                mLlCommodityNo.setVisibility(View.GONE);
                mDataListCommodity.clear();
                mDataListCommodity = getHistory();
                if (mDataListCommodity.size() > 0) {
                    mTvHistory.setVisibility(View.VISIBLE);
                    mBtnClear.setVisibility(View.VISIBLE);
                }
                mAdapter.setFlag(true);
                mAdapter.notifyDataSetChanged();
            } else {
                // Closes any open delete action before the rows turn into search results, which
                // have no delete gesture.
                if (mAdapter.curDel_btn != null && mAdapter.curDel_btn.getVisibility() == View.VISIBLE) {
                    mAdapter.curDel_btn.setVisibility(View.GONE);
                }
                mImgBtnClear.setVisibility(View.VISIBLE);
                mTvHistory.setVisibility(View.GONE);
                mBtnClear.setVisibility(View.GONE);
                searchCommodityData(s.toString());
            }
        }
    };

    //从SP中获取历史商品
    private List<SpinnerItem> getHistory() {
        List<SpinnerItem> mListHistory = new ArrayList<SpinnerItem>();
        String history = mSpUtils.getHistoryCommodity();
        if (!TextUtils.isEmpty(history)) {
            String[] commodity = history.split(";");
            if (commodity != null && commodity.length > 0) {
                for (String str : commodity) {
                    // The key is the text inside the last parentheses, e.g. "Name(K1);Other(K2);"
                    // splits into two items (String.split drops the trailing empty piece) with
                    // keys K1 and K2.
                    String key = str.substring(str.lastIndexOf("(") + 1, str.lastIndexOf(")"));
                    SpinnerItem item = new SpinnerItem(key, str);
                    mListHistory.add(item);
                }
            }
        }
        return mListHistory;
    }

    //存储历史商品
    private void saveHistory(String key) {
        // Moves the value to the front: an existing copy is removed first, then the string is
        // re-read because deleteOne rewrote it, and the value plus ";" is prepended, e.g.
        // "B(2);A(1);" saving "A(1)" gives "A(1);B(2);".
        String historyCommodityID = mSpUtils.getHistoryCommodity();
        if (historyCommodityID != null) {
            if (historyCommodityID.contains(key)) {  //已经存在该品种，先删除再写入首位
                deleteOne(key);
            }
            historyCommodityID = mSpUtils.getHistoryCommodity();
            StringBuffer buffer = new StringBuffer(historyCommodityID);
            buffer.insert(0, key + ";");
            mSpUtils.setHistoryCommodity(buffer.toString());
        }
    }

    //删除一个historyItem
    private void deleteOne(String value) {
        // Rebuilds the stored string from the parsed list with the first exact match removed; when
        // nothing matches, the same entries are written back, each ending in ";".
        List<SpinnerItem> history = getHistory();
        if (history != null) {
            for (int i = 0; i < history.size(); i++) {
                if (history.get(i).getValue().equals(value)) {
                    history.remove(i);
                    break;
                }
            }
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < history.size(); i++) {
                // Inserting at the current length appends, keeping the stored order.
                buffer.insert(buffer.length(), history.get(i).getValue() + ";");
            }
            mSpUtils.setHistoryCommodity(buffer.toString());
        }
    }

    //搜索后获得的商品
    private void searchCommodityData(String str) {
        // Results replace the list contents in place, so the adapter sees them without the field
        // being reassigned.
        mDataListCommodity.clear();

        ChineseSpelling chineseSpelling = ChineseSpelling.getInstance();

        // An empty query leaves no results, which then shows the no-match view.
        if (!TextUtils.isEmpty(str)) {
            for (SpinnerItem item : mDataListAll) {
                // The query is converted inside the loop because contains() calls setResource on
                // the instance from ChineseSpelling.getInstance() with each item's value; if that
                // instance is shared, resetting it here keeps getSpelling() on the query.
                chineseSpelling.setResource(str);
                //SpinnerItem value为汉字时
                if (contains(item, chineseSpelling.getSpelling())) {
                    mDataListCommodity.add(item);
                }
                //SpinnerItem key为数字或者字母时
                else if (item.getKey().contains(str)) {
                    mDataListCommodity.add(item);
                }
            }
        }
        if (mDataListCommodity.size() > 0) {
            mLlCommodityNo.setVisibility(View.GONE);
        } else {
            mLlCommodityNo.setVisibility(View.VISIBLE);
        }
        // Search results cannot be swiped for delete.
        mAdapter.setFlag(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Matches the query first against the first letters of the item value and, failing that,
     * against its full spelling; both compare as a literal, case-insensitive substring because the
     * query is quoted, e.g. "ab" matches first letters "XABY". Items with an empty value never
     * match.
     */
    public static boolean contains(SpinnerItem item, String data) {
        if (TextUtils.isEmpty(item.getValue())) {
            return false;
        }
        boolean result = false;
        ChineseSpelling chineseSpelling;
        String fullString;
        //拼音简拼查询
        if (data.length() < 20) {
            fullString = FirstLetterUtil.getFirstLetter(item.getValue());
            result = Pattern.compile(Pattern.quote(data), Pattern.CASE_INSENSITIVE).matcher(fullString).find();
        }
        //拼音全拼查询
        if (!result) {
            chineseSpelling = ChineseSpelling.getInstance();
            chineseSpelling.setResource(item.getValue());
            fullString = chineseSpelling.getSpelling();
            result = Pattern.compile(Pattern.quote(data), Pattern.CASE_INSENSITIVE).matcher(fullString).find();
        }
        return result;
    }

    /**
     * Shows the rows of mDataListCommodity; flag turns on the swipe-left delete gesture, and
     * curDel_btn remembers the one open delete action so that a later touch or text change can
     * close it.
     */
    private class CommodityAdapter extends BaseAdapter {
        //手指按下时的位置
        private float x;
        //手指离开屏幕时的位置
        private float ux;
        private boolean flag = false;
        private TextView curDel_btn;

        @Override
        public int getCount() {
            return mDataListCommodity.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataListCommodity.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.rm6_item_commodity_search, null);
                holder.txtCommodityID = (TextView) convertView.findViewById(R.id.tv_commodityid);
                holder.txtCommodityName = (TextView) convertView.findViewById(R.id.tv_commodityname);
                holder.txtDelete = (TextView) convertView.findViewById(R.id.tv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Listeners are set again on every call because a recycled view still carries ones
            // bound to an older position. A tap stores the value at the front of history and
            // returns it to the caller.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveHistory(mDataListCommodity.get(position).getValue());
                    setResult(RESULT_OK,
                            new Intent().putExtra("COMMODITY", mDataListCommodity.get(position).getValue()));
                    finish();
                }
            });

            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Outside history mode, touches fall through to normal click handling.
                    if (!flag) {
                        return false;
                    }
                    ViewHolder holder = (ViewHolder) view.getTag();

                    //按下时记录当前位置
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        x = motionEvent.getX();
                        //按下时若已有显示的删除键，则将其隐藏
                        if (curDel_btn != null && curDel_btn.getVisibility() == View.VISIBLE) {
                            curDel_btn.setVisibility(View.GONE);
                            // Consuming the press means the row's own touch handling never sees
                            // it, so this touch only closes the open delete action.
                            return true;
                        }
                    }
                    //左滑后显示“删除”选项
                    else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        ux = motionEvent.getX();
                        // A left movement of more than 20 pixels between press and release counts
                        // as a swipe, e.g. press at 300 and release at 250 gives 50 and reveals
                        // delete; release at 290 gives 10, so the touch falls through and the row
                        // is selected.
                        if (holder.txtDelete != null && x - ux > 20) {
                            holder.txtDelete.setVisibility(View.VISIBLE);
                            curDel_btn = holder.txtDelete;
                            return true;
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        // Moves are consumed, so the row's own handling does not act on them
                        // during a swipe.
                        return true;
                    }
                    return false;
                }
            });

            SpinnerItem mItem = mDataListCommodity.get(position);
            String key = mItem.getKey();
            String value = mItem.getValue();
            // The display name is the value before its last "(", e.g. "Name(K1)" shows as "Name"
            // beside key "K1".
            String name = value.substring(0, value.lastIndexOf("("));
            holder.txtCommodityID.setText(key);
            holder.txtCommodityName.setText(name);

            holder.txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //隐藏当前显示的删除按钮
                    if (curDel_btn != null && curDel_btn.getVisibility() == View.VISIBLE) {
                        curDel_btn.setVisibility(View.GONE);
                    }
                    // Removes the entry from both preferences and the shown list, then hides the
                    // history header and clear button once nothing is left.
                    deleteOne(mDataListCommodity.get(position).getValue());
                    mDataListCommodity.remove(position);
                    notifyDataSetChanged();
                    if (mDataListCommodity.size() == 0) {
                        mBtnClear.setVisibility(View.GONE);
                        mTvHistory.setVisibility(View.GONE);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView txtCommodityID;
            TextView txtCommodityName;
            TextView txtDelete;
        }

        /**
         * true enables swipe-delete for history rows; false is used for search results.
         */
        public void setFlag(boolean isflag) {
            flag = isflag;
        }
    }
}
