/*
 * Shows bargain lists in one of six fragments, chosen by two radio groups (current or history, and
 * started, received or all) and filtered by a state picked from a popup list. Each radio change
 * updates mCurrOrHis or mBargainType and builds a tag from both values. It then reuses the
 * fragment already held under that tag or creates one, passes it the current state, and shows it
 * while hiding every other fragment. Picking a state in the popup pushes the new value to every
 * fragment the manager holds. A static timestamp with a getter and setter is kept for use by other
 * classes.
 */
package gnnt.MEBS.espot.m6.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.StateSelectAdapter;
import gnnt.MEBS.espot.m6.fragment.BargainManageFragment;

import java.util.Arrays;
import java.util.List;

public class BargainManageActivity extends BaseActivity {
    private ImageButton mImgBtnBack;
    private RadioGroup mRgTime;
    private RadioGroup mRgBargainType;
    private TextView mTvState;
    private PopupWindow mPopupWindow;
    private FragmentManager mFragmentManager;
    private String[] mBargainStateArr;
    /**
     * -1 matches the first entry of the state array, because a popup position p is stored as p - 1
     * (position 0 gives -1, position 2 gives 1).
     */
    private short mBargainState = -1;
    private short mCurrOrHis;//当前：0  或者  历史：1
    private short mBargainType;//1：发起  2：接收   3：全部

