/*
 * Lists spot listings as rows and lets the user open a delist-and-delivery dialog or a detail
 * screen for any one of them. Listing data arrives two ways: a direct query, sent at start and on
 * pull-to-refresh, whose reply comes to onReceiveRepVO, and pushes from the shared SpotQueryThread
 * through a weakly held listener that moves the work to the UI thread. Both paths end in
 * dealReceivedSpotList, which keeps the raw list, saves it to MemoryData and rebuilds the adapter
 * rows in the same order. The polling thread is paused and restored with the fragment's pause,
 * resume and hidden state.
 */
package gnnt.MEBS.reactm6.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.SpotItem;
import gnnt.MEBS.reactm6.VO.request.SpotPendingListQueryReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.SpotPendingListQueryRepVO;
import gnnt.MEBS.reactm6.activity.ListDetailActivity;
import gnnt.MEBS.reactm6.adapter.SpotAdapter;
import gnnt.MEBS.reactm6.task.CommunicateTask;
import gnnt.MEBS.reactm6.thread.SpotQueryThread;

import java.util.ArrayList;
import java.util.List;

public class SpotFragment extends BaseFragment implements OnReceiveRepVOListener {
    public static final String TAG = "SpotFragment";

    /**
     * Raw listings. Index i matches row i of mDataList, and click handling relies on that.
     */
    private List<SpotPendingListQueryRepVO.ListInfo> mSpotList = new ArrayList<>();
    private PullToRefreshListView mLvSpot;
    /**
     * Handed to the adapter through setDataList, so it is cleared and refilled in place.
     */
    private ArrayList<SpotItem> mDataList = new ArrayList<>();
    private SpotAdapter mAdapter;
    private LayoutInflater mLayoutInflater;

    /**
     * Kept so that onStop can dismiss the dialog that is showing.
     */
    private DelistAndDeliveryDialogFragment mDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replies to requests created with this fragment are delivered to onReceiveRepVO.
        setOnReceiveRepVOListener(this);

        mAdapter = new SpotAdapter(mContext);
        mAdapter.setDataList(mDataList);
        mAdapter.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        // Sends the first query with dialog type 0, then registers for thread pushes and restores
        // polling.
        super.initData();

        //请求现货挂牌列表
        requestSpotList(true);

        MemoryData.getInstance().getSpotQueryThread().addOnSpotListGetListener(mOnSpotListGetListenerWR);
        MemoryData.getInstance().getSpotQueryThread().restore();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for inflating the empty view once a reply arrives.
        mLayoutInflater = inflater;
        View view = inflater.inflate(R.layout.rm6_fragment_spot, container, false);

        mLvSpot = (PullToRefreshListView) view.findViewById(R.id.lv_spot);
        mLvSpot.setAdapter(mAdapter);
        mLvSpot.setOnRefreshListener(mOnRefreshListener);

