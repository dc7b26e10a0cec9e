/*
 * Renders each contract reservation record as a list row and routes taps on the row's action
 * buttons to a caller-supplied ContractDealInterface. onCreateViewHolder looks up every view once,
 * and onBindViewHolder fills the text fields from a ReserveQueryRepVO.ReserveInfo. During binding,
 * closeView first hides all buttons, then updateView shows only those the record's visibility list
 * switches on, keyed by code strings such as "1000". Most buttons pass the record's contract
 * number to the interface. The bill, voucher-view and contract-view buttons instead look up a URL
 * under the same code in the record's URL list. mVisibleButtonList is shared state that
 * buttonVisible uses to space the shown buttons.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.espot.choose.vo.response.ReserveQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds ReserveInfo items, read from mDataList inherited from BaseListAdapter, into
 * DelayManageListViewHolder rows.
 */
public class CContractManageListAdapter extends BaseListAdapter<ReserveQueryRepVO.ReserveInfo, CContractManageListAdapter.DelayManageListViewHolder> {

    /**
     * Receives every button tap; while it is null, taps do nothing because each listener checks it
     * first.
     */
    private ContractDealInterface mInterface;
    /**
     * An adapter-level field rather than a per-holder one, so it collects the buttons made visible
     * across all rows bound so far.
     */
    private List<Button> mVisibleButtonList=new ArrayList<>();//当前展示的view。
    public CContractManageListAdapter(Context context) {
        super(context);
        // Labels are loaded once; onBindViewHolder uses the record's state value as a direct index
        // into this array.
        mStateArrays=context.getResources().getStringArray(R.array.contract_state);
    }
    private String[] mStateArrays;
    @Override
    public DelayManageListViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View totalView = inflater.inflate(R.layout.c_item_contract_manage, null);
        DelayManageListViewHolder holder = new DelayManageListViewHolder(totalView);
        // Every child view is resolved here once, so binding only reads the holder's fields.
        holder.tvTitle = (TextView) totalView.findViewById(R.id.tv_title);
        holder.tvOrderNo = (TextView) totalView.findViewById(R.id.tv_order_num);
        holder.tvContractNo = (TextView) totalView.findViewById(R.id.tv_contract_no);
        holder.tvPrice = (TextView) totalView.findViewById(R.id.tv_price);
        holder.tvQuantity = (TextView) totalView.findViewById(R.id.tv_quantity);
        holder.tvState = (TextView) totalView.findViewById(R.id.tv_state);
        holder.tvBuySellHint = (TextView) totalView.findViewById(R.id.tv_buy_sell_hint);

        holder.btnApplyGoods = (Button) totalView.findViewById(R.id.btn_apply_goods);
        holder.btnContinueApplyGoods = (Button) totalView.findViewById(R.id.btn_continue_apply_goods);
        holder.btnDelayDelivery = (Button) totalView.findViewById(R.id.btn_delay_delivery);
        holder.btnDelivery = (Button) totalView.findViewById(R.id.btn_delivery);
        holder.btnApplyInvoice = (Button) totalView.findViewById(R.id.btn_invoice);
        holder.btnViewInvoice=(Button)totalView.findViewById(R.id.btn_view_invoice);

        holder.btnInvoiceUpdate=(Button)totalView.findViewById(R.id.btn_invoice_update);
        holder.btnMargin = (Button) totalView.findViewById(R.id.btn_apply_margin);
        holder.btnVoucher = (Button) totalView.findViewById(R.id.btn_apply_voucher);
        holder.btnViewApplyGoods = (Button) totalView.findViewById(R.id.btn_view_goods);
        holder.btnViewBill = (Button) totalView.findViewById(R.id.btn_view_bill);
        holder.btnViewMargin = (Button) totalView.findViewById(R.id.btn_view_margin);
        holder.btnViewVoucher = (Button) totalView.findViewById(R.id.btn_view_voucher);
        holder.btnViewContact = (Button) totalView.findViewById(R.id.btn_view_contract);
        holder.btnPayOrder = (Button) totalView.findViewById(R.id.btn_pay_order);
        holder.divider = totalView.findViewById(R.id.divider);

