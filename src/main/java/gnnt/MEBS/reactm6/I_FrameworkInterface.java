/*
 * Callbacks the host app supplies: one reports a lost login with its code and message, the other
 * opens a commodity's quote page.
 */
package gnnt.MEBS.reactm6;

import android.content.Context;

import gnnt.MEBS.reactm6.VO.CommodityVO;

public interface I_FrameworkInterface {
    /**
     * 在获取数据时出现 Session 失效调用此方法
     */
    void loginInvalid(long loginNo,String message);

    void gotoCommodityQuote(Context fragmentActivity, CommodityVO vo);
}
