/*
 * Shows the trading firm's account summary: a header with trader ID, name, status and current
 * right, and a two-column grid of titled figures. FirmInfoThread sends a FirmInfoReqVO every 10
 * seconds while the fragment is visible. Pull-to-refresh and certain refresh events send the same
 * request. Replies reach onReceiveRepVOListener, which on success rebuilds the grid rows through
 * changeData. The grid titles come from the rm6_FirmInfoTitle string array, and changeData writes
 * rows 0 to 11 by position, so the order of that array must match those positions.
 */
package gnnt.MEBS.reactm6.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import gnnt.MEBS.AutoLayout.utils.AutoUtils;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.request.FirmInfoReqVO;
import gnnt.MEBS.reactm6.VO.response.FirmInfoRepVO;
import gnnt.MEBS.reactm6.task.CommunicateTask;
import gnnt.MEBS.reactm6.util.SpinnerUtil;

import java.util.ArrayList;

public class FirmFragment extends BaseFragment {
    private GridView mGridView;
    private TextView mTvTitle;
    private Button mBtnBack;
    private TextView mTvTraderType;//交易商类型--会员--特别会员
    private AdjustSizeTextView mTvTraderBaseInfo;//交易商编号和名称
    private TextView mTvTodayAvailable;//今日可用资金

