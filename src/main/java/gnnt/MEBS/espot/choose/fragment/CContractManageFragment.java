/*
 * Shows a pull-to-refresh list of trading contracts for one of six views (current or ended, each
 * as all, sell or buy), chosen by the "tag" argument. onViewCreated turns the tag into mCurrOrHis
 * and mDelayType. onRefreshOrRequest then queues a ReserveQueryReqVO, and onReceiveRep sends each
 * answer to a handler by its type. dealReserveQueryRepVO either merges pages into mDataList or
 * keeps keyword hits apart in mSearchDataList. The host passes filters in through setDelayState
 * and setSearchStr; these apply at once only while the fragment is visible, and otherwise
 * onHiddenChanged applies them when it is shown. Each row action opens an application screen, a
 * preview, the pay dialog or the two-step delay-delivery request, and most of these reload the
 * list after success.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.activity.CApplyDeliveryActivity;
import gnnt.MEBS.espot.choose.activity.CApplyGoodsActivity;
import gnnt.MEBS.espot.choose.activity.CApplyInvoiceActivity;
import gnnt.MEBS.espot.choose.activity.CApplyMarginActivity;
import gnnt.MEBS.espot.choose.activity.CApplyVoucherActivity;
import gnnt.MEBS.espot.choose.activity.CContractDetailActivity;
import gnnt.MEBS.espot.choose.activity.CViewApplyGoodsActivity;
import gnnt.MEBS.espot.choose.activity.CViewApplyInvoiceActivity;
import gnnt.MEBS.espot.choose.activity.CViewMarginActivity;
import gnnt.MEBS.espot.choose.adapter.CContractManageListAdapter;
import gnnt.MEBS.espot.choose.vo.request.DeliveryDelayDealReqVO;
import gnnt.MEBS.espot.choose.vo.request.DeliveryDelayReqVO;
import gnnt.MEBS.espot.choose.vo.request.ReserveQueryReqVO;
import gnnt.MEBS.espot.choose.vo.response.DealerFundsRepVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryApplyDealRepVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryDelayRepVO;
import gnnt.MEBS.espot.choose.vo.response.ReserveQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.NormalWebViewActivity;
import gnnt.MEBS.espot.m6.fragment.BaseFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CancelableChooseCommunicateTask;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describe:  合同管理Fragment
 */
public class CContractManageFragment extends BaseFragment {
    /**
     * 待交收
     */
    public static final String TAG_CUR = "0";
    /**
     * 已结束
     */
    public static final String TAG_HIS = "1";
    /**
     * Sent as the count of every contract query; in history mode it is also the page size that
     * mHisPage steps through.
     */
    private static final int PAGE_SIZE     = 10;
    /**
     * The six tags accepted by getInstance; onViewCreated maps each one to a current or ended flag
     * and a buy-sell value.
     */
    public static final           String              TAG_CUR_ALL              = "cur_all_contract";
    public static final String TAG_CUR_SELL = "cur_sell_contract";
    public static final String TAG_CUR_BUY = "cur_buy_contract";
    public static final String TAG_HIS_ALL = "his_all_contract";
    public static final String TAG_HIS_SELL = "his_sell_contract";
    public static final String TAG_HIS_BUY = "his_buy_contract";

