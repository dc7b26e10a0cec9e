/*
 * Base adapter for a list: it creates a subclass holder for each new row view and rebinds it on
 * every getView call. The holder is stored as the root view's tag, so a recycled view passed back
 * by the list yields the same holder. Subclasses supply the create and bind steps for each view
 * type.
 */
package gnnt.MEBS.reactm6.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 最简单的ListView的适配器 可以完全自主定制Item的控件
 */

public abstract class ViewHolderAdapter<T extends ViewHolderAdapter.ViewHolder> extends BaseAdapter {
    protected Context mContext;
    private LayoutInflater mInflater;
    public ViewHolderAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T viewHolder;
        int viewType = getItemViewType(position);
        // A null convertView means the list has nothing to recycle, so a holder and its root view
        // are built and linked through the tag.
        if (convertView == null) {
            viewHolder = onCreateViewHolder(mInflater, parent, viewType);
            convertView = viewHolder.getRootView();
            convertView.setTag(viewHolder);
        } else {
            // Unchecked cast: relies on every recycled view having been tagged here with the same
            // holder type.
            viewHolder = (T) convertView.getTag();
        }
        onBindViewHolder(viewHolder, position, viewType);
        return convertView;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    /**
     * 解析LayoutResource
     *
     * @param inflater mInflater
     * @param parent   parent
     * @param viewType type
     */
    public abstract T onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /**
     * 设置数据
     * @param holder     ViewHolder
     * @param position   position
     * @param viewType   type
     */
    public abstract void onBindViewHolder(T holder, int position, int viewType);

    /**
     * Holds only the row's root view; subclasses add their own references to child views.
     */
    public static abstract class ViewHolder {
        private View rootView;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }
        public View getRootView() {
            return rootView;
        }
    }
}
