/*
 * Collects and submits a goods pickup application for one contract. On creation it reads the mode
 * and the contract ID from the launching intent and always sends a continue-pickup query. That
 * reply fills in the brand and the maximum quantity, and in continue mode also the earlier pickup
 * contact details. The user can replace the contact fields by picking an entry from
 * ContactActivity. Submit validates the form and sends a PickGoodsApplyReqVO. Both replies come
 * back through onReceiveRep, which routes them by type, and a successful application returns
 * RESULT_OK and closes the screen.
 */
package gnnt.MEBS.espot.m6.activity;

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
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.util.NumberValid;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.PickGoodsApplyReqVO;
import gnnt.MEBS.espot.m6.vo.request.PickGoodsContinueReqVO;
import gnnt.MEBS.espot.m6.vo.response.PickGoodsApplyRepVO;
import gnnt.MEBS.espot.m6.vo.response.PickGoodsContinueRepVO;
import gnnt.MEBS.espot.m6.vo.response.QueryContactRepVO;

/**
 * 提货申请界面
 */

public class ApplyGoodsActivity extends BaseActivity {
    /**
     * These mode values travel in the "tag" extra and are sent unchanged as the isFirst field of
     * the application: 0 means a continuing pickup and 1 a first pickup.
     */
    public static final int APPLY_GOOD_CONTNIU = 0;//继续提货
    public static final int APPLY_GOOD = 1;//首次提货
    /**
     * Request code for the contact picker; onActivityResult accepts a result only when it carries
     * this code.
     */
    public static final int START_CONTACT_REQUEST_CODE = 3;
    /**
     * Stays in continue mode when the intent has no "tag" extra. It decides the title and whether
     * the contact fields are filled from the continue reply.
     */
    private int mTag = APPLY_GOOD_CONTNIU;
    /**
     * Contract sent with both the continue query and the application; initData replaces it with
     * the "id" extra.
     */
    private String mContractID = "";

