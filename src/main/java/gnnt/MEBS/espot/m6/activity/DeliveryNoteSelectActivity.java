/*
 * Shows a paged list of delivery notes fetched from the server and returns the user's choice to
 * the calling screen through setResult. onCreate wires the views and asks for the first page, and
 * both pull-down refresh and pull-up load-more go through askDeliveryNoteList, which builds a
 * request and queues a CommunicateTask. onReceiveRep turns each reply into row maps appended to
 * mDataList, the same list instance the adapter displays. mIsPullDownRefresh carries a refresh
 * request over to its reply so the list is emptied only then. Tapping a row returns isRelated true
 * with its position, id and commodity, while the not-relate text returns isRelated false.
 */
package gnnt.MEBS.espot.m6.activity;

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
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.EntrustPublishAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.request.DeliveryNoteListReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteListRepVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryNoteSelectActivity extends BaseActivity
{
	public static String	TAG					= "DeliveryNoteSelectActivity";

	public static final int	LOGIN_FAILURE_RESULT_CODE	= 44;
	/** 商品分类/品名 **/
	public static final String	KEY_COMMODITY		= "commodity";
	/** 入库通知单id **/
	public static final String	KEY_STORED_ID		= "storedId";
	/** 记录id **/
	public static final String	KEY_ID				= "id";
	/** 商品数量 **/
	public static final String	KEY_COMMODITY_COUNT	= "commodityCount";
	/** 质量信息(不带单位) **/
	public static final String	KEY_PROPERTY_INFO	= "propertyInfo";
	/** 仓库名称 **/
	public static final String	KEY_WAREHOUSE_NAME	= "warehouseName";
	/** 仓库类型 **/
	public static final String	KEY_WAREHOUSE_TYPE	= "warehouseType";

	/** 标题 **/
	private TitleBar mTitleBar;
	/** 选择提货单列表 **/
	private PullToRefreshListView	mListView;
	/** 选择提货单列表数据 **/
	private List<Map<String, String>> mDataList;
	/** 选择提货单列表适配器 **/
	private EntrustPublishAdapter	mListViewAdapter;
	/** 显示提示消息的Toast **/
	private Toast mToast;
	/** 不关联提货单的TextView **/
	private TextView mTvNotRelate;
	/** 一页item的数量 **/
	private int mPageItemNum = 10;
	/** 是否是下拉刷新列表 **/
	private boolean mIsPullDownRefresh = false;

	@Override
	public boolean isNeedUserLogin()
	{
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_note_select);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_entrust_publish_delivery_note);
		mTvNotRelate = (TextView) findViewById(R.id.tv_entrust_publish_delivery_note_not_relate);
		mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		View emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
		mListView.setEmptyView(emptyView);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				intent.putExtra("isRelated", true);
				// The clicked position is reduced by one to index mDataList, so the first data row
				// is expected at position 1; a click reported at position 3 reads
				// mDataList.get(2).
				intent.putExtra("position", position-1);
				// The literal keys "id" and "commodity" equal KEY_ID and KEY_COMMODITY, so the
				// caller receives the values stored under those constants in onReceiveRep.
				intent.putExtra("id", mDataList.get(position-1).get("id"));
				intent.putExtra("commodity", mDataList.get(position-1).get("commodity"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mTvNotRelate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("isRelated", false);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mListViewAdapter = new EntrustPublishAdapter(getActivity());
		// The first request shows the load dialog and counts as a pull-down, so it is sent without
		// an NB value.
		if (mDataList==null) {
			askDeliveryNoteList(true, true);
		} else {
			mListViewAdapter.setDataList(mDataList);
			mListView.setAdapter(mListViewAdapter);
		}
	}

	private void makeTestData()
	{
		mDataList = new ArrayList<Map<String, String>>();
		for (int i=0; i<8; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(KEY_COMMODITY, "商品分类/品名");
			map.put(KEY_STORED_ID, "20151010081");
			map.put(KEY_ID, (280+i)+"");
			map.put(KEY_COMMODITY_COUNT, "200.00(件)");
			map.put(KEY_PROPERTY_INFO, "含金量：99%、重量：100克、品质：极高、色泽：红润");
			mDataList.add(map);
		}
	}

	/**
	 * Pull-down sets the flag so the matching reply replaces the list, while pull-up clears it so
	 * the request pages on from the last held row.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>()
	{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			mIsPullDownRefresh = true;
			askDeliveryNoteList(false, mIsPullDownRefresh);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			mIsPullDownRefresh = false;
			askDeliveryNoteList(false, false);
		}
	};
	/**
	 * 查询提货单列表
	 * @param isShowLoadDialog 是否显示loadDialog
	 * @param isPullDown 是否是下拉
	 */
	private void askDeliveryNoteList(boolean isShowLoadDialog, boolean isPullDown) {
		DeliveryNoteListReqVO mReqVo;
		mReqVo = new DeliveryNoteListReqVO();
		mReqVo.setSessionID(UserService.getInstance().getUser().getSessionId());
		mReqVo.setUserID(UserService.getInstance().getUser().getUserId());
		mReqVo.setPageItemNum(String.valueOf(mPageItemNum));
		// When loading more, the id of the last held row is sent as NB; with rows 280 to 289
		// loaded, NB is "289". Pull-downs, the first load and an empty list send no NB.
		if (!isPullDown && mDataList != null && !mDataList.isEmpty()) {
			//上拉加载更多
			mReqVo.setNB(mDataList.get(mDataList.size() - 1).get(KEY_ID));
		}
		CommunicateTask task = new CommunicateTask(DeliveryNoteSelectActivity.this, mReqVo);
		// Refresh gestures pass false and get dialog type 2, while the first load gets type 1.
		if (isShowLoadDialog == false) {
			task.setDialogType(2);
		} else {
			task.setDialogType(1);
		}
		// The task is queued in MemoryData, and its DeliveryNoteListRepVO reply is handled by
		// onReceiveRep.
		MemoryData.getInstance().addTask(task);
	}
	@Override
	protected void onReceiveRep(RepVO repObject)
	{
		if (repObject instanceof DeliveryNoteListRepVO) {
			// The refresh indicator is stopped before any check, so it also ends on a null result
			// or an error code.
			mListView.onRefreshComplete();
			DeliveryNoteListRepVO rep = (DeliveryNoteListRepVO) repObject;
			DeliveryNoteListRepVO.DeliveryNoteListResult result = rep.getResult();
			if (result == null)
			{// 服务器无结果返回
				return;
			}
			// A negative return code marks failure: its message is shown and the held rows stay
			// unchanged.
			if (0 > result.getRetCode())
			{
				showToast(result.getRetMessage());
				return;
			} else {
				// The list is cleared only once a successful reply arrives, so old rows stay
				// visible while refreshing. If the reply has a null result or a negative code, the
				// flag stays set until a pull-up, and a later successful pull-down clears the list.
				if (mIsPullDownRefresh) {
					mIsPullDownRefresh = false;
					if (mDataList != null) {
						mDataList.clear();
						mListViewAdapter.notifyDataSetChanged();
					}
				}
				// The first successful reply creates the list and binds it to the adapter; later
				// rows are added to this same instance, so only notifyDataSetChanged is needed
				// afterwards.
				if (mDataList == null) {
					mDataList = new ArrayList<Map<String, String>>();
					mListViewAdapter.setDataList(mDataList);
					mListView.setAdapter(mListViewAdapter);
				}
				DeliveryNoteListRepVO.DeliveryNoteListResultList results = rep.getResultList();
				if (results==null)
				{// 提货单信息空
					return;
				}
				List<DeliveryNoteListRepVO.DeliveryNoteInfo> infoInfo = results.getDeliveryNoteList();
				// An empty page means there is nothing more to load; after a pull-down that
				// already cleared the list, this leaves the empty view showing.
				if (infoInfo == null || infoInfo.size() == 0)
				{
					showToast("没有更多数据");
					return;
				} else {
					// Each note becomes one map keyed by the KEY_ constants and is appended, so
					// pages accumulate in arrival order and a later pull-up reads its NB from the
					// last one added.
					for (int i=0; i<infoInfo.size(); i++) {
						DeliveryNoteListRepVO.DeliveryNoteInfo info = infoInfo.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put(KEY_COMMODITY, info.getCommodityName());//商品分类/品名
						map.put(KEY_STORED_ID, info.getStoreId());//入库通知单id
						map.put(KEY_ID, info.getDeliveryNoteId());//记录id
						map.put(KEY_COMMODITY_COUNT, info.getStoreNum());//商品数量
						map.put(KEY_PROPERTY_INFO, info.getPropertyInfo());//质量信息(不带单位)
						map.put(KEY_WAREHOUSE_NAME, info.getWarehouseName());//仓库名称
						map.put(KEY_WAREHOUSE_TYPE, info.getWarehouseType());//仓库类型
						mDataList.add(map);
					}
					mListViewAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
