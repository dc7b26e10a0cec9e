package gnnt.MEBS.espot.m6.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

import gnnt.MEBS.espot.m6.R;

/**
 * Labels of the state and type ids in the server's replies, loaded from resources by init.
 */
public class StateUtil {
    /** 交收方式: 0 交收协议, 1 自行交收 */
    public static final SparseArray<String> DELIVERY_TYPES = new SparseArray<>();
    /** 议价状态: 0 洽商中, 1 成交, 2 撤销, 3 过期 */
    public static final SparseArray<String> BARGAIN_STATES = new SparseArray<>();
    /** 委托状态: 0 未成交, 1 部分成交, 2 全部成交, 3 已撤单, 11 */
    public static final SparseArray<String> ENTRUST_STATES = new SparseArray<>();
    /** 摘牌按钮: 1 (买委托) 我要卖, 2 (卖委托) 我要买 */
    public static final SparseArray<String> BUY_SELL = new SparseArray<>();

    public static void init(Context context) {
        Resources res = context.getResources();
        put(DELIVERY_TYPES, res.getStringArray(R.array.delivery_type), 0);
        put(BUY_SELL, res.getStringArray(R.array.buy_sell), 1);
        // The state filters' lists start with "all" (-1), then state n at position n + 1, as
        // BargainManageActivity and EntrustManageActivity read them; the last entrust entry is
        // state 11.
        put(BARGAIN_STATES, res.getStringArray(R.array.bargain_state), -1);
        String[] entrustStates = res.getStringArray(R.array.entrust_state);
        put(ENTRUST_STATES, entrustStates, -1);
        ENTRUST_STATES.remove(entrustStates.length - 2);
        ENTRUST_STATES.put(11, entrustStates[entrustStates.length - 1]);
    }

    private static void put(SparseArray<String> table, String[] labels, int firstID) {
        table.clear();
        for (int i = 0; i < labels.length; i++) {
            table.put(firstID + i, labels[i]);
        }
    }

    /**
     * @return the label of id in table, or "" for an unknown id
     */
    public static String getValueByID(SparseArray<String> table, int id) {
        return table.get(id, "");
    }
}
