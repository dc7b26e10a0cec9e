// Replacement for the outside library's reply receiver interface, written from its callers.
package gnnt.MEBS.IPostRepVOToUI.postUI;

import android.app.Activity;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * Implemented by the screens that queue tasks. Tasks call postRepVOToUI from their worker thread,
 * with null when the reply is withheld.
 */
public interface IPostRepVOToUI {
    void postRepVOToUI(RepVO repVO);

    Activity getActivity();
}
