/*
 * Hosts the trade-order template lists in one of three modes chosen by the type extra: my
 * templates, system templates, or a choice screen that returns a template ID to its caller.
 * initData reads the mode. It either adds a single COrderTemplateFragment or, in choice mode,
 * shows the radio tabs, whose listener swaps fragments through showFragment. Fragments report
 * clicks back through onTemplateClick, which opens the publish screen or checks the user's
 * buy/sell right and finishes with the chosen ID. The title-bar popup sets the shared buy/sell
 * filter mBuyOrSell and pushes it into every fragment held by the fragment manager.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.adapter.CStateSelectAdapter;
import gnnt.MEBS.espot.choose.fragment.COrderTemplateFragment;
import gnnt.MEBS.espot.choose.vo.response.TemplateRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易指令模板Activity
 */


public class COrderTemplateActivity extends BaseActivity implements COrderTemplateFragment.OnTemplateClickListener {

    /** 页面类型key*/
    public static final String EXTRA_PAGE_TYPE = "type";

    /**
     * Callers pass one of the PAGE_* constants; initData falls back to PAGE_MY_TEMPLATE when the
     * extra is absent.
     */
    public static Intent getStartIntent(Context context, int type) {
        Intent intent = new Intent(context, COrderTemplateActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, type);
        return intent;
    }

    /** 系统模板页面*/
    public static final int PAGE_SYSTEM_TEMPLATE = 1;
    /** 我的模板页面*/
    public static final int PAGE_MY_TEMPLATE = 2;
    /** 选择交易指令模板页面*/
    public static final int PAGE_CHOICE_TEMPLATE = 3;

    /** 选择的交易指令模板ID的key*/
    public static final String EXTRA_TEMPLATE_ID = "templateId";
    /** 买的key*/
    public static final String TRADE_BUY = "1";
    /** 卖的key*/
    public static final String TRADE_SELL = "2";

    private TitleBar mTitleBar;
    private RadioGroup mRgTab;
    /**
     * Built lazily by showPopupWindow and set back to null after each pick, so the next tap on the
     * right button builds a fresh window.
     */
    private PopupWindow mPopupWindow;

