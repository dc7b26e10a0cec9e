// Replacement for the outside library's pinyin converter, written from its callers: Chinese
// characters are spelled with Android's ICU Han-Latin transliterator, other characters pass through.
package gnnt.MEBS.gnntUtil.tools;

import android.icu.text.Transliterator;

/**
 * One shared instance: setResource sets the text, getSpelling returns its full pinyin.
 */
public class ChineseSpelling {
    private static ChineseSpelling sInstance;
    private static Transliterator sHanLatin;

    private String mResource;

    public static synchronized ChineseSpelling getInstance() {
        if (sInstance == null) {
            sInstance = new ChineseSpelling();
        }
        return sInstance;
    }

    public void setResource(String resource) {
        mResource = resource;
    }

    /**
     * Full pinyin without tones or spaces, e.g. "大豆A" gives "dadouA".
     */
    public String getSpelling() {
        return spell(mResource, false);
    }

    /**
     * Spells each Chinese character of text in pinyin, or with its first letter only.
     */
    static synchronized String spell(String text, boolean firstLetters) {
        if (text == null) {
            return "";
        }
        if (sHanLatin == null) {
            sHanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                String pinyin = sHanLatin.transliterate(String.valueOf(c)).trim();
                result.append(firstLetters && pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
