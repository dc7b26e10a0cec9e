/*
 * Runs the bargain (entrust) management screen. Two radio groups choose today or history and
 * initiated, received or all entrusts, a popup picks a state filter, and two date fields bound a
 * history query. Each mode and type pair maps to one cached CBargainManageFragment found by tag,
 * so a switch hides every fragment and then shows or adds only the chosen one. Filter changes
 * reach the fragments through setBargainState and setDate rather than by rebuilding them. The date
 * pickers keep the range at most 30 days long and not reversed by moving the other end whenever a
 * new pick breaks that rule.
 */
package gnnt.MEBS.espot.choose.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.adapter.CStateSelectAdapter;
import gnnt.MEBS.espot.choose.fragment.CBargainManageFragment;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CBargainManageActivity extends BaseActivity {
    private FragmentManager mFragmentManager;
    private ImageButton mImgBtnBack;
    private RadioGroup mRgTime;
    private RadioGroup mRgBargainType;
    private TextView mTvState;
    private TextView mTvStartDate;
    private TextView mTvEndDate;
    private ImageView mImgQuery;

    private PopupWindow mPopupWindow;
    private String[] mBargainStateArr;

    /**
     * Selection state read by onCheckedChanged. mCurrOrHis and mBargainType start at 0, which
     * matches no branch there, while only mBargainState starts at -1, the value for the first
     * entry of the state list, because popup position p is stored as p - 1.
     */
    private short mCurrOrHis,mBargainType,mBargainState = -1;    //委托类型（0-当日；1-历史）  交易类型（1-发起委托；2-收到委托；3-全部委托）  交易状态（状态列表位置减一）

    /**
     * Static, so the value is shared by every instance and can be read or set without one through
     * the accessors below.
     */
    public static long sPreDataChangeTime;
    /**
     * Thirty days in milliseconds: 86,400,000 × 30 = 2,592,000,000; isScale30Days treats a longer
     * span as too long.
     */
    private static final long SCALE = 86400000L*30;

    @Override public boolean isNeedUserLogin() {
        return true;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_bargain_manage);
        mFragmentManager = getSupportFragmentManager();
        mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        mRgTime = (RadioGroup) findViewById(R.id.rg_time);
        mRgBargainType = (RadioGroup) findViewById(R.id.rg_bargain_type);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
        mTvEndDate = (TextView) findViewById(R.id.tv_end_date);
        mImgQuery = (ImageView) findViewById(R.id.iv_query);

        // Listeners are attached before the default radio buttons are checked, so those setChecked
        // calls run onCheckedChanged. mBargainType is still 0 during the first call, from the time
        // group, so only the second call, from the type group, can pick a fragment.
        mImgBtnBack.setOnClickListener(onClickListener);
        mRgTime.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgBargainType.setOnCheckedChangeListener(onCheckedChangeListener);
        mTvState.setOnClickListener(onClickListener);
        ((RadioButton) mRgTime.getChildAt(0)).setChecked(true); // 默认当日
        ((RadioButton) mRgBargainType.getChildAt(0)).setChecked(true);

        // Entry 0 is shown at first, which matches the initial mBargainState of -1.
        mBargainStateArr = getResources().getStringArray(R.array.bargain_state);
        mTvState.setText(mBargainStateArr[0]);

        // Both date fields open a DatePickerDialog, and the picked value may move the other field.
        mTvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDateSelect();
            }
        });

        mTvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endDateSelect();
            }
        });

        // A query needs both dates. They are then passed to every fragment the manager holds,
        // including the ones for today, and the cast requires each of them to be a
        // CBargainManageFragment.
        mImgQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {if(TextUtils.isEmpty(mTvStartDate.getText())){
                DialogTool.createMessageDialog(CBargainManageActivity.this, getString(R.string.rm6_confirmDialogTitle), "请先选择开始时间", getString(R.string.rm6_confirmDialogPostiveButton), null,-1).show();
                return;
            }
                if(TextUtils.isEmpty(mTvEndDate.getText())){
                    DialogTool.createMessageDialog(CBargainManageActivity.this, getString(R.string.rm6_confirmDialogTitle), "请先选择结束时间", getString(R.string.rm6_confirmDialogPostiveButton), null,-1).show();
                    return;
                }
                List<Fragment> fragmentList = mFragmentManager.getFragments();
                if (fragmentList != null) {
                    for (Fragment f : fragmentList) {
                        CBargainManageFragment fragment = (CBargainManageFragment) f;
                        fragment.setDate(mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
                    }
                }}
        });

    }

    /**
     * Shared by the back button and the state label; it dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgBtn_back) {
                finish();
            } else if (id == R.id.tv_state) {
                showPopupWindow();
            }
        }
    };

    /**
     * Handles both radio groups: it first records the changed choice, then finds or creates the
     * fragment for the combined mode and type.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
            int groupId = group.getId();
            if (groupId == R.id.rg_time) {
                if (checkedId == R.id.rdBtn_current) {
                    mCurrOrHis = 0;
                    // The date row is only needed for history, so it is hidden for today's
                    // entrusts.
                    findViewById(R.id.layout_date).setVisibility(View.GONE);
                } else if (checkedId == R.id.rdBtn_history) {
                    mCurrOrHis = 1;
                    findViewById(R.id.layout_date).setVisibility(View.VISIBLE);
                }
            } else if (groupId == R.id.rg_bargain_type) {
                if (checkedId == R.id.rdBtn_start_bargain) {
                    mBargainType = 1;
                } else if (checkedId == R.id.rdBtn_receive_bargain) {
                    mBargainType = 2;
                } else if (checkedId == R.id.rdBtn_all_bargain) {
                    mBargainType = 3;
                }
            }

            // Each of the six mode and type pairs has its own tag. A fragment is looked up by tag
            // and only created through getInstance when absent, so its loaded data survives
            // switching away and back. The current state filter is applied again on every switch.
            if (mCurrOrHis == 0) {
                if (mBargainType == 1) {    // 当前 - 发起委托
                    CBargainManageFragment fragment = (CBargainManageFragment) mFragmentManager.findFragmentByTag("current_start_bargain");
                    if (fragment == null) fragment = CBargainManageFragment.getInstance("current_start_bargain");
                    fragment.setBargainState(mBargainState);
                    showFragment(fragment, "current_start_bargain");
                } else if (mBargainType == 2) {  // 当前 - 收到委托
                    CBargainManageFragment fragment = (CBargainManageFragment) mFragmentManager.findFragmentByTag("current_receive_bargain");
                    if (fragment == null) fragment = CBargainManageFragment.getInstance("current_receive_bargain");
                    fragment.setBargainState(mBargainState);
                    showFragment(fragment, "current_receive_bargain");
                } else if (mBargainType == 3) {  // 当前 - 全部委托
                    CBargainManageFragment fragment = (CBargainManageFragment) mFragmentManager.findFragmentByTag("current_all_bargain");
                    if (fragment == null) fragment = CBargainManageFragment.getInstance("current_all_bargain");
                    fragment.setBargainState(mBargainState);
                    showFragment(fragment, "current_all_bargain");
                }
            } else if (mCurrOrHis == 1) {
                if (mBargainType == 1) {    // 历史 - 发起委托
                    CBargainManageFragment fragment = (CBargainManageFragment) mFragmentManager.findFragmentByTag("history_start_bargain");
                    if (fragment == null) fragment = CBargainManageFragment.getInstance("history_start_bargain");
                    fragment.setBargainState(mBargainState);
                    // History fragments also get the date range; both strings are empty if no date
                    // has been picked yet.
                    fragment.setDate(mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
                    showFragment(fragment, "history_start_bargain");
                } else if (mBargainType == 2) {  // 历史 - 收到委托
                    CBargainManageFragment fragment = (CBargainManageFragment) mFragmentManager.findFragmentByTag("history_receive_bargain");
                    if (fragment == null) fragment = CBargainManageFragment.getInstance("history_receive_bargain");
                    fragment.setBargainState(mBargainState);
                    fragment.setDate(mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
                    showFragment(fragment, "history_receive_bargain");
                } else if (mBargainType == 3) {  // 历史 - 全部委托
                    CBargainManageFragment fragment = (CBargainManageFragment) mFragmentManager.findFragmentByTag("history_all_bargain");
                    if (fragment == null) fragment = CBargainManageFragment.getInstance("history_all_bargain");
                    fragment.setBargainState(mBargainState);
                    fragment.setDate(mTvStartDate.getText().toString(),mTvEndDate.getText().toString());
                    showFragment(fragment, "history_all_bargain");
                }
            }
        }
    };

    /**
     * No response is handled by this activity.
     */
    @Override protected void onReceiveRep(RepVO vo) {
    }

    private void showPopupWindow() {
        // The list and popup are built anew on each tap of the state label.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);

        ListView lvState = (ListView) contentView.findViewById(R.id.lv_state);
        lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTvState.setText(mBargainStateArr[position]);
                // Position 0 maps to -1, position 1 to 0, and so on. The new state goes to every
                // fragment, shown or hidden, so switching tabs keeps the filter.
                mBargainState = (short) (position - 1);
                List<Fragment> fragments = mFragmentManager.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        ((CBargainManageFragment) fragment).setBargainState(mBargainState);
                    }
                }
                // Dismissed and cleared so that the next tap builds a fresh window.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });

        CStateSelectAdapter stateSelectAdp = new CStateSelectAdapter(mContext);
        lvState.setAdapter(stateSelectAdp);
        stateSelectAdp.addDataList(Arrays.asList(mBargainStateArr));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width is 115 dp, since unit 1 in applyDimension is dip; the height wraps the list.
        mPopupWindow = new PopupWindow(contentView, Math.round(TypedValue.applyDimension(1, 115, dm)), LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // A background drawable set together with outside-touchable and focusable lets a tap
        // outside the popup or the back key close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Drops down under the state label, raised by 15 pixels.
        mPopupWindow.showAsDropDown(mTvState, 0, -15);
    }

    /**
     * Hides every fragment the manager holds, then either adds the target to the container under
     * its tag when it is new or just shows it, all in one commit.
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                transaction.hide(f);
            }
        }
        if (fragments == null || !fragments.contains(fragment)) {
            transaction.add(R.id.fl_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    public static long getPreDataChangeTime() {
        return sPreDataChangeTime;
    }

    public static void setPreDataChangeTime(long preDataChangeTime) {
        sPreDataChangeTime = preDataChangeTime;
    }

    /**
     * 开始日期选择
     */
    private void startDateSelect() {
        // An empty field opens the picker on today. Otherwise the yyyy-MM-dd text is split into
        // year, month and day, and the month is lowered by one because DatePickerDialog months
        // count from zero.
        String dateTime = mTvStartDate.getText().toString();
        if (TextUtils.isEmpty(dateTime)) {
            dateTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        String[] temp = dateTime.split("-");
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Back to months counted from one, with month and day padded to two digits, so 3
                // becomes "03" and the text parses again in getDateByString.
                monthOfYear = monthOfYear + 1;
                String month = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                String day = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                mTvStartDate.setText(year + "-" + month + "-" + day);
                // If the new start is after the end or more than 30 days before it, the end is
                // reset to the start plus 30 days (setNewDate type 2). For example, a start picked
                // 45 days before the end moves the end to 30 days after that start.
                if (isScale30Days(mTvStartDate.getText().toString(), mTvEndDate.getText().toString())) {
                    Date sDate = getDateByString(mTvStartDate.getText().toString());
                    Date eDate = getDateByString(mTvEndDate.getText().toString());
                    setNewDate(sDate, eDate, 2);
                }
            }
        }, Integer.parseInt(temp[0]), Integer.parseInt(temp[1]) - 1, Integer.parseInt(temp[2]));
        dialog.show();
    }

    /**
     * 结束日期选择
     */

    private void endDateSelect() {
        // Same parsing as in startDateSelect, but for the end field.
        String dateTime = mTvEndDate.getText().toString();
        if (TextUtils.isEmpty(dateTime)) {
            dateTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        String[] temp = dateTime.split("-");
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                monthOfYear = monthOfYear + 1;
                String month = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                String day = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                mTvEndDate.setText(year + "-" + month + "-" + day);
                // Here the start moves instead: type 1 sets it to the end minus 30 days, so an end
                // picked 40 days after the start pulls the start 10 days forward.
                if (isScale30Days(mTvStartDate.getText().toString(), mTvEndDate.getText().toString())) {
                    Date sDate = getDateByString(mTvStartDate.getText().toString());
                    Date eDate = getDateByString(mTvEndDate.getText().toString());
                    setNewDate(sDate, eDate, 1);
                }
            }
        }, Integer.parseInt(temp[0]), Integer.parseInt(temp[1]) - 1, Integer.parseInt(temp[2]));
        dialog.show();
    }


    /**
     * Returns true only when both fields hold dates and either the end lies more than SCALE after
     * the start or the start is after the end. An exact 30-day span, equal dates or any empty
     * field returns false.
     */
    private boolean isScale30Days(String stime, String etime) {
        if (!TextUtils.isEmpty(stime) && !TextUtils.isEmpty(etime)) {
            Date sDate = getDateByString(stime);
            Date eDate = getDateByString(etime);
            boolean rangeTooLong = eDate.after(sDate) && eDate.getTime() - sDate.getTime() > SCALE;
            boolean startAfterEnd = sDate.after(eDate);
            if (rangeTooLong || startAfterEnd) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Type 1 recomputes the start as eDate minus 30 calendar days; any other type recomputes the
     * end as sDate plus 30 days. Calendar.add rolls over month and year ends, so 30 days after the
     * 20th of a 31-day month falls on the 19th of the next month.
     */
    private void setNewDate(Date sDate, Date eDate, int type) {
        Calendar instance = Calendar.getInstance();
        if (type == 1) {
            instance.setTime(eDate);
            instance.add(Calendar.DAY_OF_MONTH, -30);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            mTvStartDate.setText(sdf.format(instance.getTime()));
        } else {
            instance.setTime(sDate);
            instance.add(Calendar.DAY_OF_MONTH, 30);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            mTvEndDate.setText(sdf2.format(instance.getTime()));
        }
    }

    /**
     * Parses yyyy-MM-dd into local midnight with the Date(year, month, day) constructor, which
     * counts years from 1900 and months from 0. Malformed text throws NumberFormatException or
     * ArrayIndexOutOfBoundsException.
     */
    private Date getDateByString(String perDateTime) {
        String[] timePart = perDateTime.split("-");
        return new Date(Integer.parseInt(timePart[0]) - 1900, Integer.parseInt(timePart[1]) - 1, Integer.parseInt(timePart[2]));
    }
}
