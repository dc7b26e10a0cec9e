// Plain stand-in for the maker's quotation module (QuotationManager), written from the app's calls:
// no quote feed; its quote screen names the commodity and offers the host's order callbacks.
package gnnt.MEBS.QuotationF.zhyh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;

public class QuotationManager implements I_QuotationInterface {
    private static final String ARG_COMMODITY_ID = "commodityId";
    private static final String ARG_MARKET_ID = "marketId";
    private static final String ARG_BS_FLAG = "bsFlag";

    private static QuotationManager sInstance;

    private I_FrameworkInterface mFramework;
    private QuotationStartInfoVO mStartInfo;

    public static synchronized QuotationManager getInstance() {
        if (sInstance == null) {
            sInstance = new QuotationManager();
        }
        return sInstance;
    }

    @Override
    public void init(I_FrameworkInterface framework, QuotationStartInfoVO vo) {
        mFramework = framework;
        mStartInfo = vo;
    }

    /**
     * Shows the quote screen of the commodity as a dialog over the calling activity. A context that
     * is no FragmentActivity has nowhere to show it, so nothing happens.
     */
    @Override
    public void gotoCommodityQuote(Context context, CommodityVO vo) {
        if (!(context instanceof FragmentActivity) || vo == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(ARG_COMMODITY_ID, vo.getCommodityId());
        args.putInt(ARG_MARKET_ID, vo.getMarketId());
        args.putInt(ARG_BS_FLAG, vo.getBsFlag());
        QuoteDialogFragment fragment = new QuoteDialogFragment();
        fragment.setArguments(args);
        fragment.show(((FragmentActivity) context).getSupportFragmentManager(), "QuoteDialogFragment");
    }

    /**
     * The commodity's market name (the screen title when the market is unknown), its ID and its
     * direction, e.g. "择期交易 A001 买".
     */
    private String getTitle(int marketId, String commodityId, int bsFlag) {
        String name = null;
        if (mStartInfo != null && mStartInfo.getMarketList() != null) {
            for (QuotationStartInfoVO.FrameMarketInfo market : mStartInfo.getMarketList()) {
                if (market.marketID == marketId) {
                    name = market.marketName;
                    break;
                }
            }
        }
        if (name == null && mStartInfo != null && mStartInfo.getChangeInfo() != null) {
            name = mStartInfo.getChangeInfo().titleStr;
        }
        return (name == null ? "" : name + " ") + commodityId + (bsFlag == 1 ? " 买" : " 卖");
    }

    /**
     * The quote screen: the commodity in the title and one row per host callback. A row click
     * calls the framework interface with the commodity ID and its buy/sell flag.
     */
    public static class QuoteDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String commodityId = getArguments().getString(ARG_COMMODITY_ID);
            final int bsFlag = getArguments().getInt(ARG_BS_FLAG);
            final QuotationManager manager = getInstance();
            String[] rows = {"S期下单", "Z期下单", "可回购列表"};
            return new AlertDialog.Builder(getActivity())
                    .setTitle(manager.getTitle(getArguments().getInt(ARG_MARKET_ID), commodityId, bsFlag))
                    .setItems(rows, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                manager.mFramework.showSPriceOrder(commodityId, bsFlag, getFragmentManager());
                            } else if (which == 1) {
                                manager.mFramework.showZPriceOrder(commodityId, bsFlag, getFragmentManager());
                            } else {
                                manager.mFramework.showRepurchaseDetailDialog(commodityId, bsFlag, getActivity());
                            }
                        }
                    })
                    .create();
        }
    }
}
