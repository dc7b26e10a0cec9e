/*
 * Shows the user's trades in a pull-to-refresh list. Each query is a TradeQueryReqVO sent through
 * a CommunicateTask, and the reply arrives at the listener registered in onCreateView. That
 * listener drops trades already held in the shared MemoryData list, puts new trades in front
 * (pull-down) or at the end (pull-up), and stores the list back. It then flattens every trade that
 * passes the buy/sell filter into one map per row. The head and tail of that shared list anchor
 * the next queries. The adapter binds the maps and keeps at most one row's detail panel open,
 * sharing the open flag with the reply handler.
 */
package gnnt.MEBS.reactm6.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import java.util.HashMap;
import java.util.List;

public class TradeQueryFragment extends BaseFragment {

    public static final String TAG = "TradeQueryFragment";

    /**
     * Both pull directions are enabled; each callback calls onRefreshOrMore and differs only in
     * direction.
     */
    private PullToRefreshListView mLvCommodity;


    private CommodityListAdapter mLvAdapter;
    /**
     * Rows the adapter binds. They are rebuilt from the whole shared trade list on each accepted
     * reply, but only trades that pass mBuySellType are copied in, so this can be shorter than the
     * shared list.
     */
    private List<HashMap<String, Object>> mDataList = new ArrayList<HashMap<String, Object>>();

    /**
     * Empty-state view, shown whenever no row is left to display.
     */
    private RelativeLayout mRlWarning;

    /**
     * A value of 0 or less shows every trade; any other value shows only trades whose getBuySell
     * equals it.
     */
    private short mBuySellType = 0;  //买卖类型，0：全部

