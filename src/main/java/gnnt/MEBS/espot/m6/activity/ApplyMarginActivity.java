/*
 * Lets the user apply to add margin to one contract. onCreate reads the contract number, price and
 * quantity from the extras that getInstance puts into the Intent, then initView shows the largest
 * amount that may be added and queues a query for any application already made on that contract.
 * Queued replies come back through onReceiveRep and are split by type. A query reply fills or
 * hides the detail panel, and an add reply from submit shows its message and, on success, closes
 * the screen with RESULT_OK. Nothing is queued while UserService has no user.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.MarginApplyAddReqVO;
import gnnt.MEBS.espot.m6.vo.request.MarginApplyQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.MarginApplyAddRepVO;
import gnnt.MEBS.espot.m6.vo.response.MarginApplyQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 申请追加保证金
 *
 */
public class ApplyMarginActivity extends BaseActivity {
    public static final String TAG = ApplyMarginActivity.class.getSimpleName();

    /**
     * 合同号
     */
    private String mContractNo = "";

    /**
     * Price and quantity strings passed in by the caller. initTips parses both with
     * Double.parseDouble, so they must be present and numeric before initView runs, or the screen
     * fails while starting.
     */
    private String mPrice, mQuantity;

    private TitleBar mTitleBar;
    private EditText mEdtMargin;
    private LinearLayout mLLContent;
    private TextView mTvTips;

