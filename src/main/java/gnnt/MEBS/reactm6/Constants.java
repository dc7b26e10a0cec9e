/*
 * Holds keys shared across the module: the page-selection key, the trade mode number, and the
 * cache directory and file names for stored orders and trades.
 */
package gnnt.MEBS.reactm6;

public class Constants {
    /* 页面选择 */
    public static final String REACT_PAGE = "r_displayPage";

    /* 申报和成交模块 */
    public final static int TRADE_MODE = 11;

    /* 申报集合缓存目录及文件名 */
    public static final String BUFFER_DIRECTORY = "reactBuffer";
    public static final String ORDER_BUFFER_FILENAME = "reactOrderBuffer";
    public static final String TRADE_BUFFER_FILENAME = "reactTradeBuffer";
}
