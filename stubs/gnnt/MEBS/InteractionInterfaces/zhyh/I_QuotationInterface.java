// Plain stand-in for the maker's module interface I_QuotationInterface, written from the app's
// calls: what the host asks of the quotation module.
package gnnt.MEBS.InteractionInterfaces.zhyh;

import android.content.Context;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;

public interface I_QuotationInterface {

    /**
     * Hands the module the host's callbacks and the start settings; called before any quote jump.
     */
    void init(I_FrameworkInterface framework, QuotationStartInfoVO vo);

    /**
     * Opens the quote screen of one commodity.
     */
    void gotoCommodityQuote(Context context, CommodityVO vo);
}