    /** 区别模板页面类型*/
    private int mPageType;
    private FragmentManager mFragmentManager;
    /**
     * Current buy/sell filter: TRADE_BUY, TRADE_SELL, or the empty string set by the all entry. It
     * is handed to each newly created fragment and pushed into existing ones from the popup.
     */
    private String mBuyOrSell = "";

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_order_template);
        // initView must run first, because it registers the tab listener that initData relies on
        // when it checks the all button in choice mode.
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar)findViewById(R.id.titleBar);
        mRgTab = (RadioGroup)findViewById(R.id.rg_order_template_tab);
        mTitleBar.setOnLeftButtonClickListener(onClickListener);
        mTitleBar.setOnRightButtonClickListener(onClickListener);
        mRgTab.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void initData() {
        mPageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, PAGE_MY_TEMPLATE);
        mFragmentManager = getSupportFragmentManager();
        if (mPageType == PAGE_MY_TEMPLATE) {
            mTitleBar.setTitle(getString(R.string.template_user));
            // Looking up by tag before adding keeps a fragment restored by the fragment manager,
            // for example after a configuration change, from being added a second time. The click
            // listener is set on both paths, found or newly created.
            COrderTemplateFragment fragment = (COrderTemplateFragment)mFragmentManager
                    .findFragmentByTag(String.valueOf(PAGE_MY_TEMPLATE));
            if (fragment == null) {
                fragment = COrderTemplateFragment.newInstance
                        (PAGE_MY_TEMPLATE, true, mBuyOrSell);
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.add(R.id.fragment_container, fragment, String.valueOf(PAGE_MY_TEMPLATE));
                ft.commit();
            }
            fragment.setOnTemplateClickListener(this);
        } else if (mPageType == PAGE_SYSTEM_TEMPLATE) {
            // Same steps as the my-template branch, but a new fragment is built for
            // PAGE_SYSTEM_TEMPLATE with false as its second argument.
            mTitleBar.setTitle(getString(R.string.template_system));
            COrderTemplateFragment fragment = (COrderTemplateFragment)mFragmentManager
                    .findFragmentByTag(String.valueOf(PAGE_MY_TEMPLATE));
            if (fragment == null) {
                fragment = COrderTemplateFragment.newInstance
                        (PAGE_SYSTEM_TEMPLATE, false, mBuyOrSell);
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.add(R.id.fragment_container, fragment, String.valueOf(PAGE_MY_TEMPLATE));
                ft.commit();
            }
            fragment.setOnTemplateClickListener(this);
        } else if (mPageType == PAGE_CHOICE_TEMPLATE) {
            mTitleBar.setTitle(getString(R.string.template_choice));
            // Only choice mode shows the tabs. Checking the all button fires
            // onCheckedChangeListener when it was not already checked, and that listener builds
            // and shows the PAGE_CHOICE_TEMPLATE fragment; nothing is added here directly.
            mRgTab.setVisibility(View.VISIBLE);
            RadioButton rdBtnAll = (RadioButton)mRgTab.findViewById(R.id.rdBtn_order_template_all);
            rdBtnAll.setChecked(true);
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public void onTemplateClick(TemplateRepVO.TemplateInfo template) {
        // My templates are opened for a result, so onActivityResult can reload the list after
        // RESULT_OK. System templates are opened without waiting for a result.
        if (mPageType == PAGE_MY_TEMPLATE) {
            startActivityForResult(CEntrustPublishActivity.getStartIntent(mContext,
                    2, template.getID()), 0);
        } else if (mPageType == PAGE_SYSTEM_TEMPLATE) {
            startActivity(CEntrustPublishActivity.getStartIntent(mContext,
                    4, template.getID()));
        } else if (mPageType == PAGE_CHOICE_TEMPLATE) {
            // With no user, the screen closes without calling setResult, so the caller gets the
            // default RESULT_CANCELED.
            User mUser = UserService.getInstance().getUser();
            if (mUser == null) {
                Toast.makeText(mContext, getString(R.string.main_login_failure), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // A right counts as granted only when its value equals "1" (TRADE_BUY is reused for
            // both checks). A template whose direction is neither "1" nor "2" skips both checks
            // and is returned as is. Example: a sell template with getSellEntrustRight() of "0"
            // shows the no-sell-right toast and leaves the screen open.
            if (TRADE_BUY.equals(template.getBuyOrSell())) {
                //没有买入权限
                if (!TRADE_BUY.equals(mUser.getUserInfo().getBuyEntrustRight())) {
                    Toast.makeText(mContext, getString(R.string.template_user_no_buy_right),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (TRADE_SELL.equals(template.getBuyOrSell())) {
                //没有卖出权限
                if (!TRADE_BUY.equals(mUser.getUserInfo().getSellEntrustRight())) {
                    Toast.makeText(mContext, getString(R.string.template_user_no_sell_right),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The chosen ID goes back to the caller under EXTRA_TEMPLATE_ID, and finishing returns
            // control to it.
            Intent intent = new Intent();
            intent.putExtra(EXTRA_TEMPLATE_ID, template.getID());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // In this class only the my-template click starts an activity for a result. That mode
            // adds one fragment, which is the first in the manager's list and the one reloaded
            // here.
            if (mFragmentManager.getFragments() != null && mFragmentManager.getFragments().get(0) != null) {
                ((COrderTemplateFragment)mFragmentManager.getFragments().get(0)).requestData(true, true);
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == gnnt.MEBS.reactm6.R.id.title_left_button) {
                // On the choice page the back button reports RESULT_CANCELED explicitly, so the
                // caller knows nothing was picked.
                if (mPageType == PAGE_CHOICE_TEMPLATE) {
                    setResult(RESULT_CANCELED);
                }
                finish();
            } else if (id == gnnt.MEBS.reactm6.R.id.title_right_button) {
                showPopupWindow();
            }
        }
    };

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each tab maps to a fragment tag equal to its page type as a string; for example, the
            // system tab gives "1". The all tab and any unknown ID give "3".
            String tag;
            switch (checkedId) {
                case R.id.rdBtn_order_template_system:
                    tag = String.valueOf(PAGE_SYSTEM_TEMPLATE);
                    break;
                case R.id.rdBtn_order_template_my:
                    tag = String.valueOf(PAGE_MY_TEMPLATE);
                    break;
                case R.id.rdBtn_order_template_all:
                default:
                    tag = String.valueOf(PAGE_CHOICE_TEMPLATE);
                    break;
            }
            // A fragment found by tag is reused as is. Only a new one is built, with the current
            // mBuyOrSell and this activity as listener; Integer.valueOf turns the tag back into
            // its page type.
            COrderTemplateFragment fragment = (COrderTemplateFragment)mFragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = COrderTemplateFragment.newInstance(Integer.valueOf(tag), false, mBuyOrSell);
                fragment.setOnTemplateClickListener(COrderTemplateActivity.this);
            }
            showFragment(fragment, tag);
        }
    };

    /**
     * 显示所有、买、卖的选择框在标题栏下拉
     */
    private void showPopupWindow() {
        if (mPopupWindow == null) {
            // Row order fixes the filter: position 0 is all, 1 is buy and 2 is sell, matching the
            // branches in onItemClick.
            final List<String> list = new ArrayList<>();
            list.add(getString(R.string.all));
            list.add(getString(R.string.buy));
            list.add(getString(R.string.sell));

            View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);
            ListView lvState = (ListView)view.findViewById(R.id.lv_state);
            lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The right button shows the chosen label, so the active filter stays visible
                    // after the popup closes.
                    mTitleBar.setRightButtonText(list.get(position));
                    if (position == 1) {
                        mBuyOrSell = TRADE_BUY;
                    } else if (position == 2) {
                        mBuyOrSell = TRADE_SELL;
                    } else {
                        mBuyOrSell = "";
                    }
                    // Every non-null fragment in the manager gets the new filter, hidden ones
                    // included, so switching tabs later shows lists filtered the same way. The
                    // cast relies on every fragment here being a COrderTemplateFragment.
                    List<Fragment> fragments = mFragmentManager.getFragments();
                    if (fragments != null) {
                        for (Fragment fragment : fragments) {
                            if (fragment != null) {
                                ((COrderTemplateFragment)fragment).setBuyOrSell(mBuyOrSell);
                            }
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
            adapter.addDataList(list);
            // Width is 115 dp converted to pixels for the current screen and rounded, for example
            // 230 px at a density of 2.0; height wraps the list.
            mPopupWindow = new PopupWindow(view, Math.round(TypedValue.applyDimension
                    (TypedValue.COMPLEX_UNIT_DIP, 115, getResources().getDisplayMetrics())),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches and focus let a tap elsewhere or the back key close the popup. The
            // transparent background is set because older platform versions only dismiss on an
            // outside touch when the window has a background.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The y offset of -15 is in raw pixels, not dp, and pulls the popup up against the right
        // title button.
        mPopupWindow.showAsDropDown(mTitleBar.getRightButton(), 0, -15);
    }

    /**
     * 显示隐藏切换Fragment
     * @param currentFragment 选择显示的Fragment
     * @param fragmentTag Fragment的标签
     */
    private void showFragment(Fragment currentFragment, String fragmentTag) {
        // Every fragment in the manager is hidden in the same transaction, so only the current one
        // is visible after commit.
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        // 如果不为空,就先隐藏起来
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                ft.hide(f);
            }
        }

        // A fragment not yet in the manager is added under fragmentTag. A later findFragmentByTag
        // in onCheckedChanged then finds it, and switching back reuses it instead of creating
        // another.
        if (fragments != null && fragments.contains(currentFragment)) {
            // 如果包含当前Fragment对象, 直接显示出来
            ft.show(currentFragment);
        } else {
            ft.add(R.id.fragment_container, currentFragment, fragmentTag);
        }

        ft.commit();
    }

}