    //上次数据变化的时间
    public static long sPreDataChangeTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bargain_manage);
        mFragmentManager = getSupportFragmentManager();

        mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        mRgTime = (RadioGroup) findViewById(R.id.rg_time);
        mRgBargainType = (RadioGroup) findViewById(R.id.rg_bargain_type);
        mTvState = (TextView) findViewById(R.id.tv_state);

        mImgBtnBack.setOnClickListener(onClickListener);
        // The listeners are attached before the first buttons are checked, so those checks run
        // onCheckedChanged. Checking the time button sets mCurrOrHis to 0 while mBargainType is
        // still 0, which matches no branch, so nothing is shown yet. Checking the type button then
        // sets mBargainType to 1 and shows "current_start_bargain".
        mRgTime.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgBargainType.setOnCheckedChangeListener(onCheckedChangeListener);
        mTvState.setOnClickListener(onClickListener);

        ((RadioButton) mRgTime.getChildAt(0)).setChecked(true);
        ((RadioButton) mRgBargainType.getChildAt(0)).setChecked(true);

        // The label starts on entry 0, which agrees with the initial mBargainState of -1.
        mBargainStateArr = this.getResources().getStringArray(R.array.bargain_state);
        mTvState.setText(mBargainStateArr[0]);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int resId = v.getId();
            if (resId == R.id.imgBtn_back) {
                finish();
            } else if (resId == R.id.tv_state) {
                showPopupWindow();
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only the group that changed updates its own field; the other dimension keeps its
            // last value, so both always feed the tag below.
            int resId = group.getId();
            if (resId == R.id.rg_time) {
                if (checkedId == R.id.rdBtn_current) {//当前
                    mCurrOrHis = 0;
                } else if (checkedId == R.id.rdBtn_history) {//历史
                    mCurrOrHis = 1;
                }
            } else if (resId == R.id.rg_bargain_type) {
                if (checkedId == R.id.rdBtn_start_bargain) {//我发起
                    mBargainType = 1;
                } else if (checkedId == R.id.rdBtn_receive_bargain) {//我接收
                    mBargainType = 2;
                } else if (checkedId == R.id.rdBtn_all_bargain) {//全部
                    mBargainType = 3;
                }
            }

            // Each of the six branches differs only in its tag. A fragment found by tag is reused
            // with its current contents, and a new one is created only on the first visit. The
            // state is set before showing so a newly created fragment starts with the current
            // filter.
            String tag = "";
            if (mCurrOrHis == 0) {//当前
                if (mBargainType == 1) {//发起
                    tag = "current_start_bargain";
                    BargainManageFragment fragment = (BargainManageFragment) mFragmentManager.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = BargainManageFragment.getInstance(tag);
                    }
                    fragment.setBargainState(mBargainState);
                    showFragment(fragment, tag);
                } else if (mBargainType == 2) {//接收
                    tag = "current_receive_bargain";
                    BargainManageFragment fragment = (BargainManageFragment) mFragmentManager.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = BargainManageFragment.getInstance(tag);
                    }
                    fragment.setBargainState(mBargainState);
                    showFragment(fragment, tag);
                } else if (mBargainType == 3) {//全部
                    tag = "current_all_bargain";
                    BargainManageFragment fragment = (BargainManageFragment) mFragmentManager.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = BargainManageFragment.getInstance(tag);
                    }
                    fragment.setBargainState(mBargainState);
                    showFragment(fragment, tag);
                }
            } else if (mCurrOrHis == 1) {//历史
                // Same lookup as above, using the history tags.
                if (mBargainType == 1) {//发起
                    tag = "history_start_bargain";
                    BargainManageFragment fragment = (BargainManageFragment) mFragmentManager.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = BargainManageFragment.getInstance(tag);
                    }
                    fragment.setBargainState(mBargainState);
                    showFragment(fragment, tag);
                } else if (mBargainType == 2) {//接收
                    tag = "history_receive_bargain";
                    BargainManageFragment fragment = (BargainManageFragment) mFragmentManager.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = BargainManageFragment.getInstance(tag);
                    }
                    fragment.setBargainState(mBargainState);
                    showFragment(fragment, tag);
                } else if (mBargainType == 3) {//全部
                    tag = "history_all_bargain";
                    BargainManageFragment fragment = (BargainManageFragment) mFragmentManager.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = BargainManageFragment.getInstance(tag);
                    }
                    fragment.setBargainState(mBargainState);
                    showFragment(fragment, tag);
                }
            }
        }
    };

    /**
     * Builds a new popup on every tap. Its list holds the full state array, and a selection closes
     * the popup.
     */
    private void showPopupWindow() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);
        ListView lvId = (ListView) inflate.findViewById(R.id.lv_state);
        lvId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTvState.setText(mBargainStateArr[position]);
                // Converts the list position into the stored state code; for example, position 1
                // becomes 0.
                mBargainState = (short) (position - 1);
                List<Fragment> fragments = mFragmentManager.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        // Every fragment held by this activity's manager must be a
                        // BargainManageFragment, or this cast throws. Hidden fragments get the new
                        // state as well, so switching tabs later keeps the same filter.
                        BargainManageFragment bargainManageFragment = (BargainManageFragment) fragment;
                        bargainManageFragment.setBargainState(mBargainState);
                    }
                }
                // The reference is cleared so the next tap builds a new popup.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });

        StateSelectAdapter adapter = new StateSelectAdapter(mContext);
        lvId.setAdapter(adapter);
        List<String> datas = Arrays.asList(mBargainStateArr);
        adapter.addDataList(datas);
        // The width is 115dp converted to pixels for the current screen density, and the height
        // wraps the list.
        mPopupWindow = new PopupWindow(inflate, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, getResources().getDisplayMetrics())),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touchability, focus and a non-null background together let a tap outside the
        // popup dismiss it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Drops the popup 15 pixels up so it overlaps the bottom edge of the state label.
        mPopupWindow.showAsDropDown(mTvState, 0, -15);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
    }

    /**
     * Hides every fragment the manager holds, then shows the target if it is already added or adds
     * it under its tag. Everything happens in one transaction so the switch is applied at once.
     * The tag is what findFragmentByTag uses to find the fragment on later switches.
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fmt : fragments) {
                transaction.hide(fmt);
            }
        }
        if (fragments != null && fragments.contains(fragment)) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_container, fragment, tag);
        }
        transaction.commit();
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    /**
     * The value is static, so all instances and other classes share one timestamp.
     */
    public static long getPreDataChangeTime() {
        return sPreDataChangeTime;
    }

    public static void setPreDataChangeTime(long preDataChangeTime) {
        sPreDataChangeTime = preDataChangeTime;
    }
}
