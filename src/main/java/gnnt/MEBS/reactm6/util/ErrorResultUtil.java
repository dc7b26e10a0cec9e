/*
 * Maps numeric return codes to message text read once from an XML asset, held in a lazily created
 * singleton. init must run with a Context before lookups; it stores the text of each prop element
 * whose first attribute parses as a number. getErrorMessageByCode formats the stored text with any
 * extra arguments and falls back to "错误码：" plus the code when nothing is found. clear empties the
 * map without dropping it.
 */
package gnnt.MEBS.reactm6.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 接口错误信息处理类
 * 
 */
public class ErrorResultUtil {
	private Map<Long, String> errorMap;
	private static ErrorResultUtil mErroResultUtil;
	/**
	 * XML文件名
	 */
	private static final String xmlFileNme = "mebs6-returncode-client-1.0.0.57.xml";

	private ErrorResultUtil() {
	}

	public static ErrorResultUtil getInstance() {
		if (mErroResultUtil == null) {
			synchronized (ErrorResultUtil.class) {
				// The second check under the lock keeps two threads from both creating an
				// instance.
				if (mErroResultUtil == null)
					mErroResultUtil = new ErrorResultUtil();
			}
		}
		return mErroResultUtil;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		InputStream is;
		try {
			is = context.getResources().getAssets().open(xmlFileNme);
			// If the asset can't be opened, errorMap stays null and every lookup falls back to the
			// code text.
			this.resolveXMLFromIS(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地拿XML文件解析
	 * 
	 * @param is
	 */
	@SuppressLint("UseSparseArrays")
	private void resolveXMLFromIS(InputStream is) {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(is, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			long s = System.currentTimeMillis();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The map is created on START_DOCUMENT, so each parse replaces any earlier
					// map.
					errorMap = new HashMap<Long, String>();
					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equals("prop"))
						if (xmlPullParser.getAttributeCount() > 0)
							try {
								// Only the first attribute is read; a non-numeric value skips that
								// element, and code -1000 is never stored.
								long key = Long.parseLong(xmlPullParser
										.getAttributeValue(0));
								// nextText reads the element's text and moves the parser to its
								// end tag.
								if (key != -1000)
									errorMap.put(key, xmlPullParser.nextText());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
					break;
				}
				eventType = xmlPullParser.next();
			}
			long e = System.currentTimeMillis();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据返回码获得错误消息
	 * 
	 * @param code
	 *            返回码
	 * @return 错误信息
	 */
	public String getErrorMessageByCode(long code, Object... params) {
		String msg = "" ;
		if (errorMap != null) {
			msg = errorMap.get(code);
			// With no extra arguments an empty array is passed, so formatting still runs on the
			// stored text.
			if (params != null && msg != null)
				msg = String.format(msg, params);
		} else
			GnntLog.e("ERROR", "XML parser failed,errorMap is null");
		// Covers both an unknown code and a null map; e.g. code 123 gives "错误码：123".
		if(TextUtils.isEmpty(msg)){
			msg = "错误码："+code;
		}
		return msg;
	}

	/**
	 * 清空map
	 */
	public void clear() {
		if (errorMap != null) {
			errorMap.clear();
		}
	}
}
