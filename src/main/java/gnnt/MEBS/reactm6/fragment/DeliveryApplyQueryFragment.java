/*
 * Shows the user's delivery applications in a pull-to-refresh list and lets the user withdraw one
 * or pay for one. Each request is a CommunicateTaskDelivery handed to MemoryData.addTask with this
 * fragment as the callback, and every reply comes back through onReceiveRepVO. That method tells
 * query, withdraw and payment replies apart by their type. A query reply replaces the shared list.
 * A withdraw or payment reply only changes the status of the row the user last acted on, which
 * mCurClickPosition records when a row button is tapped.
 */
package gnnt.MEBS.reactm6.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.request.DeliveryApplyQueryReqVO;
import gnnt.MEBS.reactm6.VO.request.DeliveryWithdrawReqVO;
import gnnt.MEBS.reactm6.VO.request.PaymentReqVO;
import gnnt.MEBS.reactm6.VO.response.DeliveryApplyQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.DeliveryWithdrawRepVO;
import gnnt.MEBS.reactm6.VO.response.PaymentRepVO;
import gnnt.MEBS.reactm6.activity.NormalWebViewActivity;
import gnnt.MEBS.reactm6.adapter.DeliveryApplyQueryAdapter;
import gnnt.MEBS.reactm6.task.CommunicateTaskDelivery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeliveryApplyQueryFragment extends BaseFragment implements OnReceiveRepVOListener {
    private PullToRefreshListView mListView;
    private DeliveryApplyQueryAdapter mAdapter;
    private LayoutInflater mLayoutInflater;
    /**
     * The adapter holds this same list object, so replies must change it in place (clear, addAll,
     * setDT) and then notify the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<DeliveryApplyQueryRepVO.DeliveryApplyInfo> mDataList = new ArrayList<>();
    /**
     * Data index of the row whose pay or withdraw button was tapped last; withdraw and payment
     * replies write their new status into this entry.
     */
    private int mCurClickPosition;

    /**
     * Builds the view, shows the back button and binds the adapter and listeners; the first load
     * is started later, in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        View rootView = inflater.inflate(R.layout.rm6_fragment_delivery_apply, container, false);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_delivery_apply);
        Button button = (Button) rootView.findViewById(R.id.btn_back);
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_title.setText("交收申请");
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack();
            }
        });
        mAdapter = new DeliveryApplyQueryAdapter(mContext, mDataList);
        mAdapter.setOnClickListener(mOnClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        return rootView;
    }

    /**
     * A pull gesture reloads the whole list with first set to false.
     */
    private PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            requestDeliveryApplyList(false);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered before the first request, so the reply to it is delivered to
        // onReceiveRepVO.
        setOnReceiveRepVOListener(this);
        requestDeliveryApplyList(true);
    }

    /**
     * Builds a query from the session held in MemoryData and queues it. Only refreshes (first ==
     * false) set dialog type 2; the first load keeps the task's default.
     */
    private void requestDeliveryApplyList(boolean first) {
        DeliveryApplyQueryReqVO reqVO = new DeliveryApplyQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTaskDelivery task = new CommunicateTaskDelivery(this, reqVO);
        if (!first)
            task.setDialogType(2);
        MemoryData.addTask(task);
    }

    /**
     * Asks for confirmation first; the withdraw request for dN is built and queued only when the
     * positive button is pressed, and the negative button just closes the dialog.
     */
    private void withdrawDeliveryApply(final String dN) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle("信息提示").setMessage("是否确定撤销交收申请")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeliveryWithdrawReqVO reqVO = new DeliveryWithdrawReqVO();
                        reqVO.setDN(dN);
                        reqVO.setUserID(MemoryData.getInstance().getUserID());
                        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                        CommunicateTaskDelivery task = new CommunicateTaskDelivery(DeliveryApplyQueryFragment.this, reqVO);
                        MemoryData.addTask(task);
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Same confirm-then-queue flow as withdrawDeliveryApply, but sends a PaymentReqVO for dN.
     */
    private void pay(final String dN) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle("信息提示").setMessage("是否确定支付货款")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PaymentReqVO reqVO = new PaymentReqVO();
                        reqVO.setDN(dN);
                        reqVO.setUserID(MemoryData.getInstance().getUserID());
                        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                        CommunicateTaskDelivery task = new CommunicateTaskDelivery(DeliveryApplyQueryFragment.this, reqVO);
                        MemoryData.addTask(task);
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    @Override
    public void onReceiveRepVO(RepVO repMessage) {
        if (repMessage instanceof DeliveryApplyQueryRepVO) {
            // Every query reply ends the pull animation and sets the empty view, whether it
            // succeeded or failed.
            mListView.onRefreshComplete();
            View view = mLayoutInflater.inflate(R.layout.rm6_layout_empty_view, null);
            mListView.setEmptyView(view);
            DeliveryApplyQueryRepVO repVO = (DeliveryApplyQueryRepVO) repMessage;
            DeliveryApplyQueryRepVO.Result result = repVO.getResult();
            if (result.getRetCode() < 0) {
                // A negative code keeps the current rows; the message is shown for each failure
                // except code -308310026001, which fails quietly.
                if (result.getRetCode() != -308310026001L) {
                    Toast.makeText(mContext, result.getRetMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A successful reply replaces mDataList, so one without entries empties the list.
                mDataList.clear();
                if (repVO.getResultList() != null && repVO.getResultList().getDeliveryApplyInfoList() != null) {
                    if (repVO.getResultList().getDeliveryApplyInfoList().size() > 0) {
                        List<DeliveryApplyQueryRepVO.DeliveryApplyInfo> deliveryApplyInfoList = repVO.getResultList().getDeliveryApplyInfoList();
                        int size = deliveryApplyInfoList.size();
                        // bubble sort by delivery number, descending
                        for (int x = 0; x < size - 1; x++) {
                            for (int y = 0; y < size - (x + 1); y++) {
                                DeliveryApplyQueryRepVO.DeliveryApplyInfo item = repVO.getResultList().getDeliveryApplyInfoList().get(y);
                                DeliveryApplyQueryRepVO.DeliveryApplyInfo nextItem = repVO.getResultList().getDeliveryApplyInfoList().get(y + 1);
                                // The comparison is numeric, so each DN must parse as an int or
                                // Integer.valueOf throws. For DNs 3, 10, 7 the first pass swaps
                                // twice to give 10, 7, 3 and the second pass swaps nothing,
                                // whereas a text comparison would put "7" before "10".
                                if (Integer.valueOf(item.getDN()) < Integer.valueOf(nextItem.getDN())) {
                                    Collections.swap(deliveryApplyInfoList, y, y + 1);
                                }
                            }
                        }
                        mDataList.addAll(deliveryApplyInfoList);
                    }
                }
            }
            // Collapses any unfolded row, because the old fold position may not match the new
            // rows.
            mAdapter.setUnFoldItemPosition(-99);
            mAdapter.notifyDataSetChanged();
        } else if (repMessage instanceof DeliveryWithdrawRepVO) {
            DeliveryWithdrawRepVO repVO = (DeliveryWithdrawRepVO) repMessage;
            DeliveryWithdrawRepVO.Result result = repVO.getResult();
            if (result.getRetCode() < 0) {
                Toast.makeText(mContext, result.getRetMessage(), Toast.LENGTH_SHORT).show();
            } else {
                // On success only the local entry's DT is changed and the adapter redrawn; the
                // list is not requested again.
                mDataList.get(mCurClickPosition).setDT("7");
                mAdapter.notifyDataSetChanged();
                Toast.makeText(mContext, "撤销成功", Toast.LENGTH_SHORT).show();
            }
        } else if (repMessage instanceof PaymentRepVO) {
            PaymentRepVO repVO = (PaymentRepVO) repMessage;
            PaymentRepVO.Result result = repVO.getResult();
            if (result.getRetCode() < 0) {
                Toast.makeText(mContext, result.getRetMessage(), Toast.LENGTH_SHORT).show();
            } else {
                // As with withdraw, the payment result is applied to the entry at
                // mCurClickPosition.
                mDataList.get(mCurClickPosition).setDT("6");
                mAdapter.notifyDataSetChanged();
                Toast.makeText(mContext, "支付货款成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // List positions are one more than data indexes, so subtracting 1 gives the mDataList
            // index.
            int realPosition = position - 1;
            // Tapping the unfolded row again folds it by setting -99, a value no tap can produce;
            // tapping any other row unfolds that row instead, so at most one row is open.
            if (mAdapter.getUnFoldItemPosition() == realPosition) {
                mAdapter.setUnFoldItemPosition(-99);
            } else {
                mAdapter.setUnFoldItemPosition(realPosition);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Finds the tapped button's row from the button view itself, minus the same offset of
            // 1 used for row clicks.
            int realPosition = mListView.getRefreshableView().getPositionForView(view) - 1;
            if (id == R.id.tv_contract) {
                // The contract button uses the row's URL and does not change mCurClickPosition.
                NormalWebViewActivity.getStartIntent(getContext(), "合同详情", mDataList.get(realPosition).getURL());
            } else {
                String dN = mDataList.get(realPosition).getDN();
                if (id == R.id.tv_pay) {
                    pay(dN);
                } else if (id == R.id.tv_withdraw) {
                    withdrawDeliveryApply(dN);
                }
                // Recorded as soon as the confirmation dialog is shown, before the user confirms,
                // so the reply handlers can find the row.
                mCurClickPosition = realPosition;
            }
        }
    };

    /**
     * Pops a fragment only if the back stack has an entry; with an empty stack the back button
     * does nothing.
     */
    private void clickBack() {
        if (getFragmentManager().getBackStackEntryCount() > 0) getFragmentManager().popBackStack();
    }
}
