/*
 * Delivery application screen for a single contract. onCreate reads the contract number from the
 * intent, and initView immediately sends a delivery query that fills in the delivery period and
 * fund amounts. The submit button asks for confirmation and then sends a payment request.
 * onReceiveRep routes each response to its handler by type. Both requests need a logged-in user
 * and are silently skipped without one. A successful payment sets RESULT_OK and closes the screen,
 * so a caller that started it for a result can refresh.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.DeliveryApplyDealReqVO;
import gnnt.MEBS.espot.m6.vo.request.DeliveryApplyReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryApplyDealRepVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryApplyRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 类描述：申请交收
 */
public class ApplyDeliveryActivity extends BaseActivity {

    public static final String TAG = ApplyDeliveryActivity.class.getSimpleName();
    /**
     * This "" default is overwritten in onCreate with getStringExtra, which returns null when the
     * intent has no "contract" extra.
     */
    private String mContractNo = "";
    private TitleBar mTitleBar;
    private TextView mTvDeliveryDate;
    private TextView mTvTotalFunds;
    private TextView mTvPaidFunds;
    private TextView mTvNeedPaidFunds;
    private TextView mTvSubmit;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.title_left_button) {
                finish();

            } else if (i == R.id.btn_submit) {
                submit();

            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_delivery);

        Intent intent = getIntent();
        if (intent != null) {
            // The "contract" key must match the one written by getInstance below.
            mContractNo = intent.getStringExtra("contract");
        }

        initView();
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO != null) {
            if (repVO instanceof DeliveryApplyRepVO) {
                dealDeliveryApplyRepVO((DeliveryApplyRepVO) repVO);

            } else if (repVO instanceof DeliveryApplyDealRepVO) {
                dealDeliveryApplyDealRepVO((DeliveryApplyDealRepVO) repVO);
            }
        }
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

        // The delivery query is sent as the last step of view setup, with its progress dialog, so
        // the text views it fills are already bound.
        requestDelivery(true);
    }

    private void submit() {
        // The payment request is built and queued only after the user confirms in this dialog;
        // cancel just closes the dialog.
        DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle), "您确定要执行付款操作吗?",
                getString(R.string.ensure), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //确认付款
                        DeliveryApplyDealReqVO vo = new DeliveryApplyDealReqVO();
                        User user = UserService.getInstance().getUser();
                        // With no logged-in user, the listener returns before queuing a request
                        // and before dismissing the dialog.
                        if(user == null){
                            return;
                        }
                        vo.setUserID(user.getUserId());
                        vo.setSessionID(user.getSessionId());
                        vo.setContract(mContractNo);

                        CommunicateTask task = new CommunicateTask(ApplyDeliveryActivity.this, vo);
                        MemoryData.getInstance().addTask(task);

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
     * Public so the query can be re-sent. When withDialog is false, the task's dialog type is
     * changed before queuing; addTask still calls showProgressDialog, so that type decides what is
     * shown.
     */
    public void requestDelivery(boolean withDialog) {
        //请求交收
        DeliveryApplyReqVO vo = new DeliveryApplyReqVO();
        User user = UserService.getInstance().getUser();
        if(user == null){
            return;
        }
        vo.setUserID(user.getUserId());
        vo.setSessionID(user.getSessionId());
        vo.setContract(mContractNo);


        CommunicateTask task = new CommunicateTask(ApplyDeliveryActivity.this, vo);
        if(!withDialog) {
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    private void dealDeliveryApplyRepVO(DeliveryApplyRepVO vo) {
        // Any retCode of zero or above counts as success, including 0.
        if(vo.getResult().getRetCode() >= 0){
            //请求成功
            DeliveryApplyRepVO.DeliveryApplyResult result = vo.getResult();
            // Shown as a period from the first date to the last date, joined by "至".
            mTvDeliveryDate.setText(result.getFirstDate() + "至" + result.getLastDate());
            // Each amount is formatted with StrConvertTool to Config.MAX_DECIMAL_PLACES (2)
            // decimal places and suffixed with "元". The total loan is converted with doubleValue
            // first, while the other two amounts are passed as they are.
            mTvTotalFunds.setText(StrConvertTool.fmtDoublen(result.getAllLoan().doubleValue(), Config.MAX_DECIMAL_PLACES) + "元");
            mTvPaidFunds.setText(StrConvertTool.fmtDoublen(result.getHasPayment(), Config.MAX_DECIMAL_PLACES) + "元");
            mTvNeedPaidFunds.setText(StrConvertTool.fmtDoublen(result.getNeedPayment(), Config.MAX_DECIMAL_PLACES) + "元");

        }else {
            //请求失败
            showToast(vo.getResult().getRetMessage());
        }
    }

    private void dealDeliveryApplyDealRepVO(DeliveryApplyDealRepVO vo) {
        // On success the server's message is shown, RESULT_OK is set and the screen closes. On
        // failure the screen stays open with the message shown in a toast.
        if(vo.getResult().getRetCode() >= 0){
            //请求成功
            showToast(vo.getResult().getRetMessage());
            setResult(RESULT_OK);
            finish();
        }else {
            //请求失败
            showToast(vo.getResult().getRetMessage());
        }
    }

    /**
     * Builds the intent that opens this screen for a contract, storing the contract number under
     * the "contract" key that onCreate reads.
     */
    public static Intent getInstance(Context context, String contractNo) {
        Intent intent = new Intent(context, ApplyDeliveryActivity.class);
        intent.putExtra("contract", contractNo);

        return intent;
    }
}
