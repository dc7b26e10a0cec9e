/*
 * Keeps an in-memory list of items for a RecyclerView and pairs each list change with the matching
 * RecyclerView notify call, so subclasses only have to bind views. Every mutator edits mData first
 * and then fires the notification for the same positions, which keeps the RecyclerView consistent
 * with getItemCount. getFormatResult is a shared helper that turns a raw value into display text
 * according to a Format.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    public static final String TAG = "BaseRecyclerViewAdapter";

    //数据集
    protected List<T> mData;

    public BaseRecyclerViewAdapter() {
        mData = new ArrayList<>();
    }

    /**
     * 刷新数据
     *
     * @param data 数据
     */
    public void setData(List<T> data) {
        // Clearing and then delegating to addAll fires a range insert. The following
        // notifyDataSetChanged makes the view rebind everything, which also covers the old rows
        // that were removed.
        mData.clear();
        addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @return 数据集
     */
    public List<T> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 添加一个元素
     *
     * @param data data
     */
    public void add(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1);
    }

    /**
     * 往Position添加一个元素
     *
     * @param position position
     * @param data     data
     */
    public void add(int position, T data) {
        mData.add(position, data);
        notifyItemInserted(position);
    }

    public void remove(T data) {
        int position = mData.indexOf(data);

        remove(position);
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void remove(int positionStart, int itemCount) {
        // A range that runs past the end is ignored silently and the list is left untouched; for
        // example, size 5, start 3 and count 3 returns because 6 > 5.
        if ((positionStart + itemCount) > mData.size()) {
            return;
        }
        for (int index = 0; index < itemCount; index++) {
            // Removing at the same index each time works because later elements shift down: with
            // size 5, start 1 and count 3, this removes the items first found at 1, 2 and 3.
            mData.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * 从列表末尾添加一组元素
     *
     * @param data data
     */
    public void addAll(List<T> data) {
        if (data == null || data.size() == 0) return;
        Log.e("testuser", "addAll cell size:" + data.size());
        mData.addAll(data);
        // The inserted range starts at the old size: 4 items plus 3 new ones gives size 7, so the
        // range starts at 7 - 3 = 4 with count 3.
        notifyItemRangeInserted(mData.size() - data.size(), data.size());
    }

    /**
     * 往Position添加一组元素
     *
     * @param position position
     * @param data     data
     */
    public void addAll(int position, List<T> data) {
        if (data == null || data.size() == 0) return;

        mData.addAll(position, data);
        notifyItemRangeInserted(position, data.size());
    }

    /**
     * 清除数据
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public String getFormatResult(Object content, Format format) {
        // Null values and values whose text is empty show as "--" for every format.
        if (content == null || "".equals(content.toString()))   //为null不返回数据为“--”
            return "--";

        //内容格式化
        if (format == Format.NONE) {
            return content.toString();
        } else if (format == Format.DOUBLE) {
            // Strips trailing zeros without scientific notation, so "12.500" becomes "12.5"; text
            // that is not a number makes the BigDecimal constructor throw NumberFormatException.
            return new BigDecimal(content.toString()).stripTrailingZeros().toPlainString();
        } else if (format == Format.YUAN || format == Format.DOUBLE2 || format == Format.USD) {
            if (content instanceof Double) {
                return String.format(format.getInfo(), Arith.format(Double.parseDouble(content.toString()),2));
            }
            return String.format(format.getInfo(), StrConvertTool.strToDouble(content.toString()));
        } else if (format == Format.DOUBLE0) {
            if (content instanceof Double) {
                return String.format(format.getInfo(), Double.parseDouble(content.toString()));
            }
            return String.format(format.getInfo(), StrConvertTool.strToDouble(content.toString()));
        } else if (format == Format.YUAN1) {
            // Parsed before the type check, so a zero value shows "--" and non-numeric text throws
            // NumberFormatException here.
            double d = Double.parseDouble(content.toString());
            if (d == 0) {
                return "--";
            }
            if (content instanceof Double) {
                return String.format(format.getInfo(), Arith.format(Double.parseDouble(content.toString()), 2));
            }
            return String.format(format.getInfo(), StrConvertTool.strToDouble(content.toString()));
        } else if (format == Format.INTEGER) {
            if (content instanceof Integer) {
                return String.format(format.getInfo(), content);
            }
            return String.format(format.getInfo(), StrConvertTool.strToInt(content.toString()));
        } else if (format == Format.PERCENT) {
            if (content instanceof Integer) {
                return String.format(format.getInfo(), content);
            }
            return String.format(format.getInfo(), StrConvertTool.strToDouble(content.toString()));
        }

        // Any other format falls back to plain toString.
        return content.toString();
    }

}
