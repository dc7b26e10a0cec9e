/*
 * Shows a list of ItemData entries as name/value rows for a ListView-style widget. getItemViewType
 * picks one of two layouts: a single name/value pair when getIsSingleDataLine is true, otherwise
 * two pairs side by side. The screen width is read once in the constructor and caps the name
 * labels in the two-pair layout.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.vo.ItemData;
import gnnt.MEBS.espot.m6.R;

import java.util.ArrayList;

public class CEntrustDetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ItemData> list;

    /**
     * BaseAdapter requires every value returned by getItemViewType to be at least 0 and below this
     * count, which the values 0 and 1 satisfy.
     */
    private int TYPE_COUNT = 2;//viewType的个数
    private int TYPE_TWO_DATA_LINE = 0;//两个数据一行
    private int TYPE_ONE_DATA_LINE = 1;//一个数据一行
    /**
     * Measured once at construction, so a later change in screen width is not picked up.
     */
    private int screenWidth;

    /**
     * A null list is logged and tolerated, because getCount then reports 0 and no position is ever
     * requested.
     */
    public CEntrustDetailAdapter(ArrayList<ItemData> list, Context context) {
        this.list = list;
        if(list == null){
            Log.e("CEntrustDetailAdapter", "list为null");
        }
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    /**
     * A null argument is ignored and the previous list is kept. This method does not notify
     * observers, so the view refreshes only when notifyDataSetChanged is called.
     */
    public void setDataList(ArrayList<ItemData> list) {
        if(list == null){
            Log.e("CEntrustDetailAdapter", "set list为null，return");
            return;
        }
        this.list = list;
    }

    public ArrayList<ItemData> getDataList() {
        return this.list;
    }

    @Override
    public int getCount() {
        // Reports 0 for a null list, which keeps getItem, getView and getItemViewType from being
        // called on it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call; convertView is never reused.
        if(getItemViewType(position)==TYPE_ONE_DATA_LINE){
            View itemView = LayoutInflater.from(context).inflate(R.layout.c_item_entrust_detail_one, null);
            TextView firstName = (TextView) itemView.findViewById(R.id.tv_name);
            TextView firstValue = (TextView) itemView.findViewById(R.id.tv_value);
            firstName.setText(list.get(position).getFirstName());
            firstValue.setText(list.get(position).getFirstValue());
            return itemView;
        }else{
            View itemView = LayoutInflater.from(context).inflate(R.layout.c_item_entrust_detail_two, null);
            TextView firstName = (TextView) itemView.findViewById(R.id.tv_first_name);
            TextView firstValue = (TextView) itemView.findViewById(R.id.tv_first_value);
            TextView secondName = (TextView) itemView.findViewById(R.id.tv_second_name);
            TextView secondValue = (TextView) itemView.findViewById(R.id.tv_second_value);
            // Each name label is capped at a quarter of the screen width, e.g. 270px on a
            // 1080px-wide screen, leaving room for the two values.
            firstName.setMaxWidth(screenWidth/4);
            firstName.setText(list.get(position).getFirstName());
            firstValue.setText(list.get(position).getFirstValue());
            secondName.setMaxWidth(screenWidth/4);
            secondName.setText(list.get(position).getSecondName());
            secondValue.setText(list.get(position).getSecondValue());
            return itemView;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's flag alone decides its layout, so getView must inflate the layout that
        // matches the value returned here.
        if (list.get(position).getIsSingleDataLine()) {
            return TYPE_ONE_DATA_LINE;
        } else {
            return TYPE_TWO_DATA_LINE;
        }
    }
}
