/*
 * Names the trade pages that ManagerFragment.newInstance can open; M6ReactManager picks one when
 * it builds the trade fragment.
 */
package gnnt.MEBS.reactm6;

public enum E_M6ReactFunctionKey {

    /**
     * 回购
     */
    Trade_Repurchase,
    /**
     * 即期
     */
    Trade_Spot,
    /**
     * Z期
     */
    Trade_OrderZClose,
    /**
     * 交易撤单页
     */
    Trade_WithDrawOrder,
    /**
     * 交易查询页
     */
    Trade_Query
}
