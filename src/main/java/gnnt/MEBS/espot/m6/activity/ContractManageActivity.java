/*
 * Contract management screen that filters contracts by period (current or history), by type (sell,
 * buy or all), by a state chosen from a popup and by a search key. Each period and type pair has
 * its own ContractManageFragment under a fixed tag. The radio listener finds or creates the
 * fragment for the chosen pair, pushes the current state and search filters into it, and shows it
 * while hiding the rest. State and search changes are pushed into every fragment the
 * FragmentManager holds, so hidden lists pick up the new filter as well. In history mode two date
 * pickers keep start and end as yyyy-MM-dd text, and when a pick makes the range longer than 30
 * days or reversed, the other date is moved to 30 days away.
 */
package gnnt.MEBS.espot.m6.activity;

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
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.StateSelectAdapter;
import gnnt.MEBS.espot.m6.fragment.ContractManageFragment;
import gnnt.MEBS.espot.m6.view.SearchView;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @描述 mebs-mobile-espot (合同管理)
 */
public class ContractManageActivity extends BaseActivity {
    /**
     * Thirty days in milliseconds: 3600 * 1000 * 24 = 86,400,000 still fits in an int, and the
     * (long) cast makes the final multiply long, giving 2,592,000,000, which is past the int
     * maximum of 2,147,483,647.
     */
    private static final long SCALE = 3600 * 1000 * 24 * (long) 30;

    private ImageButton mImgBtnBack;
    private RadioGroup mRgTime, mRgContractType;
    private TextView mTvState, mTvStartDate, mTvEndDate;
    private SearchView mSearchView;

