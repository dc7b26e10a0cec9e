/*
 * Fetches and shows the pickup application for one contract: brand, maximum and current quantity,
 * company, person, ID card, car number and phone. getInstance puts the contract number in the
 * "contract" extra. onCreate reads it and calls initView, which binds the views and sends the
 * first query with a dialog. The query goes as a PickGoodsApplyQueryReqVO through CMemoryData's
 * task queue, and its reply is handled by onReceiveRep. A negative return code shows a toast; any
 * other code fills the fields.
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
import gnnt.MEBS.espot.choose.vo.request.PickGoodsApplyQueryReqVO;
import gnnt.MEBS.espot.choose.vo.response.PickGoodsApplyQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;

public class CViewApplyGoodsActivity extends BaseActivity {

    public static final String TAG = "CViewApplyGoodsActivity";

    private TitleBar mTitleBar;
    private TextView mTvID;
    private TextView mTvMaxQuantity;
    private TextView mTvQuantity;
    private TextView mTvCompany;
    private TextView mTvPerson;
    private TextView mTvIDCard;
    private TextView mTvCarNo;
    private TextView mTvPhone;
    /**
     * Sent with every query. It starts empty, but onCreate overwrites it with the intent extra,
     * which is null when the "contract" extra was not supplied.
     */
    private String mContractNo = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_view_apply_goods);
        // getStringExtra returns null for a missing key, so an intent without "contract" leaves
        // this field null rather than empty.
        Intent intent = getIntent();
        if (intent != null) {
            mContractNo = intent.getStringExtra("contract");
        }
        // Must run after setContentView, because the findViewById calls in initView need the
        // layout in place.
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTvID = (TextView) findViewById(R.id.tv_id);
        mTvMaxQuantity = (TextView) findViewById(R.id.tv_max_quantity);
        mTvQuantity = (TextView) findViewById(R.id.tv_quantity);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvPerson = (TextView) findViewById(R.id.tv_person);
        mTvIDCard = (TextView) findViewById(R.id.tv_id_card);
        mTvCarNo = (TextView) findViewById(R.id.tv_car_no);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first load keeps the task's default dialog; only callers passing false change it.
        requestApplyGoods(true);
    }

    /**
     * Public so the query can be sent again. It builds the request from the logged-in user's ID
     * and session plus mContractNo, and queues it in CMemoryData; the reply is handled in
     * onReceiveRep.
     */
    public void requestApplyGoods(boolean showDialog) {
        PickGoodsApplyQueryReqVO reqVO = new PickGoodsApplyQueryReqVO();
        User mUser = UserService.getInstance().getUser();
        // With no logged-in user, nothing is sent and nothing is shown, so the fields keep their
        // layout text.
        if (mUser == null) {
            return;
        }
        reqVO.setUserID(mUser.getUserId());
        reqVO.setSessionID(mUser.getSessionId());
        reqVO.setContractNo(mContractNo);
        ChooseCommunicateTask task = new ChooseCommunicateTask(this, reqVO);
        // Only the no-dialog case overrides the task's dialog type, setting it to 2.
        if (!showDialog) {
            task.setDialogType(2);
        }
        CMemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Replies of any other type that reach this screen are ignored.
        if (repVO != null && repVO instanceof PickGoodsApplyQueryRepVO) {
            PickGoodsApplyQueryRepVO receiveVO = (PickGoodsApplyQueryRepVO) repVO;
            dealPickGoodsApplyQueryRepVO(receiveVO);
        }
    }

    private void dealPickGoodsApplyQueryRepVO(PickGoodsApplyQueryRepVO repVO) {
        long code = repVO.getResult().getRetCode();
        // A negative return code is an error: the server message is toasted and the fields stay
        // unchanged. Zero or positive codes fill all eight fields from the same result object.
        if (code < 0) {
            showToast(repVO.getResult().getRetMessage());
        } else {
            PickGoodsApplyQueryRepVO.PicksGoodsResult picksGoodsResult = repVO.getResult();
            mTvID.setText(FormatUtil.getFormatResult(picksGoodsResult.getBrand(), Format.NONE));
            mTvMaxQuantity.setText(FormatUtil.getFormatResult(picksGoodsResult.getMaxNum(), Format.NONE));
            mTvQuantity.setText(FormatUtil.getFormatResult(picksGoodsResult.getCurNum(), Format.NONE));
            mTvCompany.setText(FormatUtil.getFormatResult(picksGoodsResult.getCompany(), Format.NONE));
            mTvPerson.setText(FormatUtil.getFormatResult(picksGoodsResult.getPerson(), Format.NONE));
            mTvIDCard.setText(FormatUtil.getFormatResult(picksGoodsResult.getIDCard(), Format.NONE));
            mTvCarNo.setText(FormatUtil.getFormatResult(picksGoodsResult.getCarNum(), Format.NONE));
            mTvPhone.setText(FormatUtil.getFormatResult(picksGoodsResult.getPhone(), Format.NONE));
        }

    }

    /**
     * Starts the screen for the contract (callers use it as a statement).
     */
    public static void getInstance(Context context, String contractNo) {
        Intent intent = new Intent(context, CViewApplyGoodsActivity.class);
        // The key must match the "contract" key read in onCreate.
        intent.putExtra("contract", contractNo);
        context.startActivity(intent);
    }

    @Override
    public boolean isNeedUserLogin() {
        // The screen reports that it needs a logged-in user; requestApplyGoods still checks for
        // one itself before sending.
        return true;
    }
}
