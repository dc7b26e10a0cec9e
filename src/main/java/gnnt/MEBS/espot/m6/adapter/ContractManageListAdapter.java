/*
 * Binds contract records into list rows that show a buy/sell label, formatted price and quantity,
 * listing type, state text and a set of action buttons. onCreateViewHolder inflates a row and
 * caches its views in the holder. onBindViewHolder fills the text, hides every button through
 * closeView, then shows the buttons whose server code is marked visible, via updateView and
 * buttonVisible. Button clicks go to the ContractDealInterface given to setContractDealInterface;
 * while none is set, clicks do nothing. The three document-viewing buttons look up a URL by code
 * in the record's URL list instead of passing the contract number.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.response.ReserveQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 现货提货管理适配器
 */
public class ContractManageListAdapter extends BaseListAdapter<ReserveQueryRepVO.ReserveInfo, ContractManageListAdapter.DelayManageListViewHolder> {
    /**
     * Loaded once from the contract_state resource array. The record's state value is used
     * directly as the index, so it must lie between 0 and the array length minus one.
     */
    private String[] mStateArrays;//合同状态
    /**
     * Receives every button click; it stays null until setContractDealInterface is called, and
     * each listener checks for null before calling it.
     */
    private ContractDealInterface mInterface;

    public ContractManageListAdapter(Context context) {
        super(context);
        mStateArrays = context.getResources().getStringArray(R.array.contract_state);
    }

