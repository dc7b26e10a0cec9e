/*
 * Read-only screen showing the invoice application for one contract, built the same way as the
 * pick-up application screen. getInstance starts it with the contract number in the "contract"
 * extra, and onCreate reads it back. initView binds seven fields and queues a single
 * ApplyReceiptInfoReqVO query. onReceiveRep passes the matching reply to
 * dealApplyReceiptInfoRepVO, which either toasts the server's error message or fills each field
 * with its value formatted through FormatUtil with Format.NONE.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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
import gnnt.MEBS.espot.m6.vo.request.ApplyReceiptInfoReqVO;
import gnnt.MEBS.espot.m6.vo.response.ApplyReceiptInfoRepVO;

public class ViewApplyInvoiceActivity extends BaseActivity {

    public static final String TAG = "ViewApplyInvoiceActivity";

    private TitleBar mTitleBar;
    private TextView mTvCompany;
    private TextView mTvID;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvAddress;
    private TextView mTvApplyer;
    private TextView mTvTime;
    /**
     * Contract number sent through setContract. It becomes null if the intent lacks the "contract"
     * extra, because getStringExtra returns null for a missing key.
     */
    private String mContractNo = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_apply_invoice);
        Intent intent = getIntent();
        if (intent != null) {
            mContractNo = intent.getStringExtra("contract");
        }
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvID = (TextView) findViewById(R.id.tv_id);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvApplyer = (TextView) findViewById(R.id.tv_applyer);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first load passes true, so the request keeps the task's default dialog type.
        requestApplyInvoice(true);
    }

    /**
     * When showDialog is false, the task's dialog type is set to 2. Otherwise the CommunicateTask
     * default is used.
     */
    public void requestApplyInvoice(boolean showDialog) {
        ApplyReceiptInfoReqVO reqVO = new ApplyReceiptInfoReqVO();
        User mUser = UserService.getInstance().getUser();
        // With no logged-in user, no request is queued and every field keeps its layout text.
        if (mUser == null) {
            return;
        }
        reqVO.setUserID(mUser.getUserId());
        reqVO.setSessionID(mUser.getSessionId());
        reqVO.setContract(mContractNo);
        CommunicateTask task = new CommunicateTask(this, reqVO);
        if (!showDialog) {
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // instanceof already rules out null. Replies of other types are ignored.
        if (repVO != null && repVO instanceof ApplyReceiptInfoRepVO) {
            ApplyReceiptInfoRepVO receiveVO = (ApplyReceiptInfoRepVO) repVO;
            dealApplyReceiptInfoRepVO(receiveVO);
        }
    }

    private void dealApplyReceiptInfoRepVO(ApplyReceiptInfoRepVO repVO) {
        long code = repVO.getResult().getRetCode();
        // A negative return code shows only the server message. Zero or above fills all seven
        // fields from the same result object.
        if (code < 0) {
            showToast(repVO.getResult().getRetMessage());
        } else {
            ApplyReceiptInfoRepVO.ApplyReceiptResult applyReceiptResult = repVO.getResult();
            mTvCompany.setText(FormatUtil.getFormatResult(applyReceiptResult.getDepartmentName(), Format.NONE));
            mTvID.setText(FormatUtil.getFormatResult(applyReceiptResult.getDepartmentNo(), Format.NONE));
            mTvName.setText(FormatUtil.getFormatResult(applyReceiptResult.getName(), Format.NONE));
            mTvPhone.setText(FormatUtil.getFormatResult(applyReceiptResult.getMobile(), Format.NONE));
            mTvAddress.setText(FormatUtil.getFormatResult(applyReceiptResult.getAddress(), Format.NONE));
            mTvApplyer.setText(FormatUtil.getFormatResult(applyReceiptResult.getBlonger(), Format.NONE));
            mTvTime.setText(FormatUtil.getFormatResult(applyReceiptResult.getApplyTime(), Format.NONE));
        }

    }

    /**
     * Starts this activity for the given contract under the "contract" key, the same key onCreate
     * reads.
     */
    public static void getInstance(Context context, String contractNo) {
        Intent intent = new Intent(context, ViewApplyInvoiceActivity.class);
        intent.putExtra("contract", contractNo);
        context.startActivity(intent);
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