    /**
     * 合同号
     */
    private TextView mTvContractNo;
    /**
     * 卖方锁库
     */
    private TextView mTvSeller;
    /**
     * 需要缴纳
     */
    private TextView mTvNeedPaid;
    /**
     * 申请时间
     */
    private TextView mTvApplyTime;
    /**
     * 交收时间
     */
    private TextView mTvDealTime;
    /**
     * 状态
     */
    private TextView mTvState;
    /**
     * 提交按钮
     */
    private TextView mTvSubmit;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_margin);

        Intent intent = getIntent();
        if (intent!=null){
            // getStringExtra gives null for a missing extra, so this can replace the "" default
            // with null.
            mContractNo = intent.getStringExtra("contract");
            mPrice = intent.getStringExtra("price");
            mQuantity = intent.getStringExtra("quantity");
        }
        // Must come after the extras are read, because initTips uses mPrice and mQuantity and
        // requestDelivery sends mContractNo.
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mEdtMargin = (EditText) findViewById(R.id.edt_margin);
        mLLContent = (LinearLayout) findViewById(R.id.ll_content);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
        mTvContractNo = (TextView) findViewById(R.id.tv_contract_no);
        mTvSeller = (TextView) findViewById(R.id.tv_seller);
        mTvNeedPaid = (TextView) findViewById(R.id.tv_need_paid);
        mTvApplyTime = (TextView) findViewById(R.id.tv_apply_time);
        mTvDealTime = (TextView) findViewById(R.id.tv_deal_time);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mTvSubmit = (TextView) findViewById(R.id.btn_submit);

        // One shared listener serves both the back button and the submit button and tells them
        // apart by view id.
        mTitleBar.setOnLeftButtonClickListener(mOnClickListener);
        mTvSubmit.setOnClickListener(mOnClickListener);

        initTips();
        // Passing true keeps the CommunicateTask's default dialog; only false switches it to
        // dialog type 2.
        requestDelivery(true);
    }

    /**
     * 提示语言：当前页面可以进行追加保证金的操作,最大追加金额为xxx,且保证金只能追加一次,请慎重追加。
     */
    private void initTips() {
        // 追加保证金比例
        double tempData = StrConvertTool.strToDouble(MemoryData.getInstance().getSystemInfo().getAMR());
        // 交易费用比例
        double fpr = MemoryData.getInstance().getSystemInfo().getFPR();
        // 价格
        double p = Double.parseDouble(mPrice);
        // 数量
        double q = Double.parseDouble(mQuantity);
        // 卖方锁库货款金额
        double tempCapitalAmount = Arith.format(p * q * (1 - fpr), 2);
        // 最大追加金额
        double tempMarginAmount = Arith.format(Arith.mul(tempCapitalAmount, tempData), 2);

        // Worked example: price 100, quantity 10 and FPR 0.01 give 100 × 10 × 0.99 = 990 as the
        // seller's locked amount. An AMR of 0.2 then gives 990 × 0.2 = 198, and the double is
        // printed as "198.0".
        mTvTips.setText("当前页面可以进行追加保证金的操作,最大追加金额为" + tempMarginAmount + ",且保证金只能追加一次,请慎重追加。");
    }

    /**
     * 提交
     */
    private void submit() {
        // Only emptiness is checked here. The trimmed text is sent as the margin string, and the
        // tip's maximum is not applied on this side.
        String tempAddMargin = mEdtMargin.getText().toString().trim();

        if (TextUtils.isEmpty(tempAddMargin)) {
            showToast("请输入保证金");
            mEdtMargin.requestFocus();
            return;
        }

        User user = UserService.getInstance().getUser();
        if (null == user) {
            // Without a logged-in user the submit ends silently, with no toast.
            return;
        }

        MarginApplyAddReqVO marginApplyAddReqVO = new MarginApplyAddReqVO();
        marginApplyAddReqVO.setContract(mContractNo);
        marginApplyAddReqVO.setMargin(tempAddMargin);
        marginApplyAddReqVO.setUserID(user.getUserId());
        marginApplyAddReqVO.setSessionID(user.getSessionId());

        // The reply to this request is handled in the MarginApplyAddRepVO branch of onReceiveRep.
        CommunicateTask task = new CommunicateTask(this, marginApplyAddReqVO);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Queries the margin application already recorded for mContractNo. showDialog picks whether
     * the task keeps its default progress dialog.
     */
    public void requestDelivery(boolean showDialog) {
        MarginApplyQueryReqVO req = new MarginApplyQueryReqVO();

        User user = UserService.getInstance().getUser();
        if (null == user) {
            return;
        }

        req.setUserID(user.getUserId());
        req.setSessionID(user.getSessionId());
        req.setContractNo(mContractNo);

        CommunicateTask dt = new CommunicateTask(this, req);
        if (!showDialog) {
            dt.setDialogType(2);
        }
        MemoryData.getInstance().addTask(dt);
    }

    @Override
    protected void onReceiveRep(RepVO repVOrg) {
        // Null replies and reply types other than these two are ignored.
        if (null == repVOrg) {
            return;
        }
        if (repVOrg instanceof MarginApplyQueryRepVO) {
            MarginApplyQueryRepVO repVO = (MarginApplyQueryRepVO) repVOrg;
            dealMarginApplyQueryRepVO(repVO);
        } else if (repVOrg instanceof MarginApplyAddRepVO) {
            MarginApplyAddRepVO repVO = (MarginApplyAddRepVO) repVOrg;
            dealMarginApplyAddRepVO(repVO);
        }
    }

    private void dealMarginApplyQueryRepVO(MarginApplyQueryRepVO repVO) {
        // A negative retCode leaves the panel as it was and shows no message.
        if (repVO.getResult().getRetCode() >= 0) {
            MarginApplyQueryRepVO.MarginQueryResult queryResult = repVO.getResult();
            // An empty contract number in the result means there is no application yet, so the
            // whole detail panel is hidden.
            if (TextUtils.isEmpty(queryResult.getContractNum())) {
                mLLContent.setVisibility(View.GONE);
            } else {
                mLLContent.setVisibility(View.VISIBLE);
                mTvContractNo.setText(FormatUtil.getFormatResult(queryResult.getContractNum(), Format.NONE));
                mTvSeller.setText(FormatUtil.getFormatResult(queryResult.getSellBelong(), Format.NONE));
                mTvNeedPaid.setText(FormatUtil.getFormatResult(queryResult.getApplyMoney(), Format.NONE));
                mTvApplyTime.setText(FormatUtil.getFormatResult(queryResult.getApplyTime(), Format.NONE));
                mTvDealTime.setText(FormatUtil.getFormatResult(queryResult.getDealTime(), Format.NONE));

                // State codes 0 to 3 map to "awaiting buyer review", "agreed", "refused" and
                // "amount too large". Any other value leaves the state text unchanged.
                if (queryResult.getState() == 0) {
                    mTvState.setText("待买方审核");
                } else if (queryResult.getState() == 1) {
                    mTvState.setText("已同意");
                } else if (queryResult.getState() == 2) {
                    mTvState.setText("已拒绝");
                } else if (queryResult.getState() == 3) {
                    mTvState.setText("追加金额过大");
                }
            }
        }
    }

    private void dealMarginApplyAddRepVO(MarginApplyAddRepVO repVO) {
        // On success the server message is shown and RESULT_OK tells the calling screen to refresh
        // before this one closes. On failure the screen stays open so the user can change the
        // amount.
        if (repVO.getResult().getRetCode() >= 0) {
            showToast(repVO.getResult().getRetMessage());
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(repVO.getResult().getRetMessage());
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // title_left_button is the id of the TitleBar's left button, and btn_submit is the
            // submit text view.
            switch (v.getId()) {
                case R.id.title_left_button:
                    finish();
                    break;
                case R.id.btn_submit:
                    submit();
                    break;
            }
        }
    };

    /**
     * The extra keys here must match the ones read in onCreate. Price and quantity must be numeric
     * strings for initTips.
     */
    public static Intent getInstance(Context context, String contract, String price, String quantity) {
        Intent intent = new Intent(context, ApplyMarginActivity.class);
        intent.putExtra("contract", contract);
        intent.putExtra("price", price);
        intent.putExtra("quantity", quantity);
        return intent;
    }

}
