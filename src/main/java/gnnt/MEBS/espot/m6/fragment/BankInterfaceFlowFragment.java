/*
 * Shows funds records between a start date and an end date chosen by the user, with both
 * defaulting to today. The dates are kept as "yyyy-MM-dd" text in two text views. The date dialogs
 * write into those views, and queryBankRecordList parses the text back, checks the range and
 * queues a BankInterfaceCommunicateTask through MemoryData. View creation, the search button and
 * pull-to-refresh all trigger that query. onReceiveRep then replaces the list with the returned
 * records, or shows an error and an empty-state hint.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BankInterfaceFlowAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.BankInterfaceCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.FundsRecordsReqVO;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.FundsRecordsRepVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BankInterfaceFlowFragment extends BaseFragment {

    public static final String TAG = "BankInterfaceFlowFragment";

    private PullToRefreshListView mLvFlow;
    private BankInterfaceFlowAdapter mAdapter;
    private TextView mTvEmpty;
    private FrameLayout mFlEmpty;
    /**
     * Hold the query range as text in mDateFormat's pattern. queryBankRecordList parses these
     * strings, so anything written into them must use that pattern.
     */
    private TextView tvStartDate,tvEndTime;
    private ImageButton imgBtnSearch;
    /**
     * One Toast reused through setText, so each message updates the same toast instead of creating
     * another.
     */
    private Toast mErrorToast;
    /**
     * Used both to write the date text and to parse it back, so the two always agree.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Each date dialog is built on first use and reused, so its picker keeps the last value chosen
     * in it.
     */
    private AlertDialog mStartDateDialog;
    private AlertDialog mEndDateDialog;

    /**
     * Only handed on to the adapter; this fragment does not read it.
     */
    private List<BankQueryRepVO.Bank> mBankList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_bank_interface_flow, container, false);
        tvStartDate = (TextView) view.findViewById(R.id.tv_bank_interface_start_time);
        tvEndTime = (TextView) view.findViewById(R.id.tv_bank_interface_end_time);
        imgBtnSearch = (ImageButton) view.findViewById(R.id.imgBtn_bank_interface_search);
        mLvFlow = (PullToRefreshListView) view.findViewById(R.id.lv_bank_interface_flow);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) view.findViewById(R.id.fl_empty);
        mErrorToast = Toast.makeText(mContext,"",Toast.LENGTH_SHORT);

        tvStartDate.setOnClickListener(onClickListener);
        tvEndTime.setOnClickListener(onClickListener);
        imgBtnSearch.setOnClickListener(onClickListener);

        mLvFlow.setOnRefreshListener(onRefreshListener);
        // Only pulling down from the top triggers a refresh; there is no load-more from the
        // bottom.
        mLvFlow.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both ends start at today, so the first query covers the current day only.
        String dateStr = mDateFormat.format(new Date());
        tvStartDate.setText(dateStr);
        tvEndTime.setText(dateStr);

        mAdapter = new BankInterfaceFlowAdapter(mContext);
        mAdapter.setBankList(mBankList);
        mLvFlow.setAdapter(mAdapter);
        mLvFlow.setEmptyView(mFlEmpty);

        // The initial load and the search button use the normal dialog; only pull-to-refresh
        // passes false.
        queryBankRecordList(true);
    }

    @Override
    protected void onReceiveRep(RepVO rep) {
        if (rep instanceof FundsRecordsRepVO){
            // The refresh indicator is stopped on every records reply. The adapter is emptied
            // first, so a reply replaces the earlier rows rather than appending to them.
            mLvFlow.onRefreshComplete();
            mAdapter.clearDataList();
            FundsRecordsRepVO flowRep = (FundsRecordsRepVO) rep;
            if (flowRep.getResult().getRetcode() == 0){
                FundsRecordsRepVO.FundsRecordsResultList list =  flowRep.getResultList();
                if (list == null || list.getRecords() == null || list.getRecords().isEmpty()){
                    mErrorToast.setText(R.string.list_not_find_more_data);
                    mErrorToast.show();
                    // The empty-view icon and text are set only when no rows are shown.
                    // setCompoundDrawables draws nothing without bounds, hence the setBounds call.
                    if (mAdapter.getCount() == 0){
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        drawable.setBounds(0,0,drawable.getIntrinsicHeight(),drawable.getIntrinsicWidth());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null,drawable,null,null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }
                }else {
                    mAdapter.addDataList(list.getRecords());
                }
            }else {
                // On a failure code the server's message is shown, and the empty view gets the
                // load-error text instead of the no-data text.
                mErrorToast.setText(flowRep.getResult().getRetMessage());
                mErrorToast.show();
                if (mAdapter.getCount() == 0){
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                    drawable.setBounds(0,0,drawable.getIntrinsicHeight(),drawable.getIntrinsicWidth());
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null,drawable,null,null);
                    mTvEmpty.setText(R.string.list_load_error);
                }
            }
        }
    }

    /**
     * Reads the two date texts, rejects a reversed range or an end date later than now, then sends
     * the request. A false showDialog, used by pull-to-refresh, sets dialog type 2 on the task.
     */
    private void queryBankRecordList(boolean showDialog){
        User user = UserService.getInstance().getUser();
        if (user != null) {
            try {
                String startStr = tvStartDate.getText().toString();
                String endStr = tvEndTime.getText().toString();
                Date startDate = mDateFormat.parse(startStr);
                Date endDate = mDateFormat.parse(endStr);

                // Example: a start two days after the end gives the larger millisecond value, so
                // the toast is shown. The spinner is stopped here because no request is sent whose
                // reply could stop it.
                if (startDate.getTime() > endDate.getTime()){
                    showToast(mContext.getString(R.string.bank_interface_start_more_than_end));
                    mLvFlow.onRefreshComplete();
                    return;
                }

                // Parsed dates fall at midnight, so an end date of today is earlier than the
                // current time and passes, while tomorrow's date is rejected.
                if (endDate.getTime()> System.currentTimeMillis()){
                    showToast(mContext.getString(R.string.bank_interface_time_more_than_today));
                    mLvFlow.onRefreshComplete();
                    return;
                }

                FundsRecordsReqVO req = new FundsRecordsReqVO();
                req.setUserID(user.getUserId());
                req.setSessionID(user.getSessionId());
                req.setStartDate(startStr);
                req.setEndDate(endStr);

                BankInterfaceCommunicateTask task = new BankInterfaceCommunicateTask(BankInterfaceFlowFragment.this, req, true);
                if (!showDialog){
                    task.setDialogType(2);
                }
                MemoryData.getInstance().addTask(task);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Without a logged-in user, the toast reports a login failure instead of sending a
            // request.
            mErrorToast.setText(R.string.main_login_failure);
            mErrorToast.show();
        }
    }

    private void showStartDateDialog(){
        if (mStartDateDialog == null){
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_pick,null);
            // The view with id tv_date_confirm applies the picked date, and the one with id
            // tv_date_cancle only closes the dialog. The listeners set on these two lines are
            // replaced further down.
            final TextView tvCancel = (TextView) view.findViewById(R.id.tv_date_confirm);
            tvCancel.setOnClickListener(onClickListener);

            final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_date_cancle);
            tvConfirm.setOnClickListener(onClickListener);

            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);

            mStartDateDialog = new AlertDialog.Builder(mContext)
                    .setView(view).create();
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This Date constructor counts years from 1900 and months from 0, like
                    // DatePicker's getMonth, so subtracting 1900 from the year is the only
                    // conversion needed.
                    Date selectDate = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth());
                    tvStartDate.setText(mDateFormat.format(selectDate));
                    mStartDateDialog.dismiss();
                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartDateDialog.dismiss();
                }
            });

            // setMaxDate exists only from API level 11, so on older devices any date can be
            // picked. The trade day from MemoryData's system info must match mDateFormat's pattern
            // to parse; if it does not, no limit is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //不可选择交易日之后的日期
                String tradeDayStr = MemoryData.getInstance().getSystemInfo().getTradeDay();
                try {
                    Date minDate = mDateFormat.parse(tradeDayStr);
                    datePicker.setMaxDate(minDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }
        mStartDateDialog.show();
    }
    /**
     * Built the same way as the start-date dialog, with the same trade-day limit, but writes into
     * the end-date text.
     */
    private void showEndDateDialog(){
        if (mEndDateDialog == null){
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_pick,null);
            final TextView tvCancel = (TextView) view.findViewById(R.id.tv_date_confirm);
            tvCancel.setOnClickListener(onClickListener);

            final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_date_cancle);
            tvConfirm.setOnClickListener(onClickListener);

            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);

            mEndDateDialog = new AlertDialog.Builder(mContext)
                    .setView(view).create();
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date selectDate = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth());
                    tvEndTime.setText(mDateFormat.format(selectDate));
                    mEndDateDialog.dismiss();
                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEndDateDialog.dismiss();
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //不可选择交易日之后的日期
                String tradeDayStr = MemoryData.getInstance().getSystemInfo().getTradeDay();
                try {
                    Date minDate = mDateFormat.parse(tradeDayStr);
                    datePicker.setMaxDate(minDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }
        mEndDateDialog.show();
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_bank_interface_start_time) {
                showStartDateDialog();
            } else if (id == R.id.tv_bank_interface_end_time) {
                showEndDateDialog();
            } else if (id == R.id.imgBtn_bank_interface_search){
                queryBankRecordList(true);
            }
        }
    };

    /**
     * A pull-down re-runs the query with the current date texts and without the normal dialog.
     */
    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            queryBankRecordList(false);
        }
    };

    /**
     * Keeps the caller's list reference in the field rather than in the arguments Bundle. It
     * reaches the adapter in onViewCreated.
     */
    public static BankInterfaceFlowFragment newInstance(List<BankQueryRepVO.Bank> bankList){
        BankInterfaceFlowFragment fragment = new BankInterfaceFlowFragment();

        fragment.mBankList = bankList;

        return fragment;
    }
}
