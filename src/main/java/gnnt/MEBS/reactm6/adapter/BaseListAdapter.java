/*
 * Keeps a generic item list for a list view on top of ViewHolderAdapter, and every method that
 * changes the list calls notifyDataSetChanged afterwards. The adapter keeps the caller's list
 * object itself, not a copy, so addDataList and clearDataList change the list the caller passed
 * in.
 */
package gnnt.MEBS.reactm6.adapter;

import android.content.Context;

import java.util.List;

public abstract class BaseListAdapter<T, VH extends ViewHolderAdapter.ViewHolder> extends ViewHolderAdapter<VH> {

    protected List<T> mDataList;

    public BaseListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the view shows no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        // There is no null check here, so this works only once a list is set and position is below
        // its size.
        return mDataList.get(position);
    }

    public void setDataList(List<T> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void addDataList(List<T> dataList) {
        if (this.mDataList == null) {
            // With no list yet, the passed list is adopted as is, and later calls to addAll grow
            // it, so it must be mutable.
            this.mDataList = dataList;
        } else {
            this.mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void addDataList(int index, List<T> dataList) {
        if (this.mDataList == null) {
            this.mDataList = dataList;
        } else {
            this.mDataList.addAll(index, dataList);
        }
        notifyDataSetChanged();
    }

    public void clearDataList() {
        if (mDataList != null) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

}
