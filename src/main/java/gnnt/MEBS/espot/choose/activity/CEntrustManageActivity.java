/*
 * Shows an order-record screen with two radio groups, one for current or history records and one
 * for buy, sell or all, and keeps one CEntrustManageFragment per combination under a fixed tag.
 * Every radio change finds or creates the matching fragment, passes it the chosen state code (and,
 * for history, the two date strings), then shows it with all others hidden. A popup list sets the
 * state code, and the query icon sets the date range, on every fragment held by the fragment
 * manager. The two date fields are kept no more than 30 days apart by moving the other end when
 * one is picked.
 */
package gnnt.MEBS.espot.choose.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.adapter.CStateSelectAdapter;
import gnnt.MEBS.espot.choose.fragment.CEntrustManageFragment;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CEntrustManageActivity extends BaseActivity {

    /**
     * Held statically, so it outlives any one instance of this activity; it is read and written
     * only through the static accessors below.
     */
    public static long sPreDataChangeTime;
    private FragmentManager mFragmentManager;
    private RadioGroup mRgTime;
    private RadioGroup mRgEntrustType;
    private TextView mTvState;
    private PopupWindow mPopupWindow;
    //select item's content
    private String mEntrustStateArr[];
    private ImageButton mImgBtnBack;
    //buy or sell
    private short mBuySell;
    //current or history
    private short mCurrOrHis;

    private TextView mTvStartDate;
    private TextView mTvEndDate;
    private ImageView mImgQuery;

    /**
     * -1 matches the first entry of the state list, which onCreate puts in mTvState; see
     * showPopupWindow for how a list position becomes this code.
     */
    private short mEntrustState = -1;

    /**
     * 30 days in milliseconds, 2,592,000,000, which is larger than Integer.MAX_VALUE; casting the
     * first factor to long makes the whole product long so it does not overflow.
     */
    private static final long SCALE = (long) 30 * 24 * 60 * 60 * 1000;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgBtn_back:
                    finish();
                    break;
                case R.id.tv_state:
                    showPopupWindow();
                    break;
            }
        }
    };

    /**
     * Shared by both radio groups. Each call first updates the field owned by the group that
     * changed, then uses both fields to pick one of six tags such as "current_buy" or
     * "history_all".
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
            switch (radioGroup.getId()) {
                case R.id.rg_time:
                    if (i == R.id.rdBtn_current) {
                        mCurrOrHis = 0;
                        // Current records take no date range, so the date row is hidden; history
                        // mode shows it.
                        findViewById(R.id.layout_date).setVisibility(View.GONE);
                    } else if (i == R.id.rdBtn_history) {
                        mCurrOrHis = 1;
                        findViewById(R.id.layout_date).setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.rg_entrust_type:
                    if (i == R.id.rb_entrust_buy) {
                        mBuySell = 1;
                    } else if (i == R.id.rb_entrust_sell) {
                        mBuySell = 2;
                    } else if (i == R.id.rb_entrust_all) {
                        mBuySell = 3;
                    }
                    break;
            }

            // Each branch looks the fragment up by its tag first so that a fragment is created
            // only once per tag and keeps its state when the user switches back to it.
            if (mCurrOrHis == 0)//当前委托
            {
                if (mBuySell == 1) {
                    //当前委托买入
                    CEntrustManageFragment buyFm = (CEntrustManageFragment) mFragmentManager.findFragmentByTag("current_buy");
                    if (buyFm == null) buyFm = CEntrustManageFragment.getInstance("current_buy");
                    buyFm.setEntrustState(mEntrustState);
                    showFragment(buyFm, "current_buy");
                } else if (mBuySell == 2) {
                    //当前委托卖出
                    CEntrustManageFragment sellFm = (CEntrustManageFragment) mFragmentManager.findFragmentByTag("current_sell");
                    if (sellFm == null) sellFm = CEntrustManageFragment.getInstance("current_sell");
                    sellFm.setEntrustState(mEntrustState);
                    showFragment(sellFm, "current_sell");
                } else if (mBuySell == 3) {
                    //当前委托全部
                    CEntrustManageFragment allFm = (CEntrustManageFragment) mFragmentManager.findFragmentByTag("current_all");
                    if (allFm == null) allFm = CEntrustManageFragment.getInstance("current_all");
                    allFm.setEntrustState(mEntrustState);
                    showFragment(allFm, "current_all");
                }
            } else if (mCurrOrHis == 1)//历史委托
            {
                if (mBuySell == 1) {
                    //历史委托买入
                    CEntrustManageFragment buyFm = (CEntrustManageFragment) mFragmentManager.findFragmentByTag("history_buy");
                    if (buyFm == null) buyFm = CEntrustManageFragment.getInstance("history_buy");
                    buyFm.setEntrustState(mEntrustState);
                    // The date strings may still be empty here if the user has not picked dates
                    // yet.
                    buyFm.setDate(mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
                    showFragment(buyFm, "history_buy");
                } else if (mBuySell == 2) {
                    //历史委托卖出
                    CEntrustManageFragment sellFm = (CEntrustManageFragment) mFragmentManager.findFragmentByTag("history_sell");
                    if (sellFm == null) sellFm = CEntrustManageFragment.getInstance("history_sell");
                    sellFm.setEntrustState(mEntrustState);
                    sellFm.setDate(mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
                    showFragment(sellFm, "history_sell");
                } else if (mBuySell == 3) {
                    //历史委托全部
                    CEntrustManageFragment allFm = (CEntrustManageFragment) mFragmentManager.findFragmentByTag("history_all");
                    if (allFm == null) allFm = CEntrustManageFragment.getInstance("history_all");
                    allFm.setEntrustState(mEntrustState);
                    allFm.setDate(mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
                    showFragment(allFm, "history_all");
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_entrust_manage);

        // Stored before the listeners are attached, because checking the first radio buttons a few
        // lines down already calls the listener, which uses this manager.
        mFragmentManager = getSupportFragmentManager();
        mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        mImgBtnBack.setOnClickListener(onClickListener);

        mRgTime = (RadioGroup) findViewById(R.id.rg_time);
        mRgEntrustType = (RadioGroup) findViewById(R.id.rg_entrust_type);
        mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
        mTvEndDate = (TextView) findViewById(R.id.tv_end_date);
        mImgQuery = (ImageView) findViewById(R.id.iv_query);

        // Listeners must be set before the initial setChecked calls. The time group's check runs
        // while mBuySell is still 0 and shows nothing; the entrust-type check then sets mBuySell
        // and shows the first fragment.
        mRgTime.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgEntrustType.setOnCheckedChangeListener(onCheckedChangeListener);

        ((RadioButton) mRgTime.getChildAt(0)).setChecked(true);
        ((RadioButton) mRgEntrustType.getChildAt(0)).setChecked(true);

        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvState.setOnClickListener(onClickListener);
        mEntrustStateArr = getResources().getStringArray(R.array.entrust_state);
        mTvState.setText(mEntrustStateArr[0]);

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

        mImgQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ends must be chosen; an empty field shows a message dialog and stops before
                // any fragment is touched.
                if (TextUtils.isEmpty(mTvStartDate.getText())){
                    DialogTool.createMessageDialog(CEntrustManageActivity.this, getString(R.string.rm6_confirmDialogTitle), "请先选择开始时间", getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
                    return;
                }
                if (TextUtils.isEmpty(mTvEndDate.getText())){
                    DialogTool.createMessageDialog(CEntrustManageActivity.this, getString(R.string.rm6_confirmDialogTitle), "请先选择结束时间", getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
                    return;
                }

                // Every fragment held by the manager receives the range, including current-record
                // ones, and each is cast to CEntrustManageFragment.
                List<Fragment> fragments = mFragmentManager.getFragments();
                if (fragments!=null){
                    for (Fragment fragment:fragments){
                        ((CEntrustManageFragment) fragment).setDate(mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Builds a new popup on each tap; the item handler dismisses it and clears mPopupWindow.
     */
    private void showPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);
        ListView lvState = (ListView) view.findViewById(R.id.lv_state);
        lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mTvState.setText(mEntrustStateArr[position]);
                // Position 0 maps to -1 and each later position to position - 1. The last position
                // is then remapped to 11. For example, with five entries, positions 0 to 3 give
                // -1, 0, 1, 2 and position 4 gives 3, which equals 5 - 2 and so becomes 11.
                mEntrustState = (short) (position - 1);
                if (mEntrustState == mEntrustStateArr.length - 2)
                    mEntrustState = 11;

                // The new state goes to every held fragment, not only the visible one, so a
                // fragment shown later already has it.
                List<Fragment> fragments = mFragmentManager.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        ((CEntrustManageFragment) fragment).setEntrustState(mEntrustState);
                    }
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
        CStateSelectAdapter adapter = new CStateSelectAdapter(mContext);
        lvState.setAdapter(adapter);
        adapter.addDataList(Arrays.asList(mEntrustStateArr));
        // 115 dp is turned into pixels for the current screen, e.g. 230 px at a density of 2.
        mPopupWindow = new PopupWindow(view, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, getResources().getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch with focus and a non-null background lets a tap outside close the popup.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Drops below mTvState, moved up by 15 pixels.
        mPopupWindow.showAsDropDown(mTvState, 0, -15);
    }

    /**
     * Hides every known fragment in one transaction, then shows the target if it is already added
     * or adds it under its tag so findFragmentByTag can find it next time.
     */
    private void showFragment(Fragment fragment, String title) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                ft.hide(f);
            }
        }
        if (fragments != null && fragments.contains(fragment)) {
            ft.show(fragment);
        } else {
            // The tag passed here is what the lookups in onCheckedChanged search for.
            ft.add(R.id.fl_container, fragment, title);
        }
        ft.commit();
    }

    public static long getPreDataChangeTime() {
        return sPreDataChangeTime;
    }

    public static void setPreDataChangeTime(long preDataChangeTime) {
        sPreDataChangeTime = preDataChangeTime;
    }

    /**
     * Opens the picker on the field's current value or on today. Text is split on "-", so it must
     * be yyyy-MM-dd.
     */
    private void startDateSelect() {
        String strDate = mTvStartDate.getText().toString();
        if(TextUtils.isEmpty(strDate)){
            strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        String date[] = strDate.split("-");
        DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                String mon;
                // DatePickerDialog months are 0-based, so 1 is added here and 1 is subtracted when
                // the dialog is opened. Month and day are padded to two digits to keep the
                // yyyy-MM-dd form that getDateByString parses.
                int month = monthOfYear + 1;
                if (month < 10) {
                    mon = "0" + month;
                } else {
                    mon = String.valueOf(month);
                }
                String day;
                if (dayOfMonth < 10) {
                    day = "0" + dayOfMonth;
                } else {
                    day = String.valueOf(dayOfMonth);
                }
                mTvStartDate.setText(year + "-" + mon + "-" + day);
                // If the new start is after the end or more than 30 days before it, type 2 moves
                // the end date to start + 30 days.
                if (isScale30Days(mTvStartDate.getText().toString(), mTvEndDate.getText().toString())) {
                    setNewDate(getDateByString(mTvStartDate.getText().toString()),
                            getDateByString(mTvEndDate.getText().toString()), 2);
                }
            }
        }, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        dateDialog.show();
    }

    /**
     * Same as startDateSelect but for the end field.
     */
    private void endDateSelect() {
        String strDate = mTvEndDate.getText().toString();
        if(TextUtils.isEmpty(strDate)){
            strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        String date2[] = strDate.split("-");
        DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp2, int y, int m, int d) {
                String mon2;
                int mp2 = m + 1;
                if (mp2 < 10) {
                    mon2 = "0" + mp2;
                } else {
                    mon2 = String.valueOf(mp2);
                }
                String day2;
                if (d < 10) {
                    day2 = "0" + d;
                } else {
                    day2 = String.valueOf(d);
                }
                mTvEndDate.setText(y + "-" + mon2 + "-" + day2);
                // If the new end is before the start or more than 30 days after it, type 1 moves
                // the start date to end - 30 days.
                if (isScale30Days(mTvStartDate.getText().toString(), mTvEndDate.getText().toString())) {
                    setNewDate(getDateByString(mTvStartDate.getText().toString()),
                            getDateByString(mTvEndDate.getText().toString()), 1);
                }
            }
        }, Integer.parseInt(date2[0]), Integer.parseInt(date2[1]) - 1, Integer.parseInt(date2[2]));
        dateDialog.show();
    }

    /**
     * Returns true when the range is invalid for the screen. That happens when start is after end,
     * or when end is more than SCALE after start. A 30-day gap equals SCALE and passes, while a
     * 31-day gap fails; equal dates and any empty field return false.
     */
    private boolean isScale30Days(String date1, String date2) {
        if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2))
            return false;
        Date start = getDateByString(date1);
        Date end = getDateByString(date2);
        if (end.after(start)) {
            long scale = end.getTime() - start.getTime();
            return scale > SCALE;
        } else if (start.after(end)) {
            return true;
        }

        return false;
    }

    //type: 1:后一个改变			2: 前一个改变
    private void setNewDate(Date startDate, Date endData, int type) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = null;
        if (type == 1) {
            calendar.setTime(endData);
            calendar.add(Calendar.DATE, -30);
            format = new SimpleDateFormat("yyyy-MM-dd");
            mTvStartDate.setText(format.format(calendar.getTime()));
        } else {
            calendar.setTime(startDate);
            calendar.add(Calendar.DATE, 30);
            format = new SimpleDateFormat("yyyy-MM-dd");
            mTvEndDate.setText(format.format(calendar.getTime()));
        }
    }

    /**
     * Parses yyyy-MM-dd into local midnight of that day. The deprecated Date constructor takes
     * years since 1900 and a 0-based month, hence the two subtractions. Non-numeric parts throw
     * NumberFormatException, and fewer than three parts throw ArrayIndexOutOfBoundsException.
     */
    private Date getDateByString(String strDate) {
        String date[] = strDate.split("-");
        Date date1;
        date1 = new Date(Integer.parseInt(date[0]) - 1900, Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        return date1;
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

}
