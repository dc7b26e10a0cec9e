package gnnt.MEBS.reactm6.VO;

/**
 * Reason passed to MemoryData.refreshDataChangeTime; trade events use TRADE_DATA_CHANGE.
 */
public enum ERefreshDataType {
    //手动点击刷新
    REFRESHBTN,
    //显示
    SHOW,
    //交易数据改变
    TRADE_DATA_CHANGE,
    // 货物变化
    COMMODITY_CHANGE
}
