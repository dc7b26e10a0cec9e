// Replacement for the outside library's HTTP client, written from its callers: posts a request's
// XML to one server URL and fills the request's reply object from the answer.
package gnnt.MEBS.HttpTrade;

import android.util.Xml;

import gnnt.MEBS.HttpTrade.VO.BinaryRepVO;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Blocking request/reply client for one server URL; call it off the UI thread.
 * <p>
 * The request is POSTed as GBK XML (Content-Type text/xml; charset=GBK). An XML reply is
 * {@code <MEBS_MOBILE><REP name="..."><RESULT>...</RESULT>...</REP></MEBS_MOBILE>}; a binary reply
 * is laid out as BinaryRepVO describes. On a network, HTTP or parse failure the reply object comes
 * back with RESULT.RETCODE = "-1" and RESULT.MESSAGE set (a BinaryRepVO: retCode -1 and
 * retMessage), never null.
 */
public class HTTPCommunicate {
    private static final String TAG = "HTTPCommunicate";
    private static final int TIMEOUT = 5000;
    private static final long FAILURE_CODE = -1;

    private final String mUrl;
    private volatile boolean mIncludeNullTag = true;

    public HTTPCommunicate(String url) {
        mUrl = url;
    }

    /**
     * Whether a null or empty String field of a request is sent as an empty element (the default)
     * or left out.
     */
    public void setIncludeNullTag(boolean includeNullTag) {
        mIncludeNullTag = includeNullTag;
    }

    public RepVO getResponseVO(ReqVO reqVO) {
        HttpURLConnection conn = null;
        try {
            byte[] body = reqVO.toXmlString(mIncludeNullTag).getBytes("GBK");
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=GBK");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            RepVO repVO = reqVO.getRepVO();
            InputStream in = new BufferedInputStream(conn.getInputStream());
            try {
                if (repVO instanceof BinaryRepVO) {
                    readBinary(new DataInputStream(in), (BinaryRepVO) repVO);
                } else {
                    readXml(in, repVO);
                }
            } finally {
                in.close();
            }
            return repVO;
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            GnntLog.e(TAG, mUrl + " 通讯失败：" + cause);
            return failure(reqVO.getRepVO(), "通讯失败：" + (cause.getMessage() != null ? cause.getMessage() : cause.toString()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void readBinary(DataInputStream dis, BinaryRepVO repVO) throws Exception {
        long retCode = dis.readLong();
        setField(repVO, "retCode", retCode);
        setField(repVO, "retMessage", dis.readUTF());
        if (retCode >= 0) {
            Method method = BinaryRepVO.class.getDeclaredMethod("setFieldValue", DataInputStream.class);
            method.setAccessible(true);
            method.invoke(repVO, dis);
        }
    }

    private static void readXml(InputStream in, RepVO repVO) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "REP".equals(parser.getName())) {
                fill(parser, repVO, repVO);
                return;
            }
        }
        throw new IOException("应答中没有REP元素");
    }

    /**
     * Fills target from the children of the current element, up to its end tag. String fields get
     * the text, member-class fields a new object, list fields one new item per element; elements
     * without a matching field are skipped and other fields left alone.
     */
    private static void fill(XmlPullParser parser, Object target, RepVO top) throws Exception {
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new EOFException();
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            Field field = findField(target.getClass(), parser.getName());
            Class<?> type = field == null ? null : field.getType();
            if (type == String.class || (type != null && type.isMemberClass())) {
                field.set(target, readValue(parser, type, top));
            } else if (type != null && List.class.isAssignableFrom(type)) {
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) field.get(target);
                if (list == null) {
                    list = new ArrayList<Object>();
                    field.set(target, list);
                }
                Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                list.add(readValue(parser, itemType, top));
            } else {
                readText(parser);
            }
        }
    }

    private static Object readValue(XmlPullParser parser, Class<?> type, RepVO top) throws Exception {
        if (type == String.class) {
            return readText(parser);
        }
        Object value = newInstance(type, top);
        fill(parser, value, top);
        return value;
    }

    /**
     * Returns the text of the current element and moves to its end tag, skipping any children.
     */
    private static String readText(XmlPullParser parser) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int depth = 1; depth > 0; ) {
            int event = parser.next();
            if (event == XmlPullParser.TEXT && depth == 1) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new EOFException();
            }
        }
        return text.toString();
    }

    /**
     * Inner (non-static) member classes get the top-level reply as their enclosing instance.
     */
    private static Object newInstance(Class<?> type, RepVO top) throws Exception {
        if (type.isMemberClass() && !Modifier.isStatic(type.getModifiers())) {
            return accessible(type.getDeclaredConstructor(type.getDeclaringClass())).newInstance(top);
        }
        return accessible(type.getDeclaredConstructor()).newInstance();
    }

    private static <T extends java.lang.reflect.AccessibleObject> T accessible(T object) {
        object.setAccessible(true);
        return object;
    }

    private static Field findField(Class<?> cls, String name) {
        for (; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.getName().equals(name) && !field.isSynthetic()
                        && !Modifier.isStatic(field.getModifiers())) {
                    return accessible(field);
                }
            }
        }
        return null;
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        findField(target.getClass(), name).set(target, value);
    }

    /**
     * Marks repVO as failed: RESULT gets RETCODE -1 and MESSAGE, or a BinaryRepVO retCode -1 and
     * retMessage.
     */
    private static RepVO failure(RepVO repVO, String message) {
        try {
            if (repVO instanceof BinaryRepVO) {
                setField(repVO, "retCode", FAILURE_CODE);
                setField(repVO, "retMessage", message);
            } else {
                Field resultField = findField(repVO.getClass(), "RESULT");
                Object result = newInstance(resultField.getType(), repVO);
                resultField.set(repVO, result);
                if (findField(result.getClass(), "RETCODE") != null) {
                    setField(result, "RETCODE", String.valueOf(FAILURE_CODE));
                }
                if (findField(result.getClass(), "MESSAGE") != null) {
                    setField(result, "MESSAGE", message);
                }
            }
        } catch (Exception e) {
            GnntLog.e(TAG, "无法写入失败应答：" + e);
        }
        return repVO;
    }
}