    /**
     * Holds "0" for current contracts and "1" for ended ones, matching TAG_CUR and TAG_HIS; ended
     * mode also needs mStartDate and mEndDate before any query is sent.
     */
    private String mCurrOrHis;
    /**
     * The next history page to ask for; it is reset to 1 on a pull-down refresh and raised by one
     * only after a non-empty history page arrives without a keyword.
     */
    private   int             mHisPage            = 1;
    private   String          mTag;
    private   String mUpdateTime = "";
    private   FrameLayout              mFlEmpty;
    private   PullToRefreshListView    mLvContractInfo;
    private   TextView                 mTvEmpty;
    private   CContractManageListAdapter mAdapter;
    /**
     * The running contract query. It is cancelled when a new one starts and cleared when its
     * answer is handled, so this field tracks at most one query.
     */
    private   CancelableChooseCommunicateTask mCurTask;
    /**
     * Contracts shown when no keyword is applied; history pages build up here through
     * mergeContactInfoList.
     */
    private   List<ReserveQueryRepVO.ReserveInfo>   mDataList       = new ArrayList<>();
    /**
     * Hits for the applied keyword, kept apart so that clearing the keyword shows mDataList again
     * unchanged.
     */
    private   List<ReserveQueryRepVO.ReserveInfo>   mSearchDataList = new ArrayList<>();
    /**
     * mSearchStr is the keyword last passed to setSearchStr; it is copied into mCurSearchStr, the
     * one queries use, only while the fragment is visible.
     */
    private   String                                mSearchStr      = ""; //当前关键字
    private   String                                mCurSearchStr   = ""; //已生效的查询关键字
    private   String mStartDate, mEndDate;
    /**
     * When true, the next answer without a keyword empties mDataList before merging; only a
     * history pull-up sets it false, so the new page is appended.
     */
    private boolean mIsClear     = true;
    /**
     * Must still hold the right contract when the delay-range answer arrives, because the confirm
     * button sends it; a tap on another row before then overwrites it.
     */
    private String  mContractID  = ""; //申请延迟交收时存储合同编号，查询交收数据使用
    /**
     * Set from the tag: 1 for the buy views, 2 for sell, and 3 sends no buy-sell filter at all.
     */
    private short mDelayType;                            //买卖方向，3 表示全部
    /**
     * mState is the pending state from setDelayState, and mCurContractState is the one queries
     * send; both start at 0, and a state goes out whenever mCurContractState is not -1.
     */
    private int mState;                              //合同状态
    private int mCurContractState;                   //合同状态




