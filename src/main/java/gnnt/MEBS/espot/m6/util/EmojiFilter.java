package gnnt.MEBS.espot.m6.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String chars = source.toString();
        // Emptiness is checked on the whole source, not on start..end, so an empty insertion such
        // as a deletion passes through unchanged.
        if (TextUtils.isEmpty(chars)) {
            return chars;
        }
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            char codePoint = source.charAt(i);
            // A code point above U+FFFF arrives as two surrogate chars, so it always trips the
            // SURROGATE test. Pasting "ab" followed by one such character drops all three
            // characters, not just the last one.
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || codePoint == '\u20E3') {
                return "";
            }
        }
        return source;
    }

    /**
     * 判断是否为Emoji Unicode
     *
     * @param codePoint 码点
     */
    public static final boolean isEmojiUnicode(int codePoint) {
        // Takes a full int code point, so values above 0xFFFF can match. The ranges overlap: for
        // example, 0x1F600 misses this first range but matches the 0x1F600..0x1F636 test further
        // down.
        if (codePoint >= 0x1F601 && codePoint <= 0x1F64F) {
            return true;
        }
        if (codePoint >= 0x2702 && codePoint <= 0x27B0) {
            return true;
        }
        if (codePoint >= 0x1F680 && codePoint <= 0x1F6C0) {
            return true;
        }
        if (codePoint >= 0x1F170 && codePoint <= 0x1F251) {
            return true;
        }
        if (codePoint >= 0x2194 && codePoint <= 0x21AA) {
            return true;
        }
        if (codePoint >= 0x23AA && codePoint <= 0x23F3) {
            return true;
        }
        if (codePoint >= 0x25AA && codePoint <= 0x26FD) {
            return true;
        }
        if (codePoint >= 0x2B05 && codePoint <= 0x2B55) {
            return true;
        }
        if (codePoint >= 0x1F600 && codePoint <= 0x1F636) {
            return true;
        }
        if (codePoint >= 0x1F681 && codePoint <= 0x1F6C5) {
            return true;
        }
        if (codePoint >= 0x1F30D && codePoint <= 0x1F567) {
            return true;
        }
        return codePoint == 0x24C2 || codePoint == 0x00A9 ||
                codePoint == 0x203C || codePoint == 0x2049 ||
                codePoint == 0x20E3 || codePoint == 0x2122 ||
                codePoint == 0x2139 || codePoint == 0x2934 ||
                codePoint == 0x2935;
    }
}