    /**
     * True while one row's detail panel is open. Each accepted reply sets it to false, so rows
     * rebound after a merge all start folded.
     */
    private boolean mCurrentIsExpand; //当前是否是展开

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rm6_fragment_tradequery, container, false);
        mLvCommodity = (PullToRefreshListView)view.findViewById(R.id.lvCommodity);
        // Pull-down asks for trades beyond the first stored trade, and pull-up asks for trades
        // beyond the last one.
        mLvCommodity.setMode(PullToRefreshBase.Mode.BOTH);
        mLvAdapter = new CommodityListAdapter(getActivity(), R.layout.rm6_item_fragment_tradequery, mDataList);
        mLvCommodity.setAdapter(mLvAdapter);
        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {  //下拉
                onRefreshOrMore(true, 2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {  //上拉
                onRefreshOrMore(false, 2);
            }
        });


        mRlWarning = (RelativeLayout) view.findViewById(R.id.rl_warning);
        // Registers the handler that merges query replies into the shared list and rebuilds the
        // rows.
        setOnReceiveRepVOListener(onReceiveRepVOListener);

        return view;
    }


    @Override
    public void initData() {
        super.initData();

        // The first load asks for 20 records anchored at the head of the shared list, or at 0 when
        // that list is empty.
        requestData();
    }

    /**
     * Re-queries as a pull-down. The reply handler rebuilds rows from the whole shared list using
     * the new type, so trades hidden by the old filter reappear even when the query returns
     * nothing new.
     */
    public void setBuySell(short type) {
        mBuySellType = type;
        onRefreshOrMore(true, 2);
    }

    /**
     * Same request as a pull-down, with anchor getLastTradeID() and count 20, but no dialog type
     * is set on the task.
     */
    private void requestData() {
        TradeQueryReqVO reqVO = new TradeQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setLastTradeID(getLastTradeID());
        reqVO.setRecordCount(20);
        CommunicateTask tradeQueryTask = new CommunicateTask(this, reqVO, false);
        MemoryData.addTask(tradeQueryTask);
    }

    /**
     * @param isDown  true:下拉  false:上拉
     */
    public boolean onRefreshOrMore(boolean isDown, int dialog_type) {

        // Pull-down anchors at the first stored trade with count 20, and pull-up anchors at the
        // last stored trade with count -20. With an empty or null shared list, both directions
        // send anchor 0.
        long lineNO = 0;
        lineNO = getLastTradeID();
        int queryflag = 0;
        if (isDown == false) {
            queryflag = -20;
            List<TradeQueryRepVO.M_TradeInfo> tradeInfoList = MemoryData.getInstance().getTradeInfoList();
            if (tradeInfoList != null && tradeInfoList.size() > 0) {
                lineNO = tradeInfoList.get(tradeInfoList.size() - 1).getTradeNO();
            }

        } else {
            queryflag = 20;
        }

        TradeQueryReqVO reqVO = new TradeQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setLastTradeID(lineNO);
        reqVO.setRecordCount(queryflag);

        CommunicateTask task = new CommunicateTask(this, reqVO, false);
        task.setDialogType(dialog_type);

        MemoryData.addTask(task);
        // Always false; callers get no status from this.
        return false;
    }


    /**
     * Trade number of the first element of the shared list, or 0 when the list is null or empty.
     */
    public long getLastTradeID() {
        List<TradeQueryRepVO.M_TradeInfo> tradeInfoList = MemoryData.getInstance().getTradeInfoList();
        long lineNO = 0;
        if (tradeInfoList != null && tradeInfoList.size() > 0) {
            lineNO = tradeInfoList.get(0).getTradeNO();
        }
        return lineNO;
    }

    @Override
    public void refresh(ERefreshDataType dataType) {

        // Any other refresh type leaves the list as it is.
        if (dataType == ERefreshDataType.REFRESHBTN || dataType == ERefreshDataType.SHOW || dataType == ERefreshDataType.TRADE_DATA_CHANGE) {  //重新请求成交列表
            requestData();
        }
    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onReceiveRepVO(RepVO vo) {
            // The pull spinner is stopped before the reply is checked, so it also stops for null
            // or foreign replies.
            mLvCommodity.onRefreshComplete();
            if (vo != null && vo instanceof TradeQueryRepVO) {
                TradeQueryRepVO tradeQueryRepVO = (TradeQueryRepVO)vo;


                List<TradeQueryRepVO.M_TradeInfo> pullList = null;
                // A pull-up appends straight into this list object and stores it back; a pull-down
                // builds a new list instead.
                List<TradeQueryRepVO.M_TradeInfo> tradeInfoList = MemoryData.getInstance().getTradeInfoList();  //原来已经存在的tradeInfoList，做添加用

                // Any non-negative code and -202 both count as success. Any other code keeps the
                // current rows and shows the server message in a confirm dialog.
                if (tradeQueryRepVO.getResult().getRetCode() >= 0 || tradeQueryRepVO.getResult().getRetCode() == -202) {
                    // Positions shift after a merge, so the open panel is folded by resetting the
                    // shared flag.
                    mCurrentIsExpand = false;
                    if (tradeQueryRepVO.getResultList() != null) {
                        pullList = tradeQueryRepVO.getResultList().getTradeInfoList(); // 获得下拉出来的

                    }

                    if (pullList != null && pullList.size() > 0) {

                        //如果老数据不空处理tradeNO
                        if (tradeInfoList != null && tradeInfoList.size() > 0) {
                            // A positive query flag means pull-down. Trades at the tail of the
                            // batch are removed while they compare at or above the stored head.
                            // Example: if batch [A, B, C] has C equal to head H, then C is
                            // removed, and B is checked next.
                            if (tradeQueryRepVO.getResult().getQueryFlag() > 0) {  /* 下拉*/
                                while (pullList.size() > 0 && pullList.get(pullList.size() - 1).compareTo(tradeInfoList.get(0)) >= 0) {

                                    GnntLog.w(TAG, "重复成交号＝" + pullList.get(pullList.size() - 1).getTradeNO());
                                    pullList.remove(pullList.size() - 1);
                                }

                            } else { //上拉

                                // Pull-up: trades at the front of the batch are removed while they
                                // compare at or below the stored tail. Only trades strictly past
                                // the tail are appended.
                                while (pullList.size() > 0 && pullList.get(0).compareTo(tradeInfoList.get(tradeInfoList.size() - 1)) <= 0) {

                                    GnntLog.w(TAG, "重复成交号＝" + pullList.get(0).getTradeNO());
                                    pullList.remove(0);
                                }

                            }
                        }


                        // New trades go in front of the stored ones for a pull-down and after them
                        // for a pull-up, which keeps the head and tail valid as the next anchors.
                        if (tradeQueryRepVO.getResult().getQueryFlag() > 0) {
                            List<TradeQueryRepVO.M_TradeInfo> temp = new ArrayList<TradeQueryRepVO.M_TradeInfo>();
                            temp.addAll(pullList);//如果是下拉则放在前面
                            temp.addAll(tradeInfoList);
                            tradeInfoList = temp;
                        } else {
                            tradeInfoList.addAll(pullList); //如果是上拉则放在后面
                        }

                        // Stored before the rows are rebuilt, so the next getLastTradeID and
                        // pull-up anchor see the merged list.
                        MemoryData.getInstance().setTradeInfoList(tradeInfoList);
                    }

                    // Rows are rebuilt from the full merged list, not just the new batch, so the
                    // filter always applies to every stored trade.
                    if (tradeInfoList != null && tradeInfoList.size() > 0) {
                        mDataList.clear();
                        for (int i = 0; i < tradeInfoList.size(); i++) {
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            TradeQueryRepVO.M_TradeInfo tradeInfo = tradeInfoList.get(i);

                            String commodityName = SpinnerUtil.getCommodityNameByID(tradeInfo.getCommodityID());
                            // Filter check. Trades that fail it are skipped entirely, so row
                            // positions differ from positions in the shared list.
                            if (mBuySellType <= 0 || mBuySellType == tradeInfo.getBuySell()) {
                                // Falls back to the commodity ID when the name lookup returns
                                // empty text.
                                if (TextUtils.isEmpty(commodityName))
                                    item.put("getCommodityName", tradeInfo.getCommodityID());
                                else
                                    item.put("getCommodityName", commodityName);

                                item.put("getTradeNO", tradeInfo.getTradeNO());
                                item.put("getCommodityID", tradeInfo.getCommodityID());
                                // The buy/sell code is stored as its display text from
                                // BS_STATELIST. The adapter later compares that text with rm6_buy.
                                item.put("getBuySell", SpinnerUtil.getValueByID(SpinnerUtil.BS_STATELIST, tradeInfo.getBuySell()));
                                item.put("getTradeQuantity", tradeInfo.getTradeQuantity());
                                item.put("getTradePrice", tradeInfo.getTradePrice());
                                item.put("getTransferPL", tradeInfo.getTransferPL());
                                // Commission is stored negated, so a commission of 3.5 is shown as
                                // -3.5.
                                item.put("getComm", -tradeInfo.getComm());
                                item.put("getOrderNO", tradeInfo.getOrderNO());
                                item.put("getHoldingNO", tradeInfo.getHoldingNO());
                                item.put("getSettleBasis", SpinnerUtil.getValueByID(SpinnerUtil.SETTLE_BASIS, tradeInfo.getSettleBasis()));
                                String otherID = "";
                                // Both branches store the other party's ID; an empty ID is stored
                                // as an empty string.
                                if ("".equals(tradeInfo.getOtherID())) {
                                    item.put("getDealOther", otherID);
                                } else {
                                    otherID = tradeInfo.getOtherID();
                                    item.put("getDealOther", otherID);
                                }
                                item.put("getActualProfit", tradeInfo.getActualProfit());
                                item.put("getTradeType", SpinnerUtil.getValueByID(SpinnerUtil.TRADECATEGORY, tradeInfo.getTradeType()));
                                // Parses the server time as yyyy-MM-dd HH:mm:ss and reformats it
                                // through StrConvertTool.fmtTime. If parsing fails, the error is
                                // logged and the key is left unset for this row.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                try {
                                    item.put("getTradeTime", StrConvertTool.fmtTime(sdf.parse(tradeInfo.getTradeTime())));
                                } catch (ParseException e) {
                                    GnntLog.e(TAG, e.getMessage());
                                }

                                mDataList.add(item);
                            }
                        }

                        // Shows the warning when the filter hides every trade even though the
                        // shared list holds data.
                        if (mDataList.size() == 0) {
                            mRlWarning.setVisibility(View.VISIBLE);
                        } else {
                            mRlWarning.setVisibility(View.GONE);
                        }

                    } else {
                        // An empty shared list after a successful reply clears every row.
                        mDataList.clear();
                        mRlWarning.setVisibility(View.VISIBLE);
                    }
                } else {

                    // On failure the rows stay as they were, and the warning depends only on
                    // whether any rows remain.
                    if (mDataList.size() == 0) {
                        mRlWarning.setVisibility(View.VISIBLE);
                    } else {
                        mRlWarning.setVisibility(View.GONE);
                    }

                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.rm6_confirmDialogTitle), tradeQueryRepVO.getResult().getRetMessage(), getActivity().getString(R.string.rm6_confirmDialogPostiveButton), "", null, null, -1).show();

                }

                // Runs on both the success and failure paths, so the list always reflects
                // mDataList after a reply.
                mLvAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Picks a text color from the sign of the value's string form: red above zero, green below,
     * and black for zero or empty text. Example: "-12.5" gives green.
     */
    private int getTextColor(Object obj) {

        int color = getResources().getColor(R.color.rm6_black);
        if (!TextUtils.isEmpty(obj.toString())) {
            double value = StrConvertTool.strToDouble(obj.toString());

            if (value > 0) {
                color = getResources().getColor(R.color.rm6_red);
            } else if (value < 0) {
                color = getResources().getColor(R.color.rm6_green);
            }
        }
        return color;
    }

    /**
     * Binds one trade map to a row and handles tap-to-expand of the row's detail panel.
     */
    private class CommodityListAdapter extends CommonAdapter<HashMap<String, Object>> {


        /**
         * Together with mCurrentIsExpand, decides which row is drawn open when rows are rebound.
         */
        private int prePosition; //上一次被点击的position
        /**
         * Views of the last tapped row, so a tap on another row can fold it without looking it up.
         */
        private LinearLayout preDisplayLinearLayout;  //上一次被点击展开的layout
        private ImageView preDisplayImg; //上一次被点击的箭头

        public CommodityListAdapter(Context context, int layoutId, List<HashMap<String, Object>> mDatas) {
            super(context, layoutId, mDatas);  //prePosition初始化为0

        }

        @Override
        public void convert(ViewHolder viewHolder, HashMap<String, Object> item, int position) {
            // The top separator line is hidden on the first row only.
            if (position == 0) {
                viewHolder.getView(R.id.tv_topline).setVisibility(View.GONE);
            } else {
                viewHolder.getView(R.id.tv_topline).setVisibility(View.VISIBLE);
            }

            final int local_position = position;
            final LinearLayout ll_otherInfo = (LinearLayout) viewHolder.getView(R.id.ll_otherinfo);
            final ImageView img_prompt = (ImageView) viewHolder.getView(R.id.iv_prompt);

            // Row views are recycled, so each binding must set the panel state explicitly. Only
            // the row at prePosition is drawn open, and only while the flag is set; its fresh
            // views then replace the stored ones.
            if (position == prePosition && mCurrentIsExpand) {    //展开上一次点击过的条目

                ll_otherInfo.setVisibility(View.VISIBLE);
                img_prompt.setImageResource(R.drawable.rm6_fold);

                preDisplayLinearLayout = ll_otherInfo;
                preDisplayImg = img_prompt;

            } else {  //隐藏当前条目（可能是刚刚初始化的，也可能是上拉下拉隐藏的）
                ll_otherInfo.setVisibility(View.GONE);
                img_prompt.setImageResource(R.drawable.rm6_unfold);
            }

            // Tapping the open row folds it, tapping another row folds the old one and opens this
            // one, and the first tap ever just opens the row.
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //根据上次点击的状态，分情况收起（此condition指的是当前点击条目是否就是上一次点击条目，是的话应该操作当前点击条目）
                    if (preDisplayLinearLayout != null) {


                        // The stored views may belong to a row that is already folded, so they are
                        // only folded while the flag says something is open.
                        if (mCurrentIsExpand) {
                            preDisplayLinearLayout.setVisibility(View.GONE);
                            preDisplayImg.setImageResource(R.drawable.rm6_unfold);
                        }
                        //上次点击的就是本条目，且上次点击是已展开状态
                        if (prePosition == local_position && mCurrentIsExpand) {
                            mCurrentIsExpand = false;
                        } else {
                            ll_otherInfo.setVisibility(View.VISIBLE);
                            img_prompt.setImageResource(R.drawable.rm6_fold);
                            mCurrentIsExpand = true;
                        }

                    } else {
                        ll_otherInfo.setVisibility(View.VISIBLE);
                        img_prompt.setImageResource(R.drawable.rm6_fold);
                        mCurrentIsExpand = true;
                    }
                    // The tapped row becomes the reference row whether it was opened or folded.
                    prePosition = local_position;
                    preDisplayLinearLayout = ll_otherInfo;
                    preDisplayImg = img_prompt;
                }
            });
            viewHolder.setText(R.id.tv_commodityname, getFormatResult(item.get("getCommodityName"), Format.NONE)).setToastWhenTooLong(R.id.tv_commodityname, getActivity());


            // Only text equal to rm6_buy is drawn as a red buy badge; every other value gets the
            // blue sell badge.
            if (item.get("getBuySell").equals(getResources().getString(R.string.rm6_buy))) {
                viewHolder.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_red);
                viewHolder.setText(R.id.tv_buysell, getString(R.string.rm6_orderBuy));

            } else {
                viewHolder.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_blue);
                viewHolder.setText(R.id.tv_buysell, getString(R.string.rm6_orderSell));

            }

            viewHolder.setText(R.id.tv_tradeprice, getFormatResult(item.get("getTradePrice"), Format.YUAN));
            viewHolder.setText(R.id.tv_tradequantity, getFormatResult(item.get("getTradeQuantity"), Format.DOUBLE0));
            // Transfer P/L text is colored by its sign through getTextColor.
            viewHolder.setText(R.id.tv_transferpl, getFormatResult(item.get("getTransferPL"), Format.YUAN)).setTextColor(R.id.tv_transferpl, getTextColor(item.get("getTransferPL")));

            viewHolder.setTextColor(R.id.tv_transferpl, getTextColor(item.get("getTransferPL").toString()));
            viewHolder.setText(R.id.tv_poundage, getFormatResult(item.get("getComm"), Format.YUAN));
            viewHolder.setText(R.id.tv_cotype, getFormatResult(item.get("getSettleBasis"), Format.NONE));
            viewHolder.setText(R.id.tv_actual_profit, getFormatResult(item.get("getActualProfit"), Format.NONE));
            viewHolder.setText(R.id.tv_tradetype, getFormatResult(item.get("getTradeType"), Format.NONE));
            viewHolder.setText(R.id.tv_orderid, getFormatResult(item.get("getOrderNO"), Format.NONE));
            viewHolder.setText(R.id.tv_holdid, getFormatResult(item.get("getHoldingNO"), Format.NONE));
            viewHolder.setText(R.id.tv_tradeid, getFormatResult(item.get("getTradeNO"), Format.NONE));
            viewHolder.setText(R.id.tv_tradetime, getFormatResult(item.get("getTradeTime"), Format.NONE));


            viewHolder.getView(R.id.tv_firstline1);
            viewHolder.getView(R.id.tv_firstline2);
            viewHolder.getView(R.id.tv_secondline1);
            viewHolder.getView(R.id.tv_secondline2);
            viewHolder.getView(R.id.tv_thirdline1);
            viewHolder.getView(R.id.tv_thirdline2);
            viewHolder.getView(R.id.tv_fourthline1);
            viewHolder.getView(R.id.tv_fourthline2);
            viewHolder.getView(R.id.tv_fourthline3);
            viewHolder.getView(R.id.tv_fifthline1);
        }

    }
}
