/*
 * Stores a set of names in preferences as one comma-joined string and reads it back as an
 * insertion-ordered LinkedHashSet. Names must not contain a comma, because reading splits on it.
 */
package gnnt.MEBS.reactm6.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class OptionalUtil {

  static final String REGULAR_EXPRESSION = ",";

  public static Set<String> getOptionalSet(Context context) {
    SharedPreferenceUtils preferenceUtils = new SharedPreferenceUtils(context);
    String optional = preferenceUtils.getOptionalString();
    Set<String> optionalSet = new LinkedHashSet<String>();
    if (!TextUtils.isEmpty(optional)) {
      // split drops trailing empty strings, so "a,b," written by setOptionSet reads back as {a,
      // b}; empty pieces from ",," are skipped below.
      String[] array = optional.split(REGULAR_EXPRESSION);
      if (array != null) {
        for (int i = 0; i < array.length; i++) {
          String name = array[i];
          if (!TextUtils.isEmpty(name)) {
            optionalSet.add(name);
          }
        }
      }
    }
    return optionalSet;
  }

  public static void setOptionSet(Context context, Set<String> set) {
    SharedPreferenceUtils preferenceUtils = new SharedPreferenceUtils(context);
    StringBuilder sb = new StringBuilder("");
    if (set != null && !set.isEmpty()) {
      Iterator<String> iterator = set.iterator();
      while (iterator.hasNext()) {
        String name = iterator.next();
        if (TextUtils.isEmpty(name)) continue;
        sb.append(name);
        // Each name is followed by a comma, e.g. {a, b} becomes "a,b,"; a null or empty set stores
        // "".
        sb.append(REGULAR_EXPRESSION);
      }
    }
    String text = sb.toString();
    preferenceUtils.setOptionalString(text);
  }

}