    /**
     * Reads the view tag stored by getInstance; onViewCreated compares it against the TAG_
     * constants, so the fragment is meant to be built through getInstance.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getString("tag");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c_fragment_contract_manage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLvContractInfo = (PullToRefreshListView) view.findViewById(R.id.lv_contract_info);
        // Only the ended views switch the list to Mode.BOTH, which adds the pull-up gesture that
        // loads the next history page.
        if (mTag.equals(TAG_CUR_ALL)) {
            mCurrOrHis = "0";
            mDelayType = 3;
        } else if(mTag.equals(TAG_CUR_SELL)) {
            mCurrOrHis = "0";
            mDelayType = 2;
        }else if(mTag.equals(TAG_CUR_BUY)) {
            mCurrOrHis = "0";
            mDelayType = 1;
        } else if (mTag.equals(TAG_HIS_ALL)) {
            mCurrOrHis = "1";
            mDelayType = 3;
            mLvContractInfo.setMode(PullToRefreshBase.Mode.BOTH);
        }else if (mTag.equals(TAG_HIS_SELL)) {
            mCurrOrHis = "1";
            mDelayType = 2;
            mLvContractInfo.setMode(PullToRefreshBase.Mode.BOTH);
        }else if (mTag.equals(TAG_HIS_BUY)) {
            mCurrOrHis = "1";
            mDelayType = 1;
            mLvContractInfo.setMode(PullToRefreshBase.Mode.BOTH);
        }
        mLvContractInfo.setOnRefreshListener(onRefreshListener);
        mLvContractInfo.setOnItemClickListener(mOnItemClickListener);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
        mLvContractInfo.setEmptyView(mFlEmpty);
        mAdapter = new CContractManageListAdapter(mContext);
        mLvContractInfo.setAdapter(mAdapter);
        mAdapter.setContractDealInterface(mInterface);
        // The first load runs with doRequest true; in history mode it stops at once until
        // setSearchStr has supplied both dates.
        onRefreshOrRequest(true, true);
    }

    /**
     * 下拉刷新
     *
     * @param isOnRefresh true,下拉刷新 false,上拉加载
     */
    private void onRefreshOrRequest(boolean isOnRefresh, boolean doRequest) {
        // Clears the old empty-view text so a previous message does not linger while the new query
        // runs.
        mTvEmpty.setText("");
        // History queries need a date range. Without both dates the refresh indicator is stopped
        // and nothing is sent.
        if ("1".equals(mCurrOrHis) && (TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate))) {
            mLvContractInfo.onRefreshComplete();
            return;
        }
        User user = UserService.getInstance().getUser();
        if (user != null) {
            ReserveQueryReqVO reqVO = new ReserveQueryReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setIsHis(mCurrOrHis);
            // A value of 3 means all directions, so no buy-sell field is set; 1 or 2 is sent as it
            // is.
            if (mDelayType != 3)
                reqVO.setBuySell(mDelayType);
            // Because the field starts at 0, a state filter of 0 goes out until setDelayState
            // supplies another value.
            if(mCurContractState != -1)
                reqVO.setState(mCurContractState);
            // A keyword search sends the same text as both order number and contract number. In
            // history mode it always asks for page 1 within the date range and leaves mHisPage
            // alone, since answers to keyword searches never touch mDataList.
            if (!TextUtils.isEmpty(mCurSearchStr)) {
                if(mCurrOrHis.equals("1")){
                    reqVO.setPageNo(1);
                    reqVO.setStartDate(mStartDate);
                    reqVO.setEndDate(mEndDate);
                }
                reqVO.setOrderNo(mCurSearchStr);
                reqVO.setContractNo(mCurSearchStr);
            } else {
                // Current mode always rebuilds the list and sends an empty update time. In history
                // mode, pull-down resets to page 1 and clears the list, while pull-up keeps
                // mHisPage and appends. For example, after pages 1 and 2 have loaded mHisPage is
                // 3, so a pull-up asks for page 3 with 10 rows.
                if(mCurrOrHis.equals("0")){
                    mIsClear = true;
                    reqVO.setUpdateTime("");
                }else {
                    if (isOnRefresh){
                        mIsClear = true;
                        mHisPage = 1;
                    }else{
                        mIsClear = false;
                    }
                    reqVO.setPageNo(mHisPage);
                    reqVO.setStartDate(mStartDate);
                    reqVO.setEndDate(mEndDate);
                }
            }
            reqVO.setCount(PAGE_SIZE);
            // Only one query is tracked: the running one is cancelled and replaced, and
            // dealReserveQueryRepVO clears the field when the answer comes.
            if (mCurTask != null) {
                mCurTask.cancel();
            }
            mCurTask = new CancelableChooseCommunicateTask(this, reqVO);
            // Both pull gestures pass doRequest false and switch the task to dialog type 2;
            // explicit reloads keep the task's default.
            if (!doRequest)
                mCurTask.setDialogType(2);
            CMemoryData.getInstance().addTask(mCurTask);
        } else {
            // Without a logged-in user no query is sent, and the dialog's button finishes the host
            // activity.
            DialogTool.createMessageDialog(mContext,
                    getString(R.string.confirmDialogTitle), getString(R.string.main_login_failure),
                    getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, -1).show();
        }
    }

    /**
     * 发送延迟交收处理请求
     */
    private void requestDelivery(boolean doRequest, String contractID) {
        // Second step of the delay flow, called from the confirm dialog in dealDeliveryDelayRepVO
        // with mContractID. It does nothing without a user, and its answer comes back through
        // onReceiveRep.
        User user = UserService.getInstance().getUser();
        if (user == null)
            return;
        DeliveryDelayDealReqVO req = new DeliveryDelayDealReqVO();
        req.setUserID(user.getUserId());
        req.setSessionID(user.getSessionId());
        req.setContract(contractID);
        ChooseCommunicateTask task = new ChooseCommunicateTask(this, req);
        if (!doRequest)
            task.setDialogType(2);
        CMemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO vo) {
        // Answers from every task this fragment queues arrive here and are routed by their
        // concrete type; null and unlisted types are ignored, and a funds answer only raises a
        // toast when its code is negative.
        if (vo != null) {
            if (vo instanceof ReserveQueryRepVO) {//合同信息查询
                dealReserveQueryRepVO((ReserveQueryRepVO) vo);
            } else if (vo instanceof DealerFundsRepVO) {
                DealerFundsRepVO reqVO = (DealerFundsRepVO) vo;
                if (reqVO.getResult() != null && reqVO.getResult().getRetCode() < 0) {
                    showToast(reqVO.getResult().getRetMessage());
                }
            } else if (vo instanceof DeliveryDelayRepVO) {//延迟交收返回结果
                DeliveryDelayRepVO reqVO = (DeliveryDelayRepVO) vo;
                dealDeliveryDelayRepVO(reqVO);
            } else if (vo instanceof DeliveryApplyDealRepVO) {
                DeliveryApplyDealRepVO reqVO = (DeliveryApplyDealRepVO) vo;
                dealDeliveryApplyDealRepVO(reqVO);
            }

        }
    }

    /**
     * 延迟交收返回结果
     */
    private void dealDeliveryDelayRepVO(DeliveryDelayRepVO repVO){
        // A non-negative code means a delay range was returned. The dialog shows its first and
        // last day, confirming sends the deal request for mContractID with dialog type 2, and
        // cancelling only closes the dialog. Any other code shows the server message.
        if(repVO.getResult().getRetCode() >= 0){
            DialogTool
                    .createConfirmDialog(mContext,
                            getString(R.string.confirmDialogTitle),
                            String.format(getString(R.string.trade_contract_detail_delivery_delay_tips),
                                    repVO.getResult().getFirstDay(), repVO.getResult().getLastDay()),
                            getString(R.string.ensure), getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestDelivery(false, mContractID);
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, -1).show();
        }else{
            showToast(repVO.getResult().getRetMessage());
        }

    }

    /**
     * 延迟交收返回消息处理
     */
    private void dealDeliveryApplyDealRepVO(DeliveryApplyDealRepVO repVO){
        // On success the list is reloaded from the start so the contract's new state shows.
        if(repVO.getResult().getRetCode() >= 0){
            showToast("延迟交收申请成功");
            onRefreshOrRequest(true, true);
        }else{
            showToast(repVO.getResult().getRetMessage());
        }
    }


    /**
     * 处理合同查询返回结果
     */
    private void dealReserveQueryRepVO(ReserveQueryRepVO repVO) {
        // Clearing the task field first means a later query has nothing left to cancel.
        mCurTask = null;
        mLvContractInfo.onRefreshComplete();
        // A refresh without a keyword empties mDataList first, so the merge below adds only the
        // new page; a pull-up keeps the earlier pages.
        if (TextUtils.isEmpty(mCurSearchStr) && mIsClear)
            mDataList.clear();
        ReserveQueryRepVO.ReserveResult result = repVO.getResult();
        List<ReserveQueryRepVO.ReserveInfo> list = new ArrayList<>();
        if (result != null && result.getRetCode() >= 0) {
            ReserveQueryRepVO.ReserveResultList reserveResultList = repVO.getResultList();
            // Without a keyword, mergeContactInfoList folds mDataList into the new page, and that
            // page later becomes mDataList. For example, if mDataList holds order numbers A and B
            // and the page holds B and C, the page's B is replaced by the held B, A is appended,
            // and the three rows are sorted.
            if (reserveResultList != null && reserveResultList.getReserveResultList() != null && (reserveResultList.getReserveResultList() != null && reserveResultList.getReserveResultList().size() > 0)) {
                list = reserveResultList.getReserveResultList();
                if(mCurrOrHis.equals("0")){
                    if(TextUtils.isEmpty(mCurSearchStr)){
                        mergeContactInfoList(mDataList, list);
                        mUpdateTime = result.getUpadteTime();
                    }else {
                        list = reserveResultList.getReserveResultList();
                    }
                } else {
                    if (TextUtils.isEmpty(mCurSearchStr)) {
                        mergeContactInfoList(mDataList, list);
                        // The page counter moves only after a non-empty page, so an empty answer
                        // leaves the next pull-up asking for the same page.
                        mHisPage++;
                    }else {
                        list = reserveResultList.getReserveResultList();
                    }
                }
            } else {
                // A missing or empty page only raises a toast; without a keyword, mDataList keeps
                // what it had, so a pull-up that finds nothing leaves the shown rows as they were.
                showToast(getResources().getString(R.string.list_not_find_more_data));
            }
            // The icon and text set here belong to the empty view, which the list shows only when
            // the adapter has no rows.
            if (list.size() == 0) {
                // A keyword search with no hits empties the shown hits.
                if (!TextUtils.isEmpty(mCurSearchStr)) mSearchDataList = list;
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                mTvEmpty.setText(R.string.list_empty_data);
            } else {
                if (TextUtils.isEmpty(mCurSearchStr)) {
                    // The merged page replaces mDataList; keyword hits replace mSearchDataList
                    // instead and never mix with mDataList.
                    mDataList = list;
                } else {
                    mSearchDataList = list;
                }
            }
        } else {
            // On a failed query the server message is shown if there is one, and the load-error
            // text is set only when nothing was loaded before, so earlier rows stay in view.
            if (result != null) {
                showToast(result.getRetMessage());
            }
            if (mDataList.size() == 0) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                mTvEmpty.setText(R.string.list_load_error);
            }
        }
        // The adapter shows keyword hits while a keyword is applied and the built-up list
        // otherwise.
        if (TextUtils.isEmpty(mCurSearchStr)) {
            mAdapter.setDataList(mDataList);
        } else {
            mAdapter.setDataList(mSearchDataList);
        }
    }

    /**
     * 展示申请提货申请界面
     */
    private void showApplyGoodsView(String contractNo) {
        // Every apply screen is started with REQUEST_CODE, so onActivityResult reloads the list
        // after it.
        startActivityForResult(CApplyGoodsActivity.getInstance(mContext, 1, contractNo), REQUEST_CODE);
    }

    /**
     * 展示续申提货申请界面
     */
    private void showContinueApplyGoodsView(String contractNo) {
        // The second argument to CApplyGoodsActivity.getInstance is 0 here and 1 in
        // showApplyGoodsView; that is the only difference between the two methods.
        startActivityForResult(CApplyGoodsActivity.getInstance(mContext, 0, contractNo), REQUEST_CODE);
    }

    /**
     * 展示延迟交收申请界面
     */
    private void showApplyDelayDeliveryView(String contractNo) {
        // First step of the delay flow. It opens no screen but asks for the allowed delay range,
        // and the contract number is stored before sending so the confirm dialog in
        // dealDeliveryDelayRepVO knows which contract to send.
        User user = UserService.getInstance().getUser();
        if (user == null)
            return;
        mContractID = contractNo;
        DeliveryDelayReqVO req = new DeliveryDelayReqVO();
        req.setUserID(user.getUserId());
        req.setSessionID(user.getSessionId());
        req.setContract(contractNo);
        ChooseCommunicateTask task = new ChooseCommunicateTask(this, req);
        CMemoryData.getInstance().addTask(task);
    }

    /**
     * 展示申请交割申请界面
     */
    private void showApplyDeliveryView(String contractNo) {
        startActivityForResult(CApplyDeliveryActivity.getInstance(mContext, contractNo), REQUEST_CODE);
    }

    /**
     * 展示申请发票申请界面
     */
    private void showApplyInvoiceView(String contractNo) {
        startActivityForResult(CApplyInvoiceActivity.getInstance(mContext, contractNo), REQUEST_CODE);
    }

    /**
     * 展示保证金划转界面
     */
    private void showApplyMarginView(String subTypes, String buySell, String contractNo) {
        startActivityForResult(CApplyMarginActivity.getInstance(mContext, subTypes, buySell, contractNo), REQUEST_CODE);
    }

    /**
     * 展示申请仓单界面
     */
    private void showApplyVocherView(String contractNo) {
        startActivityForResult(CApplyVoucherActivity.getInstance(mContext, contractNo), REQUEST_CODE);
    }

    /**
     * 展示已申请的提货单
     */
    private void showViewApplyGood(String applyInfoStr) {
        CViewApplyGoodsActivity.getInstance(mContext, applyInfoStr);
    }

    /**
     * 展示已申请的保证金
     */
    private void showViewApplyMargin(String contractNo) {
        startActivityForResult(CViewMarginActivity.getInstance(getActivity(), contractNo), REQUEST_CODE);
    }

    /**
     * 展示已申请的发票申请表
     */
    private void showViewInvoice(String contractNo) {
        CViewApplyInvoiceActivity.getInstance(mContext, contractNo);
    }

    /**
     * 修改发票申请
     */
    private void showChangeInvoice(String contractNo) {
        startActivityForResult(CApplyInvoiceActivity.getInstance(mContext, contractNo), REQUEST_CODE);
    }

    /**
     * 展示已提货单部分 预览
     */
    private void showViewBill(String contractNo) {
        NormalWebViewActivity.getStartIntent(mContext, "提货单预览", contractNo);
    }

    /**
     * 已签订合同预览
     */
    private void showViewContract(String contractNo) {
        NormalWebViewActivity.getStartIntent(mContext, "合同预览", contractNo);
    }

    /**
     * 已签订仓单查看
     */
    private void showViewVoucher(String contractNo) {
        NormalWebViewActivity.getStartIntent(mContext, "查看凭证", contractNo);
    }

    /**
     * 尾款支付
     */
    private void showPayOrderDialog(String contractNo) {
        // The contract number is passed under "extraContractNO", and on success the listener
        // reloads the list from the start. The dialog is shown through the child fragment manager,
        // so it belongs to this fragment.
        CPayOrderDialogFragment dialog = new CPayOrderDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extraContractNO", contractNo);
        dialog.setArguments(bundle);
        dialog.setListener(new CPayOrderDialogFragment.OnPayOrderSuccessListener() {
            @Override
            public void onPayOrderSuccess() {
                onRefreshOrRequest(true, true);
            }
        });
        dialog.show(getChildFragmentManager(), "CPayOrderDialogFragment");
    }

    /**
     * 根据合同号合并合同列表数据
     */
    private synchronized void mergeContactInfoList(List<ReserveQueryRepVO.ReserveInfo> sourceList, List<ReserveQueryRepVO.ReserveInfo> targetList) {
        // Writes into targetList, not sourceList. Each source entry replaces the target entry with
        // the same order number or is appended, and the whole target is then sorted by
        // ReserveInfo's natural order. Source entries need non-null order numbers, and the work is
        // source size times target size comparisons.
        for (int i = 0; i < sourceList.size(); i++) {
            boolean isExist = false;
            for (int j = 0; j < targetList.size(); j++) {
                if (sourceList.get(i).getOrderNo().equals(targetList.get(j).getOrderNo())) {
                    targetList.set(j, sourceList.get(i));
                    isExist = true;
                    break;
                }
            }
            if (!isExist)
                targetList.add(sourceList.get(i));
        }

        Collections.sort(targetList);
    }


    /***
     * 初始化对象
     */
    public static CContractManageFragment getInstance(String tag) {
        // Stores the tag under "tag" for onCreate; it should be one of the six TAG_ constants so
        // onViewCreated can set the mode and buy-sell value.
        CContractManageFragment fragment = new CContractManageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }


    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The first position in the list view belongs to the pull-to-refresh header, so
            // position 1 is the first contract. The row is the shown list's (search results too).
            ReserveQueryRepVO.ReserveInfo info = mAdapter.getItem(position - 1);
            // The detail screen opens in its history form when this list shows ended contracts.
            boolean forHis = CContractManageFragment.TAG_HIS.equals(mCurrOrHis);
            startActivity(CContractDetailActivity.getStartIntent(getActivity(), info.getContractNo(), forHis));
        }
    };


    /**
     * Both gestures pass doRequest false; pull-up can only fire in the ended views, which set
     * Mode.BOTH.
     */
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            onRefreshOrRequest(true, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Passing isOnRefresh false keeps mHisPage and sets mIsClear false, so the next
            // history page is appended.
            onRefreshOrRequest(false, false);
        }
    };


    /**
     * The state is always held in mState but is applied only while the fragment is visible, and
     * the reload also needs it resumed; a hidden fragment picks it up in onHiddenChanged.
     */
    public void setDelayState(int state) {
        mState = state;
        if(!isHidden()) {
            mCurContractState = mState;
            if (isResumed())
                onRefreshOrRequest(true, true);
        }
    }

    /**
     * The dates are stored even while hidden, but the keyword is applied only while visible. An
     * empty keyword returns to the normal list; for example, setSearchStr("", start, end) on a
     * visible, resumed history view reloads page 1 within that range.
     */
    public void setSearchStr(String SearchStr, String startDate, String endDate) {
        mSearchStr = SearchStr;
        mStartDate = startDate;
        mEndDate = endDate;
        if (!isHidden()) { //当前显示
            mCurSearchStr = mSearchStr;
            if (isResumed())
                onRefreshOrRequest(true, true);
        }
    }

    /**
     * Receives row actions from the adapter, and each one forwards the contract number to the
     * matching show method of this fragment.
     */
    private CContractManageListAdapter.ContractDealInterface mInterface = new CContractManageListAdapter.ContractDealInterface() {

        @Override
        public void applyGoods(String contractNo) {
            showApplyGoodsView(contractNo);

        }

        @Override
        public void continueApplyGoods(String contractNo) {
            showContinueApplyGoodsView(contractNo);
        }

        @Override
        public void applyDelayDelivery(String contractNo) {
            showApplyDelayDeliveryView(contractNo);
        }

        @Override
        public void applyDelivery(String contractNo) {
            showApplyDeliveryView(contractNo);
        }

        @Override
        public void applyInvoice(String contractNo) {
            showApplyInvoiceView(contractNo);
        }

        @Override
        public void applyMargin(String buySell, String subType, String contractNo) {
            showApplyMarginView(buySell, subType, contractNo);
        }

        @Override
        public void applyVocher(String contractNo) {
            showApplyVocherView(contractNo);

        }

        @Override
        public void viewApplyGoods(String contractNo) {
            showViewApplyGood(contractNo);
        }

        @Override
        public void viewApplyMargin(String contractNo) {
            showViewApplyMargin(contractNo);
        }

        @Override
        public void viewVocher(String contractNo) {
            showViewVoucher(contractNo);
        }

        @Override
        public void viewContract(String contractNo) {
            showViewContract(contractNo);
        }

        @Override
        public void viewInvoice(String contractNo) {
            showViewInvoice(contractNo);
        }

        @Override
        public void changeInvoice(String contractNo) {
            showChangeInvoice(contractNo);
        }

        @Override
        public void viewBill(String contractNo) {
            showViewBill(contractNo);
        }

        @Override
        public void payOrder(String contractNo) {
            showPayOrderDialog(contractNo);
        }
    };

    /**
     * Shared by every screen started for a result here, so onActivityResult cannot tell them apart
     * and handles them all the same way.
     */
    private static final int REQUEST_CODE = 11;


    /**
     * 申请保证金等操作结束时，会自动刷新数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK reloads the list from the start, result code 44 finishes the host activity,
        // and any other code does nothing.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {//交易成功，更新数据
                onRefreshOrRequest(true, true);
            } else if (resultCode == 44) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On being shown, ended views always take the pending state and keyword and reload.
        // Current views reload once for the first change found: state first, then keyword, then an
        // empty list while resumed. If both state and keyword changed, only the state is taken,
        // and the keyword waits for a later show or setSearchStr call.
        super.onHiddenChanged(hidden);
        if (!hidden) { //当前显示
            if ("1".equals(mCurrOrHis)) {
                mCurContractState = mState;
                mCurSearchStr = mSearchStr;

                onRefreshOrRequest(true, true);
            } else {
                if (mCurContractState != mState) {
                    mCurContractState = mState;
                    onRefreshOrRequest(true, true);
                } else if (!TextUtils.equals(mCurSearchStr, mSearchStr)) {
                    mCurSearchStr = mSearchStr;
                    onRefreshOrRequest(true, true);
                } else if (mDataList.size() == 0) {
                    if (isResumed()) {
                        onRefreshOrRequest(true, true);
                    }
                }
            }

        }
    }
}