    /**
     * Grid titles from rm6_FirmInfoTitle; its order decides which figure each title gets in
     * changeData.
     */
    private String[] mKeys;
    /**
     * Passed to GridViewAdapter, so it is changed in place and never reassigned.
     */
    private ArrayList<FirmItem> mDataList = new ArrayList<FirmItem>();
    private PullToRefreshScrollView mSvRefresh;
    private Dialog mDialog;
    /**
     * Created and started in each onCreateView, and stopped in onDestroyView.
     */
    private FirmInfoThread mFirmInfoThread;
    private GridViewAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rm6_fragment_firm, container, false);
        String title = getString(R.string.rm6_titleFirmInfo);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mTvTitle.setText(title);
        mBtnBack = (Button) rootView.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPFragmentManager.getBackStackEntryCount() > 0) {
                    mPFragmentManager.popBackStack();
                }
            }
        });

        //交易商编号和名称
        mTvTraderBaseInfo = (AdjustSizeTextView) rootView.findViewById(R.id.tv_trader_baseinfo);
        AutoUtils.auto(mTvTraderBaseInfo);

        AutoUtils.autoSize(mTvTraderBaseInfo);
        AutoUtils.autoTextSize(mTvTraderBaseInfo);

        mTvTraderBaseInfo.setMaxTextSize(30);

        //交易商类型--会员--特别会员
        mTvTraderType = (TextView) rootView.findViewById(R.id.tv_trader_type);
        //今日可用资金
        mTvTodayAvailable = (TextView) rootView.findViewById(R.id.tv_todayavailable);

        mGridView = (GridView) rootView.findViewById(R.id.gv_firm);
        mKeys = getActivity().getResources().getStringArray(R.array.rm6_FirmInfoTitle);
        // Replies go to the anonymous listener field, not to the fragment itself.
        setOnReceiveRepVOListener(onReceiveRepVOListener);


        initTitle();
        mAdapter = new GridViewAdapter(getActivity(), mDataList);
        mGridView.setAdapter(mAdapter);
        DisplayMetrics dm = new DisplayMetrics();
        // Column width is half of the screen width after 21 dp converted to pixels is taken off;
        // on a 1080 px screen where 21 dp is 63 px, each column is (1080 - 63) / 2 = 508 px.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int dp42 = DisplayUtil.dip2px(getActivity(), 21);
        screenWidth = screenWidth - dp42;

        //设置焦点
        mGridView.setFocusable(false);
        //设置列宽
        mGridView.setColumnWidth(screenWidth / 2);
        // The poll thread starts with the view and sends its first request immediately. It is
        // paused while hidden and stopped with the view in onDestroyView.
        mFirmInfoThread = new FirmInfoThread();
        mFirmInfoThread.start();
        mSvRefresh = (PullToRefreshScrollView) rootView.findViewById(R.id.sv_fefresh);
        mSvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-to-refresh uses dialog type 2, the same type as the polling thread.
                getFirmItem(2);
            }
        });

        return rootView;
    }

    /**
     * Reloads mKeys if it is null and rebuilds mDataList with one placeholder "--" row per title.
     */
    private void initTitle() {
        if (mKeys == null) {
            mKeys = getActivity().getResources().getStringArray(R.array.rm6_FirmInfoTitle);
        }
        mDataList.clear();
        for (int i = 0; i < mKeys.length; i++) {
            FirmItem item = new FirmItem(mKeys[i], "--");
            mDataList.add(item);
        }
    }

    /**
     * Synchronized because both the poll thread and the UI thread call it.
     */
    private synchronized void getFirmItem(int dialogType) {
        FirmInfoReqVO requestMessage = new FirmInfoReqVO();
        requestMessage.setUserID(MemoryData.getInstance().getUserID());
        requestMessage.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask communicateTask = new CommunicateTask(this, requestMessage);
        communicateTask.setDialogType(dialogType);
        MemoryData.addTask(communicateTask);
    }

    //根据服务器返回的信息，改变界面显示
    private synchronized void changeData(FirmInfoRepVO.FirmInfoRepResult result) {
        // The rows are rebuilt first, so every index written below starts from a fresh item. An
        // array with fewer than 12 titles makes the get calls throw IndexOutOfBoundsException.
        initTitle();
        updateInterface(result);

        // Available funds are current right minus current bail minus order-frozen fund.
        String currentAvailable = StrConvertTool.fmtDouble2(result.getCurrentRight() - result.getCurrentBail() - result.getOrderFrozenFund());
        double d = Double.parseDouble(currentAvailable.replace(",", ""));
        // The formatted text is parsed back with its commas removed. A tiny negative difference
        // that formats as "-0.00" parses to -0.0, which equals 0, so it is shown as "0.00".
        if (d == 0) {
            currentAvailable = "0.00";
        }

        mDataList.get(0).setContent(currentAvailable);
        mDataList.get(1).setContent(StrConvertTool.fmtDouble2(result.getIQT()));
        mDataList.get(2).setContent(StrConvertTool.fmtDouble2(result.getInOutFund()));
        if (result.getCurrentBail() == 0) {
            mDataList.get(3).setContent("9999.99%");
        } else {
            // Risk rate is right / bail * 100, capped at 9999.99%; a zero bail shows the cap
            // instead of dividing. For example, 50000 / 20000 * 100 = 250, which is shown as 250
            // formatted followed by "%".
            double riskRate = result.getCurrentRight() / result.getCurrentBail() * 100;
            if (riskRate >= 9999.99) {
                mDataList.get(3).setContent("9999.99%");
            } else {
                mDataList.get(3).setContent(StrConvertTool.fmtDouble2(riskRate) + "%");
            }
        }
        mDataList.get(4).setContent(StrConvertTool.fmtDouble2(result.getCurrentFL()));
        mDataList.get(5).setContent(StrConvertTool.fmtDouble2(result.getTransferPL()));
        // The fee is negated before display.
        mDataList.get(6).setContent(StrConvertTool.fmtDouble2(0 - result.getFee()));
        mDataList.get(7).setContent(StrConvertTool.fmtDouble2(result.getCurrentBail()));
        mDataList.get(8).setContent(StrConvertTool.fmtDouble2(result.getClearDelay()));
        mDataList.get(9).setContent(StrConvertTool.fmtDouble2(result.getOrderFrozenMargin()));
        mDataList.get(10).setContent(StrConvertTool.fmtDouble2(result.getOrderFrozenFee()));
        // The last row is set to empty text.
        mDataList.get(11).setContent("");
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the header: empty trader ID or name become "--", status text comes from
     * SpinnerUtil.USERSTATE, and the right-hand figure is current right.
     */
    private void updateInterface(FirmInfoRepVO.FirmInfoRepResult result) {
        String traderID = MemoryData.getInstance().getTraderIDForDisplay();
        String traderID_name = MemoryData.getInstance().getTraderNameForDisplay();
        if (TextUtils.isEmpty(traderID)) {
            traderID = "--";
        }
        if (TextUtils.isEmpty(traderID_name)) {
            traderID_name = "--";
        }
        mTvTraderBaseInfo.setText(traderID + "(" + traderID_name + ")");//交易商编号和名称
        mTvTraderType.setText(SpinnerUtil.getValueByID(SpinnerUtil.USERSTATE, result.getCStatus()));
        mTvTodayAvailable.setText(StrConvertTool.fmtDouble2(result.getCurrentRight()));//今日可用资金
    }

    /**
     * Renders each FirmItem as a title and value cell, reusing convertView when there is one.
     */
    class GridViewAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<FirmItem> mData;

        public GridViewAdapter(Context context, ArrayList<FirmItem> mData) {
            super();
            this.context = context;
            this.mData = mData;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.rm6_item_fragment_firm, parent, false);
            }
            String title = mData.get(position).getTitle();
            // The cast is safe only while every setContent call stores a String, as all shown
            // calls do.
            String content = (String) mData.get(position).getContent();
            TextView tvContent = (TextView) convertView.findViewById(R.id.tvValue);
            tvContent.setText(content);
            // Only row 4 is coloured by sign once it holds a number: positive values in red,
            // negative in green, zero in black. The "--" placeholder leaves the colour as it was,
            // and every other row is black.
            if (position == 4) {
                if (!"--".equals(content)) {
                    if (StrConvertTool.strToDouble(content.replace(",", "")) > 0.0) {
                        tvContent.setTextColor(getResources().getColor(R.color.rm6_red));
                    } else if (StrConvertTool.strToDouble(content.replace(",", "")) < 0) {
                        tvContent.setTextColor(getResources().getColor(R.color.rm6_green));
                    } else {
                        tvContent.setTextColor(getActivity().getResources().getColor(R.color.rm6_black));
                    }
                }
            } else {
                tvContent.setTextColor(getResources().getColor(R.color.rm6_black));
            }
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
            tvTitle.setText(title);

            return convertView;
        }
    }

    /**
     * One grid cell: a title and its value, which is displayed as text.
     */
    public class FirmItem {
        private String title;
        private Object content;

        public FirmItem(String title, Object content) {
            super();
            this.title = title;
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }
    }


    /**
     * Runs for every reply and ends the pull animation first, even when the reply is not a
     * FirmInfoRepVO.
     */
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

        @Override
        public void onReceiveRepVO(RepVO repMessage) {
            // 关闭动画
            mSvRefresh.onRefreshComplete();

            if (repMessage instanceof FirmInfoRepVO) {
                FirmInfoRepVO firmInfoRepVO = (FirmInfoRepVO) repMessage;
                FirmInfoRepVO.FirmInfoRepResult result = firmInfoRepVO.getResult();
                if (result.getRetCode() >= 0) {
                    changeData(result);
                } else {
                    // A new error dialog is created only when none is showing, so repeated
                    // failures from the 10-second poll do not stack dialogs.
                    if (mDialog == null || !mDialog.isShowing()) {
                        mDialog = DialogTool
                                .createMessageDialog(
                                        getActivity(),
                                        getString(R.string.rm6_confirmDialogTitle),
                                        firmInfoRepVO.getResult().getRetMessage(),
                                        getString(R.string.rm6_confirmDialogPostiveButton),
                                        null, -1);
                        mDialog.show();
                    }
                }

            }
        }

    };

    @Override
    public void refresh(ERefreshDataType refreshType) {
        // Only the refresh button, show and trade-data-change events request new data, with dialog
        // type 0; every type is still passed to super.
        if (refreshType == ERefreshDataType.REFRESHBTN || refreshType == ERefreshDataType.SHOW || refreshType == ERefreshDataType.TRADE_DATA_CHANGE) {
            getFirmItem(0);
        }
        super.refresh(refreshType);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment stops polling without ending the thread; showing it again lets the
        // next wake-up, up to 10 seconds later, send a request.
        if (hidden) {
            mFirmInfoThread.pause();
        } else {
            mFirmInfoThread.restore();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        // Stopping here ends the thread made in onCreateView; onDestroy calls pleaseStop again,
        // which only sets the flag and interrupts once more.
        mFirmInfoThread.pleaseStop();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mFirmInfoThread.pleaseStop();
        super.onDestroy();
    }

    /**
     * Polling loop: a request every 10 seconds until stopped; while paused it still wakes up but
     * sends nothing.
     */
    private class FirmInfoThread extends Thread {
        String tag = this.getClass().getName();
        private volatile boolean stop = false;
        private volatile boolean pause = false;

        public void pause() {
            this.pause = true;
        }

        public void restore() {
            this.pause = false;
        }

        /**
         * Sets the flag and then interrupts, so a thread sleeping in its 10-second wait wakes at
         * once and sees stop.
         */
        public void pleaseStop() {
            GnntLog.d(tag, "stop CommodityDataQuery");
            this.stop = true;
            try {
                this.interrupt();
            } catch (Exception exception) {
            }
        }

        @Override
        public void run() {
            while (this.stop == false) {
                try {
                    if (pause == false) {
                        // Exceptions from building or queuing the request are logged, when they
                        // have a message, and do not end the loop.
                        getFirmItem(2);
                    }
                } catch (Exception ex) {
                    if (ex.getMessage() != null)
                        GnntLog.e(tag, ex.getMessage());
                } finally {
                    try {
                        // The sleep sits in finally, so every pass waits 10 seconds whether it
                        // sent a request, was paused or failed; an interrupt only cuts the wait
                        // short.
                        sleep(10 * 1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }


}
