/*
 * Shows funds-flow records in two tabbed fragments, current and history, switched by a radio group
 * and kept alive by hiding and showing them through one fragment manager. A popup list lets the
 * user pick a business filter. Its position is turned into a business number held in mBusinessNo
 * and pushed to every fragment the manager holds. A fragment created later receives the current
 * number when its tab is selected. The "choose" intent extra is passed unchanged to each new
 * fragment.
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
import gnnt.MEBS.espot.m6.fragment.FundsFlowFragment;

import java.util.Arrays;
import java.util.List;

public class FundsFlowActivity extends BaseActivity {

    private ImageButton mImgBtnBack;
    private RadioGroup mRgTime;
    private FragmentManager mFragmentManager;
    private TextView mTvState;
    private boolean mIsChoose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fragment manager must be set before the first radio button is checked below, because
        // checking it fires the listener, which looks fragments up and shows one.
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mIsChoose = getIntent().getBooleanExtra("choose", false);
        }
        mFragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_funds_flow);
        mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        mImgBtnBack.setOnClickListener(onClickListener);
        mRgTime = (RadioGroup) findViewById(R.id.rg_time);
        mRgTime.setOnCheckedChangeListener(onCheckedChangeListener);
        ((RadioButton) mRgTime.getChildAt(0)).setChecked(true);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvState.setOnClickListener(onClickListener);
        // The same string array feeds the popup rows and the initial label, so row positions line
        // up with getBusinessNo.
        mBusinessNameArr = getResources().getStringArray(R.array.funds_flow_business_name);
        mTvState.setText(mBusinessNameArr[0]);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBtn_back:
                    finish();
                    break;
                case R.id.tv_state://状态
                    showPopupWindow();
                    break;
                default:
                    break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rdBtn_current:
                    // The fragment is looked up by tag first, so switching tabs reuses the one
                    // already added instead of adding a duplicate. The filter chosen while the
                    // other tab was shown is applied on each switch.
                    FundsFlowFragment currentFundsFlowFragment = (FundsFlowFragment) mFragmentManager.findFragmentByTag("current");
                    if (currentFundsFlowFragment == null) {
                        currentFundsFlowFragment = FundsFlowFragment.getInstance("current", mIsChoose);
                    }
                    currentFundsFlowFragment.setBusinessNo(mBusinessNo);
                    showFragment(currentFundsFlowFragment, "current");
                    break;
                case R.id.rdBtn_history:
                    FundsFlowFragment historyFundsFlowFragment = (FundsFlowFragment) mFragmentManager.findFragmentByTag("history");
                    if (historyFundsFlowFragment == null) {
                        historyFundsFlowFragment = FundsFlowFragment.getInstance("history", mIsChoose);
                    }
                    historyFundsFlowFragment.setBusinessNo(mBusinessNo);
                    showFragment(historyFundsFlowFragment, "history");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    /**
     * Every fragment the manager holds is hidden, then the target is shown if already present or
     * added under its tag otherwise. Exactly one tab is visible after the commit.
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                fragmentTransaction.hide(f);
            }
        }

        if (fragments != null && fragments.contains(fragment)) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.fl_container, fragment, tag);
        }
        fragmentTransaction.commit();
    }

    //////////////////state popupwindow
    private PopupWindow mPopupWindow;
    private String[] mBusinessNameArr;
    /**
     * -1 stands for all businesses, the same value getBusinessNo gives for row 0.
     */
    private int mBusinessNo = -1;//全部

    private void showPopupWindow() {
        // A new popup is inflated on every tap of the state label and dropped on item click.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);
        ListView lvState = (ListView) contentView.findViewById(R.id.lv_state);
        lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTvState.setText(((TextView) view).getText().toString());
                // Tapping row 3, for example, sets mBusinessNo to 304005, and the label shows that
                // row's text.
                mBusinessNo = getBusinessNo(position);//更新状态
                //向所有的子界面发送筛选条件
                List<Fragment> fragmentList = mFragmentManager.getFragments();
                if (fragmentList != null) {
                    // Assumes each fragment in this manager is a FundsFlowFragment; both tabs get
                    // the new filter, not just the visible one.
                    for (Fragment fragment : fragmentList) {
                        ((FundsFlowFragment) fragment).setBusinessNo(mBusinessNo);
                    }
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
        StateSelectAdapter adapter = new StateSelectAdapter(mContext);
        lvState.setAdapter(adapter);
        adapter.addDataList(Arrays.asList(mBusinessNameArr));
        // Width is 150 dp converted to pixels for the screen, e.g. 300 px at a density of 2. The
        // height wraps the list.
        mPopupWindow = new PopupWindow(contentView, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                getResources().getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set along with outside-touchable and focusable, so a touch
        // outside or the back key closes the popup. The -15 px y offset pulls it slightly up over
        // the label.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAsDropDown(mTvState, 0, -15);
    }


    /**
     * 转换business编号
     *
     * @param position
     * @return
     */
    private int getBusinessNo(int position) {
        // Rows 1 to 9 map to fixed business numbers; row 0 and any other position give -1.
        return position == 1 ? 304003 :
                position == 2 ? 304004 :
                        position == 3 ? 304005 :
                                position == 4 ? 304006 :
                                        position == 5 ? 304007 :
                                                position == 6 ? 304009 :
                                                        position == 7 ? 304011 :
                                                                position == 8 ? 304013 :
                                                                        position == 9 ? 304014 :
                                                                                -1;
    }
}
