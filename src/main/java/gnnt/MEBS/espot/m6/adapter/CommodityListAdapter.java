/*
 * Shows commodity entrust entries in a list, one row per entry. Each row holds a title, name/value
 * property rows built in code, the remaining quantity, the price, the effective time and up to two
 * action buttons. Binding decides which buttons show from the logged-in user's dealer ID, the
 * entry's trade way and its buy/sell side. Taps on the row, the trade button and the bargain
 * button go to three optional listeners set by the host. Each listener receives values from the
 * entry most recently bound to that row.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.OrderInfo;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.imageloader.ImageLoaderOptions;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

import java.util.ArrayList;

public class CommodityListAdapter extends BaseListAdapter<CommodityEntrustQueryRepVO.CommodityEntrustInfo, CommodityListAdapter.CommodityViewHolder> {

    /**
     * Used to build the property rows' views and to look up colors in onBindViewHolder.
     */
    private Context mContext;
    private GnntImageLoader mImageLoader;
    private ImageLoaderOptions mOptions;
    private OnOrderListener onOrderListener;
    private OnBargainListener onBargainListener;
    private OnItemClickListener onItemClickListener;

    public CommodityListAdapter(Context context) {
        super(context);
        mContext = context;
        mImageLoader = GnntImageLoader.getInstance();
        mOptions = new ImageLoaderOptions(context);
        // Image loading is configured with a default placeholder drawable and a cache folder under
        // the loader's cache path.
        mOptions.setDefaultImageRes(R.drawable.ic_default_img);
        mOptions.setCachePath(ImageLoaderOptions.getCachePath(context) + "espotM6Cache");
    }

    @Override
    public CommodityViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_commodity_list, null);
        CommodityViewHolder holder = new CommodityViewHolder(view);
        // Child views are looked up once here and kept on the holder, so binding does not search
        // the view tree.
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        holder.llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        holder.llTrade = (LinearLayout) view.findViewById(R.id.ll_trade);
        holder.llBargain = (LinearLayout) view.findViewById(R.id.ll_bargain);
        holder.tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);

        return holder;
    }

    @Override
    public void onBindViewHolder(CommodityViewHolder holder, int position, int viewType) {
        final CommodityEntrustQueryRepVO.CommodityEntrustInfo commodityEntrustInfo = mDataList.get(position);
        //标题
        String entrustTitle = commodityEntrustInfo.getEntrustTitle();
        holder.tvTitle.setText(getFormatResult(entrustTitle, Format.NONE));
        //内容信息
        ArrayList<CommodityEntrustQueryRepVO.CommodityProperty> propertyList = commodityEntrustInfo.getProperty().getCommodityPropertyList();
        // Property rows are rebuilt on every bind; clearing first stops a recycled row from
        // keeping the previous entry's property rows.
        holder.llContainer.removeAllViews();
        for (CommodityEntrustQueryRepVO.CommodityProperty property : propertyList) {
            // Each property becomes a horizontal row: a gray "name:" label followed by a
            // single-line black value with 5px left padding.
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvKey = new TextView(mContext);
            tvKey.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            tvKey.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvKey.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            tvKey.setText(property.getPropertyName() + ":");
            linearLayout.addView(tvKey);
            TextView tvValue = new TextView(mContext);
            tvValue.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tvValue.setTextColor(mContext.getResources().getColor(R.color.text_black));
            tvValue.setText(getFormatResult(property.getPropertyValue(), Format.NONE));
            tvValue.setMaxLines(1);
            tvValue.setPadding(5, 0, 0, 0);
            linearLayout.addView(tvValue);
            holder.llContainer.addView(linearLayout);
        }
        //按钮控制
        boolean isShowBtns = true;
        User user = UserService.getInstance().getUser();
        if (user != null) {
            // Both buttons are hidden for an entry whose dealer ID matches the logged-in user's.
            // With no user, the buttons depend only on trade way.
            if (user.getUserInfo().getDealerID().equals(commodityEntrustInfo.getDealerID())) {
                isShowBtns = false;
                holder.llTrade.setVisibility(View.GONE);
                holder.llBargain.setVisibility(View.GONE);
            }
        }

        if (isShowBtns) {
            // Trade way 3 hides the trade button and trade way 1 hides the bargain button; any
            // other value, such as 2, shows both. Visibility is set on every branch because
            // recycled rows keep their previous state.
            if (commodityEntrustInfo.getTradeWay() != 3) {
                holder.llTrade.setVisibility(View.VISIBLE);
                ((TextView) holder.llTrade.getChildAt(1)).setText(getFormatResult(StateUtil.getValueByID(StateUtil.BUY_SELL, commodityEntrustInfo.getBuySell()), Format.NONE));
                // Buy/sell 1 gets the want-sell icon and 2 gets the want-buy icon; any other value
                // leaves whatever icon the recycled row already had.
                if (commodityEntrustInfo.getBuySell() == 1) {
                    ((ImageView) holder.llTrade.getChildAt(0)).setImageResource(R.drawable.ic_want_sell);
                } else if (commodityEntrustInfo.getBuySell() == 2) {
                    ((ImageView) holder.llTrade.getChildAt(0)).setImageResource(R.drawable.ic_want_buy);
                }
            } else {
                holder.llTrade.setVisibility(View.GONE);
            }
            if (commodityEntrustInfo.getTradeWay() != 1) {
                holder.llBargain.setVisibility(View.VISIBLE);
            } else {
                holder.llBargain.setVisibility(View.GONE);
            }
        }

        //数量
        if (commodityEntrustInfo.getBuySell() == 1) { //挂卖数量是减去锁定数量之后
            // Sell entries also subtract the locked quantity and are clamped at zero: 100 - 30
            // traded - 80 locked gives -10, which shows as 0. Other sides show quantity minus
            // traded with no clamp.
            double quantity = commodityEntrustInfo.getQuantity()- commodityEntrustInfo.getTradeQuantity() - commodityEntrustInfo.getLockQuantity();
            quantity = quantity < 0 ? 0 : quantity;
            holder.tvQuantity.setText(getFormatResult(quantity, Format.DOUBLE2) + "(" + getFormatResult(commodityEntrustInfo.getUnit(), Format.NONE) + ")");
        } else {
            holder.tvQuantity.setText(getFormatResult((commodityEntrustInfo.getQuantity() - commodityEntrustInfo.getTradeQuantity()), Format.DOUBLE2) + "(" + getFormatResult(commodityEntrustInfo.getUnit(), Format.NONE) + ")");
        }
        //价格
        holder.tvPrice.setText(getFormatResult(commodityEntrustInfo.getPrice(), Format.YUAN));
        //时间
        holder.tvTime.setText(getFormatResult(commodityEntrustInfo.getEffectiveTime(), Format.NONE));

        // Listeners are set again on every bind so they capture the entry for this position rather
        // than one from a recycled row.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(commodityEntrustInfo.getEntrustNo(), commodityEntrustInfo.getDealerID());
                }
            }
        });

        holder.llTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderListener != null) {
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setOrderId(commodityEntrustInfo.getEntrustNo());
                    orderInfo.setCommodityName(commodityEntrustInfo.getBreedName());
                    // The price is passed on as its String.valueOf text.
                    orderInfo.setPrice(String.valueOf(commodityEntrustInfo.getPrice()));
                    orderInfo.setUnit(commodityEntrustInfo.getUnit());
                    orderInfo.setNumber(commodityEntrustInfo.getQuantity());
                    orderInfo.setMinNumber(commodityEntrustInfo.getMinOrderQty());
                    orderInfo.setTradeUnit(commodityEntrustInfo.getTradeUnit());//数量单位
                    // The trace number is quantity minus traded only; the locked quantity goes
                    // separately through setLockQuantity, unlike the sell quantity shown in the
                    // row.
                    orderInfo.setTraceNumber(commodityEntrustInfo.getQuantity() - commodityEntrustInfo.getTradeQuantity());
                    orderInfo.setBuyOrSell(commodityEntrustInfo.getBuySell());
                    orderInfo.setSellBill(commodityEntrustInfo.getSellBill());
                    orderInfo.setTradeMode(commodityEntrustInfo.getTradeMode());
                    orderInfo.setTradeType(commodityEntrustInfo.getPickType());
                    orderInfo.setLockQuantity(commodityEntrustInfo.getLockQuantity());
                    onOrderListener.onOrder(orderInfo);
                }
            }
        });

        holder.llBargain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBargainListener != null) {
                    // The bargain listener gets the entry number and the buy/sell value as its
                    // type.
                    onBargainListener.onBargain(commodityEntrustInfo.getEntrustNo(), commodityEntrustInfo.getBuySell());
                }
            }
        });

    }

    /**
     * Builds an image URL by joining the stored commodity image URL and imgId with '&'.
     */
    private String getImgUrl(String imgId) {
        return MemoryData.getInstance().getCommodityImageUrl() + "&" + imgId;
    }

    /**
     * A listener that is not set, or set to null, makes the matching tap do nothing.
     */
    public void setOnOrderListener(OnOrderListener listener) {
        onOrderListener = listener;
    }

    public void setOnBargainListener(OnBargainListener listener) {
        onBargainListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    public interface OnOrderListener {
        void onOrder(OrderInfo orderInfo);
    }

    public interface OnBargainListener {
        void onBargain(String entrustNo, int type);
    }

    public interface OnItemClickListener {
        void onClick(String entrustNo, String dealerID);
    }

    /**
     * The fields are filled once in onCreateViewHolder and reused on every bind.
     */
    class CommodityViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvTitle;
        LinearLayout llContainer;
        LinearLayout llTrade;
        LinearLayout llBargain;

        TextView tvQuantity;
        TextView tvPrice;
        TextView tvTime;

        public CommodityViewHolder(View contentView) {
            super(contentView);
        }
    }
}
