/*
 * Shows a paged, pull-to-refresh list of delivery notes fetched from the server, and returns the
 * user's choice to the calling activity. askDeliveryNoteList builds a request and queues it as a
 * ChooseCommunicateTask. The reply comes back through onReceiveRep, which turns each note into a
 * string map in mDataList and refreshes the adapter. Tapping a row returns isRelated true with
 * that row's position, id and commodity. The not-relate text returns isRelated false.
 * mIsPullDownRefresh is shared between the refresh listener and onReceiveRep, so a pull-down reply
 * replaces the rows while a pull-up reply appends to them.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.adapter.CEntrustPublishAdapter;
import gnnt.MEBS.espot.choose.vo.request.DeliveryNoteListReqVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryNoteListRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CDeliveryNoteSelectActivity extends BaseActivity {
    public static final int LOGIN_FAILURE_RESULT_CODE = 44;

    public static String TAG = "CDeliveryNoteSelectActivity";

    /**
     * Keys of each row map; onReceiveRep writes all of them, and the row click reads the "id" and
     * "commodity" literals, which equal KEY_ID and KEY_COMMODITY.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_COMMODITY = "commodity";
    public static final String KEY_STORED_ID = "storedId";
    public static final String KEY_COMMODITY_COUNT = "commodityCount";
    public static final String KEY_PROPERTY_INFO = "propertyInfo";
    public static final String KEY_WAREHOUSE_NAME = "warehouseName";
    public static final String KEY_WAREHOUSE_TYPE = "warehouseType";

    /**
     * Page size sent to the server as text, so the value 10 goes out as "10".
     */
    private int mPageItemNum = 10;
    /**
     * Read by onReceiveRep to decide whether a successful reply first clears the current rows.
     */
    private boolean mIsPullDownRefresh = false;
    /**
     * Both directions fetch with the small dialog; only a pull-down marks the next reply as a
     * replacement.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mIsPullDownRefresh = true;
            askDeliveryNoteList(false, mIsPullDownRefresh);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mIsPullDownRefresh = false;
            askDeliveryNoteList(false, false);
        }
    };

    private TitleBar mTitleBar;
    private PullToRefreshListView mListView;
    private CEntrustPublishAdapter mListViewAdapter;
    private TextView mTvNotRelate;

    private Toast mToast;
    private List<Map<String, String>> mDataList;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_delivery_note_select);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_entrust_publish_delivery_note);
        mTvNotRelate = (TextView) findViewById(R.id.tv_entrust_publish_delivery_note_not_relate);

        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置空时显示物体
        View emptyView = this.getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        // The empty view shows while the adapter has no rows, including before the first reply
        // arrives.
        mListView.setEmptyView(emptyView);

        mListView.setMode(PullToRefreshBase.Mode.BOTH);            //上下拉都有
        mListView.setOnRefreshListener(onRefreshListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("isRelated", true);
                // The list's click positions run one ahead of the data rows, so tapping the first
                // note gives position 1 and reads index 0.
                intent.putExtra("position", position - 1);
                intent.putExtra("id", mDataList.get(position - 1).get("id"));
                intent.putExtra("commodity", mDataList.get(position - 1).get("commodity"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mTvNotRelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isRelated", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mListViewAdapter = new CEntrustPublishAdapter(getActivity());
        // A newly created activity has no rows yet, so it asks for the first page with the full
        // dialog.
        if (mDataList == null) {
            askDeliveryNoteList(true, true);
        } else {
            mListViewAdapter.setDataList(mDataList);
            mListView.setAdapter(mListViewAdapter);
        }
    }

    private void makeTestData() {
        mDataList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Map testMap = new HashMap();
            testMap.put(KEY_COMMODITY, "商品分类/品名");
            testMap.put(KEY_STORED_ID, "20151010081");
            testMap.put(KEY_ID, "" + (280 + i));
            testMap.put(KEY_COMMODITY_COUNT, "200.00(件)");
            testMap.put(KEY_PROPERTY_INFO, "含金量：99%、重量：100克、品质：极高、色泽：红润");
            mDataList.add(testMap);
        }
    }

    /**
     * isFullDialog chooses dialog type 1 (full) or 2. isRefresh decides whether the request
     * carries NB, the id of the last row held.
     */
    private void askDeliveryNoteList(boolean isFullDialog, boolean isRefresh) {
        DeliveryNoteListReqVO reqVO = new DeliveryNoteListReqVO();

        reqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
        reqVO.setUserID(UserService.getInstance().getUser().getUserId());
        reqVO.setPageItemNum(String.valueOf(mPageItemNum));
        // 加载更多时从最后一条的 id 开始
        if (!isRefresh && mDataList != null && !mDataList.isEmpty()) {
            // For example, if the last row's id is "287", NB is "287". A refresh or an empty list
            // leaves NB unset in this method.
            reqVO.setNB(mDataList.get(mDataList.size() - 1).get(KEY_ID));
        }

        ChooseCommunicateTask chooseCommunicateTask = new ChooseCommunicateTask(this, reqVO);
        if (!isFullDialog) {
            chooseCommunicateTask.setDialogType(2);
        } else {
            chooseCommunicateTask.setDialogType(1);
        }
        // The task is only queued here; its reply reaches onReceiveRep.
        CMemoryData.getInstance().addTask(chooseCommunicateTask);
    }

    /**
     * Ignores replies of any other type. A success reply may clear the rows on a pull-down,
     * creates and attaches the list on first use, then appends one map per note.
     */
    protected void onReceiveRep(RepVO paramRepVO) {
        if (paramRepVO instanceof DeliveryNoteListRepVO) {
            // Called before any check, so the refresh indicator stops even when the result is null
            // or reports an error.
            mListView.onRefreshComplete();

            DeliveryNoteListRepVO deliveryNoteListRepVO = (DeliveryNoteListRepVO) paramRepVO;

            DeliveryNoteListRepVO.DeliveryNoteListResult deliveryNoteListResult = deliveryNoteListRepVO.getResult();
            if (deliveryNoteListResult == null) {
                return;
            }
            if (deliveryNoteListResult.getRetCode() >= 0) {
                // Only a pull-down sets this flag, so old rows are dropped only then and load-more
                // replies append. The flag is reset on a success reply or a pull-up.
                if (mIsPullDownRefresh) {
                    mIsPullDownRefresh = false;

                    //清除旧数据
                    if (mDataList != null) {
                        mDataList.clear();
                        mListViewAdapter.notifyDataSetChanged();
                    }
                }

                // The first successful reply creates the row list and attaches the adapter at that
                // point.
                if (mDataList == null) {
                    mDataList = new ArrayList<>();
                    mListViewAdapter.setDataList(mDataList);
                    mListView.setAdapter(mListViewAdapter);
                }

                DeliveryNoteListRepVO.DeliveryNoteListResultList deliveryNoteListResultList = deliveryNoteListRepVO.getResultList();
                if (deliveryNoteListResultList == null) {
                    // Returning here after a pull-down clear leaves the list empty.
                    return;
                }
                ArrayList<DeliveryNoteListRepVO.DeliveryNoteInfo> deliveryNoteList = deliveryNoteListResultList.getDeliveryNoteList();
                // A null or empty page leaves the rows as they are and only shows a "no more data"
                // toast.
                if (deliveryNoteList == null || deliveryNoteList.size() == 0) {
                    showToast("没有更多数据");
                } else {
                    for (int i = 0; i < deliveryNoteList.size(); i++) {
                        DeliveryNoteListRepVO.DeliveryNoteInfo deliveryNoteInfo = deliveryNoteList.get(i);

                        Map map = new HashMap();
                        map.put(KEY_COMMODITY, deliveryNoteInfo.getCommodityName());
                        map.put(KEY_STORED_ID, deliveryNoteInfo.getStoreId());
                        map.put(KEY_ID, deliveryNoteInfo.getDeliveryNoteId());
                        map.put(KEY_COMMODITY_COUNT, deliveryNoteInfo.getStoreNum());
                        map.put(KEY_PROPERTY_INFO, deliveryNoteInfo.getPropertyInfo());
                        map.put(KEY_WAREHOUSE_NAME, deliveryNoteInfo.getWarehouseName());
                        map.put(KEY_WAREHOUSE_TYPE, deliveryNoteInfo.getWarehouseType());

                        mDataList.add(map);
                    }

                    mListViewAdapter.notifyDataSetChanged();
                }
            } else {
                // A negative retCode shows the server's message and leaves the rows unchanged. A
                // pending pull-down flag also stays set.
                showToast(deliveryNoteListResult.getRetMessage());
            }
        }
    }

    /**
     * Marks this screen as one that needs a logged-in user; askDeliveryNoteList reads the session
     * and user ids from UserService.
     */
    public boolean isNeedUserLogin() {
        return true;
    }
}
