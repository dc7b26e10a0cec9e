/*
 * Shows the user's open holdings as a filterable pull-to-refresh list, keeps each row's close
 * price and floating profit current from live quotes, and sends close orders from an expandable
 * panel in each row. Holding queries go out through CommunicateTask carrying mUpdateTime. Replies
 * reach onReceiveRepVOListener, which merges them into mDataRepList and rebuilds the row maps in
 * mDataList that CommodityListAdapter binds. Quote pushes arrive in update() and are forwarded to
 * handler, which patches only the affected cells through setPositionValue. A close runs
 * orderSJClose for validation and confirmation, then orderSJ; on success the reply triggers a
 * holdings reload and may chain a second order through orderSJB.
 */
package gnnt.MEBS.reactm6.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.I_FrameworkInterface;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.CommodityVO;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO.CommodityQuotation;
import gnnt.MEBS.reactm6.VO.request.HoldingQueryReqVO;
import gnnt.MEBS.reactm6.VO.request.OrderSReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO.M_CommodityInfo;
import gnnt.MEBS.reactm6.VO.response.HoldingQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.HoldingQueryRepVO.M_HoldingInfo;
import gnnt.MEBS.reactm6.VO.response.OrderSRepVO;
import gnnt.MEBS.reactm6.VO.response.OtherFirmQueryRepVO;
import gnnt.MEBS.reactm6.adapter.CommodityTypeAdapter;
import gnnt.MEBS.reactm6.adapter.CommonAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolder;
import gnnt.MEBS.reactm6.quotation.QuotationObservable;
import gnnt.MEBS.reactm6.task.CommunicateTask;
import gnnt.MEBS.reactm6.util.DialogUtil;
import gnnt.MEBS.reactm6.util.RereshDataThread;
import gnnt.MEBS.reactm6.util.SpinnerUtil;
import gnnt.MEBS.reactm6.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 持仓
 *
 */
@SuppressLint("HandlerLeak")
public class HoldFragment extends BaseFragment implements Observer {
	private TextView mTvTitle;
	private Button mBtnBack;

	// 筛选和赋值
	private LinearLayout mLlScreen;
	private TextView mTvScreen;
	private PopupWindow mPopupWindow;
	/**
	 * Filter labels for the dropdown. The picked index becomes mBuySellType: index 0 disables
	 * filtering, and any other index must equal a holding's trade type for that holding to be
	 * shown.
	 */
	private String[] mTypeArray;// 查询的买卖类别
	private PullToRefreshListView mLvCommodity;
	private CommodityListAdapter mLvAdapter;
	/**
	 * One map per displayed row, keyed by strings such as "getQuantity". It is rebuilt from
	 * mDataRepList on every holding reply and patched in place by quote updates, and the adapter
	 * binds it directly.
	 */
	private List<HashMap<String, Object>> mDataList = new ArrayList<HashMap<String, Object>>();// 数据源
	/**
	 * Shared commodity info from MemoryData, keyed by commodity ID. Its contract size scales
	 * floating P/L, and its order limits bound the inputs in the close panel.
	 */
	private LinkedHashMap<String, M_CommodityInfo> mCommodityMap;
	private PopupWindow mPwSJ;
	/**
	 * Reverse-open lot count captured during validation. A nonzero value makes a successful close
	 * reply chain a second order of this many lots through orderSJB.
	 */
	private int mBackHand = 0;// 隔手

	/**
	 * Per-order values captured in orderSJClose and read by orderSJ and orderSJB. mDotDiff is "0"
	 * when the dot-diff box is unchecked. mOtherID is the first other firm's member ID, or empty
	 * when none are loaded.
	 */
	private String mDotDiff = "", mOtherID = "";

	/**
	 * The row's displayed close price, parsed after commas are stripped. Both close orders send it
	 * as their order price.
	 */
	private double mNowPrice;// 最新价
	/**
	 * Set to 2 while an orderSJ request is pending, to 1 for orderSJB, and to 0 otherwise. The
	 * order-reply handler picks its message text from this value and chains the reverse-open order
	 * only on 2.
	 */
	private short mSettleBasis = 0;// 交收方式

	/**
	 * mTypeBS is the side sent with close orders, set by getTypeBS when a row's order tab is
	 * tapped. mBuySellType is the trade-type filter, where 0 means all.
	 */
	private int mTypeBS, mBuySellType = 0;// 平仓时的买卖类别
	/**
	 * mUpdateTime starts at "0" and is replaced by each successful reply's update time. Later
	 * queries therefore return only changes, which megeList folds into the cache.
	 */
	private String mStrQuantity = "",mStrCommodityID, mUpdateTime = "0";// 数量、品种代码、更新回执时间
	private RelativeLayout mRlWarning;

	/**
	 * Cumulative raw holdings, with at most one entry per commodity and trade type, kept sorted.
	 * Entries with zero quantity stay here but are skipped when mDataList is built.
	 */
	private ArrayList<M_HoldingInfo> mDataRepList = new ArrayList<M_HoldingInfo>();// 回执数据
	/**
	 * Whether the close panel of row prePosition is open. Every holding reply clears it, so a
	 * rebuilt list starts collapsed.
	 */
	private boolean mIsSCloseDisplay = false;

