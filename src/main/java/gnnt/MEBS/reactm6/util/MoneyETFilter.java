/*
 * Limits a money field's typing: at most two digits after an existing decimal point, at most eight
 * characters when appending, and no point as the first character. Returning the replaced range of
 * dest keeps the old text, which blocks the edit.
 */
package gnnt.MEBS.reactm6.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoneyETFilter implements InputFilter {

	Pattern pattern = Pattern.compile("[0-9]*");
	public static final int ALL_LENGTH=8;
	public static final int PONTINT_LENGTH=2;

	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String dest_new=dest.toString();
		if("".equals(source.toString())){
			// An empty source is a deletion and passes unchanged.
			return null ;
		}
		Matcher matcher = pattern.matcher(source);
		// 已经存在小数点的情况下，只能输入数字
		if (dest_new.contains(".")) {
			if (!matcher.matches()) {
				return null;
			}
		} else {
			if (!matcher.matches() && !source.equals(".")) {
				return null;
			}
		}

		// 验证小数点精度，保证小数点后两位
		if (dest_new.contains(".")) {
			int index = dest_new.indexOf(".");
			// E.g. dest "12.34" has its point at 2; typing at the end gives dend 5, 5-2 > 2, so
			// nothing is inserted.
			if(dend-index>PONTINT_LENGTH)  return dest.subSequence(dstart, dend);
		}
		
		
		//首位不能是"."
		if(dend>ALL_LENGTH-1) return  dest.subSequence(dstart, dend);
		else{
			if(TextUtils.isEmpty(dest_new)&&source.toString().startsWith(".")){
				// Returning "" drops a point typed into an empty field.
				return "";
			}else{
				return  source.subSequence(start, end);
			}
		}
	}

}
