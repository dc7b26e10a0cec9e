/*
 * Holds fixed settings for the trading client: market and interface ids, ports, number formatting
 * limits, polling intervals, cache and preference names, login failure codes, and the server and
 * web page addresses. SERVER_IP is read once from the "espot.server" system property when the
 * class is initialized, falling back to a built-in default. Each *_COMMUNICATE_URL field appends a
 * servlet path to SERVER_IP, so any override must end with a slash. Literal values are
 * compile-time constants and are copied into calling classes, but the fields built from
 * System.getProperty or from SERVER_IP are evaluated at class initialization.
 */
package gnnt.MEBS.espot.m6;

import java.util.Arrays;
import java.util.List;

/**
 * 系统配置
 * <p/>
 * 修改时配置注释要一同修改;
 */
public class Config {

    /**
     * 调试配置
     */
    public static final boolean DEBUG = false;

    /**
     * 市场编号
     */
    public static final String MARKET_ID = "1001";


    /**
     * react系统的市场id
     */
    public static final String REACT_M6_ID = "308";

    /**
     * 银行接口id
     */
    public static final String BANK_INTERFACE_ID = "104";
    /**
     * 临商银行接口
     */
    public static final String LAI_SHANG_BANK = "http://trade.exchange.example:2060/tsf-front/operation/mgr/tsf20301/regist/bindingCardFoward.action?FromLogonType=mobile&FromSystemID=103&LogonType=mobile&skin=blue&bankID=20301";
    /**
     * http端口
     */
    public static final int HTTP_PORT = 2120;
    /**
     * 大数字加密参数
     */
    public static final int SECRET_A = 0x4E;
    /**
     * 大数字加密参数
     */
    public static final int SECRET_B = 0x20358;
    /**
     * 最大小数位
     */
    public static final int MAX_DECIMAL_PLACES = 2;
    /**
     * 最大数字限制
     */
    public static final double MAX_NUMBER = 9.99999999999999E12;


    /**
     * 服务器ip
     */
    public static final String SERVER_IP = System.getProperty("espot.server", "http://trade.exchange.example:2050/");

    /**
     * 通信URL
     */
    public static final String COMMUNICATE_URL = SERVER_IP + "espot-frontend/mobileHttpServlet";
    /**
     * 选择通信URL
     */
    public static final String CHOOSE_COMMUNICATE_URL = SERVER_IP + "intspot-frontend/mobileHttpServlet";

    /**
     * 银行专用路径
     */
    public static final String BANK_COMMUNICATE_URL = SERVER_IP + "tsf-frontend/mobileHttpServlet";
    /**
     * 消息查询通信URL
     */
    public static final String MESSAGE_COMMUNICATE_URL = SERVER_IP + "msv-frontend/mobileHttpServlet";
    /**
     * react通信URL
     */
    public static final String REACT_COMMUNICATE_URL = SERVER_IP + "react-frontend-trade/mobileHttpServlet";
    /**
     * react交收URL
     */
    public static final String REACT_DELIVERY_COMMUNICATE_URL = SERVER_IP + "react-frontend-delivery/mobileHttpServlet";
    /**
     * 交易报表IP
     */
    public static final String REPORT_COMMUNICATE_URL = SERVER_IP + "report-frontend/mobileHttpServlet";


    /**
     * socket端口
     */
    public static final int SOCKET_PORT = 2110;

    /**
     * socket 行情ip
     */
    public static final String QUOTATION_IP = "trade.exchange.example";

    /**
     * socket 行情市场ID
     */
    public static final String QUOTATION_MARKET_ID = "30435";
    /**
     * 用于分页的时间间隔
     */
    public static final int FRAGMENT_TIME_SPACE = 0;
    /**
     * 行情信息的间隔
     */
    public static final int QUOTATION_QUERY_TIME_SPACE = 3000;

    /**
     * 重新连接验证 间隔时间
     */
    public static final int CHECK_USER_LOGIN_TIME_SPACE = 30 * 1000;

    /**
     * 同步系统间隔时间  4分钟
     */
    public static final int SYS_TIME_QUERY_TIME_SPACE = 4 * 60 * 1000;
    /**
     * 历史委托、历史成交 更新时间间隔
     */
    public static final int MESSAG_QUERY_TIME_SPACE = 5000;

    /**
     * 缓存文件名
     */
    public static final String CACHE_PATH = "espotM6Cache";

    /**
     * 保存在SharedPreference中相关文件名
     */
    public static final String SHARED_PREFERENCE_SPACE = "Espot_m6_" + MARKET_ID;

    /* 定义登录连续验证失败的错误 */
    public static final List<Long> LOGIN_VERIFY_FAIL = Arrays.asList(-301100000101L, -301100010001L, -998100000001L,
            -302120000003L, -102130040002L, -102130040004L, -102130040005L, -102130030003L);

    /*公告正文的URL*/
    public static final String NOTICE_FRONT_URL = System.getProperty("notice.front", "http://m.notice.example:30600/news_notice/communicateServlet");
    /**
     * Like NOTICE_FRONT_URL, this can be overridden through the "notice.detail" system property,
     * which is read only once, when the class is initialized.
     */
    public static final String NOTICE_DETAIL_URL = System.getProperty("notice.detail", "http://a.notice.example:31000/noticeandnews/news_notice_filestore");
    /*公告中的市场id*/
    public static final int NOTICE_MARKET_ID= 3037;
    /*线上认证的sign的URL*/
    public static final String ONLINE_SIGN = "http://www.exchange.example/bank-sign";
    /*线上认证返回链接的路径*/
    public static final String ONLINE_URL = "http://register.exchange.example/uic-front/front/mobile.jsp";
    /*入驻指南URL*/
    public static final String CONTRACT_URL="http://www.exchange.example/contact/";
    /*帮助中心（入驻指南、产品说明、交易中心）*/
    public static final String PRODUCE_URL="http://www.exchange.example/mode/";
    /**
     * Third entry of the help center group named in the comment above, next to CONTRACT_URL and
     * PRODUCE_URL.
     */
    public static final String TRADE_CENTER_URL="http://www.exchange.example/profile/";
    /*资讯URL*/
    public static final String LOAD_NEWS_URL = "http://www.exchange.example/news/";
    /**
     * 用户协议、隐私政策
     */
    public static final String PROTOCOL_URL = "http://trade.exchange.example:2050/espot-frontend/agreement.html";
    /**
     * Privacy policy page, opened by AboutUsActivity from its tv_app_protocol view. Like
     * PROTOCOL_URL it spells out its own host instead of building on SERVER_IP, so overriding
     * "espot.server" does not move either page.
     */
    public static final String PRIVATE_URL = "http://trade.exchange.example:2050/espot-frontend/privacy.html";
    /**
     * 备案链接
     */
    public static final String FILINGS_URL = "https://beian.miit.gov.cn";
}
