/*
 * Hosts a contract list screen that switches between six child CContractManageFragment instances.
 * The choices are current or history contracts crossed with sell, buy or all contract types. One
 * shared RadioGroup listener turns the two selections into a tag. It finds or creates the child
 * with that tag, passes it the chosen state filter and search text, and shows it while hiding the
 * others. The search box and the state popup push their values to every existing child. In history
 * mode, start and end date pickers keep the range to at most 30 days by moving the other end when
 * needed.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.adapter.CStateSelectAdapter;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.BaseFragment;
import gnnt.MEBS.espot.m6.view.SearchView;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CMyOrderLoginFragment extends BaseFragment
{
    public static final String TAG = "CMyOrderLoginFragment";

    /**
     * Thirty days in milliseconds, 2,592,000,000. This is larger than Integer.MAX_VALUE, so the L
     * makes the last multiplication run in long and avoids int overflow.
     */
    private static final long SCALE = 30 * 24 * 60 * 60 * 1000L;

    /**
     * Set while the state popup is open and cleared to null once an item is picked.
     */
    private PopupWindow mPopupWindow;

    /**
     * Fragment 管理器
     */
    private FragmentManager mFragmentManager;

    // ==================================  Views  ====================================================================

    /**
     * 当前页面，返回按钮 button
     */
    private ImageButton mImgBtnBack;

    /**
     * 时间选择
     */
    private RadioGroup mRgTime;

    /**
     * 合约类型选择
     */
    private RadioGroup mRgContractType;

    /**
     * 合约状态
     */
    private TextView mTvState;

    /**
     * 开始时间
     */
    private TextView mTvStartDate;

    /**
     * 结束时间
     */
    private TextView mTvEndDate;

    /**
     * 时间布局
     */
    private LinearLayout mLayoutDate;

    /**
     * 搜索View
     */
    private SearchView mSearchView;

    /**
     * 合约状态名称
     */
    private String[] mContractStateArr;

    /**
     * 合约状态值
     */
    private String[] mContractStateValue;

    /**
     * 当前历史标识
     */
    private short mCurrOrHis;

    /**
     * 合约类型
     */
    private short mContractType;

    // ==================================  Logic String  ===========================================================

    /**
     * 搜索内容
     */
    private String mSearchStr = "";

    /**
     * 合约状态
     */
    private int mContractState = -1;

    // ================================  Listener  =================================================================

    private SearchView.OnSearchListener onSearchListener = new SearchView.OnSearchListener()
    {
        // History queries need both dates; when one is missing, a dialog is shown and nothing is
        // sent to the children.
        @Override
        public void onSearch(String searchStr)
        {
            if (mCurrOrHis == 1)    // 历史合约，查询之前需要选择时间
            {
                // 检查时间是否已经输入
                if (TextUtils.isEmpty(mTvStartDate.getText()))
                {
                    DialogTool.createMessageDialog(getContext(),
                            getString(R.string.rm6_confirmDialogTitle),
                            "请先选择开始时间",
                            getString(R.string.rm6_confirmDialogPostiveButton),
                            null, -1).show();
                    return;
                }
                if (TextUtils.isEmpty(mTvEndDate.getText()))
                {
                    DialogTool.createMessageDialog(getContext(),
                            getString(R.string.rm6_confirmDialogTitle),
                            "请先选择结束时间",
                            getString(R.string.rm6_confirmDialogPostiveButton),
                            null, -1).show();
                    return;
                }
            }

            // 赋值
            mSearchStr = mSearchView.getSearchKey();
            // Every child fragment is cast to CContractManageFragment, so the child manager must
            // hold only that type. Hidden children receive the new search text too.
            List<Fragment> list = mFragmentManager.getFragments();
            if (list != null)
            {
                for (Fragment fragment : list)
                {
                    ((CContractManageFragment) fragment).setSearchStr(mSearchStr,
                            mTvStartDate.getText().toString(),
                            mTvEndDate.getText().toString());
                }
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            // The back button finishes the whole activity instead of popping this fragment.
            if (id == R.id.imgBtn_back)         // 点击返回按钮的时候
            {
                getActivity().finish();
            }
            else if (id == R.id.tv_state)       // 合约状态启动弹出框
            {
                showPopupWindow();      // 显示 合约状态选择框
            }
        }
    };

    // ============================================================================================================
    // =====================================================  Life Cycle  =========================================
    // ============================================================================================================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The child manager obtained below owns the fragments placed into R.id.fl_container.
        final View view = inflater.inflate(R.layout.c_activity_contract_manage, container, false);

        // fragment manger
        mFragmentManager = getChildFragmentManager();

        mImgBtnBack = (ImageButton) view.findViewById(R.id.imgBtn_back);
        mRgTime = (RadioGroup) view.findViewById(R.id.rg_time);
        mRgContractType = (RadioGroup) view.findViewById(R.id.rg_contact_type);
        mSearchView = (SearchView) view.findViewById(R.id.searchView);

        mTvState = (TextView) view.findViewById(R.id.tv_state);                 // 合约状态
        mTvStartDate = (TextView) view.findViewById(R.id.tv_start_date);        // 开始时间
        mTvEndDate = (TextView) view.findViewById(R.id.tv_end_date);            // 结束时间
        mLayoutDate = (LinearLayout) view.findViewById(R.id.layout_date);       // 时间布局

        // The listeners are attached before the default radio buttons are checked, so those
        // initial checks run onCheckedChangeListener. The time group fires first while
        // mContractType is still 0, so no child is shown until the type group is checked.
        mImgBtnBack.setOnClickListener(onClickListener);    // 设置 当前页面，返回按钮 的 onClick 监听
        mRgTime.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgContractType.setOnCheckedChangeListener(onCheckedChangeListener);

        // 选择 合约状态
        mTvState.setOnClickListener(onClickListener);

        // 搜索
        mSearchView.setOnSearchListener(onSearchListener);

        ((RadioButton) mRgTime.getChildAt(0)).setChecked(true);         // 时间默认选中第一项
        ((RadioButton) mRgContractType.getChildAt(0)).setChecked(true); // 合约类型默认选中第一项

        // The names and values arrays are parallel: the same index gives a state's label and its
        // numeric code.
        mContractStateArr = getResources().getStringArray(R.array.contract_state);
        mContractStateValue = getResources().getStringArray(R.array.contract_value);
        // The label shows the first state, while mContractState keeps its initial -1 until the
        // user picks an item.
        mTvState.setText(mContractStateArr[0]);

        mTvStartDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startDateSelect();
            }
        });
        mTvEndDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                endDateSelect();
            }
        });

        return view;
    }

    @Override
    protected void onReceiveRep(RepVO repVO)
    {

    }

    // ===================================== Inner methods =====================================================

    private void showPopupWindow()
    {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_state);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mTvState.setText(mContractStateArr[position]);
                // The picked position maps to the value array and is parsed as an int, so every
                // entry there must be numeric.
                mContractState = Integer.parseInt(mContractStateValue[position]);

                // The new state goes to every child fragment, including the hidden ones.
                List<Fragment> list = mFragmentManager.getFragments();
                if (list != null)
                {
                    for (Fragment fragment : list)
                    {
                        ((CContractManageFragment) fragment).setDelayState(mContractState);
                    }
                }

                // Picking an item closes the popup and drops the reference, so the next click on
                // the state label builds a fresh window.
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

        // 创建弹出框
        mPopupWindow = new PopupWindow(contentView,
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115.0F, getResources().getDisplayMetrics())),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background and the outside-touchable and focusable settings let a tap
        // outside the window close the popup.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(colorDrawable);
        // The popup drops down under the state label, raised by 15 pixels.
        mPopupWindow.showAsDropDown(mTvState, 0, -15);
    }

    /**
     * 显示指定 Fragment，隐藏其他 Fragment
     */
    private void showFragment(Fragment fragment, String tag)
    {
        // Every known child is hidden first, so exactly one of them stays visible after the
        // commit.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null)
        {
            for (Fragment f : fragments)
            {
                transaction.hide(f);
            }
        }
        // A child the manager already knows is shown again. Otherwise it is added under the given
        // tag, which is the tag the checked-change listener later uses to find it.
        if (fragments != null && fragments.contains(fragment))
        {
            transaction.show(fragment);
        }
        else
        {
            transaction.add(R.id.fl_container, fragment, tag);
        }
        transaction.commit();
    }

    /**
     * Handles both RadioGroups. It updates mContractType or mCurrOrHis from whichever group
     * changed, then picks one of six tags from the combined pair. For example, history (1) with
     * buy (2) gives "his_buy_contract".
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // 选择合约类型 或 当前 or 历史
            int groupId = group.getId();
            if (groupId == R.id.rg_contact_type)  // 合约类型
            {
                if (checkedId == R.id.rdBtn_sell_contract)
                {
                    mContractType = 1;
                }
                else if (checkedId == R.id.rdBtn_buy_contract)
                {
                    mContractType = 2;
                }
                else if (checkedId == R.id.rdBtn_all_contract)
                {
                    mContractType = 3;
                }
            }
            else if (groupId == R.id.rg_time)     // 当前 or 历史
            {
                if (checkedId == R.id.rdBtn_current)            // 当前
                {
                    mCurrOrHis = 0;
                    mLayoutDate.setVisibility(View.GONE);
                }
                else if (checkedId == R.id.rdBtn_history)       // 历史
                {
                    mCurrOrHis = 1;
                    mLayoutDate.setVisibility(View.VISIBLE);
                }
            }

            // Current contracts get empty dates, so a date range is applied only to history
            // children.
            if (mCurrOrHis == 0)
            {
                if (mContractType == 1)
                {
                    // An existing child is reused by tag, so its state survives switching tabs. A
                    // new one is created only on first use.
                    CContractManageFragment fragment = (CContractManageFragment) mFragmentManager.findFragmentByTag("cur_sell_contract");
                    if (fragment == null)
                    {
                        fragment = CContractManageFragment.getInstance("cur_sell_contract");
                    }
                    // The state and search text are set before showFragment, so a child that is
                    // added or re-shown already carries the latest filters.
                    fragment.setDelayState(mContractState);
                    fragment.setSearchStr(mSearchStr, "", "");
                    showFragment(fragment, "cur_sell_contract");
                }
                else if (mContractType == 2)
                {
                    CContractManageFragment fragment = (CContractManageFragment) mFragmentManager.findFragmentByTag("cur_buy_contract");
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
                    CContractManageFragment fragment = (CContractManageFragment) mFragmentManager.findFragmentByTag("cur_all_contract");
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
                // History children take whatever the date labels hold, which can still be empty;
                // only onSearch insists on both dates.
                if (mContractType == 1)
                {
                    CContractManageFragment fragment = (CContractManageFragment) mFragmentManager.findFragmentByTag("his_sell_contract");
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
                    CContractManageFragment fragment = (CContractManageFragment) mFragmentManager.findFragmentByTag("his_buy_contract");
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
                    CContractManageFragment fragment = (CContractManageFragment) mFragmentManager.findFragmentByTag("his_all_contract");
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
     * 开始时间选择
     */
    private void startDateSelect()
    {
        // The picker opens on the date in the label, or on today when the label is empty. Either
        // way the text must be in yyyy-MM-dd form for the split below.
        String dateStr = mTvStartDate.getText().toString();
        String time;
        if (TextUtils.isEmpty(dateStr))
        {
            time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        else
        {
            time = dateStr;
        }
        // Month is 1-based in the text and 0-based for DatePickerDialog, hence the -1.
        String[] timeData = time.split("-");
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // The 0-based month is made 1-based and month and day are zero-padded. Month index
                // 2 and day 5 become "03" and "05".
                monthOfYear = monthOfYear + 1;
                String month = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                String day = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                mTvStartDate.setText(year + "-" + month + "-" + day);

                // After a new start date, a range over 30 days or a start later than the end moves
                // the end date to start + 30 days (identifier 2).
                if (isScale30Days(mTvStartDate.getText().toString(), mTvEndDate.getText().toString()))
                {
                    setNewDate(getDateByString(mTvStartDate.getText().toString()), getDateByString(mTvEndDate.getText().toString()), 2);
                }
            }
        }, Integer.parseInt(timeData[0]), Integer.parseInt(timeData[1]) - 1, Integer.parseInt(timeData[2])).show();
    }

    /**
     * 选择结束时间
     */
    private void endDateSelect()
    {
        String dateStr = mTvEndDate.getText().toString();
        String time;
        if (TextUtils.isEmpty(dateStr))
        {
            time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        else
        {
            time = dateStr;
        }
        String[] timeData = time.split("-");
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                monthOfYear = monthOfYear + 1;
                String month = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);
                String day = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                mTvEndDate.setText(year + "-" + month + "-" + day);

                // After a new end date, an invalid range moves the start date to end − 30 days
                // (identifier 1).
                if (isScale30Days(mTvStartDate.getText().toString(), mTvEndDate.getText().toString()))
                {
                    setNewDate(getDateByString(mTvStartDate.getText().toString()), getDateByString(mTvEndDate.getText().toString()), 1);
                }
            }
        }, Integer.parseInt(timeData[0]), Integer.parseInt(timeData[1]) - 1, Integer.parseInt(timeData[2]));
        dialog.show();
    }

    /**
     * Returns true when the end is more than 30 days after the start, or the start is after the
     * end. Equal dates, or a gap of exactly 30 days, count as valid, and so does an empty label.
     */
    private boolean isScale30Days(String startDateStr, String endDateStr)
    {
        boolean flag = false;
        if (!TextUtils.isEmpty(startDateStr) && !TextUtils.isEmpty(endDateStr))
        {
            Date startDate = getDateByString(startDateStr);
            Date endDate = getDateByString(endDateStr);
            // A start at day D with an end at D+31 exceeds SCALE. The end at D+30 gives exactly
            // SCALE, which is not greater, so it is kept.
            if ((endDate.after(startDate) && endDate.getTime() - startDate.getTime() > SCALE) || startDate.after(endDate))
            {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 如果超过了30天时间
     */
    private void setNewDate(Date startDate, Date endDate, int identifier)
    {
        Calendar calendar = Calendar.getInstance();
        // Identifier 1 means the end date was just chosen, so the end stays fixed and the start
        // moves. Any other value fixes the start and moves the end.
        if (identifier == 1)        // 选择结束时间的时候，调整开始时间
        {
            calendar.setTime(endDate);
            // Calendar handles month and year boundaries when it subtracts the 30 days.
            calendar.add(Calendar.DAY_OF_MONTH, -30);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            mTvStartDate.setText(sdf.format(calendar.getTime()));
        }
        else                        // 选择开始时间的时候，调整结束时间
        {
            calendar.setTime(startDate);
            calendar.add(Calendar.DAY_OF_MONTH, 30);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            mTvEndDate.setText(sdf.format(calendar.getTime()));
        }
    }

    /**
     * Parses yyyy-MM-dd into a Date at local midnight. It throws on text that does not have three
     * numeric parts.
     */
    private Date getDateByString(String str)
    {
        String[] strs = str.split("-");
        // The deprecated Date(int, int, int) constructor counts years from 1900 and months from 0,
        // so both are offset here.
        int year = Integer.parseInt(strs[0]) - 1900;
        int month = Integer.parseInt(strs[1]) - 1;
        int day = Integer.parseInt(strs[2]);
        return new Date(year, month, day);
    }
}
