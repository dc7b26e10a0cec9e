/*
 * Hosts a three-step page for publishing an entrust order or for adding, editing or viewing an
 * order template, with the mode and an optional template id taken from the intent extras built by
 * getStartIntent. initView checks the mode, sets the title bar and fills a pager with three
 * fragments; a page listener keeps the step indicator in line with the pager. Template detail
 * responses arrive in onReceiveRep and are passed to every fragment. The public helpers let
 * fragments read from or write to one another by finding the fragment of a given type in
 * mFragmentList. Back moves one page back and asks for confirmation only on the first page.
 */
package gnnt.MEBS.espot.choose.activity;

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
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.fragment.CEntrustPublishBIFragment;
import gnnt.MEBS.espot.choose.fragment.CEntrustPublishBaseFragment;
import gnnt.MEBS.espot.choose.fragment.CEntrustPublishDIFragment;
import gnnt.MEBS.espot.choose.fragment.CEntrustPublishTIFragment;
import gnnt.MEBS.espot.choose.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.choose.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.choose.vo.request.TemplateDetailReqVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.choose.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.view.MultipleStepView;
import gnnt.MEBS.espot.m6.view.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 委托发布页
 */
public class CEntrustPublishActivity extends BaseActivity {
    /**
     * Request code for the template chooser opened from the right title button; onActivityResult
     * acts only on results carrying this code.
     */
    public static final int REQ_CODE = 55;
    private final String TAG = CEntrustPublishActivity.class.getSimpleName();
    /**
     * Start modes stored under the "startFrom" extra; they begin at 1 because Bundle.getInt
     * returns 0 for a missing key, which initView treats as absent.
     */
    public static final int OPEN_FROM_ADD_TEMPLATE = 1;
    public static final int OPEN_FROM_EDIT_TEMPLATE = 2;
    public static final int OPEN_FROM_ENTRUST_PUBLISH = 3;
    public static final int OPEN_FROM_SYSTEM_TEMPLATE = 4;

    /**
     * Set from the extra in initView; remains 0 when the bundle is missing.
     */
    public int mStartFrom = 0;

    /**
     * Mirrors the pager's selected position, updated by onPageChangeListener.
     */
    public int mCurPage = 0;

    private MultipleStepView mMultipleStepView;
    public NoScrollViewPager mViewPager;
    /**
     * Null when no template id was passed, in which case initView sends no template detail
     * request.
     */
    public String mTemplateId;

    /**
     * Holds the BI, TI and DI fragments in that order; pager positions and step indices follow
     * this order, and the helpers below search it by fragment type.
     */
    private ArrayList<CEntrustPublishBaseFragment> mFragmentList;
    /**
     * Serves fragments straight from mFragmentList, so the list must be filled before the adapter
     * is set on the pager.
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

    private TitleBar mTileBar;
    private String mTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_entrust_publish);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is kept, so a recreated page builds its fragments anew in initView instead of
        // getting back restored ones that mFragmentList does not hold.
        outState.clear();
    }

    private void initView() {
        // Each failed check logs and returns before any view is wired, which leaves mViewPager
        // null; onBackPressed and onDestroy test for that.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            Log.e(TAG, "intent's bundle is null");
            return;
        }
        mStartFrom = bundle.getInt("startFrom");
        // A zero here means the extra was never put, since getInt falls back to 0.
        if (mStartFrom == 0) {
            Log.e(TAG, "startFrom is not in bundle");
            return;
        }
        if (mStartFrom != OPEN_FROM_ADD_TEMPLATE && mStartFrom != OPEN_FROM_EDIT_TEMPLATE &&
                mStartFrom != OPEN_FROM_ENTRUST_PUBLISH && mStartFrom != OPEN_FROM_SYSTEM_TEMPLATE) {
            Log.e(TAG, "startFrom is not valid");
            return;
        }
        mTemplateId = bundle.getString("templateId");
        // Asks for the template's details; the response is handled in onReceiveRep, which fills
        // every fragment with it.
        if (mTemplateId != null) {
            //模板查询请求
            TemplateDetailReqVO templateDetailReqVO = new TemplateDetailReqVO();
            templateDetailReqVO.setU(UserService.getInstance().getUser().getUserId());
            templateDetailReqVO.setSI(UserService.getInstance().getUser().getSessionId());
            templateDetailReqVO.setN(mTemplateId);
            ChooseCommunicateTask templateDetailTask = new ChooseCommunicateTask(this, templateDetailReqVO);
            CMemoryData.getInstance().addTask(templateDetailTask);
        }
        mMultipleStepView = (MultipleStepView) findViewById(R.id.multipleStepView);
        mViewPager = (NoScrollViewPager) findViewById(R.id.noScrollViewPager);
        mTileBar = (TitleBar) findViewById(R.id.title_bar);
        mTileBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only the entrust publish mode keeps the right title button and wires it to the template
        // chooser; the other three modes clear it.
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
                    // Choosing a template is refused while the BI fragment reports a linked
                    // delivery note, so the user must unlink it first.
                    if (isRelatedToDeliveryNote()) {
                        Toast.makeText(mContext, "请先取消仓单关联", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivityForResult(COrderTemplateActivity.getStartIntent(mContext, COrderTemplateActivity.PAGE_CHOICE_TEMPLATE), REQ_CODE);
                    }

                }
            });
        } else if (mStartFrom == OPEN_FROM_SYSTEM_TEMPLATE) {
            mTitle = "模板详情";
            mTileBar.setTitle(mTitle);
            mTileBar.clearRightButton();
        }

        // Built anew on every creation; onSaveInstanceState clears its state so no restored
        // fragments compete with these.
        mFragmentList = new ArrayList<>(3);
        mFragmentList.add(new CEntrustPublishBIFragment());
        mFragmentList.add(new CEntrustPublishTIFragment());
        mFragmentList.add(new CEntrustPublishDIFragment());

        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // With three pages, a limit of 3 keeps all fragments attached, so the fan-out calls below
        // reach fragments whose views still exist.
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Builds the intent initView reads; from should be one of the OPEN_FROM_ constants or initView
     * stops, and templateId is stored only when non-null so initView sees null and skips the
     * detail request.
     */
    public static Intent getStartIntent(Context context, int from, String templateId) {
        Intent intent = new Intent(context, CEntrustPublishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("startFrom", from);
        if (templateId != null) {
            bundle.putString("templateId", templateId);
        }
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser's result carries the chosen "templateId"; its details are requested the same
        // way as in initView, and the reply also goes through onReceiveRep.
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            String templateId = data.getStringExtra("templateId");
            TemplateDetailReqVO reqVO = new TemplateDetailReqVO();
            reqVO.setSI(UserService.getInstance().getUser().getSessionId());
            reqVO.setU(UserService.getInstance().getUser().getUserId());
            reqVO.setN(templateId);
            ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
            task.setDialogType(1);
            CMemoryData.getInstance().addTask(task);
        }
    }