    @Override
    public DelayManageListViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Each child view is looked up once here and kept in the holder, so binding a recycled row
        // needs no further lookups.
        View convertView = inflater.inflate(R.layout.item_contract_manage, null);
        DelayManageListViewHolder holder = new DelayManageListViewHolder(convertView);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_num);
        holder.tvContractNo = (TextView) convertView.findViewById(R.id.tv_contract_no);
        holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
        holder.tvQuantity = (TextView) convertView.findViewById(R.id.tv_quantity);
        holder.tvType= (TextView) convertView.findViewById(R.id.tv_type);
        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
        holder.tvBuySellHint = (TextView) convertView.findViewById(R.id.tv_buy_sell_hint);
        holder.btnApplyGoods= (Button) convertView.findViewById(R.id.btn_apply_goods);
        holder.btnContinueApplyGoods= (Button) convertView.findViewById(R.id.btn_continue_apply_goods);
        holder.btnDelayDelivery= (Button) convertView.findViewById(R.id.btn_delay_delivery);
        holder.btnDelivery= (Button) convertView.findViewById(R.id.btn_delivery);
        holder.btnApplyInvoice= (Button) convertView.findViewById(R.id.btn_invoice);
        holder.btnViewInvoice= (Button) convertView.findViewById(R.id.btn_view_invoice);
        holder.btnInvoiceUpdate= (Button) convertView.findViewById(R.id.btn_invoice_update);
        holder.btnMargin= (Button) convertView.findViewById(R.id.btn_apply_margin);
        holder.btnVoucher= (Button) convertView.findViewById(R.id.btn_apply_voucher);
        holder.btnViewApplyGoods= (Button) convertView.findViewById(R.id.btn_view_goods);
        holder.btnViewBill= (Button) convertView.findViewById(R.id.btn_view_bill);
        holder.btnViewMargin= (Button) convertView.findViewById(R.id.btn_view_margin);
        holder.btnViewVoucher= (Button) convertView.findViewById(R.id.btn_view_voucher);
        holder.btnViewContact= (Button) convertView.findViewById(R.id.btn_view_contract);
        holder.divider = convertView.findViewById(R.id.divider);

        return holder;
    }

    /**
     * 按钮可见集合
     */
    private List<Button> mVisibleButtonList = new ArrayList<>();

    @Override
    public void onBindViewHolder(DelayManageListViewHolder holder, int position, int itemType) {
        // The record is final so that each click listener created below captures this row's own
        // record.
        final ReserveQueryRepVO.ReserveInfo info = mDataList.get(position);

        // A buy/sell code of 0 is shown as buy; any other value is shown as sell.
        if (info.getBuySell() == 0) {//买
            holder.tvBuySellHint.setText("买");
            holder.tvBuySellHint.setBackgroundResource(R.drawable.ic_label_buy);
        } else {//卖
            holder.tvBuySellHint.setText("卖");
            holder.tvBuySellHint.setBackgroundResource(R.drawable.ic_label_sell);
        }

        holder.tvTitle.setText(info.getAttrName());
        holder.tvOrderNo.setText(info.getOrderNo());
        holder.tvContractNo.setText(info.getNewCcontractNo());
        // Formatting with Format.DOUBLE2 applies to the display only; the margin click later
        // passes the unformatted price and quantity.
        holder.tvQuantity.setText(getFormatResult(info.getQuantity(), Format.DOUBLE2));
        holder.tvPrice.setText(getFormatResult(info.getPrice(), Format.DOUBLE2));

        // A type of 0 is shown as a spot listing; any other value is shown as a presale listing.
        if(info.getType()==0){//交易类型 0:现货挂牌  1 预售挂牌
            holder.tvType.setText("现货挂牌");
        }else{
            holder.tvType.setText("预售挂牌");
        }

        // For example, a state of 2 shows the third entry of contract_state.
        holder.tvState.setText(mStateArrays[info.getState()]);
        holder.tvTime.setText(info.getDate());
        // Rows are reused, so all buttons are hidden first; without this, buttons shown for an
        // earlier record would stay on this one. This has to run before updateView.
        closeView(holder);

        // If either the result or its inner list is null, the row keeps every button hidden.
        if(info.getButtonVisiableResultList()!=null&&info.getButtonVisiableResultList().getButtonVisiableList()!=null){
            updateView(holder, info.getButtonVisiableResultList().getButtonVisiableList());

        }



        ////////////////////////////////////点击///////////////////////////////////////

        holder.btnApplyGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mInterface != null) {
                    // Passes getContractNo, not the getNewCcontractNo value that the row displays
                    // as the contract number.
                    mInterface.applyGoods(info.getContractNo());
                }
            }
        });
        holder.btnContinueApplyGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    //续提货
                    mInterface.continueApplyGoods(info.getContractNo());
                }
            }
        });
        holder.btnDelayDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    //延期交收
                    mInterface.applyDelayDelivery(info.getContractNo());
                }
            }
        });
        holder.btnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    //交收申请
                    mInterface.applyDelivery(info.getContractNo());
                }
            }
        });
        holder.btnApplyInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    //开发票
                    mInterface.applyInvoice(info.getContractNo());
                }
            }
        });
        holder.btnViewInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    //开发票信息查询
                    mInterface.viewInvoice(info.getContractNo());
                }
            }
        });
        holder.btnInvoiceUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    //发票修改
                    mInterface.changeInvoice(info.getContractNo());
                }
            }
        });
        holder.btnMargin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw price and quantity from the record are passed, not the formatted text
                // shown in the row.
                if (mInterface != null) {
                    //申请保证金
                    mInterface.applyMargin(info.getContractNo(),info.getPrice(),info.getQuantity());
                }
            }
        });
        holder.btnVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    //申请凭证
                    mInterface.applyVocher(info.getContractNo());
                }
            }
        });
        holder.btnViewApplyGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    //申请提货查询、修改
                    mInterface.viewApplyGoods(info.getContractNo());
                }
            }
        });
        holder.btnViewMargin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    //查询申请保证金状态：待结算、已结算
                    mInterface.viewApplyMargin(info.getContractNo());
                }
            }
        });
        holder.btnViewBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    //查看申请提货单 1011
                    if(info.getButtonUrlResultList()!=null&&info.getButtonUrlResultList().getButtonUrlList()!=null&&info.getButtonUrlResultList().getButtonUrlList().size()>0){
                        for(ReserveQueryRepVO.ButtonUrlInfo info1:info.getButtonUrlResultList().getButtonUrlList()){
                            if(TextUtils.equals(info1.getButtonName(),"1011")){
                                mInterface.viewBill(info1.getUrl());
                            }
                        }

                    }

                }
            }
        });
        holder.btnViewVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    //查看申请凭证 1013
                    if(info.getButtonUrlResultList()!=null&&info.getButtonUrlResultList().getButtonUrlList()!=null&&info.getButtonUrlResultList().getButtonUrlList().size()>0){
                        // Same lookup as the bill button, but matching code "1013" and calling
                        // viewVocher for each match.
                        for(ReserveQueryRepVO.ButtonUrlInfo info1:info.getButtonUrlResultList().getButtonUrlList()){
                            if(TextUtils.equals(info1.getButtonName(),"1013")){

                                mInterface.viewVocher(info1.getUrl());
                            }
                        }

                    }

                }
            }
        });
        holder.btnViewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterface != null) {
                    //查看申请合同 1015
                    if(info.getButtonUrlResultList()!=null&&info.getButtonUrlResultList().getButtonUrlList()!=null&&info.getButtonUrlResultList().getButtonUrlList().size()>0){
                        // Same lookup again, matching code "1015" and calling viewContract with
                        // each matching URL.
                        for(ReserveQueryRepVO.ButtonUrlInfo info1:info.getButtonUrlResultList().getButtonUrlList()){
                            if(TextUtils.equals(info1.getButtonName(),"1015")){
                                mInterface.viewContract(info1.getUrl());
                            }
                        }

                    }

                }
            }
        });

    }

    /**
     * Holds the row's views, filled once in onCreateViewHolder and reused whenever the row is
     * bound again.
     */
    class DelayManageListViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvTitle;
        TextView tvOrderNo;
        TextView tvContractNo;
        TextView tvPrice;
        TextView tvQuantity;
        TextView tvType;
        TextView tvTime;
        TextView tvState;
        TextView tvBuySellHint;
        View divider;

        Button btnApplyGoods;
        Button btnContinueApplyGoods;
        Button btnDelayDelivery;
        Button btnDelivery;
        Button btnApplyInvoice;
        Button btnViewInvoice;

        Button btnInvoiceUpdate;
        Button btnMargin;
        Button btnVoucher;
        Button btnViewApplyGoods;
        Button btnViewBill;
        Button btnViewMargin;
        Button btnViewVoucher;
        Button btnViewContact;


        public DelayManageListViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position, so it follows the row slot rather than the record in it.
        return position;
    }

    /**
     * Sets all fourteen action buttons to GONE; the text views and the divider are left as they
     * are.
     */
    private void closeView(DelayManageListViewHolder holder) {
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

    }

    /**
     * Maps each server code to one button and applies the entries in list order. Codes with no
     * case, such as "1005" or "1014", are ignored. A repeated code can show a button but never
     * hide it again.
     */
    private void updateView(DelayManageListViewHolder holder, List<ReserveQueryRepVO.ButtonVisiableInfo> list) {

        for (ReserveQueryRepVO.ButtonVisiableInfo info : list) {
            switch (info.getButtonName()) {
                case "1000"://申请提货
                    buttonVisible(holder.btnApplyGoods, info.getIsVisiable());
                    break;
                case "1001"://续提货
                    buttonVisible(holder.btnContinueApplyGoods, info.getIsVisiable());
                    break;
                case "1002"://查看申请报单
                    buttonVisible(holder.btnViewApplyGoods, info.getIsVisiable());
                    break;
                case "1003"://交收申请
                    buttonVisible(holder.btnDelivery, info.getIsVisiable());
                    break;
                case "1004"://延期交收
                    buttonVisible(holder.btnDelayDelivery, info.getIsVisiable());
                    break;
                case "1006"://申请保证金
                    buttonVisible(holder.btnMargin, info.getIsVisiable());
                    break;
                case "1007"://查看保证金状态
                    buttonVisible(holder.btnViewMargin, info.getIsVisiable());
                    break;
                case "1008"://开发票
                    buttonVisible(holder.btnApplyInvoice, info.getIsVisiable());
                    break;
                case "1009"://开发票信息查询
                    buttonVisible(holder.btnViewInvoice, info.getIsVisiable());
                    break;
                case "1010"://发票修改
                    buttonVisible(holder.btnInvoiceUpdate, info.getIsVisiable());
                    break;
                case "1011"://查看申请提货单
                    buttonVisible(holder.btnViewBill, info.getIsVisiable());
                    break;
                case "1012"://提货凭证
                    buttonVisible(holder.btnVoucher, info.getIsVisiable());
                    break;
                case "1013"://查看申请凭证
                    buttonVisible(holder.btnViewVoucher, info.getIsVisiable());
                    break;
                case "1015"://查看申请合同
                    buttonVisible(holder.btnViewContact, info.getIsVisiable());
                    break;
            }

        }
    }

    /**
     * Only a visibility value of 1 shows the button; any other value leaves it hidden from
     * closeView. Each shown button is appended to mVisibleButtonList, a field shared by every row
     * this adapter binds. Every entry except the last then gets a 4dp right margin. For example,
     * after three buttons are added, the first two have the margin and the third has none until a
     * fourth is added.
     */
    private void buttonVisible(Button button, int type) {

        if (type == 1) {
            button.setVisibility(View.VISIBLE);
            mVisibleButtonList.add(button);
        }
        if (mVisibleButtonList.size() > 0) {
            for (int i = 0; i < mVisibleButtonList.size() - 1; i++) {
                // The cast requires each button's parent to be a LinearLayout; the params object
                // is changed in place.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVisibleButtonList.get(i).getLayoutParams();
                params.setMargins(0, 0, DisplayUtil.dip2px(mContext, 4), 0);
            }

        }
    }

    /**
     * 合约处理接口
     */
    public void setContractDealInterface(ContractDealInterface contractDealInterface) {
        // Replaces any earlier receiver; passing null makes every click a no-op.
        this.mInterface = contractDealInterface;
    }

    /**
     * The viewContract, viewVocher and viewBill callbacks receive a document URL from the record's
     * URL list; the other callbacks receive the contract number, and applyMargin also receives
     * price and quantity.
     */
    public interface ContractDealInterface {
        void viewContract(String url);//查看申请合同

        void viewVocher(String url);//查看申请凭证

        void viewBill(String url);//查看申请提货单

        void viewApplyMargin(String contractNo);//查看申请保证金

        void viewApplyGoods(String contractNo);//查看申请提货报单

        void applyVocher(String contractNo);//申请提货凭证

        void applyMargin(String contractNo,String price,String quantity);//申请保证金

        void viewInvoice(String contractNo);//开发票信息查询

        void changeInvoice(String contractNo);//发票修改

        void applyInvoice(String contractNo);//开发票

        void applyDelayDelivery(String contractNo);//延期交收

        void applyDelivery(String contractNo);//交收申请

        void continueApplyGoods(String contractNo);//续接申请提货

        void applyGoods(String contractNo);//申请提货
    }
}
