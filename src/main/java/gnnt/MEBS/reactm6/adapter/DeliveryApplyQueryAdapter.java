/*
 * Renders delivery application records as expandable list rows and caches each row's views in a
 * ViewHolder stored as the row's tag. getView fills a row from one DeliveryApplyInfo: it looks up
 * the commodity name and contract size in the shared MemoryData commodity map under the record's
 * COI, turns coded fields into Chinese labels, and shows only the action button that the record's
 * state allows. At most one row is unfolded, chosen through setUnFoldItemPosition. The click
 * listener has to be set before rows are first inflated, because it is attached only when a holder
 * is created.
 */
package gnnt.MEBS.reactm6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.DeliveryApplyQueryRepVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DeliveryApplyQueryAdapter extends BaseAdapter {
    /**
     * Attached to the pay, withdraw and contract buttons of each row inflated after it is set;
     * rows inflated earlier keep no listener.
     */
    private View.OnClickListener mOnCLickListener;

    private List<Integer> mUnFoldItemPositionList = new ArrayList<>();//记录展开项

    private Context mContext;
    private List<DeliveryApplyQueryRepVO.DeliveryApplyInfo> mDataList;
    /**
     * Position of the single unfolded row; -99 matches no position, so every row starts folded.
     */
    private int mUnFoldItemPosition = -99;//展开的item的position

    private DecimalFormat df2 = new DecimalFormat("0.00");

    public DeliveryApplyQueryAdapter(Context context, List<DeliveryApplyQueryRepVO.DeliveryApplyInfo> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against the list without attaching it, so the row keeps its layout params.
            convertView = inflater.inflate(R.layout.rm6_item_delivery_apply, parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //先默认都不显示
        holder.tvPay.setVisibility(View.GONE);
        holder.tvWithdraw.setVisibility(View.GONE);

        // The buttons are hidden above because a recycled row may still show the buttons of the
        // record it held before; the state checks near the end turn back on only the one this
        // record allows.
        DeliveryApplyQueryRepVO.DeliveryApplyInfo info = mDataList.get(position);
        // Looks up the commodity by its code in the shared map; a code missing from the map gives
        // null, and the name and delivery-quantity branches below handle that.
        CommodityQueryRepVO.M_CommodityInfo commodityInfo= (CommodityQueryRepVO.M_CommodityInfo) MemoryData.getInstance().getCommodityMap().get(info.getCOI());
        //BS买卖 "1"买 "2"卖
        if ("1".equals(info.getBS())) {
            holder.tvBuyOrSell.setBackgroundResource(R.drawable.rm6_bg_bsflag_red);
            holder.tvBuyOrSell.setText("买");
        } else if ("2".equals(info.getBS())) {
            holder.tvBuyOrSell.setBackgroundResource(R.drawable.rm6_bg_bsflag_blue);
            holder.tvBuyOrSell.setText("卖");
        }

        if(commodityInfo!=null){
            // Without a commodity entry the name is set to empty, since a recycled row may still
            // hold another commodity's name.
            holder.tvCommodityName.setText(commodityInfo.getCommodityName());
        } else {
            holder.tvCommodityName.setText("");
        }
        holder.tvCommodityId.setText(info.getCOI());
        holder.tvContractNum.setText(info.getHN());
        // Resource placeholder shown for amounts that are missing or not shown.
        String defaultText = mContext.getString(R.string.rm6_defaultTXT);
        // Double.valueOf throws on null or non-numeric text, so every amount field must hold a
        // number; payment, delivery price, fee and advance charge treat zero and negative values
        // alike as absent.
        if (Double.valueOf(info.getDPM()) <= 0) {
            holder.tvPayment.setText(defaultText);
        } else {
            holder.tvPayment.setText(info.getDPM());
        }
        // Damages and tax compare with == 0 instead of <= 0, so a negative value is still shown as
        // received.
        if(Double.valueOf(info.getBR()) == 0){
            holder.tvLiquidatedDamages.setText(defaultText);
        }else{
            holder.tvLiquidatedDamages.setText(info.getBR());
        }
        if (Double.valueOf(info.getDP()) <= 0) {
            holder.tvDeliveryPrice.setText(defaultText);
        } else {
            holder.tvDeliveryPrice.setText(info.getDP());
        }
        if (Double.valueOf(info.getDF()) <= 0) {
            holder.tvDeliveryFee.setText(defaultText);
        } else {
            holder.tvDeliveryFee.setText(info.getDF());
        }
        if(Double.valueOf(info.getDTA()) == 0){
            holder.tvTax.setText(defaultText);
        }else{
            holder.tvTax.setText(info.getDTA());
        }
        holder.tvContractQuantity.setText(info.getDQ());
        if(commodityInfo!=null){
            // Contract count times contract size, e.g. DQ "3" with size 10.0 gives 30.0, shown as
            // "30.00"; Long.valueOf requires DQ to be a whole number.
            double deliveryQuantity=Long.valueOf(info.getDQ())*commodityInfo.getCtrtSize();
            holder.tvDeliveryQuantity.setText(df2.format(deliveryQuantity));
        } else {
            holder.tvDeliveryQuantity.setText(defaultText);
        }
        if (Double.valueOf(info.getDM()) <= 0) {
            holder.tvDeliveryAdvanceCharge.setText(defaultText);
        } else {
            holder.tvDeliveryAdvanceCharge.setText(info.getDM());
        }
        holder.tvApplyTime.setText(info.getAT());
        //DTY 交易类型 "1"择期交易 "2"现货即期
        String deliveryType = "--";
        if ("1".equals(info.getDTY())) {
            deliveryType = "择期交易";
        } else if ("2".equals(info.getDTY())) {
            deliveryType = "现货即期";
        }
        holder.tvDeliveryType.setText(deliveryType);
        // DT交易状态 "0"已申请"1"审核驳回"2"等待客户付款"3"客户违约"4"会员违约"5"双方违约"6"交收完成"7"已撤销
        String deliveryState = "--";
        if ("0".equals(info.getDT())) {
            deliveryState = "已申请";
        } else if ("1".equals(info.getDT())) {
            deliveryState = "审核驳回";
        } else if ("2".equals(info.getDT())) {
            deliveryState = "等待客户付款";
        } else if ("3".equals(info.getDT())) {
            deliveryState = "客户违约";
        } else if ("4".equals(info.getDT())) {
            deliveryState = "会员违约";
        } else if ("5".equals(info.getDT())) {
            deliveryState = "双方违约";
        } else if ("6".equals(info.getDT())) {
            deliveryState = "交收完成";
        } else if ("7".equals(info.getDT())) {
            deliveryState = "已撤销";
        }
        holder.tvDeliveryState.setText(deliveryState);
        holder.tvApplyNumber.setText(info.getDN());
        //判断是否显示按钮
        if ("2".equals(info.getDT())) {   //等待客户付款才允许支付
            holder.tvPay.setVisibility(View.VISIBLE);
        } else if ("0".equals(info.getDT())) { //已申请才允许撤销
            holder.tvWithdraw.setVisibility(View.VISIBLE);
        }

        //判断是否展开
        if (mUnFoldItemPosition == position) {
            // The unfolded row shows its bottom part and hides the unfold hint, and every other
            // row does the reverse.
            holder.llBottomPart.setVisibility(View.VISIBLE);
            holder.viewUnfold.setVisibility(View.GONE);
        } else {
            holder.llBottomPart.setVisibility(View.GONE);
            holder.viewUnfold.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Looks up every child view once per inflated row; getView then reuses the holder through the
     * row's tag.
     */
    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tvBuyOrSell = (TextView) convertView.findViewById(R.id.tv_buy_or_sell);
        holder.tvCommodityName = (TextView) convertView.findViewById(R.id.tv_commodity_name);
        holder.tvCommodityId = (TextView) convertView.findViewById(R.id.tv_commodity_id);
        holder.tvContractNum = (TextView) convertView.findViewById(R.id.tv_contract_num);
        holder.tvPayment = (TextView) convertView.findViewById(R.id.tv_payment);
        holder.tvLiquidatedDamages = (TextView) convertView.findViewById(R.id.tv_liquidated_damages);
        holder.tvDeliveryPrice = (TextView) convertView.findViewById(R.id.tv_delivery_price);
        holder.tvDeliveryFee = (TextView) convertView.findViewById(R.id.tv_delivery_fee);
        holder.tvTax = (TextView) convertView.findViewById(R.id.tv_tax);
        holder.tvContractQuantity = (TextView) convertView.findViewById(R.id.tv_contract_quantity);
        holder.tvDeliveryQuantity = (TextView) convertView.findViewById(R.id.tv_delivery_quantity);
        holder.tvDeliveryAdvanceCharge = (TextView) convertView.findViewById(R.id.tv_delivery_advance_charge);
        holder.tvApplyTime = (TextView) convertView.findViewById(R.id.tv_apply_time);
        holder.tvDeliveryType = (TextView) convertView.findViewById(R.id.tv_delivery_type);
        holder.tvDeliveryState = (TextView) convertView.findViewById(R.id.tv_delivery_state);
        holder.tvApplyNumber = (TextView) convertView.findViewById(R.id.tv_apply_number);
        holder.tvPay = (TextView) convertView.findViewById(R.id.tv_pay);
        holder.tvWithdraw = (TextView) convertView.findViewById(R.id.tv_withdraw);
        holder.tvContract = (TextView) convertView.findViewById(R.id.tv_contract);
        holder.llBottomPart = (LinearLayout) convertView.findViewById(R.id.ll_bottom_part);
        holder.viewUnfold = convertView.findViewById(R.id.view_unfold);
        //设置监听
        if (mOnCLickListener != null) {
            holder.tvPay.setOnClickListener(mOnCLickListener);
            holder.tvWithdraw.setOnClickListener(mOnCLickListener);
            holder.tvContract.setOnClickListener(mOnCLickListener);
        }
        return holder;
    }

    /**
     * Set this before the list first renders, since only holders created afterwards get the
     * listener.
     */
    public void setOnClickListener(View.OnClickListener l) {
        mOnCLickListener = l;
    }

    public int getUnFoldItemPosition() {
        return mUnFoldItemPosition;
    }

    /**
     * Does not refresh the list; the caller must call notifyDataSetChanged for the new fold state
     * to show.
     */
    public void setUnFoldItemPosition(int unFoldItemPosition) {
        mUnFoldItemPosition = unFoldItemPosition;
    }

    /**
     * Cached child views of one row, kept as the row view's tag so findViewById runs only when a
     * row is inflated.
     */
    private class ViewHolder {
        TextView tvBuyOrSell;
        TextView tvCommodityName;
        TextView tvCommodityId;
        TextView tvPayment;
        TextView tvLiquidatedDamages;
        TextView tvDeliveryPrice;
        TextView tvDeliveryFee;
        TextView tvTax;
        TextView tvContractQuantity;
        TextView tvDeliveryQuantity;
        TextView tvDeliveryAdvanceCharge;
        TextView tvApplyTime;
        TextView tvDeliveryType;
        TextView tvDeliveryState;
        TextView tvApplyNumber;
        TextView tvContractNum;
        TextView tvPay;
        TextView tvWithdraw;
        TextView tvContract;
        LinearLayout llBottomPart;
        View viewUnfold;
    }
}
