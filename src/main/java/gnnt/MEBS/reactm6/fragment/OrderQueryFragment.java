/*
 * Shows the user's orders in a pull-to-refresh list that can be filtered by buy/sell direction,
 * and lets one row at a time expand to show more fields. orderQuery sends the user, the session
 * and the last order update time from MemoryData as a queued task. The response listener merges
 * any returned orders into the order list kept in MemoryData. It then drops repeated order
 * numbers, applies the filter, and turns each order into a map of display values inside mDataList.
 * CommodityListAdapter draws those maps and tracks the expanded row through prePosition and
 * mCurrentIsExpand, which the listener resets on each successful load.
 */
package gnnt.MEBS.reactm6.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.reactm6.VO.request.OrderQueryReqVO;
import gnnt.MEBS.reactm6.VO.response.OrderQueryRepVO;
import gnnt.MEBS.reactm6.adapter.CommodityTypeAdapter;
import gnnt.MEBS.reactm6.adapter.CommonAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolder;
import gnnt.MEBS.reactm6.task.CommunicateTask;
import gnnt.MEBS.reactm6.util.SpinnerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 委托查询页面
 */
public class OrderQueryFragment extends BaseFragment {
    // 标题控件
    private TextView mTvTitle;
    // 返回按钮
    private Button mBtnBack;
    // 筛选按钮布局
    private LinearLayout mLlScreen;
    // 筛选文字
    private TextView mTvScreen;
    // 列表控件
    private PullToRefreshListView mLvCommodity;
    // 筛选弹出窗口
    private PopupWindow mPopupWindow;
    // 筛选内容数组
    private String[] mTypeArray;
    // 买卖类型，0 表示不筛选
    private int mBuySellType = 0;
    // Adapter对象
    private CommodityListAdapter mLvAdapter;
    // 当前是否打开
    private boolean mCurrentIsExpand;
    // 数据集合
    private List<HashMap<String, Object>> mDataList = new ArrayList<HashMap<String, Object>>();
    // 暂无数据提示的布局
    private RelativeLayout mRlWarning;

    /**
     * Binds the header, the filter trigger and the list, then registers the listener that receives
     * this fragment's query responses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rm6_fragment_orderquery, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        String title = getString(R.string.rm6_titleOrderQuery);
        mTvTitle.setText(title);
        mBtnBack = (Button) view.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only when the back stack has an entry, so pressing back on a root page does
                // nothing.
                if (mPFragmentManager.getBackStackEntryCount() > 0) {
                    mPFragmentManager.popBackStack();
                }
            }
        });
        mLlScreen = (LinearLayout) view.findViewById(R.id.ll_screen);
        mLlScreen.setVisibility(View.VISIBLE);
        mTvScreen = (TextView) view.findViewById(R.id.tv_screen);
        mLlScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        // The index of the tapped entry becomes mBuySellType, so index 0 must mean "no filter" and
        // every other index must equal the buy/sell code it selects.
        mTypeArray = getResources().getStringArray(R.array.rm6_buySellType);
        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lvCommodity);
        // The adapter holds the same mDataList object that the listener clears and refills, so
        // that list must be reused and never replaced.
        mLvAdapter = new CommodityListAdapter(getActivity(), R.layout.rm6_item_fragment_order_query, mDataList);
        mLvCommodity.setAdapter(mLvAdapter);
        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down asks for dialog type 2 where the other triggers pass 0; the
                // listener's onRefreshComplete call ends the pull spinner.
                orderQuery(2);
            }
        });
        mRlWarning = (RelativeLayout) view.findViewById(R.id.rl_warning);
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // First load once the fragment's data is initialised.
        orderQuery(0);
    }

    /**
     * 弹出的筛选布局
     */
    private void showPopupWindow() {
        // A new popup view and adapter are built on every open; a tap on an item dismisses the
        // popup and clears the field.
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.rm6_popupwindow_commodity_type, null);
        ListView lvType = (ListView) popupView.findViewById(R.id.lv_type);
        lvType.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTvScreen.setText(mTypeArray[position]);
                // Tapping entry 1 sets the filter to 1, so only orders whose getBuySell() is 1
                // remain after the reload.
                mBuySellType = (short) position;
                // 刷新列表
                refresh(ERefreshDataType.REFRESHBTN);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
        lvType.setAdapter(new CommodityTypeAdapter(getActivity(), mTypeArray));
        // The width is 90dp converted to pixels, for example 180px at a display density of 2.0.
        mPopupWindow = new PopupWindow(popupView, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                90, this.getResources().getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // A fully transparent background, set together with outside-touchable and focusable, lets
        // a tap outside the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Drops the popup below the filter trigger, shifted 5px to the left.
        mPopupWindow.showAsDropDown(mLlScreen, -5, 0);
    }

