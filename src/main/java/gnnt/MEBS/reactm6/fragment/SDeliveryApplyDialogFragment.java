/*
 * Shows a dialog for applying to deliver on a sell contract. It fills in commodity and contract
 * details from its arguments and the in-memory commodity map, lists delivery bills for the
 * commodity, and submits the selected bills as a delivery application. onStart reads the
 * arguments, computes the delivery quantity, shows price and payment from the shared quotation
 * observable and subscribes to it, then requests the bill list; onStop unsubscribes. Both server
 * replies arrive in onReceiveRep. Applying runs the selection check, then a confirmation dialog,
 * then the request, and a success reply dismisses the dialog and calls the optional success
 * listener.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;
import gnnt.MEBS.reactm6.VO.request.DeliveryApplyReqVO;
import gnnt.MEBS.reactm6.VO.request.DeliveryBillQueryReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.DeliveryApplyRepVO;
import gnnt.MEBS.reactm6.VO.response.DeliveryBillQueryRepVO;
import gnnt.MEBS.reactm6.adapter.DeliveryBillListAdapter;
import gnnt.MEBS.reactm6.quotation.QuotationObservable;
import gnnt.MEBS.reactm6.task.CommunicateTaskDelivery;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Observes the quotation observable so that price and payment refresh while the dialog is started.
 */
public class SDeliveryApplyDialogFragment extends BaseDialogFragment implements Observer {

    public static String TAG = "SDeliveryApplyDialogFragment";

    private Button mBtnDeliveryApply;
    private Button mBtnCancel;
    private TextView mTvBuyOrSell;
    private TextView mTvCommodityName;
    private TextView mTvContractNumber;
    private TextView mTvContractQuantity;
    private TextView mTvTradeUnit;
    private TextView mTvDeliveryQuantity;
    private TextView mTvSelectedBill;
    private TextView mTvSelectedBillQuantity;
    private TextView mTvDP;
    private TextView mTvMoney;
    private TextView mTvPrice;
    private ListView mLvBillList;
    private TextView mEmptyView;

    /**
     * Formats trade unit and delivery quantity with exactly two decimals, so 10 becomes "10.00".
     */
    private DecimalFormat df2 = new DecimalFormat("0.00");

    private String mCommodityId; //商品id
    private String mContractNumber; //合同号
    private String mContractQuantity; //合同数量
    /**
     * Contract quantity times contract size. It is set in onStart and reused by update to compute
     * the payment.
     */
    private double mDeliveryQuantity; //交收数量

    /**
     * Looked up from the commodity map by mCommodityId in onStart; the code after that lookup
     * assumes it is non-null.
     */
    private CommodityQueryRepVO.M_CommodityInfo mCommodityInfo;

    private double mTradeUnit; //交易单位

    private DeliveryBillListAdapter mAdapter;

    /**
     * The same list instance the adapter was built with, so replies refill it in place rather than
     * replacing it.
     */
    private List<DeliveryBillQueryRepVO.BillInfo> mBillList;

    /**
     * Apply goes on only when checkDeliveryBill passes, and the request is sent from the
     * confirmation dialog's positive button; the negative button does nothing. Cancel only
     * dismisses.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_delivery_apply) {
                if (checkDeliveryBill()) {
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
                }
            } else if (id == R.id.btn_cancel) {
                dismiss();
            }
        }
    };
    /**
     * Optional and may stay null; it is called only after the button of the success message is
     * pressed.
     */
    private OnSuccessListener mListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout and binds the views and button listeners. Filling in data waits
        // for onStart, where the arguments are read.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.rm6_dialog_sell_delivery_apply, container, false);
        mTvBuyOrSell = ((TextView) rootView.findViewById(R.id.tv_buy_or_sell));
        mTvCommodityName = ((TextView) rootView.findViewById(R.id.tv_commodity_name));
        mTvContractNumber = ((TextView) rootView.findViewById(R.id.tv_contract_number));
        mTvContractQuantity = ((TextView) rootView.findViewById(R.id.tv_contract_quantity));
        mTvTradeUnit = ((TextView) rootView.findViewById(R.id.tv_trade_unit));
        mTvDeliveryQuantity = ((TextView) rootView.findViewById(R.id.tv_delivery_quantity));
        mTvSelectedBill = ((TextView) rootView.findViewById(R.id.tv_selected_bill));
        mTvSelectedBillQuantity = ((TextView) rootView.findViewById(R.id.tv_selected_bill_quantity));
        mTvDP = ((TextView) rootView.findViewById(R.id.tv_contract_dp));
        mTvMoney = ((TextView) rootView.findViewById(R.id.tv_contract_money));
        mTvPrice = ((TextView) rootView.findViewById(R.id.tv_contract_price));
        mLvBillList = ((ListView) rootView.findViewById(R.id.lv_bill_list));
        mEmptyView = ((TextView) rootView.findViewById(R.id.tv_empty_view));

        mBtnDeliveryApply = (Button) rootView.findViewById(R.id.btn_delivery_apply);
        mBtnCancel = (Button) rootView.findViewById(R.id.btn_cancel);

