/*
 * Lists the user's pending orders that can still be withdrawn, in a pull-to-refresh list, and
 * sends withdraw requests for them. Order queries are built from the user ID, session ID and last
 * order update time held in MemoryData, then queued as a CommunicateTask. Both query and withdraw
 * responses arrive at one listener, which either reports the withdraw result or rebuilds the row
 * maps from the order list. After a successful withdraw, a RereshDataThread runs a fresh query,
 * and the handler passes messages with what 101 back into that same listener. The adapter reads
 * each row map by string key, so the keys written in the listener must match the keys read in
 * convert.
 */
package gnnt.MEBS.reactm6.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.reactm6.VO.request.OrderQueryReqVO;
import gnnt.MEBS.reactm6.VO.request.WithDrawOrderReqVO;
import gnnt.MEBS.reactm6.VO.response.OrderQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.WithDrawOrderRepVO;
import gnnt.MEBS.reactm6.adapter.CommonAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolder;
import gnnt.MEBS.reactm6.task.CommunicateTask;
import gnnt.MEBS.reactm6.util.RereshDataThread;
import gnnt.MEBS.reactm6.util.SpinnerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("ValidFragment")
public class WithDrawOrderFragment extends BaseFragment {
	public static final String TAG = WithDrawOrderFragment.class.getSimpleName();
	private PullToRefreshListView mLvCommodity;
	/**
	 * Row maps shared with the adapter. A successful query clears and refills this same list, so
	 * the adapter keeps its reference and only needs notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> mDataList = new ArrayList<HashMap<String, Object>>();
	private CommodityListAdapter mLvAdapter;//商品列表的Adapter
	
	private RelativeLayout mRlWarning;//无单笔委托单数据时的提示界面

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.rm6_fragment_withdraw_order, container, false);
		mLvCommodity = (PullToRefreshListView) rootView.findViewById(R.id.lvCommodity);
		mLvAdapter = new CommodityListAdapter(getActivity(), R.layout.rm6_item_fragment_withdraw, mDataList);
		mLvCommodity.setAdapter(mLvAdapter);
		mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-refresh queries only after MemoryData reports that initialisation has
				// finished. Otherwise the refresh is completed at once, so the indicator does not
				// keep spinning.
				if(MemoryData.getInstance().initIsFinish())
				{
					requestData(2);
				}else
				{
					mLvCommodity.onRefreshComplete();
				}
			}
		});
		mRlWarning = (RelativeLayout) rootView.findViewById(R.id.rl_warning);
		// Registers the listener that handles both the order-query responses and the withdraw
		// responses shown below.
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		return rootView;
	}
	@Override
	public void initData() {//用于初始化控件中的数据
		super.initData();
		// The first load uses dialog type 0, the same type that refresh uses.
		requestData(0);
	}

	/**
	 * The type argument is passed to CommunicateTask as its dialog type: 0 from initData and
	 * refresh, 2 from a pull-refresh. Until initialisation finishes, it is forced to 2 whatever
	 * the caller passed.
	 */
	private void requestData(int type) {
		OrderQueryReqVO reqVO = new OrderQueryReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		// The stored last update time goes with every query. It is advanced only when a response
		// carries a non-empty order list.
		reqVO.setUpdateTime(MemoryData.getInstance().getOrderLastUpdateTime());
		//创建网络请求任务
		CommunicateTask communicateTask = new CommunicateTask(this, reqVO, false);
		if(!MemoryData.getInstance().initIsFinish())
		{
			communicateTask.setDialogType(2);
		}else
		{
			communicateTask.setDialogType(type);
		}
		//将任务加入到请求队列中
		MemoryData.addTask(communicateTask);
	}
	/**
	 * 接受网络请求返回数据的监听器 该类会将网络请求到的数据封装成对应的VO类返回 继承后复写onReceiveRepVO会收到返回的VO类 根据VO类不同的类型和数据进行处理即可
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

		@Override
		public void onReceiveRepVO(RepVO receiveVO) {
			// Ends the pull-refresh state for every response, including a null one or one of
			// another type.
			mLvCommodity.onRefreshComplete();
			if (receiveVO != null) {
				if (receiveVO instanceof WithDrawOrderRepVO) {
					WithDrawOrderRepVO repVO = (WithDrawOrderRepVO)receiveVO;
					// A return code of zero or more counts as success. A negative code shows the
					// server's message in a dialog instead.
					if (repVO.getResult().getRetCode()>=0) {
						DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle), getString(R.string.rm6_withDrawOrderSuccess), getString(R.string.rm6_confirmDialogPostiveButton),  null, -1).show();
						OrderQueryReqVO reqVO = new OrderQueryReqVO();
						reqVO.setUserID(MemoryData.getInstance().getUserID());
						reqVO.setSessionID(MemoryData.getInstance().getSessionID());
						reqVO.setUpdateTime(MemoryData.getInstance().getOrderLastUpdateTime());
						// Re-queries orders on a separate thread; the handler feeds the response
						// back into this listener. The TRADE_DATA_CHANGE notice that follows is
						// also one of the types that makes refresh in this fragment queue another
						// query.
						new RereshDataThread(handler, reqVO).start();
						MemoryData.getInstance().refreshDataChange(ERefreshDataType.TRADE_DATA_CHANGE);
					} else {
						DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle), repVO.getResult().getRetMessage(), getString(R.string.rm6_confirmDialogPostiveButton),  null, -1).show();
					}
				} else if(receiveVO instanceof OrderQueryRepVO){
					OrderQueryRepVO queryRepVO = (OrderQueryRepVO)receiveVO;
					// Starts from the cached order list. It is replaced by the merged list, and
					// the update time is advanced, only when the response has at least one order.
					// For example, an empty response keeps both the cache and the old timestamp.
					List<OrderQueryRepVO.M_OrderInfo> orderInfoList = MemoryData.getInstance().getOrderInfoList();
					if (queryRepVO.getResult().getRetCode()>=0) {
						if ((queryRepVO.getResultList()!=null)&&(queryRepVO.getResultList().getOderInfoList()!=null)&&(queryRepVO.getResultList().getOderInfoList().size()>0)) {
							orderInfoList = OrderQueryFragment.getMergeOrderInfoList(queryRepVO.getResultList().getOderInfoList());
							MemoryData.getInstance().setOrderLastUpdateTime(queryRepVO.getResult().getUpdateTime());
						}
						if (orderInfoList.size()>0) {
							Set<String> orderNOSet = new HashSet<String>();
							// Removes duplicate order numbers by walking backwards. Removing index
							// i then shifts no entry still to be visited, and the entry nearest
							// the end wins. For example, numbers [7, 8, 7] become [8, 7]. The
							// removal changes the list that was taken from MemoryData or from the
							// merge.
							for (int i = orderInfoList.size()-1; i >= 0; i--) {
								String orderNO = String.valueOf(orderInfoList.get(i).getOrderNO());
								if (orderNOSet.contains(orderNO)) {
									orderInfoList.remove(i);
								} else {
									orderNOSet.add(orderNO);
								}
							}
							mDataList.clear();
							HashMap<String, Object> dataMap = null;
							for (int i = 0; i < orderInfoList.size(); i++) {
								OrderQueryRepVO.M_OrderInfo orderInfo = orderInfoList.get(i);
								if ((orderInfo.getState()==1)&&(orderInfo.getOrderType()==2)) {//只显示状态为1且类型为2的委托单
									dataMap = new HashMap<String, Object>();
									dataMap.put("getOrderNO", orderInfo.getOrderNO());
									dataMap.put("getCommodityName", SpinnerUtil.getCommodityNameByID(orderInfo.getCommodityID()));
									dataMap.put("getBuySell", SpinnerUtil.getValueByID(SpinnerUtil.BS_STATELIST, orderInfo.getBuySell()));
									dataMap.put("getOrderQuantity", orderInfo.getOrderQuantity());
									dataMap.put("getOrderPrice", orderInfo.getOrderPrice());
									dataMap.put("getStopLoss", orderInfo.getStopLoss());
									dataMap.put("getStopProfit", orderInfo.getStopProfit());
									dataMap.put("getFrozenMargin", orderInfo.getFrozenMargin());
									dataMap.put("getFrozenFee", orderInfo.getFrozenFee());
									dataMap.put("getState", SpinnerUtil.getValueByID(SpinnerUtil.ORDERSTATUE, orderInfo.getState()));
									dataMap.put("getOrderType", SpinnerUtil.getValueByID(SpinnerUtil.ORDERCATEGORY, orderInfo.getOrderType()));
									dataMap.put("getSettleBasis", SpinnerUtil.getValueByID(SpinnerUtil.SETTLE_BASIS, orderInfo.getSettleBasis()));
									// With settle basis 1 the row's contract number is the order
									// number. Any other basis uses the holding number.
									if (orderInfo.getSettleBasis()==1) {
										dataMap.put("getContractNO", orderInfo.getOrderNO());
									} else {
										dataMap.put("getContractNO", orderInfo.getHoldingNO());
									}
									// A negative holding number is stored as "--" instead of the
									// number.
									if (orderInfo.getHoldingNO()<0) {
										dataMap.put("pzdhdn", "--");
									} else {
										dataMap.put("pzdhdn", orderInfo.getHoldingNO());
									}
									mDataList.add(dataMap);
								}
							}
							// The warning view is shown exactly when filtering left no rows.
							if (mDataList.size() == 0) {
								mRlWarning.setVisibility(View.VISIBLE);
							} else if (mDataList.size()>0) {
								mRlWarning.setVisibility(View.GONE);
							}
						} else {
							mDataList.clear();
							mRlWarning.setVisibility(View.VISIBLE);
						}
					} else {
						
						// A failed query keeps the rows already shown. The warning is set from
						// their count before the server's message is shown.
						if (mDataList.size()==0) {
							mRlWarning.setVisibility(View.VISIBLE);
						} else if(mDataList.size()>0) {
							mRlWarning.setVisibility(View.GONE);						
						}
						DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.rm6_confirmDialogTitle), queryRepVO.getResult().getRetMessage(), getActivity().getString(R.string.rm6_confirmDialogPostiveButton), "", null, null, -1).show();
					}
					// The list is redrawn only for query responses. A withdraw response changes
					// nothing here until its follow-up query returns.
					mLvAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	/**
	 * Created with the fragment, so handleMessage runs on that thread. It passes the RepVO of a
	 * what-101 message to the shared listener; every other message is ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				RepVO repVO = (RepVO) msg.obj;
				onReceiveRepVOListener.onReceiveRepVO(repVO);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void refresh(ERefreshDataType eRefreshDataType) {
		// Only the refresh button, the fragment being shown, or a trade-data change reloads the
		// list. Every other refresh type is ignored.
		if ((eRefreshDataType == ERefreshDataType.REFRESHBTN)||(eRefreshDataType == ERefreshDataType.SHOW)||(eRefreshDataType == ERefreshDataType.TRADE_DATA_CHANGE)) {
			requestData(0);
		}
	}
	@Override
	public void onDestroy() {
		// Drops pending messages so that a late re-query result is not handed to the listener
		// after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * 商品列表Adapter
	 */
	private class CommodityListAdapter extends CommonAdapter<HashMap<String, Object>> {

