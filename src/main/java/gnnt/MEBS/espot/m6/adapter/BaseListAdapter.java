/*
 * Base for the list adapters. It holds the rows in mDataList, reports count and items from it, and
 * offers methods that replace, append, insert or clear rows, each followed by notifyDataSetChanged
 * so the list redraws. getFormatResult turns a raw field into display text by Format, using that
 * Format's getInfo() as the String.format pattern.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;

import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

import java.math.BigDecimal;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends ViewHolderAdapter.ViewHolder> extends
        ViewHolderAdapter<VH> {

    /**
     * Null until first set, and getCount treats null as zero rows; lists are stored as given, not
     * copied, so a caller that keeps its reference shares the rows.
     */
    protected List<T> mDataList;

    public BaseListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int i) {
        return mDataList.get(i);
    }

    public void setDataList(List<T> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    /**
     * With no list yet the passed list itself is adopted, so later appends also change the
     * caller's list.
     */
    public void addDataList(List<T> list) {
        if (mDataList == null)
            mDataList = list;
        else
            mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * index must lie between 0 and the current size, or List.addAll throws
     * IndexOutOfBoundsException; it is ignored when the list is adopted.
     */
    public void addDataList(int index, List<T> list) {
        if (mDataList == null)
            mDataList = list;
        else
            mDataList.addAll(index, list);
        notifyDataSetChanged();
    }

    /**
     * With no list this returns without redrawing.
     */
    public void clearDataList() {
        if (mDataList == null)
            return;
        mDataList.clear();
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mDataList;
    }


    public String getFormatResult(Object input, Format format) {
        // Null or empty input always shows "--", whatever the format.
        if (input == null || "".equals(input.toString())) return "--";

        if (format == Format.NONE) {
            return input.toString();
        } else if (format == Format.DOUBLE) {
            // double
            BigDecimal value = new BigDecimal(input.toString());
            // Trailing zeros are dropped and plain notation is kept, e.g. "1.500" gives "1.5" and
            // "100" stays "100" rather than "1E+2"; a non-numeric string throws
            // NumberFormatException.
            return value.stripTrailingZeros().toPlainString();
        } else if (format == Format.YUAN || format == Format.DOUBLE2 || format == Format.USD) {
            // double，保留两位小数
            if (input instanceof Double) {
                // A Double is first passed through Arith.format with 2 digits; any other type is
                // converted by StrConvertTool.strToDouble.
                return String.format(format.getInfo(), Arith.format(Double.parseDouble(input.toString()), 2));
            } else {
                return String.format(format.getInfo(), StrConvertTool.strToDouble(input.toString()));
            }
        } else if (format == Format.DOUBLE0) {
            if (input instanceof Double) {
                return String.format(format.getInfo(), Double.parseDouble(input.toString()));
            } else {
                return String.format(format.getInfo(), StrConvertTool.strToDouble(input.toString()));
            }
        } else if (format == Format.YUAN1) {
            // double，为0时显示 --
            if (Double.parseDouble(input.toString()) == 0) return "--";
            // A zero value has already returned "--" above; a non-numeric string throws
            // NumberFormatException there before this point.
            if (input instanceof Double) {
                return String.format(format.getInfo(), Arith.format(Double.parseDouble(input.toString()), 2));
            } else {
                return String.format(format.getInfo(), StrConvertTool.strToDouble(input.toString()));
            }
        } else if (format == Format.INTEGER) {
            //        int
            if (input instanceof Integer) {
                // An Integer is passed to the pattern as is; any other type is converted by
                // StrConvertTool.strToInt.
                return String.format(format.getInfo(), input);
            } else {
                return String.format(format.getInfo(), StrConvertTool.strToInt(input.toString()));
            }
        } else if (format == Format.PERCENT) {

            //new double %
            if (input instanceof Integer) {
                return String.format(format.getInfo(), input);
            } else {
                return String.format(format.getInfo(), StrConvertTool.strToDouble(input.toString()));
            }
        }
        // Any Format not handled above falls back to the input's plain text.
        return input.toString();
    }
}
