/*
 * Binds bargain records to list rows, colors each row's state label, and exposes per-row actions
 * through four optional listener interfaces. The constructor captures the logged-in user's dealer
 * ID once. onBindViewHolder compares that ID with each bargain's trader ID to decide whether the
 * cancel button appears. Views are looked up once in onCreateViewHolder and cached in
 * BargainInfoViewHolder. Each bind first hides every action button, so a recycled row never keeps
 * an earlier row's button. Listeners may be set at any time, because each click handler checks for
 * null when clicked.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.espot.choose.vo.response.BargainQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;

public class CBargainManageListAdapter extends BaseListAdapter<BargainQueryRepVO.BargainInfo, CBargainManageListAdapter.BargainInfoViewHolder> {
    private Context mContext;
    /**
     * Fixed at construction and passed back unchanged through OnItemClickListener.onClick, so the
     * listener learns which list the row belongs to.
     */
    private short mCurOrHis;
    /**
     * Stays null when there is no user or user info. The equals check in onBindViewHolder then
     * fails, so the cancel button never shows.
     */
    private String mDealerID;
    private OnItemClickListener onItemClickListener;
    private OnCancelListener onCancelListener;
    private OnAgreeListener onAgreeListener;
    private OnRefuseListener onRefuseListener;

    public CBargainManageListAdapter(Context context, short curOrHis) {
        super(context);
        mContext = context;
        mCurOrHis = curOrHis;
        User user = UserService.getInstance().getUser();
        if (user != null && user.getUserInfo() != null)
            mDealerID = user.getUserInfo().getDealerID();
    }

    @Override
    public long getItemId(int position) {
        // The item ID is simply the position, so IDs do not stay stable when the data changes.
        return position;
    }

    @Override
    public BargainInfoViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root element's layout_ attributes from XML are not
        // applied against the list.
        View convertView = inflater.inflate(R.layout.c_item_bragain_manage,null);
        BargainInfoViewHolder viewHolder = new BargainInfoViewHolder(convertView);
        viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        viewHolder.tvCommName = (TextView) convertView.findViewById(R.id.tv_comm_name);
        viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
        viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
        viewHolder.tvQuantity = (TextView) convertView.findViewById(R.id.tv_quantity);
        viewHolder.tvDeliveryType = (TextView) convertView.findViewById(R.id.tv_delivery_type);
        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
        viewHolder.llCancel = (LinearLayout) convertView.findViewById(R.id.ll_cancel);
        viewHolder.llAgree = (LinearLayout) convertView.findViewById(R.id.ll_agree);
        viewHolder.llRefuse = (LinearLayout) convertView.findViewById(R.id.ll_refuse);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BargainInfoViewHolder holder, int position, int viewType) {
        // Declared final so the click handlers below capture this row's record. Handlers are
        // replaced on every bind, so a recycled row reports its new record.
        final BargainQueryRepVO.BargainInfo bargainInfo = mDataList.get(position);
        holder.tvTitle.setText(getFormatResult(bargainInfo.getEntrustTitle(), Format.NONE));
        holder.tvCommName.setText(getFormatResult(bargainInfo.getCommName(), Format.NONE));
        holder.tvNumber.setText(getFormatResult(bargainInfo.getBargainNo(), Format.NONE));
        holder.tvPrice.setText(getFormatResult(bargainInfo.getPrice(), Format.YUAN));
        holder.tvQuantity.setText(getFormatResult(bargainInfo.getQuantity(), Format.DOUBLE2));
        // The numeric delivery type is turned into display text through the
        // StateUtil.DELIVERY_TYPES lookup.
        holder.tvDeliveryType.setText(getFormatResult(StateUtil.getValueByID(StateUtil.DELIVERY_TYPES, bargainInfo.getDeliveryType()), Format.NONE));
        holder.tvTime.setText(getFormatResult(bargainInfo.getTime(), Format.NONE));

        // All three buttons are reset before the state check; without this, a recycled view could
        // keep a cancel button from a previous state-0 row.
        holder.llCancel.setVisibility(View.GONE);
        holder.llAgree.setVisibility(View.GONE);
        holder.llRefuse.setVisibility(View.GONE);
        short bargainState = bargainInfo.getBargainState();
        // State 0 is orange and shows cancel only when the trader ID equals the current dealer ID.
        // State 1 is green, 2 is red, and any other value is gray; the label text comes from the
        // same state through StateUtil.BARGAIN_STATES.
        if (bargainState == 0) {
            if (bargainInfo.getTraderID().equals(mDealerID))
                holder.llCancel.setVisibility(View.VISIBLE);
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_orange));
        } else if (bargainState == 1) {
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_green));
        } else if (bargainState == 2) {
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_red));
        } else {
            holder.tvState.setTextColor(ContextCompat.getColor(mContext, R.color.state_gray));
        }
        holder.tvState.setText(getFormatResult(StateUtil.getValueByID(StateUtil.BARGAIN_STATES, bargainInfo.getBargainState()), Format.NONE));

        // A row click reports the list kind given at construction together with the bargain
        // number.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onClick(mCurOrHis, bargainInfo.getBargainNo());
            }
        });
        holder.llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null)
                    onCancelListener.onCancel(bargainInfo.getBargainNo());
            }
        });
        holder.llAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agree passes the commodity name along with the bargain number, whereas cancel
                // and refuse pass only the number.
                if (onAgreeListener != null)
                    onAgreeListener.onAgree(bargainInfo.getBargainNo(), bargainInfo.getCommName());
            }
        });
        holder.llRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefuseListener != null)
                    onRefuseListener.onRefuse(bargainInfo.getBargainNo());
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(short curOrHis, String bargainNo);
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public interface OnCancelListener {
        void onCancel(String bargainNo);
    }

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }

    public interface OnAgreeListener {
        void onAgree(String bargainNo, String commName);
    }

    public void setOnRefuseListener(OnRefuseListener onRefuseListener) {
        this.onRefuseListener = onRefuseListener;
    }

    public interface OnRefuseListener {
        void onRefuse(String bargainNo);
    }

    class BargainInfoViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvTitle, tvCommName, tvNumber, tvPrice, tvQuantity, tvDeliveryType, tvTime, tvState;
        LinearLayout llCancel, llAgree, llRefuse;

        public BargainInfoViewHolder(View parent) {
            super(parent);
        }
    }

}
