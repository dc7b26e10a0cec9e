/*
 * Shows and submits the invoice details for the contract passed in the "contract" extra. Once the
 * views are bound it queries the current invoice information and fills the five fields from the
 * reply. Submit checks that each field is non-empty and sends an UpdateReceiptReqVO with the
 * logged-in user's ID and session. A successful reply returns RESULT_OK and closes the screen.
 * Both replies reach onReceiveRep, which routes them by response type.
 */
package gnnt.MEBS.espot.m6.activity;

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
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.ApplyReceiptInfoReqVO;
import gnnt.MEBS.espot.m6.vo.request.UpdateReceiptReqVO;
import gnnt.MEBS.espot.m6.vo.response.ApplyReceiptInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.UpdateReceiptRepVO;

/**
 * 申请发票页面
 */

public class ApplyInvoiceActivity extends BaseActivity {
    public static final String TAG = "ApplyInvoiceActivity";
    private TitleBar mTitleBar;
    private EditText mEdtCompany;
    private EditText mEdtID;
    private EditText mEdtName;
    private EditText mEdtPhone;
    private EditText mEdtAddress;
    private TextView mTvSubmit;
    private String mContractNo = "";//合同号

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fragment_apply_invoice);
        // The contract must be read before initView, because initView sends the invoice query that
        // uses it straight away.
        Intent intent = getIntent();
        if (intent != null)
            mContractNo = intent.getStringExtra("contract");
        initView();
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
        requestInvoice(true);
    }

    /**
     * Handles the submit button and the title bar's left button, which closes the screen.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    submit();
                    break;
                case R.id.title_left_button:
                    finish();
                    break;
            }
        }
    };

    /**
     * 提交按钮逻辑
     */
    private void submit() {
        // Each value is trimmed first, so input made only of whitespace fails the emptiness checks
        // below.
        String company = mEdtCompany.getText().toString().trim();
        String id = mEdtID.getText().toString().trim();
        String name = mEdtName.getText().toString().trim();
        String phone = mEdtPhone.getText().toString().trim();
        String address = mEdtAddress.getText().toString().trim();
        // Checks stop at the first empty field and focus it, in the order company, taxpayer ID,
        // name, phone, address. Only emptiness is tested, not format or length.
        if (TextUtils.isEmpty(company)) {
            showToast("发票单位名称不能为空");
            mEdtCompany.requestFocus();
            return;
        } else if (TextUtils.isEmpty(id)) {
            showToast("纳税人识别号不能为空");
            mEdtID.requestFocus();
            return;
        } else if (TextUtils.isEmpty(name)) {
            showToast("收件人姓名不能为空");
            mEdtName.requestFocus();
            return;
        } else if (TextUtils.isEmpty(phone)) {
            showToast("联系电话不能为空");
            mEdtPhone.requestFocus();
            return;
        } else if (TextUtils.isEmpty(address)) {
            showToast("地址不能为空");
            mEdtAddress.requestFocus();
            return;
        }
        User user = UserService.getInstance().getUser();
        // With no stored user nothing is sent and no message appears.
        if (user == null)
            return;
        UpdateReceiptReqVO updateReceiptReqVO = new UpdateReceiptReqVO();
        updateReceiptReqVO.setUserID(user.getUserId());
        updateReceiptReqVO.setSessionID(user.getSessionId());
        updateReceiptReqVO.setContract(mContractNo);
        updateReceiptReqVO.setDepartmentName(company);
        // The ID field goes out as departmentNo and the name field as person, the same pairing the
        // query reply uses to fill them.
        updateReceiptReqVO.setDepartmentNo(id);
        updateReceiptReqVO.setPerson(name);
        updateReceiptReqVO.setAddress(address);
        updateReceiptReqVO.setMobile(phone);
        CommunicateTask task = new CommunicateTask(this, updateReceiptReqVO);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * 查询合同的发票信息
     */
    public void requestInvoice(boolean isShowDialog) {
        // initView passes true; passing false sets dialog type 2 on the task. With no stored user
        // the query is skipped and the fields stay blank.
        ApplyReceiptInfoReqVO applyReceiptInfoReqVO = new ApplyReceiptInfoReqVO();
        User user = UserService.getInstance().getUser();
        if (user == null)
            return;
        applyReceiptInfoReqVO.setUserID(user.getUserId());
        applyReceiptInfoReqVO.setSessionID(user.getSessionId());
        applyReceiptInfoReqVO.setContract(mContractNo);
        CommunicateTask task = new CommunicateTask(this, applyReceiptInfoReqVO);
        if (!isShowDialog)
            task.setDialogType(2);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // A null reply, or a reply of any other type, is ignored.
        if (repVO != null) {
            if (repVO instanceof ApplyReceiptInfoRepVO)
                dealApplyReceiptInfoRepVO((ApplyReceiptInfoRepVO) repVO);
            else if (repVO instanceof UpdateReceiptRepVO)
                dealUpdateReceiptRepVO((UpdateReceiptRepVO) repVO);
        }
    }

    /**
     * 处理ApplyReceiptInfoRepVO类型数据
     */
    private void dealApplyReceiptInfoRepVO(ApplyReceiptInfoRepVO repVO) {
        // A non-negative return code fills the fields from the reply. A negative one shows the
        // server message and leaves the fields as they are.
        if (repVO.getResult().getRetCode() >= 0) {
            ApplyReceiptInfoRepVO.ApplyReceiptResult result = repVO.getResult();
            if (result != null) {
                mEdtCompany.setText(result.getDepartmentName());
                mEdtID.setText(result.getDepartmentNo());
                mEdtName.setText(result.getName());
                mEdtAddress.setText(result.getAddress());
                mEdtPhone.setText(result.getMobile());
            }
        } else showToast(repVO.getResult().getRetMessage());
    }

    /**
     * 处理提交发票信息的返回结果
     */
    private void dealUpdateReceiptRepVO(UpdateReceiptRepVO repVO) {
        // On success the screen shows a toast, hands RESULT_OK back to the caller and closes. On
        // failure the form stays open and shows the server message.
        if (repVO.getResult().getRetCode() >= 0) {
            showToast("发票上传成功");
            setResult(RESULT_OK);
            finish();
        } else showToast(repVO.getResult().getRetMessage());
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    /**
     * Builds the launch intent under the "contract" key that onCreate reads.
     */
    public static Intent getInstance(Context context, String contractNo) {
        Intent intent = new Intent(context, ApplyInvoiceActivity.class);
        intent.putExtra("contract", contractNo);
        return intent;
    }
}
