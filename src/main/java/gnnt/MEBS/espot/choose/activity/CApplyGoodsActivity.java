/*
 * Runs the pick-up application screen for one contract. On creation it reads a mode tag and a
 * contract id from the launching intent, built by getInstance. It then sends a query through a
 * ChooseCommunicateTask queued on CMemoryData and fills the brand and maximum quantity from the
 * reply; in continue mode it also fills the company, person, ID card, car number and phone. The
 * title bar's right button opens CContactActivity, and a contact chosen there overwrites those
 * same five fields. Submitting checks the fields and then sends the apply request with the contact
 * flag from the radio group. Both replies come back through onReceiveRep, which dispatches on the
 * reply's type; a successful apply returns RESULT_OK and closes the screen.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.request.PickGoodsApplyReqVO;
import gnnt.MEBS.espot.choose.vo.request.PickGoodsContinueReqVO;
import gnnt.MEBS.espot.choose.vo.response.PickGoodsApplyRepVO;
import gnnt.MEBS.espot.choose.vo.response.PickGoodsContinueRepVO;
import gnnt.MEBS.espot.choose.vo.response.QueryContactRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.util.NumberValid;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;

public class CApplyGoodsActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private EditText mEdtID;
    private EditText mEdtMaxQuantity;
    private EditText mEdtQuantity;//此次提货量
    private EditText mEdtCompany;//提货公司
    private EditText mEdtPerson;//提货人
    private EditText mEdtIDCard;
    private EditText mEdtCarNo;
    private EditText mEdtPhone;
    private RadioGroup mRGContact;
    private RadioButton mRbtnNo;
    private TextView mTvSubmit;

    /**
     * Mode read from the "tag" extra, and 0 (APPLY_GOOD_CONTNIU) when the extra is missing. It is
     * sent as isFirst in the apply request and decides whether the query reply also fills the
     * contact fields.
     */
    private int mTag = 0;
    /**
     * Replaced by the "id" extra in initData; getStringExtra gives null if the extra is absent.
     * Sent as the contract in both the query and the apply request.
     */
    private String mContractID = "";
    /**
     * 0 while rb_no is checked and 1 while rb_yes is checked, set by mOnCheckedChangeListener and
     * sent as isPerson.
     */
    private short mContactType = 0;

    /**
     * Only APPLY_GOOD_CONTNIU is compared in this class, so any other tag value, APPLY_GOOD
     * included, takes the non-continue path.
     */
    public static final int APPLY_GOOD_CONTNIU = 0;
    public static final int APPLY_GOOD = 1;

    /**
     * Matched in onActivityResult so that only results from the contact picker are read.
     */
    public static final int START_CONTACT_REQUEST_CODE = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_apply_goods);
        initView();
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar_apply);
        mEdtID = (EditText) findViewById(R.id.edt_id);
        mEdtMaxQuantity = (EditText) findViewById(R.id.edt_max_quantity);
        mEdtQuantity = (EditText) findViewById(R.id.edt_quantity);
        mEdtCompany = (EditText) findViewById(R.id.edt_company);
        mEdtPerson = (EditText) findViewById(R.id.edt_person);
        mEdtIDCard = (EditText) findViewById(R.id.edt_id_card);
        mEdtCarNo = (EditText) findViewById(R.id.edt_car_no);
        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mRGContact = (RadioGroup) findViewById(R.id.rg_contact);
        mRbtnNo = (RadioButton) findViewById(R.id.rb_no);
        mTvSubmit = (TextView) findViewById(R.id.btn_submit);

        mRGContact.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Checking rb_no after the listener is attached sends the change through
        // mOnCheckedChangeListener, so mContactType and the radio group start out agreeing at 0.
        mRbtnNo.setChecked(true);

        mTitleBar.setOnLeftButtonClickListener(mOnClickListener);
        mTitleBar.setOnRightButtonClickListener(mOnClickListener);
        mTvSubmit.setOnClickListener(mOnClickListener);

        // Runs last because it changes the title and starts the query whose reply writes into the
        // fields bound above.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mTag = intent.getIntExtra("tag", 0);
            mContractID = intent.getStringExtra("id");
        }

        if (mTag == APPLY_GOOD_CONTNIU) {
            mTitleBar.setTitle("继续提货");
        }
        // The query is sent in both modes with a progress bar; only the contact fields depend on
        // the mode.
        requestContinueGoods(true);
    }

    //查询提货信息
    private void requestContinueGoods(boolean isNeedProgressBar) {
        PickGoodsContinueReqVO reqVO = new PickGoodsContinueReqVO();
        User user = UserService.getInstance().getUser();
        if (user == null) return;
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setContract(mContractID);
        ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
        if(!isNeedProgressBar)task.setDialogType(2);
        CMemoryData.getInstance().addTask(task);
    }

    //提交提货
    private void submit() {
        String id = mEdtID.getText().toString().trim();
        String maxQuantity = mEdtMaxQuantity.getText().toString().trim();
        String quantity = mEdtQuantity.getText().toString().trim();
        String company = mEdtCompany.getText().toString().trim();
        String person = mEdtPerson.getText().toString().trim();
        String idCard = mEdtIDCard.getText().toString().trim();
        String carNo = mEdtCarNo.getText().toString().trim();
        String phone = mEdtPhone.getText().toString().trim();

        if (TextUtils.isEmpty(quantity)) {
            showToast("提货数量不能为空");
            mEdtQuantity.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(company)) {
            showToast("提货公司不能为空");
            mEdtCompany.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(person)) {
            showToast("提货人不能为空");
            mEdtPerson.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(idCard)) {
            showToast("身份证号码不能为空");
            mEdtIDCard.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(carNo)) {
            showToast("车牌号不能为空");
            mEdtCarNo.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showToast("联系电话不能为空");
            mEdtPhone.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(maxQuantity)) {
            showToast("最大提货量不能为空");
            mEdtMaxQuantity.requestFocus();

            return;
        }

        // Both strings must pass NumberValid before the comparison below parses them. Focus goes
        // to the quantity field even when only the maximum is rejected.
        if (!NumberValid.isNumber(quantity) || !NumberValid.isNumber(maxQuantity)) {
            showToast("提货数量无效");
            mEdtQuantity.requestFocus();

            return;
        }

        // Equal amounts are allowed. For example, quantity "12.5" with maximum "10" gives 12.5 >
        // 10, and the toast reads 本次提货量最大为10.
        if ((Double.parseDouble(quantity)) > (Double.parseDouble(maxQuantity))) {
            showToast("本次提货量最大为" + maxQuantity);
            mEdtQuantity.requestFocus();
            return;
        }

        // Only the length is checked, so exactly 11 characters pass; "12345" is rejected.
        if (phone.length() != 11) {
            showToast("联系电话无效");
            mEdtPhone.requestFocus();

            return;
        }

        PickGoodsApplyReqVO reqVO = new PickGoodsApplyReqVO();
        User user = UserService.getInstance().getUser();
        // All checks have passed at this point, but with no logged-in user the method returns
        // silently.
        if (user == null) return;
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setContract(mContractID);
        // The brand comes from mEdtID, which holds the brand from the query reply and is not
        // validated.
        reqVO.setBrand(id);
        reqVO.setMaxQuantity(maxQuantity);
        reqVO.setCurrentNum(quantity);
        reqVO.setCompany(company);
        reqVO.setPerson(person);
        reqVO.setIDCard(idCard);
        reqVO.setCarNum(carNo);
        reqVO.setPhone(phone);
        // The mode tag is sent as it stands, so 0 for continue mode and any other launch value
        // otherwise.
        reqVO.setIsFirst(mTag);
        reqVO.setIsPerson(mContactType);

        ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
        CMemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO != null) {
            if (repVO instanceof PickGoodsContinueRepVO) {
                dealPickGoodsContinueRepVO((PickGoodsContinueRepVO) repVO);
            } else if (repVO instanceof PickGoodsApplyRepVO) {
                dealPickGoodsApplyRepVO((PickGoodsApplyRepVO) repVO);
            }
        }
    }

    private void dealPickGoodsContinueRepVO(PickGoodsContinueRepVO repVO) {
        // A non-negative return code counts as success; otherwise the server's message is shown
        // and the fields are left as they are.
        if (repVO.getResult().getRetCode() >= 0) {
            PickGoodsContinueRepVO.PicksGoodsResult result = repVO.getResult();
            mEdtID.setText(result.getBrand());
            mEdtMaxQuantity.setText(result.getMaxNum());

            // Contact fields come from the reply only in continue mode; each value first passes
            // through FormatUtil with Format.NONE.
            if (mTag == APPLY_GOOD_CONTNIU) {
                mEdtCompany.setText(FormatUtil.getFormatResult(result.getCompany(), Format.NONE));
                mEdtPerson.setText(FormatUtil.getFormatResult(result.getPerson(), Format.NONE));
                mEdtIDCard.setText(FormatUtil.getFormatResult(result.getIDCard(), Format.NONE));
                mEdtCarNo.setText(FormatUtil.getFormatResult(result.getCarNum(), Format.NONE));
                mEdtPhone.setText(FormatUtil.getFormatResult(result.getPhone(), Format.NONE));
            }
        } else {
            showToast(repVO.getResult().getRetMessage());
        }
    }

    private void dealPickGoodsApplyRepVO(PickGoodsApplyRepVO repVO) {
        if (repVO.getResult().getRetCode() >= 0) {
            showToast("提货申请成功");
            // RESULT_OK tells a screen that started this one for a result that the application
            // went through.
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(repVO.getResult().getRetMessage());
        }
    }

    /**
     * Looks up the button by its id and ignores events where it is missing or not checked. An id
     * other than rb_no and rb_yes leaves mContactType unchanged.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            RadioButton btn = (RadioButton) radioGroup.findViewById(i);
            if (btn == null || !(btn.isChecked())) {
                return;
            }

            switch (i) {
                case R.id.rb_no:
                    mContactType = 0;
                    break;
                case R.id.rb_yes:
                    mContactType = 1;
                    break;
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Title-bar button ids come from the gnnt.MEBS.reactm6 resources, while the submit id
            // comes from this app's R.
            switch (view.getId()) {
                case gnnt.MEBS.reactm6.R.id.title_left_button:
                    CApplyGoodsActivity.this.finish();
                    break;

                case R.id.btn_submit:
                    submit();
                    break;

                case gnnt.MEBS.reactm6.R.id.title_right_button:
                    startContactActivity();
                    break;
            }
        }
    };

    //查询联系人
    private void startContactActivity() {
        Intent intent = new Intent(this, CContactActivity.class);
        startActivityForResult(intent, START_CONTACT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == START_CONTACT_REQUEST_CODE) && (resultCode == RESULT_OK)) {
            QueryContactRepVO.Contact contact = (QueryContactRepVO.Contact) data.getExtras().get("contact");
            if (contact == null) return;

            mEdtCompany.setText(contact.getCompany());
            mEdtPerson.setText(contact.getPickName());
            mEdtIDCard.setText(contact.getIDCard());
            mEdtCarNo.setText(contact.getCarNum());
            mEdtPhone.setText(contact.getPhone());
        }
    }

    /**
     * Builds the launch intent, using the "tag" and "id" keys that initData reads back.
     */
    public static Intent getInstance(Context context, int tag, String id) {
        Intent intent = new Intent(context, CApplyGoodsActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("id", id);

        return intent;
    }
}
