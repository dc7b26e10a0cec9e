/*
 * Connects a host app to the trade module through the MemoryData singleton. Building the trade
 * fragment stores three HTTP channels, the host callbacks and the trader's login data in
 * MemoryData before it returns a ManagerFragment for the chosen page. Each repurchase entry point
 * searches MemoryData's repurchase commodity list for a commodity and direction, then opens a
 * detail list activity or a price dialog with the match. tradeDataChange marks trade data as
 * changed only for the logged-in trader, and destory tells MemoryData to exit.
 */
package gnnt.MEBS.reactm6;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.util.List;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.QuoteTradeVO;
import gnnt.MEBS.reactm6.VO.RepurchaseCommodity;
import gnnt.MEBS.reactm6.VO.TraderVO;
import gnnt.MEBS.reactm6.activity.ListDetailActivity;
import gnnt.MEBS.reactm6.fragment.ManagerFragment;
import gnnt.MEBS.reactm6.fragment.OrderSDialogFragment;
import gnnt.MEBS.reactm6.fragment.OrderZDialogFragment;
import gnnt.MEBS.reactm6.fragment.QuotationLightingBSFragment;

/**
 * V6 React 使用管理器
 */
public class M6ReactManager {
    public void destory() {
        MemoryData.getInstance().exit();
    }

