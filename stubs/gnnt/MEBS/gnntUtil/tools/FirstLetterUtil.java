// Replacement for the outside library's pinyin initials, written from its callers.
package gnnt.MEBS.gnntUtil.tools;

public class FirstLetterUtil {

    /**
     * The pinyin initial of each Chinese character, other characters unchanged, e.g. "大豆A" gives
     * "ddA".
     */
    public static String getFirstLetter(String text) {
        return ChineseSpelling.spell(text, true);
    }
}
