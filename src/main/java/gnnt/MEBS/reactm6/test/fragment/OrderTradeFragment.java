/*
 * Acts as a button panel that opens trade screens supplied by M6ReactManager. onCreate reads the
 * market, session, trader and two URLs from the arguments into fields and a TraderVO. The inflated
 * view is cached so that the button bindings survive a view rebuild. Each button replaces the
 * contents of R.id.sub_container, through the manager that holds the parent fragment, with the
 * returned fragment and adds the change to the back stack. Both I_FrameworkInterface callbacks are
 * empty.
 */
package gnnt.MEBS.reactm6.test.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import gnnt.MEBS.reactm6.E_M6ReactFunctionKey;
import gnnt.MEBS.reactm6.I_FrameworkInterface;
import gnnt.MEBS.reactm6.M6ReactManager;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.CommodityVO;
import gnnt.MEBS.reactm6.VO.QuoteTradeVO;
import gnnt.MEBS.reactm6.VO.TraderVO;

/**
 * 订单交易界面
 */
public class OrderTradeFragment extends Fragment implements I_FrameworkInterface {
    public static final String TAG = "OrderTradeFragment";

    private String marketID;
    private long sessionID;
    private String traderId;
    private String tradeCommunicateURL;
    private String deliveryCommunicateURL;
    private TraderVO traderVo;

    public static final String TYPE = "tradeType";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: a null bundle throws here, and a missing key leaves a String
        // null or the session at 0.
        Bundle bundle = getArguments();
        marketID = bundle.getString("MARKETID");
        sessionID = bundle.getLong("SESSIONID");
        traderId = bundle.getString("TRADERID");
        tradeCommunicateURL = bundle.getString("COMMUNICATEURL1");
        deliveryCommunicateURL = bundle.getString("COMMUNICATEURL2");

        traderVo = new TraderVO();
        traderVo.setMarketId(marketID);
        traderVo.setTraderId(traderId);
        traderVo.setSessionID(sessionID);
        // The display name is the fixed prefix plus the market ID, for example ID "2" gives
        // "模拟市场:2".
        traderVo.setMarketName("模拟市场:" + marketID);

    }


    /**
     * Kept across onCreateView calls, so the panel is inflated and wired only once per fragment
     * instance.
     */
    private View rootView;
    private Button btnBuy, btnSell, btnOrderCancel, btnHolding, btnOrderQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to its old container, and adding a view that has a
        // parent throws, so it is detached first.
        if (rootView != null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else{
            rootView = inflater.inflate(R.layout.rm6_test_order_trade_fragment_layout, container, false);
            initView();
        }

        return rootView;
    }

    private void initView() {
        btnBuy = (Button) rootView.findViewById(R.id.btnBuy);
        btnSell = (Button) rootView.findViewById(R.id.btnSell);
        btnOrderCancel = (Button) rootView.findViewById(R.id.btnOrderCancel);
        btnHolding = (Button) rootView.findViewById(R.id.btnHolding);
        btnOrderQuery = (Button) rootView.findViewById(R.id.btnOrderQuery);
        Button btnFlashBuy = (Button) rootView.findViewById(R.id.btnFlashBuy);
        Button btnFlashSell = (Button) rootView.findViewById(R.id.btnFlashSell);
        btnBuy.setOnClickListener(btnOnClickListener);
        btnSell.setOnClickListener(btnOnClickListener);
        btnOrderCancel.setOnClickListener(btnOnClickListener);
        btnHolding.setOnClickListener(btnOnClickListener);
        btnOrderQuery.setOnClickListener(btnOnClickListener);
        btnFlashBuy.setOnClickListener(onFlashClickListener);
        btnFlashSell.setOnClickListener(onFlashClickListener);
    }

    /**
     * Kept between clicks: if a click matches none of the ids below, the previous key, or null
     * before any click, is passed on.
     */
    private E_M6ReactFunctionKey page;

    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fragment parentFragment = getParentFragment();
            // Uses the manager that holds the parent fragment, not this fragment's own child-level
            // manager, to swap R.id.sub_container.
            FragmentManager fragmentManager = parentFragment.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Each button id selects one function key, passed to
            // gotoMainTradeViewByTradeFunctionKey to choose the trade screen to open.
            if (v.getId() == R.id.btnBuy) {
                page = E_M6ReactFunctionKey.Trade_Repurchase;
            } else if (v.getId() == R.id.btnSell) {
                page = E_M6ReactFunctionKey.Trade_Spot;
            } else if (v.getId() == R.id.btnOrderCancel) {
                page = E_M6ReactFunctionKey.Trade_OrderZClose;
            } else if (v.getId() == R.id.btnHolding) {
                page = E_M6ReactFunctionKey.Trade_WithDrawOrder;
            } else if (v.getId() == R.id.btnOrderQuery) {
                page = E_M6ReactFunctionKey.Trade_Query;
            }
            transaction.replace(R.id.sub_container, new M6ReactManager().gotoMainTradeViewByTradeFunctionKey(traderVo,
                    tradeCommunicateURL, deliveryCommunicateURL, null, OrderTradeFragment.this, page));
            // Putting the change on the back stack lets Back return to this panel, which is
            // rebuilt from the cached rootView.
            transaction.addToBackStack(OrderTradeFragment.TAG);
            transaction.commit();
        }
    };

    View.OnClickListener onFlashClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds a quick-trade request from the session and trader taken from the arguments
            // plus fixed commodity, market and open/close values.
            QuoteTradeVO vo = new QuoteTradeVO();
            vo.setSessionID(sessionID);
            vo.setTraderId(traderId);
            vo.setCommodityId("BJ10g");
            vo.setMarketId("2");
            vo.setOpenOrClose(1);
            // buyOrSell is 1 for the flash-buy button and 2 for flash-sell; any other id leaves it
            // unset.
            if (v.getId() == R.id.btnFlashBuy) {
                vo.setBuyOrSell(1);
            } else if (v.getId() == R.id.btnFlashSell) {
                vo.setBuyOrSell(2);
            }
            // Follows the same replace-and-back-stack path as the main buttons, but with the
            // quick-trade fragment and only the trade URL.
            getParentFragment().getFragmentManager().beginTransaction().replace(R.id.sub_container, new M6ReactManager()
                    .getQuickTradeViewByTradeVO(vo, tradeCommunicateURL, OrderTradeFragment.this)).addToBackStack(TAG).commit();
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loginInvalid(long sessionId, String message) {

    }

    @Override
    public void gotoCommodityQuote(Context context, CommodityVO commodityVo) {

    }
}