        return holder;
    }

    @Override
    public void onBindViewHolder(DelayManageListViewHolder holder, int position, int viewType) {
        // Declared final so that each click listener created below captures this row's record
        // rather than whichever record the holder shows later.
        final ReserveQueryRepVO.ReserveInfo data = mDataList.get(position);
        // A buySell of 0 gets the buy label and background; any other value, not just 1, gets the
        // sell label.
        if (data.getBuySell() == 0) {
            holder.tvBuySellHint.setText("买");
            holder.tvBuySellHint.setBackgroundResource(R.drawable.ic_label_buy);
        } else {
            holder.tvBuySellHint.setText("卖");
            holder.tvBuySellHint.setBackgroundResource(R.drawable.ic_label_sell);
        }
        holder.tvTitle.setText(data.getAttrName());
        holder.tvOrderNo.setText(data.getOrderNo());
        // The row displays getNewCcontractNo, while the click handlers below pass getContractNo to
        // the interface.
        holder.tvContractNo.setText(data.getNewCcontractNo());
        // Both values arrive as strings and are shown through getFormatResult with the
        // Format.DOUBLE2 format.
        holder.tvQuantity.setText(getFormatResult(data.getQuantity(), Format.DOUBLE2));
        holder.tvPrice.setText(getFormatResult(data.getPrice(), Format.DOUBLE2));
        // The state must lie between 0 and the array length minus 1, or this throws
        // ArrayIndexOutOfBoundsException.
        holder.tvState.setText(mStateArrays[data.getState()]);
        // A recycled holder still carries the previous row's visible buttons, so everything is
        // hidden before this record's visibility list is applied.
        closeView(holder);
        // If the record has no visibility list, or its inner list is null, every button stays
        // hidden.
        if(data.getButtonVisiableResultList()!=null&&data.getButtonVisiableResultList().getButtonVisiableList()!=null){
            updateView(holder, data.getButtonVisiableResultList().getButtonVisiableList());
        }

        // Listeners are reassigned on every bind, replacing the ones from the holder's previous
        // record. They are attached to hidden buttons too.
        holder.btnApplyGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.applyGoods(data.getContractNo());
                }
            }
        });
        holder.btnContinueApplyGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.continueApplyGoods(data.getContractNo());
                }
            }
        });
        holder.btnDelayDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.applyDelayDelivery(data.getContractNo());
                }
            }
        });
        holder.btnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.applyDelivery(data.getContractNo());
                }
            }
        });
        holder.btnApplyInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.applyInvoice(data.getContractNo());
                }
            }
        });
        holder.btnViewInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.viewInvoice(data.getContractNo());
                }
            }
        });
        holder.btnInvoiceUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.changeInvoice(data.getContractNo());
                }
            }
        });

        // Besides the contract number, price and quantity are passed as the raw strings from the
        // record, not the formatted text shown in the row.
        holder.btnMargin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.applyMargin(data.getContractNo(),data.getPrice(),data.getQuantity());
                }
            }
        });
        holder.btnVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.applyVocher(data.getContractNo());
                }
            }
        });
        holder.btnViewApplyGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.viewApplyGoods(data.getContractNo());
                }
            }
        });
        holder.btnViewMargin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.viewApplyMargin(data.getContractNo());
                }
            }
        });
        // The URL is found by scanning the record's URL list for code "1011", the same code
        // updateView uses to show this button. A missing entry does nothing, and each matching
        // entry triggers its own viewBill call.
        holder.btnViewBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null&&data.getButtonUrlResultList()!=null&&data.getButtonUrlResultList().getButtonUrlList()!=null&&data.getButtonUrlResultList().getButtonUrlList().size()>0) {
                    for(ReserveQueryRepVO.ButtonUrlInfo buttonUrlInfo:data.getButtonUrlResultList().getButtonUrlList()){
                        if(TextUtils.equals(buttonUrlInfo.getButtonName(), "1011")){
                            mInterface.viewBill(buttonUrlInfo.getUrl());
                        }
                    }
                }
            }
        });
        // Same lookup as the bill button, keyed by "1013", which is also this button's visibility
        // code.
        holder.btnViewVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null&&data.getButtonUrlResultList()!=null&&data.getButtonUrlResultList().getButtonUrlList()!=null&&data.getButtonUrlResultList().getButtonUrlList().size()>0) {
                    for(ReserveQueryRepVO.ButtonUrlInfo buttonUrlInfo:data.getButtonUrlResultList().getButtonUrlList()){
                        if(TextUtils.equals(buttonUrlInfo.getButtonName(), "1013")){
                            mInterface.viewVocher(buttonUrlInfo.getUrl());
                        }
                    }
                }
            }
        });
        // Same lookup keyed by "1015", matching the code that makes the contract-view button
        // visible.
        holder.btnViewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null&&data.getButtonUrlResultList()!=null&&data.getButtonUrlResultList().getButtonUrlList()!=null&&data.getButtonUrlResultList().getButtonUrlList().size()>0) {
                    for(ReserveQueryRepVO.ButtonUrlInfo buttonUrlInfo:data.getButtonUrlResultList().getButtonUrlList()){
                        if(TextUtils.equals(buttonUrlInfo.getButtonName(), "1015")){
                            mInterface.viewContract(buttonUrlInfo.getUrl());
                        }
                    }
                }
            }
        });
        holder.btnPayOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterface != null) {
                    mInterface.payOrder(data.getContractNo());
                }
            }
        });
    }


    /**
     * Covers all fifteen buttons in the holder; the divider is left as it is.
     */
    private void closeView(DelayManageListViewHolder holder){
        holder.btnApplyGoods.setVisibility(View.GONE);
        holder.btnContinueApplyGoods.setVisibility(View.GONE);
        holder.btnDelayDelivery.setVisibility(View.GONE);
        holder.btnDelivery.setVisibility(View.GONE);
        holder.btnApplyInvoice.setVisibility(View.GONE);
        holder.btnMargin.setVisibility(View.GONE);
        holder.btnVoucher.setVisibility(View.GONE);
        holder.btnViewApplyGoods.setVisibility(View.GONE);
        holder.btnViewMargin.setVisibility(View.GONE);
        holder.btnViewVoucher.setVisibility(View.GONE);
        holder.btnViewContact.setVisibility(View.GONE);
        holder.btnInvoiceUpdate.setVisibility(View.GONE);
        holder.btnViewBill.setVisibility(View.GONE);
        holder.btnViewInvoice.setVisibility(View.GONE);
        holder.btnPayOrder.setVisibility(View.GONE);
    }
    /**
     * Maps each visibility code to its button; codes not listed here are ignored. Because
     * visibility is only ever switched on here, an entry whose flag is not 1 leaves its button as
     * closeView left it, i.e. hidden. This holds even if an earlier entry for the same code
     * already showed the button.
     */
    private void updateView(DelayManageListViewHolder holder, List<ReserveQueryRepVO.ButtonVisiableInfo> buttonVisiableList){
        for(ReserveQueryRepVO.ButtonVisiableInfo buttonVisiableInfo:buttonVisiableList){
            switch (buttonVisiableInfo.getButtonName()){
                case "1000":
                    buttonVisible(holder.btnApplyGoods, buttonVisiableInfo.getIsVisiable());
                    break;
                case "1001":
                    buttonVisible(holder.btnContinueApplyGoods, buttonVisiableInfo.getIsVisiable());
                    break;
                case "1004":
                    buttonVisible(holder.btnDelayDelivery, buttonVisiableInfo.getIsVisiable());
                    break;
                case "1003":
                    buttonVisible(holder.btnDelivery, buttonVisiableInfo.getIsVisiable());
                    break;

                case "1008":
                    buttonVisible(holder.btnApplyInvoice, buttonVisiableInfo.getIsVisiable());
                    break;
                case "1010":
                    buttonVisible(holder.btnInvoiceUpdate, buttonVisiableInfo.getIsVisiable());
                    break;
                case "1006":
                    buttonVisible(holder.btnMargin, buttonVisiableInfo.getIsVisiable());
                    break;
                case "1012":
                    buttonVisible(holder.btnVoucher, buttonVisiableInfo.getIsVisiable());
                    break;
                case "1002":
                    buttonVisible(holder.btnViewApplyGoods, buttonVisiableInfo.getIsVisiable());
                    break;
                case "1007":
                    buttonVisible(holder.btnViewMargin, buttonVisiableInfo.getIsVisiable());
                    break;
                case "1013":
                    buttonVisible(holder.btnViewVoucher, buttonVisiableInfo.getIsVisiable());
                    break;
                case "1009":
                    buttonVisible(holder.btnViewInvoice, buttonVisiableInfo.getIsVisiable());
                    break;
                case "1011":
                    buttonVisible(holder.btnViewBill, buttonVisiableInfo.getIsVisiable());
                    break;
                case "1015":
                    buttonVisible(holder.btnViewContact, buttonVisiableInfo.getIsVisiable());
                    break;
                case "1016":
                    buttonVisible(holder.btnPayOrder, buttonVisiableInfo.getIsVisiable());
                    break;
            }
        }
    }
    /**
     * A flag of exactly 1 shows the button and appends it to mVisibleButtonList. On every call,
     * whatever the flag, each list entry except the last then gets a 4dp right margin, converted
     * with DisplayUtil.dip2px. Example: after A, B and C are shown in that order, A and B have the
     * margin and C is untouched.
     */
    private void buttonVisible(Button button,int visiable){
        if(visiable==1){
            button.setVisibility(View.VISIBLE);
            mVisibleButtonList.add(button);
        }
        // With one entry, the loop bound is 0, so no margin is set.
        if(mVisibleButtonList.size()>0){
            for(int i=0;i<mVisibleButtonList.size()-1;i++){
                ((LinearLayout.LayoutParams)mVisibleButtonList.get(i).getLayoutParams()).setMargins(0,0, DisplayUtil.dip2px(mContext,4),0);
            }
        }
    }
    /**
     * Can be set before or after binding, because listeners read the field at tap time rather than
     * at bind time.
     */
    public void setContractDealInterface(ContractDealInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * Ids are positions, so they are not stable when the list contents change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views found in onCreateViewHolder; the comment beside each button gives its
     * meaning, and updateView gives its code.
     */
    class DelayManageListViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvBuySellHint;
        TextView tvTitle;
        TextView tvOrderNo;
        TextView tvContractNo;
        TextView tvPrice;
        TextView tvQuantity;
        TextView tvState;

        Button btnApplyGoods;//申请发货提货
        Button btnContinueApplyGoods;//继续申请发货提货
        Button btnDelayDelivery;//延期交收
        Button btnDelivery;//交收
        Button btnApplyInvoice;//申请发票
        Button btnMargin;//一口价格保证金
        Button btnVoucher;//现货交易凭证
        Button btnViewApplyGoods;//查看申请发货提货
        Button btnViewMargin;//查看价格保证金
        Button btnViewVoucher;//查看交易凭证 1013
        Button btnViewInvoice;//查看发票 1009
        Button btnInvoiceUpdate;//发票变更 1010
        Button btnViewBill;//查看账单
        Button btnViewContact ;//查看合同
        Button btnPayOrder;//支付订单

        View divider;

        public DelayManageListViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Callbacks for the row buttons. Most receive the contract number, while viewBill, viewVocher
     * and viewContract receive the URL found in the record's URL list.
     */
    public interface ContractDealInterface {
        //申请发货提货
        void applyGoods(String contractNo);
        //继续申请发货提货
        void continueApplyGoods(String contractNo);
        //延期交收
        void applyDelayDelivery(String contractNo);
        //交收
        void applyDelivery(String contractNo);
        //申请发票
        void applyInvoice(String contractNo);
        //查看发票
        void viewInvoice(String contractNo);
        //发票变更
        void changeInvoice(String contractNo);

        //价格保证金
        void applyMargin(String contractNo,String price,String quantity);
        //现货交易凭证
        void applyVocher(String contractNo);
        //查看申请发货提货
        void viewApplyGoods(String contractNo);

        /**
         * Invoked by the view-margin button with the record's contract number.
         */
        void viewApplyMargin(String contractNo);

        /**
         * The argument is the URL stored under code "1011", not a contract number.
         */
        void viewBill(String resourceUrl);

        /**
         * Receives the URL stored under code "1013".
         */
        void viewVocher(String resourceUrl);

        /**
         * Receives the URL stored under code "1015".
         */
        void viewContract(String resourceUrl);
        //支付订单
        void payOrder(String contractNo);
    }
}