        return view;
    }

    /**
     * 请求现货挂牌列表
     *
     * @param showPopDialog 是否使用弹窗
     */
    private void requestSpotList(boolean showPopDialog) {
        SpotPendingListQueryReqVO reqVO = new SpotPendingListQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask communicateTask = new CommunicateTask(this, reqVO);
        // Dialog type 0 is used for the first load and type 2 for pull-to-refresh.
        if (showPopDialog) {
            communicateTask.setDialogType(0);
        } else {
            communicateTask.setDialogType(2);
        }
        MemoryData.addTask(communicateTask);
    }

    @Override
    public void onReceiveRepVO(RepVO vo) {
        if (vo instanceof SpotPendingListQueryRepVO) {
            // The empty view is set only when a reply arrives, so it does not show before the
            // first load finishes.
            View emptyView = mLayoutInflater.inflate(R.layout.rm6_layout_empty_view, null);
            mLvSpot.setEmptyView(emptyView);

            // Ends the pull-to-refresh indicator on both failure and success.
            mLvSpot.onRefreshComplete();

            SpotPendingListQueryRepVO repVO = (SpotPendingListQueryRepVO) vo;
            SpotPendingListQueryRepVO.Result result = repVO.getResult();
            // On failure the toast shows the server message and the current rows stay.
            if (result.getRetCode() < 0) {
                Toast.makeText(mContext, result.getRetMessage(), Toast.LENGTH_SHORT).show();
                mAdapter.notifyDataSetChanged();
                return;
            }

            // A missing result list is passed on as null, which keeps the previous rows.
            dealReceivedSpotList(repVO.getResultList() != null ? repVO.getResultList().getList() : null);
        }
    }

    public void dealReceivedSpotList(List<SpotPendingListQueryRepVO.ListInfo> spotList) {
        // Any non-null list, empty included, replaces the stored list and clears the rows. A null
        // result leaves the previous rows in place.
        if (spotList != null) {
            //服务器返回的现货挂牌不为空
            mSpotList = spotList;
            //保存现货挂牌列表到内存
            MemoryData.getInstance().setSpotList(mSpotList);
            //清空mDataList
            mDataList.clear();
        }
        //mDataList加载数据
        if (spotList != null) {
            // Each listing becomes one row, in the same order. A commodity missing from the
            // commodity map leaves the row's name unset. BS and LQ must be numeric strings, or
            // parsing throws.
            for (SpotPendingListQueryRepVO.ListInfo listInfo : spotList) {
                CommodityQueryRepVO.M_CommodityInfo commodityInfo = MemoryData.getInstance().getCommodityMap().get(listInfo.getCOI());
                SpotItem spotItem = new SpotItem();
                if (commodityInfo != null) {
                    spotItem.setCommodityName(commodityInfo.getCommodityName());
                }
                spotItem.setCommodityId(listInfo.getCOI());
                spotItem.setBuyOrSell(Integer.valueOf(listInfo.getBS()));
                spotItem.setPrice(listInfo.getLP());
                spotItem.setListTraderId(listInfo.getBI());
                spotItem.setRemainQuantity(Long.parseLong(listInfo.getLQ()));
                mDataList.add(spotItem);
            }
        }

        // Runs for null input as well.
        mAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The position counts a leading header row of the pull-to-refresh list, so one is
            // subtracted to index mSpotList.
            int index = ((ListView) mLvSpot.getRefreshableView()).getPositionForView(v);
            index = index - 1;
            SpotPendingListQueryRepVO.ListInfo listInfo = mSpotList.get(index);
            if (id == R.id.tv_delist_and_delivery) {
                //点击摘牌交收
                showDialogFragment(listInfo);
            } else if (id == R.id.tv_list_detail) {
                //点击挂牌详情
                Intent intent = ListDetailActivity.getIntentForSpot(mContext, 2, listInfo);
                startActivity(intent);
            }
        }
    };
    /**
     * The thread holds this fragment only through a weak reference, so it does not keep a
     * destroyed fragment alive. A push does nothing when the fragment is gone or detached from its
     * activity.
     */
    private SpotQueryThread.OnSpotListGetListenerWR<SpotFragment> mOnSpotListGetListenerWR =
            new SpotQueryThread.OnSpotListGetListenerWR<SpotFragment>(this) {
                @Override
                public void getSpotList(final List<SpotPendingListQueryRepVO.ListInfo> list) {
                    final SpotFragment spotFragment = weakReference.get();
                    if (spotFragment == null) {
                        return;
                    }

                    if (spotFragment.getActivity() == null) {
                        return;
                    }

                    // dealReceivedSpotList touches the adapter and views, so it runs on the UI
                    // thread.
                    spotFragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            spotFragment.dealReceivedSpotList(list);
                        }
                    });
                }
            };

    /**
     * 显示摘牌交收弹窗
     *
     * @param listInfo 要摘牌交收的挂牌
     */
    private void showDialogFragment(SpotPendingListQueryRepVO.ListInfo listInfo) {
        // A new dialog each time, with arguments built from the chosen listing, shown under the
        // child fragment manager with its TAG.
        mDialogFragment = new DelistAndDeliveryDialogFragment();
        if (!mDialogFragment.isAdded()) {
            Bundle args = mDialogFragment.getArgumentsBundle(listInfo);
            mDialogFragment.setArguments(args);
            mDialogFragment.show(getChildFragmentManager(), DelistAndDeliveryDialogFragment.TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts only when the fragment is not hidden; onHiddenChanged handles showing
        // and hiding.
        if (MemoryData.getInstance().getSpotQueryThread() != null && !isHidden()) {
            MemoryData.getInstance().getSpotQueryThread().restore();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (MemoryData.getInstance().getSpotQueryThread() != null) {
            MemoryData.getInstance().getSpotQueryThread().pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDialogFragment != null) {
            // dismissAllowingStateLoss because by onStop the state may already be saved, and plain
            // dismiss could then throw.
            mDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initData.
        if (MemoryData.getInstance().getSpotQueryThread() != null) {
            MemoryData.getInstance().getSpotQueryThread().removeOnSpotListGetListener(mOnSpotListGetListenerWR);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (MemoryData.getInstance().getSpotQueryThread() == null) {
            return;
        }
        if (hidden) {
            MemoryData.getInstance().getSpotQueryThread().pause();
        } else {
            MemoryData.getInstance().getSpotQueryThread().restore();
        }
    }

    /**
     * A pull-to-refresh sends the query with dialog type 2.
     */
    PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            requestSpotList(false);
        }
    };
}
