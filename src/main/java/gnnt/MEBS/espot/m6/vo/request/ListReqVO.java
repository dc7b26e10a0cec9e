/*
 * Turns a request into an XML string by reflection, so subclasses only declare fields. toXmlString
 * opens MEBS_MOBILE and REQ elements, the REQ element carrying the protocol name, and then
 * getValue writes each declared field as an element named after that field. It recurses into lists
 * and member-class objects. The serializer field is recreated on each toXmlString call, and
 * getValue only works inside that call.
 */
package gnnt.MEBS.espot.m6.vo.request;

import android.text.TextUtils;
import android.util.Xml;

import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 此类主要是解决list数据的转换问题
 */
public abstract class ListReqVO extends ReqVO {
    private XmlSerializer serializer;
    /**
     * The log tag is the full name of the runtime subclass, so errors point to the concrete
     * request.
     */
    private String tag = getClass().getName();

    @Override
    public String toXmlString(boolean isSign) {
        if (protocolName == null || protocolName.length() == 0) {
            throw new IllegalArgumentException("请求包的协议名称不能为空！");
        }
        serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", true);
            serializer.startTag("", "MEBS_MOBILE");
            serializer.startTag("", "REQ");
            serializer.attribute("", "name", protocolName);
            getValue(this);
            serializer.endTag("", "REQ");
            serializer.endTag("", "MEBS_MOBILE");
            serializer.endDocument();
        } catch (Exception e) {
            // Errors are logged, not thrown, and whatever was written so far is still returned,
            // which may be an unfinished document.
            GnntLog.e(tag, "将请求包转换为xml字符串时出现问题，问题原因：" + e.getMessage());
        }

        // A text replace over the whole output relabels the declared encoding so the header says
        // GBK; the result is still a Java string.
        return writer.toString().replaceAll("utf-8", "GBK");
    }

    // Writes the declared fields of the object as XML elements named after the fields.
    private void getValue(Object object) throws Exception {
        // Only fields declared on the object's own class are read, so inherited ones such as
        // serializer and tag are never written.
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            // only fields that are not already accessible are written
            if (!field.isAccessible()) {
                field.setAccessible(true);
                Object value;
                if (field.getType().getName().equals("java.lang.String")) {
                    value = field.get(object);
                    // Null and empty strings are skipped, so PRI = "12.5" yields <PRI>12.5</PRI>
                    // while PRI = "" yields nothing.
                    if (value != null && !TextUtils.isEmpty(value.toString())) {
                        serializer.startTag("", field.getName());
                        serializer.text(value.toString());
                        serializer.endTag("", field.getName());
                    }
                } else if (List.class.isAssignableFrom(field.getType())) {
                    value = field.get(object);
                    if (value != null) {
                        Class<?> cls = value.getClass();
                        // Each list element gets its own element named after the list field, and a
                        // null element leaves that element empty.
                        int size = (Integer) cls.getMethod("size").invoke(value);
                        for (int i = 0; i < size; i++) {
                            serializer.startTag("", field.getName());
                            Object listObj = cls.getMethod("get", int.class).invoke(value, i);
                            if (listObj != null) {
                                getValue(listObj);
                            }
                            serializer.endTag("", field.getName());
                        }
                    }
                } else if (field.getType().isMemberClass()) {
                    // A member-class field always gets its element, which stays empty when the
                    // value is null; fields of other types, such as int, are not written.
                    serializer.startTag("", field.getName());
                    value = field.get(object);
                    if (value != null) {
                        getValue(value);
                    }
                    serializer.endTag("", field.getName());
                }
            }
        }
    }
}
