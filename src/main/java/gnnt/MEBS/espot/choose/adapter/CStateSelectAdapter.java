/*
 * Lists plain strings, one TextView per row, for choosing a state; each row shows the mDataList
 * entry at its position and uses that position as its id.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

public class CStateSelectAdapter extends BaseListAdapter<String, CStateSelectAdapter.StateSelectViewHolder>{


    public CStateSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public StateSelectViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout parameters on the root of c_item_state_select are
        // not applied from the layout file.
        View view = inflater.inflate(R.layout.c_item_state_select, null);
        StateSelectViewHolder holder = new StateSelectViewHolder(view);
        holder.tvState = (TextView) view.findViewById(R.id.tv_state);
        return holder;
    }

    @Override
    public void onBindViewHolder(StateSelectViewHolder holder, int position, int viewType) {
        // Row positions match mDataList one to one, with no extra rows added.
        holder.tvState.setText(mDataList.get(position));
    }


    class StateSelectViewHolder extends ViewHolderAdapter.ViewHolder{
        TextView tvState;
        public StateSelectViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
