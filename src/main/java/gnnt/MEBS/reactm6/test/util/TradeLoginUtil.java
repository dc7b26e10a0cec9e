package gnnt.MEBS.reactm6.test.util;

import android.content.Context;

import gnnt.MEBS.reactm6.util.SharedPreferenceUtils;

/**
 * 交易登录随机码.
 */
public class TradeLoginUtil {

    /**
     * @return the random key the module keeps (one for all markets and traders), "" before any is kept
     */
    public static String getRandomKey(Context context, String marketId, String traderId) {
        return new SharedPreferenceUtils(context).getRandomKey();
    }
}
