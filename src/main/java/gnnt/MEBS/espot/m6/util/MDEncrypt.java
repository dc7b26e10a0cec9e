/*
 * Turns a time key into a 32-character lowercase hex MD5 string. getMDEncrypt stores keyA and keyB
 * in static fields, picks one of ten linear formulas by number, and writes the long result as
 * plain decimal digits. It then swaps each adjacent pair of digits, prefixes "gnnt" and hashes the
 * text. Every encryptN helper reads the static factors, so they are only meaningful after
 * getMDEncrypt has set them.
 */
package gnnt.MEBS.espot.m6.util;

import java.math.BigDecimal;
import java.security.MessageDigest;

public class MDEncrypt {

    /**
     * 钥匙参数A
     */
    private static int factorA;
    /**
     * 钥匙参数B
     */
    private static long factorB;

    /**
     * 对时间key进行MD5加密
     *
     * @param number  算法序号
     * @param timeKey 时间key
     * @param keyA    钥匙参数A
     * @param keyB    钥匙参数B
     */
    public static String getMDEncrypt(int number, long timeKey, int keyA, int keyB) {
        // These must be assigned before the switch, because each encryptN reads them rather than
        // taking parameters. keyB is widened from int to long here.
        factorA = keyA;
        factorB = keyB;
        long result = 0;
        // A number outside 0..9 leaves result at 0: the digits are "0", nothing is swapped, and
        // the hashed text is "gnnt0".
        switch (number) {
            case 0:
                result = encrypt0(timeKey);
                break;
            case 1:
                result = encrypt1(timeKey);
                break;
            case 2:
                result = encrypt2(timeKey);
                break;
            case 3:
                result = encrypt3(timeKey);
                break;
            case 4:
                result = encrypt4(timeKey);
                break;
            case 5:
                result = encrypt5(timeKey);
                break;
            case 6:
                result = encrypt6(timeKey);
                break;
            case 7:
                result = encrypt7(timeKey);
                break;
            case 8:
                result = encrypt8(timeKey);
                break;
            case 9:
                result = encrypt9(timeKey);
                break;
            default:
                break;
        }
        // BigDecimal of a long has no fraction or exponent, so toPlainString gives just the
        // decimal digits.
        BigDecimal bigDecimal = new BigDecimal(result);
        byte[] b = bigDecimal.toPlainString().getBytes();
        // 相邻两位两两交换
        for (int i = 0; i < b.length; i++) {
            if (i + 1 < b.length) {
                byte temp;
                temp = b[i + 1];
                b[i + 1] = b[i];
                b[i] = temp;
                i++;
            }
        }
        // parseLong drops a leading zero created by the swap. For example, result 102 becomes
        // "012" after the swap and is hashed as "gnnt12".
        String str = "gnnt" + Long.parseLong(new String(b));
        return toMD5(str);
    }

    private static long encrypt0(long timeKey) {
        return timeKey * factorA + factorB;
    }

    /*
     * factorB*x+factorA
     */
    private static long encrypt1(long timeKey) {
        return timeKey * factorB + factorA;
    }

    private static long encrypt2(long timeKey) {
        return timeKey * (factorA + factorB);
    }

    private static long encrypt3(long timeKey) {
        // factorA * factorB is computed in long because factorB is a long, so large keys do not
        // wrap at the int range.
        return timeKey * factorA + factorA * factorB;
    }

    /*
     * b*x+a*b=(a+x)*b
     */
    private static long encrypt4(long timeKey) {
        return timeKey * factorB + factorA * factorB;
    }

    private static long encrypt5(long timeKey) {
        return timeKey * factorA + factorB * 2;
    }

    private static long encrypt6(long timeKey) {
        return timeKey * factorB + factorA * 2;
    }

    /*
     * x+a+b
     */
    private static long encrypt7(long timeKey) {
        return timeKey + factorA + factorB;
    }

    private static long encrypt8(long timeKey) {
        return timeKey * (factorB + factorA * 2);
    }

    private static long encrypt9(long timeKey) {
        return timeKey * (factorA + factorB * 2);
    }

    /**
     * Each signed digest byte is shifted into 0..255 and written as two hex digits, with a zero
     * added below 16, so the 16-byte digest gives 32 characters. The input is ASCII, so the
     * default charset does not change the bytes. If the digest fails, the method returns "".
     */
    private static String toMD5(String plainText) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Long.toString(i, 16));
            }
            result = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
