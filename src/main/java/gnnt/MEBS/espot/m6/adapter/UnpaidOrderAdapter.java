/*
 * Binds each unpaid-order record to a list row that shows its order fields and a status button.
 * onCreateViewHolder looks up the row's views once and keeps them in an UnpaidOrderHolder, and
 * onBindViewHolder fills them from mDataList at the given position. Pressing the button opens a
 * confirm dialog, and confirming passes the record's NO to the OnUnpaidClickedListener.
 * setOnUnpaidClickedListener must be called before a user can confirm, because the confirm handler
 * calls the listener directly.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.response.UnPayQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

import java.util.List;

/**
 * 描述：未付款订单 适配器
 */
public class UnpaidOrderAdapter extends BaseListAdapter<UnPayQueryRepVO.UnPayQuery, UnpaidOrderAdapter.UnpaidOrderHolder> {
    private final int LOCKED=0;//锁定中
    private final int UNLOCKED=1;//已解锁
    private final int PAID=2;//已支付

    /**
     * Receives the NO of the order the user confirmed for payment. It is set only through
     * setOnUnpaidClickedListener.
     */
    private UnpaidOrderAdapter.OnUnpaidClickedListener onUnpaidClickedListener;

    public void setOnUnpaidClickedListener(OnUnpaidClickedListener onUnpaidClickedListener) {
        this.onUnpaidClickedListener = onUnpaidClickedListener;
    }

    public UnpaidOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public UnpaidOrderAdapter.UnpaidOrderHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_unpaid_order_list, null);
        UnpaidOrderHolder viewHolder = new UnpaidOrderHolder(itemView);
        // The views are looked up once here and kept in the holder, so binding a reused row only
        // sets text and does not search the view tree again.
        viewHolder.tvOrderID = (TextView) itemView.findViewById(R.id.tv_unpaid_id);
        viewHolder.tvOrderNum = (TextView) itemView.findViewById(R.id.tv_unpaid_order_id);
        viewHolder.tvCommodityName = (TextView) itemView.findViewById(R.id.tv_unpaid_commodity_name);
        viewHolder.tvPrice = (TextView) itemView.findViewById(R.id.tv_unpaid_price);
        viewHolder.tvQuantity = (TextView) itemView.findViewById(R.id.tv_unpaid_quantity);
        viewHolder.tvLockQuantity = (TextView) itemView.findViewById(R.id.tv_unpaid_locked_quantity);
        viewHolder.tvOrderTime = (TextView) itemView.findViewById(R.id.tv_unpaid_order_time);
        viewHolder.tvUnlockTime = (TextView) itemView.findViewById(R.id.tv_unpaid_unlock_time);
        viewHolder.btnStatus = (Button) itemView.findViewById(R.id.btn_unpaid_status);
        return viewHolder;
    }

    @Override
    public void setDataList(List<UnPayQueryRepVO.UnPayQuery> dataList) {

        // A null list is logged and ignored, so whatever list the adapter already held stays on
        // screen instead of being cleared.
        if (dataList==null) {
            Log.e("UnpaidOrderAdapter", "list为null");
            return;
        }
        super.setDataList(dataList);
    }

    @Override
    public void onBindViewHolder(final UnpaidOrderAdapter.UnpaidOrderHolder holder, int position, int viewType) {
        // The record is final so the click handlers below still see the record for this position
        // when they run later.
        final UnPayQueryRepVO.UnPayQuery unpaidOrderInfo = mDataList.get(position);
        holder.tvOrderID.setText(unpaidOrderInfo.getNO());
        holder.tvOrderNum.setText(unpaidOrderInfo.getOrderNo());
        holder.tvCommodityName.setText(unpaidOrderInfo.getCommodityName());
        holder.tvPrice.setText(unpaidOrderInfo.getPrice());
        holder.tvQuantity.setText(unpaidOrderInfo.getQuantity());
        holder.tvLockQuantity.setText(unpaidOrderInfo.getLockQuantity());
        holder.tvOrderTime.setText(unpaidOrderInfo.getOrderDate());
        holder.tvUnlockTime.setText(unpaidOrderInfo.getUnlockDate());
        // The button text is the same status string for every record; nothing in the record
        // changes it.
        holder.btnStatus.setText(mContext.getString(R.string.unpaid_order_status_0));
        // A new listener is set on each bind, so a reused row acts on the record it currently
        // shows, not on the one it was first built for.
        holder.btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提示窗
                DialogTool.createConfirmDialog(mContext, mContext.getString(R.string.confirmDialogTitle),
                        mContext.getString(R.string.unpaid_order_pay),
                        mContext.getString(R.string.ensure), mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The value passed is getNO(), the same value shown in tvOrderID,
                                // not getOrderNo().
                                onUnpaidClickedListener.payOrder(unpaidOrderInfo.getNO());
                            }
                        }, null,-1).show();


            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the row's views so that onBindViewHolder can reach them without searching again.
     */
    class UnpaidOrderHolder extends ViewHolderAdapter.ViewHolder{
        TextView tvOrderID;
        TextView tvOrderNum;
        TextView tvCommodityName;
        TextView tvPrice;
        TextView tvQuantity;
        TextView tvLockQuantity;
        TextView tvOrderTime;
        TextView tvUnlockTime;
        Button btnStatus;

        public UnpaidOrderHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Implemented by the screen that owns the list, which then carries out the payment for the
     * given order NO.
     */
    public interface OnUnpaidClickedListener{
        abstract void payOrder(String orderID);
    }
}
