// Replacement for the outside library's decimal arithmetic, written from its callers: exact
// decimal results through BigDecimal.
package gnnt.MEBS.gnntUtil.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Arith {

    /**
     * True if value is an exact multiple of step (only 0 is a multiple of 0).
     */
    public static boolean divideExactly(double value, double step) {
        if (step == 0) {
            return value == 0;
        }
        return BigDecimal.valueOf(value).remainder(BigDecimal.valueOf(step)).signum() == 0;
    }

    /**
     * Rounds half up to scale decimals.
     */
    public static double format(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double mul(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double sub(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }
}
