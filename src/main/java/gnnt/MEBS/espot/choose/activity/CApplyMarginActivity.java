/*
 * Lets a logged-in user add a margin to one contract and see the state of any margin application
 * already made for it. The contract number, price and quantity arrive as intent extras built by
 * getInstance, and onCreate reads them before initView runs, because initTips computes the allowed
 * maximum from price and quantity and the status query sends the contract number. Both the status
 * query and the add request go out as ChooseCommunicateTask objects queued on CMemoryData. Their
 * responses come back through onReceiveRep, which routes each one by type to the method that fills
 * the screen or closes it.
 */
package gnnt.MEBS.espot.choose.activity;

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
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.request.MarginApplyAddReqVO;
import gnnt.MEBS.espot.choose.vo.request.MarginApplyQueryReqVO;
import gnnt.MEBS.espot.choose.vo.response.MarginApplyAddRepVO;
import gnnt.MEBS.espot.choose.vo.response.MarginApplyQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class CApplyMarginActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private EditText mEdtMargin;
    private LinearLayout mLLContent;
    private TextView mTvTips;
    private TextView mTvContractNo;
    private TextView mTvSeller;
    private TextView mTvNeedPaid;
    private TextView mTvApplyTime;
    private TextView mTvDealTime;
    private TextView mTvState;
    private TextView mTvSubmit;

    public static final String TAG = "CApplyMarginActivity";
    /**
     * Starts empty but is replaced by the "contract" extra in onCreate, which gives null when that
     * extra is absent; the same value is sent by both the query and the add request.
     */
    private String mContractNo = "";
    /**
     * Price and quantity stay as the strings passed in and are only parsed in initTips.
     */
    private String mPrice;
    private String mQuantity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_apply_margin);
        Intent intent = getIntent();
        if (intent != null) {
            mContractNo = intent.getStringExtra("contract");
            mPrice = intent.getStringExtra("price");
            mQuantity = intent.getStringExtra("quantity");
        }
        initView();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.titleBar);
        mEdtMargin = findViewById(R.id.edt_margin);
        mLLContent = findViewById(R.id.ll_content);
        mTvTips = findViewById(R.id.tv_tips);
        mTvContractNo = findViewById(R.id.tv_contract_no);
        mTvSeller = findViewById(R.id.tv_seller);
        mTvNeedPaid = findViewById(R.id.tv_need_paid);
        mTvApplyTime = findViewById(R.id.tv_apply_time);
        mTvDealTime = findViewById(R.id.tv_deal_time);
        mTvState = findViewById(R.id.tv_state);
        mTvSubmit = findViewById(R.id.btn_submit);

        mTitleBar.setOnLeftButtonClickListener(mOnClickListener);
        mTvSubmit.setOnClickListener(mOnClickListener);

        // Must run after the extras are read, since it parses price and quantity; the status query
        // is then sent with its dialog shown.
        initTips();

        requestDelivery(true);
    }

    private void initTips() {
        // AMR arrives as a string and is converted, while FPR is read directly as a double.
        double mAMR = StrConvertTool.strToDouble(CMemoryData.getInstance().getSystemInfo().getAMR());
        double fpr = CMemoryData.getInstance().getSystemInfo().getFPR();
        // Deal amount is price times quantity less the FPR share, and both strings must hold
        // numbers or Double.parseDouble throws. Example: price 100, quantity 10 and FPR 0.1 give
        // 900.0, and with AMR 0.2 the maximum shown is 180.0, each step rounded to two decimals.
        double dealAmount = Double.parseDouble(mPrice) * Double.parseDouble(mQuantity) * (1 - fpr);
        dealAmount = Arith.format(dealAmount, 2);
        double maxAmount = Arith.format(Arith.mul(dealAmount, mAMR), 2);
        mTvTips.setText(
                "当前页面可以进行追加保证金的操作,最大追加金额为" + maxAmount + ",且保证金只能追加一次,请慎重追加。");
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    submit();
                    break;
                case gnnt.MEBS.reactm6.R.id.title_left_button:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 提交
     */
    private void submit() {
        String margin = mEdtMargin.getText().toString().trim();
        // A blank or whitespace-only entry stops here with a prompt and focus on the field;
        // otherwise the trimmed text is sent as the margin.
        if (TextUtils.isEmpty(margin)) {
            showToast("请输入保证金");
            mEdtMargin.requestFocus();
            return;
        }

        User user = UserService.getInstance().getUser();
        // Without a logged-in user the method returns silently, with no request and no message.
        if (user == null) {
            return;

        }

        MarginApplyAddReqVO reqVO = new MarginApplyAddReqVO();
        reqVO.setContract(mContractNo);
        reqVO.setMargin(margin);
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
        CMemoryData.getInstance().addTask(task);
    }

    /**
     * Description:保证金申请查询
     *
     * @param showDialog
     */
    public void requestDelivery(boolean showDialog) {
        MarginApplyQueryReqVO reqVO = new MarginApplyQueryReqVO();

        User user = UserService.getInstance().getUser();
        if (user == null) {
            return;
        }
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setContractNo(mContractNo);
        ChooseCommunicateTask mChooseCommunicateTask = new ChooseCommunicateTask(this, reqVO);
        // Passing false switches the task to dialog type 2 instead of its default; the call from
        // initView passes true.
        if (!showDialog) {
            mChooseCommunicateTask.setDialogType(2);
        }
        CMemoryData.getInstance().addTask(mChooseCommunicateTask);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO == null) {
            return;
        }

        // Responses are told apart by class, and a response of any other type is ignored.
        if (repVO instanceof MarginApplyQueryRepVO) {
            MarginApplyQueryRepVO vo = (MarginApplyQueryRepVO) repVO;
            dealMarginApplyQueryRepVO(vo);
        } else if (repVO instanceof MarginApplyAddRepVO) {
            MarginApplyAddRepVO vo = (MarginApplyAddRepVO) repVO;
            dealMarginApplyAddRepVO(vo);
        }

    }

    /**
     * Description:处理保证金申请查询的返回信息
     *
     * @param vo
     */
    private void dealMarginApplyQueryRepVO(MarginApplyQueryRepVO vo) {
        // A negative return code leaves the screen as it was, with no message.
        if (vo.getResult().getRetCode() >= 0) {
            MarginApplyQueryRepVO.MarginQueryResult marginQueryResult = vo.getResult();
            // An empty contract number in the result means no application exists yet, so the
            // details panel is hidden.
            if (!TextUtils.isEmpty(marginQueryResult.getContractNum())) {
                mLLContent.setVisibility(View.VISIBLE);
                mTvContractNo.setText(FormatUtil.getFormatResult(marginQueryResult.getContractNum(), Format.NONE));
                mTvSeller.setText(FormatUtil.getFormatResult(marginQueryResult.getSellBelong(), Format.NONE));
                mTvNeedPaid.setText(FormatUtil.getFormatResult(marginQueryResult.getApplyMoney(), Format.NONE));
                mTvApplyTime.setText(FormatUtil.getFormatResult(marginQueryResult.getApplyTime(), Format.NONE));
                mTvDealTime.setText(FormatUtil.getFormatResult(marginQueryResult.getDealTime(), Format.NONE));
                // States 0 to 3 map to labels; any other value leaves the state text unchanged.
                if (marginQueryResult.getState() == 0) {
                    mTvState.setText("待买方审核");

                } else if (marginQueryResult.getState() == 1) {
                    mTvState.setText("已同意");
                } else if (marginQueryResult.getState() == 2) {
                    mTvState.setText("已拒绝");
                } else if (marginQueryResult.getState() == 3) {
                    mTvState.setText("追加金额过大");
                }
            } else {
                mLLContent.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Description:处理保证金申请的返回信息
     *
     * @param vo
     */
    private void dealMarginApplyAddRepVO(MarginApplyAddRepVO vo) {
        // On success the server message is shown, RESULT_OK goes back to the caller and the screen
        // closes. On failure only the message is shown and the user can submit again.
        if (vo.getResult().getRetCode() >= 0) {
            showToast(vo.getResult().getRetMessage());
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(vo.getResult().getRetMessage());
        }
    }


    /**
     * Builds the launch intent, and the extra keys used here must match those read in onCreate.
     */
    public static Intent getInstance(Context context, String contractNo, String price, String quantity) {
        Intent intent = new Intent(context, CApplyMarginActivity.class);
        intent.putExtra("contract", contractNo);
        intent.putExtra("price", price);
        intent.putExtra("quantity", quantity);
        return intent;
    }

    /**
     * 是否需要登录
     *
     * @return
     */
    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
