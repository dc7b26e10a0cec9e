/*
 * Shows a list of contacts, each with name, company, car number, ID card and phone.
 * onCreateViewHolder inflates the row layout and stores its five TextViews in a ContactViewHolder.
 * onBindViewHolder then copies one entry of mDataList, the list kept by BaseListAdapter, into
 * those views.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.choose.vo.response.QueryContactRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

/**显示提货通知单联系人信息适配器*/
public class CContactAdapter extends BaseListAdapter<QueryContactRepVO.Contact, CContactAdapter.ContactViewHolder> {
    public CContactAdapter(Context context) {
        super(context);
    }
    @Override
    public ContactViewHolder onCreateViewHolder(LayoutInflater inflater,
                                                ViewGroup root, int viewType) {
        // Inflating with a null parent means the layout_width and layout_height on the row
        // layout's root element are not turned into layout params.
        View view = inflater.inflate(R.layout.c_item_contact, null);
        ContactViewHolder holder = new ContactViewHolder(view);

        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tvCompany = (TextView) view.findViewById(R.id.tv_company);
        holder.tvCarNo = (TextView) view.findViewById(R.id.tv_car_no);
        holder.tvIDCard = (TextView) view.findViewById(R.id.tv_id_card);
        holder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);

        return holder;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder view, int index, int offset) {
        // The index must be within mDataList, or get throws IndexOutOfBoundsException; the offset
        // argument plays no part in choosing the entry.
        QueryContactRepVO.Contact item = mDataList.get(index);
        view.tvName.setText(item.getPickName());
        view.tvCompany.setText(item.getCompany());
        view.tvCarNo.setText(item.getCarNum());
        view.tvIDCard.setText(item.getIDCard());
        String phone = item.getPhone();
        view.tvPhone.setText(phone);
    }

    @Override
    public long getItemId(int index) {
        // Ids are simply positions, so an id follows the slot and not the contact when the list
        // changes.
        return index;
    }

    /**
     * Its fields are looked up once in onCreateViewHolder and reused on every later bind of the
     * same row view.
     */
    public class ContactViewHolder extends ViewHolderAdapter.ViewHolder {
        TextView tvName;
        TextView tvCompany;
        TextView tvCarNo;
        TextView tvIDCard;
        TextView tvPhone;

        public ContactViewHolder(View itemView) {
            super(itemView);
        }
    }

}
