/*
 * Screen that shows the delivery application for one contract and lets the user pay for it.
 * onCreate reads the contract number from the intent, and initView wires the views and at once
 * requests the delivery details as a ChooseCommunicateTask on CMemoryData's pool. Responses come
 * back through onReceiveRep, which dispatches by response type. The details response fills in the
 * delivery date range and the total, paid and outstanding amounts. The payment response closes the
 * screen with RESULT_OK on success.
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
import gnnt.MEBS.espot.choose.vo.request.DeliveryApplyDealReqVO;
import gnnt.MEBS.espot.choose.vo.request.DeliveryApplyReqVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryApplyDealRepVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryApplyRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class CApplyDeliveryActivity extends BaseActivity {

    public static final String TAG = "CApplyDeliveryActivity";
    /**
     * 标题
     */
    private TitleBar mTitleBar;

    /**
     * 提货日期
     */
    private TextView mTvDeliveryDate;
    /**
     * 合同号
     */
    private String mContractNo = "";
    /**
     * 总货款
     */
    private TextView mTvTotalFunds;
    /**
     * 已付货款
     */
    private TextView mTvPaidFunds;
    /**
     * 需付货款
     */
    private TextView mTvNeedPaidFunds;
    /**
     * 申请付款
     */
    private TextView mTvSubmit;

    /**
     * One listener serves both the submit button and the title bar's left button, telling them
     * apart by view id; the left button closes the screen.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_submit) {
                submit();

            } else if (id == gnnt.MEBS.reactm6.R.id.title_left_button) {
                CApplyDeliveryActivity.this.finish();

            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_apply_delivery);

        // mContractNo stays empty when there is no intent, but getStringExtra returns null when
        // the extra is absent, and that null is then sent as the contract.
        Intent intent = getIntent();
        if (intent != null) {
            mContractNo = intent.getStringExtra("contract");
        }

        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTvDeliveryDate = (TextView) findViewById(R.id.tv_delivery_date);
        mTvTotalFunds = (TextView) findViewById(R.id.tv_funds);
        mTvPaidFunds = (TextView) findViewById(R.id.tv_paid_funds);
        mTvNeedPaidFunds = (TextView) findViewById(R.id.tv_need_paid);
        mTvSubmit = (TextView) findViewById(R.id.btn_submit);


        mTitleBar.setOnLeftButtonClickListener(mOnClickListener);
        mTvSubmit.setOnClickListener(mOnClickListener);

        //获取申请提货数据
        requestDelivery(true);
    }

    /**
     * The payment request is built and queued only when the user confirms. It returns before
     * building the task when no user is logged in.
     */
    private void submit() {
        DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                "您确定要执行付款操作吗?", getString(R.string.ensure), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeliveryApplyDealReqVO vo = new DeliveryApplyDealReqVO();
                        User user = UserService.getInstance().getUser();
                        if (user == null) {
                            return;
                        }
                        vo.setUserID(user.getUserId());
                        vo.setSessionID(user.getSessionId());
                        vo.setContract(mContractNo);
                        ChooseCommunicateTask task = new ChooseCommunicateTask(CApplyDeliveryActivity.this, vo);
                        CMemoryData.getInstance().addTask(task);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, -1).show();
    }

    /**
     * 申请交收
     */
    public void requestDelivery(boolean dialog) {
        DeliveryApplyReqVO reqVO = new DeliveryApplyReqVO();
        User user = UserService.getInstance().getUser();
        if (user == null) {
            return;
        }
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setContract(mContractNo);
        ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
        if (!dialog) {
            task.setDialogType(2);
        }
        CMemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO response) {
        // Null responses and responses of any other type are ignored.
        if (response != null) {
            if (response instanceof DeliveryApplyRepVO) {
                dealDeliveryApplyRepVO((DeliveryApplyRepVO) response);

            } else if (response instanceof DeliveryApplyDealRepVO) {
                dealDeliveryApplyDealRepVO((DeliveryApplyDealRepVO) response);

            }
        }
    }

    /**
     * The dates are joined as first date, then "至", then last date. Each amount is formatted to 2
     * decimals with "元" appended; the total arrives as a boxed number and is converted with
     * doubleValue first.
     */
    private void dealDeliveryApplyRepVO(DeliveryApplyRepVO response) {
        if (response.getResult().getRetCode() >= 0) {
            DeliveryApplyRepVO.DeliveryApplyResult result = response.getResult();
            mTvDeliveryDate.setText(result.getFirstDate() + "至" + result.getLastDate());
            mTvTotalFunds.setText(StrConvertTool.fmtDoublen(result.getAllLoan().doubleValue(), 2) + "元");
            mTvPaidFunds.setText(StrConvertTool.fmtDoublen(result.getHasPayment(), 2) + "元");
            mTvNeedPaidFunds.setText(StrConvertTool.fmtDoublen(result.getNeedPayment(), 2) + "元");

        } else {
            showToast(response.getResult().getRetMessage());
        }
    }

    /**
     * The server's message is shown in both cases, but only success returns RESULT_OK to the
     * caller and closes the screen.
     */
    private void dealDeliveryApplyDealRepVO(DeliveryApplyDealRepVO response) {
        if (response.getResult().getRetCode() >= 0) {
            showToast(response.getResult().getRetMessage());
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(response.getResult().getRetMessage());
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    /**
     * Builds the launch intent, storing the contract under the same "contract" key that onCreate
     * reads.
     */
    public static Intent getInstance(Context context, String contract) {
        Intent intent = new Intent(context, CApplyDeliveryActivity.class);
        intent.putExtra("contract", contract);
        return intent;
    }
}
