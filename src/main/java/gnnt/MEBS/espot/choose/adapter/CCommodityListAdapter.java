/*
 * Renders a list of commodity entrust entries. Each row shows a title, a strip of property
 * name/value columns built at bind time, the deposit, a base price from the latest quotation, the
 * premium and their sum as total price, the remaining quantity and the effective time. The adapter
 * registers itself with CMemoryData as a quotation listener when it is built, and each quotation
 * callback replaces the shared quote map and rebinds the rows. Taps on a row, its trade button or
 * its bargain button go to three optional listeners set from outside. Trade and bargain taps first
 * pack the entry's fields into a new OrderInfo.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.QuotationThread;
import gnnt.MEBS.espot.choose.vo.OrderInfo;
import gnnt.MEBS.espot.choose.vo.response.CommodityEntrustQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.QuotationRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.imageloader.ImageLoaderOptions;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.Map;

public class CCommodityListAdapter extends BaseListAdapter<CommodityEntrustQueryRepVO.CommodityEntrustInfo, CCommodityListAdapter.CommodityViewHolder> implements QuotationThread.QuotationListener{
    private Context mContext;
    private GnntImageLoader mImageLoader;
    private ImageLoaderOptions mOptions;
    /**
     * Latest quotes keyed by breed ID, replaced wholesale by onQuotationChanged; while it is null,
     * or has no entry for a row's breed, that row's base and total price are formatted from null.
     */
    private Map<String,QuotationRepVO.QuotationInfo> quotationMap;
    private OnOrderListener onOrderListener;
    private OnBargainListener onBargainListener;
    private OnItemClickListener onItemClickListener;

    public CCommodityListAdapter(Context mContext) {
        super(mContext);
        this.mContext=mContext;
        mImageLoader = GnntImageLoader.getInstance();
        mOptions = new ImageLoaderOptions(mContext);
        mOptions.setDefaultImageRes(R.drawable.ic_default_img);
        mOptions.setCachePath(ImageLoaderOptions.getCachePath(mContext)+"espotM6Cache");
        // Registering here means quotation updates reach onQuotationChanged from the moment the
        // adapter exists, without any further call.
        CMemoryData.getInstance().addQuotationListener(this);
    }

    @Override
    public CommodityViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's own layout params are not resolved
        // against a parent.
        View v=inflater.inflate(R.layout.c_item_commodity_list,null);
        CommodityViewHolder commodityViewHolder=new CommodityViewHolder(v);
        commodityViewHolder.tvTitle=(TextView)v.findViewById(R.id.tv_title);
        commodityViewHolder.llContainer=(LinearLayout)v.findViewById(R.id.ll_container);
        commodityViewHolder.llTrade=(LinearLayout)v.findViewById(R.id.ll_trade);
        commodityViewHolder.llBargain=(LinearLayout)v.findViewById(R.id.ll_bargain);
        commodityViewHolder.tvQuantity=(TextView)v.findViewById(R.id.tv_quantity);
        commodityViewHolder.tvPrice=(TextView)v.findViewById(R.id.tv_price);
        commodityViewHolder.tvTime=(TextView)v.findViewById(R.id.tv_time);
        commodityViewHolder.tvDeposit=(TextView)v.findViewById(R.id.tv_deposit);
        commodityViewHolder.tvPremium=(TextView)v.findViewById(R.id.tv_premium);
        commodityViewHolder.tvBasePrice=(TextView)v.findViewById(R.id.tv_base_price);

        return commodityViewHolder;
    }

    @Override
    public void onBindViewHolder(CommodityViewHolder holder, int position, int viewType) {
        final CommodityEntrustQueryRepVO.CommodityEntrustInfo info=mDataList.get(position);

        holder.tvTitle.setText(getFormatResult(info.getEntrustTitle(),Format.NONE));
        // Row views are recycled, so the property columns of the entry previously shown in this
        // view must be removed, or they would pile up with each bind.
        holder.llContainer.removeAllViews();
        if(info.getProperty()!=null&&info.getProperty().getCommodityPropertyList()!=null){
            for (CommodityEntrustQueryRepVO.CommodityProperty commodityProperty:info.getProperty().getCommodityPropertyList()){
                // Each property becomes a vertical column with width 0 and weight 1, so the
                // columns split the row evenly; three properties each get a third of the width.
                LinearLayout llPropertiy=new LinearLayout(mContext);
                LinearLayout.LayoutParams llPropertyParams=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                llPropertyParams.weight=1;
                llPropertiy.setLayoutParams(llPropertyParams);
                llPropertiy.setOrientation(LinearLayout.VERTICAL);
                llPropertiy.setGravity(Gravity.CENTER);

                TextView tvPropertyTitle=new TextView(mContext);
                RelativeLayout.LayoutParams paramsTitle=new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvPropertyTitle.setLayoutParams(paramsTitle);
                tvPropertyTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                tvPropertyTitle.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                tvPropertyTitle.setText(commodityProperty.getPropertyName());
                llPropertiy.addView(tvPropertyTitle);

                TextView tvPropertyValue=new TextView(mContext);
                RelativeLayout.LayoutParams paramsvalue=new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvPropertyValue.setLayoutParams(paramsvalue);
                tvPropertyValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                tvPropertyValue.setTextColor(mContext.getResources().getColor(R.color.text_black));
                tvPropertyValue.setText(getFormatResult(commodityProperty.getPropertyValue(),Format.NONE));
                tvPropertyValue.setMaxLines(1);
                tvPropertyValue.setPadding(5,0,0,0);
                llPropertiy.addView(tvPropertyValue);

                holder.llContainer.addView(llPropertiy);
            }
        }

        // The deposit comes from global system info, so every row shows the same value.
        holder.tvDeposit.setText(CMemoryData.getInstance().getSystemInfo().getDED());
        String basePrice=null;
        String totalPrice=null;
        // The total is the quote price plus the premium, with unparsable text counted as 0 and
        // formatted to two decimals without separators; for example, a quote of "100.5" and a
        // premium of "3" give 103.50. With no quote for the breed, both prices stay null.
        if (quotationMap!=null&&quotationMap.get(info.getBreedID())!=null){
            basePrice=quotationMap.get(info.getBreedID()).getPirce();
            if (!TextUtils.isEmpty(basePrice))
                totalPrice=StrConvertTool.fmtDouble2WithoutSparator(
                        StrConvertTool.strToDouble(basePrice,0)+StrConvertTool.strToDouble(info.getPremium(),0));
        }
        holder.tvBasePrice.setText(getFormatResult(basePrice,Format.YUAN));
        holder.tvPremium.setText(getFormatResult(info.getPremium(),Format.DOUBLE2));
        holder.tvPrice.setText(getFormatResult(totalPrice,Format.YUAN));

        // Both buttons are hidden first so a recycled row does not keep the visibility of its
        // earlier entry; they reappear only under the checks below.
        holder.llTrade.setVisibility(View.GONE);
        holder.llBargain.setVisibility(View.GONE);
        // isSelf stays true when no user is logged in, or when the user's dealer ID differs from
        // the entry's, and becomes false only when they match. Buttons are therefore shown only
        // for entries of other dealers, and only when a base price is known.
        boolean isSelf=true;
        User user=UserService.getInstance().getUser();
        if (user!=null&&user.getUserInfo().getDealerID().equals(info.getDealerID())){
            isSelf=false;
        }
        if (isSelf&&!TextUtils.isEmpty(basePrice)){
            // tradeWay 3 hides the trade button and tradeWay 1 hides the bargain button; any other
            // value, such as 2, shows both.
            if(info.getTradeWay()!=3){
                holder.llTrade.setVisibility(View.VISIBLE);
                ((TextView)holder.llTrade.getChildAt(1)).setText("市价下单");
                // The casts rely on the llTrade layout holding an ImageView as child 0 and a
                // TextView as child 1. buySell values other than 1 or 2 leave whatever icon the
                // recycled view already had.
                if(info.getBuySell()==1){
                    ((ImageView)holder.llTrade.getChildAt(0)).setImageResource(R.drawable.ic_want_sell);
                }else if(info.getBuySell()==2){
                    ((ImageView)holder.llTrade.getChildAt(0)).setImageResource(R.drawable.ic_want_buy);
                }
            }else{
                holder.llTrade.setVisibility(View.GONE);
            }
            if(info.getTradeWay()!=1){
                holder.llBargain.setVisibility(View.VISIBLE);
            }else{
                holder.llBargain.setVisibility(View.GONE);
            }
        }
        // For buySell 1, locked quantity is also subtracted and the result is clamped at zero; for
        // example, 100 total, 60 traded and 50 locked give -10, shown as 0. The other branch
        // subtracts only the traded amount and does not clamp. Both append the unit in
        // parentheses.
        if (info.getBuySell()==1){
            double quantity=info.getQuantity()-info.getTradeQuantity()-info.getLockQuantity();
            if (quantity<0)
                quantity=0;
            holder.tvQuantity.setText(getFormatResult(quantity,Format.DOUBLE2)+"("
                    +getFormatResult(info.getUnit(),Format.NONE)+")");
        }else{
            holder.tvQuantity.setText(getFormatResult(info.getQuantity()-info.getTradeQuantity(),Format.DOUBLE2)+"("
                    +getFormatResult(info.getUnit(),Format.NONE)+")");
        }
        holder.tvTime.setText(getFormatResult(info.getEffectiveTime(),Format.NONE));

        // Listeners are set again on every bind so that each closure captures the entry the
        // recycled view now shows.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.onClick(info.getEntrustNo(),info.getDealerID());
                }
            }
        });
        holder.llTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderListener!=null){
                    // The OrderInfo is built at tap time from the captured entry; traceNumber is
                    // quantity minus traded quantity, without the locked amount, which is passed
                    // separately.
                    OrderInfo orderInfo=new OrderInfo();
                    orderInfo.setOrderId(info.getEntrustNo());
                    orderInfo.setCommodityName(info.getBreedName());
                    orderInfo.setCommodityID(info.getBreedID());
                    orderInfo.setPremium(info.getPremium());
                    orderInfo.setUnit(info.getUnit());
                    orderInfo.setNumber(info.getQuantity());
                    orderInfo.setMinNumber(info.getMinOrderQty());
                    orderInfo.setTradeUnit(info.getTradeUnit());
                    orderInfo.setTraceNumber(info.getQuantity()-info.getTradeQuantity());
                    orderInfo.setBuyOrSell(info.getBuySell());
                    orderInfo.setSellBill(info.getSellBill());
                    orderInfo.setTradeMode(info.getTradeMode());
                    orderInfo.setLockQuantity(info.getLockQuantity());
                    onOrderListener.onOrder(orderInfo);
                }
            }
        });
        holder.llBargain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBargainListener!=null){
                    // Carries the same fields as the trade path apart from lock quantity, which is
                    // not set here.
                    OrderInfo orderInfo=new OrderInfo();
                    orderInfo.setOrderId(info.getEntrustNo());
                    orderInfo.setCommodityName(info.getBreedName());
                    orderInfo.setCommodityID(info.getBreedID());
                    orderInfo.setPremium(info.getPremium());
                    orderInfo.setUnit(info.getUnit());
                    orderInfo.setNumber(info.getQuantity());
                    orderInfo.setMinNumber(info.getMinOrderQty());
                    orderInfo.setTradeUnit(info.getTradeUnit());
                    orderInfo.setTraceNumber(info.getQuantity()-info.getTradeQuantity());
                    orderInfo.setBuyOrSell(info.getBuySell());
                    orderInfo.setSellBill(info.getSellBill());
                    orderInfo.setTradeMode(info.getTradeMode());
                    onBargainListener.onBargain(orderInfo);
                }
            }
        });
    }

    private String getImgUrl(String imgPath) {
        return CMemoryData.getInstance().getCommodityImageUrl()+"&"+imgPath;
    }

    public void setOnOrderListener(OnOrderListener onOrderListener) {
        this.onOrderListener = onOrderListener;
    }

    @Override
    public void onQuotationChanged(Map<String, QuotationRepVO.QuotationInfo> quotationMap) {
        // Swapping the reference and calling notifyDataSetChanged rebinds every row, so the base
        // and total prices and the button visibility follow the newest quotes.
        this.quotationMap=quotationMap;
        notifyDataSetChanged();
    }

    public void setOnBargainListener(OnBargainListener onBargainListener) {
        this.onBargainListener = onBargainListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Fields are filled by onCreateViewHolder; onBindViewHolder uses them without null checks.
     */
    class CommodityViewHolder extends ViewHolderAdapter.ViewHolder{
        TextView tvTitle;
        LinearLayout llContainer;
        LinearLayout llTrade;
        LinearLayout llBargain;
        TextView tvQuantity,tvPrice,tvTime,tvDeposit,tvPremium,tvBasePrice;
        public CommodityViewHolder(View itemView) {
            super(itemView);

        }
    }
    public interface OnOrderListener{
        void onOrder(OrderInfo orderInfo);
    }
    public interface OnBargainListener{
        void onBargain(OrderInfo orderInfo);
    }
    /**
     * Receives the entrust number and dealer ID of the tapped row.
     */
    public interface OnItemClickListener{
        void onClick(String entrustNo,String dealerId);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
