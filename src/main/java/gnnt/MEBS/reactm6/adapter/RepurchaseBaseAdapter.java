/*
 * Adds to BaseListAdapter, for RepurchaseCommodity items, a single row index whose actions are
 * shown and a listener for row actions, both meant for subclasses to use when binding rows.
 */
package gnnt.MEBS.reactm6.adapter;

import android.content.Context;

import gnnt.MEBS.reactm6.VO.RepurchaseCommodity;

public abstract class RepurchaseBaseAdapter<VH extends ViewHolderAdapter.ViewHolder> extends BaseListAdapter<RepurchaseCommodity, VH> {

    protected OnItemActionListener mOnItemActionListener;

    /**
     * -1 matches no position, so no row shows its actions.
     */
    protected int mShowActionItem = -1;

    public RepurchaseBaseAdapter(Context context) {
        super(context);
    }

    public void setShowActionItem(int position) {
        mShowActionItem = position;
        // Refreshes at once so rows are bound again with the new index.
        notifyDataSetChanged();
    }

    public int getShowActionItem() {
        return mShowActionItem;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.mOnItemActionListener = listener;
    }

    /**
     * Each callback receives the position of the row whose action was chosen.
     */
    public interface OnItemActionListener {
        void onAddOptionalClick(int position);
        void onDeleteOptionalClick(int position);
        void onSOpenClick(int position);
        void onZOpenClick(int position);
        void onQuotationClick(int position);
        void onDetailClick(int position);
    }
}
