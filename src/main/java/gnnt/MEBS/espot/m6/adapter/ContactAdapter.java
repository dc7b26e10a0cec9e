/*
 * Shows one row per contact, copying the getPickName value, company, car number, ID card and phone
 * of each entry in the base adapter's list into five text views.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.response.QueryContactRepVO;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

public class ContactAdapter extends BaseListAdapter<QueryContactRepVO.Contact, ContactAdapter.ContactViewHolder> {

    public ContactAdapter(Context context) {
        super(context);
    }

    /**
     * All five views are looked up once here, so binding only has to set text.
     */
    @Override
    public ContactViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_contact, null);
        ContactViewHolder holder = new ContactViewHolder(view);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tvCompany = (TextView) view.findViewById(R.id.tv_company);
        holder.tvCarNo = (TextView) view.findViewById(R.id.tv_car_no);
        holder.tvIDCard = (TextView) view.findViewById(R.id.tv_id_card);
        holder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        return holder;
    }

    /**
     * Every field is overwritten on each bind, so a reused holder never shows another contact's
     * text; a null field value shows as empty text.
     */
    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position, int viewType) {
        QueryContactRepVO.Contact contact = mDataList.get(position);
        holder.tvName.setText(contact.getPickName());
        holder.tvCompany.setText(contact.getCompany());
        holder.tvCarNo.setText(contact.getCarNum());
        holder.tvIDCard.setText(contact.getIDCard());
        holder.tvPhone.setText(contact.getPhone());
    }

    public class ContactViewHolder extends ViewHolderAdapter.ViewHolder{

        TextView tvName;
        TextView tvCompany;
        TextView tvCarNo;
        TextView tvIDCard;
        TextView tvPhone;

        public ContactViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Ids are plain positions and change when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