    private String[] mContractStateArr;
    private String[] mContractStateValue;
    private FragmentManager mFragmentManager;
    private PopupWindow mPopupWindow;
    /**
     * 1 for sell, 2 for buy, 3 for all, set by the type radio group; 0 until a type is checked.
     */
    private short mContractType;
    /**
     * 0 for current contracts, 1 for history; history also shows the date row and requires both
     * dates before a search.
     */
    private short mCurrOrHis;
    /**
     * -1 until a state is picked from the popup; after that it is the number parsed from
     * contract_value at the same index as the chosen label.
     */
    private int mContractState = -1;
    /**
     * Last submitted search key; it is reapplied whenever a radio change shows another fragment.
     */
    private String mSearchStr = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_manage);

        mFragmentManager = getSupportFragmentManager();

        mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        mRgTime = (RadioGroup) findViewById(R.id.rg_time);
        mRgContractType = (RadioGroup) findViewById(R.id.rg_contact_type);
        mSearchView = (SearchView) findViewById(R.id.searchView);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
        mTvEndDate = (TextView) findViewById(R.id.tv_end_date);

        mImgBtnBack.setOnClickListener(onClickListener);
        mRgTime.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgContractType.setOnCheckedChangeListener(onCheckedChangeListener);
        mTvState.setOnClickListener(onClickListener);
        mSearchView.setOnSearchListener(onSearchListener);

        ((RadioButton) (mRgTime.getChildAt(0))).setChecked(true);
        ((RadioButton) (mRgContractType.getChildAt(0))).setChecked(true);

        // The two arrays are index-aligned: the label at index i in contract_state maps to the
        // value at index i in contract_value.
        mContractStateArr = getResources().getStringArray(R.array.contract_state);
        mContractStateValue = getResources().getStringArray(R.array.contract_value);
        mTvState.setText(mContractStateArr[0]);

        hideInputMethod();
        mTvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDateSelect();
            }
        });
        mTvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDateSelect();
            }
        });
    }

    private SearchView.OnSearchListener onSearchListener = new SearchView.OnSearchListener() {
        @Override
        public void onSearch(String keyStr) {
            // In history mode both dates must be filled; a missing one raises a message dialog and
            // the search is dropped without updating any fragment.
            if (mCurrOrHis == 1) {//当前时间为历史模式
                if (TextUtils.isEmpty(mTvStartDate.getText())) {
                    DialogTool.createMessageDialog(ContractManageActivity.this, getString(R.string.rm6_confirmDialogTitle),
                            "请先选择开始时间", getString(R.string.rm6_confirmDialogPostiveButton),
                            null, -1).show();
                    return;
                } else if (TextUtils.isEmpty(mTvEndDate.getText())) {
                    DialogTool.createMessageDialog(ContractManageActivity.this, getString(R.string.rm6_confirmDialogTitle),
                            "请先选择结束时间", getString(R.string.rm6_confirmDialogPostiveButton),
                            null, -1).show();
                    return;
                }
            }

            // The key is read from the view, and then sent with both date texts to every fragment
            // added so far, hidden ones included.
            mSearchStr =  mSearchView.getSearchKey();
            // Each fragment is cast to ContractManageFragment, so this loop relies on the manager
            // holding only that fragment type.
            List<Fragment> fragments = mFragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    ((ContractManageFragment) fragment).setSearchStr(mSearchStr, mTvStartDate.getText().toString(), mTvEndDate.getText().toString());
                }
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgBtn_back) {
                finish();
            } else if (id == R.id.tv_state) {
                showPopupWindow();
            }
        }
    };


    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // One listener serves both radio groups, so the group id tells which filter changed
            // before the shown fragment is rebuilt.
            int groupId = radioGroup.getId();
            if (groupId == R.id.rg_time) {
                if (i == R.id.rdBtn_current) {
                    mCurrOrHis = 0;
                    // The date row appears only in history mode.
                    findViewById(R.id.layout_date).setVisibility(View.GONE);
                } else if (i == R.id.rdBtn_history) {
                    mCurrOrHis = 1;
                    findViewById(R.id.layout_date).setVisibility(View.VISIBLE);
                }
            } else if (groupId == R.id.rg_contact_type) {
                if (i == R.id.rdBtn_sell_contract) {
                    mContractType = 1;
                } else if (i == R.id.rdBtn_buy_contract) {
                    mContractType = 2;
                } else if (i == R.id.rdBtn_all_contract) {
                    mContractType = 3;
                }
            }
            // Whichever group changed, the fragment for the current pair is picked; for example
            // history plus buy gives tag "his_buy_contract". An existing fragment is looked up by
            // tag first, so switching back reuses it rather than creating another.
            if (mCurrOrHis == 0) {
                if (mContractType == 1) {
                    ContractManageFragment curSellContact = (ContractManageFragment)mFragmentManager.findFragmentByTag("cur_sell_contract");
                    if(curSellContact == null)
                        curSellContact = ContractManageFragment.getInstance("cur_sell_contract");
                    curSellContact.setDelayState(mContractState);
                    // Current-period fragments always get empty start and end dates.
                    curSellContact.setSearchStr(mSearchStr,"","");
                    showFragment(curSellContact, "cur_sell_contract");
                } else if (mContractType == 2) {
                    ContractManageFragment curBuyContact =(ContractManageFragment)mFragmentManager.findFragmentByTag("cur_buy_contract");
                    if(curBuyContact == null)
                        curBuyContact = ContractManageFragment.getInstance("cur_buy_contract");
                    curBuyContact.setDelayState(mContractState);
                    curBuyContact.setSearchStr(mSearchStr,"","");
                    showFragment(curBuyContact, "cur_buy_contract");
                } else if (mContractType == 3) {
                    ContractManageFragment curAllContact =(ContractManageFragment)mFragmentManager.findFragmentByTag("cur_all_contract");
                    if(curAllContact == null)
                        curAllContact = ContractManageFragment.getInstance("cur_all_contract");
                    curAllContact.setDelayState(mContractState);
                    curAllContact.setSearchStr(mSearchStr,"","");
                    showFragment(curAllContact, "cur_all_contract");
                }
            } else if (mCurrOrHis == 1) {
                if (mContractType == 1) {
                    ContractManageFragment hisSellContact = (ContractManageFragment)mFragmentManager.findFragmentByTag("his_sell_contract");
                    if(hisSellContact == null)
                        hisSellContact = ContractManageFragment.getInstance("his_sell_contract");
                    hisSellContact.setDelayState(mContractState);
                    // History fragments get the date texts as they stand, which may still be empty
                    // here.
                    hisSellContact.setSearchStr(mSearchStr,mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
                    showFragment(hisSellContact, "his_sell_contract");
                } else if (mContractType == 2) {
                    ContractManageFragment hisBuyContact = (ContractManageFragment)mFragmentManager.findFragmentByTag("his_buy_contract");
                    if(hisBuyContact == null)
                        hisBuyContact = ContractManageFragment.getInstance("his_buy_contract");
                    hisBuyContact.setDelayState(mContractState);
                    hisBuyContact.setSearchStr(mSearchStr,mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
                    showFragment(hisBuyContact, "his_buy_contract");
                } else if (mContractType == 3) {
                    ContractManageFragment hisAllContact =(ContractManageFragment)mFragmentManager.findFragmentByTag("his_all_contract");
                    if(hisAllContact == null)
                        hisAllContact = ContractManageFragment.getInstance("his_all_contract");
                    hisAllContact.setDelayState(mContractState);
                    hisAllContact.setSearchStr(mSearchStr,mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
                    showFragment(hisAllContact, "his_all_contract");
                }
            }
        }
    };


    private void showPopupWindow() {
        // A new popup view and adapter are built on every tap of the state text.
        View stateListView = LayoutInflater.from(mContext).
                inflate(R.layout.popupwindow_state_list, null);
        ListView listView = (ListView) stateListView.findViewById(R.id.lv_state);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mTvState.setText(mContractStateArr[i]);
                // The label index selects the numeric value; a value that is not an integer would
                // throw NumberFormatException here.
                mContractState = Integer.parseInt(mContractStateValue[i]);
                List<Fragment> fragments = mFragmentManager.getFragments();
                if(fragments != null){
                    for (Fragment fragment : fragments) {
                        ((ContractManageFragment)fragment).setDelayState(mContractState);
                    }
                }

                // The popup is closed and its reference cleared once a state is chosen.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
        StateSelectAdapter adapter = new StateSelectAdapter(mContext);
        listView.setAdapter(adapter);
        adapter.addDataList(Arrays.asList(mContractStateArr));

        // The width of 115 dp is converted to pixels for the current screen density; at a density
        // of 3.0 it becomes 345 px. The height wraps the list.
        mPopupWindow = new PopupWindow(stateListView, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                115, getResources().getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set, outside touches and focus let a tap outside or the back
        // key close the popup.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Anchored just below the state text and raised 15 px.
        mPopupWindow.showAsDropDown(mTvState, 0, -15);
    }


    /**
     * 展示合同列表
     */
    private void showFragment(Fragment fragment, String tag) {
        // Every added fragment is hidden, and then the target is shown if it was already added or
        // added under its tag into fl_container, all in one transaction.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        List<Fragment> fragmentList  = mFragmentManager.getFragments();
        if(fragmentList != null){
            for (Fragment fr : fragmentList) {
                transaction.hide(fr);
            }
        }
        if(fragmentList != null && fragmentList.contains(fragment)){
            transaction.show(fragment);
        }else {
            transaction.add(R.id.fl_container, fragment, tag);
        }
        // commit schedules the transaction, so the switch happens after this method returns.
        transaction.commit();
    }

    private void startDateSelect() {
        // The dialog opens on the date already shown, or today when empty; the text is split on
        // '-', so it has to be in yyyy-MM-dd form.
        String dateStr = mTvStartDate.getText().toString();
        if (TextUtils.isEmpty(dateStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            dateStr = sdf.format(new Date());
        }
        String[] dateArr = dateStr.split("-");
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                String yearStr = String.valueOf(year);
                // DatePicker months are zero-based, so 1 is added and single digits are
                // zero-padded; monthOfYear 2 and day 5 give "03" and "05".
                String monthStr = String.valueOf(monthOfYear + 1);
                String dayStr = String.valueOf(dayOfMonth);
                if (monthOfYear + 1 < 10) {
                    monthStr = "0" + monthStr;
                }
                if (dayOfMonth < 10) {
                    dayStr = "0" + dayStr;
                }
                mTvStartDate.setText(yearStr + "-" + monthStr + "-" + dayStr);
                // After a new start date, a range over 30 days or one that ends before it starts
                // moves the end to 30 days after the start (flag 2).
                if (isScale30Days(mTvStartDate.getText().toString(), mTvEndDate.getText().toString())) {
                    Date startDate = getDateByString(mTvStartDate.getText().toString());
                    Date endDate = getDateByString(mTvEndDate.getText().toString());
                    setNewDate(startDate, endDate, 2);
                }
            }
        }, Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1, Integer.parseInt(dateArr[2]));
        datePickerDialog.show();
    }

    private void endDateSelect() {
        String dateStr = mTvEndDate.getText().toString();
        if (TextUtils.isEmpty(dateStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            dateStr = sdf.format(new Date());
        }
        String[] dateArr = dateStr.split("-");
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                String yearStr = String.valueOf(year);
                String monthStr = String.valueOf(monthOfYear + 1);
                String dayStr = String.valueOf(dayOfMonth);
                if (monthOfYear + 1 < 10) {
                    monthStr = "0" + monthStr;
                }
                if (dayOfMonth < 10) {
                    dayStr = "0" + dayStr;
                }
                mTvEndDate.setText(yearStr + "-" + monthStr + "-" + dayStr);
                // After a new end date, the same check moves the start to 30 days before the end
                // (flag 1).
                if (isScale30Days(mTvStartDate.getText().toString(), mTvEndDate.getText().toString())) {
                    Date startDate = getDateByString(mTvStartDate.getText().toString());
                    Date endDate = getDateByString(mTvEndDate.getText().toString());
                    setNewDate(startDate, endDate, 1);
                }
            }
        }, Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1, Integer.parseInt(dateArr[2]));
        datePickerDialog.show();
    }

    /**
     * 判断开始时间与结束点时间是否是一个月
     */
    private boolean isScale30Days(String start, String end) {
        // True only when both dates are set and either the end is more than SCALE after the start
        // or the start is after the end; && binds tighter than ||. Equal dates give false, and an
        // end exactly 30 days after the start equals SCALE and also gives false.
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            Date startDate = getDateByString(start);
            Date endDate = getDateByString(end);
            if (endDate.after(startDate) && (endDate.getTime() - startDate.getTime()) > SCALE || startDate.after(endDate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flag 1 rewrites the start as end minus 30 days; any other flag rewrites the end as start
     * plus 30 days. Calendar carries across months, so the 15th of a 31-day month plus 30 days
     * gives the 14th of the next month.
     */
    private void setNewDate(Date startDate, Date endDate, int flag) {
        Calendar calendar = Calendar.getInstance();
        if (flag == 1) {
            calendar.setTime(endDate);
            calendar.add(Calendar.DATE, -30);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            mTvStartDate.setText(sdf.format(calendar.getTime()));
        } else {
            calendar.setTime(startDate);
            calendar.add(Calendar.DATE, 30);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            mTvEndDate.setText(sdf.format(calendar.getTime()));
        }
    }

    /**
     * Expects yyyy-MM-dd text; the Date constructor takes year minus 1900 and a zero-based month,
     * so "-03-05" gives month index 2, day 5, at local midnight. Malformed text throws while
     * parsing.
     */
    private Date getDateByString(String dateStr) {
        String[] dateArr = dateStr.split("-");
        return new Date(Integer.parseInt(dateArr[0]) - 1900, Integer.parseInt(dateArr[1]) - 1, Integer.parseInt(dateArr[2]));
    }

    /**
     * This activity sends no request itself, so it has no replies to handle.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
