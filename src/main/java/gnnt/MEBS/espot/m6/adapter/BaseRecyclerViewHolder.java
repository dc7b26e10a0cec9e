/*
 * Wraps one RecyclerView item view and caches child lookups by view id, so repeated binds of the
 * same holder call findViewById only once per id. The typed getters and the setText helpers all go
 * through that cache.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    private View mItemView;

    //View的集合，相对于ListView里边的ViewHolder
    private SparseArray<View> views = new SparseArray<>();

    public BaseRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);

        this.mItemView = itemView;
    }

    public View getItemView() {
        return mItemView;
    }

    public View getView(int viewId) {
        return retrieveView(viewId);
    }

    public TextView getTextView(int viewId) {
        return (TextView) retrieveView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) retrieveView(viewId);
    }

    public Button getButton(int viewId) {
        return (Button) retrieveView(viewId);
    }

    /**
     * The cast is unchecked, so asking for the wrong view class fails with ClassCastException at
     * the caller's cast or use. A null lookup result is stored but still counts as a miss, so that
     * id is searched again on the next call.
     */
    protected <V extends View> V retrieveView(int viewId) {

        View v = views.get(viewId);

        if (v == null) {
            v = mItemView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (V) v;

    }

    public void setText(int viewId, CharSequence text) {
        getTextView(viewId).setText(text);
    }

    public void setText(int viewId, int resId) {
        getTextView(viewId).setText(resId);
    }

}