		public CommodityListAdapter(Context context, int layoutId,
				List<HashMap<String, Object>> mDatas) {
			super(context, layoutId, mDatas);
		}

		@Override
		public void convert(ViewHolder holder, final HashMap<String, Object> map, int position) {
			// Hides the top divider on the first row only.
			if ( position == 0 ) {
				holder.getView(R.id.tv_topline).setVisibility(View.GONE);
			} else {
				holder.getView(R.id.tv_topline).setVisibility(View.VISIBLE);
			}
			//商品名称
			holder.setText(R.id.tv_commodityname, getFormatResult(map.get("getCommodityName"),Format.NONE)).setToastWhenTooLong(R.id.tv_commodityname, getActivity());
			//买卖类型
			if (map.get("getBuySell").equals(getResources().getString(R.string.rm6_buy))) {
				holder.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_red);
				holder.setText(R.id.tv_buysell, getString(R.string.rm6_orderBuy));
			} else {
				holder.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_blue);
				holder.setText(R.id.tv_buysell, getString(R.string.rm6_orderSell));
			}
			//委托价格
			holder.setText(R.id.tv_orderprice, getFormatResult(map.get("getOrderPrice"), Format.YUAN));
			//订货数量
			holder.setText(R.id.tv_tradequantity, getFormatResult(map.get("getOrderQuantity"), Format.DOUBLE0));
			//止损价格
			String stopless = getFormatResult(map.get("getStopLoss"), Format.YUAN);
			// The raw map value is parsed after its commas are removed, so "1,200.5" reads as
			// 1200.5. A zero stop-loss price shows "--" instead of a formatted zero.
			if (Double.parseDouble(map.get("getStopLoss").toString().replace(",", ""))==0) {
				stopless = "--";
			}
			//止盈价格
			String stopprofit = getFormatResult(map.get("getStopProfit"), Format.YUAN);
			// Same rule for stop-profit: a value that parses to zero is shown as "--".
			if (Double.parseDouble(map.get("getStopProfit").toString().replace(",", ""))==0) {
				stopprofit = "--";
			}
			holder.setText(R.id.tv_stopless, stopless);
			holder.setText(R.id.tv_stopprofit, stopprofit);
			//冻结保证金
			holder.setText(R.id.tv_freezemargin, getFormatResult(map.get("getFrozenMargin"), Format.YUAN));
			//冻结手续费
			holder.setText(R.id.tv_freeze_poundage, getFormatResult(map.get("getFrozenFee"), Format.YUAN));
			holder.setText(R.id.tv_ordertype, getFormatResult(map.get("getOrderType"), Format.NONE));
			holder.setText(R.id.tv_octype, getFormatResult(map.get("getSettleBasis"), Format.NONE));
			//合同编号
			holder.setText(R.id.tv_order_id, getFormatResult(map.get("getContractNO"), Format.NONE));
			//委托撤单
			holder.getView(R.id.tv_ordercancel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The withdraw request is queued only when the user confirms with the positive
					// button. Cancelling sends nothing.
					DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.rm6_confirmDialogTitle), getActivity().getString(R.string.rm6_withDrawOrderConfirm), getActivity().getString(R.string.rm6_confirmDialogPostiveButton),
							getActivity().getString(R.string.rm6_cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							WithDrawOrderReqVO reqVO = new WithDrawOrderReqVO();
							reqVO.setUserID(MemoryData.getInstance().getUserID());
							reqVO.setSessionID(MemoryData.getInstance().getSessionID());
							// The order number comes from the row map captured when the row was
							// bound. The response returns to onReceiveRepVO as a
							// WithDrawOrderRepVO.
							reqVO.setOrderNo(map.get("getOrderNO").toString());
							//创建网络请求任务
							CommunicateTask communicateTask = new CommunicateTask(WithDrawOrderFragment.this, reqVO, false);
							//将任务加入到请求队列中
							MemoryData.addTask(communicateTask);
						}
					}, null, -1).show();

				}
			});
			holder.getView(R.id.tv_firstline1);
			holder.getView(R.id.tv_firstline2);
			holder.getView(R.id.tv_secondline1);
			holder.getView(R.id.tv_secondline2);
			holder.getView(R.id.tv_secondline3);
			holder.getView(R.id.tv_thirdline1);
			holder.getView(R.id.tv_thirdline2);

		}
		
	}
	
}
