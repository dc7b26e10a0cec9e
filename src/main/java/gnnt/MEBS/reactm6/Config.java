/*
 * Holds shared static settings: refresh and request intervals, page and batch sizes, caps on
 * stored trade and order entries, and numeric result codes that mark a kicked-out or expired
 * session.
 */
package gnnt.MEBS.reactm6;

public class Config {
    //最多持仓订单量 准备金额 盈亏等的刷新时间
    public static final int FIRMINFO_REFRESH = 10000;
    //每页显示条目数
    public static final int PERPAGECOUNT = 20;
    //每天开始前与服务器交互的时间间隔
    public static final int SYSTIMEQUERY_TIMESPACE = 30000;
    //每日申请行情最快时间间隔
    public static final int QUOTATION_QUERY_TIMESPACE = 2000;

    //买卖页面申请即期行情最快时间间隔
    public static final int SPOT_QUERY_TIMESPACE = 5000;

    //fragment切换最小间隔
    public static final int FRAGMENT_TIMESPACE = 20;

    //买卖点击按钮之前的时间间隔
    public static final int FRAGMENTBTN_TIMESPACE = 5;
    /***
     * -102130040005被踢
     */
    public static final long KICKED = -102130040005L;//被踢
    /***
     * Session失效
     */
    public static final long SESSIONFAIL = -102130040004L;//session失效
    /***
     * 没有找到可用前置节点 重新连接前置
     */
    public static final long SESSION_FAIL = -102130040002L;//没有找到可用前置节点
    /**
     * These codes lie outside the int range, so like the ones above they need the long type and
     * the L suffix; they add further expired-session codes alongside SESSIONFAIL.
     */
    public static final long SESSIONFAIL_1 = -301100000101L;//session失效
    public static final long SESSIONFAIL_2 = -301100010001L;//session失效
    public static final long SESSIONFAIL_3 = -998100000001L;//session失效
    //订单分页每次加载的条数
    public  static  final int RECORDCOUNT = 1;
    //可持有的成交信息的最大条数
    public final static int MAX_TRADECOUNT = 5;
    //可持有的下单信息的最大条数
    public final static int MAX_ORDERCOUNT = 5;
}