	/**
	 * Wires the views and their listeners, registers the reply listener and subscribes to quote
	 * pushes. The first holding query is sent from initData, not from here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rm6_fragment_holding, container,
				false);

		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		String title = getString(R.string.rm6_titleHolding);
		mTvTitle.setText(title);

		mBtnBack = (Button) view.findViewById(R.id.btn_back);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops only when a back-stack entry exists; with an empty stack the tap does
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
		mTypeArray = getResources().getStringArray(R.array.rm6_buySellType);

		mCommodityMap = MemoryData.getInstance().getCommodityMap();// 品种集合

		mLvCommodity = (PullToRefreshListView) view
				.findViewById(R.id.lvCommodity);
		mLvAdapter = new CommodityListAdapter(getActivity(),
				R.layout.rm6_item_fragment_holding, mDataList);
		mLvCommodity.setAdapter(mLvAdapter);
		// Pull-to-refresh sends the query with dialog type 2, while initData and refresh() use 0.
		// onRefreshComplete runs when any reply arrives, so the spinner also stops on errors.
		mLvCommodity
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getHoldingQuery(2);
					}
				});
		mRlWarning = (RelativeLayout) view.findViewById(R.id.rl_warning);
		// Registers the handler for holding and order replies, then joins the quote observable
		// whose pushes arrive in update().
		setOnReceiveRepVOListener(onReceiveRepVOListener);
		MemoryData.getInstance().getQuotationObservable().addObserver(this);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// On the first call mUpdateTime is still "0".
		getHoldingQuery(0);
	}

	/**
	 * 弹出筛选窗口
	 */
	private void showPopupWindow() {
		View popV = LayoutInflater.from(getActivity()).inflate(
				R.layout.rm6_popupwindow_commodity_type, null);
		ListView listView = (ListView) popV.findViewById(R.id.lv_type);// 加载popupwindow布局

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mTvScreen.setText(mTypeArray[position]);
				// The list index is the filter value. For example, index 2 keeps only holdings
				// whose trade type is 2. The cast to short leaves small indexes unchanged.
				mBuySellType = (short) position;
				// REFRESHBTN makes refresh() send a new query. The new filter takes effect when
				// that reply rebuilds mDataList.
				refresh(ERefreshDataType.REFRESHBTN);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			}
		});

		CommodityTypeAdapter typeAdapter = new CommodityTypeAdapter(
				getActivity(), mTypeArray);
		listView.setAdapter(typeAdapter);

		// 90dp converted to whole pixels, for example 180 px at density 2.
		int width = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
						.getDisplayMetrics()));

		int height = ViewGroup.LayoutParams.WRAP_CONTENT;

		mPopupWindow = new PopupWindow(popV, width, height);
		// Outside touch and focus together let a tap outside the dropdown, or the back key,
		// dismiss it. A transparent background drawable is set alongside, and PopupWindow relies
		// on it for outside-touch dismissal on older platforms.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 设置PopupWindow的背景
		mPopupWindow.showAsDropDown(mLlScreen, -5, 0);
	}

	/**
	 * 查询持仓
	 *
	 */
	private void getHoldingQuery(int dialog) {
		HoldingQueryReqVO pReq = new HoldingQueryReqVO();
		pReq.setUserID(MemoryData.getInstance().getUserID());
		pReq.setSessionID(MemoryData.getInstance().getSessionID());
		pReq.setUpdateTime(mUpdateTime);
		CommunicateTask task = new CommunicateTask(this, pReq);
		task.setDialogType(dialog);
		MemoryData.addTask(task);
	}

	// 持仓回执
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		@Override
		public void onReceiveRepVO(RepVO repvo) {
			mLvCommodity.onRefreshComplete();
			if (repvo != null) {
				if (repvo instanceof HoldingQueryRepVO) {// 持仓查询
					HoldingQueryRepVO rep = (HoldingQueryRepVO) repvo;
					// A non-negative return code means success. The update time is stored before
					// merging, so the next query asks only for changes after this reply.
					if (rep.getResult() != null
							&& rep.getResult().getRetCode() >= 0) {

						mUpdateTime = rep.getResult().getUpdateTime();

						// A missing or empty list means nothing changed. The rebuild below still
						// runs from the cached mDataRepList, and that is how a filter change
						// re-renders without new data.
						if (rep.getResultList() != null
								&& rep.getResultList().getHoldingInfoList() != null
								&& rep.getResultList().getHoldingInfoList()
										.size() > 0) {
							// 查询持仓
							ArrayList<M_HoldingInfo> newHoldingInfos = rep
									.getResultList().getHoldingInfoList();
							megeList(newHoldingInfos);
						}

						// Row positions may shift after a rebuild, so any expanded panel is
						// collapsed.
						mIsSCloseDisplay = false;
						mDataList.clear();
						// 持仓回执数据
						for (int i = 0; i < mDataRepList.size(); i++) {
							HashMap<String, Object> itemMap = new HashMap<String, Object>();
							M_HoldingInfo holdingInfo = mDataRepList.get(i);
							// With mBuySellType 0 every holding passes; otherwise only holdings
							// with the matching trade type pass.
							if (mBuySellType > 0
									&& mBuySellType != holdingInfo
											.getTradeType()) {
								continue;
							}
							// Holdings with zero quantity stay cached but get no row.
							if (holdingInfo.getQuantity() > 0) {

								// Falls back to the commodity ID when no display name is known.
								String stringAreaName = SpinnerUtil
										.getCommodityNameByID(holdingInfo
												.getCommodityID());
								if (TextUtils.isEmpty(stringAreaName)) {
									itemMap.put("getCommodityName",
											holdingInfo.getCommodityID());
								} else {
									itemMap.put("getCommodityName",
											stringAreaName);
								}

								itemMap.put("getCommodityID",
										holdingInfo.getCommodityID());
								itemMap.put("getMargin", holdingInfo.getBail());// 保证金
								// Stores the trade type's display label, not its code. The handler
								// and convert tell sides apart by comparing this label with the
								// rm6_buy string.
								itemMap.put("getTradeType", SpinnerUtil
										.getValueByID(SpinnerUtil.BS_STATELIST,
												(holdingInfo.getTradeType())));

								itemMap.put("getQuantity",
										holdingInfo.getQuantity());// 持仓数量

								itemMap.put("getOpenAveragePrice",
										holdingInfo.getOpenAveragePrice());// 开仓均价

								itemMap.put("getHoldingAveragePrice",
										holdingInfo.getHoldingAveragePrice());// 持仓均价

								// Defaults that remain when no usable quote exists.
								itemMap.put("getClosePrice", 0.0);// 平仓价
								itemMap.put("getFloatingLP", 0.0);// 浮动盈亏
								itemMap.put("getFloatingYKBL", 0.0);// 浮动盈亏比例

								// 获取行情对象
								CommodityQuotation commodityQuotation = getCommodityQutation(holdingInfo
										.getCommodityID());
								// 加入行情数据
								if (commodityQuotation != null) {
									// Trade type 1 is valued at the quote's sell price and type 2
									// at its buy price; a zero price leaves the defaults. Example
									// for type 1: sell 105, holding average 100, 3 lots and
									// contract size 10 give P/L (105-100)*3*10 = 150 and ratio
									// 5/100*100 = 5.
									if (holdingInfo.getTradeType() == 1
											&& commodityQuotation
													.getSellPrice() != 0) {

										// Under system status 3 nothing is filled in. Under status
										// 10 the P/L and ratio are filled in, but the close price
										// stays 0.
										if (MemoryData.getInstance()
												.getSystemStatus() != 3) {
											// 如果是净仓模式，直接显示0
											if (MemoryData.getInstance()
													.getSystemStatus() != 10) {
												// 集合竞价时不显示收盘价
												itemMap.put(
														"getClosePrice",
														commodityQuotation
																.getSellPrice());
											}
											// P/L needs the contract size, so it is skipped when
											// the commodity is not in mCommodityMap.
											if (mCommodityMap.get(holdingInfo.getCommodityID()) != null)
											itemMap.put(
													"getFloatingLP",
													(commodityQuotation
															.getSellPrice() - holdingInfo
															.getHoldingAveragePrice())
															* holdingInfo
																	.getQuantity()
															* mCommodityMap
																	.get(holdingInfo
																			.getCommodityID())
																	.getCtrtSize());
											// Guards the division; a zero average leaves the ratio
											// at 0.
											if (holdingInfo
													.getHoldingAveragePrice() != 0) {
												itemMap.put(
														"getFloatingYKBL",
														(commodityQuotation
																.getSellPrice() - holdingInfo
																.getHoldingAveragePrice())
																/ holdingInfo
																		.getHoldingAveragePrice()
																* 100);
											}
										}
									} else if (holdingInfo.getTradeType() == 2
											&& commodityQuotation
													.getBuyPrice() != 0) {
										// Mirrors type 1 with the sign reversed. Average 100, buy
										// price 95, 3 lots and size 10 give (100-95)*3*10 = 150
										// and ratio 5.
										if (MemoryData.getInstance()
												.getSystemStatus() != 3) {
											// 如果是净仓模式，直接显示0
											if (MemoryData.getInstance()
													.getSystemStatus() != 10) {
												// 集合竞价时不显示收盘价
												itemMap.put(
														"getClosePrice",
														commodityQuotation
																.getBuyPrice());
											}
											if (mCommodityMap.get(holdingInfo.getCommodityID()) != null)
											itemMap.put(
													"getFloatingLP",
													(holdingInfo
															.getHoldingAveragePrice() - commodityQuotation
															.getBuyPrice())
															* holdingInfo
																	.getQuantity()
															* mCommodityMap
																	.get(holdingInfo
																			.getCommodityID())
																	.getCtrtSize());
											if (holdingInfo
													.getHoldingAveragePrice() != 0) {
												itemMap.put(
														"getFloatingYKBL",
														(holdingInfo
																.getHoldingAveragePrice() - commodityQuotation
																.getBuyPrice())
																/ holdingInfo
																		.getHoldingAveragePrice()
																* 100);
											}
										}
									}
								} else {
									// Without a quote, all three values end up 0.0. The nested
									// checks below can only write the same 0.0 ratio again.
									itemMap.put("getClosePrice", 0.0);
									itemMap.put("getFloatingLP", 0.0);
									if (holdingInfo.getHoldingAveragePrice() != 0) {
										if (mCommodityMap != null
												&& !mCommodityMap.equals("")
												&& mCommodityMap
														.get(holdingInfo
																.getCommodityID()) != null
												&& !mCommodityMap
														.get(holdingInfo
																.getCommodityID())
														.equals("")
												&& mCommodityMap.get(
														holdingInfo
																.getCommodityID())
														.getCtrtSize() != 0) {
											itemMap.put("getFloatingYKBL", 0.0);
										}
									}
								}
								// The bail value is also stored under getMargin, which is the key
								// the adapter shows.
								itemMap.put("getBail", holdingInfo.getBail());// 持仓保证金

								mDataList.add(itemMap);
							}
						}

						// The warning panel is shown exactly when no row survived the quantity and
						// filter checks.
						if (mDataList.size() == 0) {
							mRlWarning.setVisibility(View.VISIBLE);
						} else {
							mRlWarning.setVisibility(View.GONE);
						}
					} else if (rep.getResult() == null || rep.getResult().getRetCode() == -202) {
						if (mDataList.size() < 1) {
							mRlWarning.setVisibility(View.VISIBLE);
						} else {
							mRlWarning.setVisibility(View.GONE);
						}
					} else {
						// 如果没有数据，则显示提示
						if (mDataList.size() < 1) {
							mRlWarning.setVisibility(View.VISIBLE);
						} else {
							mRlWarning.setVisibility(View.GONE);
						}
						// Other failures keep the previous rows and show the server's message.
						DialogTool.createMessageDialog(getActivity(),
								getString(R.string.rm6_confirmDialogTitle),
								rep.getResult().getRetMessage(),
								getString(R.string.rm6_confirmDialogPostiveButton),
								null, -1).show();
					}

					// Runs after every holding reply, including failures, so the list always
					// matches mDataList.
					mLvAdapter.notifyDataSetChanged();

				} else if (repvo instanceof OrderSRepVO) {// 平仓委托
					// Close-order reply. The texts depend on mSettleBasis, which records whether
					// orderSJ (2) or orderSJB (1) sent the order.
					OrderSRepVO rep = (OrderSRepVO) repvo;
					if (rep.getResult().getRetCode() >= 0) {
						// 委托成功
						String text = "";
						if (mSettleBasis == 1) {
							text = getActivity().getString(
									R.string.rm6_orderSuccessO);
						} else if (mSettleBasis == 2) {
							text = getActivity().getString(
									R.string.rm6_orderSuccessP);
						} else {
							text = getActivity().getString(
									R.string.rm6_orderSuccess);
						}
						// Reloads holdings on RereshDataThread with handler; handler passes
						// messages with what 101 that carry a RepVO back to this listener.
						HoldingQueryReqVO pReq = new HoldingQueryReqVO();
						pReq.setUserID(MemoryData.getInstance().getUserID());
						pReq.setSessionID(MemoryData.getInstance()
								.getSessionID());
						pReq.setUpdateTime(mUpdateTime);
						new RereshDataThread(handler, pReq).start();
						// Raises TRADE_DATA_CHANGE through MemoryData; this fragment's own
						// refresh() also treats that type as a reload trigger.
						MemoryData.getInstance().refreshDataChange(
								ERefreshDataType.TRADE_DATA_CHANGE);
						if (mPwSJ != null && mPwSJ.isShowing()) {
							mPwSJ.dismiss();
						}
						// 如果有隔手，隔手的时候，同时发出一笔平仓操作，且操作为最新价平仓
						if (mBackHand != 0 && mSettleBasis == 2) {
							mSettleBasis = 0;
							orderSJB();
						}

						ToastUtil.getInstance().showMessage(getActivity(),
								text);
					} else {
						// 此处是委托失败
						String text = "";
						if (mSettleBasis == 1) {
							text = String.format(getActivity().getString(
									R.string.rm6_orderFailO), rep.getResult()
									.getRetMessage());
						} else if (mSettleBasis == 2) {
							text = String.format(getActivity().getString(
									R.string.rm6_orderFailP), rep.getResult()
									.getRetMessage());
						} else {
							text = rep.getResult().getRetMessage();
						}
						DialogTool.createMessageDialog(getActivity(),
								getString(R.string.rm6_confirmDialogTitle),
								text,
								getString(R.string.rm6_confirmDialogPostiveButton),
								null, -1).show();
						// Failure resets the basis so the next reply is not read as a close order.
						mSettleBasis = 0;
					}
				}
			}
		}
	};
	/**
	 * Trade-type label of the row whose order tab was last tapped, copied from its getTradeType
	 * entry.
	 */
	private String mStrBuySell = "";// 平仓买卖方式

	// 获得当前买卖类别
	private int getTypeBS() {
		if (mStrBuySell.equals(getString(R.string.rm6_buy))) {
			mTypeBS = 2;
			return 2;
		} else {
			mTypeBS = 1;
			return 1;
		}
	}

	/**
	 * Validates the row's close panel, stores the order fields and shows a confirmation whose
	 * positive button calls orderSJ. A failed check sets an error on its field, or shows a toast,
	 * and returns before anything is sent. It relies on mTypeBS having been set when the row's
	 * order tab was tapped.
	 */
	protected void orderSJClose(ViewHolder vh,
			final HashMap<String, Object> map) {
		if (map == null) {
			return;
		}
		// When mTypeBS is neither 1 nor 2, the button keeps the generic confirm text and the price
		// and quantity labels stay empty.
		String text = getString(R.string.rm6_confirmDialogPostiveButton);
		String buysell = "", buysellnum = ""; // （买/卖价）,(买/卖数量)
		if (mTypeBS == 1) {
			text = getString(R.string.rm6_closeBuy);
			buysell = getString(R.string.rm6_prompt_buyp);
			buysellnum = getString(R.string.rm6_prompt_buyq);
		} else if (mTypeBS == 2) {
			text = getString(R.string.rm6_closeSell);
			buysell = getString(R.string.rm6_prompt_sellp);
			buysellnum = getString(R.string.rm6_prompt_sellq);
		}

		// orderSJ and orderSJB read the commodity ID from this row.
		mStrCommodityID = map.get("getCommodityID").toString();

		M_CommodityInfo comm = MemoryData.getInstance().getCommodityMap()
				.get(mStrCommodityID);
		// A commodity missing from the shared map cannot be ordered. convert also gives such rows
		// the no-holding hint.
		if (comm == null) {
			ToastUtil.getInstance().showMessage(getActivity(),
					getString(R.string.rm6_ordersNotOrder));
			return;
		}
		// The counterparty is the first other firm when any are loaded.
		if (MemoryData.getInstance().getOtherFirms() != null
				&& MemoryData.getInstance().getOtherFirms().size() > 0) {
			mOtherID = ((OtherFirmQueryRepVO.OtherFirm) MemoryData.getInstance().getOtherFirms().get(0))
					.getEMemberID();
		} else {
			mOtherID = "";
		}

		final CheckBox cb_backOpen = (CheckBox) vh.getView(R.id.cb_backopen);
		// The order price is the row's current close price, with commas stripped from the
		// formatted value. A stored close price of 0.0 becomes an order price of 0.
		mNowPrice = StrConvertTool.strToDouble(map.get("getClosePrice").toString()
				.replace(",", ""));
		mDotDiff = ((EditText) vh.getView(R.id.et_dotdiff_description))
				.getText().toString();
		if (TextUtils.isEmpty(mDotDiff)) {
			mDotDiff = StrConvertTool.fmtDoublen(
					comm.getUserQuoteDotDiffDefault(), 0);
		}

		final EditText edtQ = (EditText) vh.getView(R.id.edt_orderq);
		final EditText edtOpen = (EditText) vh.getView(R.id.edt_backopen);
		final EditText et_dotdiff = (EditText) vh
				.getView(R.id.et_dotdiff_description);
		final CheckBox cb_maxDotDiff = (CheckBox) vh
				.getView(R.id.cb_max_dotdiff);

		// convert sets this hint on rows that have no usable quantity, so the hint also acts as
		// the block flag here.
		if (edtQ.getHint() != null
				&& edtQ.getHint()
						.toString()
						.equals(getActivity().getString(
								R.string.rm6_ordersNoHolding))) {
			// 如果没有持仓则不可以平仓
			ToastUtil.getInstance().showMessage(getActivity(),
					getString(R.string.rm6_ordersNotOrder));
			return;
		}

		// The allowed range is 1 to holdingQ. With holdingQ 10, blank, "0" and "11" fail the range
		// checks, and "05" fails the leading-zero check.
		int holdingQ = StrConvertTool.strToInt(map.get("getQuantity").toString());
		// 判断下单手数，手数在1到最大之间
		mStrQuantity = edtQ.getText().toString().replace(",", "");
		if (TextUtils.isEmpty(mStrQuantity)) {
			edtQ.setError(String.format(
					getActivity().getString(R.string.rm6_ordersSumIncorrect),
					1, holdingQ));
			edtQ.requestFocus();
			return;
		} else {
			if (edtQ.getText().toString().length() > 1
					&& edtQ.getText().toString().startsWith("0")) {
				edtQ.setError(getString(R.string.rm6_sumIncorrect));
				return;
			} else {
				if (StrConvertTool.strToInt(mStrQuantity) > holdingQ
						|| StrConvertTool.strToInt(edtQ.getText().toString()) < 1) {
					edtQ.setError(String
							.format(getActivity().getString(
									R.string.rm6_ordersSumIncorrect), 1,
									holdingQ));
					edtQ.requestFocus();
					return;
				}
			}
		}

		// Dot diff is checked only while its box is ticked, against the commodity's user quote
		// minimum and maximum.
		if (cb_maxDotDiff.isChecked()) {
			// 判断分价的设置显示
			if (TextUtils.isEmpty(et_dotdiff.getText().toString())) {
				et_dotdiff
						.setError(getActivity().getString(
								R.string.rm6_ordersDotDiffIncorrect));
				et_dotdiff.requestFocus();
				return;
			} else {
				if (et_dotdiff.getText().toString().length() > 1
						&& et_dotdiff.getText().toString().startsWith("0")) {
					et_dotdiff.setError(getActivity().getString(
							R.string.rm6_ordersDotDiffIncorrect));
					return;
				} else {
					if (StrConvertTool.strToInt(et_dotdiff.getText()
							.toString()) < comm.getUserQuoteDotDiffMIN()
							|| StrConvertTool.strToInt(et_dotdiff.getText()
									.toString()) > comm
									.getUserQuoteDotDiffMAX()) {
						et_dotdiff
								.setError(getActivity().getString(
										R.string.rm6_ordersDotDiffIncorrect));
						et_dotdiff.requestFocus();
						return;
					}
				}
			}
		}

		// The value sent is the field's text when the box is ticked and "0" otherwise, replacing
		// the default computed above.
		if (cb_maxDotDiff.isChecked()) {
			mDotDiff = et_dotdiff.getText().toString();
		} else {
			mDotDiff = "0";
		}

		// The reverse-open count must lie within the commodity's minimum and maximum order sizes,
		// both inclusive.
		if (cb_backOpen.isChecked()) {
			// 判断隔手数量
			if (TextUtils.isEmpty(edtOpen.getText().toString())) {
				edtOpen.setError(getActivity().getString(
						R.string.rm6_ordersBackhandIncorrect));
				edtOpen.requestFocus();
				return;
			} else {
				if (edtOpen.getText().toString().length() > 1
						&& edtOpen.getText().toString().startsWith("0")) {
					edtOpen.setError(getActivity().getString(
							R.string.rm6_ordersBackhandIncorrect));
					return;
				} else {
					if (StrConvertTool.strToInt(edtOpen.getText().toString()) > comm
							.getPMaxOrder()
							|| StrConvertTool.strToInt(edtOpen.getText()
									.toString()) < comm.getPMinOrder()) {
						edtOpen.setError(getActivity().getString(
								R.string.rm6_ordersBackhandIncorrect));
						edtOpen.requestFocus();
						return;
					}
				}
			}
		}

		// An unticked box gives 0, which disables chaining after the close succeeds.
		if (cb_backOpen.isChecked()) {
			mBackHand = StrConvertTool.strToInt(edtOpen.getText().toString());// 获得隔手
		} else {
			mBackHand = 0;
		}

		// 弹框显示信息
		SparseArray<String> proNameArray = new SparseArray<String>();
		SparseArray<String> proContentArray = new SparseArray<String>();
		proNameArray.put(0, buysell);
		proContentArray.put(0, StrConvertTool.fmtDouble2(mNowPrice));
		proNameArray.put(1, buysellnum);
		proContentArray.put(1, mStrQuantity + "");// 买/卖的数量
		if (cb_backOpen.isChecked()) {
			proNameArray.put(2,
					getString(R.string.rm6_ordersOpenConfirmBH));
			proContentArray.put(2, mBackHand + "");
		}
		// Nothing is sent until the confirm button calls orderSJ; mTypeBS is handed to the dialog
		// builder as well.
		Dialog dialog = DialogUtil.createConfirmDialog(getActivity(), map.get(
				"getCommodityName").toString(), proNameArray, proContentArray,
				text, "", new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						orderSJ();
					}
				}, null, mTypeBS);
		dialog.show();
	}

	/**
	 * 对所选品种进行最新价平仓 orderSJB
	 */
	private void orderSJB() {
		mSettleBasis = 1;
		OrderSReqVO pReq = new OrderSReqVO();
		pReq.setUserID(MemoryData.getInstance().getUserID());
		pReq.setSessionID(MemoryData.getInstance().getSessionID());
		pReq.setSettleBasis(mSettleBasis); // 交收方式
		pReq.setBuySell((short) mTypeBS); // 买卖方式
		pReq.setCM((short) 1); // 开平方式
		pReq.setCommodityID(mStrCommodityID); // 品种代码
		pReq.setDotDiff(mDotDiff);// 分价
		pReq.setOtherID(mOtherID);// 对方标识
		pReq.setOrderPrice(mNowPrice);// 委托价格
		pReq.setQuantity(mBackHand + "");// 委托数量
		pReq.setHoldingID(""); // 持仓ID
		pReq.setPartTrade(false); // 是否多次成交
		CommunicateTask task = new CommunicateTask(this, pReq);
		MemoryData.addTask(task);
	}

	/**
	 * 对所选品种进行委托价平仓
	 */
	private void orderSJ() {
		mSettleBasis = 2;
		OrderSReqVO pReq = new OrderSReqVO();
		pReq.setUserID(MemoryData.getInstance().getUserID());
		pReq.setSessionID(MemoryData.getInstance().getSessionID());
		pReq.setSettleBasis(mSettleBasis); // 交收方式
		pReq.setBuySell((short) mTypeBS); // 买卖方式
		pReq.setCM((short) 1); // 开平方式
		pReq.setCommodityID(mStrCommodityID); // 品种代码
		pReq.setDotDiff(mDotDiff);// 分价
		pReq.setOtherID(mOtherID);// 对方标识
		pReq.setOrderPrice(mNowPrice);// 委托价格
		pReq.setQuantity(mStrQuantity);// 委托数量
		pReq.setHoldingID(""); // 持仓ID
		pReq.setPartTrade(false); // 是否多次成交
		CommunicateTask task = new CommunicateTask(this, pReq);
		MemoryData.addTask(task);
	}

	/**
	 * 合并list
	 * 
	 * @param holdingInfos
	 */
	private void megeList(ArrayList<M_HoldingInfo> holdingInfos) {
		for (int i = 0; i < holdingInfos.size(); i++) {
			M_HoldingInfo newHoldingInfo = holdingInfos.get(i);
			boolean isMerge = false;
			for (int j = 0; j < mDataRepList.size(); j++) {
				if (newHoldingInfo == null) {
					continue;
				}
				M_HoldingInfo oldHoldingInfo = mDataRepList.get(j);
				if (oldHoldingInfo.getCommodityID().equals(
						newHoldingInfo.getCommodityID())
						&& oldHoldingInfo.getTradeType() == newHoldingInfo
								.getTradeType()) {
					mDataRepList.set(j, newHoldingInfo);
					// 如果已经找到同品种同买卖方向的,没有必要继续遍历，退出j循环
					isMerge = true;
					// Stops at the first match, so at most one cached entry per commodity and
					// trade type is replaced.
					break;
				}
			}
			if (!isMerge) {
				mDataRepList.add(newHoldingInfo);
			}
		}
		// 数据排序
		Collections.sort(mDataRepList);
	}

	/**
	 * 行情观察着刷新
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Messages with what 101 carry a RepVO and go through the normal reply path. Every
			// other message is the quote list posted by update(), whose what is left at 0.
			if (msg.what == 101) {
				RepVO repVO = (RepVO) msg.obj;
				onReceiveRepVOListener.onReceiveRepVO(repVO);
			} else {
				List<CommodityQuotation> list = (List<CommodityQuotation>) msg.obj;

				// Each quoted commodity patches every matching row in place through
				// setPositionValue instead of rebuilding the list.
				for (int j = 0; j < list.size(); j++) {
					CommodityQuotation pRep = list.get(j);

					// 根据品种刷新
					for (int i = 0; i < mDataList.size(); i++) {
						if (pRep != null
								&& pRep.getCommodityID().equals(
										mDataList.get(i).get("getCommodityID")
												.toString())) {
							// 区分买卖，买入平仓要比较卖价，卖出平仓要比较买价
							if (mDataList.get(i).get("getTradeType").toString()
									.equals(getActivity().getString(R.string.rm6_buy))) {
								if (pRep.getSellPrice() != 0) {
									// 平仓价
									if (MemoryData.getInstance()
											.getSystemStatus() != 3
											&& MemoryData.getInstance()
													.getSystemStatus() != 10) {
										// 非净仓及集合竞价模式下显示平仓价
										mLvAdapter.setPositionValue(i,
												R.id.tv_closeprice,
												"getClosePrice",
												pRep.getSellPrice(),
												Format.DOUBLE2);
									} else {
										mLvAdapter.setPositionValue(i,
												R.id.tv_closeprice,
												"getClosePrice", 0.0,
												Format.DOUBLE2);
									}

									// 盈亏金额
									if (MemoryData.getInstance()
											.getSystemStatus() != 3) {
										mLvAdapter
												.setPositionValue(
														i,
														R.id.tv_floatlp,
														"getFloatingLP",
														(pRep.getSellPrice() - Double
																.parseDouble(mDataList
																		.get(i)
																		.get("getHoldingAveragePrice")
																		.toString()))
																* Long.parseLong(mDataList
																		.get(i)
																		.get("getQuantity")
																		.toString())
																* mCommodityMap
																		.get(pRep
																				.getCommodityID())
																		.getCtrtSize(),
														Format.DOUBLE2, true);
										// 盈亏比例
										if (StrConvertTool
												.strToDouble(mDataList.get(i)
														.get("getHoldingAveragePrice")
														.toString()) != 0) {
											mLvAdapter
													.setPositionValue(
															i,
															R.id.tv_lp,
															"getFloatingYKBL",
															((pRep.getSellPrice() - Double
																	.parseDouble(mDataList
																			.get(i)
																			.get("getHoldingAveragePrice")
																			.toString()))
																	/ Double.parseDouble(mDataList
																			.get(i)
																			.get("getHoldingAveragePrice")
																			.toString()) * 100),
															Format.PERCENT,
															true);
										}
									} else {
										// Status 3 zeroes both P/L and ratio.
										mLvAdapter.setPositionValue(i,
												R.id.tv_floatlp,
												"getFloatingLP", 0.0,
												Format.DOUBLE2, true);
										mLvAdapter.setPositionValue(i,
												R.id.tv_lp, "getFloatingYKBL",
												0.0, Format.PERCENT, true);
									}
								}
							} else {
								// Sell rows compute average minus buy price, so a falling buy
								// price reads as a profit. For example, average 100 and buy price
								// 96 give a positive result.
								if (pRep.getBuyPrice() != 0) {
									// 平仓价
									if (MemoryData.getInstance()
											.getSystemStatus() != 3
											&& MemoryData.getInstance()
													.getSystemStatus() != 10) {
										// 非净仓和集合竞价模式下显示最新价
										mLvAdapter.setPositionValue(i,
												R.id.tv_closeprice,
												"getClosePrice",
												pRep.getBuyPrice(),
												Format.DOUBLE2);
									} else {
										mLvAdapter.setPositionValue(i,
												R.id.tv_closeprice,
												"getClosePrice", 0.0,
												Format.DOUBLE2);
									}
									// 盈亏金额
									if (MemoryData.getInstance()
											.getSystemStatus() != 3) {
										mLvAdapter
												.setPositionValue(
														i,
														R.id.tv_floatlp,
														"getFloatingLP",
														(StrConvertTool
																.strToDouble
																		(mDataList
																				.get(i)
																				.get("getHoldingAveragePrice")
																				.toString())
																- pRep.getBuyPrice())
																* Long.parseLong(mDataList
																		.get(i)
																		.get("getQuantity")
																		.toString())
																* mCommodityMap
																		.get(pRep
																				.getCommodityID())
																		.getCtrtSize(),
														Format.DOUBLE2, true);
										// 盈亏比例
										if (StrConvertTool
												.strToDouble(mDataList.get(i)
														.get("getHoldingAveragePrice")
														.toString()) != 0) {
											mLvAdapter
													.setPositionValue(
															i,
															R.id.tv_lp,
															"getFloatingYKBL",
															((StrConvertTool
																	.strToDouble
																	(mDataList
																			.get(i)
																			.get("getHoldingAveragePrice")
																			.toString()) - pRep
																	.getBuyPrice()) / Double.parseDouble(mDataList
																	.get(i)
																	.get("getHoldingAveragePrice")
																	.toString()) * 100),
															Format.PERCENT,
															true);
										}
									} else {
										mLvAdapter.setPositionValue(i,
												R.id.tv_floatlp,
												"getFloatingLP", 0.0,
												Format.DOUBLE2, true);
										mLvAdapter.setPositionValue(i,
												R.id.tv_lp, "getFloatingYKBL",
												0.0, Format.PERCENT, true);
									}
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * 获取行情数据
	 * 
	 * @param commodityID
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private CommodityQuotation getCommodityQutation(String commodityID) {
		// Returns the quote cached in MemoryData for the ID, or null when none exists yet; a null
		// leaves that row's values at zero.
		CommodityQuotation commodityQuotation = null;
		if (MemoryData.getInstance().getQuotationMap().get(commodityID) != null) {
			commodityQuotation = (CommodityQuotation) MemoryData.getInstance().getQuotationMap()
					.get(commodityID);
		}
		return commodityQuotation;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			MemoryData.getInstance().getQuotationObservable()
					.deleteObserver(this);
		} else {
			MemoryData.getInstance().getQuotationObservable().addObserver(this);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		// Drops queued quote and reload messages, so none reach the list after destruction.
		handler.removeCallbacksAndMessages(null);
		if (MemoryData.getInstance().getQuotationObservable() != null) {
			MemoryData.getInstance().getQuotationObservable().deleteObserver(
					this);
		}
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Views are not touched here. The list is handed to handler so the cells are updated on
		// the handler's thread.
		List<CommodityQuotation> commodityQuotaionList = ((QuotationObservable) observable)
				.getCommodityQuotaionList();
		Message message = new Message();
		message.obj = commodityQuotaionList;
		handler.sendMessage(message);
	}

	/**
	 * REFRESHBTN, SHOW and TRADE_DATA_CHANGE each send a query with dialog type 0; every other
	 * type is ignored.
	 */
	@Override
	public void refresh(ERefreshDataType type) {
		// 刷新按钮组刷新数据
		if (type == ERefreshDataType.REFRESHBTN
				|| type == ERefreshDataType.SHOW
				|| type == ERefreshDataType.TRADE_DATA_CHANGE) {
			getHoldingQuery(0);
		}
	}

	/**
	 * Binds each holding row and its expandable close panel. It holds the state used to scroll a
	 * touched input above the soft keyboard and patches single cells for quote updates.
	 */
	private class CommodityListAdapter extends CommonAdapter<HashMap<String, Object>> {
		/**
		 * Width of the row's left connector line, fixed at construction.
		 */
		private int startWidth;
		/**
		 * Step added per column index; convert uses index 0, so the step adds nothing there.
		 */
		private int jgWidth;
		/**
		 * Panel that is currently or was last expanded, and the row it belongs to.
		 */
		private LinearLayout preDisplayLL;
		private int prePosition;
		/**
		 * Row and screen rectangle of the input touched last; -1 means no scroll is pending.
		 */
		private int etPosition = -1;
		private Rect etRect;
		/**
		 * A single global-layout listener, created on the first bind.
		 */
		private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

		public CommodityListAdapter(Context context, int layoutId, List<HashMap<String, Object>> datas) {
			super(context, layoutId, datas);

			// Example with assumed sizes: a sample width of 60 px, 10dp = 20 px and a 30 px icon
			// give leftWidth 5, startWidth 30 + 5 = 35, and jgWidth 60 px plus 5dp.
			int checkDrawable_width = getResources().getDrawable(
					R.drawable.rm6_select_zp).getIntrinsicWidth();// 勾选图标的宽度
			Paint p = new Paint();
			p.setTextSize(DisplayUtil.sp2px(getActivity(), 11));
			int dQuantity = (int) p.measureText("我是牛人");// 获取品种编号的长度
			int leftWidth = DisplayUtil.dip2px(getActivity(), 10)
					- checkDrawable_width / 2;// 品种编号的左边线和左边框的距离
			jgWidth = (dQuantity + DisplayUtil.dip2px(getActivity(), 5));
			startWidth = (dQuantity / 2) + leftWidth;
			etRect = new Rect();
		}

		/**
		 * 设置某种资源的值
		 * 
		 * @param position
		 * @param id
		 * @param name
		 * @param value
		 * @param format
		 */
		public void setPositionValue(int position, int id, String name,
				Object value, Format format) {
			setPositionValue(position, id, name, value, format, false);
		}

		/**
		 * 设置某种资源的值
		 * 
		 * @param position
		 * @param id
		 * @param name
		 * @param value
		 * @param format
		 * @param isNeedChangColor
		 *            是否改变文字颜色
		 */
		public void setPositionValue(int position, int id, String name,
				Object value, Format format, boolean isNeedChangColor) {
			if (position < mDataList.size()) {
				mDataList.get(position).put(name, value);

				ListView lv = (ListView)mLvCommodity .getRefreshableView();
				// Visible list positions are shifted down by one before comparing. With list
				// positions 3 to 8 on screen, data rows 2 to 7 keep their cached views; other rows
				// lose them and are rebuilt on the next bind.
				if (position < lv.getFirstVisiblePosition() - 1
						|| position > lv.getLastVisiblePosition() - 1) {
					getConvertViews().remove(position);
					return;
				}			
			}

			// With no cached view, nothing on screen shows this row.
			if (getConvertViews().get(position) == null) {
				return;
			}

			ViewHolder vh = (ViewHolder) getConvertViews().get(position).getTag();
			// When the cached view now belongs to another row, it is replaced in the cache by a
			// new holder for this position, so the text below is not written onto another row's
			// view.
			if (vh.getPosition() != position) {
				getConvertViews().remove(position);
				vh = ViewHolder.get(getActivity(), null,
						R.layout.rm6_item_fragment_holding_detail, position);
				getConvertViews().put(position, vh.getConvertView());
			}

			if (vh != null) {
				// Colors by the sign of the value after commas are stripped: positive red,
				// negative green, zero black.
				if (isNeedChangColor) {
					double d = StrConvertTool.strToDouble(value.toString()
							.replace(",", ""));
					int color = getResources().getColor(R.color.rm6_black);
					if (d > 0) {
						color = getResources().getColor(R.color.rm6_red);
					} else if (d < 0) {
						color = getResources().getColor(R.color.rm6_green);
					}
					vh.setTextColor(id, color);
				}
				vh.setText(id, getFormatResult(value, format));
			}
		}

		@Override
		public void convert(final ViewHolder vh,
				final HashMap<String, Object> map, final int position) {
			final View tv_line2 = vh.getView(R.id.tv_line2);
			// Always equals startWidth, because the column index is 0.
			int leftDistance = startWidth + 0 * jgWidth;
			tv_line2.getLayoutParams().width = leftDistance;
			tv_line2.setLayoutParams(tv_line2.getLayoutParams());

			// The first row hides its top connector line.
			if (position == 0) {
				vh.getView(R.id.tv_topline).setVisibility(View.GONE);
			} else {
				vh.getView(R.id.tv_topline).setVisibility(View.VISIBLE);
			}

			// Commodity info for the row; null leaves the dot-diff and reverse-open ranges at 0.
			M_CommodityInfo model = mCommodityMap.get(map.get("getCommodityID"));

			final LinearLayout ll_close = (LinearLayout) vh
					.getView(R.id.ll_close);

			// Only the row recorded in prePosition stays expanded across rebinds, and only while
			// mIsSCloseDisplay is set.
			if (position == prePosition && mIsSCloseDisplay) {
				ll_close.setVisibility(View.VISIBLE);
				preDisplayLL = ll_close;
			} else {
				ll_close.setVisibility(View.GONE);
			}

			// Registered once, on the view tree of the first bound row, and kept for the adapter's
			// lifetime.
			if (layoutListener == null) {
				layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							Rect r = new Rect();
							if (getActivity() == null)
								return;
							View content = getActivity().getWindow()
									.getDecorView();
							if (content == null)
								return;
							content.getWindowVisibleDisplayFrame(r);

							int screenHeight = getActivity().getWindow()
									.getDecorView().getRootView().getHeight();
							if (screenHeight == 0)
								return;
							// Nonzero when something such as the soft keyboard covers the bottom
							// of the window.
							int heightDifference = screenHeight - r.bottom;

							if (heightDifference != 0) {
								// If the touched field's bottom lies below the visible area, the
								// list jumps to that row using the same one-row shift as
								// setPositionValue. The pending row is then cleared, so the jump
								// happens once per touch.
								if (etRect.bottom > r.bottom
										&& etPosition != -1) {
									((ListView) mLvCommodity
											.getRefreshableView())
											.setSelection(etPosition + 1);
									etPosition = -1;
								}
							}
						}
					};
				ll_close.getViewTreeObserver().addOnGlobalLayoutListener(
						layoutListener);
			}

			final EditText et_sumorder = (EditText) vh
					.getView(R.id.edt_orderq);
			final EditText et_oppositePrice = (EditText) vh
					.getView(R.id.et_dotdiff_description);
			final EditText edt_backopen = (EditText) vh
					.getView(R.id.edt_backopen);

			// Records the touched field's screen rectangle and row for the layout listener.
			// Returning false lets the EditText take focus and input as usual.
			View.OnTouchListener onTouchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.getGlobalVisibleRect(etRect);
						etPosition = position;
					}
					return false;
				}
			};
			et_sumorder.setOnTouchListener(onTouchListener);
			edt_backopen.setOnTouchListener(onTouchListener);
			et_oppositePrice.setOnTouchListener(onTouchListener);

			// The order tab toggles this row's close panel and records mStrCommodityID,
			// mStrBuySell and mTypeBS for a later close.
			vh.getView(R.id.tv_order).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mStrCommodityID = (String) mDataList.get(position)
									.get("getCommodityID");
							mStrBuySell = mDataList.get(position)
									.get("getTradeType").toString();
							getTypeBS();

							if (preDisplayLL != null) {
								preDisplayLL.setVisibility(View.GONE);

								// Tapping the open row closes it. Tapping a different row closes
								// the old panel and opens this one.
								if (position == prePosition) {
									if (mIsSCloseDisplay) {
										mIsSCloseDisplay = false;
									} else {
										mIsSCloseDisplay = true;
										ll_close.setVisibility(View.VISIBLE);
									}

								} else {
									ll_close.setVisibility(View.VISIBLE);
									mIsSCloseDisplay = true;
								}
							} else {
								ll_close.setVisibility(View.VISIBLE);
								mIsSCloseDisplay = true;
							}

							preDisplayLL = ll_close;
							prePosition = position;
						}
					});

			// Ratio color comes from the stored value; empty text gives gray.
			int textColor = getTextColor(map.get("getFloatingYKBL").toString());
			vh.setText(R.id.tv_commodityname,
					getFormatResult(map.get("getCommodityName").toString(),
							Format.NONE));
			vh.setToastWhenTooLong(R.id.tv_commodityname, getActivity());

			vh.setText(R.id.tv_commodityid,
					getFormatResult(map.get("getCommodityID"), Format.NONE));

			// Buy rows get a red badge and a blue close-sell button and inputs; all other rows get
			// the reverse colors and a close-buy label.
			if (getString(R.string.rm6_buy).equals(
					map.get("getTradeType").toString())) {
				vh.getView(R.id.tv_buysell).setBackgroundResource(
						R.drawable.rm6_circle_bg_red);
				vh.setText(R.id.tv_buysell, getString(R.string.rm6_orderBuy));
				vh.getView(R.id.btn_closebuy).setBackgroundResource(
						R.drawable.rm6_btn_blue);
				vh.setText(R.id.btn_closebuy, getString(R.string.rm6_closeSell));
				vh.getView(R.id.btn_subtractorderq).setBackgroundResource(
						R.color.rm6_blue);
				vh.getView(R.id.btn_add_orderq).setBackgroundResource(
						R.color.rm6_blue);
				vh.getView(R.id.edt_orderq).setBackgroundResource(
						R.drawable.rm6_border_blue);
				vh.getView(R.id.et_dotdiff_description).setBackgroundResource(
						R.drawable.rm6_border_blue);
				vh.getView(R.id.edt_backopen).setBackgroundResource(
						R.drawable.rm6_border_blue);
			} else {
				vh.setText(R.id.tv_buysell, getString(R.string.rm6_orderSell));
				vh.getView(R.id.tv_buysell).setBackgroundResource(
						R.drawable.rm6_circle_bg_blue);
				vh.getView(R.id.btn_closebuy).setBackgroundResource(
						R.drawable.rm6_btn_red);
				vh.setText(R.id.btn_closebuy, getString(R.string.rm6_closeBuy));
				vh.getView(R.id.btn_subtractorderq).setBackgroundResource(
						R.color.rm6_red);
				vh.getView(R.id.btn_add_orderq).setBackgroundResource(
						R.color.rm6_red);
				vh.getView(R.id.edt_orderq).setBackgroundResource(
						R.drawable.rm6_border_red);
				vh.getView(R.id.et_dotdiff_description).setBackgroundResource(
						R.drawable.rm6_border_red);
				vh.getView(R.id.edt_backopen).setBackgroundResource(
						R.drawable.rm6_border_red);
			}

			// 平仓区域代码//
			TextView tv_dcrange = (TextView) vh.getView(R.id.tv_dcrange);
			// Quantity counts as 0 when the commodity is unknown. That installs the no-holding
			// hint, which blocks the +/- buttons and the close.
			int mHoldingQuan = 0;
			if (MemoryData.getInstance().getCommodityMap()
					.get(map.get("getCommodityID")) == null) {
				mHoldingQuan = 0;
			} else {
				mHoldingQuan = StrConvertTool.strToInt(map.get("getQuantity")
						.toString());
			}
			if (mHoldingQuan != 0) {
				tv_dcrange.setText(String.format(
						getActivity().getString(
								R.string.rm6_ordersDotDiffDescription),
						String.valueOf(1), String.valueOf(mHoldingQuan)));
				// Clears a quantity typed into a recycled view and removes a leftover no-holding
				// hint.
				et_sumorder.setText("");
				if (et_sumorder.getHint() != null
						&& et_sumorder.getHint().toString().equals(getActivity()
								.getString(R.string.rm6_ordersNoHolding))) {
					et_sumorder.setHint(null);
				}
			} else {
				et_sumorder.setHint(getActivity().getString(
						R.string.rm6_ordersNoHolding));
				tv_dcrange.setText(String.format(
						getActivity().getString(
								R.string.rm6_ordersDotDiffDescription), "0", "0"));
			}

			// 平仓分价区间
			String dotDiffMIN = "0";
			String dotDiffMAX = "0";
			String dotDiffDefault = "0";
			if (model != null) {
				dotDiffMIN = StrConvertTool.fmtDoublen(
						model.getUserQuoteDotDiffMIN(), 0);
				dotDiffMAX = StrConvertTool.fmtDoublen(
						model.getUserQuoteDotDiffMAX(), 0);
				dotDiffDefault = StrConvertTool.fmtDoublen(
						model.getUserQuoteDotDiffDefault(), 0);
			}
			vh.setText(R.id.tv_dotdiff_range, String.format(getActivity()
					.getString(R.string.rm6_ordersDotDiffDescription),
					dotDiffMIN, dotDiffMAX));
			et_oppositePrice.setText(dotDiffDefault);
			final CheckBox cb_max_dotDiff = (CheckBox) vh
					.getView(R.id.cb_max_dotdiff);
			// The dot-diff field is editable only while its box is ticked.
			cb_max_dotDiff
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								et_oppositePrice.setEnabled(true);
								et_oppositePrice.setFocusable(true);
								et_oppositePrice.setFocusableInTouchMode(true);
							} else {
								et_oppositePrice.setEnabled(false);
								et_oppositePrice.setFocusable(false);
								et_oppositePrice.setFocusableInTouchMode(false);
							}
						}
					});
			// setChecked(false) fires the listener only when the box was ticked, so the field is
			// also disabled explicitly just below.
			cb_max_dotDiff.setChecked(false);
			et_oppositePrice.setEnabled(false);
			et_oppositePrice.setFocusable(false);
			et_oppositePrice.setFocusableInTouchMode(false);

			long backHandMiN = 0, backHandMax = 0;
			if (model != null) {
				backHandMax = model.getPMaxOrder();
				backHandMiN = model.getPMinOrder();
			}

			vh.setText(R.id.tv_openrange, String.format(getActivity().getString(
					R.string.rm6_ordersBackhandDescription), backHandMiN + "",
					backHandMax + ""));
			// The reverse-open field starts at the minimum order size.
			edt_backopen.setText(backHandMiN + "");
			final CheckBox cb_backOpen = (CheckBox) vh
					.getView(R.id.cb_backopen);
			cb_backOpen
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							edt_backopen.setError(null, null);
							if (isChecked) {
								edt_backopen.setEnabled(true);
								edt_backopen.setFocusable(true);
								edt_backopen.setFocusableInTouchMode(true);
							} else {
								edt_backopen.setEnabled(false);
								edt_backopen.setFocusable(false);
								edt_backopen.setFocusableInTouchMode(false);
							}
						}
					});
			// Fires the listener, disabling the field, only for a recycled view whose box was
			// ticked.
			cb_backOpen.setChecked(false);

			// 增加和减少点击事件
			final int maxQuan = mHoldingQuan;
			View.OnClickListener add_subtract_onClick = new View.OnClickListener() {
				// tempValue lives in this listener instance and survives between clicks; when the
				// field is blank, the previous value is reused.
				int tempValue = 0;

				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.btn_add_orderq) {
						// 数量加
						et_sumorder.setError(null, null);
						String numStr = et_sumorder.getText().toString()
								.replace(",", "");
						if (!TextUtils.isEmpty(numStr)) {
							tempValue = StrConvertTool.strToInt(numStr);
						}
						if (et_sumorder.getHint() != null
								&& et_sumorder
										.getHint()
										.toString()
										.equals(getActivity()
												.getString(
														R.string.rm6_ordersNoHolding))) {
							// 如果没有持仓则不可以增加手数
							ToastUtil
									.getInstance()
									.showMessage(
											getActivity(),
											getString(R.string.rm6_ordersNoHolding));
							return;
						}

						// The plus button clamps at maxQuan: 4 with a maximum of 5 gives 5, and 5
						// stays 5.
						tempValue++;
						if (tempValue >= maxQuan) {
							tempValue = maxQuan;
							et_sumorder.requestFocus();
						}
						et_sumorder.setText(tempValue + "");
						et_sumorder.setSelection(et_sumorder.getText().length());
					} else if (v.getId() == R.id.btn_subtractorderq) {
						// 数量减
						et_sumorder.setError(null, null);
						String numStr = et_sumorder.getText().toString()
								.replace(",", "");
						if (!TextUtils.isEmpty(numStr)) {
							tempValue = StrConvertTool.strToInt(numStr);
						}
						if (et_sumorder.getHint() != null
								&& et_sumorder
										.getHint()
										.toString()
										.equals(getActivity()
												.getString(
														R.string.rm6_ordersNoHolding))) {
							// 如果没有持仓则不可以减少手数
							ToastUtil
									.getInstance()
									.showMessage(
											getActivity(),
											getString(R.string.rm6_ordersNoHolding));
							return;
						}

						// The minus button clamps into 1..maxQuan: 1 stays 1, and 8 with a maximum
						// of 5 gives 5.
						tempValue--;
						if (tempValue < 1) {
							tempValue = 1;
							et_sumorder.requestFocus();
						} else if (tempValue > maxQuan) {
							tempValue = maxQuan;
							et_sumorder.requestFocus();
						}
						et_sumorder.setText(tempValue + "");
						et_sumorder.setSelection(et_sumorder.getText().length());
					} else if (v.getId() == R.id.btn_closebuy) {
						// The close button validates and confirms with this row's holder and map.
						orderSJClose(vh, map);
					}
				}
			};
			vh.getView(R.id.btn_add_orderq).setOnClickListener(
					add_subtract_onClick);// 手数相加
			vh.getView(R.id.btn_subtractorderq).setOnClickListener(
					add_subtract_onClick);// 手数相减
			vh.getView(R.id.btn_closebuy).setOnClickListener(
					add_subtract_onClick);// 平仓

			// 数据区域
			vh.setText(R.id.tv_quality, getFormatResult(
					map.get("getQuantity").toString(), Format.INTEGER)); // 持仓数量
			vh.setText(R.id.tv_openprice, getFormatResult(
					map.get("getOpenAveragePrice").toString(), Format.YUAN)); // 开仓均价
			vh.setText(R.id.tv_holdaverage, getFormatResult(
					map.get("getHoldingAveragePrice").toString(), Format.YUAN)); // 持仓均价
			vh.setText(R.id.tv_closeprice, getFormatResult(
					map.get("getClosePrice").toString(), Format.YUAN)); // 平仓价
			vh.setText(R.id.tv_margin, getFormatResult(
					map.get("getMargin").toString(), Format.YUAN)); // 占用保证金
			vh.setText(R.id.tv_lp, getFormatResult(map.get("getFloatingYKBL")
					.toString(), Format.PERCENT)); // 浮动盈亏比例
			vh.setTextColor(R.id.tv_lp, textColor);
			vh.setText(R.id.tv_floatlp, getFormatResult(map.get(
					"getFloatingLP").toString(), Format.DOUBLE2)); // 浮动盈亏
			vh.setTextColor(R.id.tv_floatlp,
					getTextColor(map.get("getFloatingLP").toString()));
			// Opens the quote screen for the row's commodity through the framework interface when
			// one is set, with trade mode 11 and bs flag 1.
			vh.getView(R.id.tv_quation).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String commodityID = mDataList.get(position)
									.get("getCommodityID").toString();
							I_FrameworkInterface frameworkInterface = MemoryData
									.getInstance().getFrameworkInterface();
							if (frameworkInterface != null) {
								CommodityVO commodityVO = new CommodityVO();
								commodityVO.setMarketId(MemoryData
										.getInstance().getMarketID());
								commodityVO.setCommodityId(commodityID);
								commodityVO.setTradeMode(11);
								commodityVO.setBsFlag(1);

								frameworkInterface.gotoCommodityQuote(
										getActivity(), commodityVO);
							}
						}
					});

			vh.getView(R.id.tv_firstline2);
			vh.getView(R.id.tv_firstline3);
			vh.getView(R.id.tv_secondline1);
			vh.getView(R.id.tv_secondline2);
			vh.getView(R.id.tv_secondline3);
			vh.getView(R.id.tv_thirdline1);
			vh.getView(R.id.tv_thirdline2);
			vh.getView(R.id.tv_fourthline1);
			vh.getView(R.id.tv_fourthline2);
		}
	}

	/**
	 * 获取文字的颜色
	 * 
	 * @param o
	 * @return
	 */
	private int getTextColor(Object o) {
		if (!TextUtils.isEmpty(o.toString())) {
			if (StrConvertTool.strToDouble(o.toString()) > 0) {
				return getResources().getColor(R.color.rm6_red);
			} else if (StrConvertTool.strToDouble(o.toString()) < 0) {
				return getResources().getColor(R.color.rm6_green);
			} else {
				return getResources().getColor(R.color.rm6_black);
			}
		} else {
			return getResources().getColor(R.color.rm6_gray);
		}
	}

}
