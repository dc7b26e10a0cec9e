/*
 * Shows order-instruction templates in one of three modes picked by the intent's page type, each
 * mode hosting OrderTemplateFragment instances in fragment_container. User and system modes add
 * one fragment at start, while choice mode reveals a tab group and checks its "all" tab, whose
 * check listener creates or shows the fragment for each tab. A title-bar popup sets a buy/sell
 * filter kept in mBuyOrSell and pushed to every fragment. A template click either opens
 * EntrustPublishActivity (user and system modes) or, in choice mode, checks the user's entrust
 * rights and returns the template ID to the caller.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.Intent;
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
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.StateSelectAdapter;
import gnnt.MEBS.espot.m6.fragment.OrderTemplateFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.response.TemplateRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用指令模板页
 */
public class OrderTemplateActivity extends BaseActivity implements OrderTemplateFragment.OnTemplateClickListener {
    // data
    public static final String EXTRA_PAGE_TYPE = "type";             // 页面类型
    /**
     * Page type values; in choice mode their decimal strings also serve as fragment tags, e.g.
     * PAGE_SYSTEM_TEMPLATE gives tag "1", and Integer.valueOf turns a tag back into the type.
     */
    public static final int PAGE_SYSTEM_TEMPLATE = 1;       // 系统指令
    public static final int PAGE_MY_TEMPLATE = 2;           // 用户模板
    public static final int PAGE_CHOICE_TEMPLATE = 3;       // 模板选择页
    public static final String EXTRA_TEMPLATE_ID = "templateId"; // 选择的模板ID
    /**
     * Compared against each template's buy/sell field and stored in mBuyOrSell as the active
     * filter.
     */
    public static final String TRADE_BUY = "1";//买
    public static final String TRADE_SELL = "2";//卖
    /**
     * An empty string means no filter (all). It is set from the popup, handed to fragments created
     * later in choice mode and pushed into fragments that already exist.
     */
    private String mBuyOrSell = "";//默认买卖类型
    // view
    private TitleBar mTitleBar;
    private RadioGroup mRgTab;       // tab
    /**
     * Built lazily in showPopupWindow and set back to null after each selection, so the next tap
     * builds a fresh popup.
     */
    private PopupWindow mPopupWindow;
    private FragmentManager mFragmentManager;
    /**
     * Read once in initData and checked again on back navigation and template clicks to choose the
     * behaviour.
     */
    private int mPageType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_template);
        // initView must run first: initData sets the title and checks a radio button, and that
        // check only creates a fragment if the check listener is already attached.
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mRgTab = (RadioGroup) findViewById(R.id.rg_order_template_tab);
        mTitleBar.setOnLeftButtonClickListener(onClickListener);
        mTitleBar.setOnRightButtonClickListener(onClickListener);
        mRgTab.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private void initData() {
        // With no page type extra, the page falls back to the user-template mode.
        mPageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, PAGE_MY_TEMPLATE);
        mFragmentManager = getSupportFragmentManager();
        if (mPageType == PAGE_MY_TEMPLATE) {
            mTitleBar.setTitle(getString(R.string.template_user));
            // After the activity is recreated, the fragment manager already holds the fragment
            // under this tag, so a lookup comes first to avoid adding a second copy. The click
            // listener is set on whichever instance is found or created.
            OrderTemplateFragment templateFragment = (OrderTemplateFragment) mFragmentManager
                    .findFragmentByTag(String.valueOf(PAGE_MY_TEMPLATE));
            if (templateFragment == null) {
                // The buy/sell filter starts empty here, so every template is listed.
                templateFragment = OrderTemplateFragment.newInstance(PAGE_MY_TEMPLATE,
                        true, "");
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.add(R.id.fragment_container, templateFragment, String.valueOf(PAGE_MY_TEMPLATE));
                transaction.commit();
            }
            templateFragment.setOnTemplateClickListener(this);
        } else if (mPageType == PAGE_SYSTEM_TEMPLATE) {
            mTitleBar.setTitle(getString(R.string.template_system));
            // Uses the same tag string as user mode, "2", both for the lookup and for the add
            // below.
            OrderTemplateFragment templateFragment = (OrderTemplateFragment) mFragmentManager
                    .findFragmentByTag(String.valueOf(PAGE_MY_TEMPLATE));
            if (templateFragment == null) {
                templateFragment = OrderTemplateFragment.newInstance(PAGE_SYSTEM_TEMPLATE,
                        false, "");
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.add(R.id.fragment_container, templateFragment, String.valueOf(PAGE_MY_TEMPLATE));
                transaction.commit();
            }
            templateFragment.setOnTemplateClickListener(this);
        } else if (mPageType == PAGE_CHOICE_TEMPLATE) {
            mTitleBar.setTitle(getString(R.string.template_choice));
            // The tab group is shown only in choice mode. Checking the "all" tab fires
            // onCheckedChangeListener, which adds the first fragment, so nothing is added directly
            // in this branch.
            mRgTab.setVisibility(View.VISIBLE);
            RadioButton rdBtn = (RadioButton) mRgTab.findViewById(R.id.rdBtn_order_template_all);
            rdBtn.setChecked(true);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_button:
                    // Only choice mode is started for a result; cancelling tells the caller that
                    // no template was picked.
                    if (mPageType == PAGE_CHOICE_TEMPLATE) {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                    break;
                case R.id.title_right_button:
                    showPopupWindow();
                    break;
            }
        }
    };

    /**
     * Tab选项卡监听
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            String tag;
            // Maps the checked tab to a fragment tag. Any unknown id falls back to the choice tag
            // "3".
            switch (checkedId) {
                case R.id.rdBtn_order_template_my:
                    tag = String.valueOf(PAGE_MY_TEMPLATE);
                    break;
                case R.id.rdBtn_order_template_system:
                    tag = String.valueOf(PAGE_SYSTEM_TEMPLATE);
                    break;
                case R.id.rdBtn_order_template_all:
                    tag = String.valueOf(PAGE_CHOICE_TEMPLATE);
                    break;
                default:
                    tag = String.valueOf(PAGE_CHOICE_TEMPLATE);
                    break;
            }

            // Existing fragments are reused as they are. A new one is built with the current
            // mBuyOrSell, so a filter chosen before the first switch to a tab still applies. Only
            // new instances get the click listener here.
            OrderTemplateFragment templateFragment = (OrderTemplateFragment) mFragmentManager.findFragmentByTag(tag);
            if (templateFragment == null) {
                templateFragment = OrderTemplateFragment.newInstance(Integer.valueOf(tag),
                        false, mBuyOrSell);
                templateFragment.setOnTemplateClickListener(OrderTemplateActivity.this);
            }
            showFragment(templateFragment, tag);
        }
    };

    @Override
    public void onTemplateClick(TemplateRepVO.TemplateInfo templateInfo) {
        // User mode opens the editor for a result with request code 0, and onActivityResult
        // reloads the list when it returns RESULT_OK. System mode starts the editor without
        // waiting for a result.
        if (mPageType == PAGE_MY_TEMPLATE) {
            startActivityForResult(
                    EntrustPublishActivity.getStartIntent(mContext,
                            EntrustPublishActivity.OPEN_FROM_EDIT_TEMPLATE,
                            templateInfo.getID()), 0);
        } else if (mPageType == PAGE_SYSTEM_TEMPLATE) {
            startActivity(EntrustPublishActivity.getStartIntent(mContext,
                    EntrustPublishActivity.OPEN_FROM_SYSTEM_TEMPLATE,
                    templateInfo.getID()));
        } else if (mPageType == PAGE_CHOICE_TEMPLATE) {
            // In choice mode without a logged-in user, the activity finishes without setting a
            // result, so the caller sees the default RESULT_CANCELED.
            User user = UserService.getInstance().getUser();
            if (user == null) {
                Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
                finish();
                return;

            }

            // A right counts only when its string equals "1". A template whose buy/sell value is
            // neither "1" nor "2" skips both checks and is returned.
            if(TRADE_BUY.equals(templateInfo.getBuyOrSell()))
            {
                //没有买入权
                if(!"1".equals(user.getUserInfo().getBuyEntrustRight()))
                {
                    Toast.makeText(mContext, R.string.template_user_no_buy_right, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else if(TRADE_SELL.equals(templateInfo.getBuyOrSell()))
            {
                //没有卖出权
                if(!"1".equals(user.getUserInfo().getSellEntrustRight()))
                {
                    Toast.makeText(mContext, R.string.template_user_no_sell_right, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The caller reads the chosen ID from EXTRA_TEMPLATE_ID.
            Intent data = new Intent();
            data.putExtra(EXTRA_TEMPLATE_ID, templateInfo.getID());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 处理返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit triggers a reload, which is sent to the first fragment the
        // manager lists. In user mode that is the single fragment added in initData.
        if (resultCode == RESULT_OK) {
            if (mFragmentManager.getFragments() != null) {
                if (mFragmentManager.getFragments().get(0) != null) {
                    OrderTemplateFragment fragment = (OrderTemplateFragment) mFragmentManager.getFragments().get(0);
                    fragment.requestData(true, true);
                }
            }
        }
    }

    /**
     * 显示买卖类型筛选弹出框
     */
    private void showPopupWindow() {
        // The three labels are added in the order all, buy, sell, and the click handler relies on
        // that order.
        if (mPopupWindow == null) {
            final List<String> list = new ArrayList<String>();
            list.add(getString(R.string.all));
            list.add(getString(R.string.buy));
            list.add(getString(R.string.sell));
            View v = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_state_list, null);
            ListView lvItem = (ListView) v.findViewById(R.id.lv_state);
            lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 clears the filter, 1 sets "1" (buy) and 2 sets "2" (sell). The
                    // right button shows the chosen label.
                    mTitleBar.setRightButtonText(list.get(position));
                    if(position == 1)
                    {
                        mBuyOrSell = TRADE_BUY;
                    }
                    else if(position == 2)
                    {
                        mBuyOrSell = TRADE_SELL;
                    }
                    else
                    {
                        mBuyOrSell = "";
                    }
                    // Every non-null fragment is cast to OrderTemplateFragment and given the new
                    // filter, so tabs that are hidden stay in step too.
                    if (mFragmentManager.getFragments() != null) {
                        for (Fragment fragment : mFragmentManager.getFragments()) {
                            if(fragment != null)
                            {
                                ((OrderTemplateFragment)fragment).setBuyOrSell(mBuyOrSell);
                            }
                        }
                    }

                    // Dismissing and dropping the reference makes the next tap rebuild the popup.
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                        mPopupWindow = null;
                    }
                }
            });
            StateSelectAdapter adapter = new StateSelectAdapter(mContext);
            lvItem.setAdapter(adapter);

            adapter.addDataList(list);

            // Converts 115dp to pixels; at a display density of 2.0 this gives 230px.
            int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, getResources().getDisplayMetrics()));
            mPopupWindow = new PopupWindow(v, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches and focus, together with the fully transparent background drawable
            // set below, let the popup close when the user taps outside it.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }

        // Drops below the right title button, shifted up by 15 pixels.
        mPopupWindow.showAsDropDown(mTitleBar.getRightButton(), 0, -15);
    }

    /**
     * 显示Fragment
     */
    private void showFragment(Fragment fragment, String tag) {
        // All fragments are hidden in one transaction, then the target is shown if the manager
        // holds it, or added under its tag if not. This keeps exactly one tab fragment visible.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // hide all fragments
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                transaction.hide(f);
            }
        }

        // if fragments contain the fragment,show it
        if (fragments != null && fragments.contains(fragment)) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragment_container, fragment, tag);
        }
        transaction.commit();
    }

    @Override
    public boolean isNeedUserLogin() {
        // This page is only for logged-in users.
        return true;
    }

    @Override
    protected void onReceiveRep(RepVO vo) {

    }


    /**
     * 获取启动Intent，设置参数
     */
    public static Intent getStartIntent(Context context, int pageType) {
        // Callers pass one of the PAGE_ constants; the page type decides both the title and the
        // click behaviour.
        Intent intent = new Intent(context, OrderTemplateActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        return intent;
    }
}
