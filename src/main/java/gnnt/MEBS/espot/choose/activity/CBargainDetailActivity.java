/*
 * Shows the detail of one bargain and lets the signed-in trader act on it. onCreate reads the
 * bargain number and query type from the intent. requestDetail then queues a BargainDetailReqVO
 * that carries the user's ID and session. The reply comes back through onReceiveRep, which passes
 * a non-negative result to showDetail; showDetail fills the text views and chooses which action
 * buttons to show. Cancel goes through a confirm dialog and a BargainCancelReqVO, while agree and
 * refuse open dialog fragments, and every success path ends in onBargainChanged.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.fragment.CAgreeBargainDialogFragment;
import gnnt.MEBS.espot.choose.fragment.CRefuseBargainDialogFragment;
import gnnt.MEBS.espot.choose.vo.request.BargainCancelReqVO;
import gnnt.MEBS.espot.choose.vo.request.BargainDetailReqVO;
import gnnt.MEBS.espot.choose.vo.response.BargainCancelRepVO;
import gnnt.MEBS.espot.choose.vo.response.BargainDetailRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.Format;

/**
 * Detail of one bargain (suborder_info_query). While a current bargain is in talks (state 0), the
 * trader who started it may cancel it and the trader who received it may agree or refuse; after a
 * change the result is RESULT_OK, so the bargain list reloads.
 */
public class CBargainDetailActivity extends BaseActivity {

    public static final String TAG = "CBargainDetailActivity";

    /**
     * Intent extra keys written by getStartIntent and read back in onCreate; both sides must use
     * these same constants.
     */
    private static final String EXTRA_BARGAIN_NO = "bargainNo";
    /** 0 = current, 1 = history, sent as the query type. */
    private static final String EXTRA_QUERY_TYPE = "queryType";

    /**
     * Bound once in initView; showDetail writes every one of these text views on each successful
     * detail reply.
     */
    private TextView mTvBargainNo;
    private TextView mTvEntrustNo;
    private TextView mTvBuySell;
    private TextView mTvState;
    private TextView mTvPrice;
    private TextView mTvQuantity;
    private TextView mTvNoTradeQty;
    private TextView mTvBuyerMargin;
    private TextView mTvSellerMargin;
    private TextView mTvWarehouse;
    private TextView mTvDeliveryPlace;
    private TextView mTvTimeLimit;
    private TextView mTvCreateTime;
    private TextView mTvReplyTime;
    private TextView mTvReplyMessage;
    private TextView mTvRemark;
    /**
     * Action buttons. After every successful detail reply showDetail sets each one to VISIBLE or
     * GONE, so the layout decides their visibility only until that first reply.
     */
    private View mBtnCancel;
    private View mBtnAgree;
    private View mBtnRefuse;

    /**
     * Taken from the launching intent. mBargainNo is the bargain ID for every request and for both
     * dialogs. mQueryType is copied into the detail request and also gates the buttons, since only
     * "0" allows any action.
     */
    private String mBargainNo;
    private String mQueryType;

