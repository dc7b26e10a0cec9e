/*
 * Drives a three-step publish form for an order or a template, as chosen by the "startFrom" code
 * in the launching intent. initView checks that code and, when a template id is present, queues a
 * template-detail request. It then builds three fragments and shows them in a pager whose position
 * drives a step indicator. The reply arrives in onReceiveRep and is pushed into every fragment.
 * The fragments share data only through this activity: the public helpers below either broadcast a
 * call to all fragments or find the first fragment of one type and forward to it. Back moves one
 * step back before offering to quit.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishBIFragment;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishBaseFragment;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishDIFragment;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishTIFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.view.MultipleStepView;
import gnnt.MEBS.espot.m6.view.NoScrollViewPager;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateDetailReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;

import java.util.ArrayList;

/**
 * 订单发布页面
 */
public class EntrustPublishActivity extends BaseActivity {

    /**
     * Request code for the template picker opened from the right title button; onActivityResult
     * only reacts to results carrying this code.
     */
    public static final int REQ_CODE = 55;

    //关联界面的调用标识
    public static final int OPEN_FROM_ADD_TEMPLATE = 1;//添加模板
    public static final int OPEN_FROM_EDIT_TEMPLATE = 2;//编辑模板
    public static final int OPEN_FROM_ENTRUST_PUBLISH = 3;//发布委托
    public static final int OPEN_FROM_SYSTEM_TEMPLATE = 4;//查看详情

    private final String TAG = "EntrustPublishActivity";

    /**
     * Built only in initView after the intent checks pass; index 0, 1 and 2 are the BI, TI and DI
     * fragments, which match both the pager pages and the step indicator positions.
     */
    private ArrayList<EntrustPublishBaseFragment> mFragmentList;

    private MultipleStepView mMultipleStepView;
    /**
     * Stays null when initView returns early, which is why onBackPressed and onDestroy check it
     * before use.
     */
    public NoScrollViewPager mViewPager;
    /**
     * Holds one of the four OPEN_FROM_ codes once initView accepts the intent; 0 means the extra
     * was absent.
     */
    public int mStartFrom = 0;
    public int mCurPage = 0;//当前选中的步骤

