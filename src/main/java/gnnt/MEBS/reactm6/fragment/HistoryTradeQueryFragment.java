/*
 * Shows a user's past trades for a chosen date range in an expandable list. The user picks start
 * and end dates in two date pickers, which keep the range within 30 days, then taps the query
 * image. That tap copies the picked dates into the query fields, and onRefreshOrMore sends one
 * trade query task. The reply reaches onReceiveRepVOListener, which turns each trade into a map of
 * display values, optionally filtered by buy/sell direction, and refills the row list that
 * CommodityListAdapter renders. Tapping a row shows or hides its extra details, and at most one
 * row is open at a time.
 */
package gnnt.MEBS.reactm6.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.reactm6.VO.request.TradeQueryReqVO;
import gnnt.MEBS.reactm6.VO.response.TradeQueryRepVO;
import gnnt.MEBS.reactm6.adapter.CommonAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolder;
import gnnt.MEBS.reactm6.task.CommunicateTask;
import gnnt.MEBS.reactm6.util.SpinnerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 历史成交查询界面
 *
 */
public class HistoryTradeQueryFragment extends BaseFragment {
    public static final String TAG = "TradeQueryFragment";
    /**
     * Rows shown by the adapter, one map per trade, keyed by getter-like names. The adapter is
     * built over this list, and the code only clears and refills it in place, then notifies the
     * adapter.
     */
    private List<HashMap<String, Object>> mDataList = new ArrayList<>();
    private short mBuySellType = 0; // 买卖方向过滤，小于等于0时显示全部

    // views
    private PullToRefreshListView mLvCommodity;
    private CommodityListAdapter mLvAdapter;
    private ImageView mImgQuery;
    private RelativeLayout mRlWarning;
    private TextView mTvStartDate;
    private TextView mTvEndDate;
    // 开始/结束时间
    private String mStartDate;
    private String mEndDate;
    // 展开与收起
    private boolean mCurrentIsExpand;

    /**
     * Replaced on each successful reply; getLastTradeID reads its first entry.
     */
    private List<TradeQueryRepVO.M_TradeInfo> mTradeInfoList = new ArrayList<>(); // 服务器返回的数据

    /**
     * 30 × 86,400,000 ms = 2,592,000,000 ms. That is above the int maximum, so the L suffix is
     * needed to do the product in long.
     */
    private static final long SCALE = 30 * 86400000L; // 约束时间差，30天内

    /**
     * Reply handler for the trade query. It rebuilds mDataList from the server's trade list,
     * toggles the empty-data warning, and shows the server's message when the query fails.
     */
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // 刷新状态，取消刷新动画
            mLvCommodity.onRefreshComplete();

            // A null or foreign reply is dropped. The refresh animation has already been stopped,
            // and the list is left untouched.
            if (repVO == null || !(repVO instanceof TradeQueryRepVO)) return;
            // 处理返回的信息
            TradeQueryRepVO tmpRepVO = (TradeQueryRepVO) repVO;

