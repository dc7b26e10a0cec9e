/*
 * Binds SerializationSuper to trade records, building each blank M_TradeInfo through a new
 * TradeQueryRepVO.
 */
package gnnt.MEBS.reactm6.util;

import gnnt.MEBS.reactm6.VO.response.TradeQueryRepVO;

public class TradeSerialization extends SerializationSuper<TradeQueryRepVO.M_TradeInfo>{

	@Override
	protected TradeQueryRepVO.M_TradeInfo getObject() {
		return new TradeQueryRepVO().new M_TradeInfo();
	}
	
}
