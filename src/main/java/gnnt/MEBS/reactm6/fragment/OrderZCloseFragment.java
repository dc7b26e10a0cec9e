/*
 * Shows the user's open holdings as a pull-to-refresh list. From each row the user can close the
 * position, set or cancel stop-loss and take-profit prices, open quotes or start a delivery
 * application. Holdings are fetched with a HoldingDetailReqVO, and the reply listener merges them
 * by holding ID into mDataRepList, rebuilds one map per row in mDataList and redraws the list.
 * Quotation pushes come in through update(), are posted to the handler, and patch the latest
 * price, floating profit and suggested stop bounds of matching rows in place. Row actions first
 * copy the tapped row into fragment-wide fields such as mCommodityID, mHoldingID, mTypeBS and
 * mInfoO, and the confirm dialogs and request builders read those fields later, so they always
 * hold the row tapped last.
 */
package gnnt.MEBS.reactm6.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.I_FrameworkInterface;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.CommodityVO;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;
import gnnt.MEBS.reactm6.VO.request.HoldingDetailReqVO;
import gnnt.MEBS.reactm6.VO.request.OrderSReqVO;
import gnnt.MEBS.reactm6.VO.request.SetLossProfitReqVO;
import gnnt.MEBS.reactm6.VO.request.WithdrawLossProfitReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.HoldingDetailRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderSRepVO;
import gnnt.MEBS.reactm6.VO.response.OtherFirmQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.SetLossProfitRepVO;
import gnnt.MEBS.reactm6.VO.response.WithdrawLossProfitRepVO;
import gnnt.MEBS.reactm6.adapter.CommonAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolder;
import gnnt.MEBS.reactm6.quotation.QuotationObservable;
import gnnt.MEBS.reactm6.task.CommunicateTask;
import gnnt.MEBS.reactm6.util.DialogUtil;
import gnnt.MEBS.reactm6.util.DoubleTrim0;
import gnnt.MEBS.reactm6.util.MoneyETFilter;
import gnnt.MEBS.reactm6.util.RereshDataThread;
import gnnt.MEBS.reactm6.util.SpinnerUtil;
import gnnt.MEBS.reactm6.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("HandlerLeak")
public class OrderZCloseFragment extends BaseFragment implements Observer {
	public static final String TAG = "OrderZCloseFragment";
	/**
	 * Rows drawn by the adapter, one map per holding whose quantity is above 0, keyed by strings
	 * such as "getCommodityID". Each successful holdings reply rebuilds the list, and quote
	 * messages patch it in place.
	 */
	private List<HashMap<String, Object>> mDataList = new ArrayList<HashMap<String, Object>>();

	private PullToRefreshListView mLvCommodity;
	private CommodityListAdapter mLvAdapter;
	/**
	 * Commodity info from MemoryData, keyed by commodity ID, fetched once in onCreateView. It
	 * supplies contract size, getMPM(), stop points and the order and dot-diff ranges. Rows whose
	 * commodity is missing get zero ranges and no live profit.
	 */
	private LinkedHashMap<String, CommodityQueryRepVO.M_CommodityInfo> mCommodityMap;

	// 委托订单所需字段
	private String mCommodityID = "";// 默认空
	/**
	 * Dot diff sent with a close order: the typed value when the max box is checked, otherwise
	 * "0".
	 */
	private String mDotDiff = "";
	private String mBuySell;// 买卖
	/**
	 * Quantity to reopen after a close succeeds. Any nonzero value makes the OrderSRepVO branch
	 * send orderSJB, and 0 means no reopen.
	 */
	private int mBackHand = 0;// 平仓回手
	/**
	 * 2 for buy holdings and 1 for sell holdings, set by getTypeBS. It is sent as the buy/sell
	 * code in close and stop requests and also passed as the confirm dialog type.
	 */
	private int mTypeBS;// 买卖类型
	private String mHoldingID;// 持仓ID
	/**
	 * Order price for closes, parsed from the row's displayed latest price, which quote messages
	 * keep current.
	 */
	private double mNowPrice;// 最新价
	private String mOtherID = "";// 对方单位ID
	private String mQuantity = "";// 委托数量
	/**
	 * Holding quantity of the last tapped row, shown in the stop confirm dialog and passed to the
	 * delivery dialogs.
	 */
	private long mHoldingSum;
	/**
	 * 2 while a close is in flight, 1 while a reopen is in flight and 0 otherwise. The OrderSRepVO
	 * branch picks its message and decides whether to chain a reopen from this value.
	 */
	private short mSettleBasis = 0;

	/**
	 * 1 for a stop-loss withdrawal and 2 for a take-profit withdrawal. The WithdrawLossProfitRepVO
	 * branch reads it to pick its message and then resets it to 0.
	 */
	private int mCancelType = 0;// 当前撤单类型
	/**
	 * Sent with every holdings query and replaced by the server's update time after each
	 * successful reply. The delivery success listeners set it to "".
	 */
	private String mUpdateTime = "0";

	/**
	 * Holding details gathered across replies. megeList replaces entries by holding ID and appends
	 * new ones, so an entry missing from a later reply stays here. Rows with zero quantity are
	 * filtered out when mDataList is built.
	 */
	private ArrayList<HoldingDetailRepVO.M_HoldingDetailInfo> mDataRepList = new ArrayList<HoldingDetailRepVO.M_HoldingDetailInfo>();
	/**
	 * Message code for quotation lists. The handler treats any code other than 101 as a quotation
	 * list.
	 */
	protected static final int UPDATEDATA = 0;
	private SDeliveryApplyDialogFragment mSDeliveryApplyDialog;
	private BDeliveryApplyDialogFragment mBDeliveryApplyDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the list screen, wires the adapter to mDataList, and starts listening for
		// replies and quotations before any data arrives.
		View view = inflater.inflate(R.layout.rm6_fragment_zclose, container, false);

		mCommodityMap = MemoryData.getInstance().getCommodityMap();

		mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lvCommodity);
		// The adapter holds mDataList by reference, so clearing and refilling the list and then
		// calling notifyDataSetChanged is enough to redraw it.
		mLvAdapter = new CommodityListAdapter(getActivity(), R.layout.rm6_item_fragment_zclose, mDataList);
		mLvCommodity.setAdapter(mLvAdapter);
		// 下拉上拉刷新
		mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// A pull gesture queries again with dialog type 2. The reply listener always calls
			// onRefreshComplete, even for a null reply, which stops the spinner.
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新数据
				holdingDeatilThread(2);
			}
		});

		mRlAlert = (RelativeLayout) view.findViewById(R.id.rl_warning);

		// Hands the reply listener to the base class, so replies to tasks queued with this
		// fragment reach onReceiveRepVOListener.
		setOnReceiveRepVOListener(onReceiveRepVOListener);

		// Starts receiving quotation pushes through update(). onHiddenChanged and onDestroy remove
		// the observer again.
		MemoryData.getInstance().getQuotationObservable().addObserver(this);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// First load of the holdings, using dialog type 0.
		holdingDeatilThread(0);
	}

	/**
	 * Queues a holdings query tagged with the current mUpdateTime. The reply comes back through
	 * onReceiveRepVOListener.
	 */
	protected void holdingDeatilThread(int dialogType) {
		// 查询持仓量
		HoldingDetailReqVO reqVO = new HoldingDetailReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		reqVO.setUpdateTime(mUpdateTime);
		CommunicateTask orderTask = new CommunicateTask(this, reqVO);

		// Until MemoryData reports its initialisation as finished, dialog type 2 is used whatever
		// the caller asked for.
		if (MemoryData.getInstance().initIsFinish() == false) {
			orderTask.setDialogType(2);
		} else {
			orderTask.setDialogType(dialogType);
		}

		MemoryData.addTask(orderTask);
	}

	/**
	 * 获得商品当前行情
	 *
	 * @param commodityID
	 * @return
	 */
	private BQuotationResponseVO.CommodityQuotation getCommodityQutation(String commodityID) {
		// Returns the cached quote for the commodity, or null when none has arrived. A null means
		// the row shows no stop bounds and no live profit.
		if (MemoryData.getInstance().getQuotationMap().get(commodityID) != null) {
			return MemoryData.getInstance().getQuotationMap().get(commodityID);
		} else {
			return null;
		}
	}

	/**
	 * 显示买入交割弹窗
	 *
	 * @param contractNumber
	 * @param contractQuantity
	 */
	private void showBDeliveryApplyDialog(String commodityID, String contractNumber, String contractQuantity) {
		// A new instance is created on every call, so isAdded() is false and the dialog is shown
		// each time. The holding ID goes in as contractNumber and the holding quantity as
		// contractQuantity.
		mBDeliveryApplyDialog = new BDeliveryApplyDialogFragment();
		if (!mBDeliveryApplyDialog.isAdded()) {
			Bundle bundle = new Bundle();
			bundle.putString("commodityId", commodityID);
			bundle.putString("contractNumber", contractNumber);
			bundle.putString("contractQuantity", contractQuantity);
			mBDeliveryApplyDialog.setArguments(bundle);
			mBDeliveryApplyDialog.show(getChildFragmentManager(), BDeliveryApplyDialogFragment.TAG);
			mBDeliveryApplyDialog.setOnSuccessListener(new BDeliveryApplyDialogFragment.OnSuccessListener() {
				@Override
				public void onSuccess() {
					mUpdateTime = "";// 交割成功后刷新列表
					holdingDeatilThread(2);// 查询新数据后自动刷新
				}
			});
		}
	}

	/**
	 * 显示卖出交割弹窗
	 *
	 * @param contractNumber
	 * @param contractQuantity
	 */
	private void showSDeliveryApplyDialog(String commodityID, String contractNumber, String contractQuantity) {
		// Same flow as the buy delivery dialog, used for sell holdings. On success it resets
		// mUpdateTime and queries again.
		mSDeliveryApplyDialog = new SDeliveryApplyDialogFragment();
		if (!mSDeliveryApplyDialog.isAdded()) {
			Bundle bundle = new Bundle();
			bundle.putString("commodityId", commodityID);
			bundle.putString("contractNumber", contractNumber);
			bundle.putString("contractQuantity", contractQuantity);
			mSDeliveryApplyDialog.setArguments(bundle);
			mSDeliveryApplyDialog.show(getChildFragmentManager(), SDeliveryApplyDialogFragment.TAG);
			mSDeliveryApplyDialog.setOnSuccessListener(new SDeliveryApplyDialogFragment.OnSuccessListener() {
				@Override
				public void onSuccess() {
					mUpdateTime = "";// 交割成功后刷新列表
					holdingDeatilThread(2);// 查询新数据后自动刷新
				}
			});
		}
	}

	/**
	 * 撤销止损或止盈委托
	 *
	 * @param type 当前选择操作的类型
	 */
	protected void cancelStopLossProfit(final int type) {
		// Stored in a field because the withdraw reply arrives later, and its handler needs the
		// type to choose the success message.
		mCancelType = type;// 全局记录当前撤单类型
		String message = "";
		// 1 picks the stop-loss wording and any other value the take-profit wording.
		// itemIncidentClickListener passes only 1 or 2.
		if (type == 1) {
			message = getActivity().getString(R.string.rm6_cancelStopLossConfirm);
		} else {
			message = getActivity().getString(R.string.rm6_cancelStopProfitConfirm);
		}

		DialogTool.createConfirmDialog(getActivity(),
				getActivity().getString(R.string.rm6_confirmDialogTitle), message,
				getActivity().getString(R.string.rm6_confirmDialogPostiveButton),
				getActivity().getString(R.string.rm6_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only when the user confirms. It reads mCommodityID and mHoldingID,
						// which itemIncidentClickListener set just before opening the dialog.
						// Long.parseLong throws if the holding ID is not numeric.
						WithdrawLossProfitReqVO reqVO = new WithdrawLossProfitReqVO();
						reqVO.setUserID(MemoryData.getInstance().getUserID());
						reqVO.setSessionID(MemoryData.getInstance().getSessionID());
						reqVO.setCommodityID(mCommodityID);
						reqVO.setHoldingID(Long.parseLong(mHoldingID));
						reqVO.setWithdrawType((short) type);
						CommunicateTask task = new CommunicateTask(OrderZCloseFragment.this, reqVO);
						MemoryData.addTask(task);
					}
				}, null, -1).show();
	}

	/**
	 * 设置文字颜色
	 *
	 * @param str
	 * @return
	 */
	private int getTextColor(Object str) {
		// Colour by sign of the parsed value: red above 0, green below 0, and black for 0 or empty
		// text. For example "-3.5" gives green.
		if (!TextUtils.isEmpty(str.toString())) {
			if (StrConvertTool.strToDouble(str.toString()) > 0) {
				return getResources().getColor(R.color.rm6_red);
			} else if (StrConvertTool.strToDouble(str.toString()) < 0) {
				return getResources().getColor(R.color.rm6_green);
			} else {
				return getResources().getColor(R.color.rm6_black);
			}
		} else {
			return getResources().getColor(R.color.rm6_black);
		}
	}

	/**
	 * 获取委托类型(买入持仓为2，卖出持仓为1)
	 */
	private int getTypeBS() {
		// Compares the row's label with the rm6_buy string, so mBuySell must already hold a label
		// from getOrderData or itemIncidentClickListener.
		if (mBuySell.equals(getString(R.string.rm6_buy))) {
			mTypeBS = 2;
		} else {
			mTypeBS = 1;
		}
		return mTypeBS;
	}

	/**
	 * 设置卖出平仓参数
	 *
	 * @param holder
	 * @param item
	 * @param closeType 平仓类型(1、买入平仓，2、卖出平仓)
	 */
	protected void orderSJClose(final ViewHolder holder, HashMap<String, Object> item, int closeType) {

		// Validates the close panel of one row and opens a confirm dialog. Nothing is sent until
		// the user confirms, which calls orderSJ.
		if (item == null) {
			return;
		}
		// closeType comes from convert: 2 for buy holdings, which shows the close-sell wording,
		// and 1 for sell holdings, which shows the close-buy wording.
		String tag = getString(R.string.rm6_confirmDialogPostiveButton);
		String pPrice = "";
		String qPrice = "";
		if (closeType == 1) {
			tag = getString(R.string.rm6_closeBuy);
			pPrice = getString(R.string.rm6_prompt_buyp);
			qPrice = getString(R.string.rm6_prompt_buyq);
		} else if (closeType == 2) {
			tag = getString(R.string.rm6_closeSell);
			pPrice = getString(R.string.rm6_prompt_sellp);
			qPrice = getString(R.string.rm6_prompt_sellq);
		}
		// Sets the commodity used by orderSJ. If its info is missing, the user gets a toast and no
		// order is built.
		mCommodityID = item.get("getCommodityID").toString();
		CommodityQueryRepVO.M_CommodityInfo infoO = MemoryData.getInstance().getCommodityMap()
				.get(mCommodityID);
		if (infoO == null) {
			ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNotOrder));
			return;
		}

		// 取第一个对方单位
		if (MemoryData.getInstance().getOtherFirms() != null && MemoryData.getInstance().getOtherFirms().size() > 0) {
			// The first counterparty in the MemoryData list is used, or "" when the list is empty
			// or null.
			mOtherID = MemoryData.getInstance().getOtherFirms().get(0).getEMemberID();
		} else {
			mOtherID = "";
		}

		CheckBox cbBackOpen = (CheckBox) holder.getView(R.id.cb_backopen);

		// Commas are removed because the price shown is formatted. For example "1,234.5" becomes
		// 1234.5.
		mNowPrice = StrConvertTool.strToDouble(item.get("getPPrice").toString().replace(",", ""));
		mDotDiff = ((EditText) holder.getView(R.id.et_dotdiff_description)).getText().toString();
		if (TextUtils.isEmpty(mDotDiff)) {
			mDotDiff = StrConvertTool.fmtDoublen(infoO.getUserQuoteDotDiffDefault(), 0);// 0为小数位数
		}
		final EditText edtOrderSum = (EditText) holder.getView(R.id.edt_orderq);
		EditText edtBackOpen = (EditText) holder.getView(R.id.edt_backopen);
		EditText etDotDiff = (EditText) holder.getView(R.id.et_dotdiff_description);
		CheckBox cbMax = (CheckBox) holder.getView(R.id.cb_max_dotdiff);

		// convert sets this hint when the row has no closable quantity, so the close is refused
		// before quantity checks run.
		if (edtOrderSum.getHint() != null && edtOrderSum.getHint().toString().equals(getActivity().getString(R.string.rm6_ordersNoHolding))) {
			ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNotOrder));
			return;
		}
		// The upper limit for the close quantity is the row's holding quantity.
		int maxSum = StrConvertTool.strToInt(item.get("getHoldingQuantity").toString());
		mQuantity = edtOrderSum.getText().toString().replace(",", "");
		// An empty field shows the allowed range, 1 to maxSum, as the error and moves the error
		// focus here.
		if (TextUtils.isEmpty(mQuantity)) {
			edtOrderSum.setError(String.format(getActivity().getString(R.string.rm6_ordersSumIncorrect), 1, maxSum));
			edtOrderSum.requestFocus();
			setCurEt(edtOrderSum);
			return;
		}
		// Rejects leading zeros such as "05". A lone "0" gets past this check and fails the range
		// check below.
		if (edtOrderSum.getText().toString().length() > 1 && edtOrderSum.getText().toString().startsWith("0")) {
			edtOrderSum.setError(getString(R.string.rm6_sumIncorrect));
			setCurEt(edtOrderSum);
			return;
		}
		// Quantity must lie in 1..maxSum. For example, with maxSum 3, "4" and "0" are rejected and
		// "2" passes.
		if (StrConvertTool.strToInt(mQuantity) > maxSum || StrConvertTool.strToInt(mQuantity) < 1) {
			edtOrderSum.setError(String.format(getActivity().getString(R.string.rm6_ordersSumIncorrect), 1, maxSum));
			edtOrderSum.requestFocus();
			setCurEt(edtOrderSum);
			return;
		}

		// The dot diff is validated only when the max box is checked. It must be non-empty, have
		// no leading zero, and lie within the commodity's user quote dot-diff minimum and maximum.
		if (cbMax.isChecked()) {
			if(TextUtils.isEmpty(etDotDiff.getText().toString())){
				etDotDiff.setError(getActivity().getString(R.string.rm6_ordersDotDiffIncorrect));
				etDotDiff.requestFocus();
				setCurEt(etDotDiff);
				return;
			}
			if (etDotDiff.getText().toString().length() > 1 && etDotDiff.getText().toString().startsWith("0")) {
				etDotDiff.setError(getActivity().getString(R.string.rm6_ordersDotDiffIncorrect));
				return;
			}
			if (StrConvertTool.strToInt(etDotDiff.getText().toString()) < infoO.getUserQuoteDotDiffMIN()
					|| StrConvertTool.strToInt(etDotDiff.getText().toString()) > infoO.getUserQuoteDotDiffMAX()) {
				etDotDiff.setError(getActivity().getString(R.string.rm6_ordersDotDiffIncorrect));
				etDotDiff.requestFocus();
				setCurEt(etDotDiff);
				return;
			}
		}
		// A checked box sends the typed dot diff and an unchecked box sends "0".
		if (cbMax.isChecked()) {//全局保存填写的穿仓幅度
			mDotDiff = etDotDiff.getText().toString();
		} else {
			mDotDiff = "0";
		}


		// The reopen quantity is checked only when its box is ticked. It must lie between the
		// commodity's getPMinOrder() and getPMaxOrder().
		if (cbBackOpen.isChecked()) {
			if(TextUtils.isEmpty(edtBackOpen.getText().toString())){
				edtBackOpen.setError(getActivity().getString(R.string.rm6_ordersBackhandIncorrect));
				edtBackOpen.requestFocus();
				setCurEt(edtBackOpen);
				return;
			}
			if (edtBackOpen.getText().toString().length() > 1 && edtBackOpen.getText().toString().startsWith("0")) {
				edtBackOpen.setError(getActivity().getString(R.string.rm6_ordersBackhandIncorrect));
				return;
			}
			if (StrConvertTool.strToInt(edtBackOpen.getText().toString()) > infoO.getPMaxOrder()
					|| StrConvertTool.strToInt(edtBackOpen.getText().toString()) < infoO.getPMinOrder()) {
				edtBackOpen.setError(getActivity().getString(R.string.rm6_ordersBackhandIncorrect));
				edtBackOpen.requestFocus();
				setCurEt(edtBackOpen);
				return;
			}
		}
		// mBackHand stays 0 when the box is unticked, so a successful close then chains no reopen.
		if (cbBackOpen.isChecked()) {
			mBackHand = StrConvertTool.strToInt(edtBackOpen.getText().toString());
		} else {
			mBackHand = 0;
		}

		// Label and value pairs for the dialog share keys 0, 1 and 2. Key 2, the reopen quantity,
		// is present only when the reopen box is ticked.
		SparseArray<String> detalisArraytext = new SparseArray<>();
		SparseArray<String> detalisArrayValue = new SparseArray<>();
		detalisArraytext.put(0, pPrice);
		detalisArraytext.put(1, qPrice);

		detalisArrayValue.put(0, StrConvertTool.fmtDouble2(mNowPrice));
		detalisArrayValue.put(1, "" + mQuantity);
		if (cbBackOpen.isChecked()) {
			detalisArraytext.put(2, getString(R.string.rm6_ordersOpenConfirmBH));
			detalisArrayValue.put(2, "" + mBackHand);
		}
		// The row's commodity name is the dialog title, and closeType is passed on as the dialog
		// type.
		DialogUtil.createConfirmDialog(getActivity(), item.get("getCommodityName").toString(),
				detalisArraytext, detalisArrayValue, tag, "", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						orderSJ();
					}
				}, null, closeType).show();
	}

	/**
	 * 委托卖出平仓
	 */
	private void orderSJ() {
		// Sends the close order from the fields that getOrderData and orderSJClose filled. The
		// value 2 here marks a close as pending, so the reply can chain a reopen when mBackHand is
		// nonzero.
		mSettleBasis = 2;// 1委托买入开仓，2委托卖出平仓
		OrderSReqVO reqVO = new OrderSReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		reqVO.setSettleBasis(mSettleBasis);
		reqVO.setBuySell(((short) mTypeBS));
		reqVO.setCM((short) 2);
		reqVO.setCommodityID(mCommodityID);
		reqVO.setDotDiff(mDotDiff);
		reqVO.setOtherID(mOtherID);
		reqVO.setOrderPrice(mNowPrice);
		reqVO.setQuantity(mQuantity);
		reqVO.setHoldingID(mHoldingID);
		reqVO.setPartTrade(false);// 是否部分成交
		CommunicateTask orderTask = new CommunicateTask(this, reqVO);
		MemoryData.addTask(orderTask);
	}

	/**
	 * 开仓买入平仓
	 */
	private void orderSJB() {
		// Sent only from the OrderSRepVO branch after a close succeeds. It reuses the close's
		// commodity, holding, price and mTypeBS, uses mBackHand as the quantity and marks the
		// basis as 1.
		mSettleBasis = 1;// 1委托买入开仓，2委托卖出平仓
		OrderSReqVO reqVO = new OrderSReqVO();
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		reqVO.setSettleBasis(mSettleBasis);
		reqVO.setBuySell(((short) mTypeBS));
		reqVO.setCM((short) 2);
		reqVO.setCommodityID(mCommodityID);
		reqVO.setDotDiff(mDotDiff);
		reqVO.setOtherID(mOtherID);
		reqVO.setOrderPrice(mNowPrice);
		reqVO.setQuantity(String.valueOf(mBackHand));
		reqVO.setHoldingID(mHoldingID);

		reqVO.setPartTrade(false);
		CommunicateTask orderTask = new CommunicateTask(this, reqVO);
		MemoryData.addTask(orderTask);
	}

	/**
	 * The field whose error is currently shown. setCurEt clears it when another field takes over,
	 * and onHiddenChanged clears it when the fragment is hidden.
	 */
	private EditText mEdtCancelError;// 委托中止损止盈EditText的错误信息

	/**
	 * 设置当前EditText
	 *
	 * @param curEt
	 */
	private void setCurEt(EditText curEt) {

		// The old error is cleared only when a different field becomes current. That way a field
		// that has just had setError keeps its message.
		if (mEdtCancelError != null && curEt != mEdtCancelError) {
			mEdtCancelError.setError(null, null);// 清除当前所有错误
		}
		mEdtCancelError = curEt;
	}

	private RelativeLayout mRlAlert;
	/**
	 * Holds the validated stop price, formatted with fmtDouble2, or the rm6_defaultTXT placeholder
	 * between setStopLossProfit and setStopProfitLoss.
	 */
	private String mStopLoss = "";
	private String mStopProfit = "";
	/**
	 * Commodity info of the last tapped row, set by getOrderData and itemIncidentClickListener.
	 */
	private CommodityQueryRepVO.M_CommodityInfo mInfoO;

	/**
	 * 设置止损止盈
	 */
	protected void setStopLossProfit(ViewHolder h) {
		// mInfoO is null when the tapped row's commodity is not in mCommodityMap.
		if (mInfoO == null) {
			ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNoHolding));
			return;
		}
		CheckBox cbStopLoss = (CheckBox) h.getView(R.id.cb_stoploss);
		EditText edtStopLoss = (EditText) h.getView(R.id.edt_stoploss);
		TextView tvStopLoss2 = (TextView) h.getView(R.id.tv_stoploss2);

		CheckBox cbStopProfit = (CheckBox) h.getView(R.id.cb_stopprofit);
		EditText edtStopProfit = (EditText) h.getView(R.id.edt_stopprofit);
		TextView tvStopProfitMore = (TextView) h.getView(R.id.tv_stopprofit_more);

		// At least one of stop loss or take profit must be ticked.
		if (!cbStopLoss.isChecked() && !cbStopProfit.isChecked()) {
			ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_orderxSetPL));
			return;
		}
		if (cbStopLoss.isChecked()) {
			setCurEt(edtStopLoss);
			if (TextUtils.isEmpty(edtStopLoss.getText().toString())) {
				edtStopLoss.setError(getString(R.string.rm6_orderxSLIncorrect));
				return;
			}
			// Commas are stripped before parsing. The value must then pass Arith.divideExactly
			// against the commodity's getMPM().
			double stopLoss = StrConvertTool.strToDouble(edtStopLoss.getText().toString().replace(",", ""));
			if (!Arith.divideExactly(stopLoss, mInfoO.getMPM())) {
				edtStopLoss.setError(getString(R.string.rm6_orderxSLSpread));
				edtStopLoss.requestFocus();
				return;
			}

			// 校验止损
			if (mTypeBS == 2) {// 买入 止损
				// =新的价格小于(修改之前的 止损价格)
				if (stopLoss < StrConvertTool.strToDouble(tvStopLoss2.getText().toString().replace(",", ""))) {
					mStopLoss = StrConvertTool.fmtDouble2(Double.parseDouble(edtStopLoss.getText().toString().replace(",", "")));
				} else {
					edtStopLoss.setError(getString(R.string.rm6_orderxSLIncorrect));
					edtStopLoss.requestFocus();
					return;
				}
			} else {// 卖出 止损
				// =新的价格大于(修改之前的 止损价格)
				if (stopLoss > StrConvertTool.strToDouble(tvStopLoss2.getText().toString().replace(",", ""))) {
					// For a sell holding the bound is the buy price plus the stop-loss points ×
					// getMPM(), and the new stop loss must be strictly above it.
					mStopLoss = StrConvertTool.fmtDouble2(Double.parseDouble(edtStopLoss.getText().toString().replace(",", "")));
				} else {
					edtStopLoss.setError(getString(R.string.rm6_orderxSLIncorrect));
					edtStopLoss.requestFocus();
					return;
				}
			}
		} else {
			// An unticked stop loss is shown as the placeholder, and setStopProfitLoss turns that
			// into "0" before sending.
			mStopLoss = getString(R.string.rm6_defaultTXT);
		}
		if (cbStopProfit.isChecked()) {
			setCurEt(edtStopProfit);
			if (TextUtils.isEmpty(edtStopProfit.getText().toString())) {
				edtStopProfit.setError(getString(R.string.rm6_orderxSPIncorrect));
				edtStopProfit.requestFocus();
				return;
			}
			double stopProfit = StrConvertTool.strToDouble(edtStopProfit.getText().toString().replace(",", ""));
			if (!Arith.divideExactly(stopProfit, mInfoO.getMPM())) {
				edtStopProfit.setError(getString(R.string.rm6_orderxSPSpread));
				edtStopProfit.requestFocus();
				return;
			}
			// 校验止盈
			if (mTypeBS == 2) {// 买入 止盈
				// =新的价格大于(修改之前的 止盈价格)
				if (stopProfit > StrConvertTool.strToDouble(tvStopProfitMore.getText().toString().replace(",", ""))) {
					// For a buy, tv_stopprofit_more is the sell price plus getStopProfitPoint() ×
					// getMPM(). For example, 100 + 5 × 1 = 105, so 106 is accepted and 105 is
					// rejected.
					mStopProfit = StrConvertTool.fmtDouble2(Double.parseDouble(edtStopProfit.getText().toString().replace(",", "")));
				} else {
					edtStopProfit.setError(getString(R.string.rm6_orderxSPIncorrect));
					edtStopProfit.requestFocus();
					return;
				}
			} else {// 卖出 止盈
				// For a sell, the take profit must be strictly below the buy price minus the
				// take-profit points × getMPM().
				if (stopProfit < StrConvertTool.strToDouble(tvStopProfitMore.getText().toString().replace(",", ""))) {
					mStopProfit = StrConvertTool.fmtDouble2(Double.parseDouble(edtStopProfit.getText().toString().replace(",", "")));
				} else {
					edtStopProfit.setError(getString(R.string.rm6_orderxSPIncorrect));
					edtStopProfit.requestFocus();
					return;
				}
			}
		} else {
			mStopProfit = getString(R.string.rm6_defaultTXT);
		}
		// 取第一个对方单位
		if (MemoryData.getInstance().getOtherFirms() != null && MemoryData.getInstance().getOtherFirms().size() > 0) {
			mOtherID = MemoryData.getInstance().getOtherFirms().get(0).getEMemberID();
		} else {
			mOtherID = "";
		}

		SparseArray<String> detalisArraytext = new SparseArray<>();
		SparseArray<String> detalisArrayValue = new SparseArray<>();

		String tag = "";
		if (mTypeBS == 1) {
			tag = getString(R.string.rm6_commit);
		}else{
			tag = getString(R.string.rm6_commit);
		}

		// The dialog lists four pairs: holding ID, quantity, stop loss and take profit. An
		// unticked side shows the placeholder.
		detalisArraytext.put(0, getString(R.string.rm6_holdNO));//持仓编号
		detalisArraytext.put(1, getString(R.string.rm6_tradeQuantity));//持仓数量
		detalisArraytext.put(2, getString(R.string.rm6_stopLess));
		detalisArraytext.put(3, getString(R.string.rm6_stopProfit));

		detalisArrayValue.put(0, mHoldingID);
		detalisArrayValue.put(1, "" + mHoldingSum);
		detalisArrayValue.put(2, mStopLoss);
		detalisArrayValue.put(3, mStopProfit);

		// The title is the commodity name looked up from mCommodityID. Confirming calls
		// setStopProfitLoss.
		DialogUtil.createConfirmDialog(getActivity(), SpinnerUtil.getCommodityNameByID(mCommodityID),
				detalisArraytext, detalisArrayValue, tag, "", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setStopProfitLoss();
					}
				}, null, mTypeBS).show();
	}

	private void setStopProfitLoss() {
		// Placeholders become "0" here, and commas are removed from formatted prices. For example
		// "1,050.5" is sent as "1050.5".
		if (getString(R.string.rm6_defaultTXT).equals(mStopLoss)) {
			mStopLoss = "0";
		}
		if (getString(R.string.rm6_defaultTXT).equals(mStopProfit)) {
			mStopProfit = "0";
		}
		SetLossProfitReqVO reqVO = new SetLossProfitReqVO();
		reqVO.setBuySell((short) mTypeBS);
		reqVO.setCommodityID(mCommodityID);
		reqVO.setHoldingID(Long.parseLong(mHoldingID));
		reqVO.setSessionID(MemoryData.getInstance().getSessionID());
		reqVO.setStopLoss(mStopLoss.replace(",", ""));
		reqVO.setStopProfit(mStopProfit.replace(",", ""));
		reqVO.setUserID(MemoryData.getInstance().getUserID());
		CommunicateTask orderTask = new CommunicateTask(this, reqVO);
		MemoryData.addTask(orderTask);
	}

	/**
	 * Binds each holding row: the summary, the close and stop panels, their validation inputs and
	 * the quote-driven bounds. The open panel and its row are kept in fragment fields so they
	 * survive view recycling.
	 */
	private class CommodityListAdapter extends CommonAdapter<HashMap<String, Object>> {

		/**
		 * Divider widths derived in the constructor from a sample text width and the width of the
		 * selection drawable.
		 */
		private int jgWidth;
		private int startWidth;
		/**
		 * Row whose EditText was touched last, or -1 once the layout listener has scrolled to it.
		 */
		private int etPosition = -1;// 点击的EditText所在的item
		/**
		 * Screen rectangle of the EditText touched last, compared with the visible window to tell
		 * whether the keyboard covers it.
		 */
		private Rect etRect;// edittext的长方形范围
		/**
		 * Ensures only one global layout listener is registered, on the first row view that gets
		 * bound.
		 */
		private boolean mLayoutListenerAdded = false;

		public CommodityListAdapter(Context context, int r, List<HashMap<String, Object>> data) {
			super(context, r, data);
			// Takes w as the drawable width and zW as the width of a fixed four-character sample
			// at 10sp. jg is 10dp − w/2, jgWidth is zW + 5dp, and startWidth is jg + zW/2. For
			// example, with w 20px, zW 80px and a density of 2: jg 10, jgWidth 90, startWidth 50.
			int w = getResources().getDrawable(R.drawable.rm6_select_zp).getIntrinsicWidth();
			Paint p = new Paint();
			p.setTextSize(DisplayUtil.sp2px(getActivity(), 10));
			int zW = (int) (p.measureText("我是牛人"));
			int jg = DisplayUtil.dip2px(getActivity(), 10) - w / 2;
			jgWidth = zW + DisplayUtil.dip2px(getActivity(), 5);
			startWidth = jg + zW / 2;
			etRect = new Rect();
		}

		/**
		 * Panel shown last and its row, so a tap on another row can hide it first. prePosition
		 * starts at 0.
		 */
		private LinearLayout preDisplayLL;
		private int prePosition;
		/**
		 * One MoneyETFilter array shared by the stop-loss and take-profit fields of every row.
		 */
		private InputFilter[] filters = new InputFilter[]{new MoneyETFilter()};

		@Override
		public void convert(final ViewHolder h, final HashMap<String, Object> item, final int position) {
			// The top divider is hidden on the first row only.
			if(position==0){
				h.getView(R.id.tv_topline).setVisibility(View.GONE);
			}else{
				h.getView(R.id.tv_topline).setVisibility(View.VISIBLE);
			}
			//调整分割线
			View line2 = h.getView(R.id.tv_line2);
			// With the example widths, tv_line2 becomes 50 + 90 = 140 and tv_lineclose2 becomes 50
			// + 180 = 230.
			line2.getLayoutParams().width = startWidth + jgWidth;
			line2.setLayoutParams(line2.getLayoutParams());
			View line2Close = h.getView(R.id.tv_lineclose2);
			line2Close.getLayoutParams().width = startWidth + jgWidth * 2;
			line2Close.setLayoutParams(line2Close.getLayoutParams());

			final LinearLayout ll_close = (LinearLayout) h.getView(R.id.ll_close);
			final LinearLayout ll_stoplp = (LinearLayout) h.getView(R.id.ll_stoplp);
			// Views are recycled, so every bind hides both panels unless this is the remembered
			// row and its flag is set. Only that row shows a panel after scrolling.
			if (position == prePosition && mIsSCloseDisplay) {
				ll_close.setVisibility(View.VISIBLE);
				preDisplayLL = ll_close;
			} else {
				ll_close.setVisibility(View.GONE);
			}
			if (position == prePosition & mIsStopLPDisplay) {
				ll_stoplp.setVisibility(View.VISIBLE);
				preDisplayLL = ll_stoplp;
			} else {
				ll_stoplp.setVisibility(View.GONE);
			}
			if (!mLayoutListenerAdded) {
				mLayoutListenerAdded = true;
				// When the window's visible bottom is above the root height, the keyboard is taken
				// as shown. If the touched field's rectangle reaches below the visible bottom, the
				// list selects etPosition + 1 and clears etPosition, so this happens once per
				// touch.
				h.getConvertView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						if (getActivity() == null) {
							return;
						}
						View decorView = getActivity().getWindow().getDecorView();
						if (decorView == null) {
							return;
						}

						decorView.getWindowVisibleDisplayFrame(r);  //获取当前可视窗口Rect
						int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
						if (screenHeight == 0)
							return;
						int heightDifference = screenHeight - r.bottom;
						if (heightDifference != 0 && etRect.bottom > r.bottom && etPosition != -1) {//键盘弹出了
							((ListView) mLvCommodity.getRefreshableView()).setSelection(etPosition+1);
							etPosition = -1;
						}
					}
				});
			}
			// On ACTION_DOWN it records the field's global rectangle and row for the layout
			// listener. Returning false lets focus and typing go on as usual.
			View.OnTouchListener touchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.getGlobalVisibleRect(etRect);
						etPosition = position;
					}
					return false;
				}
			};
			// item点击事件
			h.getView(R.id.tv_order).setOnClickListener(new View.OnClickListener() {
				// Toggles the close panel. Tapping the same row while its close panel is open
				// closes it. Otherwise the previous panel is hidden, this row's close panel is
				// shown, and the stop panel flag is cleared, so at most one panel is open.
				@Override
				public void onClick(View v) {
					getOrderData(position);
					if (preDisplayLL != null) {
						preDisplayLL.setVisibility(View.GONE);
						if (position == prePosition) {
							if (mIsSCloseDisplay) {
								mIsSCloseDisplay = false;
							} else {
								mIsSCloseDisplay = true;
								mIsStopLPDisplay = false;
								ll_close.setVisibility(View.VISIBLE);
							}
						} else {
							ll_close.setVisibility(View.VISIBLE);
							mIsSCloseDisplay = true;
							mIsStopLPDisplay = false;
						}
					} else {
						ll_close.setVisibility(View.VISIBLE);
						mIsSCloseDisplay = true;
						mIsStopLPDisplay = false;
					}
					preDisplayLL = ll_close;
					prePosition = position;
				}
			});
			// 设置止损止盈
			h.getView(R.id.tv_zclose).setOnClickListener(new View.OnClickListener() {
				// Same toggle for the stop panel. Showing it clears the close panel flag.
				@Override
				public void onClick(View v) {
					getOrderData(position);
					if (preDisplayLL != null) {
						preDisplayLL.setVisibility(View.GONE);
						if (position == prePosition) {
							if (mIsStopLPDisplay) {
								mIsStopLPDisplay = false;
							} else {
								mIsSCloseDisplay = false;
								mIsStopLPDisplay = true;
								ll_stoplp.setVisibility(View.VISIBLE);
							}
						} else {
							mIsSCloseDisplay = false;
							mIsStopLPDisplay = true;
							ll_stoplp.setVisibility(View.VISIBLE);
						}
					} else {
						mIsSCloseDisplay = false;
						mIsStopLPDisplay = true;
						ll_stoplp.setVisibility(View.VISIBLE);
					}
					preDisplayLL = ll_stoplp;
					prePosition = position;
				}
			});

			// Both the quote and the commodity info are needed for the stop bounds. If either is
			// missing, the bound labels keep whatever the recycled view last held.
			BQuotationResponseVO.CommodityQuotation quotation = getCommodityQutation(item.get("getCommodityID").toString());//获取商品最新行情
			CommodityQueryRepVO.M_CommodityInfo infoO = mCommodityMap.get(item.get("getCommodityID"));
			h.setText(R.id.tv_commodityname, getFormatResult(item.get("getCommodityName").toString(), Format.NONE)).setToastWhenTooLong(R.id.tv_commodityname, getActivity());//商品名称
			h.setText(R.id.tv_commodityid, getFormatResult(item.get("tradeID"), Format.NONE));//持仓编号


			// Compares the row label with rm6_buy. Buy rows get the close-sell button and "less
			// than" for the stop loss, while sell rows get the close-buy button and "greater
			// than".
			if (item.get("getBuySell").equals(getResources().getString(R.string.rm6_buy))) {

				h.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_red);//买入卖出背景更改为红
				h.setText(R.id.tv_buysell, getString(R.string.rm6_orderBuy));
				h.getView(R.id.btn_closebuy)
						.setBackgroundResource(R.drawable.rm6_btn_blue);
				h.setText(R.id.btn_closebuy, getString(R.string.rm6_closeSell));
				h.getView(R.id.btn_subtractorderq).setBackgroundResource(
						R.color.rm6_blue);
				h.getView(R.id.btn_add_orderq).setBackgroundResource(
						R.color.rm6_blue);
				h.getView(R.id.edt_orderq).setBackgroundResource(
						R.drawable.rm6_border_blue);
				h.getView(R.id.et_dotdiff_description).setBackgroundResource(
						R.drawable.rm6_border_blue);

				h.getView(R.id.edt_backopen).setBackgroundResource(
						R.drawable.rm6_border_blue);// 卖出编辑框更改为蓝
				h.setText(R.id.tv_slthan, getString(R.string.rm6_orderxLessThan));
				h.setText(R.id.tv_spthan, getString(R.string.rm6_orderxGreaterThan));
				h.getView(R.id.btn_closebs)
						.setBackgroundResource(
								R.drawable.rm6_btn_blue);
				if(quotation!=null&&infoO!=null) {
					// Buy bounds use the sell price: minus the stop-loss points × getMPM() for the
					// stop loss, and plus the take-profit points × getMPM() for the take profit.
					// getRealDisplay handles non-positive results.
					h.setText(R.id.tv_stoploss2, getRealDisplay(quotation.getSellPrice() - infoO.getStopLossPoint() * infoO.getMPM(), infoO));
					h.setText(R.id.tv_stopprofit_more, getRealDisplay(quotation.getSellPrice() + infoO.getStopProfitPoint()*infoO.getMPM(), infoO));
				}
			} else {//"卖出"
				h.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_blue);
				h.setText(R.id.tv_buysell, getString(R.string.rm6_orderSell));
				h.getView(R.id.btn_closebuy)
						.setBackgroundResource(R.drawable.rm6_btn_red);
				h.setText(R.id.btn_closebuy, getString(R.string.rm6_closeBuy));
				h.getView(R.id.btn_subtractorderq).setBackgroundResource(
						R.color.rm6_red);
				h.getView(R.id.btn_add_orderq).setBackgroundResource(
						R.color.rm6_red);
				h.getView(R.id.edt_orderq).setBackgroundResource(
						R.drawable.rm6_border_red);
				h.getView(R.id.et_dotdiff_description).setBackgroundResource(
						R.drawable.rm6_border_red);
				h.getView(R.id.edt_backopen).setBackgroundResource(
						R.drawable.rm6_border_red);// 买入编辑框更改为红
				h.setText(R.id.tv_slthan, getString(R.string.rm6_orderxGreaterThan));
				h.setText(R.id.tv_spthan, getString(R.string.rm6_orderxLessThan));
				h.getView(R.id.btn_closebs)
						.setBackgroundResource(
								R.drawable.rm6_btn_red);
				if(quotation!=null&&infoO!=null) {
					// Sell bounds use the buy price: plus the stop-loss points × getMPM() for the
					// stop loss, and minus the take-profit points × getMPM() for the take profit.
					h.setText(R.id.tv_stoploss2, getRealDisplay(quotation.getBuyPrice() + infoO.getStopLossPoint() * infoO.getMPM(), infoO));
					h.setText(R.id.tv_stopprofit_more, getRealDisplay(quotation.getBuyPrice() - infoO.getStopProfitPoint()*infoO.getMPM(), infoO));
				}
			}
			final EditText etStopLoss = (EditText) h.getView(R.id.edt_stoploss);
			final EditText etStopProfit = (EditText) h.getView(R.id.edt_stopprofit);
			final EditText edtOrderSum = (EditText) h.getView(R.id.edt_orderq);
			final EditText etDotDiff = (EditText) h.getView(R.id.et_dotdiff_description);
			final EditText edtBackOpen = (EditText) h.getView(R.id.edt_backopen);

			// All five inputs share one touch listener, so any of them can trigger the keyboard
			// scroll.
			etStopLoss.setOnTouchListener(touchListener);
			etStopProfit.setOnTouchListener(touchListener);
			edtOrderSum.setOnTouchListener(touchListener);
			edtBackOpen.setOnTouchListener(touchListener);
			etDotDiff.setOnTouchListener(touchListener);

			// 止损设置
			etStopLoss.setFilters(filters);
			// Prefills the stored stop loss. An empty or zero value leaves the field blank.
			String stopLoss = item.get("getStopLoss").toString();
			if (TextUtils.isEmpty(stopLoss)) {
				etStopLoss.setText("");
			} else if (StrConvertTool.strToDouble(stopLoss.replace(",", "")) == 0) {
				etStopLoss.setText("");
			} else {
				etStopLoss.setText(getFormatResult(item.get("getStopLoss"), Format.YUAN));
			}
			((CheckBox) h.getView(R.id.cb_stoploss)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				// Ticking enables the stop-loss field and makes it focusable, and unticking locks
				// it again.
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					if (b) {
						etStopLoss.setEnabled(true);
						etStopLoss.setFocusable(true);
						etStopLoss.setFocusableInTouchMode(true);
					} else {
						etStopLoss.setEnabled(false);
						etStopLoss.setFocusable(false);
						etStopLoss.setFocusableInTouchMode(false);
					}
				}
			});
			((CheckBox) h.getView(R.id.cb_stoploss)).setChecked(false);
			// 止盈设置
			etStopProfit.setFilters(filters);
			// The take-profit prefill follows the same rule as the stop loss.
			String stopProfit = item.get("getStopProfit").toString();
			if (TextUtils.isEmpty(stopProfit)) {
				etStopProfit.setText("");
			} else if (StrConvertTool.strToDouble(stopProfit.replace(",", "")) == 0) {
				etStopProfit.setText("");
			} else {
				etStopProfit.setText(getFormatResult(item.get("getStopProfit"), Format.YUAN));
			}
			((CheckBox) h.getView(R.id.cb_stopprofit)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				// Ticking enables the take-profit field and makes it focusable, and unticking
				// locks it again.
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					if (b) {
						etStopProfit.setEnabled(true);
						etStopProfit.setFocusable(true);
						etStopProfit.setFocusableInTouchMode(true);
					} else {
						etStopProfit.setEnabled(false);
						etStopProfit.setFocusable(false);
						etStopProfit.setFocusableInTouchMode(false);
					}

				}
			});
			((CheckBox) h.getView(R.id.cb_stopprofit)).setChecked(false);

			//止损止盈结算
			h.getView(R.id.btn_closebs).setOnClickListener(new View.OnClickListener() {
				// Reloads the row's fields first, because mTypeBS and mInfoO must match this row
				// before setStopLossProfit validates.
				@Override
				public void onClick(View v) {
					getOrderData(position);
					setStopLossProfit(h);
				}
			});
			// 判断持仓
			int maxSum = 0;
			// maxSum is 0 when the commodity is unknown. A zero sets the no-holding hint, which
			// the +/- buttons and orderSJClose check to refuse action.
			if (MemoryData.getInstance().getCommodityMap().get(item.get("getCommodityID")) == null) {
				maxSum = 0;
			} else {
				maxSum = StrConvertTool.strToInt(item.get("getHoldingQuantity").toString());
			}

			final int type = item.get("getBuySell").equals(getResources().getString(R.string.rm6_buy)) ? 2 : 1;
			// 根据持仓
			if (maxSum != 0) {
				((TextView) h.getView(R.id.tv_dcrange)).setText(String.format(getActivity()
						.getString(R.string.rm6_ordersDotDiffDescription), String.valueOf(1), String.valueOf(maxSum)));
				// With a holding, the quantity field is cleared and tv_dcrange shows the range
				// 1..maxSum.
				edtOrderSum.setHint(null);
				edtOrderSum.setText("");
			} else {
				edtOrderSum.setHint(getActivity().getString(R.string.rm6_ordersNoHolding));
				((TextView) h.getView(R.id.tv_dcrange)).setText(String.format(getActivity()
						.getString(R.string.rm6_ordersDotDiffDescription), "0", "0"));
			}
			//穿仓幅度范围
			String dotDIFFMin = "0";
			String dotDIFFMax = "0";
			String dotDIFFDefault="0";
			// The dot-diff range and default come from the commodity with 0 decimals, and stay "0"
			// when the commodity is unknown.
			if (infoO != null) {
				dotDIFFMin = StrConvertTool.fmtDoublen(infoO.getUserQuoteDotDiffMIN(), 0);
				dotDIFFMax = StrConvertTool.fmtDoublen(infoO.getUserQuoteDotDiffMAX(), 0);
				dotDIFFDefault = StrConvertTool.fmtDoublen(infoO.getUserQuoteDotDiffDefault(), 0);// 0为小数位数
			}
			h.setText(R.id.tv_dotdiff_range,
					String.format(getActivity().getString(R.string.rm6_ordersDotDiffDescription),
							dotDIFFMin, dotDIFFMax));
			// The field always restarts at the default, so a value typed earlier is lost on
			// rebind.
			etDotDiff.setText(dotDIFFDefault);
			//是否穿仓幅度
			CheckBox cbMax = (CheckBox) h.getView(R.id.cb_max_dotdiff);
			cbMax.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					if (b) {
						etDotDiff.setEnabled(true);
						etDotDiff.setFocusable(true);
						etDotDiff.setFocusableInTouchMode(true);
					} else {
						etDotDiff.setEnabled(false);
						etDotDiff.setFocusable(false);
						etDotDiff.setFocusableInTouchMode(false);
					}
				}
			});
			// The field is also disabled directly, because setChecked(false) fires the listener
			// only when the state actually changes.
			cbMax.setChecked(false);
			etDotDiff.setEnabled(false);
			etDotDiff.setFocusable(false);
			etDotDiff.setFocusableInTouchMode(false);

			// 开仓范围
			long pMaxOrder = 0;
			long pMinOrder = 0;
			// The reopen range comes from the commodity's min and max order sizes, and the field
			// is prefilled with the minimum.
			if (infoO != null) {
				pMaxOrder = infoO.getPMaxOrder();
				pMinOrder = infoO.getPMinOrder();
			}
			h.setText(R.id.tv_openrange,
					String.format(getActivity().getString(R.string.rm6_ordersBackhandDescription), pMinOrder+"", pMaxOrder+""));
			edtBackOpen.setText(pMinOrder+"");

			final CheckBox cbBackOpen = (CheckBox) h.getView(R.id.cb_backopen);
			cbBackOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					if (b) {
						edtBackOpen.setEnabled(true);
						edtBackOpen.setFocusable(true);
						edtBackOpen.setFocusableInTouchMode(true);
					} else {
						edtBackOpen.setEnabled(false);
						edtBackOpen.setFocusable(false);
						edtBackOpen.setFocusableInTouchMode(false);
					}

				}
			});
			cbBackOpen.setChecked(false);
			final int maxS = maxSum;
			// Shared by the +, − and close buttons of this row. start carries over between clicks
			// but is reloaded from the field whenever the field is non-empty.
			View.OnClickListener listener = new View.OnClickListener() {

				int start = 0;

				@Override
				public void onClick(View v) {
					// + adds one up to maxS. For example, with maxS 3 the values go 1, 2, 3 and
					// then stay at 3. An empty field starts from the last start value, 0 at first.
					if (v.getId() == R.id.btn_add_orderq) {
						edtOrderSum.setError(null, null);
						String orderSum = edtOrderSum.getText().toString().replace(",", "");
						if (!TextUtils.isEmpty(orderSum)) {
							start = StrConvertTool.strToInt(orderSum);
						}
						if (edtOrderSum.getHint() != null && edtOrderSum.getHint().toString().equals(getActivity().getString(R.string.rm6_ordersNoHolding))) {
							ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNoHolding));
							return;
						}
						if (start < maxS) {
							start++;
						} else {
							start = maxS;
							edtOrderSum.requestFocus();
						}
						edtOrderSum.setText(start + "");
						edtOrderSum.setSelection(edtOrderSum.getText().length());
					} else if (v.getId() == R.id.btn_subtractorderq) {
						// − subtracts one down to 1 and clamps values above maxS. For example,
						// with "9" and maxS 5 the value goes to 8 and is then clamped to 5.
						edtOrderSum.setError(null, null);
						String orderSum = edtOrderSum.getText().toString().replace(",", "");
						if (!TextUtils.isEmpty(orderSum)) {
							start = StrConvertTool.strToInt(orderSum);
						}
						if (edtOrderSum.getHint() != null && edtOrderSum.getHint().toString().equals(getActivity().getString(R.string.rm6_ordersNoHolding))) {
							ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNoHolding));
							return;
						}
						if (start > 1) {
							start--;
							if (start > maxS) {
								start = maxS;
								edtOrderSum.requestFocus();
							}
						} else {
							start = 1;
							edtOrderSum.requestFocus();
						}
						edtOrderSum.setText(start + "");
						edtOrderSum.setSelection(edtOrderSum.getText().length());
					} else if (v.getId() == R.id.btn_closebuy) {
						// Refreshes the shared fields for this row, then validates using type: 2
						// for buy holdings and 1 for sell holdings.
						getOrderData(position);
						orderSJClose(h, item, type);

					}

				}
			};
			h.getView(R.id.btn_add_orderq).setOnClickListener(listener);
			h.getView(R.id.btn_subtractorderq).setOnClickListener(listener);
			h.getView(R.id.btn_closebuy).setOnClickListener(listener);
			// Floating profit is shown in red, green or black by its sign.
			h.setText(R.id.tv_floatpl, getFormatResult(item.get("getTotalFloatProfit"), Format.YUAN)).setTextColor(R.id.tv_floatpl, getTextColor(item.get("getTotalFloatProfit")));//浮动盈亏
			h.setText(R.id.tv_hopenquality, getFormatResult(item.get("getHoldingQuantity"), Format.INTEGER));//持仓量
			//止损止盈
			String strLoss = "";
			String strProfitStr = "";
			// An empty or zero stored stop shows the placeholder instead of a price.
			if (TextUtils.isEmpty(item.get("getStopLoss").toString()) || StrConvertTool.strToDouble(item.get("getStopLoss").toString().replace(",", "")) == 0) {
				strLoss = getString(R.string.rm6_defaultTXT);
			} else {
				strLoss = getFormatResult(item.get("getStopLoss"), Format.YUAN);
			}
			if (TextUtils.isEmpty(item.get("getStopProfit").toString()) || StrConvertTool.strToDouble(item.get("getStopProfit").toString().replace(",", "")) == 0) {
				strProfitStr = getString(R.string.rm6_defaultTXT);
			} else {
				strProfitStr = getFormatResult(item.get("getStopProfit"), Format.YUAN);
			}
			h.setText(R.id.tv_stoploss, strLoss);
			h.setText(R.id.tv_stopprofit, strProfitStr);
			h.setText(R.id.tv_closeprice, getFormatResult(item.get("getPPrice"), Format.YUAN));//最新价
			h.setText(R.id.tv_openprice, getFormatResult(item.get("getPrice"), Format.YUAN));//开仓价
			h.setText(R.id.tv_margin, getFormatResult(item.get("getBail"), Format.YUAN));//保证金

			// 获取商品行情
			h.getView(R.id.tv_quation).setOnClickListener(itemIncidentClickListener);
			// Tags carry the row position, which itemIncidentClickListener reads back.
			h.getView(R.id.tv_quation).setTag(position);

			//交割申请
			h.getView(R.id.tv_delivery_apply).setOnClickListener(itemIncidentClickListener);
			h.getView(R.id.tv_delivery_apply).setTag(position);

			// 根据止损止盈判断是否显示取消按钮
			double stopLossValue = StrConvertTool.strToDouble(mDataList.get(position).get("getStopLoss").toString());//止损
			double stopProfitValue = StrConvertTool.strToDouble(mDataList.get(position).get("getStopProfit").toString());//止盈
			// Cancel buttons appear only for a stop that is set (nonzero) on this row.
			if (stopLossValue == 0) {
				h.getView(R.id.tv_cancel_stoploss).setVisibility(View.GONE);
			} else {
				h.getView(R.id.tv_cancel_stoploss).setVisibility(View.VISIBLE);
				mStopLoss = "" + mStopLoss;
			}
			if (stopProfitValue == 0) {
				h.getView(R.id.tv_cancel_stopprofit).setVisibility(View.GONE);
			} else {
				h.getView(R.id.tv_cancel_stopprofit).setVisibility(View.VISIBLE);
				mStopProfit = "" + mStopProfit;
			}
			h.getView(R.id.tv_cancel_stoploss).setOnClickListener(itemIncidentClickListener);
			h.getView(R.id.tv_cancel_stoploss).setTag(position);
			h.getView(R.id.tv_cancel_stopprofit).setOnClickListener(itemIncidentClickListener);
			h.getView(R.id.tv_cancel_stopprofit).setTag(position);

			h.getView(R.id.tv_oneline2);
			h.getView(R.id.tv_oneline3);
			h.getView(R.id.tv_twoline2);
			h.getView(R.id.tv_twoline3);
			h.getView(R.id.tv_twoline4);
			h.getView(R.id.tv_threeline1);
			h.getView(R.id.tvFourLine1);
			h.getView(R.id.tvFourLine2);
		}

		/**
		 * set某position的某个view的值
		 * 收到行情时刷新
		 */
		public synchronized void setPositionValue(int position, int viewId, String dataKey, Object value, Format format) {
			// Quote updates use this overload without colouring.
			setPositionValue(position, viewId, dataKey, value, format, false);
		}

		public void setPositionValue(int position, int viewId, String dataKey, Object value, Format format, boolean needColor) {
			// The new value is written into the row map first, so later redraws show it even if no
			// view is touched now. Rows outside first visible − 1 to last visible − 1 drop their
			// cached view and stop there. For example, with first 3 and last 8, rows 2 to 7 are
			// drawn.
			if (position < mDataList.size()) {
				mDataList.get(position).put(dataKey, value);
				ListView listView = mLvCommodity.getRefreshableView();
				if (position < listView.getFirstVisiblePosition() - 1 || position > listView.getLastVisiblePosition() - 1) {
					getConvertViews().remove(position);
					return;
				}
			}

			// Without a cached view, only the map was updated.
			if (getConvertViews().get(position) == null) {
				return;
			}
			ViewHolder holder = (ViewHolder) getConvertViews().get(position).getTag();
			// If the cached view's holder belongs to another position, a new holder is created and
			// cached for this position before it is written.
			if (holder.getPosition() != position) {
				Log.e("test", holder.getPosition()+"-"+position);
				getConvertViews().remove(position);
				holder = ViewHolder.get(getActivity(), null, R.layout.rm6_item_fragment_holding_detail, position);
				getConvertViews().put(position, holder.getConvertView());
			}
			if (holder != null) {
				// Colours by sign like getTextColor, reading the value with commas removed.
				if (needColor) {
					double floatingPL = StrConvertTool.strToDouble(value.toString().replace(",", ""));
					int color = getResources().getColor(R.color.rm6_black);
					if (floatingPL > 0) {
						color = getResources().getColor(R.color.rm6_red);
					} else if (floatingPL < 0) {
						color = getResources().getColor(R.color.rm6_green);
					}
					holder.setTextColor(viewId, color);
				}
				holder.setText(viewId, getFormatResult(value, format));
			}

		}

		/**
		 * Copies the tapped row into the fragment-wide order fields. orderSJ, orderSJB,
		 * cancelStopLossProfit and setStopProfitLoss read mHoldingID, mTypeBS and mInfoO from
		 * here. The close and stop buttons call it again for their own row before they submit.
		 */
		private void getOrderData(int position) {
			mCommodityID = mDataList.get(position).get("getCommodityID").toString();// 商品编号
			mHoldingID = mDataList.get(position).get("getHoldingID").toString();// 持仓编号
			mHoldingSum = Long.parseLong(mDataList.get(position).get("getHoldingQuantity").toString());// 持仓数量
			mBuySell = mDataList.get(position).get("getBuySell").toString();// 买卖
			mInfoO = mCommodityMap.get(mCommodityID);
			getTypeBS();
		}

		/**
		 * Handles the quote, delivery and cancel-stop taps. It copies the tagged row into the
		 * shared fields first, like getOrderData, and then dispatches on the view ID.
		 */
		private View.OnClickListener itemIncidentClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = (int) view.getTag();
				mCommodityID = mDataList.get(position).get("getCommodityID").toString();// 商品编号
				mHoldingID = mDataList.get(position).get("getHoldingID").toString();// 持仓编号
				mHoldingSum = Long.parseLong(mDataList.get(position).get("getHoldingQuantity").toString());// 持仓数量
				mBuySell = mDataList.get(position).get("getBuySell").toString();// 买卖
				mInfoO = mCommodityMap.get(mCommodityID);
				getTypeBS();
				if (view.getId() == R.id.tv_quation) {
					I_FrameworkInterface frameworkInterface = MemoryData.getInstance()
							.getFrameworkInterface();
					if (frameworkInterface != null) {
						CommodityVO commodityVO = new CommodityVO();
						int marketID = MemoryData.getInstance().getMarketID();
						String commodityID = ((HashMap) getItem(position)).get("getCommodityID").toString();
						commodityVO.setMarketId(marketID);
						commodityVO.setCommodityId(commodityID);
						// Trade mode 11 and the buy/sell flag go to the framework interface, which
						// opens the commodity quote. Nothing happens when no interface is
						// registered.
						commodityVO.setTradeMode(11);// 切换到持仓量的标记
						commodityVO.setBsFlag(StrConvertTool.strToInt(mBuySell, 1));
						frameworkInterface.gotoCommodityQuote(getActivity(), commodityVO);
					}
				} else if (view.getId() == R.id.tv_cancel_stopprofit) {
					// Take-profit cancel uses type 2, and stop-loss cancel below uses type 1. Both
					// only open a confirm dialog.
					cancelStopLossProfit(2);

				} else if (view.getId() == R.id.tv_cancel_stoploss) {
					cancelStopLossProfit(1);
				} else if (view.getId() == R.id.tv_delivery_apply) {// 交割申请
					// Compares mBuySell with fixed literals. A label matching neither opens no
					// delivery dialog.
					if ("买入".equals(mBuySell)) {
						//交割申请
						showBDeliveryApplyDialog(mCommodityID, mHoldingID, String.valueOf(mHoldingSum));
					} else if ("卖出".equals(mBuySell)) {
						//交割申请
						showSDeliveryApplyDialog(mCommodityID, mHoldingID, String.valueOf(mHoldingSum));
					}
				}
			}
		};
	}

	/**
	 * Runs reply and quote work on the thread that created the fragment. Code 101 carries a RepVO
	 * and any other code a quotation list.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// Replies posted here go to the same listener as CommunicateTask replies.
			if (msg.what == 101) {
				RepVO repVO = (RepVO) msg.obj;
				onReceiveRepVOListener.onReceiveRepVO(repVO);
			} else {
				List<BQuotationResponseVO.CommodityQuotation> list = (List<BQuotationResponseVO.CommodityQuotation>) msg.obj;
				// Each quote is matched against every row of the same commodity, so several
				// holdings of one commodity are all updated.
				for (int i = 0; i < list.size(); i++) {
					BQuotationResponseVO.CommodityQuotation commodityQuotation = list.get(i);
					for (int j = 0; j < mDataList.size(); j++) {
						if (commodityQuotation != null && commodityQuotation.getCommodityID().equals(mDataList.get(j).get("getCommodityID").toString())) {
							double closePrice = 0;
							double totalFloatProfit = 0;
							double FloatProfit = 0;
							// Buy rows are valued at the sell price, and a zero sell price leaves
							// the row untouched.
							if (mDataList.get(j).get("getBuySell").toString().equals(
									getActivity().getString(R.string.rm6_buy))) {
								// 买入----最新价用卖一价
								if (commodityQuotation.getSellPrice() != 0) {
									// Status 3 sets the price and live profit to 0. Status 10
									// leaves the price at 0 but still computes profit. Any other
									// status shows the sell price.
									switch (MemoryData.getInstance().getSystemStatus()) {
										case 3:
											closePrice = 0.0;
											totalFloatProfit = 0.0;
											break;
										case 10:
											break;
										default:
											closePrice = commodityQuotation.getSellPrice();
									}
									// The live part is (sell − holding price) × quantity ×
									// contract size. For example, (105 − 102) × 2 × 10 = 60.
									if (MemoryData.getInstance().getSystemStatus() != 3
											&& mCommodityMap.get(commodityQuotation.getCommodityID()) != null) {
										totalFloatProfit = ((commodityQuotation.getSellPrice() - Double
												.parseDouble(mDataList.get(j).get("getHoldingPrice")
														.toString()))
												* Long.parseLong(mDataList.get(j).get("getHoldingQuantity")
												.toString()) * mCommodityMap.get(
												commodityQuotation.getCommodityID()).getCtrtSize());
									}
									// The total is the stored holding profit plus the live part.
									// For example, 40 + 60 = 100, written to tv_floatpl with
									// colour.
									double ufl = StrConvertTool.strToDouble(mDataList.get(j).get("getHoldingFloatProfit").toString());
									FloatProfit = ufl + totalFloatProfit;

									mLvAdapter.setPositionValue(j, R.id.tv_closeprice, "getPPrice", closePrice, Format.YUAN);
									mLvAdapter.setPositionValue(j, R.id.tv_floatpl, "getTotalFloatProfit", FloatProfit, Format.YUAN, true);

									CommodityQueryRepVO.M_CommodityInfo infoO = mCommodityMap
											.get(commodityQuotation.getCommodityID());
									// A return here leaves the whole message, so later rows and
									// quotes in this list are not updated.
									if (infoO == null) {
										return;
									}
									// 止损
									double stopLossPrice = commodityQuotation.getSellPrice()
											- infoO.getStopLossPoint() * infoO.getMPM();
									// A non-positive bound is shown as zero with getMPM()'s
									// decimals, and a positive one is trimmed by subZeroAndDot.
									String stopLossStr = "";
									if (stopLossPrice <= 0) {
										stopLossStr += getDoubleQuatities(infoO.getMPM());
									} else {
										stopLossStr += subZeroAndDot(DoubleTrim0.fmtDouble2(stopLossPrice));
									}
									mLvAdapter.setPositionValue(j, R.id.tv_stoploss2, "", stopLossStr, Format.YUAN);
									// 止盈
									double stopProfitPrice = commodityQuotation.getSellPrice()
											+ infoO.getStopProfitPoint() * infoO.getMPM();
									String stopProfitStr = "";
									if (stopProfitPrice <= 0) {
										stopProfitStr += getDoubleQuatities(infoO.getMPM());
									} else {
										stopProfitStr += subZeroAndDot(DoubleTrim0.fmtDouble2(stopProfitPrice));
									}
									mLvAdapter.setPositionValue(j, R.id.tv_stopprofit_more, "", stopProfitStr, Format.YUAN);
								}
							} else {
								// 卖出----最新价用买一价
								if (commodityQuotation.getBuyPrice() != 0) {
									// Sell rows mirror the buy logic with the buy price, and their
									// live part is (holding price − buy) × quantity × contract
									// size.
									switch (MemoryData.getInstance().getSystemStatus()) {
										case 3:
											closePrice = 0.0;
											totalFloatProfit = 0.0;
											break;
										case 10:
											break;
										default:
											closePrice = commodityQuotation.getBuyPrice();
									}
									if (MemoryData.getInstance().getSystemStatus() != 3
											&& mCommodityMap.get(commodityQuotation.getCommodityID()) != null) {
										totalFloatProfit = ((StrConvertTool.strToDouble(mDataList.get(j)
												.get("getHoldingPrice").toString()) - commodityQuotation.getBuyPrice())
												* Long.parseLong(mDataList.get(j).get("getHoldingQuantity")
												.toString()) * mCommodityMap.get(
												commodityQuotation.getCommodityID()).getCtrtSize());
									}
									FloatProfit = StrConvertTool.strToDouble(mDataList.get(j).get("getHoldingFloatProfit")
													.toString())
											+ totalFloatProfit;
									mLvAdapter.setPositionValue(j, R.id.tv_closeprice, "getPPrice", closePrice, Format.YUAN);
									mLvAdapter.setPositionValue(j, R.id.tv_floatpl, "getTotalFloatProfit", FloatProfit, Format.YUAN, true);
									CommodityQueryRepVO.M_CommodityInfo infoO = mCommodityMap
											.get(commodityQuotation.getCommodityID());
									if (infoO == null) {
										return;
									}
									// 止损
									double stopLossPrice = commodityQuotation.getBuyPrice()
											+ infoO.getStopLossPoint() * infoO.getMPM();
									String stopLossStr = "";
									if (stopLossPrice <= 0) {
										stopLossStr += getDoubleQuatities(infoO.getMPM());
									} else {
										stopLossStr += subZeroAndDot(DoubleTrim0.fmtDouble2(stopLossPrice));
									}
									mLvAdapter.setPositionValue(j, R.id.tv_stoploss2, "", stopLossStr, Format.YUAN);
									// 止盈
									double stopProfitPrice = commodityQuotation.getBuyPrice()
											- infoO.getStopProfitPoint() * infoO.getMPM();
									String stopProfitStr = "";
									if (stopProfitPrice <= 0) {
										stopProfitStr += getDoubleQuatities(infoO.getMPM());
									} else {
										stopProfitStr += subZeroAndDot(DoubleTrim0.fmtDouble2(stopProfitPrice));
									}
									mLvAdapter.setPositionValue(j, R.id.tv_stopprofit_more, "", stopProfitStr, Format.YUAN);

								}
							}
						}

					}
				}
			}
		}
	};

	/**
	 * 返回结果处理
	 */
	private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
		// Handles every reply type. The refresh spinner is stopped first, even when the reply is
		// null.
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onReceiveRepVO(RepVO vo) {

			mLvCommodity.onRefreshComplete();
			if (vo == null) {
				return;
			}
			if (vo instanceof HoldingDetailRepVO) {// 持仓查询

				HoldingDetailRepVO repVO = (HoldingDetailRepVO) vo;
				ArrayList<HoldingDetailRepVO.M_HoldingDetailInfo> holdingDetailInfoList = new ArrayList<HoldingDetailRepVO.M_HoldingDetailInfo>();

				// A return code of 0 or more counts as success. The update time is stored, a
				// non-empty list is merged, panels are closed, and mDataList is rebuilt from every
				// merged detail.
				if (repVO.getResult() != null && repVO.getResult().getRetCode() >= 0) {
					mUpdateTime = repVO.getResult().getUpdateTime();
					if (repVO.getResultList()!= null && repVO.getResultList().getHoldingDetailInfoList() != null && repVO.getResultList().getHoldingDetailInfoList().size() > 0) {
						holdingDetailInfoList = repVO.getResultList().getHoldingDetailInfoList();
						megeList(holdingDetailInfoList);// list合并
					}
					mIsSCloseDisplay = false;
					mIsStopLPDisplay = false;
					mDataList.clear();
					String commodityami="";
					for (int i = 0; i < mDataRepList.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();

						HoldingDetailRepVO.M_HoldingDetailInfo holdingDetail = mDataRepList.get(i);
						if (holdingDetail.getHoldingQuantity() > 0) {
							// An empty name lookup falls back to the commodity ID as the display
							// name.
							commodityami = SpinnerUtil.getCommodityNameByID(holdingDetail.getCommodityID());

							if (TextUtils.isEmpty(commodityami)) {
								map.put("getCommodityName", holdingDetail.getCommodityID());// 商品名称
							} else {
								map.put("getCommodityName", commodityami);// 商品名称
							}
							map.put("getCommodityID", holdingDetail.getCommodityID());// 商品编号
							map.put("getHoldingID", holdingDetail.getHoldingID());// 持仓编号
							// Rows store the buy/sell label from BS_STATELIST rather than the
							// code. Every later comparison with rm6_buy depends on this.
							map.put("getBuySell", SpinnerUtil.getValueByID(SpinnerUtil.BS_STATELIST, holdingDetail.getBuySell()));// 买卖
							map.put("getOpenQuantity", holdingDetail.getOpenQuantity());// 可平数量
							map.put("getHoldingQuantity", holdingDetail.getHoldingQuantity());// 持仓量
							map.put("getPrice", holdingDetail.getPrice());// 开仓价
							map.put("getHoldingPrice", holdingDetail.getHoldingPrice());// 持仓均价
							// Zeros are the defaults for rows without a usable quote or commodity
							// info.
							map.put("getPPrice", 0.0);// 最新价
							map.put("getHoldingFloatProfit", 0.0);// 用户当前持仓浮动盈亏
							map.put("getCurrentFloatProfit", 0.0);// 当前浮动盈亏
							BQuotationResponseVO.CommodityQuotation commodityQuotation = getCommodityQutation(holdingDetail.getCommodityID());
							if (commodityQuotation != null && mCommodityMap.get(holdingDetail.getCommodityID()) != null) {
								// Code 1 is a buy row, valued at the sell price. Status 3 skips
								// both the price and the current profit, and status 10 skips only
								// the price. The holding profit, (holding price − open price) ×
								// quantity × contract size, is set whenever the sell price is
								// nonzero.
								if (holdingDetail.getBuySell() == 1) {// 买入
									if (commodityQuotation.getSellPrice() != 0) {
										if (MemoryData.getInstance().getSystemStatus() != 3) {
											if (MemoryData
													.getInstance().getSystemStatus() != 10) {
												map.put("getPPrice", commodityQuotation.getSellPrice());// 最新价
											}
											map.put(
													"getCurrentFloatProfit",
													((commodityQuotation.getSellPrice() - holdingDetail
															.getHoldingPrice())
															* holdingDetail.getHoldingQuantity() * mCommodityMap
															.get(holdingDetail.getCommodityID())
															.getCtrtSize()));// 当前浮动盈亏
										}
										map.put(
												"getHoldingFloatProfit",
												((holdingDetail.getHoldingPrice() - holdingDetail
														.getPrice())
														* holdingDetail.getHoldingQuantity() * mCommodityMap
														.get(holdingDetail.getCommodityID())
														.getCtrtSize()));// 用户当前持仓浮动盈亏

									}
								} else {// 卖出
									// Sell rows use the buy price, and their holding profit is
									// (open price − holding price) × quantity × contract size.
									if (commodityQuotation.getBuyPrice() != 0) {
										if (MemoryData.getInstance().getSystemStatus() != 3) {
											if (MemoryData.getInstance().getSystemStatus() != 10) {
												map.put("getPPrice", commodityQuotation.getBuyPrice());// 最新价
											}
											map.put(
													"getCurrentFloatProfit",
													((holdingDetail.getHoldingPrice() - commodityQuotation
															.getBuyPrice())
															* holdingDetail.getHoldingQuantity() * mCommodityMap
															.get(holdingDetail.getCommodityID())
															.getCtrtSize()));// 当前浮动盈亏
										}
										map.put(
												"getHoldingFloatProfit",
												((holdingDetail.getPrice() - holdingDetail.getHoldingPrice())
														* holdingDetail.getHoldingQuantity() * mCommodityMap
														.get(holdingDetail.getCommodityID())
														.getCtrtSize()));// 用户当前持仓浮动盈亏
									}
								}
							}
							map.put("getStopLoss", holdingDetail.getStopLoss());// 止损价
							map.put("getStopProfit", holdingDetail.getStopProfit());// 止盈价
							// The total is the saved part plus the live part. Example for a buy:
							// open price 100, holding price 102, sell price 105, quantity 2,
							// contract size 10. That gives 40 + 60 = 100, which equals (105 - 100)
							// × 2 × 10. With no usable quote or no commodity info, both parts stay
							// 0.0 and the total is 0.
							map.put("getTotalFloatProfit", StrConvertTool.strToDouble(map.get("getHoldingFloatProfit").toString())
									+ StrConvertTool.strToDouble(map.get("getCurrentFloatProfit").toString()));// 总浮动盈亏=当前浮动盈亏+保存浮动盈亏
							map.put("getBail", holdingDetail.getBail());// 保证金

							map.put("tradeID", holdingDetail.getHoldingID());// 持仓编号

							// 转换日期格式
							String tvOrderTime = holdingDetail.getOrderTime();
							// If the time cannot be parsed, the error is logged and getOrderTime
							// is left unset for that row.
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							try {
								Date d = format.parse(tvOrderTime);
								map.put("getOrderTime", StrConvertTool.fmtTime(d));// 时间
							} catch (ParseException e) {
								GnntLog.e(TAG, e.getMessage());
							}

							mDataList.add(map);
						}
					}
					// The warning layout shows only when no row has a positive quantity.
					if (mDataList.size() > 0) {
						mRlAlert.setVisibility(View.GONE);
					} else {
						mRlAlert.setVisibility(View.VISIBLE);
					}

				} else if (repVO.getResult() == null || repVO.getResult().getRetCode() == -202) {
					// 没有持仓时不弹窗
					if (mDataList.size() > 0) {
						// A return code of −202 or a missing result shows no dialog. The warning
						// just reflects the rows already in the list.
						mRlAlert.setVisibility(View.GONE);
					} else {
						mRlAlert.setVisibility(View.VISIBLE);
					}
				} else {
					// Any other failure shows the server message, and the old rows stay in place.
					if (mDataList.size() > 0) {
						mRlAlert.setVisibility(View.GONE);
					} else {
						mRlAlert.setVisibility(View.VISIBLE);
					}
					DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle),
							repVO.getResult().getRetMessage(),
							getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
				}
				// Redraws in all three outcomes.
				mLvAdapter.notifyDataSetChanged();
			} else if (vo instanceof WithdrawLossProfitRepVO) {// 取消
				// 止损止盈
				WithdrawLossProfitRepVO repVO = (WithdrawLossProfitRepVO) vo;

				// On success the message is chosen by mCancelType, which is then reset. Pressing
				// OK starts a RereshDataThread that queries holdings with this handler.
				if (repVO.getResult().getRetCode() >= 0) {
					String mMessage = "";
					if (mCancelType == 1) {
						mMessage = getActivity().getString(R.string.rm6_cancelStopLSuccess);
					} else if (mCancelType == 2) {
						mMessage = getActivity().getString(R.string.rm6_cancelStopPSuccess);
					} else {
						mMessage = getActivity().getString(R.string.rm6_cancelStopPLSuccess);
					}
					mCancelType = 0;
					DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle),
							mMessage,
							getString(R.string.rm6_confirmDialogPostiveButton),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									HoldingDetailReqVO reqVO = new HoldingDetailReqVO();
									reqVO.setUserID(MemoryData.getInstance().getUserID());
									reqVO.setSessionID(MemoryData.getInstance().getSessionID());
									reqVO.setUpdateTime(mUpdateTime);
									RereshDataThread thread = new RereshDataThread(handler,reqVO);
									thread.start();
								}
							}, -1).show();
					MemoryData.getInstance().refreshDataChange(ERefreshDataType.TRADE_DATA_CHANGE);
				} else {

					DialogTool.createMessageDialog(getActivity(),
							getString(R.string.rm6_confirmDialogTitle), repVO.getResult().getRetMessage(),
							getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
				}
			} else if (vo instanceof OrderSRepVO) {// 委托
				OrderSRepVO repVO = (OrderSRepVO) vo;
				// On success the message is chosen by mSettleBasis. A close with a reopen quantity
				// resets the basis and sends orderSJB, which sets it to 1. The reopen's own reply
				// therefore cannot chain again.
				if (repVO.getResult().getRetCode() >= 0) {
					String mMessage = "";
					if (mSettleBasis == 1) {
						mMessage = getActivity().getString(R.string.rm6_orderSuccessO);
					} else if (mSettleBasis == 2) {
						mMessage = getActivity().getString(R.string.rm6_orderSuccessP);
					} else {
						mMessage = getActivity().getString(R.string.rm6_orderSuccess);
					}
					if (mBackHand != 0 && mSettleBasis == 2) {//卖出平仓提交成功判断是否了回手，是的话就调用买入回手
						mSettleBasis = 0;
						orderSJB();
					}

					// Holdings are queried again through RereshDataThread with the current update
					// time.
					HoldingDetailReqVO reqVO = new HoldingDetailReqVO();
					reqVO.setUserID(MemoryData.getInstance().getUserID());
					reqVO.setSessionID(MemoryData.getInstance().getSessionID());
					reqVO.setUpdateTime(mUpdateTime);
					RereshDataThread thread = new RereshDataThread(handler,reqVO);
					thread.start();
					MemoryData.getInstance().refreshDataChange(ERefreshDataType.TRADE_DATA_CHANGE);
					ToastUtil.getInstance().showMessage(getActivity(), mMessage);
				} else {
					String r = "";
					if (mSettleBasis == 1) {
						r = String.format(getActivity().getString(R.string.rm6_orderFailO), repVO.getResult().getRetMessage());
					} else if (mSettleBasis == 2) {
						r = String.format(getActivity().getString(R.string.rm6_orderFailP), repVO.getResult().getRetMessage());
					} else {
						r = repVO.getResult().getRetMessage();
					}
					DialogTool.createMessageDialog(getActivity(),
							getString(R.string.rm6_confirmDialogTitle), repVO.getResult().getRetMessage(),
							getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
					// After a failure the basis is reset, so no reopen follows.
					mSettleBasis = 0;
				}
			} else if (vo instanceof SetLossProfitRepVO) {// 设置止损止盈

				SetLossProfitRepVO repVO = (SetLossProfitRepVO) vo;
				// On success a dialog is shown whose OK button starts the same holdings refresh
				// thread.
				if (repVO.getResult().getRetCode() >= 0) {

					DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle),
							getActivity().getString(R.string.rm6_orderxSetPLSuccess),
							getString(R.string.rm6_confirmDialogPostiveButton),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									HoldingDetailReqVO reqVO = new HoldingDetailReqVO();
									reqVO.setUserID(MemoryData.getInstance().getUserID());
									reqVO.setSessionID(MemoryData.getInstance().getSessionID());
									reqVO.setUpdateTime(mUpdateTime);
									RereshDataThread thread = new RereshDataThread(handler,reqVO);
									thread.start();
								}
							}, -1).show();
					MemoryData.getInstance().refreshDataChange(ERefreshDataType.TRADE_DATA_CHANGE);
				} else {
					DialogTool.createMessageDialog(getActivity(),
							getString(R.string.rm6_confirmDialogTitle), repVO.getResult().getRetMessage(),
							getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
				}
			}
		}
	};
	/**
	 * Which panel of row prePosition is open. Both flags are cleared after each successful
	 * holdings reply.
	 */
	private boolean mIsSCloseDisplay = false;
	private boolean mIsStopLPDisplay = false;

	/**
	 * merge数据
	 *
	 * @param holdingDetailInfoList
	 */
	private void megeList(ArrayList<HoldingDetailRepVO.M_HoldingDetailInfo> holdingDetailInfoList) {
		// Entries with a matching holding ID are replaced in place, and others are appended. The
		// result is then sorted by the natural ordering of the details. For example, existing IDs
		// [1, 2] with incoming [2, 3] give 1, the new 2 and 3.
		for (int j = 0; j < holdingDetailInfoList.size(); j++) {
			HoldingDetailRepVO.M_HoldingDetailInfo holdingDetailInfo = holdingDetailInfoList
					.get(j);
			boolean isExist = false;
			for (int i = 0; i < mDataRepList.size(); i++) {
				if (holdingDetailInfo != null
						&& mDataRepList.get(i).getHoldingID() == holdingDetailInfo
						.getHoldingID()) {
					mDataRepList.set(i, holdingDetailInfo);
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				mDataRepList.add(holdingDetailInfo);
			}
		}
		// 升序排序
		Collections.sort(mDataRepList);
	}

	/**
	 * Empty input returns "0.00". Only text with a '.' after its first character is changed:
	 * trailing zeros go, then a trailing dot. For example "12.500" becomes "12.5" and "12.00"
	 * becomes "12", while "1200" stays the same.
	 */
	public static String subZeroAndDot(String s) {
		if (TextUtils.isEmpty(s)) {
			return "0.00";
		}
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是 . 则去掉
		}
		return s;
	}

	// 动态精度配置
	public String getDoubleQuatities(double d) {

		// Builds "0." plus one zero per decimal digit left after trimming d. For example 0.01
		// gives "0.00". For 1.0 the trimmed text "1" has no digits after the dot, so the result is
		// "0".
		String result = "0.";
		String s = String.valueOf(d);
		s = s.replaceAll("0+?$", "");// 去掉多余的0
		s = s.replaceAll("[.]$", "");// 如最后一位是 . 则去掉
		int index = s.indexOf(".");
		if (index < 0) {
			index = 0;
		}
		int length = s.length() - index - 1;
		while (length > 0) {
			result += "0";
			length--;
		}
		result = result.replaceAll("[.]$", "");// 如最后一位是 . 则去掉
		return result;
	}

	// 获取真实显示金额
	public String getRealDisplay(double stopLoss, CommodityQueryRepVO.M_CommodityInfo commodity) {

		// A null commodity gives "0". A non-positive price gives a zero string with getMPM()'s
		// decimals, and other prices are formatted to two places and then trimmed.
		if (commodity == null) {// 避免空指针
			return "0";
		}
		String stopLossStr = "";
		if (stopLoss <= 0) {
			stopLossStr += getDoubleQuatities(commodity.getMPM());
		} else {
			stopLossStr += subZeroAndDot(DoubleTrim0.fmtDouble2(stopLoss));
		}
		return stopLossStr;
	}

	// 隐藏的时候调用

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding clears the shown error and stops quote delivery, and showing the fragment again
		// resumes it.
		if (hidden) {
			if (mEdtCancelError != null) {
				mEdtCancelError.setError(null, null);
			}
			MemoryData.getInstance().getQuotationObservable().deleteObserver(this);
		} else {
			MemoryData.getInstance().getQuotationObservable().addObserver(this);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		// Stops observing quotations and drops queued quotation and reply messages so none is
		// handled after the fragment is destroyed.
		MemoryData.getInstance().getQuotationObservable().deleteObserver(this);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void refresh(ERefreshDataType refreshDataType) {
		// Only the refresh button, showing the fragment and trade data changes query holdings
		// again. Other types are ignored.
		if (refreshDataType == ERefreshDataType.REFRESHBTN
				|| refreshDataType == ERefreshDataType.SHOW
				|| refreshDataType == ERefreshDataType.TRADE_DATA_CHANGE) {
			holdingDeatilThread(0);
		}
	}

	@Override
	public void update(Observable observable, Object o) {
		// May run on the observable's thread. The list is posted with UPDATEDATA, so the handler's
		// quote branch applies it on the handler's thread.
		QuotationObservable quotationObservable = (QuotationObservable) observable;
		List<BQuotationResponseVO.CommodityQuotation> list = quotationObservable.getCommodityQuotaionList();
		Message message = new Message();
		message.what = UPDATEDATA;
		message.obj = list;
		handler.sendMessage(message);
	}
}