    private TitleBar mTitleBar;
    private EditText mEdtID;
    private EditText mEdtMaxQuantity;
    private EditText mEdtQuantity;
    private EditText mEdtCompany;
    private EditText mEdtPerson;
    private EditText mEdtIDCard;
    private EditText mEdtCarNo;
    private EditText mEdtPhone;
    private RadioGroup mRGContact;
    private RadioButton mRbtnNo;
    private TextView mTvSubmit;
    /**
     * Sent as isPerson: 0 while rb_no is checked and 1 while rb_yes is checked, kept in step by
     * mOnCheckedChangeListener.
     */
    private short mContactType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_goods);
        initView();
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
        // The listener is attached before rb_no is checked, so the first check also runs through
        // it and sets mContactType to 0.
        mRGContact.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mRbtnNo.setChecked(true);
        mTitleBar.setOnLeftButtonClickListener(mOnClickListener);
        mTitleBar.setOnRightButtonClickListener(mOnClickListener);
        mTvSubmit.setOnClickListener(mOnClickListener);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mTag = intent.getIntExtra("tag", APPLY_GOOD_CONTNIU);
            mContractID = intent.getStringExtra("id");
        }
        // Only continue mode changes the title; first-pickup mode keeps the title from the layout.
        if (mTag == APPLY_GOOD_CONTNIU)
            mTitleBar.setTitle("继续提货");
        // The query is sent in both modes because its reply supplies the brand and the maximum
        // quantity, which submit compares against.
        requestContinueGoods(true);
    }

    /**
     * 继续出库初始化时需要调用的公共接口
     */
    private void requestContinueGoods(boolean isShowDialog) {
        // The query carries the logged-in user's ID and session plus the contract. With no stored
        // user nothing is sent and the form stays empty. Passing false sets dialog type 2 on the
        // task.
        PickGoodsContinueReqVO pickGoodsContinueReqVO = new PickGoodsContinueReqVO();
        User user = UserService.getInstance().getUser();
        if (user == null)
            return;
        pickGoodsContinueReqVO.setUserID(user.getUserId());
        pickGoodsContinueReqVO.setSessionID(user.getSessionId());
        pickGoodsContinueReqVO.setContract(mContractID);
        CommunicateTask task = new CommunicateTask(this, pickGoodsContinueReqVO);
        if (!isShowDialog)
            task.setDialogType(2);
        MemoryData.getInstance().addTask(task);
    }

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // When the group has no view for checkedId, or that button is not checked,
            // mContactType keeps its previous value.
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            if (radioButton != null && radioButton.isChecked()) {
                switch (checkedId) {
                    case R.id.rb_no:
                        mContactType = 0;
                        break;
                    case R.id.rb_yes:
                        mContactType = 1;
                        break;
                }
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the submit button and both title-bar buttons, told apart by view
            // ID. The left button closes the screen and the right one opens the contact picker.
            switch (v.getId()) {
                case R.id.btn_submit:
                    submit();
                    break;
                case R.id.title_left_button:
                    finish();
                    break;
                case R.id.title_right_button:
                    startContactActivity();
                    break;
            }
        }
    };

    private void submit() {
        // Every field is trimmed first, so input made only of spaces counts as empty.
        String id = mEdtID.getText().toString().trim();
        String maxQuantity = mEdtMaxQuantity.getText().toString().trim();
        String quantity = mEdtQuantity.getText().toString().trim();
        String company = mEdtCompany.getText().toString().trim();
        String person = mEdtPerson.getText().toString().trim();
        String idcard = mEdtIDCard.getText().toString().trim();
        String carNo = mEdtCarNo.getText().toString().trim();
        String phone = mEdtPhone.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure, showing its message and
        // focusing the field to correct. The ID and maximum quantity fields get no emptiness check
        // of their own.
        if (TextUtils.isEmpty(quantity)) {
            showToast("提货数量不能为空");
            mEdtQuantity.requestFocus();
            return;
        } else if (TextUtils.isEmpty(company)) {
            showToast("提货公司不能为空");
            mEdtCompany.requestFocus();
            return;
        } else if (TextUtils.isEmpty(person)) {
            showToast("提货人不能为空");
            mEdtPerson.requestFocus();
            return;
        } else if (TextUtils.isEmpty(idcard)) {
            showToast("身份证号码不能为空");
            mEdtIDCard.requestFocus();
            return;
        } else if (TextUtils.isEmpty(carNo)) {
            showToast("车牌号不能为空");
            mEdtCarNo.requestFocus();
            return;
        } else if (TextUtils.isEmpty(phone)) {
            showToast("联系电话不能为空");
            mEdtPhone.requestFocus();
            return;
        } else if (!NumberValid.isNumber(quantity) || !NumberValid.isNumber(maxQuantity)) {
            showToast("提货数量无效");
            mEdtQuantity.requestFocus();
            return;
        } else if (Double.parseDouble(quantity) > Double.parseDouble(maxQuantity)) {
            showToast("本次提货量最大为" + maxQuantity);
            mEdtQuantity.requestFocus();
            return;
        } else if (phone.length() != 11) {
            showToast("联系电话无效");
            mEdtPhone.requestFocus();
            return;
        }
        PickGoodsApplyReqVO pickGoodsApplyReqVO = new PickGoodsApplyReqVO();
        User user = UserService.getInstance().getUser();
        // With no stored user the method returns after validation without sending anything or
        // showing a message.
        if (user == null)
            return;
        pickGoodsApplyReqVO.setUserID(user.getUserId());
        pickGoodsApplyReqVO.setSessionID(user.getSessionId());
        pickGoodsApplyReqVO.setContract(mContractID);
        // The ID field holds the brand filled in by the continue reply and is sent back as brand.
        pickGoodsApplyReqVO.setBrand(id);
        pickGoodsApplyReqVO.setMaxQuantity(maxQuantity);
        pickGoodsApplyReqVO.setCurrentNum(quantity);
        pickGoodsApplyReqVO.setCompany(company);
        pickGoodsApplyReqVO.setPerson(person);
        pickGoodsApplyReqVO.setIDCard(idcard);
        pickGoodsApplyReqVO.setCarNum(carNo);
        pickGoodsApplyReqVO.setPhone(phone);
        // mTag goes out as isFirst and mContactType as isPerson, so both must keep their 0/1
        // values.
        pickGoodsApplyReqVO.setIsFirst(mTag);
        pickGoodsApplyReqVO.setIsPerson(mContactType);
        CommunicateTask task = new CommunicateTask(this, pickGoodsApplyReqVO);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // A null reply, or a reply of any other type, is ignored.
        if (repVO != null) {
            if (repVO instanceof PickGoodsContinueRepVO)
                dealPickGoodsContinueRepVO((PickGoodsContinueRepVO) repVO);
            else if (repVO instanceof PickGoodsApplyRepVO)
                dealPickGoodsApplyRepVO((PickGoodsApplyRepVO) repVO);
        }
    }

    private void dealPickGoodsContinueRepVO(PickGoodsContinueRepVO repVO) {
        // A non-negative return code counts as success. Otherwise only the server message is shown
        // and the fields stay as they are.
        if (repVO.getResult().getRetCode() >= 0) {
            PickGoodsContinueRepVO.PicksGoodsResult result = repVO.getResult();
            mEdtID.setText(result.getBrand());
            mEdtMaxQuantity.setText(result.getMaxNum());
            // Earlier contact details are filled in only in continue mode; each value passes
            // through FormatUtil with Format.NONE first. In first-pickup mode these fields are
            // left for the user or the contact picker.
            if (mTag == APPLY_GOOD_CONTNIU) {
                mEdtCompany.setText(FormatUtil.getFormatResult(result.getCompany(), Format.NONE));
                mEdtPerson.setText(FormatUtil.getFormatResult(result.getPerson(), Format.NONE));
                mEdtIDCard.setText(FormatUtil.getFormatResult(result.getIDCard(), Format.NONE));
                mEdtCarNo.setText(FormatUtil.getFormatResult(result.getCarNum(), Format.NONE));
                mEdtPhone.setText(FormatUtil.getFormatResult(result.getPhone(), Format.NONE));
            }
        } else showToast(repVO.getResult().getRetMessage());
    }

    private void dealPickGoodsApplyRepVO(PickGoodsApplyRepVO repVO) {
        if (repVO.getResult().getRetCode() >= 0) {
            showToast("提货申请成功");
            setResult(RESULT_OK);
            finish();
        } else showToast(repVO.getResult().getRetMessage());
    }

    private void startContactActivity() {
        startActivityForResult(new Intent(this, ContactActivity.class), START_CONTACT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code or a cancelled picker leaves the form untouched. The chosen
        // contact comes in the "contact" extra and overwrites all five contact fields, including
        // text already typed.
        if (requestCode == START_CONTACT_REQUEST_CODE && resultCode == RESULT_OK) {
            QueryContactRepVO.Contact contact = (QueryContactRepVO.Contact) data.getExtras().get("contact");
            if (contact != null) {
                mEdtCompany.setText(contact.getCompany());
                mEdtPerson.setText(contact.getPickName());
                mEdtIDCard.setText(contact.getIDCard());
                mEdtCarNo.setText(contact.getCarNum());
                mEdtPhone.setText(contact.getPhone());
            }
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    /**
     * Builds the launch intent. Its "tag" and "id" keys are the ones initData reads, so the two
     * must change together.
     */
    public static Intent getInstance(Context context, int tag, String id) {
        Intent intent = new Intent(context, ApplyGoodsActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("id", id);
        return intent;
    }
}
