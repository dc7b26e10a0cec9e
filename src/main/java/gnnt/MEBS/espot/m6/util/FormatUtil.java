package gnnt.MEBS.espot.m6.util;

import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.Format;

import java.math.BigDecimal;

/**
 * Formats values for display outside the list adapters, as BaseListAdapter.getFormatResult does.
 */
public class FormatUtil {

    /**
     * Null or empty input shows "--" whatever the format.
     */
    public static String getFormatResult(Object input, Format format) {
        if (input == null || "".equals(input.toString())) return "--";
        String text = input.toString();
        switch (format) {
            case DOUBLE:
                // Plain text without trailing zeros: "12.500" gives "12.5".
                return new BigDecimal(text).stripTrailingZeros().toPlainString();
            case YUAN1:
                // 为0时显示 --, otherwise as YUAN (falls through)
                if (Double.parseDouble(text) == 0) return "--";
            case YUAN:
            case DOUBLE2:
            case USD:
                // Double input is rounded to 2 places first; other input is parsed.
                if (input instanceof Double) {
                    return String.format(format.getInfo(), Arith.format((Double) input, 2));
                }
                return String.format(format.getInfo(), StrConvertTool.strToDouble(text));
            case DOUBLE0:
            case PERCENT:
                return String.format(format.getInfo(), StrConvertTool.strToDouble(text));
            case INTEGER:
                return String.format(format.getInfo(), StrConvertTool.strToInt(text));
            default:
                return text;
        }
    }
}
