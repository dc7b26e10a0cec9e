package gnnt.MEBS.espot.m6.util;

import java.math.BigDecimal;

public class NumberValid {
    /*
     * 判断两个数的倍数关系
     *
     * @param a 被除数
     *
     * @param b 除数
     *
     * @return flag true：倍数整数 flag false：非倍数整数
     */
    public static boolean integralMultipleValid(double a, double b) {

        if (a == 0 || b == 0) {
            return true;
        }

        boolean flag = true;

        if (a < b) {
            flag = false;
            return flag;
        }
        // 把被除数和除数乘以100,转换成整数,防止不精确导致的错误
        // 分子
        BigDecimal dividend = new BigDecimal(a * 100).setScale(0, 4);
        // 分母
        BigDecimal divisor = new BigDecimal(b * 100).setScale(0, 4);

        if (dividend.longValue() % divisor.longValue() != 0) {
            flag = false;
        }

        return flag;
    }

    /**
     * True when the text parses as a decimal number; an empty text or a lone "." does not.
     */
    public static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