    // 加载列表
    protected void orderQuery(int flag) {
        // 请求数据并展示
        OrderQueryReqVO reqVO = new OrderQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        // Sends the time saved after the last merge, so the server can return only orders that
        // changed since then.
        reqVO.setUpdateTime(MemoryData.getInstance().getOrderLastUpdateTime());
        CommunicateTask communicateTask = new CommunicateTask(this, reqVO);
        communicateTask.setDialogType(flag);
        // The task is queued rather than run here; its result comes back through
        // onReceiveRepVOListener.
        MemoryData.addTask(communicateTask);
    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // 收到响应结束刷新状态
            mLvCommodity.onRefreshComplete();
            // The refresh spinner stops for every response, but only an order query response
            // changes the list.
            if (repVO != null && repVO instanceof OrderQueryRepVO) {
                OrderQueryRepVO orderQueryRepVO = (OrderQueryRepVO) repVO;
                // Starts from the cached list, so a success with no new rows still rebuilds the
                // display with the current filter.
                List<OrderQueryRepVO.M_OrderInfo> orderInfoList = MemoryData.getInstance().getOrderInfoList();
                // A non-negative return code counts as success; a negative one keeps the shown
                // rows and reports the server message.
                if (orderQueryRepVO.getResult().getRetCode() >= 0) {
                    if (orderQueryRepVO.getResultList() != null
                            && orderQueryRepVO.getResultList().getOderInfoList() != null
                            && orderQueryRepVO.getResultList().getOderInfoList().size() > 0) {
                        // Merges and advances the stored update time only when the response
                        // carries orders, so an empty reply leaves the time unchanged.
                        orderInfoList = getMergeOrderInfoList(orderQueryRepVO.getResultList().getOderInfoList());
                        MemoryData.getInstance().setOrderLastUpdateTime(orderQueryRepVO.getResult().getUpdateTime());
                    }

                    if (orderInfoList.size() > 0) {
                        // Row positions may shift after a rebuild, so any expanded row is
                        // collapsed.
                        mCurrentIsExpand = false;
                        // 去除重复的orderNo
                        Set<String> set = new HashSet<String>();
                        // Walks backwards so a removal never shifts entries not yet visited, and
                        // keeps the copy nearest the end. For example, order numbers [5,7,5]
                        // become [7,5].
                        for (int i = orderInfoList.size() - 1; i >= 0; i--) {
                            String orderNo = String.valueOf(orderInfoList.get(i).getOrderNO());
                            if (set.contains(orderNo)) {
                                orderInfoList.remove(i);
                            } else {
                                set.add(orderNo);
                            }
                        }
                        mDataList.clear();
                        for (int i = 0; i < orderInfoList.size(); i++) {
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            OrderQueryRepVO.M_OrderInfo orderInfo = orderInfoList.get(i);
                            // Filter value 0 keeps every order; any other value keeps only orders
                            // with that buy/sell code.
                            if (mBuySellType > 0) { // 需要筛选
                                if (mBuySellType != orderInfo.getBuySell()) { // 该条不满足筛选条件
                                    continue;
                                }
                            }
                            // 品名
                            String commodityName = SpinnerUtil.getCommodityNameByID(orderInfo.getCommodityID());
                            // Falls back to the raw commodity ID when no name is known for it.
                            if (TextUtils.isEmpty(commodityName)) {
                                hashMap.put("getCommodityName", orderInfo.getCommodityID());
                            } else {
                                hashMap.put("getCommodityName", commodityName);
                            }
                            // 委托号
                            hashMap.put("getOrderNO", orderInfo.getOrderNO());
                            // 商品ID
                            hashMap.put("getCommodityID", orderInfo.getCommodityID());
                            // 买卖
                            hashMap.put("getBuySell", SpinnerUtil.getValueByID(SpinnerUtil.BS_STATELIST,
                                    orderInfo.getBuySell()));
                            // 委托量
                            hashMap.put("getOrderQuantity", orderInfo.getOrderQuantity());
                            // 委托价
                            hashMap.put("getOrderPrice", orderInfo.getOrderPrice());
                            // 止损价
                            hashMap.put("getStopLoss", orderInfo.getStopLoss());
                            // 止赢价
                            hashMap.put("getStopProfit", orderInfo.getStopProfit());
                            // 冻结保证金
                            hashMap.put("getFrozenMargin", orderInfo.getFrozenMargin());
                            // 冻结手续费
                            hashMap.put("getFrozenFee", orderInfo.getFrozenFee());
                            // 状态
                            hashMap.put("getState",
                                    SpinnerUtil.getValueByID(SpinnerUtil.ORDERSTATUE, orderInfo.getState()));
                            // OrderType
                            hashMap.put("getOrderType",
                                    SpinnerUtil.getValueByID(SpinnerUtil.ORDERCATEGORY, orderInfo.getOrderType()));
                            // SettleBasis
                            hashMap.put("getSettleBasis",
                                    SpinnerUtil.getValueByID(SpinnerUtil.SETTLE_BASIS, orderInfo.getSettleBasis()));
                            // 平仓持仓单号
                            if (orderInfo.getHoldingNO() < 0) {
                                // A negative holding number is stored as 0, which the adapter
                                // shows as "--".
                                hashMap.put("pzdhdn", 0);
                            } else {
                                hashMap.put("pzdhdn", orderInfo.getHoldingNO());
                            }
                            // 剩余有效期
                            hashMap.put("getRemainingDays", orderInfo.getRemainingDays());
                            // 冻结附加费用
                            hashMap.put("getFrozenAddCharge", orderInfo.getFrozenAddCharge());
                            mDataList.add(hashMap);
                        }
                        // Non-empty orders can still all be filtered out, so the empty-view hint
                        // depends on the rows actually added.
                        if (mDataList.size() == 0) {
                            mRlWarning.setVisibility(View.VISIBLE);
                        } else {
                            mRlWarning.setVisibility(View.GONE);
                        }
                    } else {
                        // No orders at all, either cached or received: clear the rows and show the
                        // empty hint.
                        mDataList.clear();
                        mRlWarning.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a failed query the previous rows stay, and the hint reflects whether any
                    // rows were already shown.
                    if (mDataList.size() == 0) {
                        mRlWarning.setVisibility(View.VISIBLE);
                    } else {
                        mRlWarning.setVisibility(View.GONE);
                    }
                    DialogTool.createConfirmDialog(getActivity(),
                            getActivity().getString(R.string.rm6_confirmDialogTitle),
                            orderQueryRepVO.getResult().getRetMessage(),
                            getActivity().getString(R.string.rm6_confirmDialogPostiveButton), "", null, null, -1)
                            .show();
                }

                // Runs after every branch of an order response, so the list always matches
                // mDataList.
                mLvAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * 合并OrderInfo
     */
    public static synchronized List<OrderQueryRepVO.M_OrderInfo> getMergeOrderInfoList(
            List<OrderQueryRepVO.M_OrderInfo> receiveOrderInfoList) {
        // Synchronized on the class, so merges from concurrent callers do not interleave. Merging
        // starts from the stored list, or from a new empty list when none is stored, so the result
        // is never null.
        List<OrderQueryRepVO.M_OrderInfo> mergeOrderInfoList = MemoryData.getInstance().getOrderInfoList();
        if (mergeOrderInfoList == null) {
            mergeOrderInfoList = new ArrayList<OrderQueryRepVO.M_OrderInfo>();
        }
        if (receiveOrderInfoList != null && receiveOrderInfoList.size() > 0) {
            boolean found;
            // Only entries present before the merge are searched, so a number repeated within one
            // response is appended twice. For example, stored [1,2] and received [2,3,3] give
            // [1,2,3,3], and the listener later drops one 3.
            int size = mergeOrderInfoList.size();
            for (int i = 0; i < receiveOrderInfoList.size(); i++) {
                found = false;
                for (int j = 0; j < size; j++) {
                    // A stored order with the same number is replaced in place by the newer
                    // record.
                    if (receiveOrderInfoList.get(i).getOrderNO() == mergeOrderInfoList.get(j).getOrderNO()) {
                        mergeOrderInfoList.set(j, receiveOrderInfoList.get(i));
                        found = true;
                        break;
                    }
                }
                if (!found) { // 新增委托
                    // Orders with no stored match are appended as new orders.
                    mergeOrderInfoList.add(receiveOrderInfoList.get(i));
                }
            }
            // Uses M_OrderInfo's natural ordering, and sorts only when something was received.
            Collections.sort(mergeOrderInfoList);
        }
        return mergeOrderInfoList;
    }

    @Override
    public void refresh(ERefreshDataType refreshType) {
        // Reloads for the refresh button, on show, and on a trade data change; every other refresh
        // type is ignored.
        if (refreshType == ERefreshDataType.REFRESHBTN || refreshType == ERefreshDataType.SHOW
                || refreshType == ERefreshDataType.TRADE_DATA_CHANGE) {
            orderQuery(0);
        }
    }

    /**
     * Binds one order map per row; the fields below remember the single expanded row across view
     * recycling.
     */
    private class CommodityListAdapter extends CommonAdapter<HashMap<String, Object>> {
        /**
         * The detail panel and arrow icon of the row that was last expanded or tapped, used to
         * collapse it when another row is tapped.
         */
        private LinearLayout preDisplayLinearLayout;
        private ImageView preDisplayImg;
        /**
         * The position of that row; it starts at 0, but nothing expands until mCurrentIsExpand is
         * true.
         */
        private int prePosition;

        public CommodityListAdapter(Context context, int layoutId, List<HashMap<String, Object>> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, HashMap<String, Object> data, final int position) {
            // 第一项不显示上方线条
            if (position == 0) {
                // The first row hides its top divider; a recycled view must turn it back on for
                // the other rows.
                holder.getView(R.id.tv_topline).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_topline).setVisibility(View.VISIBLE);
            }
            final LinearLayout llOtherInfo = (LinearLayout) holder.getView(R.id.ll_otherinfo);
            final ImageView imgPrompt = (ImageView) holder.getView(R.id.iv_prompt);
            // 判断当前position是否展开
            if ((position == prePosition) && mCurrentIsExpand) {
                llOtherInfo.setVisibility(View.VISIBLE);
                imgPrompt.setImageResource(R.drawable.rm6_fold);
                preDisplayLinearLayout = llOtherInfo;
                preDisplayImg = imgPrompt;
            } else {
                llOtherInfo.setVisibility(View.GONE);
                imgPrompt.setImageResource(R.drawable.rm6_unfold);
            }
            // Collapses the row that was open. Tapping that same row again leaves it closed;
            // tapping any other row opens it. Either way the tapped row becomes the tracked one.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (preDisplayLinearLayout != null) {
                        if (mCurrentIsExpand) {
                            preDisplayLinearLayout.setVisibility(View.GONE);
                            preDisplayImg.setImageResource(R.drawable.rm6_unfold);
                        }
                        if ((prePosition == position) && mCurrentIsExpand) {
                            mCurrentIsExpand = false;
                        } else {
                            llOtherInfo.setVisibility(View.VISIBLE);
                            imgPrompt.setImageResource(R.drawable.rm6_fold);
                            mCurrentIsExpand = true;
                        }
                    } else {
                        llOtherInfo.setVisibility(View.VISIBLE);
                        imgPrompt.setImageResource(R.drawable.rm6_fold);
                        mCurrentIsExpand = true;
                    }
                    prePosition = position;
                    preDisplayLinearLayout = llOtherInfo;
                    preDisplayImg = imgPrompt;
                }
            });
            holder.setText(R.id.tv_commodityname, getFormatResult(data.get("getCommodityName"), Format.NONE))
                    .setToastWhenTooLong(R.id.tv_commodityname, getActivity());
            // Compares the converted buy/sell text with the "buy" string, so any other value,
            // including an unknown code, shows the blue sell badge.
            if (data.get("getBuySell").equals(getResources().getString(R.string.rm6_buy))) { // 买
                holder.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_red);
                holder.setText(R.id.tv_buysell, getString(R.string.rm6_orderBuy));
            } else {
                holder.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_blue);
                holder.setText(R.id.tv_buysell, getString(R.string.rm6_orderSell));
            }
            holder.setText(R.id.tv_octype, getFormatResult(data.get("getSettleBasis"), Format.NONE));
            holder.setText(R.id.tv_orderprice, getFormatResult(data.get("getOrderPrice"), Format.YUAN));
            holder.setText(R.id.tv_tradequantity, getFormatResult(data.get("getOrderQuantity"), Format.DOUBLE0));
            // 止损
            if (!TextUtils.isEmpty(data.get("getStopLoss").toString())
                    && StrConvertTool.strToDouble(data.get("getStopLoss").toString().replace(",", "")) == 0.0) {
                holder.setText(R.id.tv_stopless, getString(R.string.rm6_defaultTXT));
            } else {
                holder.setText(R.id.tv_stopless, getFormatResult(data.get("getStopLoss"), Format.YUAN));
            }
            // 止赢
            if (!TextUtils.isEmpty(data.get("getStopProfit").toString())
                    && StrConvertTool.strToDouble(data.get("getStopProfit").toString().replace(",", "")) == 0.0) {
                holder.setText(R.id.tv_stopprofit, getString(R.string.rm6_defaultTXT));
            } else {
                holder.setText(R.id.tv_stopprofit, getFormatResult(data.get("getStopProfit"), Format.YUAN));
            }
            holder.setText(R.id.tv_freezemargin, getFormatResult(data.get("getFrozenMargin"), Format.YUAN));
            holder.setText(R.id.tv_freeze_poundage, getFormatResult(data.get("getFrozenFee"), Format.YUAN));
            holder.setText(R.id.tv_orderstate, getFormatResult(data.get("getState"), Format.NONE));
            holder.setText(R.id.tv_ordertype, getFormatResult(data.get("getOrderType"), Format.NONE));
            // The dash stays when the key is missing; a stored 0, including a negative holding
            // number replaced by 0, also shows "--".
            String pzdhdn = "--";
            if (data.get("pzdhdn") != null) {
                // Commas are removed before the value is parsed as a long, so a formatted value
                // such as "1,234" still parses.
                if (Long.parseLong(data.get("pzdhdn").toString().replace(",", "")) == 0) {
                    pzdhdn = "--";
                } else {
                    pzdhdn = getFormatResult(data.get("pzdhdn"), Format.NONE);
                }
            }
            holder.setText(R.id.tv_closehold, pzdhdn);
            // The remaining validity days and the order number are shown without number
            // formatting.
            holder.setText(R.id.tv_validtime, getFormatResult(data.get("getRemainingDays"), Format.NONE));
            holder.setText(R.id.tv_oderid, getFormatResult(data.get("getOrderNO"), Format.NONE));
            holder.getView(R.id.tv_firstline1);
            holder.getView(R.id.tv_firstline2);
            holder.getView(R.id.tv_secondline1);
            holder.getView(R.id.tv_secondline2);
            holder.getView(R.id.tv_secondline3);
            holder.getView(R.id.tv_thirdline1);
            holder.getView(R.id.tv_thirdline2);
            holder.getView(R.id.tv_thirdline3);
            holder.getView(R.id.tv_fourthline1);
            holder.getView(R.id.tv_fourthline2);
            holder.getView(R.id.tv_fifthline1);
        }
    }
}
