/*
 * Holds the request names for trade protocol calls as string constants, plus three short
 * query-type codes. Field names don't always match their values: firm_funds_info holds
 * "firmfunds_info", holding_detail_query holds "holddetail_query" and delivery_apply_query holds
 * "delivery_query", so match on the value when comparing.
 */
package gnnt.MEBS.reactm6.util;

public class ProtocolName {
  public final static String logon = "user_login";
  public final static String tradequery = "trade_query";// 成交查询
  public final static String firm_info = "firm_info";// 交易商信息查询
  public final static String firm_funds_info = "firmfunds_info";// 交易商资金查询
  public final static String holding_detail_query = "holddetail_query";// 持仓明细查询
  public final static String holding_query = "hold_query";// 持仓汇总查询
  public final static String commodity_query = "commodity_query";// 商品信息查询
  /**
   * order_s and order_x differ by one letter in both name and value, "orders" versus "orderx";
   * mixing them up sends an upload instead of a cancel.
   */
  public final static String order_s = "orders";// 订单上传
  public final static String order_x = "orderx";// 取消订单
  public final static String my_order_query = "my_order_query";// 委托查询
  public final static String change_password = "change_password";// 修改密码
  public final static String sysstatus_query = "sysstatus_query";// 系统状态查询
  public final static String other_firm_query = "otherfirm_query";// 查询其他交易商
  public final static String order_wd = "order_wd";// 挂单
  public final static String spot_delivery_apply = "spot_delivery_apply";
  public final static String spot_pending_order_query = "spot_pendingorder_query";// 现货挂单查询
  public final static String firm_hold_sum = "firm_hold_sum";// 查询交易商持仓信息
  public final static String customer_order_query = "customer_order_query";
  public final static String set_loss_profit = "set_loss_profit";// 止盈止损设置
  public final static String withdraw_loss_profit = "withdraw_loss_profit";// 撤销止盈止损
  public final static String payment = "payment";//支付功能
  public final static String delivery_apply = "delivery_apply";//交收申请
  public final static String delivery_apply_query = "delivery_query";// 交收申请单查询
  public final static String delivery_withdraw = "delivery_withdraw";
  public final static String delivery_bill_query = "delivery_bill_query";




  /**
   * Short codes 1 to 3 form a separate set from the string names and are distinct from each other.
   */
  public final static short QUERY_QUOTATION = 1;
  public final static short QUERY_SYSTIME = 2;
  public final static short QUERY_MEMBER_QUOTATION = 3;
}
