/*
 * Shows one order as label/value rows in a list and, for the user's own current orders, offers
 * cancellation. onCreate reads the extras, wires the list and cancel button, and calls
 * requestDetail, which picks the request type from mType. onReceiveRep dispatches on the reply
 * class. Both detail replies are flattened through buildItems from a fixed 17-value array in label
 * order, then commodity-property rows are appended. A successful cancel reply sets RESULT_OK and
 * re-requests the detail, so the state row and button refresh. Errors write the server message
 * into the empty view and clear the list.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.EntrustDetailAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.util.StateUtil;
import gnnt.MEBS.espot.m6.vo.ItemData;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.CommodityOrderDetailReqVO;
import gnnt.MEBS.espot.m6.vo.request.CommodityPersonalOderDetailReqVO;
import gnnt.MEBS.espot.m6.vo.request.OrderCancelReqVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityOrderDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPersonalOderDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.OrderCancelRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.VO.Format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 委托详情：type 0 市场上的委托（cmd_order_info_query），type 1 自己的委托
 * （order_info_query，可撤单；撤单后返回 RESULT_OK）
 */
public class EntrustDetailActivity extends BaseActivity {
    /**
     * These extra keys are shared by getStartIntent, which writes them, and onCreate, which reads
     * them.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ENTRUST_NO = "entrustNo";
    private static final String EXTRA_QUERY_TYPE = "queryType";

    /** 单独一行显示的字段（c_entrust_detail_labels 的下标），其余两个一行 */
    private static final List<Integer> SINGLE_ROWS = Arrays.asList(0, 1, 2, 13, 16);

    /**
     * mType is 0 for a market order and 1 for the user's own order. It chooses the request and
     * reply path and also decides isNeedUserLogin.
     */
    private int mType;
    private String mEntrustNo;
    private String mQueryType;

    /**
     * Besides serving as the list's empty view, this TextView shows error messages written by
     * showError.
     */
    private TextView mTvEmpty;
    /**
     * The button's visibility is changed only after a personal detail reply arrives.
     */
    private Button mBtnCancel;
    private EntrustDetailAdapter mAdapter;

