/*
 * Caches a list of objects in a file under reactBuffer/ on external storage as a run of
 * modified-UTF strings, one per String field, closed by a fixed end marker. writeTradeBuffer walks
 * each element's declared fields, while readTradeBuffer asks the subclass's getObject for a blank
 * instance per record and fills the same fields in the same order. Both sides therefore rely on
 * getDeclaredFields giving one stable order for the class.
 */
package gnnt.MEBS.reactm6.util;

import android.util.Log;

import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class SerializationSuper<T> {

	/**
	 * Returns the type argument at index of clazz's direct superclass, e.g.
	 * TradeSerialization.class and 0 give TradeQueryRepVO.M_TradeInfo. It returns Object.class
	 * when the superclass is not parameterized or the argument is not a plain Class, and throws
	 * for an index outside the argument count.
	 */
	public static Class<?> getSuperClassGenricType(Class<?> clazz, int index) {
		Type type = clazz.getGenericSuperclass();
		if (!(type instanceof ParameterizedType)) {
			return Object.class;
		}
		Type[] params = ((ParameterizedType) type).getActualTypeArguments();
		if (index >= params.length || index < 0) {
			throw new RuntimeException("你输入的索引" + (index < 0 ? "不能小于0" : "超出了参数的总数"));
		}
		if (!(params[index] instanceof Class)) {
			return Object.class;
		}
		return (Class<?>) params[index];
	}

	/**
	 * Must return a new instance on each call, since readTradeBuffer fills and keeps one per
	 * record.
	 */
	protected abstract T getObject();

	private String tag;

	public SerializationSuper() {
		super();
		tag = this.getClass().getName();
	}

	/**
	 * 缓存的结束标识
	 */
	private static final String endtag = "@#$gnnt$#@";

	/**
	 * 写缓存文件
	 * 
	 * @param result
	 *            需要写入缓存的集合
	 * @param filename
	 *            缓存文件名称
	 */
	public void writeTradeBuffer(List<T> result, String filename) {
		File file = new File(Path.getExternalStorageDirectory() + "reactBuffer/", filename);
		FileOutputStream fos = null;
		DataOutputStream out = null;
		DataOutputStream bout = null;
		try {
			// Creates the folder on first use; otherwise any old file is removed before it is
			// rewritten.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			} else {
				file.delete();
			}
			fos = new FileOutputStream(file, false);
			out = new DataOutputStream(fos);
			// Records are assembled in memory and written in one go, e.g. objects with String
			// fields ("a","b") and (null,"c") produce "a","b","","c" and then the end marker.
			final ByteArrayOutputStream buf = new ByteArrayOutputStream();
			bout = new DataOutputStream(buf);
			for (T obj : result) {
				Class<?> cls = obj.getClass();
				Field[] fields = cls.getDeclaredFields();
				for (Field f : fields) {
					// 只写入尚未设置可访问的String字段
					if (!f.isAccessible()) {
						f.setAccessible(true);
						String fName = f.getType().getName();
						if (fName.equals("java.lang.String")) {
							String s = (String) f.get(obj);
							if (s != null) {
								bout.writeUTF(s);
							} else {
								bout.writeUTF("");
							}
						}
					}
				}
			}
			bout.writeUTF(endtag);
			bout.flush();
			out.write(buf.toByteArray());
			out.flush();
		} catch (Exception e) {
			Log.e(tag, "写缓存文件出现问题！原因：" + e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					bout.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	
	/**
	 * 读取缓存文件
	 * 
	 * @param filename
	 *            缓存文件名称
	 */
	public List<T> readTradeBuffer(String filename) {
		File dd = new File(Path.getExternalStorageDirectory() + "reactBuffer/", filename);
		List<T> result = new ArrayList<T>();
		if (!dd.exists()) {
			return null;
		}
		FileInputStream fis = null;
		DataInputStream bis = null;
		try {
			fis = new FileInputStream(dd);
			bis = new DataInputStream(new BufferedInputStream(fis));
			String name = bis.readUTF();
			// The string already read fills the first String field and each assignment reads one
			// string ahead, so the loop test sees either the next record's first value or the end
			// marker.
			while (!endtag.equals(name)) {
				T m_data = getObject();
				Class<?> clazz = m_data.getClass();
				Field[] fields = clazz.getDeclaredFields();
				for (Field f : fields) {
					if (!f.isAccessible()) {
						f.setAccessible(true);
						String fName = f.getType().getName();
						if (fName.equals("java.lang.String")) {
							f.set(m_data, name);
							name = bis.readUTF();
						}
					}
				}
				result.add(m_data);
			}
		} catch (Exception e) {
			// After an error the records completed so far are still returned, whereas a missing
			// file gives null above.
			Log.e(tag, "读缓存文件出现问题！原因：" + e.toString());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

}
