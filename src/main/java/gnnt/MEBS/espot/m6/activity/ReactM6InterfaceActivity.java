/*
 * Hosts the repurchase trading screen. onCreate reads the page key from the intent, sets up the
 * shared quotation module for a single market, creates the manager and queues a user check task.
 * The check reply arrives in onReceiveRep. On success it builds a trader record from the logged-in
 * user and puts the fragment returned by the manager into the container; on failure it shows a
 * dialog that closes the activity. The activity is also the callback object passed to the manager,
 * so order dialogs and quote navigation from the embedded screens come back through it. Most
 * callbacks of the second framework interface return null or false, or do nothing.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FundSystemInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_LYJTradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_News_NoticeInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_PredictHouse;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_RoadShowInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.AddressInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NotificationLogoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeManagerVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.Widget.TradeKeyBoard;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ReactM6CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.reactm6.E_M6ReactFunctionKey;
import gnnt.MEBS.reactm6.I_FrameworkInterface;
import gnnt.MEBS.reactm6.M6ReactManager;
import gnnt.MEBS.reactm6.VO.CommodityVO;
import gnnt.MEBS.reactm6.VO.TraderVO;

import java.util.ArrayList;
import java.util.List;

public class ReactM6InterfaceActivity extends BaseActivity
        implements I_FrameworkInterface, gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface {

    /**
     * Intent extra key under which callers put the E_M6ReactFunctionKey that onCreate reads into
     * mKey.
     */
    public static final String PAGE_TAG = "pageTag";

    private M6ReactManager mM6ReactManager;
    private FragmentManager mFragmentManager;
    private E_M6ReactFunctionKey mKey;

    /**
     * Quotation module singleton, assigned in initView and used by gotoCommodityQuote to open
     * commodity quotes.
     */
    I_QuotationInterface mQuotationInterface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reactm6_interface);

        mFragmentManager = getSupportFragmentManager();
        mKey = (E_M6ReactFunctionKey) getIntent().getSerializableExtra(PAGE_TAG);
        // initView assigns mQuotationInterface, so it must run before any quote navigation reaches
        // gotoCommodityQuote.
        initView();
        // The manager is created before checkUser queues its task, so it already exists when
        // onReceiveRep and the forwarding callbacks below use it.
        mM6ReactManager = new M6ReactManager();
        checkUser();
    }

    /**
     * Sets up the quotation module with the server address and ports from Config. The title has
     * the buy, sell, web, search, comment, optional and trade entries all hidden, and the market
     * list holds a single entry.
     */
    private void initView() {
        mQuotationInterface = QuotationManager.getInstance();
        QuotationStartInfoVO vo = new QuotationStartInfoVO();
        vo.setIp(Config.QUOTATION_IP);
        vo.setSocketPort(Config.SOCKET_PORT);
        vo.setHttpPort(Config.HTTP_PORT);

        // 改变主题
        QuotationStartInfoVO.ChangeInfo changeInfo = new QuotationStartInfoVO.ChangeInfo();
        changeInfo.titleStr = "择期交易";
        changeInfo.isHideBuy = true;
        changeInfo.isHideSell = true;
        changeInfo.isHideWeb = true;
        changeInfo.isHideSearch = true;
        changeInfo.isHideComment = true;
        changeInfo.isHideOptional = true;
        changeInfo.isHideTrade = true;

        vo.setChangeInfo(changeInfo);
        List<QuotationStartInfoVO.FrameMarketInfo> marketList = new ArrayList<>(1);
        QuotationStartInfoVO.FrameMarketInfo frameMarketInfo = new QuotationStartInfoVO.FrameMarketInfo();
        frameMarketInfo.marketName = "择期交易";
        // Integer.valueOf parses the string to market ID 1001, the same value onReceiveRep later
        // passes as the trader's market ID in string form.
        frameMarketInfo.marketID = Integer.valueOf("1001");
        frameMarketInfo.hqMarketID = "30435";
        frameMarketInfo.tradeType = 11;
        marketList.add(frameMarketInfo);
        vo.setMarketList(marketList);
        // The activity itself is passed as the context for the quotation module.
        mQuotationInterface.init(this, vo);
    }

    /**
     * Queues a session check when a user is stored; the reply is handled in onReceiveRep.
     */
    private void checkUser() {
        User user = UserService.getInstance().getUser();
        if (null != user) {
            CheckUserReqVO vo = new CheckUserReqVO();
            vo.setUserID(user.getUserId());
            vo.setSessionID(user.getSessionId());
            vo.setModuleID(user.getModuleID());

            ReactM6CommunicateTask task = new ReactM6CommunicateTask(this, vo);
            // The task is handed to the shared MemoryData instance rather than run here.
            MemoryData.getInstance().addTask(task);
        } else {
            //用户未登录则Toast提示并关闭页面
            Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
            // Without a stored user the activity closes right after the toast, before any fragment
            // is shown.
            finish();
        }
    }

    @Override
    protected void onReceiveRep(RepVO vo) {
        // Only CheckUserRepVO replies are acted on; any other response is ignored.
        if (vo instanceof CheckUserRepVO) {
            CheckUserRepVO.CheckUserResult result = ((CheckUserRepVO) vo).getResult();
            // A return code of zero or more counts as success; a negative code shows the server's
            // message instead.
            if (result.getRetCode() >= 0) {
                User user = UserService.getInstance().getUser();
                TraderVO traderVO = new TraderVO();
                // The stored session ID is a string parsed to a long here; a non-numeric value
                // makes Long.parseLong throw NumberFormatException.
                traderVO.setSessionID(Long.parseLong(user.getSessionId()));
                traderVO.setMarketId("1001");
                traderVO.setTraderId(user.getUserId());
                traderVO.setMarketName("择期交易");
                traderVO.setTraderIDForDisplay(user.getUserId());
                // The user ID fills both the display ID and the display name.
                traderVO.setTraderNameForDisplay(user.getUserId());

                // The manager builds the trading fragment from the three URLs held in MemoryData,
                // with this activity as callback and Trade_Repurchase as the function key.
                Fragment fragment = mM6ReactManager.gotoMainTradeViewByTradeFunctionKey(traderVO,
                        MemoryData.getInstance().getReactM6Url(),
                        MemoryData.getInstance().getReactM6DeliveryUrl(),
                        MemoryData.getInstance().getReportUrl(),
                        this, E_M6ReactFunctionKey.Trade_Repurchase);

                // replace swaps out whatever fragment is already in the container, so a second
                // success reply would show a fresh fragment rather than stack another.
                mFragmentManager.beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
            } else {
                // The dialog shows the server's return message, and its confirm button finishes
                // the activity, so a failed check never leaves the screen open.
                DialogTool.createMessageDialog(mContext,
                        getString(R.string.confirmDialogTitle),
                        result.getRetMessage(),
                        getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ReactM6InterfaceActivity.this.finish();
                            }
                        },
                        -1).show();
            }
        }
    }

    /**
     * Session-invalid notices from the embedded screens are passed to UserService with their code
     * and message.
     */
    @Override
    public void loginInvalid(long l, String s) {
        UserService.getInstance().loginFailure(l, s);
    }

    /**
     * Copies the five fields of the framework's CommodityVO into the interaction interface's class
     * of the same name, then lets the quotation module open the quote.
     */
    @Override
    public void gotoCommodityQuote(Context context, CommodityVO commodityVO) {
        gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO vo = new gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO();
        vo.setCommodityId(commodityVO.getCommodityId());
        vo.setHqMarketId(commodityVO.getHqMarketId());
        vo.setMarketId(commodityVO.getMarketId());
        vo.setTradeMode(commodityVO.getTradeMode());
        vo.setBsFlag(commodityVO.getBsFlag());
        mQuotationInterface.gotoCommodityQuote(context, vo);
    }

    @Override
    public boolean isNeedUserLogin() {
        // Marks this screen as requiring a logged-in user, which matches the user check in
        // checkUser.
        return true;
    }

    @Override
    public String getF10Url() {
        return null;
    }

    @Override
    public TradeKeyBoard getTradeKeyboard() {
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean getMemberView(Context context) {
        return false;
    }

    @Override
    public List<AddressInfoVO> queryAddressList() {
        return null;
    }

    @Override
    public Intent startUpAddressMgr(Context context, int i, AddressInfoVO addressInfoVO) {
        return null;
    }

    @Override
    public Fragment gotoWebShop(String s) {
        return null;
    }

    @Override
    public boolean gotoIssueViewByIssueVO(IssueSubscribeVO issueSubscribeVO) {
        return false;
    }

    @Override
    public boolean gotoTradeViewByTradeVO(TradeVO tradeVO) {
        return false;
    }

    @Override
    public boolean gotoAddMember(Activity activity) {
        return false;
    }

    @Override
    public String getSecret() {
        return null;
    }

    @Override
    public NotificationLogoVO tradeSysNotificationLogo() {
        return null;
    }

    @Override
    public I_LYJTradeManagementInterface getLYJTradeManagementInterfaceDao() {
        return null;
    }

    @Override
    public I_PredictHouse getIPredictHouse() {
        return null;
    }

    @Override
    public I_FundSystemInterface getIFundSystemInterface() {
        return null;
    }

    @Override
    public I_TradeManagementInterface getTradeManagementInterfaceDao() {
        return null;
    }

    @Override
    public I_QuotationInterface getQuotationInterfaceDao() {
        return null;
    }

    @Override
    public I_News_NoticeInterface getNewsNoticeInterfaceDao() {
        return null;
    }

    @Override
    public ArrayList<TradeManagerVO.IMemberInfo> getMyMemberInfo() {
        return null;
    }

    @Override
    public ArrayList<TradeManagerVO.IMarketInfo> getZongDouMarketList(Context context) {
        return null;
    }

    @Override
    public I_RoadShowInterface getRoadShowInterface() {
        return null;
    }

    @Override
    public void jumpWebShop(Context context, String s) {

    }

    @Override
    public void setTradeTrue() {

    }

    @Override
    public void gotoLyjLogin(Context context) {

    }

    /**
     * Builds an intent with no PAGE_TAG extra, so getSerializableExtra returns null and mKey is
     * null when the activity is started this way.
     */
    public static Intent getIntence(Context context) {
        Intent intent = new Intent(context, ReactM6InterfaceActivity.class);
        return intent;
    }

    /**
     * Each of these three callbacks from the embedded screens forwards its arguments unchanged to
     * the manager.
     */
    @Override
    public void showRepurchaseDetailDialog(String marketId, int day, Context context) {
        mM6ReactManager.gotoRepurchaseDetailList(marketId, day, context);
    }

    @Override
    public void showSPriceOrder(String commodityId, int offset, FragmentManager fm) {
        mM6ReactManager.gotoSPriceDialogFragment(commodityId, offset, fm);
    }

    @Override
    public void showZPriceOrder(String commodityId, int offset, FragmentManager fm) {
        mM6ReactManager.gotoZPriceDialogFragment(commodityId, offset, fm);
    }

}
