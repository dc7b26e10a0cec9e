// Replacement for the outside library's reply listener, written from its callers.
package gnnt.MEBS.IPostRepVOToUI.postUI;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * Receives replies on the UI thread; repVO may be null.
 */
public interface OnReceiveRepVOListener {
    void onReceiveRepVO(RepVO repVO);
}
