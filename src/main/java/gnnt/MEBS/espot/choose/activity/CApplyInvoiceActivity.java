/*
 * Runs the invoice details screen for one contract, whose number comes from the "contract" extra
 * set by getInstance. As soon as the views are bound it queries the stored invoice details and, on
 * success, fills the five fields. Submitting requires every field to be non-empty and then sends
 * an update request. Both requests go out as ChooseCommunicateTask instances queued on
 * CMemoryData, and onReceiveRep dispatches each reply by its type. A successful update returns
 * RESULT_OK and closes the screen.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.request.ApplyReceiptInfoReqVO;
import gnnt.MEBS.espot.choose.vo.request.UpdateReceiptReqVO;
import gnnt.MEBS.espot.choose.vo.response.ApplyReceiptInfoRepVO;
import gnnt.MEBS.espot.choose.vo.response.UpdateReceiptRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;

public class CApplyInvoiceActivity extends BaseActivity {
    public static final String TAG = "CApplyInvoiceActivity";

    private TitleBar mTitleBar;
    private EditText mEdtCompany;
    private EditText mEdtID;
    private EditText mEdtName;
    private EditText mEdtPhone;
    private EditText mEdtAddress;
    private TextView mTvSubmit;

    /**
     * Replaced by the "contract" extra, which is null if absent, and sent as the contract in both
     * requests.
     */
    private String mContractNo = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c_dialog_fragment_apply_invoice);
        Intent intent = getIntent();
        if (intent != null) {
            // Read before initView, because initView starts the query that sends this number.
            mContractNo = intent.getStringExtra("contract");
        }
        initView();
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mEdtCompany = (EditText) findViewById(R.id.edt_company);
        mEdtID = (EditText) findViewById(R.id.edt_id);
        mEdtName = (EditText) findViewById(R.id.edt_name);
        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mEdtAddress = (EditText) findViewById(R.id.edt_address);
        mTvSubmit = (TextView) findViewById(R.id.btn_submit);

        mTitleBar.setOnLeftButtonClickListener(mOnClickListener);
        mTvSubmit.setOnClickListener(mOnClickListener);

        // The query is sent right after binding so that its reply has fields to fill.
        requestInvoice(true);
    }

    /**
     * The fields are checked in screen order; the first empty one gets a toast and focus, and
     * nothing is sent. Only emptiness is checked. The mEdtID text goes out as departmentNo, the
     * value the toast calls the taxpayer identification number.
     */
    private void submit() {
        UpdateReceiptReqVO reqVO;

        String company = mEdtCompany.getText().toString().trim();
        String departmentNo = mEdtID.getText().toString().trim();
        String name = mEdtName.getText().toString().trim();
        String phone = mEdtPhone.getText().toString().trim();
        String address = mEdtAddress.getText().toString().trim();

        if (TextUtils.isEmpty(company)) {
            showToast("发票单位名称不能为空");
            mEdtCompany.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(departmentNo)) {
            showToast("纳税人识别号不能为空");
            mEdtID.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(name)) {
            showToast("收件人姓名不能为空");
            mEdtName.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showToast("联系电话不能为空");
            mEdtPhone.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(address)) {
            showToast("地址不能为空");
            mEdtAddress.requestFocus();

            return;
        }

        User user = UserService.getInstance().getUser();
        // With no logged-in user the method returns silently after the checks pass.
        if (user == null) return;

        reqVO = new UpdateReceiptReqVO();
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setContract(mContractNo);
        reqVO.setDepartmentName(company);
        reqVO.setDepartmentNo(departmentNo);
        reqVO.setPerson(name);
        reqVO.setAddress(address);
        reqVO.setMobile(phone);

        ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
        CMemoryData.getInstance().addTask(task);
    }

    //查询发票信息
    public void requestInvoice(boolean isNeedProgressBar) {
        ApplyReceiptInfoReqVO reqVO;

        reqVO = new ApplyReceiptInfoReqVO();
        User user = UserService.getInstance().getUser();
        if (user == null) return;

        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setContract(mContractNo);

        ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
        if (!isNeedProgressBar)
            task.setDialogType(2);
        CMemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO != null) {
            if (repVO instanceof ApplyReceiptInfoRepVO) {
                dealApplyReceiptInfoRepVO((ApplyReceiptInfoRepVO) repVO);
            } else if (repVO instanceof UpdateReceiptRepVO) {
                dealUpdateReceiptRepVO((UpdateReceiptRepVO) repVO);
            }
        }
    }

    //处理当前页面的交互
    private void dealApplyReceiptInfoRepVO(ApplyReceiptInfoRepVO repVO) {
        // A non-negative return code fills all five fields from the result, replacing what is
        // typed; otherwise the server's message is shown.
        if (repVO.getResult().getRetCode() >= 0) {
            ApplyReceiptInfoRepVO.ApplyReceiptResult result = repVO.getResult();
            if (result != null) {
                mEdtCompany.setText(result.getDepartmentName());
                mEdtID.setText(result.getDepartmentNo());
                mEdtName.setText(result.getName());
                mEdtAddress.setText(result.getAddress());
                mEdtPhone.setText(result.getMobile());
            }

        } else {
            showToast(repVO.getResult().getRetMessage());
        }
    }

    //处理提交交互
    private void dealUpdateReceiptRepVO(UpdateReceiptRepVO repVO) {
        if (repVO.getResult().getRetCode() >= 0) {
            showToast("发票上传成功");
            // RESULT_OK tells a screen that started this one for a result that the invoice details
            // were saved.
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(repVO.getResult().getRetMessage());
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The left title button closes the screen and submit sends the form; any other id does
            // nothing.
            int i = v.getId();
            if (i == gnnt.MEBS.reactm6.R.id.title_left_button) {
                CApplyInvoiceActivity.this.finish();
            } else if (i == R.id.btn_submit) {
                submit();
            }
        }
    };

    /**
     * Builds the launch intent with the "contract" key that onCreate reads.
     */
    public static Intent getInstance(Context context, String contract) {
        Intent intent = new Intent(context, CApplyInvoiceActivity.class);
        intent.putExtra("contract", contract);

        return intent;
    }
}
