package gnnt.MEBS.espot.m6.vo;

/**
 * Why BaseFragment.refresh runs.
 */
public enum ERefreshType {
    /** shown again after a long absence */
    SHOW,
    /** asked for by the user */
    REFRESH,
    /** data changed while hidden */
    DATA_CHANGE
}
