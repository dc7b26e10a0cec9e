// Plain stand-in for the maker's module interface I_FrameworkInterface, written from the app's
// calls: the host callbacks that ReactM6InterfaceActivity implements for the other modules.
package gnnt.MEBS.InteractionInterfaces.zhyh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.AddressInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NotificationLogoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeManagerVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.Widget.TradeKeyBoard;

public interface I_FrameworkInterface {

    String getF10Url();

    TradeKeyBoard getTradeKeyboard();

    void destroy();

    boolean getMemberView(Context context);

    List<AddressInfoVO> queryAddressList();

    Intent startUpAddressMgr(Context context, int requestCode, AddressInfoVO addressInfoVO);

    Fragment gotoWebShop(String url);

    boolean gotoIssueViewByIssueVO(IssueSubscribeVO issueSubscribeVO);

    boolean gotoTradeViewByTradeVO(TradeVO tradeVO);

    boolean gotoAddMember(Activity activity);

    String getSecret();

    NotificationLogoVO tradeSysNotificationLogo();

    I_LYJTradeManagementInterface getLYJTradeManagementInterfaceDao();

    I_PredictHouse getIPredictHouse();

    I_FundSystemInterface getIFundSystemInterface();

    I_TradeManagementInterface getTradeManagementInterfaceDao();

    I_QuotationInterface getQuotationInterfaceDao();

    I_News_NoticeInterface getNewsNoticeInterfaceDao();

    ArrayList<TradeManagerVO.IMemberInfo> getMyMemberInfo();

    ArrayList<TradeManagerVO.IMarketInfo> getZongDouMarketList(Context context);

    I_RoadShowInterface getRoadShowInterface();

    void jumpWebShop(Context context, String url);

    void setTradeTrue();

    void gotoLyjLogin(Context context);

    /**
     * Opens the host's list of repurchasable entries of a commodity; buyOrSell is 1 buy, 2 sell.
     */
    void showRepurchaseDetailDialog(String commodityId, int buyOrSell, Context context);

    /**
     * Opens the host's S order dialog for a commodity; buyOrSell is 1 buy, 2 sell.
     */
    void showSPriceOrder(String commodityId, int buyOrSell, FragmentManager fm);

    /**
     * Opens the host's Z order dialog for a commodity; buyOrSell is 1 buy, 2 sell.
     */
    void showZPriceOrder(String commodityId, int buyOrSell, FragmentManager fm);
}
