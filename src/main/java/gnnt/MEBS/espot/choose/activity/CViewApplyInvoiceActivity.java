/*
 * Fetches and shows the receipt application for one contract: department name and number, name,
 * mobile, address, the getBlonger value and the apply time. getInstance passes the contract number
 * as the "contract" extra. onCreate stores it, and initView binds the views and sends an
 * ApplyReceiptInfoReqVO through CMemoryData's task queue. onReceiveRep accepts only
 * ApplyReceiptInfoRepVO replies. A negative return code is toasted; otherwise each value is
 * written to its TextView.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.request.ApplyReceiptInfoReqVO;
import gnnt.MEBS.espot.choose.vo.response.ApplyReceiptInfoRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;

public class CViewApplyInvoiceActivity extends BaseActivity {

    public static final String TAG = "CViewApplyInvoiceActivity";

    private TitleBar mTitleBar;
    private TextView mTvCompany;
    private TextView mTvID;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvAddress;
    private TextView mTvApplyer;
    private TextView mTvTime;
    /**
     * Sent as the contract of each query. It begins empty and is replaced in onCreate by the
     * intent extra, which is null if absent.
     */
    private String mContractNo = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_view_apply_invoice);
        // getStringExtra yields null when the key is missing, so mContractNo can become null here.
        Intent intent = getIntent();
        if (intent != null) {
            mContractNo = intent.getStringExtra("contract");
        }
        // Runs after setContentView so findViewById can find the views in this layout.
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
        // The initial request shows the task's default dialog.
        requestApplyInvoice(true);
    }

    /**
     * Public for reuse. It fills the request with the logged-in user's ID, session and contract
     * number, and queues a ChooseCommunicateTask in CMemoryData; the reply is handled in
     * onReceiveRep.
     */
    public void requestApplyInvoice(boolean showDialog) {
        ApplyReceiptInfoReqVO reqVO = new ApplyReceiptInfoReqVO();
        User mUser = UserService.getInstance().getUser();
        // Without a logged-in user, the request is silently skipped and the views keep their
        // layout text.
        if (mUser == null) {
            return;
        }
        reqVO.setUserID(mUser.getUserId());
        reqVO.setSessionID(mUser.getSessionId());
        reqVO.setContract(mContractNo);
        ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
        // Passing false is the only case that sets dialog type 2; true leaves the task's default.
        if (!showDialog) {
            task.setDialogType(2);
        }
        CMemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Other reply types are ignored by this screen.
        if (repVO != null && repVO instanceof ApplyReceiptInfoRepVO) {
            ApplyReceiptInfoRepVO receiveVO = (ApplyReceiptInfoRepVO) repVO;
            dealApplyReceiptInfoRepVO(receiveVO);
        }
    }

    private void dealApplyReceiptInfoRepVO(ApplyReceiptInfoRepVO repVO) {
        long code = repVO.getResult().getRetCode();
        // A negative code shows the server's message and leaves the views as they were. Zero or
        // positive writes all seven fields from the result.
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
     * Starts the screen for the contract (callers use it as a statement).
     */
    public static void getInstance(Context context, String contractNo) {
        Intent intent = new Intent(context, CViewApplyInvoiceActivity.class);
        // This key is the one onCreate reads back.
        intent.putExtra("contract", contractNo);
        context.startActivity(intent);
    }

    @Override
    public boolean isNeedUserLogin() {
        // The screen reports that a login is needed; requestApplyInvoice also returns early
        // without a user.
        return true;
    }
}
