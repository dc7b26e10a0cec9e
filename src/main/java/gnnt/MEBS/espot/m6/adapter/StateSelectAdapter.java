/*
 * Lists order states as plain strings, one TextView per row, looked up once per holder and set
 * from mDataList on each bind.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

/**
 *  订单选择状态 适配器
 *
 */
public class StateSelectAdapter extends BaseListAdapter<String, StateSelectAdapter.StateSelectViewHolder> {


    public StateSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public StateSelectViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_state_select, null);
        StateSelectViewHolder holder = new StateSelectViewHolder(root);
        holder.tvState = (TextView) root.findViewById(R.id.tv_state);
        return holder;
    }

    @Override
    public void onBindViewHolder(StateSelectViewHolder holder, int position, int itemViewType) {
        // The string is shown exactly as stored in mDataList, so the caller supplies the display
        // text.
        holder.tvState.setText(mDataList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so they change if the list is reordered.
        return position;
    }

    class StateSelectViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvState;

        public StateSelectViewHolder(View itemView) {
            super(itemView);
        }
    }
}
