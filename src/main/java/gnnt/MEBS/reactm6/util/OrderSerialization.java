/*
 * Binds SerializationSuper to order rows; getObject returns a new inner-class M_OrderInfo built on
 * a fresh OrderQueryRepVO.
 */
package gnnt.MEBS.reactm6.util;

import gnnt.MEBS.reactm6.VO.response.OrderQueryRepVO;

public class OrderSerialization extends SerializationSuper<OrderQueryRepVO.M_OrderInfo>{

	@Override
	protected OrderQueryRepVO.M_OrderInfo getObject() {
		return new OrderQueryRepVO().new M_OrderInfo();
	}

}
