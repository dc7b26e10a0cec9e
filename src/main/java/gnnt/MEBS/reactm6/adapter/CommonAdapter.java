/*
 * Base list adapter whose getView gets a ViewHolder for the configured row layout, records the
 * resulting row view by position, and then passes the holder, item and position to the subclass's
 * convert method to fill in. The position-to-view map is emptied on every notifyDataSetChanged, so
 * it holds only rows rendered since the last refresh. getFormatResult is a shared helper that
 * turns raw values into display text according to a Format constant.
 */
package gnnt.MEBS.reactm6.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.Format;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    /**
     * Latest row view returned for each position; entries stay until notifyDataSetChanged clears
     * them.
     */
    private HashMap<Integer, View> mConvertViews;
    private Context mContext;
    private List<T> mDataList;
    private int mResourcesId;//对应的item资源布局
    private boolean mIsHoldDetail = false;

    @SuppressLint("UseSparseArrays")
    public CommonAdapter(Context context, int resourcesId, List<T> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        mResourcesId = resourcesId;
        mConvertViews = new HashMap<>();
    }

    public void setIsHoldDetail(boolean isHoldDetail) {
        mIsHoldDetail = isHoldDetail;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null.
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, mResourcesId, position);
        mConvertViews.put(position, viewHolder.getConvertView());
        convert(viewHolder, getItem(position), position);

        return viewHolder.getConvertView();
    }

    @Override
    public void notifyDataSetChanged() {
        // Cleared before the refresh, so the map never mixes views bound to the old data with the
        // rows rendered again after it.
        mConvertViews.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller affect the adapter's own
     * record.
     */
    public synchronized HashMap<Integer, View> getConvertViews() {
        return mConvertViews;
    }

    /**
     * Called from getView once per bound row after the view is recorded; subclasses put bean into
     * the holder's views here.
     */
    public abstract void convert(ViewHolder viewHolder, T bean, int position);

    /**
     * 格式化数据
     */
    public String getFormatResult(Object s, Format format) {
        // Null input or an empty string shows the placeholder "--" for every format.
        if (s == null || "".equals(s.toString())) {
            return "--";
        } else {
            if (format == Format.NONE) {
                return s.toString();
            } else if (format == Format.DOUBLE) {
                // Example: "1.500" becomes "1.5", and "100" stays "100" because toPlainString
                // avoids the 1E+2 form that stripTrailingZeros gives; non-numeric text throws
                // NumberFormatException.
                BigDecimal b = new BigDecimal(s.toString());
                return b.stripTrailingZeros().toPlainString();
            } else if (format == Format.YUAN || format== Format.DOUBLE2 || format==Format.USD) {//元
                // All three formats go through fmtDouble2: a Double is parsed from its own text,
                // anything else through strToDouble.
                if (s instanceof Double) {
                    return StrConvertTool.fmtDouble2(Double.parseDouble(s.toString()));
                } else {
                    return StrConvertTool.fmtDouble2(StrConvertTool.strToDouble(s.toString()));
                }
            } else if (format == Format.DOUBLE0) {
                if (s instanceof Double) {
                    // format.getInfo() supplies the String.format pattern for this and the
                    // following formats.
                    return String.format(format.getInfo(), Double.parseDouble(s.toString()));
                } else {
                    return String.format(format.getInfo(), StrConvertTool.strToDouble(s.toString()));
                }
            } else if (format == Format.YUAN1) {
                // Parsed before any branch, so non-numeric text throws here rather than showing
                // the placeholder.
                double price = Double.parseDouble(s.toString());
                // A zero price shows "--" instead of a formatted zero.
                if (price == 0) {
                    return "--";
                } else {
                    if (s instanceof Double) {
                        return String.format(format.getInfo(), Arith.format(Double.parseDouble(s.toString()), 2));
                    } else {
                        return String.format(format.getInfo(), StrConvertTool.strToDouble(s.toString()));
                    }
                }
            } else if (format == Format.INTEGER) {
                if (s instanceof Integer) {
                    return String.format(format.getInfo(), s);
                } else {
                    return String.format(format.getInfo(), StrConvertTool.strToInt(s.toString()));
                }
            } else if (format == Format.PERCENT) {
                if (s instanceof Integer) {
                    return String.format(format.getInfo(), s);
                } else {
                    return String.format(format.getInfo(), StrConvertTool.strToDouble(s.toString()));
                }
            }
        }
        // Formats that no branch above handles fall through to the plain string.
        return s.toString();
    }
}
