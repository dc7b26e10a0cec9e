/*
 * Turns doubles into text: trim0 strips leading and trailing zeros from the BigDecimal form, and
 * fmtDouble2 formats with exactly two decimals.
 */
package gnnt.MEBS.reactm6.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DoubleTrim0 {
	public static String trim0(double d,boolean justLeading,boolean justTailing){
        String s = BigDecimal.valueOf(d).toString() ;
 
        char zero = '0' ;
        int postemp = 0 ;
        int start = 0 ;
        int length = s.length()-1 ;
        while (zero == s.charAt(postemp)){
            start ++ ;
            postemp ++ ;
        }
        // E.g. 0.5 gives "0.5"; the leading loop stops at '.', and justLeading steps back to keep
        // "0.5", otherwise ".5".
        if((justLeading == true) && s.charAt(postemp)=='.'){
            start -- ;
        }
        while(zero == s.charAt(length)){
            length -- ;
        }
        // E.g. 12.0 gives "12.0"; trimming stops at '.', and justTailing keeps "12.", otherwise
        // "12".
        if(s.charAt(length)=='.'){
            if(justTailing==true){
                length ++ ;
            }else{
                length -- ;
            }
        }
        if(start <= length){
            ++ length ;
            return s.substring(start, length) ;
        }else{
            return "0" ;
        }
    }
	public static String fmtDouble2(double d) {
		String r = "0.00";
		try {
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
			df.applyPattern("0.00");
			// Uses the default locale's number format; e.g. 3 becomes "3.00", and any failure
			// returns "0.00".
			r = df.format(d);
		} catch (Exception e) {
		}
		return r;
	}
}
