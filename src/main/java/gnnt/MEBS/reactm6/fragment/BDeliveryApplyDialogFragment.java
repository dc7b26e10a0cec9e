/*
 * Confirmation dialog for applying to deliver a buy-side contract. On start it reads the commodity
 * id, contract number and quantity from the arguments and fills the fixed fields from cached
 * commodity info. It then subscribes to the quotation observable, so price and amount follow live
 * quotes until onStop unsubscribes. Confirming sends a delivery request through a background task,
 * and the reply returns through onReceiveRep. On success, the optional listener is called once the
 * user acknowledges the message.
 */
package gnnt.MEBS.reactm6.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;
import gnnt.MEBS.reactm6.VO.request.DeliveryApplyReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.DeliveryApplyRepVO;
import gnnt.MEBS.reactm6.quotation.QuotationObservable;
import gnnt.MEBS.reactm6.task.CommunicateTaskDelivery;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BDeliveryApplyDialogFragment extends BaseDialogFragment implements Observer {
    public static String TAG = BDeliveryApplyDialogFragment.class.getSimpleName();
    private String mCommodityId;
    private String mContractNumber;
    private String mContractQuantity;
    private CommodityQueryRepVO.M_CommodityInfo mCommodityInfo;
    private TextView mTvBuyOrSell;
    private TextView mTvCommodityName;
    private TextView mTvContractNumber;
    private TextView mTvContractQuantity;
    private TextView mTvDP;
    private TextView mTvPrice;
    private TextView mTvMoney;
    private TextView mTvCount;
    private Button mBtnDeliveryApply;
    private Button mBtnCancel;
    private OnSuccessListener mListener;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The request is sent only after a second confirmation in an alert, so a single tap on
            // the apply button cannot submit it.
            if (id == R.id.btn_delivery_apply) {
                new AlertDialog.Builder(mContext)
                        .setTitle("信息提示")
                        .setMessage("您确定交收申请吗")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestDeliveryApply();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            } else if (id == R.id.btn_cancel) {
                dismiss();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.rm6_dialog_buy_delivery_apply, container, false);
        mTvBuyOrSell = (TextView)view.findViewById(R.id.tv_buy_or_sell);
        mTvCommodityName = (TextView)view.findViewById(R.id.tv_commodity_name);
        mTvContractNumber = (TextView)view.findViewById(R.id.tv_contract_number);
        mTvContractQuantity = (TextView)view.findViewById(R.id.tv_contract_quantity);
        mTvDP = (TextView)view.findViewById(R.id.tv_contract_dp);
        mTvMoney = (TextView)view.findViewById(R.id.tv_contract_money);
        mTvCount = (TextView)view.findViewById(R.id.tv_contract_count);
        mTvPrice = (TextView)view.findViewById(R.id.tv_contract_price);
        mBtnDeliveryApply = (Button)view.findViewById(R.id.btn_delivery_apply);
        mBtnCancel = (Button)view.findViewById(R.id.btn_cancel);
        mBtnDeliveryApply.setOnClickListener(mOnClickListener);
        mBtnCancel.setOnClickListener(mOnClickListener);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle arguments = getArguments();
        if (arguments == null) return;
        // Keys expected in the arguments bundle; each missing key yields null.
        mCommodityId = arguments.getString("commodityId");
        mContractNumber = arguments.getString("contractNumber");
        mContractQuantity = arguments.getString("contractQuantity");
        // Looked up in the in-memory commodity map; the lines below dereference it, so this id
        // needs an entry there.
        mCommodityInfo = (CommodityQueryRepVO.M_CommodityInfo) MemoryData.getInstance().getCommodityMap().get(mCommodityId);

        // Fixed buy label with a red badge; this dialog only presents the buy side.
        mTvBuyOrSell.setText("买");
        mTvBuyOrSell.setBackgroundResource(R.drawable.rm6_circle_bg_red);
        mTvCommodityName.setText(mCommodityInfo.getCommodityName());
        mTvContractNumber.setText(mContractNumber);
        mTvContractQuantity.setText(mContractQuantity + mCommodityInfo.getCommodityUnit());
        mTvDP.setText(mCommodityInfo.getDP());
        // 数量通过现货合同数量获得
        double num = StrConvertTool.strToDouble(mContractQuantity,0.0) * mCommodityInfo.getCtrtSize();
        mTvCount.setText(StrConvertTool.fmtDoublen(num, 0));

        // Called once directly so price and amount show before the first quote notification. It
        // reads mTvCount, so the count must be set first.
        update(MemoryData.getInstance().getQuotationObservable(),null);
        // 添加行情数据观察者
        MemoryData.getInstance().getQuotationObservable().addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 取消行情数据观察者
        MemoryData.getInstance().getQuotationObservable().deleteObserver(this);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof DeliveryApplyRepVO) {
            DeliveryApplyRepVO deliveryApplyRepVO = (DeliveryApplyRepVO) repVO;
            DeliveryApplyRepVO.Result result = deliveryApplyRepVO.getResult();
            // A negative return code is a failure: the server message is shown and the dialog
            // stays open for another attempt.
            if (result.getRetCode() < 0) {
                DialogTool.createMessageDialog(mContext, getString(R.string.rm6_confirmDialogTitle),
                        result.getRetMessage(), getString(R.string.rm6_confirmDialogPostiveButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, -1).show();
            } else {
                DialogTool.createMessageDialog(mContext, getString(R.string.rm6_confirmDialogTitle),
                        "交收申请成功", getString(R.string.rm6_confirmDialogPostiveButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing and notifying the listener happen only when the user
                        // acknowledges the success message.
                        dismiss();
                        if (mListener != null) {
                            mListener.onSuccess();
                        }
                    }
                }, -1).show();
            }
        }
    }

    public interface OnSuccessListener {
        public void onSuccess();
    }

    public void setOnSuccessListener(OnSuccessListener listener) {
        mListener = listener;
    }

    /**
     * Sends the session identity, the contract quantity and the contract number. The task reports
     * back through the base class's postRepVOToUI, which ends in onReceiveRep.
     */
    private void requestDeliveryApply() {
        DeliveryApplyReqVO deliveryApplyReqVO = new DeliveryApplyReqVO();
        deliveryApplyReqVO.setUserID(MemoryData.getInstance().getUserID());
        deliveryApplyReqVO.setSessionID(MemoryData.getInstance().getSessionID());
        deliveryApplyReqVO.setDQ(mContractQuantity);
        deliveryApplyReqVO.setHN(mContractNumber);
        MemoryData.addTask(new CommunicateTaskDelivery(this, deliveryApplyReqVO));
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any Observable passed here must be the quotation observable, since it is cast without a
        // check.
        List<BQuotationResponseVO.CommodityQuotation> commodityQuotaionList = ((QuotationObservable) o).getCommodityQuotaionList();
        if (commodityQuotaionList == null) {
            return;
        }
        BQuotationResponseVO.CommodityQuotation commodityQuotation = null;
        for (BQuotationResponseVO.CommodityQuotation cq : commodityQuotaionList) {
            if (TextUtils.equals(cq.getCommodityID(), mCommodityId)) {
                commodityQuotation = cq;
                break;
            }
        }
        // A missing quote for this commodity, or a sell price of 0, is treated as no price and
        // shown as "--".
        if (commodityQuotation == null || commodityQuotation.getSellPrice() == 0) {
            mTvPrice.setText("--");
            mTvMoney.setText("--");
        } else {
            // Buy price is the quoted sell price plus the commodity's DP value. For example, 100 +
            // "5" = 105; a non-numeric DP adds 0.
            double buyPrice = commodityQuotation.getSellPrice() + StrConvertTool.strToDouble(mCommodityInfo.getDP(), 0);
            mTvPrice.setText(String.format("%s元/%s", StrConvertTool.fmtDouble2WithoutSparator(buyPrice),mCommodityInfo.getCommodityUnit()));

            // The amount reuses the quantity already shown on screen. For example, 105 × 30 =
            // 3150, followed by the yuan sign.
            double count = StrConvertTool.strToDouble(mTvCount.getText().toString(), 0.0);
            mTvMoney.setText(StrConvertTool.fmtDouble2WithoutSparator(buyPrice * count) + "元");
        }
    }
}