    /**
     * Packs the two values that onCreate reads back. The query type is passed unchanged into the
     * detail request.
     */
    public static Intent getStartIntent(Context context, String bargainNo, String queryType) {
        Intent intent = new Intent(context, CBargainDetailActivity.class);
        intent.putExtra(EXTRA_BARGAIN_NO, bargainNo);
        intent.putExtra(EXTRA_QUERY_TYPE, queryType);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_bargain_detail);
        // Both extras must be read before requestDetail runs, because it copies both into the
        // request.
        mBargainNo = getIntent().getStringExtra(EXTRA_BARGAIN_NO);
        mQueryType = getIntent().getStringExtra(EXTRA_QUERY_TYPE);
        initView();
        requestDetail();
    }

    private void initView() {
        // The title bar's back button shares mOnClickListener with the three action buttons; the
        // listener tells them apart by view ID.
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(mOnClickListener);
        mTvBargainNo = (TextView) findViewById(R.id.tv_bargain_no);
        mTvEntrustNo = (TextView) findViewById(R.id.tv_entrust_no);
        mTvBuySell = (TextView) findViewById(R.id.tv_buy_sell);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvQuantity = (TextView) findViewById(R.id.tv_quantity);
        mTvNoTradeQty = (TextView) findViewById(R.id.tv_no_trade_qty);
        mTvBuyerMargin = (TextView) findViewById(R.id.tv_buyer_margin);
        mTvSellerMargin = (TextView) findViewById(R.id.tv_seller_margin);
        mTvWarehouse = (TextView) findViewById(R.id.tv_warehouse);
        mTvDeliveryPlace = (TextView) findViewById(R.id.tv_delivery_place);
        mTvTimeLimit = (TextView) findViewById(R.id.tv_time_limit);
        mTvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        mTvReplyTime = (TextView) findViewById(R.id.tv_reply_time);
        mTvReplyMessage = (TextView) findViewById(R.id.tv_reply_message);
        mTvRemark = (TextView) findViewById(R.id.tv_remark);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnAgree = findViewById(R.id.btn_agree);
        mBtnRefuse = findViewById(R.id.btn_refuse);
        mBtnCancel.setOnClickListener(mOnClickListener);
        mBtnAgree.setOnClickListener(mOnClickListener);
        mBtnRefuse.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves all four clickable views. Cancel asks for confirmation first, and only
     * the dialog's positive button sends the request. Agree and refuse open dialog fragments keyed
     * by the bargain number, and the success callbacks of both lead to onBargainChanged.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Back closes the screen without setting a result itself, so the caller sees RESULT_OK
            // only if onBargainChanged already ran.
            if (id == gnnt.MEBS.reactm6.R.id.title_left_button) {
                finish();
            } else if (id == R.id.btn_cancel) {
                DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                        getString(R.string.bargain_manage_confirm_cancel_bargain), getString(R.string.ensure),
                        getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelBargain();
                            }
                        }, null, -1).show();
            } else if (id == R.id.btn_agree) {
                CAgreeBargainDialogFragment fragment = CAgreeBargainDialogFragment.getInstance(mBargainNo, null);
                fragment.setOnSucceedListener(new CAgreeBargainDialogFragment.OnSucceedListener() {
                    @Override
                    public void onSucceed() {
                        onBargainChanged();
                    }
                });
                fragment.show(getSupportFragmentManager(), CAgreeBargainDialogFragment.TAG);
            } else if (id == R.id.btn_refuse) {
                CRefuseBargainDialogFragment fragment = CRefuseBargainDialogFragment.getInstance(mBargainNo);
                fragment.setOnSucceedListener(new CRefuseBargainDialogFragment.OnSucceedListener() {
                    @Override
                    public void onSucceed() {
                        onBargainChanged();
                    }
                });
                fragment.show(getSupportFragmentManager(), CRefuseBargainDialogFragment.TAG);
            }
        }
    };

    /**
     * With no stored user it returns without sending anything, so nothing is shown or refreshed.
     * Otherwise the reply arrives in onReceiveRep as a BargainDetailRepVO.
     */
    private void requestDetail() {
        User user = UserService.getInstance().getUser();
        if (user == null) {
            return;
        }
        BargainDetailReqVO reqVO = new BargainDetailReqVO();
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setBargainID(mBargainNo);
        reqVO.setQueryType(mQueryType);
        CMemoryData.getInstance().addTask(new ChooseCommunicateTask(this, reqVO));
    }

    /**
     * Reached only from the confirm dialog's positive button. The answer comes back as a
     * BargainCancelRepVO, and a success there triggers onBargainChanged.
     */
    private void cancelBargain() {
        User user = UserService.getInstance().getUser();
        if (user == null) {
            return;
        }
        BargainCancelReqVO reqVO = new BargainCancelReqVO();
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setBargainNo(mBargainNo);
        CMemoryData.getInstance().addTask(new ChooseCommunicateTask(this, reqVO));
    }

    /** The bargain was agreed, refused or cancelled: the list must reload, this screen too. */
    private void onBargainChanged() {
        // The result is set before the re-query, so the caller gets RESULT_OK even if the refresh
        // fails or the user leaves first. Once the refreshed state is no longer 0, showDetail
        // hides every button.
        setResult(RESULT_OK);
        requestDetail();
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Both reply kinds treat a negative retCode as failure and show the server's message; zero
        // and positive codes count as success.
        if (repVO instanceof BargainDetailRepVO) {
            BargainDetailRepVO.BargainDetailResult result = ((BargainDetailRepVO) repVO).getResult();
            if (result.getRetCode() < 0) {
                showToast(result.getRetMessage());
            } else {
                showDetail(result);
            }
        } else if (repVO instanceof BargainCancelRepVO) {
            BargainCancelRepVO.BargainCancelResult result = ((BargainCancelRepVO) repVO).getResult();
            if (result.getRetCode() < 0) {
                showToast(result.getRetMessage());
            } else {
                // A successful cancel shows a toast, then refreshes through onBargainChanged
                // exactly as agree and refuse do.
                showToast(getString(R.string.bargain_manage_cancel_bargain_success));
                onBargainChanged();
            }
        }
    }

    private void showDetail(BargainDetailRepVO.BargainDetailResult result) {
        // Every field goes through FormatUtil.getFormatResult. The price and both margins use
        // Format.YUAN, and all other fields use Format.NONE.
        mTvBargainNo.setText(FormatUtil.getFormatResult(result.getBargainID(), Format.NONE));
        mTvEntrustNo.setText(FormatUtil.getFormatResult(result.getOrderID(), Format.NONE));
        mTvBuySell.setText(FormatUtil.getFormatResult(StateUtil.getValueByID(StateUtil.BUY_SELL, result.getBuySellType()), Format.NONE));
        // A state that fails to parse becomes -1. That value picks no label match for an action
        // and fails the state == 0 test below, so all three buttons stay hidden.
        int state = StrConvertTool.strToInt(result.getState(), -1);
        mTvState.setText(FormatUtil.getFormatResult(StateUtil.getValueByID(StateUtil.BARGAIN_STATES, state), Format.NONE));
        mTvPrice.setText(FormatUtil.getFormatResult(result.getPrice(), Format.YUAN));
        // Quantity and unit are joined with nothing between them.
        mTvQuantity.setText(FormatUtil.getFormatResult(result.getQuantity(), Format.NONE) + FormatUtil.getFormatResult(result.getUnit(), Format.NONE));
        mTvNoTradeQty.setText(FormatUtil.getFormatResult(result.getNoTradeQty(), Format.NONE));
        mTvBuyerMargin.setText(FormatUtil.getFormatResult(result.getBuyerSecurityDeposit(), Format.YUAN));
        mTvSellerMargin.setText(FormatUtil.getFormatResult(result.getSellerSecurityDeposit(), Format.YUAN));
        mTvWarehouse.setText(FormatUtil.getFormatResult(result.getWarehouse(), Format.NONE));
        mTvDeliveryPlace.setText(FormatUtil.getFormatResult(result.getDeliveryPlace(), Format.NONE));
        // Day type 0: within hours after the deal; otherwise by a date (as the agree dialog shows it).
        if (StrConvertTool.strToInt(result.getSettlementDayType()) == 0) {
            mTvTimeLimit.setText(getString(R.string.agree_appoint_time_format, result.getSettlementHours()));
        } else {
            mTvTimeLimit.setText(getString(R.string.agree_appoint_date_format, result.getSellementDate()));
        }
        mTvCreateTime.setText(FormatUtil.getFormatResult(result.getCreateTime(), Format.NONE));
        mTvReplyTime.setText(FormatUtil.getFormatResult(result.getReplyTime(), Format.NONE));
        mTvReplyMessage.setText(FormatUtil.getFormatResult(result.getReplyMessage(), Format.NONE));
        mTvRemark.setText(FormatUtil.getFormatResult(result.getCodicil(), Format.NONE));

        // The signed-in dealer ID decides which side of the bargain the user is on. Without a user
        // or user info it stays null, and then no action is offered.
        String dealerID = null;
        User user = UserService.getInstance().getUser();
        if (user != null && user.getUserInfo() != null) {
            dealerID = user.getUserInfo().getDealerID();
        }
        // Actions need a bargain still in talks (state 0) that came from the current list (query
        // type "0"). History entries, or any other state, hide every button.
        boolean open = state == 0 && "0".equals(mQueryType) && dealerID != null;
        // Started means the user is the bargain's trader and may cancel; received means the user
        // is the order's trader and may agree or refuse. Example: with dealer D1, bargain trader
        // D1 and order trader D2, only Cancel shows. The two checks are independent, so if both
        // IDs equal the user, all three buttons show.
        boolean started = open && dealerID.equals(result.getBargainTraderID());
        boolean received = open && dealerID.equals(result.getOrderTrderID());
        mBtnCancel.setVisibility(started ? View.VISIBLE : View.GONE);
        mBtnAgree.setVisibility(received ? View.VISIBLE : View.GONE);
        mBtnRefuse.setVisibility(received ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
