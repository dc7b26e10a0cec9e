/*
 * Binds bank fund transfer records to rows of item_bank_funds_flow. onCreateViewHolder looks up
 * the eight text views once per row view, and onBindViewHolder fills them from the record, turning
 * codes into text. The status goes through statueCode2Nm, the bank code through the list given to
 * setBankList, and the transfer category through setType, which also picks the text colour.
 * setBankList does not redraw, so names appear only on a bind after the list is set.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.FundsRecordsRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.List;

public class BankInterfaceFlowAdapter extends BaseListAdapter<FundsRecordsRepVO.FundsRecordsInfo, BankInterfaceFlowAdapter.BankFundsFlowViewHolder> {

    /**
     * May be null; getNameForBankList then yields an empty name for every row.
     */
    private List<BankQueryRepVO.Bank> mBankList;

    public BankInterfaceFlowAdapter(Context context) {
        super(context);
    }

    @Override
    public BankFundsFlowViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bank_funds_flow, parent, false);
        BankFundsFlowViewHolder holder = new BankFundsFlowViewHolder(view);
        holder.tvRecordFlowId = (TextView) view.findViewById(R.id.tv_bank_interface_record_flow_id);
        holder.tvMarketFlowId = (TextView) view.findViewById(R.id.tv_bank_interface_market_flow_id);
        holder.tvStatue = (TextView) view.findViewById(R.id.tv_bank_interface_statue);
        holder.tvBankName = (TextView) view.findViewById(R.id.tv_bank_interface_bank_name);
        holder.tvType = (TextView) view.findViewById(R.id.tv_bank_interface_type);
        holder.tvTradeMoney = (TextView) view.findViewById(R.id.tv_bank_interface_trade_money);
        holder.tvOther = (TextView) view.findViewById(R.id.tv_bank_interface_other);
        holder.tvDate = (TextView) view.findViewById(R.id.tv_bank_interface_date);
        return holder;
    }

    @Override
    public void onBindViewHolder(BankFundsFlowViewHolder holder, int position, int itemViewType) {
        // mDataList comes from BaseListAdapter; position is within getCount.
        FundsRecordsRepVO.FundsRecordsInfo item = mDataList.get(position);
        holder.tvRecordFlowId.setText(item.getRecordsNumber());
        holder.tvMarketFlowId.setText(item.getMarketNumber());
        holder.tvStatue.setText(statueCode2Nm(item.getStatue()));
        holder.tvBankName.setText(getNameForBankList(item.getTBank()));
        setType(holder.tvType, item.getTCategory());
        holder.tvTradeMoney.setText(StrConvertTool.fmtDouble2(item.getMoney()));
        holder.tvOther.setText(item.getNote());
        holder.tvDate.setText(item.getDate());
    }

    public void setBankList(List<BankQueryRepVO.Bank> bankList) {
        // The reference is stored without notifyDataSetChanged, so rows already drawn keep their
        // old bank names until the next refresh.
        mBankList = bankList;
    }

    /**
     * Linear search where the first matching code wins; TextUtils.equals treats two nulls as
     * equal, so a null code matches a bank whose code is null. With no list or no match the result
     * is "".
     */
    private String getNameForBankList(String code) {
        if (mBankList != null) {
            for (BankQueryRepVO.Bank b : mBankList) {
                if (TextUtils.equals(b.getCode(), code)) {
                    return b.getName();
                }
            }
        }
        return "";
    }

    /**
     * Codes 0 to 6 and 13 map to fixed labels (success, failure, processing, pending review,
     * pending second review, empty bank reply, bank error); 3 and 13 give the same pending-review
     * label. Any other code is shown as its number, e.g. 9 becomes "9".
     */
    private String statueCode2Nm(int statueCode) {
        if (statueCode == 0) {
            return "成功";
        } else if (statueCode == 1) {
            return "失败";
        } else if (statueCode == 2) {
            return "处理中";
        } else if (statueCode == 3) {
            return "待审核";
        } else if (statueCode == 4) {
            return "待二次审核";
        } else if (statueCode == 5) {
            return "银行返回空";
        } else if (statueCode == 6) {
            return "银行返回错误";
        } else if (statueCode == 13) {
            return "待审核";
        } else
            return Integer.toString(statueCode);
    }


    /**
     * Category 0 (in) is red and 1 (out) is blue; every other value is black, with its label from
     * getTypeString.
     */
    private void setType(TextView textView, short type) {
        if (type == 0) {
            textView.setText(R.string.bank_interface_in);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_red));
        } else if (type == 1) {
            textView.setText(R.string.bank_interface_out);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_blue));
        } else {
            textView.setText(getTypeString(type));
            textView.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
    }

    /**
     * Categories 2 to 5 map to their own string resources and any other value to its number, e.g.
     * 7 becomes "7"; 0 and 1 give the same labels setType uses.
     */
    private String getTypeString(short type) {
        String result;
        switch (type) {
            case 0:
                result = mContext.getString(R.string.bank_interface_in);
                break;
            case 1:
                result = mContext.getString(R.string.bank_interface_out);
                break;
            case 2:
                result = mContext.getString(R.string.bank_interface_flow_type_2);
                break;
            case 3:
                result = mContext.getString(R.string.bank_interface_flow_type3);
                break;
            case 4:
                result = mContext.getString(R.string.bank_interface_flow_type4);
                break;
            case 5:
                result = mContext.getString(R.string.bank_interface_flow_type5);
                break;
            default:
                result = String.valueOf(type);
                break;
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Keeps the eight views found once in onCreateViewHolder, so binding needs no findViewById per
     * row.
     */
    class BankFundsFlowViewHolder extends ViewHolder {

        TextView tvRecordFlowId;
        TextView tvMarketFlowId;
        TextView tvStatue;
        TextView tvBankName;
        TextView tvType;
        TextView tvTradeMoney;
        TextView tvOther;
        TextView tvDate;


        public BankFundsFlowViewHolder(View view) {
            super(view);
        }
    }
}