        mBtnDeliveryApply.setOnClickListener(mOnClickListener);
        mBtnCancel.setOnClickListener(mOnClickListener);

        return rootView;
    }

    @Override
    public void onStart() {
        // Runs on every start, so the observer subscription, the new adapter and the bill request
        // are all redone each time the dialog starts again. Without arguments it returns before
        // any of that. The commodity id must be in the commodity map, and contractQuantity must be
        // an integer string, or Long.valueOf throws.
        super.onStart();

        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        mCommodityId = args.getString("commodityId");
        mContractNumber = args.getString("contractNumber");
        mContractQuantity = args.getString("contractQuantity");

        mCommodityInfo = MemoryData.getInstance().getCommodityMap().get(mCommodityId);
        mTradeUnit = mCommodityInfo.getCtrtSize(); //交易单位
        // Example: contract quantity "3" with contract size 10 gives 30.0, shown as "30.00".
        mDeliveryQuantity = Long.valueOf(mContractQuantity) * mCommodityInfo.getCtrtSize(); //交收数量 = 合同数量 * 交易单位

        //买/卖
        mTvBuyOrSell.setText("卖");
        mTvBuyOrSell.setBackgroundResource(R.drawable.rm6_circle_bg_blue);
        //商品名
        mTvCommodityName.setText(mCommodityInfo.getCommodityName());
        //合同号
        mTvContractNumber.setText(mContractNumber);
        //合同手数
        mTvContractQuantity.setText(mContractQuantity + mCommodityInfo.getCommodityUnit());
        //交易单位
        mTvTradeUnit.setText(df2.format(mTradeUnit));
        //交收数量
        mTvDeliveryQuantity.setText(df2.format(mDeliveryQuantity));
        //D/P
        mTvDP.setText(mCommodityInfo.getSDP());

        // Called once directly so price and payment show current values without waiting for the
        // next quotation notification.
        update(MemoryData.getInstance().getQuotationObservable(), null); //更新金额和价格

        // Paired with deleteObserver in onStop.
        MemoryData.getInstance().getQuotationObservable().addObserver(this); //订阅行情

        // A new list and adapter on each start, so selections from an earlier start are not
        // carried over.
        mBillList = new ArrayList<>();

        mAdapter = new DeliveryBillListAdapter(mContext, mBillList);
        mLvBillList.setAdapter(mAdapter);

        // Recounts on every check change: the number of selected bills goes to one label and the
        // sum of their quantities to another.
        mAdapter.setOnItemCheckStateChanged(new DeliveryBillListAdapter.OnItemCheckStateChanged() {
            @Override
            public void checkStateChanged() {
                List<DeliveryBillQueryRepVO.BillInfo> selectedBillList = mAdapter.getSelectedBillList();
                mTvSelectedBill.setText(String.valueOf(selectedBillList.size()));

                // The sum is written as String.valueOf(double), for example "30.0".
                // checkDeliveryBill sums the selected bills again in decimal for its check.
                double selectedBillQuantity = 0;
                for (DeliveryBillQueryRepVO.BillInfo billInfo : selectedBillList) {
                    selectedBillQuantity += Double.valueOf(billInfo.getBQ());
                }
                mTvSelectedBillQuantity.setText(String.valueOf(selectedBillQuantity));
            }
        });

        // The reply arrives in onReceiveRep as a DeliveryBillQueryRepVO.
        requestBillList();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops quotation updates while the dialog is stopped; onStart subscribes again.
        MemoryData.getInstance().getQuotationObservable().deleteObserver(this);
    }

    //请求仓单列表
    private void requestBillList() {
        // Asks for bills of this commodity and passes the contract quantity as DQ. Dialog type 2
        // is the type SpotFragment uses when it does not want the pop-up dialog.
        DeliveryBillQueryReqVO reqVO = new DeliveryBillQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setCOI(mCommodityId);
        reqVO.setDQ(mContractQuantity);

        CommunicateTaskDelivery task = new CommunicateTaskDelivery(this, reqVO);
        task.setDialogType(2);
        MemoryData.addTask(task);
    }

    //请求交收申请
    private void requestDeliveryApply(){
        DeliveryApplyReqVO reqVO = new DeliveryApplyReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        // Sends the contract quantity and contract number along with the bill ids. The selection
        // was already checked before this runs.
        reqVO.setDQ(mContractQuantity);
        reqVO.setHN(mContractNumber);

        //设置选中仓单
        List<DeliveryBillQueryRepVO.BillInfo> selectedBillList = mAdapter.getSelectedBillList();
        // Joins the selected bill ids with ";" and no trailing separator, so ids a, b and c become
        // "a;b;c" and a single bill gives just its id.
        StringBuilder selectedIds = new StringBuilder();
        for (int i = 0; i < selectedBillList.size(); i++) {
            selectedIds.append(selectedBillList.get(i).getBII());
            if (i < selectedBillList.size() - 1) {
                selectedIds.append(";");
            }
        }
        reqVO.setBII(selectedIds.toString());

        CommunicateTaskDelivery communicateTaskDelivery = new CommunicateTaskDelivery(this, reqVO);
        MemoryData.addTask(communicateTaskDelivery);
    }

    @Override
    protected void onReceiveRep(RepVO vo) {
        // Dispatches on the reply type. In both branches a negative return code counts as failure.
        if (vo instanceof DeliveryBillQueryRepVO) {
            DeliveryBillQueryRepVO repVO = (DeliveryBillQueryRepVO) vo;
            DeliveryBillQueryRepVO.Result result = repVO.getResult();
            if (result.getRetCode() < 0) {
                // On failure it shows the server message and leaves the current list unchanged.
                Toast.makeText(mContext, result.getRetMessage(), Toast.LENGTH_SHORT).show();
                return;
            }

            // A missing or empty list only makes the empty view visible; the list already shown is
            // not cleared.
            if (repVO.getResultList() == null
                    || repVO.getResultList().getBillInfoList() == null
                    || repVO.getResultList().getBillInfoList().size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                return;
            }

            // Refills the shared list in place, so after notifyDataSetChanged the adapter shows
            // the new bills.
            mBillList.clear();
            mBillList.addAll(repVO.getResultList().getBillInfoList());
            mAdapter.notifyDataSetChanged();
        } else if (vo instanceof DeliveryApplyRepVO){
            DeliveryApplyRepVO repVO = (DeliveryApplyRepVO) vo;
            DeliveryApplyRepVO.Result result = repVO.getResult();
            if (result.getRetCode() < 0) {
                // On failure the message appears in a dialog whose button handler is empty, and
                // the apply dialog stays open so the selection can be changed.
                DialogTool.createMessageDialog(mContext,
                        getString(R.string.rm6_confirmDialogTitle), result.getRetMessage(),
                        getString(R.string.rm6_confirmDialogPostiveButton), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, -1).show();
                return;
            }

            // On success the button of the message dismisses this dialog first and then calls the
            // listener, if one is set.
            DialogTool.createMessageDialog(mContext, getString(R.string.rm6_confirmDialogTitle), "交收申请成功",
                    getString(R.string.rm6_confirmDialogPostiveButton), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                            if (mListener != null) {
                                mListener.onSuccess();
                            }
                        }
                    }, -1).show();
        }
    }

    /**
     * 检查仓单信息
     * @return 是否通过检查
     */
    private boolean checkDeliveryBill(){
        // An empty selection fails first, with a prompt.
        if (mAdapter.getSelectedBillList().size() == 0) {
            showToast("请选择仓单");
            return false;
        }

        // The selected total is compared for exact decimal equality. Example: delivery 30 with
        // bills of 12 and 18 passes; 12 and 17 is rejected.
        BigDecimal selectedBillQuantity = BigDecimal.ZERO;
        for (DeliveryBillQueryRepVO.BillInfo billInfo : mAdapter.getSelectedBillList()) {
            // BigDecimal.valueOf goes through the shortest decimal string of the double, so a bill
            // quantity of 12.1 adds as exactly 12.1.
            selectedBillQuantity = selectedBillQuantity.add(BigDecimal.valueOf(Double.valueOf(billInfo.getBQ())));
        }
        // Recomputed in BigDecimal from the contract quantity and contract size instead of reusing
        // the double mDeliveryQuantity. compareTo ignores scale, so 30 and 30.0 compare equal.
        BigDecimal deliveryQuantity = BigDecimal.valueOf(Long.valueOf(mContractQuantity))
                .multiply(BigDecimal.valueOf(mCommodityInfo.getCtrtSize()));
        if (deliveryQuantity.compareTo(selectedBillQuantity) != 0) {
            showToast("请确定选中仓单数量与交收数量一致");
            return false;
        }

        return true;
    }

    public void setOnSuccessListener(OnSuccessListener listener) {
        mListener = listener;
    }

    public interface OnSuccessListener{
        void onSuccess();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Assumes o is a QuotationObservable. A null quotation list leaves the price and payment
        // labels unchanged.
        List<BQuotationResponseVO.CommodityQuotation> quotationList = ((QuotationObservable) o).getCommodityQuotaionList();

        if (quotationList != null) {
            BQuotationResponseVO.CommodityQuotation commodityQuotation = null;
            for (BQuotationResponseVO.CommodityQuotation quotation : quotationList) {
                if (TextUtils.equals(quotation.getCommodityID(), mCommodityId)) {
                    commodityQuotation = quotation;
                    break;
                }
            }

            // No quotation for this commodity, or a buy price of 0, shows "--" for both price and
            // payment.
            if (commodityQuotation == null || commodityQuotation.getBuyPrice() == 0) {
                mTvPrice.setText("--");
                mTvMoney.setText("--");
                return;
            }

            //价格 = 买入价 + D/P
            double price = commodityQuotation.getBuyPrice() + StrConvertTool.strToDouble(mCommodityInfo.getSDP(), 0);
            mTvPrice.setText(String.format("%s元/%s", StrConvertTool.fmtDouble2WithoutSparator(price), mCommodityInfo.getCommodityUnit()));

            //货款 = 数量 * 价格
            double money = mDeliveryQuantity * price;
            mTvMoney.setText(StrConvertTool.fmtDouble2WithoutSparator(money) + "元");
        }
    }
}