    /**
     * Keeps mCurPage and the step indicator in step with the pager; scroll callbacks are not
     * needed.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mCurPage = position;
            mMultipleStepView.setCurStepPosition(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Falls back to the default back action when initView returned early and no pager exists.
     */
    @Override
    public void onBackPressed() {
        if (mViewPager == null) {
            super.onBackPressed();
            return;
        }
        // On page 1 or 2 back moves one page left; on page 0 a dialog built from mTitle asks
        // before finishing, e.g. "确定退出发布委托？" in publish mode.
        if (mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else {
            AlertDialog mDialog = new AlertDialog.Builder(mContext).setTitle("信息提示")
                    .setMessage("确定退出" + mTitle + "？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CEntrustPublishActivity.this.finish();
                        }
                    }).setNegativeButton("取消", null).create();
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because an early return in initView leaves the pager null.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(onPageChangeListener);
        }
    }

    /**
     * Only template detail replies are handled; both the initial load and a chooser result arrive
     * here.
     */
    @Override
    protected void onReceiveRep(RepVO resultVO) {
        if (resultVO instanceof TemplateDetailRepVO) {
            TemplateDetailRepVO detailRepVO = (TemplateDetailRepVO) resultVO;
            // On retCode 0 the pager returns to the first page before every fragment is filled;
            // any other code shows the server's message and leaves the form unchanged.
            if (detailRepVO.getResult().getRetCode() == 0) {
                mViewPager.setCurrentItem(0);
                fillDataToUI(detailRepVO);
            } else {
                Toast.makeText(mContext, detailRepVO.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取模板详情后把数据填充到界面
     */
    public void fillDataToUI(TemplateDetailRepVO rep) {
        // Every fragment receives the whole reply and takes the part it shows.
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            fragment.fillDataToUI(rep);
        }
    }

    /**
     * 获取交收仓单详情后把数据填充到界面
     */
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO rep) {
        // Each fragment picks from the delivery note detail the fields that belong on its page.
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            fragment.fillDeliveryDetailDataToUI(rep);
        }
    }

    /**
     * 从界面中删除交收仓单详情数据
     */
    public void deleteDeliveryDetailDataFromUI() {
        // Lets every fragment clear what fillDeliveryDetailDataToUI put in, e.g. after a delivery
        // note is unlinked.
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            fragment.deleteDeliveryDetailDataFromUI();
        }
    }

    /**
     * 用于保存模板请求
     */
    public void getDataFromUIForSavaTemplate(TemplateAddOrUpdateReqVO reqVO) {
        // Each fragment writes its own fields into the shared request object, so the request is
        // complete only after all three have run.
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            fragment.getDataFromUIForSaveTemplate(reqVO);
        }
    }

    /**
     * 用于发布委托请求
     */
    public void getDataFromUIForPublish(OrderSubmitReqVO reqVO) {
        // Same collection pattern as for templates, filling the order submit request from all
        // three pages.
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            fragment.getDataFromUIForPublish(reqVO);
        }
    }

    /**
     * 获取报价价格
     */
    public String getEntrustPrice() {
        // Price and quantity live on the TI fragment; an empty string is returned if none is
        // found.
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            if (fragment instanceof CEntrustPublishTIFragment) return ((CEntrustPublishTIFragment) fragment).getEntrustPrice();
        }
        return "";
    }

    /**
     * 获取购销数量
     */
    public String getEntrustQuantity() {
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            if (fragment instanceof CEntrustPublishTIFragment) return ((CEntrustPublishTIFragment) fragment).getEntrustQuantity();
        }
        return "";
    }

    /**
     * 设置固定金额
     * @param depositValue: 固定金额
     * @param payWhen: 付款时机
     * @param isSeller: 买方或卖方
     */
    public void setBuyerOrSellerDepositWhenFixedValue(String depositValue, String payWhen, boolean isSeller) {
        // Returns quietly on an empty value, a lone "." or an empty payWhen, so a half-typed
        // decimal is not forwarded; "." stops here while "5." reaches the DI fragment.
        if (TextUtils.isEmpty(depositValue) || ".".equals(depositValue) || TextUtils.isEmpty(payWhen)) return;
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            if (fragment instanceof CEntrustPublishDIFragment) ((CEntrustPublishDIFragment) fragment).setBuyerOrSellerDepositWhenFixedValue(depositValue, payWhen, isSeller, false);
        }
    }

    /**
     * 设置比例
     * @param depositPrice: 价格
     * @param rate: 比例
     * @param payWhen: 付款时机
     * @param isSeller: 买方或卖方
     */
    public void setBuyerOrSellerDepositWhenRate(String depositPrice, String rate, String payWhen, boolean isSeller) {
        // Same guard as the fixed-value variant, applied to both price and rate; for example rate
        // "." stops the call even when the price is "100".
        if (TextUtils.isEmpty(depositPrice) || TextUtils.isEmpty(rate) || ".".equals(depositPrice) || ".".equals(rate) || TextUtils.isEmpty(payWhen)) return;
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            if (fragment instanceof CEntrustPublishDIFragment) ((CEntrustPublishDIFragment) fragment).setBuyerOrSellerDepositWhenRate(depositPrice, rate, payWhen, isSeller, false);
        }
    }

    /**
     * 是否关联仓单
     */
    private boolean isRelatedToDeliveryNote() {
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            // The link state is owned by the BI fragment; false is returned if none is found.
            if (fragment instanceof CEntrustPublishBIFragment) return ((CEntrustPublishBIFragment) fragment).isRelatedToDeliveryNote();
        }
        return false;
    }

    /**
     * 把数量单位加到交易信息页
     */
    public void addQuantityUnitToTI(String unit) {
        // Lets a unit picked on the BI page show next to the quantity on the TI page.
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            if (fragment instanceof CEntrustPublishTIFragment) ((CEntrustPublishTIFragment) fragment).addQuantityUnitToTI(unit);
        }
    }

    /**
     * Forwards the visibility switch to the TI fragment, which owns that layout.
     */
    public void showOrHidePayDepositLayout(boolean show) {
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            if (fragment instanceof CEntrustPublishTIFragment) ((CEntrustPublishTIFragment) fragment).showOrHidePayDepositLayout(show);
        }
    }

    /**
     * 获取当前选中的商品交易方式
     */
    public String getCurCommodityTradeMode() {
        // Trade mode, commodity type, direction and unit are all read from the BI fragment; the
        // fallbacks are null, null, 0 and "" respectively.
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            if (fragment instanceof CEntrustPublishBIFragment) return ((CEntrustPublishBIFragment) fragment).getCurCommodityTradeMode();
        }
        return null;
    }

    /**
     * 获取当前选中的商品品种 ID
     */
    public String getCurCommodityTypeId() {
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            if (fragment instanceof CEntrustPublishBIFragment) return ((CEntrustPublishBIFragment) fragment).getCurCommodityTypeId();
        }
        return null;
    }

    /**
     * 获取当前选中的购销方向
     */
    public int getCurBuyOrSell() {
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            if (fragment instanceof CEntrustPublishBIFragment) return ((CEntrustPublishBIFragment) fragment).getCurBuyOrSell();
        }
        return 0;
    }

    /**
     * 获取当前选中的数量单位
     */
    public String getCurQuantityUnit() {
        for (CEntrustPublishBaseFragment fragment : mFragmentList) {
            if (fragment instanceof CEntrustPublishBIFragment) return ((CEntrustPublishBIFragment) fragment).getCurQuantityUnit();
        }
        return "";
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