    private String mTitle;//标题
    /**
     * Null unless the launching intent carried a template id, in which case the detail is fetched
     * at start.
     */
    public String mTemplateId;
    private TitleBar mTileBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_publish);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is kept, so a recreated page builds its fragments anew in initView instead of
        // getting back restored ones that mFragmentList does not hold.
        outState.clear();
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    /**
     * Only template-detail replies are handled; other reply types are ignored. A return code of 0
     * moves back to the first step before every fragment is filled, so the user starts from the
     * top of the loaded template. Any other code just shows the server's message.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof TemplateDetailRepVO) {
            TemplateDetailRepVO templateDetailRepVO = (TemplateDetailRepVO) repVO;
            if (templateDetailRepVO.getResult().getRetCode() == 0) {//成功
                mViewPager.setCurrentItem(0);
                fillDataToUI(templateDetailRepVO);
            } else {
                Toast.makeText(mContext, templateDetailRepVO.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each failed check logs and returns before any view, title or adapter is set up, leaving the
     * page empty rather than half-built.
     */
    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            Log.e(TAG, "intent's bundle is null");
            return;
        }
        // Bundle.getInt yields 0 for a missing key, and every valid code starts at 1, so 0
        // reliably signals an absent extra.
        mStartFrom = bundle.getInt("startFrom");
        if (mStartFrom == 0) {
            Log.e(TAG, "startFrom is not in bundle");
            return;
        }
        if (mStartFrom != OPEN_FROM_ADD_TEMPLATE &&
                mStartFrom != OPEN_FROM_EDIT_TEMPLATE &&
                mStartFrom != OPEN_FROM_ENTRUST_PUBLISH &&
                mStartFrom != OPEN_FROM_SYSTEM_TEMPLATE) {
            Log.e(TAG, "startFrom is not valid");
            return;
        }
        mTemplateId = bundle.getString("templateId");
        // The request carries the logged-in user's id and session id plus the template id; its
        // reply comes back through onReceiveRep.
        if (mTemplateId != null) {
            TemplateDetailReqVO reqVO = new TemplateDetailReqVO();
            reqVO.setU(UserService.getInstance().getUser().getUserId());
            reqVO.setSI(UserService.getInstance().getUser().getSessionId());
            reqVO.setN(mTemplateId);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            MemoryData.getInstance().addTask(task);
        }
        mMultipleStepView = (MultipleStepView) findViewById(R.id.multipleStepView);
        mViewPager = (NoScrollViewPager) findViewById(R.id.noScrollViewPager);
        mTileBar = (TitleBar) findViewById(R.id.title_bar);
        mTileBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//左上角返回键的点击事件
                onBackPressed();
            }
        });
        // Only the publish mode keeps the right title button. Add, edit and system-template modes
        // clear it, so template picking is offered only when publishing.
        if (mStartFrom == OPEN_FROM_ADD_TEMPLATE) {
            mTitle = "添加模板";
            mTileBar.setTitle(mTitle);
            mTileBar.clearRightButton();
        } else if (mStartFrom == OPEN_FROM_EDIT_TEMPLATE) {
            mTitle = "编辑模板";
            mTileBar.setTitle(mTitle);
            mTileBar.clearRightButton();
        } else if (mStartFrom == OPEN_FROM_ENTRUST_PUBLISH) {
            mTitle = "发布委托";
            mTileBar.setTitle(mTitle);
            mTileBar.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a template is refused while a delivery note is linked, since a
                    // template reply would overwrite the fields that link filled in.
                    if (isRelatedToDeliveryNote()) {
                        Toast.makeText(mContext, "请先取消仓单关联", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivityForResult(OrderTemplateActivity.getStartIntent(mContext, OrderTemplateActivity.PAGE_CHOICE_TEMPLATE), REQ_CODE);
                    }
                }
            });
        } else if (mStartFrom == OPEN_FROM_SYSTEM_TEMPLATE) {
            mTitle = "模板详情";
            mTileBar.setTitle(mTitle);
            mTileBar.clearRightButton();
        }
        // The add order fixes each fragment's page index; the instanceof lookups below do not
        // depend on it, but page and step numbering do.
        mFragmentList = new ArrayList<>(3);
        mFragmentList.add(new EntrustPublishBIFragment());
        mFragmentList.add(new EntrustPublishTIFragment());
        mFragmentList.add(new EntrustPublishDIFragment());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // With three pages, a limit of 3 keeps every page attached. Moving between steps therefore
        // never destroys a fragment, and values typed on one step stay available to the others.
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Builds the intent that initView reads; the template id is left out when null, so the started
     * page skips the initial detail fetch.
     */
    public static Intent getStartIntent(Context context, int startFrom, String templateId) {
        Intent intent = new Intent(context, EntrustPublishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("startFrom", startFrom);
        if (templateId != null) {
            bundle.putString("templateId", templateId);
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 选择了某个模板之后需要再发送一个模板详情的请求
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result that is cancelled or comes from another request is ignored. The chosen
        // template id is fetched like the initial one but with dialog type 1, and the reply is
        // handled by onReceiveRep.
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            String templateId = data.getStringExtra("templateId");
            TemplateDetailReqVO reqVO = new TemplateDetailReqVO();
            reqVO.setSI(UserService.getInstance().getUser().getSessionId());
            reqVO.setU(UserService.getInstance().getUser().getUserId());
            reqVO.setN(templateId);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            task.setDialogType(1);
            MemoryData.getInstance().addTask(task);
        }
    }

    @Override
    public void onBackPressed() {
        // With no pager, initView stopped early, so back simply closes the page.
        if (mViewPager == null) {
            super.onBackPressed();
            return;
        }
        // Back steps one page at a time, e.g. from page 2 to page 1. Only on page 0 does it ask
        // for confirmation, using the mode title in the message.
        if (mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("信息提示")
                    .setMessage("确定退出" + mTitle + "？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton("取消", null).create();
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
    }

    /**
     * Hands the pager the fragments already held in mFragmentList instead of creating new ones.
     * This keeps the list and the pager pointing at the same instances, which the forwarding
     * helpers rely on.
     */
    private FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps mCurPage and the step indicator in step with the page shown; every page
            // change, including setCurrentItem from back or a template reply, passes through here.
            mCurPage = position;
            mMultipleStepView.setCurStepPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed only if initView got far enough to create and register it.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(onPageChangeListener);
        }
    }

    /**************************************************import接口*****************************************************/

    /**
     * 在收到模板详情的回复之后填补需要显示的信息
     *
     * @param templateDetailRepVO
     */
    public void fillDataToUI(TemplateDetailRepVO templateDetailRepVO) {
        // Broadcast in list order; each fragment takes the parts of the reply it shows.
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            entrustPublishBaseFragment.fillDataToUI(templateDetailRepVO);
        }
    }

    /**
     * 在仓单关联时，填充仓单信息到界面
     *
     * @param deliveryNoteDetailRepVO
     */
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO deliveryNoteDetailRepVO) {
        // Called when a delivery note is linked; each fragment copies the note fields it owns.
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            entrustPublishBaseFragment.fillDeliveryDetailDataToUI(deliveryNoteDetailRepVO);
        }
    }

    /**
     * 在解除仓单关联时清除之前填充的数据
     */
    public void deleteDeliveryDetailDataFromUI() {
        // Reverses fillDeliveryDetailDataToUI on every fragment when the link is removed.
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            entrustPublishBaseFragment.deleteDeliveryDetailDataFromUI();
        }
    }

    /**
     * 在保存模板按钮按下时需要向请求填入相应信息
     *
     * @param requestVO 模板的请求体
     */
    public void getDataFromUIForSavaTemplate(TemplateAddOrUpdateReqVO requestVO) {
        // Each fragment writes its own fields into the same request object, so together the three
        // steps fill it.
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            entrustPublishBaseFragment.getDataFromUIForSaveTemplate(requestVO);
        }
    }

    /**
     * 发布委托按钮被按时需要向请求填入信息
     *
     * @param reqVO
     */
    public void getDataFromUIForPublish(OrderSubmitReqVO reqVO) {
        // Like the template save, but the fields are written into the order-submit request.
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            entrustPublishBaseFragment.getDataFromUIForPublish(reqVO);
        }
    }

    /**
     * Returns the first TI fragment's value, or "" when the list holds none; the getters below
     * follow the same first-match pattern.
     */
    public String getEntrustPrice() {
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            if (entrustPublishBaseFragment instanceof EntrustPublishTIFragment) {
                return ((EntrustPublishTIFragment) entrustPublishBaseFragment).getEntrustPrice();
            }
        }
        return "";
    }

    public String getEntrustQuantity() {
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            if (entrustPublishBaseFragment instanceof EntrustPublishTIFragment) {
                return ((EntrustPublishTIFragment) entrustPublishBaseFragment).getEntrustQuantity();
            }
        }
        return "";
    }

    /**
     * 当模式为固定货款模式时，买家或卖家保证金计算结果在DIfragment内完成
     *
     * @param fixedValue     固定货款额
     * @param entrustQuality 委托价格
     * @param isBuyer        当前买或卖
     */
    public void setBuyerOrSellerDepositWhenFixedValue(String fixedValue, String entrustQuality, boolean isBuyer) {
        // Skips the calculation while the fixed value is empty or only ".", as while a decimal is
        // being typed, or when the quantity is empty. Otherwise the inputs go to each DI fragment,
        // always with false as the last argument.
        if (TextUtils.isEmpty(fixedValue) || ".".equals(fixedValue) || TextUtils.isEmpty(entrustQuality)) {
            return;
        }
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            if (entrustPublishBaseFragment instanceof EntrustPublishDIFragment) {
                ((EntrustPublishDIFragment) entrustPublishBaseFragment).setBuyerOrSellerDepositWhenFixedValue(fixedValue, entrustQuality, isBuyer, false);
            }
        }
    }

    /**
     * 当模式为比率模式时，买家或卖家保证金计算结果在DIfragment内完成
     *
     * @param deposit        履约保证金比例
     * @param entrustPrice   委托价格
     * @param entrustQuality 委托数量
     * @param isBuyer        当前买或卖
     */
    public void setBuyerOrSellerDepositWhenRate(String deposit, String entrustPrice, String entrustQuality, boolean isBuyer) {
        // Same guard as the fixed-value case: the deposit rate and price must each be non-empty
        // and not just ".", and the quantity must be non-empty, before the DI fragment is asked to
        // compute.
        if (TextUtils.isEmpty(deposit) || TextUtils.isEmpty(entrustPrice) || ".".equals(deposit) || ".".equals(entrustPrice) || TextUtils.isEmpty(entrustQuality)) {
            return;
        }
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            if (entrustPublishBaseFragment instanceof EntrustPublishDIFragment) {
                ((EntrustPublishDIFragment) entrustPublishBaseFragment).setBuyerOrSellerDepositWhenRate(deposit, entrustPrice, entrustQuality, isBuyer, false);
            }
        }
    }

    /**
     * 判断是否关联仓单
     *
     * @return
     */
    private boolean isRelatedToDeliveryNote() {
        // Reports false when no BI fragment is in the list, so the template picker is then
        // allowed.
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            if (entrustPublishBaseFragment instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment) entrustPublishBaseFragment).isRelatedToDeliveryNote();
            }
        }
        return false;
    }

    /**
     * 向TI页面附加数量单位
     *
     * @param quantityUnit
     */
    public void addQuantityUnitToTI(String quantityUnit) {
        // Every TI fragment in the list gets the unit, not just the first one.
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            if (entrustPublishBaseFragment instanceof EntrustPublishTIFragment) {
                ((EntrustPublishTIFragment) entrustPublishBaseFragment).addQuantityUnitToTI(quantityUnit);
            }
        }
    }

    /**
     * 修改货款权利的显示与否
     *
     * @param visible
     */
    public void showOrHidePayDepositLayout(boolean visible) {
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            if (entrustPublishBaseFragment instanceof EntrustPublishTIFragment) {
                ((EntrustPublishTIFragment) entrustPublishBaseFragment).showOrHidePayDepositLayout(visible);
            }
        }
    }

    /**
     * 获取BI的交易模式
     *
     * @return
     */
    public String getCurCommodityTradeMode() {
        // Yields null when no BI fragment exists; getCurCommodityTypeId does the same.
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            if (entrustPublishBaseFragment instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment) entrustPublishBaseFragment).getCurCommodityTradeMode();
            }
        }
        return null;
    }

    /**
     * 获取BI的商品id
     *
     * @return
     */
    public String getCurCommodityTypeId() {
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            if (entrustPublishBaseFragment instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment) entrustPublishBaseFragment).getCurCommodityTypeId();
            }
        }
        return null;
    }

    /**
     * 获取BI的买卖类型
     *
     * @return
     */
    public int getCurBuyOrSell() {
        // Yields 0 when no BI fragment exists; getCurTradeType does the same, and
        // getCurQuantityUnit yields "" instead.
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            if (entrustPublishBaseFragment instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment) entrustPublishBaseFragment).getCurBuyOrSell();
            }
        }
        return 0;
    }

    /**
     * 获取BI的交易类型
     *
     * @return
     */
    public int getCurTradeType() {
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            if (entrustPublishBaseFragment instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment) entrustPublishBaseFragment).getCurTradeType();
            }
        }
        return 0;
    }

    /**
     * 获取BI页面的数量单位
     *
     * @return
     */
    public String getCurQuantityUnit() {
        for (EntrustPublishBaseFragment entrustPublishBaseFragment : mFragmentList) {
            if (entrustPublishBaseFragment instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment) entrustPublishBaseFragment).getCurQuantityUnit();
            }
        }
        return "";
    }
}
