/*
 * Lists negotiated deal records and exposes actions on each row. The constructor keeps whether the
 * list is current or history, and the dealer ID of the logged-in user. onBindViewHolder formats
 * each field with getFormatResult and colours the state text. Only for state 0 it shows action
 * buttons: cancel when the row's trader ID equals the dealer ID, agree and refuse otherwise. Taps
 * go to four optional listener interfaces set by the caller, and each tap does nothing while its
 * listener is null.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO;

public class BargainManageListAdapter extends BaseListAdapter<BargainQueryRepVO.BargainInfo,
        BargainManageListAdapter.BargainInfoViewHolder> {
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private OnCancelListener onCancelListener;
    private OnAgreeListener onAgreeListener;
    private OnRefuseListener onRefuseListener;

    /**
     * Passed back unchanged to onItemClickListener, so the caller can tell which list a tapped row
     * belongs to.
     */
    private short mCurOrHis;
    /**
     * Read once in the constructor and null when there is no user or user info then; a later
     * change of user is not seen by this adapter.
     */
    private String mDealerID;

    public BargainManageListAdapter(Context context, short curOrHis) {
        super(context);
        this.mContext = context;
        this.mCurOrHis = curOrHis;

        User user = UserService.getInstance().getUser();
        if (user != null && user.getUserInfo() != null)
            mDealerID = user.getUserInfo().getDealerID();
    }

    @Override
    public BargainInfoViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bragain_manage, null);
        BargainInfoViewHolder holder = new BargainInfoViewHolder(view);
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        holder.tvCommName = (TextView) view.findViewById(R.id.tv_comm_name);
        holder.tvNumber = (TextView) view.findViewById(R.id.tv_number);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
        holder.tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        holder.tvDeliveryType = (TextView) view.findViewById(R.id.tv_delivery_type);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        holder.tvState = (TextView) view.findViewById(R.id.tv_state);
        holder.llCancel = (LinearLayout) view.findViewById(R.id.ll_cancel);
        holder.llAgree = (LinearLayout) view.findViewById(R.id.ll_agree);
        holder.llRefuse = (LinearLayout) view.findViewById(R.id.ll_refuse);
        return holder;
    }

    @Override
    public void onBindViewHolder(BargainInfoViewHolder holder, int position, int itemViewType) {
        final BargainQueryRepVO.BargainInfo info = mDataList.get(position);
        holder.tvTitle.setText(getFormatResult(info.getEntrustTitle(), Format.NONE));
        holder.tvCommName.setText(getFormatResult(info.getCommName(), Format.NONE));
        holder.tvNumber.setText(getFormatResult(info.getBargainNo(), Format.NONE));
        // Price uses the YUAN pattern and quantity DOUBLE2, both two-decimal branches of
        // getFormatResult; the delivery type id is turned into text through
        // StateUtil.DELIVERY_TYPES.
        holder.tvPrice.setText(getFormatResult(info.getPrice(), Format.YUAN));
        holder.tvQuantity.setText(getFormatResult(info.getQuantity(), Format.DOUBLE2));
        holder.tvDeliveryType.setText(getFormatResult(StateUtil.getValueByID(StateUtil.DELIVERY_TYPES, info.getDeliveryType()), Format.NONE));
        holder.tvTime.setText(getFormatResult(info.getTime(), Format.NONE));

        // All three buttons are hidden first because row views are recycled; without this a row
        // could keep the buttons of a previously bound negotiating bargain.
        holder.llCancel.setVisibility(View.GONE);
        holder.llAgree.setVisibility(View.GONE);
        holder.llRefuse.setVisibility(View.GONE);

        int state = info.getBargainState();
        if (state == 0) {//洽商中，显示操作按钮，显示黄色状态文本
            //判断是否客户自己提，自己是不能同意或拒绝的
            if (info.getTraderID().equals(mDealerID))
                holder.llCancel.setVisibility(View.VISIBLE);
            else {
                holder.llAgree.setVisibility(View.VISIBLE);
                holder.llRefuse.setVisibility(View.VISIBLE);
            }
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_orange));

        } else if (state == 1) {//成交，显示绿色状态文本
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_green));
        } else if (state == 2) {//撤销，显示红色状态文本
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_red));
        } else {//过期，显示灰色状态文本
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_gray));
        }
        //转换为对应的文本显示
        holder.tvState.setText(getFormatResult(StateUtil.getValueByID(StateUtil.BARGAIN_STATES, info.getBargainState()), Format.NONE));

        // Listeners are recreated on each bind and capture the final info, so a tap reports the
        // bargain now bound to the view, not the one it was created for.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Sends the current-or-history flag together with the bargain number.
                    onItemClickListener.onClick(mCurOrHis, info.getBargainNo());
                }
            }
        });
        holder.llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel(info.getBargainNo());
                }
            }
        });
        holder.llAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAgreeListener != null) {
                    // Agree also passes the commodity name; cancel and refuse pass only the
                    // bargain number.
                    onAgreeListener.onAgree(info.getBargainNo(), info.getCommName());
                }
            }
        });
        holder.llRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefuseListener != null) {
                    onRefuseListener.onRefuse(info.getBargainNo());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }

    public void setOnRefuseListener(OnRefuseListener onRefuseListener) {
        this.onRefuseListener = onRefuseListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the eight text views and three button layouts found once in onCreateViewHolder.
     */
    class BargainInfoViewHolder extends ViewHolder {
        TextView tvTitle;
        TextView tvCommName;
        TextView tvNumber;
        TextView tvPrice;
        TextView tvQuantity;
        TextView tvDeliveryType;
        TextView tvTime;
        TextView tvState;
        LinearLayout llCancel;
        LinearLayout llAgree;
        LinearLayout llRefuse;

        public BargainInfoViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {
        void onClick(short curOrHis, String bargainNo);
    }

    public interface OnCancelListener {
        void onCancel(String bargainNo);
    }

    public interface OnAgreeListener {
        void onAgree(String bargainNo, String commName);
    }

    public interface OnRefuseListener {
        void onRefuse(String bargainNo);
    }
}
