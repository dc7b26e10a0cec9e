// Replacement for the outside library's string/number conversions, written from its callers:
// parsing never throws (null, empty or non-numeric text gives 0 or the default).
package gnnt.MEBS.gnntUtil.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StrConvertTool {

    public static long strToLong(String s) {
        return strToLong(s, 0);
    }

    /**
     * Decimal text such as "2.5" is truncated.
     */
    public static long strToLong(String s, long def) {
        if (s == null) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            double d = strToDouble(s, Double.NaN);
            return Double.isNaN(d) ? def : (long) d;
        }
    }

    public static int strToInt(String s) {
        return strToInt(s, 0);
    }

    public static int strToInt(String s, int def) {
        double d = strToDouble(s, Double.NaN);
        return Double.isNaN(d) ? def : (int) d;
    }

    public static short strToShort(String s) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, strToInt(s)));
    }

    public static double strToDouble(String s) {
        return strToDouble(s, 0);
    }

    public static double strToDouble(String s, double def) {
        if (s == null) {
            return def;
        }
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? def : d;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * "1" (the wire form) and "true" give true.
     */
    public static boolean strToBoolean(String s) {
        return s != null && ("1".equals(s.trim()) || "true".equalsIgnoreCase(s.trim()));
    }

    /**
     * Two decimals with thousands separators, e.g. 1234.5 gives "1,234.50".
     */
    public static String fmtDouble2(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return String.valueOf(d);
        }
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US))
                .format(BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP));
    }

    /**
     * Two decimals without separators, e.g. 1234.5 gives "1234.50".
     */
    public static String fmtDouble2WithoutSparator(double d) {
        return fmtDoublen(d, 2);
    }

    /**
     * scale decimals, rounded half up, without separators.
     */
    public static String fmtDoublen(double d, int scale) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return String.valueOf(d);
        }
        return BigDecimal.valueOf(d).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * yyyy-MM-dd; "" for null.
     */
    public static String fmtDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss; "" for null.
     */
    public static String fmtTime(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
