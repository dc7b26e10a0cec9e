// Replacement for the outside library's request base class, written from its callers: the request
// XML is built from the String fields of the concrete class, as espot.choose ListReqVO does.
package gnnt.MEBS.HttpTrade.VO;

import android.util.Xml;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Base of every request. Field names of the subclasses are the element names of the request.
 */
public abstract class ReqVO {
    protected String protocolName;

    public ReqVO() {
        setProtocolName();
    }

    /**
     * Sets protocolName, the name attribute of REQ.
     */
    protected abstract void setProtocolName();

    /**
     * Returns a new, empty reply object of the type this request is answered with.
     */
    public abstract RepVO getRepVO();

    public String toXmlString() {
        return toXmlString(false);
    }

    /**
     * Writes {@code <MEBS_MOBILE><REQ name="protocolName">} with one element per String field
     * declared by the concrete class and its superclasses below ReqVO; member-class fields and
     * lists are nested. A null or empty String gets no element, unless includeNullTag is set, in
     * which case it gets an empty one (HTTPCommunicate passes its setIncludeNullTag value here).
     */
    public String toXmlString(boolean includeNullTag) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", true);
            serializer.startTag("", "MEBS_MOBILE");
            serializer.startTag("", "REQ");
            serializer.attribute("", "name", protocolName);
            writeFields(serializer, this, includeNullTag);
            serializer.endTag("", "REQ");
            serializer.endTag("", "MEBS_MOBILE");
            serializer.endDocument();
        } catch (Exception e) {
            GnntLog.e(getClass().getName(), "请求包转换为xml字符串失败：" + e);
        }
        // written as utf-8 so the text stays unescaped; it is sent GBK-encoded
        return writer.toString().replaceFirst("utf-8", "GBK");
    }

    private static void writeFields(XmlSerializer serializer, Object object, boolean includeNullTag)
            throws Exception {
        for (Class<?> cls = object.getClass(); cls != ReqVO.class && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(object);
                String name = field.getName();
                if (field.getType() == String.class) {
                    if (value != null && ((String) value).length() > 0) {
                        serializer.startTag("", name).text((String) value).endTag("", name);
                    } else if (includeNullTag) {
                        serializer.startTag("", name).endTag("", name);
                    }
                } else if (List.class.isAssignableFrom(field.getType())) {
                    if (value != null) {
                        for (Object item : (List<?>) value) {
                            serializer.startTag("", name);
                            if (item instanceof String) {
                                serializer.text((String) item);
                            } else if (item != null) {
                                writeFields(serializer, item, includeNullTag);
                            }
                            serializer.endTag("", name);
                        }
                    }
                } else if (field.getType().isMemberClass()) {
                    serializer.startTag("", name);
                    if (value != null) {
                        writeFields(serializer, value, includeNullTag);
                    }
                    serializer.endTag("", name);
                }
            }
        }
    }
}
