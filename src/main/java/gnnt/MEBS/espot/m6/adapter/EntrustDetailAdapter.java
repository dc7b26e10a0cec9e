/*
 * Feeds a ListView with ItemData rows that show either one name/value pair or two pairs side by
 * side. getItemViewType picks the row kind from each item's single-line flag, and getView inflates
 * the matching layout and fills in its text. The screen width, read in the constructor, caps the
 * width of each name column in the two-pair layout.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.ItemData;

import java.util.ArrayList;

//定义ListView显示的Data对象列表Adapter
public class EntrustDetailAdapter extends BaseAdapter {
    /**
     * May be null when the constructor receives null; getCount then reports zero rows.
     */
    private ArrayList<ItemData> list;
    private Context context;
    /**
     * Must equal the number of distinct values getItemViewType can return, which are 0 and 1.
     */
    private int TYPE_COUNT = 2;//Type的总数
    private int TYPE_TWO_DATA_LINE = 0;//Type为两行数据
    private int TYPE_ONE_DATA_LINE = 1;//Type为一行数据
    private int screenWidth;

    public EntrustDetailAdapter(ArrayList<ItemData> list,
                                Context context) {
        super();
        this.list = list;
        if (list == null) {
            Log.e("EntrustDetailAdapter", "list为null");
        }
        this.context = context;
        //获取手机屏幕的宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Read once here, and getView uses this stored value for every row.
        screenWidth = dm.widthPixels;
    }

    public void setDataList(ArrayList<ItemData> list) {
        // A null list is rejected and the previous list kept; this method does not notify the
        // ListView of the change.
        if (list == null) {
            Log.e("EntrustDetailAdapter", "set list为null，return");
            return;
        }
        this.list = list;
    }

    public ArrayList<ItemData> getDataList() {
        return list;
    }

    @Override
    public int getCount() {
        if (list == null)
            return 0;
        return list.size();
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
        View view = null;
        // Uses the same single-line flag that getItemViewType reads to choose the one-pair layout.
        if (getItemViewType(position) == TYPE_ONE_DATA_LINE) { //一行数据
            view = LayoutInflater.from(context).inflate(R.layout.item_entrust_detail_one, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
            tvName.setText(list.get(position).getFirstName());
            tvValue.setText(list.get(position).getFirstValue());
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_entrust_detail_two, null);
            TextView tvFirstName = (TextView) view.findViewById(R.id.tv_first_name);
            TextView tvFirstValue = (TextView) view.findViewById(R.id.tv_first_value);
            TextView tvSecondName = (TextView) view.findViewById(R.id.tv_second_name);
            TextView tvSecondValue = (TextView) view.findViewById(R.id.tv_second_value);
            //名称最大宽度为屏幕宽度的25%
            tvFirstName.setMaxWidth(screenWidth / 4);
            tvFirstName.setText(list.get(position).getFirstName());
            tvFirstValue.setText(list.get(position).getFirstValue());
            tvSecondName.setMaxWidth(screenWidth / 4);
            tvSecondName.setText(list.get(position).getSecondName());
            tvSecondValue.setText(list.get(position).getSecondValue());
        }
        return view;
    }


    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // A true flag gives type 1, the one-pair layout; false gives type 0, the two-pair layout.
        if (list.get(position).getIsSingleDataLine()) {//判断是否为一行数据
            return TYPE_ONE_DATA_LINE;
        }
        return TYPE_TWO_DATA_LINE;
    }

}