            // Any non-negative return code counts as success, and -202 is handled the same way.
            if (tmpRepVO.getResult().getRetCode() >= 0 || tmpRepVO.getResult().getRetCode() == -202) {
                mCurrentIsExpand = false;
                // 成功
                if (tmpRepVO.getResultList() != null && tmpRepVO.getResultList().getTradeInfoList() != null) {
                    // The stored list is replaced by the one the response carries. Otherwise
                    // it is emptied, so the empty-data warning is shown.
                    mTradeInfoList = tmpRepVO.getResultList().getTradeInfoList();
                } else {
                    mTradeInfoList = new ArrayList<>();
                }
                if (mTradeInfoList != null && mTradeInfoList.size() > 0) {
                    mDataList.clear();
                    for (int i = 0; i < mTradeInfoList.size(); i++) {
                        HashMap<String, Object> map = new HashMap<>();
                        TradeQueryRepVO.M_TradeInfo item = mTradeInfoList.get(i);
                        String commodityNameStr = SpinnerUtil.getCommodityNameByID(item.getCommodityID());
                        // With a positive filter, a trade whose direction differs is skipped
                        // before any map is built; zero or negative keeps every trade. If every
                        // trade is skipped, mDataList ends empty and the warning below is shown.
                        if (mBuySellType > 0) {
                            if (mBuySellType != item.getBuySell()) {
                                continue;
                            }
                        }
                        // When no commodity name is known for the ID, the ID itself is shown as
                        // the name.
                        if (TextUtils.isEmpty(commodityNameStr)) {
                            map.put("getCommodityName", item.getCommodityID());
                        } else {
                            map.put("getCommodityName", commodityNameStr);
                        }
                        map.put("getTradeNO", item.getTradeNO()); // 成交号
                        map.put("getCommodityID", item.getCommodityID()); // 品种代码
                        // Stores the display text for the direction, not its code. convert later
                        // compares this text with the buy label to pick the badge colour and
                        // wording.
                        map.put("getBuySell", SpinnerUtil.getValueByID(SpinnerUtil.BS_STATELIST, item.getBuySell()));//买卖标记
                        map.put("getTradeQuantity", item.getTradeQuantity());//成交数量
                        map.put("getTradePrice", item.getTradePrice());//成交均价
                        map.put("getTransferPL", item.getTransferPL());//转让盈亏
                        // The fee is stored with its sign flipped. A charge of 5 from the server
                        // is shown as -5 and coloured green by getTextColor.
                        map.put("getComm", -item.getComm());//手续费
                        map.put("getOrderNO", item.getOrderNO());//订单号
                        map.put("getHoldingNO", item.getHoldingNO());//持有编号
                        map.put("getSettleBasis", SpinnerUtil.getValueByID(SpinnerUtil.SETTLE_BASIS, item.getSettleBasis()));
                        if ("".equals(item.getOtherID())) {
                            map.put("getDealOther", "");//交易对手代码
                        } else {
                            map.put("getDealOther", item.getOtherID());
                        }
                        map.put("getActualProfit", item.getActualProfit());//实际盈亏
                        map.put("getTradeType", SpinnerUtil.getValueByID(SpinnerUtil.TRADECATEGORY, item.getTradeType()));//成交类别
                        // The server time is expected as yyyy-MM-dd HH:mm:ss and is reformatted
                        // for display. If parsing fails, the error is logged and the row is still
                        // added, just without a getTradeTime entry.
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = sdf.parse(item.getTradeTime());
                            map.put("getTradeTime", StrConvertTool.fmtTime(date));//成交时间
                        } catch (ParseException e) {
                            GnntLog.e(TAG, e.getMessage());
                        }
                        mDataList.add(map);
                    }
                    // The warning can still be needed here when the buy/sell filter removed every
                    // trade.
                    if (mDataList.size() == 0) {
                        mRlWarning.setVisibility(View.VISIBLE);
                    } else {
                        mRlWarning.setVisibility(View.GONE);
                    }
                } else {
                    mDataList.clear();
                    mRlWarning.setVisibility(View.VISIBLE);
                }
            } else {
                // 失败
                if (mDataList.size() == 0) {
                    mRlWarning.setVisibility(View.VISIBLE);
                } else {
                    mRlWarning.setVisibility(View.GONE);
                }
                // On failure the old rows stay. Because onRefreshOrMore clears them before
                // sending, this list is normally empty, so the warning shows beside the server's
                // error message.
                DialogTool.createConfirmDialog(getActivity(),
                        getActivity().getString(R.string.rm6_confirmDialogTitle), tmpRepVO
                                .getResult().getRetMessage(),
                        getActivity().getString(R.string.rm6_confirmDialogPostiveButton), "", null, null, -1).show();
            }
            // Runs on every path past the type check, so the list always reflects mDataList after
            // a reply.
            mLvAdapter.notifyDataSetChanged();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rm6_fragment_tradequery, container, false);
        // Forces the date bar visible so the two date fields and the query image can be used.
        view.findViewById(R.id.layout_date).setVisibility(View.VISIBLE);
        mTvStartDate = (TextView) view.findViewById(R.id.tv_start_date);
        mTvEndDate = (TextView) view.findViewById(R.id.tv_end_date);
        mImgQuery = (ImageView) view.findViewById(R.id.iv_query);
        // 初始化列表
        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lvCommodity);
        // 设置上下都可刷新
        mLvCommodity.setMode(PullToRefreshBase.Mode.BOTH);
        // 初始化Adapter
        mLvAdapter = new CommodityListAdapter(getActivity(),
                R.layout.rm6_item_fragment_tradequery, mDataList);
        mLvCommodity.setAdapter(mLvAdapter);
        // 下拉刷新/上翻加载
        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Both pull handlers pass dialog type 2, where the query button passes 0. The mode is
            // set to DISABLED right after these listeners, so pulling does nothing until a pull
            // mode is set again.
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新，重新获取数据
                onRefreshOrMore(true, 2);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 上翻加载
                onRefreshOrMore(false, 2);
            }
        });
        // 刚进来还不可以刷新，需要点击“查询”
        mLvCommodity.setMode(PullToRefreshBase.Mode.DISABLED);
        mTvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDateSelect();
            }
        });
        mTvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDateSelect();
            }
        });
        mImgQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this tap copies the chosen dates into mStartDate and mEndDate, which every
                // later request uses.
                mStartDate = mTvStartDate.getText().toString();
                mEndDate = mTvEndDate.getText().toString();
                // 刷新
                onRefreshOrMore(true, 0);
            }
        });
        // 提示框
        mRlWarning = (RelativeLayout) view.findViewById(R.id.rl_warning);
        // Registers the reply handler only after mRlWarning and the adapter exist, because the
        // handler uses both.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 设置买/卖，数据刷新
     *
     * @param buySellType
     */
    public void setBuySell(short buySellType) {
        // The filter is stored before the request is sent because the reply handler reads
        // mBuySellType when the reply arrives. If no query has set the dates yet, onRefreshOrMore
        // shows its prompt and nothing is sent.
        this.mBuySellType = buySellType;
        onRefreshOrMore(true, 0);
    }

    /**
     * 请求数据
     */
    private void requestData() {
        TradeQueryReqVO vo = new TradeQueryReqVO();
        vo.setUserID(MemoryData.getInstance().getUserID());
        vo.setSessionID(MemoryData.getInstance().getSessionID());
        vo.setLastTradeID(getLastTradeID());
        vo.setRecordCount(20);
        vo.setCHF("1");
        vo.setStartTime(mStartDate);
        vo.setEndTime(mEndDate);
        MemoryData.addTask(new CommunicateTask(this, vo, false));
    }

    /**
     * 刷新或加载更多
     */
    public boolean onRefreshOrMore(boolean isRequestNew, int type) {
        // Both range ends must be set by a query tap first. Otherwise a message dialog asks for
        // the missing date and no request is made.
        if (TextUtils.isEmpty(mStartDate)) {
            DialogTool.createMessageDialog(getContext(),
                    getString(R.string.rm6_confirmDialogTitle), "请先选择开始时间",
                    getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
            return false;
        }
        if (TextUtils.isEmpty(mEndDate)) {
            DialogTool.createMessageDialog(getContext(),
                    getString(R.string.rm6_confirmDialogTitle), "请先选择结束时间",
                    getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
            return false;
        }
        // Old rows are cleared and shown as gone before sending, so a failed reply does not leave
        // stale trades on screen.
        mDataList.clear();
        mLvAdapter.notifyDataSetChanged();
        //获取成交查询
        TradeQueryReqVO vo = new TradeQueryReqVO();
        vo.setUserID(MemoryData.getInstance().getUserID());
        vo.setSessionID(MemoryData.getInstance().getSessionID());
        // Asks for up to 1000 records with no last-trade cursor, so the whole date range loads in
        // one reply.
        vo.setRecordCount(1000);
        vo.setCHF("1");
        vo.setStartTime(mStartDate);
        vo.setEndTime(mEndDate);
        CommunicateTask task = new CommunicateTask(this, vo, false);
        // The dialog type chosen by the caller is handed to the task: 0 from the query button and
        // setBuySell, 2 from pulls.
        task.setDialogType(type);
        MemoryData.addTask(task);
        return false;
    }

    /**
     * 返回列表中第一条成交的成交号，无数据时返回0
     */
    public long getLastTradeID() {
        // Depends on the order the server returns trades in. Before any successful reply, or after
        // an empty one, it returns 0.
        if (mTradeInfoList != null && mTradeInfoList.size() > 0)
            return mTradeInfoList.get(0).getTradeNO();
        else
            return 0;
    }

    @Override
    public void refresh(ERefreshDataType dataType) {
        if (dataType == ERefreshDataType.REFRESHBTN) {
            // 刷新
        } else if (dataType == ERefreshDataType.SHOW) {
            // 切换
        } else if (dataType == ERefreshDataType.TRADE_DATA_CHANGE) {
            // 成交数据变化（成交与平仓）
        }
    }

    /**
     * Binds each trade map to a row and keeps one row's detail area open at a time. It remembers
     * the open row's position and its views so a tap on another row can close it.
     */
    private class CommodityListAdapter extends CommonAdapter<HashMap<String, Object>> {
        /**
         * Position of the row last tapped; it starts at 0. Together with mCurrentIsExpand, it
         * decides which row is open.
         */
        private int prePosition;
        private LinearLayout preDisplayLinearLayout;
        private ImageView preDisplayImg;

        public CommodityListAdapter(Context context, int layoutId, List<HashMap<String, Object>> data) {
            super(context, layoutId, data);
        }

        @Override
        public void convert(final ViewHolder holder, final HashMap<String, Object> item, final int position) {
            // The top divider is hidden for the first row only.
            if (position == 0){
                holder.getView(R.id.tv_topline).setVisibility(View.GONE);
            }else{
                holder.getView(R.id.tv_topline).setVisibility(View.VISIBLE);
            }
            final LinearLayout llOtherInfo = (LinearLayout) holder.getView(R.id.ll_otherinfo);
            final ImageView imgPrompt = (ImageView) holder.getView(R.id.iv_prompt);
            // Row views are recycled, so every bind sets the detail area explicitly. The row at
            // prePosition opens only while mCurrentIsExpand is true, and all other rows are
            // closed.
            if (position == prePosition && mCurrentIsExpand) {
                llOtherInfo.setVisibility(View.VISIBLE);
                imgPrompt.setImageResource(R.drawable.rm6_fold);
                preDisplayLinearLayout = llOtherInfo;
                preDisplayImg = imgPrompt;
            } else {
                llOtherInfo.setVisibility(View.GONE);
                imgPrompt.setImageResource(R.drawable.rm6_unfold);
            }
            // Tap rules: tapping row 3 opens it. Tapping row 5 next closes 3 and opens 5. Tapping
            // 5 again closes it and sets mCurrentIsExpand to false.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When nothing was tapped before, there are no previous views to close, so the
                    // tapped row simply opens.
                    if (preDisplayLinearLayout != null) {
                        if (mCurrentIsExpand) {
                            preDisplayLinearLayout.setVisibility(View.GONE);
                            preDisplayImg.setImageResource(R.drawable.rm6_unfold);
                        }
                        // This opens the tapped row unless it is the row that was just open.
                        // Tapping the open row only closes it, through the step above.
                        if (prePosition != position || !mCurrentIsExpand) {
                            llOtherInfo.setVisibility(View.VISIBLE);
                            imgPrompt.setImageResource(R.drawable.rm6_fold);
                            mCurrentIsExpand = true;
                        } else {
                            mCurrentIsExpand = false;
                        }
                    } else {
                        llOtherInfo.setVisibility(View.VISIBLE);
                        imgPrompt.setImageResource(R.drawable.rm6_fold);
                        mCurrentIsExpand = true;
                    }

                    // The tapped row is recorded even when it was just closed, so the next bind
                    // and tap compare against it.
                    prePosition = position;
                    preDisplayLinearLayout = llOtherInfo;
                    preDisplayImg = imgPrompt;
                }
            });

            holder.setText(R.id.tv_commodityname, getFormatResult(item.get("getCommodityName"), Format.NONE)).setToastWhenTooLong(R.id.tv_commodityname, getActivity());

            // 买卖状态
            if (item.get("getBuySell").equals(getResources().getString(R.string.rm6_buy))) {
                holder.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_red);
                holder.setText(R.id.tv_buysell, getString(R.string.rm6_orderBuy));
            } else {
                holder.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_blue);
                holder.setText(R.id.tv_buysell, getString(R.string.rm6_orderSell));
            }
            holder.setText(R.id.tv_tradeprice, getFormatResult(item.get("getTradePrice"), Format.YUAN));
            holder.setText(R.id.tv_tradequantity, getFormatResult(item.get("getTradeQuantity"), Format.DOUBLE0));
            holder.setText(R.id.tv_transferpl, getFormatResult(item.get("getTransferPL"), Format.YUAN)).setTextColor(R.id.tv_transferpl, getTextColor(item.get("getTransferPL")));
            // 根据正负设置颜色
            holder.setTextColor(R.id.tv_transferpl, getTextColor(item.get("getTransferPL").toString()));
            // The negated fee is formatted like a money amount.
            holder.setText(R.id.tv_poundage, getFormatResult(item.get("getComm"), Format.YUAN));
            holder.setText(R.id.tv_cotype, getFormatResult(item.get("getSettleBasis"), Format.NONE));
            // 以下为更多数据
            holder.setText(R.id.tv_actual_profit, getFormatResult(item.get("getActualProfit"), Format.NONE));
            holder.setText(R.id.tv_tradetype, getFormatResult(item.get("getTradeType"), Format.NONE));
            holder.setText(R.id.tv_orderid, getFormatResult(item.get("getOrderNO"), Format.NONE));
            holder.setText(R.id.tv_holdid, getFormatResult(item.get("getHoldingNO"), Format.NONE));
            holder.setText(R.id.tv_tradeid, getFormatResult(item.get("getTradeNO"), Format.NONE));
            holder.setText(R.id.tv_tradetime, getFormatResult(item.get("getTradeTime"), Format.NONE));

            holder.getView(R.id.tv_firstline1);
            holder.getView(R.id.tv_firstline2);
            holder.getView(R.id.tv_secondline1);
            holder.getView(R.id.tv_secondline2);
            holder.getView(R.id.tv_thirdline1);
            holder.getView(R.id.tv_thirdline2);
            holder.getView(R.id.tv_fourthline1);
            holder.getView(R.id.tv_fourthline2);
            holder.getView(R.id.tv_fourthline3);
            holder.getView(R.id.tv_fifthline1);

        }
    }

    /**
     * 根据正负来决定颜色
     */
    private int getTextColor(Object obj) {
        // Positive values are red, negative values green, and zero or empty values black. The
        // profit and loss column uses it with the value's string form.
        if (!TextUtils.isEmpty(obj.toString())) {
            if (StrConvertTool.strToDouble(obj.toString()) > 0) {
                return (getResources().getColor(R.color.rm6_red));
            } else if (StrConvertTool.strToDouble(obj.toString()) < 0) {
                return (getResources().getColor(R.color.rm6_green));
            }
        }
        return (getResources().getColor(R.color.rm6_black));
    }

    //选择开始日期
    private void startDateSelect() {
        // With no date chosen yet, the picker opens on today's date.
        String date = mTvStartDate.getText().toString();
        if (TextUtils.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.format(new Date());
        }
        // The text must be yyyy-MM-dd. The month is reduced by one because DatePickerDialog counts
        // months from 0.
        String[] split_array = date.split("-");
        DatePickerDialog dd_start = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String strMonthOfYear;
                String strDayOfMonth;
                // The picker's month index is raised by one, and the month and day are padded to
                // two digits. Month index 2 with day 5 becomes -03-05, so the text stays
                // yyyy-MM-dd for the later parsing.
                int i = monthOfYear + 1;
                if (i < 10) {
                    strMonthOfYear = "0" + i;
                } else {
                    strMonthOfYear = String.valueOf(i);
                }
                if (dayOfMonth < 10) {
                    strDayOfMonth = "0" + dayOfMonth;
                } else {
                    strDayOfMonth = String.valueOf(dayOfMonth);
                }
                mTvStartDate.setText(year + "-" + strMonthOfYear + "-" + strDayOfMonth);
                // If the new start is after the end, or more than 30 days before it, the end is
                // moved to start plus 30 days. When the end is still empty, nothing is adjusted.
                if (isScale30Days(mTvStartDate.getText().toString(), mTvEndDate.getText().toString())) {
                    // 默认区间为30天
                    setNewDate(getDateByString(mTvStartDate.getText().toString()), getDateByString(mTvEndDate.getText().toString()), 2);
                }
            }
        }, Integer.parseInt(split_array[0]), Integer.parseInt(split_array[1]) - 1, Integer.parseInt(split_array[2]));
        dd_start.show();
    }

    //选择结束日期
    private void endDateSelect() {
        String date = mTvEndDate.getText().toString();
        if (TextUtils.isEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.format(new Date());
        }
        String[] split_array = date.split("-");
        // Mirrors startDateSelect. When the new end breaks the 30-day rule, the start is moved to
        // end minus 30 days.
        DatePickerDialog dd_start = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String strMonthOfYear;
                String strDayOfMonth;
                int i = monthOfYear + 1;
                if (i < 10) {
                    strMonthOfYear = "0" + i;
                } else {
                    strMonthOfYear = String.valueOf(i);
                }
                if (dayOfMonth < 10) {
                    strDayOfMonth = "0" + dayOfMonth;
                } else {
                    strDayOfMonth = String.valueOf(dayOfMonth);
                }
                mTvEndDate.setText(year + "-" + strMonthOfYear + "-" + strDayOfMonth);
                if (isScale30Days(mTvStartDate.getText().toString(), mTvEndDate.getText().toString())) {
                    // 默认区间为30天
                    setNewDate(getDateByString(mTvStartDate.getText().toString()), getDateByString(mTvEndDate.getText().toString()), 1);
                }
            }
        }, Integer.parseInt(split_array[0]), Integer.parseInt(split_array[1]) - 1, Integer.parseInt(split_array[2]));
        dd_start.show();
    }

    // 判定是否超过30天的约束，超过则返回true
    private boolean isScale30Days(String startDate, String endDate) {

        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            Date sDate = getDateByString(startDate);
            Date eDate = getDateByString(endDate);
            // Returns true when the end is before the start or when the span is over SCALE. Ends
            // exactly 30 days apart give a difference equal to SCALE, which is allowed, while 31
            // days apart returns true.
            if ((eDate.after(sDate) && (eDate.getTime() - sDate.getTime() > SCALE))
                    || (sDate.after(eDate))) {
                return true;
            }
        }
        return false;
    }

    // 以另一端日期为准，前后推30天重设开始或结束日期
    private void setNewDate(Date sDate, Date eDate, int type) {
        // Type 1 keeps the end date and sets the start 30 calendar days earlier. Any other type
        // keeps the start and sets the end 30 days later. Both new values are written back to the
        // text views in yyyy-MM-dd form.
        Calendar calendar = Calendar.getInstance();
        if (type == 1) {
            // 结束日期变化
            calendar.setTime(eDate);
            calendar.add(Calendar.DAY_OF_MONTH, -30);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            mTvStartDate.setText(sf.format(calendar.getTime()));
        } else {
            // 开始日期变化
            calendar.setTime(sDate);
            calendar.add(Calendar.DAY_OF_MONTH, 30);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            mTvEndDate.setText(sf.format(calendar.getTime()));
        }
    }

    // 通过yyyy-MM-dd日期格式获取date的类型
    private Date getDateByString(String sDate) {
        // Builds a local-midnight Date from yyyy-MM-dd text. The year is offset by 1900 and the
        // month reduced by one, as the Date constructor expects. Text without three dash-separated
        // numbers throws.
        String[] sArray = sDate.split("-");
        return new Date(Integer.parseInt(sArray[0]) - 1900, Integer.parseInt(sArray[1]) - 1, Integer.parseInt(sArray[2]));
    }
}
