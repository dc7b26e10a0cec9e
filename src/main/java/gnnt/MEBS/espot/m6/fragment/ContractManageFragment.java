/*
 * Shows one trader's current or historical contracts as a pull-to-refresh list and launches
 * follow-up actions on them. The tag passed to getInstance decides, in onViewCreated, whether
 * history is queried and which side is filtered: buy, sell or both. onRefreshOrRequest builds a
 * ReserveQueryReqVO from the applied state filter, search text and date range, then queues it.
 * onReceiveRep routes each reply by its type, and dealReserveQueryRepVO merges the reply into the
 * shown list or replaces it. Filter and search changes from the host are held as pending values
 * until the fragment is visible, and a two-step request flow handles delayed delivery.
 */
package gnnt.MEBS.espot.m6.fragment;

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
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.ApplyDeliveryActivity;
import gnnt.MEBS.espot.m6.activity.ApplyGoodsActivity;
import gnnt.MEBS.espot.m6.activity.ApplyInvoiceActivity;
import gnnt.MEBS.espot.m6.activity.ApplyMarginActivity;
import gnnt.MEBS.espot.m6.activity.ApplyVoucherActivity;
import gnnt.MEBS.espot.m6.activity.ContractDetailActivity;
import gnnt.MEBS.espot.m6.activity.NormalWebViewActivity;
import gnnt.MEBS.espot.m6.activity.ViewApplyGoodsActivity;
import gnnt.MEBS.espot.m6.activity.ViewApplyInvoiceActivity;
import gnnt.MEBS.espot.m6.activity.ViewMarginActivity;
import gnnt.MEBS.espot.m6.adapter.ContractManageListAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CancelableCommunicateTask;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.DeliveryDelayDealReqVO;
import gnnt.MEBS.espot.m6.vo.request.DeliveryDelayReqVO;
import gnnt.MEBS.espot.m6.vo.request.ReserveQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.DealerFundsRepVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryApplyDealRepVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryDelayRepVO;
import gnnt.MEBS.espot.m6.vo.response.ReserveQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContractManageFragment extends BaseFragment {
    /**
     * Unfiltered list for the plain query. For history it accumulates pages, and the adapter shows
     * it whenever no search text is applied.
     */
    private List<ReserveQueryRepVO.ReserveInfo> mDataList = new ArrayList<>();
    /**
     * Results of a keyword search, kept apart so that clearing the search shows mDataList again
     * without refetching.
     */
    private List<ReserveQueryRepVO.ReserveInfo> mSearchDataList = new ArrayList<>();
    /**
     * Sent as the isHis flag of the query; mCurrOrHis holds one of these two values.
     */
    public static final String TAG_CUR = "0";
    public static final String TAG_HIS = "1";

    /**
     * Tags given to getInstance; onViewCreated maps each one to a current/history flag and a side
     * filter.
     */
    public static final String TAG_CUR_BUY ="cur_buy_contract" ;   //当前买入
    public static final String TAG_CUR_ALL ="cur_all_contract" ;   //当前全部
    public static final String TAG_CUR_SELL ="cur_sell_contract" ;   //当前卖出
    public static final String TAG_HIS_BUY= "his_buy_contract" ;   //历史买入
    public static final String TAG_HIS_ALL= "his_all_contract" ;   //历史全部
    public static final String TAG_HIS_SELL ="his_sell_contract" ;   //历史卖出

    /**
     * Read from the arguments in onCreate. onViewCreated calls equals on it, so the fragment must
     * be built through getInstance.
     */
    private String mTag;
    /**
     * Search text requested by the host. It is copied into mCurSearchStr only while the fragment
     * is visible, or later in onHiddenChanged.
     */
    private String mSearchStr = "";
    /**
     * Search text actually applied to queries and to choosing which list is shown; empty means no
     * search.
     */
    private String mCurSearchStr = "";
    /**
     * 当前或者历史的标签
     */
    private String mCurrOrHis;

    /**
     * Next history page to request. It is reset to 1 on refresh and incremented after each
     * non-empty page is merged: a refresh asks for page 1 and leaves 2, so the next pull-up asks
     * for page 2.
     */
    private int mHisPage = 1;
    /**
     * Whether the next plain query reply replaces mDataList (true) or is merged on top of it
     * (false, set only by a history pull-up).
     */
    private boolean mIsClear = true;
    private ContractManageListAdapter mAdapter;
    /**
     * Request code for every action screen started for a result; onActivityResult reacts only to
     * this code.
     */
    private static final int REQUEST_CODE = 11;
    private PullToRefreshListView mLvContractInfo;
    private FrameLayout mFlEmpty;
    private TextView mTvEmpty;

    /**
     * 1买入，2卖出，3全部
     */
    private short mDelayType;

    /**
     * State filter applied to queries, where -1 sends no state. It takes the value of mState once
     * the fragment is visible.
     */
    private int mCurContractState;
    /**
     * 合同状态点击的位置
     */
    private int mState;
    //历史合同的起始时间和结束时间
    private String mStartDate;
    /**
     * History needs both dates; without them onRefreshOrRequest only stops the refresh animation
     * and sends nothing.
     */
    private String mEndDate;
    /**
     * Contract whose delayed delivery awaits confirmation. It is set before the check request so
     * the confirm dialog can send the final request for it.
     */
    private String mContractID="";
    /**
     * Update time taken from the last successful unfiltered reply for current contracts.
     */
    private String mUpdateTime = "";

    /**
     * Sent as the row count of every contract query.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Contract query still in flight. It is cancelled before a new one is queued and cleared when
     * its reply is handled.
     */
    private CancelableCommunicateTask mCurTask;

    /**
     * Builds the fragment with the tag in its arguments, which onCreate reads back.
     */
    public static ContractManageFragment getInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        ContractManageFragment fragment = new ContractManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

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
        return inflater.inflate(R.layout.fragment_contract_manage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLvContractInfo = (PullToRefreshListView) view.findViewById(R.id.lv_contract_info);

        // Each tag sets the history flag and the side filter (1 buy, 2 sell, 3 both). History
        // lists also enable pull-up so older pages can be loaded.
        if (mTag.equals(TAG_CUR_ALL)) {  //当前全部
            mCurrOrHis = TAG_CUR;
            mDelayType = 3;   //二者都获取
        } else if(mTag.equals(TAG_CUR_SELL)){  //当前卖出
            mCurrOrHis = TAG_CUR;
            mDelayType = 2;
        }else if(mTag.equals(TAG_CUR_BUY)){
            mCurrOrHis = TAG_CUR;
            mDelayType = 1;
        } else if (mTag.equals(TAG_HIS_ALL)) {
            mCurrOrHis = TAG_HIS;
            mDelayType = 3;
            mLvContractInfo.setMode(PullToRefreshBase.Mode.BOTH);
        } else if(mTag.equals(TAG_HIS_SELL)){
            mCurrOrHis = TAG_HIS;
            mDelayType = 2;
            mLvContractInfo.setMode(PullToRefreshBase.Mode.BOTH);
        }else if(mTag.equals(TAG_HIS_BUY)){
            mCurrOrHis = TAG_HIS;
            mDelayType = 1;
            mLvContractInfo.setMode(PullToRefreshBase.Mode.BOTH) ;
        }

        mLvContractInfo.setOnRefreshListener(onRefreshListener);
        mLvContractInfo.setOnItemClickListener(mOnItemClickListener);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
        mLvContractInfo.setEmptyView(mFlEmpty);
        mAdapter = new ContractManageListAdapter(mContext);
        mLvContractInfo.setAdapter(mAdapter);

        mAdapter.setContractDealInterface(mInterface);
        // The first load shows the progress dialog and starts from a cleared list.
        onRefreshOrRequest(true, true);
    }

    /**
     * Queues a contract query. isRefresh chooses between reloading and loading the next history
     * page. isShowDialog false sets dialog type 2, which is what the pull gestures use. The reply
     * is applied in dealReserveQueryRepVO.
     */
    private void onRefreshOrRequest(boolean isRefresh, boolean isShowDialog) {

        // Clears the empty-view message so stale error or empty text is not shown while loading.
        mTvEmpty.setText("");
        //开始时间或者结束时间为空时直接完成刷新
        if(TAG_HIS.equals(mCurrOrHis)){
            if (TextUtils.isEmpty(mStartDate) || TextUtils.isEmpty(mEndDate)){
                mLvContractInfo.onRefreshComplete();
                return ;
            }
        }

        User user = UserService.getInstance().getUser();
        // Without a logged-in user no request is sent, and confirming the dialog closes the host
        // activity.
        if (user == null) {
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.main_login_failure),
                    getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, -1).show();
        } else {
            ReserveQueryReqVO reqVO = new ReserveQueryReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());

            reqVO.setIsHis(mCurrOrHis);
            // Type 3 means both sides, so no side filter is sent.
            if (mDelayType != 3) {
                reqVO.setBuySell(mDelayType);
            }
            if (mCurContractState != -1) {
                reqVO.setState(mCurContractState);
            }
            // With search text, the same string is sent as both the order number and the contract
            // number. History searches always ask for page 1 within the date range and leave the
            // paging state untouched.
            if (!TextUtils.isEmpty(mCurSearchStr)) {
                if (mCurrOrHis.equals(TAG_HIS)) {
                    reqVO.setPageNo(1);
                    reqVO.setStartDate(mStartDate);
                    reqVO.setEndDate(mEndDate);
                }
                reqVO.setOrderNo(mCurSearchStr);
                reqVO.setContractNo(mCurSearchStr);
            } else if (mCurrOrHis.equals(TAG_CUR)) {  //当前合同可以加载，不用分页
                // Current contracts come in one request, so every reply replaces the list.
                mIsClear = true;
                reqVO.setUpdateTime("");
            } else {       //历史合同分页加载
                // Pull-down restarts at page 1 and replaces the list; pull-up keeps the list and
                // asks for mHisPage.
                if (isRefresh) {
                    mIsClear = true;
                    mHisPage = 1;
                } else {
                    mIsClear = false;
                }
                reqVO.setPageNo(mHisPage);
                reqVO.setStartDate(mStartDate);
                reqVO.setEndDate(mEndDate);
            }
            reqVO.setCount(PAGE_SIZE);  //每页条数

            // Cancels any query still in flight so that only the newest request is pending.
            if (mCurTask != null) {
                mCurTask.cancel();
            }

            mCurTask = new CancelableCommunicateTask(this, reqVO);
            if (!isShowDialog){   //如果不显示对话框，设置dialogType为2
                mCurTask.setDialogType(2);
            }
            MemoryData.getInstance().addTask(mCurTask);
        }
    }

    /**
     * Sends the final delayed-delivery request for a contract, without the dialog when show is
     * false. Nothing is sent when no user is logged in.
     */
    private void requestDelivery(boolean show, String contract){
        User user = UserService.getInstance().getUser();
        if (user == null) return;
        DeliveryDelayDealReqVO deliveryDelayDealReqVO = new DeliveryDelayDealReqVO();
        deliveryDelayDealReqVO.setUserID(user.getUserId());
        deliveryDelayDealReqVO.setSessionID(user.getSessionId());
        deliveryDelayDealReqVO.setContract(contract);

        CommunicateTask task = new CommunicateTask(this, deliveryDelayDealReqVO) ;
        if (!show) {
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Routes each reply by its type and ignores null replies. A funds reply only surfaces its
     * message when the code is negative.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO != null) {
            if (repVO instanceof ReserveQueryRepVO) {
                dealReserveQueryRepVO((ReserveQueryRepVO) repVO);

            }else if(repVO instanceof DealerFundsRepVO){
                DealerFundsRepVO dealerFundsRepVO = (DealerFundsRepVO) repVO ;
                if (dealerFundsRepVO.getResult() != null && dealerFundsRepVO.getResult().getRetCode() < 0){
                    showToast(dealerFundsRepVO.getResult().getRetMessage());
                }
            }else if(repVO instanceof DeliveryDelayRepVO){
                DeliveryDelayRepVO deliveryDelayRepVO = (DeliveryDelayRepVO)repVO ;
                dealDeliveryDelayRepVO(deliveryDelayRepVO);
            }else if(repVO instanceof DeliveryApplyDealRepVO){
                DeliveryApplyDealRepVO deliveryDelayDealRepVO = (DeliveryApplyDealRepVO)repVO ;
                dealDeliveryApplyDealRepVO(deliveryDelayDealRepVO);
            }
        }
    }

    /**
     * On success, asks the user to confirm and shows the first and last allowed days. Confirming
     * sends the final request quietly for mContractID, which was set when the check was sent. A
     * negative code only shows the server message.
     */
    private void dealDeliveryDelayRepVO(DeliveryDelayRepVO repVO){
        if (repVO.getResult().getRetCode() >=0){
            DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                    String.format(getString(R.string.trade_contract_detail_delivery_delay_tips), repVO.getResult().getFirstDay(), repVO.getResult().getLastDay()),
                    getString(R.string.ensure), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            requestDelivery(false, mContractID);
                            di.dismiss();

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            di.dismiss();
                        }
                    }, -1).show();
        }else{
            showToast(repVO.getResult().getRetMessage());
        }
    }

    /**
     * Success shows a toast and reloads the list with the dialog so the changed contract appears.
     */
    private void dealDeliveryApplyDealRepVO(DeliveryApplyDealRepVO deliveryDelayDealRepVO) {
        if (deliveryDelayDealRepVO.getResult().getRetCode() >=0){
            showToast("延迟交收申请成功");
            onRefreshOrRequest(true,true);
        }else{
            showToast(deliveryDelayDealRepVO.getResult().getRetMessage());
        }
    }

    /**
     * Applies a contract query reply. With no search, refresh replies replace mDataList and
     * history pull-up replies are merged into it. Search replies go to mSearchDataList instead.
     * The list handed to the adapter is chosen at the end from mCurSearchStr.
     */
    private void dealReserveQueryRepVO(ReserveQueryRepVO repVO) {
        // The reply has arrived, so there is no pending query left to cancel.
        mCurTask = null;
        mLvContractInfo.onRefreshComplete();
        // Clearing happens before the result is checked, so a failed refresh leaves an empty list,
        // which then shows the error view.
        if (TextUtils.isEmpty(mCurSearchStr) && mIsClear) {
            mDataList.clear();
        }
        ReserveQueryRepVO.ReserveResult reserveResult = repVO.getResult();
        List<ReserveQueryRepVO.ReserveInfo> repList = new ArrayList<>();
        if (reserveResult == null || reserveResult.getRetCode() < 0) {
            if (reserveResult != null) {
                showToast(reserveResult.getRetMessage());
            }
            // The error picture and text appear only when nothing is left to show; rows loaded
            // earlier stay visible.
            if (mDataList.size() == 0) {  //显示错误图标
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                mTvEmpty.setText(R.string.list_load_error);
            }
        } else {
            ReserveQueryRepVO.ReserveResultList list = repVO.getResultList();
            if (list != null &&
                    list.getReserveResultList() != null &&
                    list.getReserveResultList() != null &&
                    list.getReserveResultList().size() > 0) {
                repList = list.getReserveResultList();
                if (mCurrOrHis.equals(TAG_CUR)) {
                    if (TextUtils.isEmpty(mCurSearchStr)) {
                        // Folds the old rows into the reply. For current contracts the old list
                        // was just cleared, so this only sorts the reply. For a history pull-up
                        // with 10 old rows and 10 new rows on page 2, all with distinct order
                        // numbers, repList ends with 20 sorted rows.
                        mergeContactInfoList(mDataList, repList);
                        mUpdateTime = reserveResult.getUpadteTime();   //更新时间
                    } else {
                        repList = list.getReserveResultList();
                    }
                } else {
                    if (TextUtils.isEmpty(mCurSearchStr)) {
                        mergeContactInfoList(mDataList, repList);
                        // Only a non-empty page advances the page number, so an empty pull-up asks
                        // for the same page again next time.
                        mHisPage++;
                    } else {
                        repList = list.getReserveResultList();
                    }
                }
            } else {
                // A null or empty result list is reported as no more data.
                showToast(getResources().getString(R.string.list_not_find_more_data));
            }
            // With no search, mDataList is not replaced on an empty result, so earlier history
            // pages remain; after a refresh it was already cleared.
            if (repList.size() == 0) {
                // A keyword search with no hits empties the shown hits.
                if (!TextUtils.isEmpty(mCurSearchStr)) mSearchDataList = repList;
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                mTvEmpty.setCompoundDrawablePadding(50);
                mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                mTvEmpty.setText(R.string.list_empty_data);
            } else {
                // When no search is applied, repList already holds the merged and sorted rows.
                if (TextUtils.isEmpty(mCurSearchStr)) {
                    mDataList = repList;
                } else {
                    mSearchDataList = repList;
                }
            }
        }
        // The adapter gets the list that matches the applied search, so clearing the search
        // switches back to mDataList.
        if (TextUtils.isEmpty(mCurSearchStr)) {
            mAdapter.setDataList(mDataList);
        } else {
            mAdapter.setDataList(mSearchDataList);
        }
    }
    /**
     * Callbacks from the row action buttons in the adapter; each one forwards its ids to the
     * matching show method.
     */
    private ContractManageListAdapter.ContractDealInterface mInterface = new ContractManageListAdapter.ContractDealInterface() {

        //申请提货
        @Override
        public void applyGoods(String id) {
            showApplyGoodsView(id);

        }

        //继续申请提货
        @Override
        public void continueApplyGoods(String id) {
            showContinueApplyGoodsView(id);

        }

        //延迟交收
        @Override
        public void applyDelayDelivery(String id) {
            showApplyDelayDeliveryView(id);
        }

        //申请配送
        @Override
        public void applyDelivery(String id) {
            showApplyDeliveryView(id);
        }

        //申请开票
        @Override
        public void applyInvoice(String id) {
            showApplyInvoiceView(id);
        }

        //申请追加保证金
        @Override
        public void applyMargin(String id, String billNo, String orderNo) {
            showApplyMarginView(id, billNo, orderNo);
        }

        //申请电子凭证
        @Override
        public void applyVocher(String voucherVO) {
            showApplyVocherView(voucherVO);

        }

        //查看申请提货
        @Override
        public void viewApplyGoods(String id) {
            showViewApplyGood(id);
        }

        //查看追加保证金
        @Override
        public void viewApplyMargin(String voucherVO) {
            showViewApplyMargin(voucherVO);
        }

        //查看电子凭证
        @Override
        public void viewVocher(String id) {
            showViewVoucher(id);
        }

        //查看合同
        @Override
        public void viewContract(String id) {
            showViewContract(id);
        }

        //查看发票申请
        @Override
        public void viewInvoice(String id) {
            showViewInvoice(id);
        }

        //修改发票申请
        @Override
        public void changeInvoice(String id) {
            showChangeInvoice(id);

        }

        //查看提货单
        @Override
        public void viewBill(String id) {
            showViewBill(id);
        }
    };


    //跳转到申请提货界面
    private void showApplyGoodsView(String contractID) {
        Intent intent = ApplyGoodsActivity.getInstance(mContext, 1, contractID);
        startActivityForResult(intent, REQUEST_CODE);
    }

    //跳转到继续申请提货界面
    private void showContinueApplyGoodsView(String contractID) {
        Intent intent = ApplyGoodsActivity.getInstance(mContext, 0, contractID);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * First step of delayed delivery: sends a check request for the contract with the dialog
     * shown. No request is made without a logged-in user.
     */
    private void showApplyDelayDeliveryView(String id) {
        User user = UserService.getInstance().getUser();
        if (user == null) return;
        // Stored before sending so the confirmation dialog built from the reply knows which
        // contract to submit.
        mContractID = id;
        DeliveryDelayReqVO deliveryDelayReqVO = new DeliveryDelayReqVO();
        deliveryDelayReqVO.setUserID(user.getUserId());
        deliveryDelayReqVO.setSessionID(user.getSessionId());
        deliveryDelayReqVO.setContract(id);
        CommunicateTask task = new CommunicateTask(this, deliveryDelayReqVO) ;
        MemoryData.getInstance().addTask(task);
    }

    private void showApplyDeliveryView(String id) {
        Intent intent = ApplyDeliveryActivity.getInstance(mContext, id);
        startActivityForResult(intent, REQUEST_CODE);
    }

    //申请开票
    private void showApplyInvoiceView(String id) {
        Intent intent = ApplyInvoiceActivity.getInstance(mContext, id);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Parameter names differ from applyMargin's: the callback's billNo arrives here as orderNo and
     * its orderNo as clearNo, and they are passed on in that order.
     */
    private void showApplyMarginView(String contractNo, String orderNo, String clearNo) {
        startActivityForResult(ApplyMarginActivity.getInstance(mContext, contractNo, orderNo, clearNo), REQUEST_CODE);
    }

    private void showApplyVocherView(String contractId) {
        startActivityForResult(ApplyVoucherActivity.getInstance(mContext, contractId), REQUEST_CODE);
    }

    private void showViewApplyGood(String contractId) {
        ViewApplyGoodsActivity.getInstance(mContext, contractId);
    }


    //跳转到查看追加保证金界面
    private void showViewApplyMargin(String contractId) {
        startActivityForResult(ViewMarginActivity.getInstance(getActivity(), contractId), REQUEST_CODE);
    }

    //跳转到查看发票申请界面
    private void showViewInvoice(String id) {
        ViewApplyInvoiceActivity.getInstance(mContext, id);
    }

    //修改发票申请单
    private void showChangeInvoice(String id) {
        Intent intent = ApplyInvoiceActivity.getInstance(mContext, id);
        startActivityForResult(intent, REQUEST_CODE);

    }

    private void showViewBill(String id) {
        NormalWebViewActivity.getStartIntent(mContext, "提货单预览", id);
    }

    private void showViewContract(String id) {
        NormalWebViewActivity.getStartIntent(mContext, "合同预览", id);
    }

    private void showViewVoucher(String id) {
        NormalWebViewActivity.getStartIntent(mContext, "查看凭证", id);
    }

    /**
     * Folds previously shown rows into a new reply in place and only reads dataList. An old row
     * whose order number already appears in repList overwrites that entry; any other old row is
     * appended. repList is then sorted by ReserveInfo's natural order. Example: old [A, B] and
     * reply [B', C] give [B, C, A] before sorting. Each old row's getOrderNo must be non-null.
     */
    private synchronized void mergeContactInfoList(List<ReserveQueryRepVO.ReserveInfo> dataList, List<ReserveQueryRepVO.ReserveInfo> repList) {
        for (int i = 0; i < dataList.size(); i++) {
            boolean flag = false;
            for (int j = 0; j < repList.size(); j++) {
                if (dataList.get(i).getOrderNo().equals(repList.get(j).getOrderNo())) {
                    repList.set(j, dataList.get(i));
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                repList.add(dataList.get(i));
            }
        }
        Collections.sort(repList);
    }

    /**
     * Pull-down reloads from the start and pull-up loads the next history page, both without the
     * progress dialog.
     */
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            onRefreshOrRequest(true, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            onRefreshOrRequest(false, false);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 列表显示的是搜索结果时，从搜索结果中取
            List<ReserveQueryRepVO.ReserveInfo> shownList = TextUtils.isEmpty(mCurSearchStr) ? mDataList : mSearchDataList;
            // The list's positions include a header row ahead of the data, so position 1 maps to
            // index 0. The row is taken from whichever list the adapter currently shows.
            ReserveQueryRepVO.ReserveInfo deliveryInfo = shownList.get(position - 1);
            // "1" is the value of TAG_HIS, so rows in a history list open the detail screen in
            // history mode.
            boolean isHisContract = "1".equals(mCurrOrHis);
            startActivity(ContractDetailActivity.getStartIntent(getActivity(),
                    deliveryInfo.getContractNo(),deliveryInfo.getBuySell(),isHisContract));
        }
    };

    /**
     * Stores the state filter chosen by the host. It is applied only while the fragment is visible
     * and queried only once it is resumed; otherwise onHiddenChanged picks it up.
     */
    public void setDelayState(int state) {
        mState = state;
        if (!isHidden()) {
            mCurContractState = mState;
            if (isResumed()) {
                onRefreshOrRequest(true, true);
            }
        }
    }

    /**
     * Stores the search text and the date range. The dates take effect at once for any later
     * query, while the text, like the state, waits until the fragment is visible.
     */
    public void setSearchStr(String str, String startDate, String endDate) {
        mSearchStr = str;
        mStartDate = startDate;
        mEndDate = endDate;
        if (!isHidden()) {
            mCurSearchStr = mSearchStr;
            if (isResumed()) {
                onRefreshOrRequest(true, true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from an action screen reloads the list, and result code 44 closes the host
        // activity.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                onRefreshOrRequest(true, true);
            } else if (resultCode == 44) {
                getActivity().finish();
            }
        }
    }

    /**
     * On becoming visible, history lists always adopt the pending state and search and reload.
     * Current lists reload only for a changed state, then a changed search, or otherwise an empty
     * list while resumed, checked in that order.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if(TAG_HIS.equals(mCurrOrHis)){
                mCurContractState = mState;
                mCurSearchStr = mSearchStr;
                onRefreshOrRequest(true, true);
            }else if (mCurContractState != mState) {
                mCurContractState = mState;
                onRefreshOrRequest(true, true);
            } else if (!TextUtils.equals(mCurSearchStr, mSearchStr)) {
                mCurSearchStr = mSearchStr;
                onRefreshOrRequest(true, true);
            } else if (mDataList.size() == 0 && isResumed()) {  //避免数据挤压，若无数据，则刷新数据
                onRefreshOrRequest(true, true);
            }
        }
    }
}
