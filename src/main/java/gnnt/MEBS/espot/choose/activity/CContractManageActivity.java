/*
 * Screen for browsing contracts, filtered by current or history period, by sell, buy or all, by
 * state, by a search key and, in history mode, by a date range. The two radio groups together pick
 * one of six tagged CContractManageFragment instances; each is created once, then reused through
 * its tag, and showFragment hides every other fragment. The chosen state and the last search key
 * live in fields and are pushed into fragments through setDelayState and setSearchStr, so a
 * fragment shown later gets the same filters. The two date pickers hold the range to at most 30
 * days by moving the other end of the range.
 */
package gnnt.MEBS.espot.choose.activity;

import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.adapter.CStateSelectAdapter;
import gnnt.MEBS.espot.choose.fragment.CContractManageFragment;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.view.SearchView;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CContractManageActivity extends BaseActivity
{
    /**
     * Picks which group of fragment tags onCheckedChangeListener uses, and whether onSearch
     * requires both dates. It starts at 0 as a field default.
     */
    private short mCurrOrHis; //0 当前 1历史
    /**
     * Stays 0 until a contract-type button is checked; with 0 no branch in onCheckedChangeListener
     * matches, so no fragment is shown.
     */
    private short mContractType; //1售 2购 3全部

    /**
     * Holds -1 until a state is picked from the popup; that value is what fragments get from
     * setDelayState before any choice is made.
     */
    private int mContractState = -1;
    /**
     * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2592000000.
     */
    private static final long SCALE = 2592000000L;
    /**
     * Last submitted search key, kept so a fragment first shown after a radio change is given the
     * same key.
     */
    private String mSearchStr = "";

    private ImageButton mImgBtnBack;
    private RadioGroup mRgTime;
    private RadioGroup mRgContractType;
    private SearchView mSearchView;
    private TextView mTvState;
    private TextView mTvStartDate;
    private TextView mTvEndDate;

    /**
     * Parallel to mContractStateValue: the same index gives the display text here and the numeric
     * value there, which is parsed with Integer.parseInt and so must be an integer string.
     */
    private String[] mContractStateArr;
    private String[] mContractStateValue;

    private FragmentManager mFragmentManager;
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_contract_manage);

        mFragmentManager = getSupportFragmentManager();

        initview();
    }

    /**
     * 初始化布局
     */
    private void initview()
    {
        mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        mRgTime = (RadioGroup) findViewById(R.id.rg_time);
        mRgContractType = (RadioGroup) findViewById(R.id.rg_contact_type);
        mSearchView = (SearchView) findViewById(R.id.searchView);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
        mTvEndDate = (TextView) findViewById(R.id.tv_end_date);

        // Listeners are attached before the first button of each group is checked, so those checks
        // fire onCheckedChangeListener. The time check runs while mContractType is still 0 and
        // shows nothing. The type check then sets the type and shows the first fragment.
        mImgBtnBack.setOnClickListener(onClickListener);
        mRgTime.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgContractType.setOnCheckedChangeListener(onCheckedChangeListener);
        mTvState.setOnClickListener(onClickListener);
        mSearchView.setOnSearchListener(onSearchListener);

        ((RadioButton) mRgTime.getChildAt(0)).setChecked(true);
        ((RadioButton) mRgContractType.getChildAt(0)).setChecked(true);

        // The label shows the first state entry, but mContractState stays -1 until the user picks
        // from the popup.
        mContractStateArr = getResources().getStringArray(R.array.contract_state);
        mContractStateValue = getResources().getStringArray(R.array.contract_value);
        mTvState.setText(mContractStateArr[0]);

        hideInputMethod();

        // Tapping a date field opens a picker; after a date is set, the picker may also rewrite
        // the other date to keep the range at 30 days or less.
        mTvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                startDateSelect();
            }
        });

        mTvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                endDateSelect();
            }
        });
    }

    private SearchView.OnSearchListener onSearchListener = new SearchView.OnSearchListener() {
        @Override
        public void onSearch(String searchKey)
        {
            // In history mode a search is refused, with a message dialog, until both dates hold
            // text.
            if (mCurrOrHis == 1)
            {
                if (TextUtils.isEmpty(mTvStartDate.getText()))
                {
                    DialogTool.createMessageDialog(CContractManageActivity.this,
                            getString(R.string.rm6_confirmDialogTitle),
                            "请先选择开始时间",
                            getString(R.string.rm6_confirmDialogPostiveButton),
                            null, -1).show();
                    return;
                }

                if (TextUtils.isEmpty(mTvEndDate.getText()))
                {
                    DialogTool.createMessageDialog(CContractManageActivity.this,
                            getString(R.string.rm6_confirmDialogTitle),
                            "请先选择结束时间",
                            getString(R.string.rm6_confirmDialogPostiveButton),
                            null, -1).show();
                    return;
                }
            }

            mSearchStr = mSearchView.getSearchKey();
            // Every fragment in the manager, hidden ones included, gets the key and the current
            // date text. The cast assumes the manager holds only CContractManageFragment
            // instances.
            List<Fragment> fragmentList = mFragmentManager.getFragments();
            // getFragments can return null before any fragment has been added, in which case only
            // mSearchStr is updated.
            if (fragmentList == null) return;

            for(Fragment fragment : fragmentList)
            {
                CContractManageFragment f = (CContractManageFragment) fragment;
                f.setSearchStr(mSearchStr, mTvStartDate.getText().toString(), mTvEndDate.getText().toString());
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            // Clicks on the state label open the state popup; clicks on the back button close the
            // activity.
            switch(view.getId())
            {
                case R.id.tv_state:
                    showPopupWindow();
                    break;

                case R.id.imgBtn_back:
                    finish();
                    break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id)
        {
            // Updates the field for whichever group changed, then maps the mode and type pair to
            // one tag, for example history plus buy gives "his_buy_contract".
            CContractManageFragment fragment = null;
            switch(radioGroup.getId())
            {
                case R.id.rg_time:
                    if (id == R.id.rdBtn_current)
                    {
                        mCurrOrHis = 0;
                        findViewById(R.id.layout_date).setVisibility(View.GONE);
                    }
                    else if (id == R.id.rdBtn_history)
                    {
                        mCurrOrHis = 1;
                        findViewById(R.id.layout_date).setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.rg_contact_type:
                    if (id == R.id.rdBtn_sell_contract)
                    {
                        mContractType = 1;
                    }
                    else if (id == R.id.rdBtn_buy_contract)
                    {
                        mContractType = 2;
                    }
                    else if (id == R.id.rdBtn_all_contract)
                    {
                        mContractType = 3;
                    }
                    break;
            }

            // Each branch reuses the fragment registered under its tag or creates one with
            // getInstance, then applies the current state and search before showing it.
            // Current-mode branches pass empty dates. History branches pass the date text, which
            // may still be empty.
            if (mCurrOrHis == 0)
            {
                if (mContractType == 1)
                {
                    fragment = (CContractManageFragment) mFragmentManager.findFragmentByTag("cur_sell_contract");
                    if (fragment == null)
                    {
                        fragment = CContractManageFragment.getInstance("cur_sell_contract");
                    }

                    fragment.setDelayState(mContractState);
                    fragment.setSearchStr(mSearchStr, "", "");
                    showFragment(fragment, "cur_sell_contract");
                }
                else if (mContractType == 2)
                {
                    fragment = (CContractManageFragment) mFragmentManager.findFragmentByTag("cur_buy_contract");
                    if (fragment == null)
                    {
                        fragment = CContractManageFragment.getInstance("cur_buy_contract");
                    }

                    fragment.setDelayState(mContractState);
                    fragment.setSearchStr(mSearchStr, "", "");
                    showFragment(fragment, "cur_buy_contract");
                }
                else if (mContractType == 3)
                {
                    fragment = (CContractManageFragment) mFragmentManager.findFragmentByTag("cur_all_contract");
                    if (fragment == null)
                    {
                        fragment = CContractManageFragment.getInstance("cur_all_contract");
                    }

                    fragment.setDelayState(mContractState);
                    fragment.setSearchStr(mSearchStr, "", "");
                    showFragment(fragment, "cur_all_contract");
                }
            }
            else if (mCurrOrHis == 1)
            {
                if (mContractType == 1)
                {
                    fragment = (CContractManageFragment) mFragmentManager.findFragmentByTag("his_sell_contract");
                    if (fragment == null)
                    {
                        fragment = CContractManageFragment.getInstance("his_sell_contract");
                    }

                    fragment.setDelayState(mContractState);
                    fragment.setSearchStr(mSearchStr, mTvStartDate.getText().toString(), mTvEndDate.getText().toString());
                    showFragment(fragment, "his_sell_contract");
                }
                else if (mContractType == 2)
                {
                    fragment = (CContractManageFragment) mFragmentManager.findFragmentByTag("his_buy_contract");
                    if (fragment == null)
                    {
                        fragment = CContractManageFragment.getInstance("his_buy_contract");
                    }

                    fragment.setDelayState(mContractState);
                    fragment.setSearchStr(mSearchStr, mTvStartDate.getText().toString(), mTvEndDate.getText().toString());
                    showFragment(fragment, "his_buy_contract");
                }
                else if (mContractType == 3)
                {
                    fragment = (CContractManageFragment) mFragmentManager.findFragmentByTag("his_all_contract");
                    if (fragment == null)
                    {
                        fragment = CContractManageFragment.getInstance("his_all_contract");
                    }

                    fragment.setDelayState(mContractState);
                    fragment.setSearchStr(mSearchStr, mTvStartDate.getText().toString(), mTvEndDate.getText().toString());
                    showFragment(fragment, "his_all_contract");
                }
            }
        }
    };

    /**
     * 显示弹出框
     */
    private void showPopupWindow()
    {
        // A new list view and adapter are inflated each time the popup opens.
        View popContentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);
        ListView listView = (ListView) popContentView.findViewById(R.id.lv_state);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mTvState.setText(mContractStateArr[position]);
                // position indexes both arrays, so the two string-array resources must have the
                // same length and order.
                mContractState = Integer.parseInt(mContractStateValue[position]);

                // The new state goes to every added fragment, not only the visible one, so
                // switching tabs later keeps the filter.
                List<Fragment> fragmentList = mFragmentManager.getFragments();
                if (fragmentList != null)
                {
                    for(Fragment fragment : fragmentList)
                    {
                        CContractManageFragment f = (CContractManageFragment) fragment;
                        f.setDelayState(mContractState);
                    }
                }
                // Dismissing and clearing the reference leaves the next tap on the label to build
                // a fresh popup.
                if (mPopupWindow != null)
                {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
        CStateSelectAdapter adapter = new CStateSelectAdapter(mContext);
        listView.setAdapter(adapter);
        adapter.addDataList(Arrays.asList(mContractStateArr));

        // Converts 115 dp to pixels for the popup width; at density 2.0 that is 230 px.
        int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, getResources().getDisplayMetrics()));
        mPopupWindow = new PopupWindow(popContentView, width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches, focus and a transparent background together let a tap outside the
        // popup, or the back key, dismiss it.
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // The popup drops below the state label, shifted 15 px up so it overlaps the label's
        // bottom edge.
        mPopupWindow.showAsDropDown(mTvState, 0, -15);
    }

    /**
     * 显示fragment
     *
     * @param f Fragment
     */
    private void showFragment(Fragment f, String tag)
    {
        // Builds one transaction that hides every added fragment, then shows f if it is already
        // added or adds it to fl_container under tag, so that a later findFragmentByTag returns
        // it.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        List<Fragment> fragmentList = mFragmentManager.getFragments();

        if (fragmentList != null)
        {
            for(Fragment fragment : fragmentList)
            {
                ft.hide(fragment);
            }
        }

        if (fragmentList != null && fragmentList.contains(f))
        {
            ft.show(f);
        }
        else
        {
            ft.add(R.id.fl_container, f, tag);
        }

        ft.commit();
    }

    /**
     * 开始日期
     */
    private void startDateSelect()
    {
        // An empty field only seeds the picker with today's date; the field keeps no text until a
        // date is set.
        String dateValue = mTvStartDate.getText().toString();
        if (TextUtils.isEmpty(dateValue))
        {
            dateValue = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }

        // The text is split into year, month and day; the month is reduced by 1 because
        // DatePickerDialog counts months from 0.
        String[] dateArr = dateValue.split("-");
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
            {
                // Pads month and day to two digits, so monthOfYear 2 and day 5 become "03" and
                // "05", keeping the yyyy-MM-dd shape that getDateByString and the pickers split on
                // "-".
                int month = monthOfYear + 1;
                String monthStr = month < 10 ? "0" + month : String.valueOf(month);
                String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                mTvStartDate.setText(String.valueOf(year) + "-" + monthStr + "-" + dayStr);

                // If the new start leaves the range over 30 days, or puts it after the end, the
                // end is moved to start plus 30 days (changeDate 2).
                if (isScale30Days(mTvStartDate.getText().toString(), mTvEndDate.getText().toString()))
                {
                    setNewDate(getDateByString(mTvStartDate.getText().toString()),
                            getDateByString(mTvEndDate.getText().toString()),
                            2);
                }
            }
        }, Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1, Integer.parseInt(dateArr[2]));
        datePickerDialog.show();
    }

    /**
     * 结束日期
     */
    private void endDateSelect()
    {
        String dateValue = mTvEndDate.getText().toString();
        if (TextUtils.isEmpty(dateValue))
        {
            dateValue = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }

        String[] dateArr = dateValue.split("-");
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
            {
                int month = monthOfYear + 1;
                String monthStr = month < 10 ? "0" + month : String.valueOf(month);
                String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                mTvEndDate.setText(String.valueOf(year) + "-" + monthStr + "-" + dayStr);

                // Mirror of the start picker: an invalid or too wide range moves the start to end
                // minus 30 days (changeDate 1).
                if (isScale30Days(mTvStartDate.getText().toString(), mTvEndDate.getText().toString()))
                {
                    setNewDate(getDateByString(mTvStartDate.getText().toString()),
                            getDateByString(mTvEndDate.getText().toString()),
                            1);
                }
            }
        }, Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1, Integer.parseInt(dateArr[2]));
        datePickerDialog.show();
    }

    /**
     * 判断时间跨度是否超过30天
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return true 超过   false 没有超过
     */
    private boolean isScale30Days(String startTime, String endTime)
    {
        // With either date empty there is no range to check, so false is returned.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime))
        {
            Date startDate = getDateByString(startTime);
            Date endDate = getDateByString(endTime);

            // True when the end is more than SCALE past the start or lies before it. Equal dates
            // and a gap of exactly 30 days give false; for example, the 1st to the 31st of a
            // 31-day month differs by exactly SCALE and passes.
            return endDate.after(startDate) && endDate.getTime() - startDate.getTime() > SCALE
                    || startDate.after(endDate);
        }
        else
        {
            return false;
        }
    }

    /**
     * @param startDate 开始时间
     * @param endDate   结束时间
     * @param changeDate 1 改变开始时间  2 改变结束时间
     */
    private void setNewDate(Date startDate, Date endDate, int changeDate)
    {
        // changeDate 1 sets the start to end minus 30 days; any other value sets the end to start
        // plus 30 days. Either way the new span is exactly 30 days, which isScale30Days accepts.
        Calendar calendar = Calendar.getInstance();
        if (changeDate == 1)
        {
            calendar.setTime(endDate);
            calendar.add(Calendar.DATE, -30);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            mTvStartDate.setText(format.format(calendar.getTime()));
        }
        else
        {
            calendar.setTime(startDate);
            calendar.add(Calendar.DATE, 30);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            mTvEndDate.setText(format.format(calendar.getTime()));
        }
    }

    /**
     * 根据时间字符串得到date类型的时间
     *
     * @param str 时间字符串
     * @return date类型的时间
     */
    private Date getDateByString(String str)
    {
        Date date;
        String[] stringArr = str.split("-");

        // The Date(int, int, int) constructor takes the year minus 1900 and a 0-based month and
        // gives local midnight; text shaped yyyy-MM-dd becomes Date(yyyy − 1900, MM − 1, dd). Text
        // without two "-" separators or with non-numeric parts throws.
        date = new Date(Integer.parseInt(stringArr[0]) - 1900,
                Integer.parseInt(stringArr[1]) - 1,
                Integer.parseInt(stringArr[2]));

        return date;
    }

    @Override
    public boolean isNeedUserLogin()
    {
        // The base activity is told this screen needs a logged-in user.
        return true;
    }

    /**
     * The body is empty, so any RepVO delivered to this activity is dropped here.
     */
    @Override
    protected void onReceiveRep(RepVO repVO)
    {

    }
}