    /**
     * @param type      0 市场委托，1 我的委托
     * @param queryType 我的委托的当日/历史标志，type 0 为 null
     */
    public static Intent getStartIntent(Context context, int type, String entrustNo, String queryType) {
        Intent intent = new Intent(context, EntrustDetailActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ENTRUST_NO, entrustNo);
        intent.putExtra(EXTRA_QUERY_TYPE, queryType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_detail);
        Intent intent = getIntent();
        // A missing type extra defaults to 0, which is treated as a market order.
        mType = intent.getIntExtra(EXTRA_TYPE, 0);
        mEntrustNo = intent.getStringExtra(EXTRA_ENTRUST_NO);
        mQueryType = intent.getStringExtra(EXTRA_QUERY_TYPE);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lvDetail = (ListView) findViewById(R.id.lv_entrust_detail);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        // The empty view shows while the adapter has no rows, which is before the first reply and
        // after any error.
        lvDetail.setEmptyView(mTvEmpty);
        // The adapter starts empty; showItems later swaps in each freshly built list.
        mAdapter = new EntrustDetailAdapter(new ArrayList<ItemData>(), this);
        lvDetail.setAdapter(mAdapter);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel_entrust);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button of the confirm dialog triggers cancelEntrust. The
                // negative button has a null listener and just dismisses the dialog.
                DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                        getString(R.string.entrust_manage_confirm_cancel_entrust),
                        getString(R.string.ensure), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelEntrust();
                            }
                        }, null, -1).show();
            }
        });
        requestDetail();
    }

    private void requestDetail() {
        // A market-order query carries only the order ID, with no user or session. The personal
        // query adds the user's session and the queryType passed in by the caller.
        if (mType == 0) {
            CommodityOrderDetailReqVO reqVO = new CommodityOrderDetailReqVO();
            reqVO.setOrderID(mEntrustNo);
            MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
        } else {
            User user = UserService.getInstance().getUser();
            CommodityPersonalOderDetailReqVO reqVO = new CommodityPersonalOderDetailReqVO();
            reqVO.setOrderID(mEntrustNo);
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setQueryType(mQueryType);
            MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof CommodityOrderDetailRepVO) {
            CommodityOrderDetailRepVO rep = (CommodityOrderDetailRepVO) repVO;
            CommodityOrderDetailRepVO.CommodityOrderDetailResult r = rep.getResult();
            // A null result is handled like a failure. showError then receives a null message,
            // which leaves the empty view's text blank.
            if (r == null || r.getRetCode() < 0) {
                showError(r == null ? null : r.getRetMessage());
                return;
            }
            // The array positions must follow the order of c_entrust_detail_labels. Index 1
            // (state) is null for market orders, so buildItems drops that row.
            ArrayList<ItemData> items = buildItems(new String[]{r.getOrderID(), null, r.getOrderTitle(),
                    r.getBreedName(), r.getCommodityName(), r.getBuyOrSell(), r.getPrice(), r.getQuantity(),
                    r.getTradedQuantity(), r.getUnit(), r.getMinTradeQuantity(), r.getTradeUnit(),
                    r.getSettlementType(), r.getSettlementAddress(), r.getOrderTime(), r.getEffectiveTime(),
                    r.getCodicil()});
            // Each commodity property becomes one extra single-value row after the fixed rows.
            if (rep.getResultList() != null && rep.getResultList().getCommodityPropertyList() != null) {
                for (CommodityOrderDetailRepVO.CommodityProperty p : rep.getResultList().getCommodityPropertyList()) {
                    items.add(new ItemData(p.getPropertyName(), p.getPropertyValue()));
                }
            }
            showItems(items);
        } else if (repVO instanceof CommodityPersonalOderDetailRepVO) {
            CommodityPersonalOderDetailRepVO rep = (CommodityPersonalOderDetailRepVO) repVO;
            CommodityPersonalOderDetailRepVO.CommodityOrderDetailResult r = rep.getResult();
            if (r == null || r.getRetCode() < 0) {
                showError(r == null ? null : r.getRetMessage());
                return;
            }
            // An unparsable state becomes -1. That value yields no cancel button and is also what
            // gets looked up for the state label.
            int stateId = StrConvertTool.strToInt(r.getOderState(), -1);
            ArrayList<ItemData> items = buildItems(new String[]{r.getOrderID(),
                    StateUtil.getValueByID(StateUtil.ENTRUST_STATES, stateId), r.getOrderTitle(),
                    r.getBreedName(), r.getCommodityName(), r.getBuyOrSell(), r.getPrice(), r.getQuantity(),
                    r.getTradedQuantity(), r.getUnit(), r.getMinTradeQuantity(), r.getTradeUnit(),
                    r.getSettlementType(), r.getSettlementAddress(), r.getOrderTime(), r.getEffectiveTime(),
                    r.getCodicil()});
            if (rep.getResultList() != null && rep.getResultList().getCommodityPropertyList() != null) {
                for (CommodityPersonalOderDetailRepVO.CommodityProperty p : rep.getResultList().getCommodityPropertyList()) {
                    items.add(new ItemData(p.getPropertyName(), p.getPropertyValue()));
                }
            }
            showItems(items);
            // 当日委托中未成交、部分成交的可撤单
            boolean canCancel = "0".equals(mQueryType) && (stateId == 0 || stateId == 1);
            // For example, queryType "0" with stateId 1 shows the button. Any other queryType, or
            // stateId 2, hides it.
            mBtnCancel.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        } else if (repVO instanceof OrderCancelRepVO) {
            OrderCancelRepVO.OrderCancelResult result = ((OrderCancelRepVO) repVO).getResult();
            if (result != null && result.getRetCode() >= 0) {
                // RESULT_OK is set right away, so the caller learns of the cancellation even if
                // the follow-up detail request fails.
                setResult(RESULT_OK);
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                        getString(R.string.entrust_manage_cancel_entrust_success), getString(R.string.ensure), null, -1).show();
                // Re-querying the detail updates the state row and hides the cancel button once
                // the state has changed.
                requestDetail();
            } else {
                // On failure the button stays visible, so the user can try again.
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                        result == null ? null : result.getRetMessage(), getString(R.string.ensure), null, -1).show();
            }
        }
    }

    /**
     * 按 c_entrust_detail_labels 的顺序生成行，values[1]（状态）为 null 时不显示
     */
    private ArrayList<ItemData> buildItems(String[] values) {
        // The loop runs over the labels' length. Paired rows also read values[i + 1], so values
        // needs at least as many entries as there are labels.
        String[] labels = getResources().getStringArray(R.array.c_entrust_detail_labels);
        // Direction code "1" becomes the buy text and "2" becomes the sell text. Any other value
        // is shown as received.
        values[5] = "1".equals(values[5]) ? getString(R.string.c_entrust_detail_buy)
                : "2".equals(values[5]) ? getString(R.string.c_entrust_detail_sell) : values[5];
        // The price is formatted as YUAN here, and again with Format.NONE in the loop below.
        values[6] = FormatUtil.getFormatResult(values[6], Format.YUAN);
        // The settlement-type code is mapped through DELIVERY_TYPES. An unparsable code is looked
        // up as -1.
        values[12] = StateUtil.getValueByID(StateUtil.DELIVERY_TYPES, StrConvertTool.strToInt(values[12], -1));
        ArrayList<ItemData> items = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            // Worked example with the 17 values: indices 0, 1, 2, 13 and 16 are single rows. The
            // pairs are 3+4, 5+6, 7+8, 9+10, 11+12 and 14+15, which gives 11 rows, or 10 when the
            // state is null.
            if (SINGLE_ROWS.contains(i)) {
                // Index 1 is the only single row that may be dropped, and only when its value is
                // null.
                if (i != 1 || values[i] != null) {
                    items.add(new ItemData(labels[i], FormatUtil.getFormatResult(values[i], Format.NONE)));
                }
            } else {
                items.add(new ItemData(labels[i], FormatUtil.getFormatResult(values[i], Format.NONE),
                        labels[i + 1], FormatUtil.getFormatResult(values[i + 1], Format.NONE)));
                // This skips the second index of the pair, since it was already shown on this row.
                i++;
            }
        }
        return items;
    }

    private void showItems(ArrayList<ItemData> items) {
        mAdapter.setDataList(items);
        mAdapter.notifyDataSetChanged();
    }

    private void showError(String message) {
        // The message is written before the list is cleared, so the empty view shows it at once.
        mTvEmpty.setText(message);
        showItems(new ArrayList<ItemData>());
    }

    /**
     * A cancel request sends only the order ID with the user's session; queryType is not included.
     */
    private void cancelEntrust() {
        User user = UserService.getInstance().getUser();
        OrderCancelReqVO reqVO = new OrderCancelReqVO();
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setOrderID(mEntrustNo);
        MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
    }

    @Override
    public boolean isNeedUserLogin() {
        // A login is required only for the user's own orders (type 1).
        return mType == 1;
    }
}