    /**
     * 回购交易变化
     *
     * @param traderId 交易员 Id
     */
    public void tradeDataChange(String traderId) {
        // Returns early when no user is logged in, so a change notice that arrives before login,
        // or after the user ID is cleared, is dropped.
        if (MemoryData.getInstance() == null || TextUtils.isEmpty(MemoryData.getInstance().getUserID())) {
            return;
        }

        // Only the logged-in trader's own changes count: with user "A" logged in, a notice for
        // traderId "B" is ignored. The comparison is case-sensitive, and a null traderId also
        // fails it.
        if (!MemoryData.getInstance().getUserID().equals(traderId)) {
            return;
        }

        // Only the change time is recorded here; no data is fetched by this method.
        MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.TRADE_DATA_CHANGE);
    }

    /**
     * 创建快捷交易页面 Fragment
     *
     * @param vo 进入交易页面的商品。买卖方向
     */
    public Fragment getQuickTradeViewByTradeVO(QuoteTradeVO vo, String url, I_FrameworkInterface frameworkInterface) {

        return QuotationLightingBSFragment.newInstance(vo, url, frameworkInterface);

    }

    /**
     * 创建交易 Fragment
     *
     * @param traderVO               登录交易中心后新增
     * @param moduleUrl              行情模块的 URL
     * @param frameworkInterface     框架采用的方法接口
     * @param gotoMainTradeViewByTradeVO 想要打开的商品以及买卖方向
     */
    public Fragment gotoTradeViewByTradeVO(TraderVO traderVO, String moduleUrl, String sdegUrl, String zdegUrl, I_FrameworkInterface frameworkInterface, QuoteTradeVO gotoMainTradeViewByTradeVO) {
        // Passes its arguments through, with Trade_Repurchase as the page key.
        return gotoMainTradeViewByTradeFunctionKey(traderVO, moduleUrl, sdegUrl, zdegUrl, frameworkInterface, E_M6ReactFunctionKey.Trade_Repurchase);
    }

    /**
     * 创建交易 Fragment
     *
     * @param traderVO               登录交易中心后新增
     * @param moduleUrl              行情模块的 URL
     * @param frameworkInterface     框架采用的方法接口
     * @param tradeFunctionKey 想要打开的交易页面
     */
    public Fragment gotoMainTradeViewByTradeFunctionKey(TraderVO traderVO, String moduleUrl, String sdegUrl, String zdegUrl, I_FrameworkInterface frameworkInterface, E_M6ReactFunctionKey tradeFunctionKey) {
        // One channel per URL (moduleUrl, sdegUrl, zdegUrl), handed to MemoryData in that order.
        HTTPCommunicate moduleHttpCommunicate = new HTTPCommunicate(moduleUrl);
        HTTPCommunicate sdegHttpCommunicate = new HTTPCommunicate(sdegUrl);
        HTTPCommunicate zdegHttpCommunicate = new HTTPCommunicate(zdegUrl);
        // MemoryData is filled before the fragment is created, so the channels, callbacks and
        // trader data are already in place when the fragment is returned.
        MemoryData.getInstance().initHttpCommunicate(moduleHttpCommunicate, sdegHttpCommunicate, zdegHttpCommunicate);
        MemoryData.getInstance().setFrameworkInterface(frameworkInterface);
        MemoryData.getInstance().setDataFromTraderVO(traderVO);
        return ManagerFragment.newInstance(tradeFunctionKey);
    }

    /**
     * 跳转到可回购列表
     *
     * @param commodityId 商品 Id
     * @param buyOrSell  买卖，1 买，2 卖
     * @param context    上下文
     */
    public void gotoRepurchaseDetailList(String commodityId, int buyOrSell, Context context) {
        RepurchaseCommodity repurchaseCommodity = null;
        List<RepurchaseCommodity> repurchaseCommodityList = MemoryData.getInstance().getRepurchaseCommodityList();
        // Scans the whole list without breaking, so when several entries share the ID and
        // direction, the last one wins. TextUtils.equals treats two nulls as equal.
        for (RepurchaseCommodity rc : repurchaseCommodityList) {
            if (TextUtils.equals(rc.getCommodityID(), commodityId) && rc.getBsFlag() == buyOrSell) {
                repurchaseCommodity = rc;
            }
        }
        ListDetailActivity.StartData startData = new ListDetailActivity.StartData();
        // A matching entry must exist, since its ID is read here at once. Because the match
        // compared the IDs, this value equals commodityId.
        startData.setCommodityId(repurchaseCommodity.getCommodityID());
        startData.setTradeType(1);
        startData.setBuyOrSell(buyOrSell);
        startData.setListTraderId(MemoryData.getInstance().getOtherFirm());

        Intent intent = ListDetailActivity.getIntentForCanRepurchase(context, startData, repurchaseCommodity);
        context.startActivity(intent);
    }

    /**
     * 跳转到Z期提货
     *
     * @param commodityId 商品 Id
     * @param buyOrSell  买卖，1 买，2 卖
     * @param f 指定承载该Fragment的Activity的FragmentManager对象
     */
    public void gotoSPriceDialogFragment(String commodityId, int buyOrSell, FragmentManager f) {
        RepurchaseCommodity repurchaseCommodity = null;
        List<RepurchaseCommodity> repurchaseCommodityList = MemoryData.getInstance().getRepurchaseCommodityList();
        // The same search as in gotoRepurchaseDetailList: the last match wins, and the result
        // stays null when nothing matches; it is passed to the dialog as is.
        for (RepurchaseCommodity rc : repurchaseCommodityList) {
            if (TextUtils.equals(rc.getCommodityID(), commodityId) && rc.getBsFlag() == buyOrSell) {
                repurchaseCommodity = rc;
            }
        }
        OrderSDialogFragment priceDialog = new OrderSDialogFragment();
        // The dialog is shown through the caller's FragmentManager, so it attaches to that
        // activity.
        priceDialog.show(f, repurchaseCommodity);
    }

    /**
     * 跳转到Z期报价
     *
     * @param commodityId 商品 Id
     * @param buyOrSell  买卖，1 买，2 卖
     * @param f 指定承载该Fragment的Activity的FragmentManager对象
     */
    public void gotoZPriceDialogFragment(String commodityId, int buyOrSell, FragmentManager f) {
        RepurchaseCommodity repurchaseCommodity = null;
        List<RepurchaseCommodity> repurchaseCommodityList = MemoryData.getInstance().getRepurchaseCommodityList();
        // The same lookup again, for the Z-period quote dialog; buyOrSell must be 1 or 2 to match
        // an entry's bsFlag.
        for (RepurchaseCommodity rc : repurchaseCommodityList) {
            if (TextUtils.equals(rc.getCommodityID(), commodityId) && rc.getBsFlag() == buyOrSell) {
                repurchaseCommodity = rc;
            }
        }
        OrderZDialogFragment priceDialog = new OrderZDialogFragment();
        priceDialog.show(f, repurchaseCommodity);
    }
}
