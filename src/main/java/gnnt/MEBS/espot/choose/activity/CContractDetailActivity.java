/*
 * Shows one trade contract and the actions allowed on it, using the contract number passed in the
 * launching intent. onCreate binds the views and calls requestContractDetail, which queues a
 * ChooseCommunicateTask on the CMemoryData singleton. onReceiveRep dispatches each response by its
 * type. A successful detail response goes through initPage, which fills the header tips, the
 * progress markers, the follow-up log, the adapter rows and the bottom buttons, in that order.
 * Action buttons either open other screens with REQUEST_CODE, so that a RESULT_OK return reloads
 * the detail, or run the two-step delayed-delivery request flow, which also reloads the detail
 * when it succeeds.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.Widget.WidgetUtils;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.adapter.CContractDetailAdapter;
import gnnt.MEBS.espot.choose.fragment.CPayOrderDialogFragment;
import gnnt.MEBS.espot.choose.vo.request.DeliveryDelayDealReqVO;
import gnnt.MEBS.espot.choose.vo.request.DeliveryDelayReqVO;
import gnnt.MEBS.espot.choose.vo.request.ReserveDetailQueryReqVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryApplyDealRepVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryDelayRepVO;
import gnnt.MEBS.espot.choose.vo.response.ReserveDetailQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.activity.NormalWebViewActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for one contract; its state is rebuilt from scratch each time a detail response arrives,
 * so any number of reloads leaves no stale rows, log entries or buttons.
 */
public class CContractDetailActivity extends BaseActivity {
	/**
	 * 请求码
	 */
	public static final int REQUEST_CODE = 0;

	/**
	 * 传递进来的合同编码值
	 */
	public static final String INTENT_EXTRA_KEY_CONTRACT = "contractNo";

	/**
	 * 是否是历史合同
	 */
	public static final String INTENT_EXTRA_IS_HISTORY = "isHistory";

	/**
	 * Bottom action bar. updateButtonVisiable hides every child, then shows only the buttons the
	 * response enables, and hides the bar itself when none are enabled.
	 */
	private LinearLayout mLlBottom;

	/**
	 * List that carries the header view inflated in onCreate followed by the rows built into
	 * mDataList.
	 */
	private ListView mListView;

	/**
	 * Title bar; its left button finishes the screen, and its right button is shown only for
	 * button code 1015 and opens the contract preview.
	 */
	private TitleBar mTitleBar;

	//button
	private Button mBtnApplyGoods;
	/**
	 * One field per bottom button; updateButtonVisiable maps each to a server button code, and all
	 * of them share mOnClickListener.
	 */
	private Button mBtnContinueApplyGoods;
	private Button mBtnViewApplyGoods;
	private Button mBtnApplyDelivery;
	private Button mBtnApplyDelayDelivery;
	private Button mBtnApplyMargin;
	private Button mBtnViewMargin;
	private Button mBtnApplyInvoice;
	private Button mBtnViewInvoice;
	private Button mBtnUpdateInvoice;
	private Button mBtnViewBill;
	private Button mBtnApplyVoucher;
	private Button mBtnViewVoucher;
	private Button mBtnPayOrder;        //付款

	/**
	 * Buttons made visible by the latest updateButtonVisiable call, in the order the response
	 * listed them; used only to give every one but the last a small right margin.
	 */
	private List<Button> mVisibleButtonList;

	/**
	 * Header views, found inside the list header rather than the activity layout.
	 */
	private TextView mTvTips;
	private TextView mTvCommodityTitle;
	private TextView mTvOrderNo;
	private TextView mTvTime;
	private TextView mTvExtraTerm;

	/**
	 * Container for the follow-up log table; its rows are rebuilt on every detail response.
	 */
	private LinearLayout mLlContractFollow;

	/**
	 * Three progress markers and their connecting lines; initContractProgress only ever turns them
	 * red, leaving any it does not touch as the layout defines them.
	 */
	private ImageView mIvPro1;
	private ImageView mIvPro2;
	private ImageView mIvPro3;
	private View mVPro1;
	private View mVPro2;
	private View mVPro3;

	/**
	 * Adapter and the list it renders; the same list instance is cleared and refilled by
	 * initDetailInfo, then notifyDataSetChanged is called from initPage.
	 */
	private CContractDetailAdapter mAdapter;
	private List<CContractDetailAdapter.BaseItemData> mDataList;

	/**
	 * Detail result of the last successful detail response.
	 */
	private ReserveDetailQueryRepVO.ReserveDetailResult mInfo;
	/**
	 * URLs keyed by button code, from the last detail response; viewBill, viewContract and
	 * viewVoucher search it, and it stays null until a detail response has been handled.
	 */
	private ReserveDetailQueryRepVO.ButtonUrlList mButtonUrlList;

	/**
	 * Created on first use by either format overload with the pattern "0.00".
	 */
	private DecimalFormat mDecimalFormat;

	/**
	 * 数量的单位
	 */
	private String mQuantityUnit;
	/**
	 * 价格的单位
	 */
	private String mPriceUnit;
	/**
	 * 价格/数量
	 */
	private String mPricePerQuantityUnit;

	/**
	 * 合同的价格和数量，取自详情响应
	 */
	private String price;
	private String quantity;

	/**
	 * Replaced in onCreate by the intent extra, so it is null when the launcher did not put one.
	 */
	private String mContractNo = "";

	private final int BUY = 0;
	private final int SELL = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_activity_contract_detail);

		mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		mListView = (ListView) findViewById(R.id.list_view);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);

		mBtnApplyGoods = (Button) findViewById(R.id.btn_apply_goods);
		mBtnContinueApplyGoods = (Button) findViewById(R.id.btn_continue_apply_goods);
		mBtnViewApplyGoods = (Button) findViewById(R.id.btn_view_apply_goods);
		mBtnApplyDelivery = (Button) findViewById(R.id.btn_delivery);
		mBtnApplyDelayDelivery = (Button) findViewById(R.id.btn_delay_delivery);
		mBtnApplyMargin = (Button) findViewById(R.id.btn_margin);
		mBtnViewMargin = (Button) findViewById(R.id.btn_view_margin);
		mBtnApplyInvoice = (Button) findViewById(R.id.btn_apply_invoice);
		mBtnViewInvoice = (Button) findViewById(R.id.btn_view_invoice);
		mBtnUpdateInvoice = (Button) findViewById(R.id.btn_change_invoice);
		mBtnViewBill = (Button) findViewById(R.id.btn_view_apply_goods_bill);
		mBtnApplyVoucher = (Button) findViewById(R.id.btn_apply_voucher);
		mBtnViewVoucher = (Button) findViewById(R.id.btn_view_voucher);
		mBtnPayOrder = (Button) findViewById(R.id.btn_pay_order);

		mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.setOnRightButtonClickListener(mOnClickListener);

		View headView = getLayoutInflater().inflate(R.layout.c_header_trade_contract_detail, mListView, false);
		mListView.addHeaderView(headView);

		mTvTips = (TextView) headView.findViewById(R.id.tv_contract_tips);
		mTvCommodityTitle = (TextView) headView.findViewById(R.id.tv_commodity_title);
		mTvOrderNo = (TextView) headView.findViewById(R.id.tv_order_no_value);
		mTvTime = (TextView) headView.findViewById(R.id.tv_time_value);
		mTvExtraTerm = (TextView) headView.findViewById(R.id.tv_extra_term_value);
		mLlContractFollow = (LinearLayout) headView.findViewById(R.id.ll_contract_follow);

		mIvPro1 = (ImageView) headView.findViewById(R.id.iv_contract_1);
		mVPro1 = headView.findViewById(R.id.v_line_1);
		mIvPro2 = (ImageView) headView.findViewById(R.id.iv_contract_2);
		mVPro2 = headView.findViewById(R.id.v_line_2);
		mIvPro3 = (ImageView) headView.findViewById(R.id.iv_contract_3);
		mVPro3 = headView.findViewById(R.id.v_line_3);

		mVisibleButtonList = new ArrayList<>();
		mDataList = new ArrayList<>();
		mAdapter = new CContractDetailAdapter(this, mDataList);
		mListView.setAdapter(mAdapter);

		// Read before the request below, which sends this value as the contract number.
		mContractNo = getIntent().getStringExtra(INTENT_EXTRA_KEY_CONTRACT);

		setButtonClick();
		// true keeps the task's default dialog type during the initial load.
		requestContractDetail(true);

	}

	@Override
	public boolean isNeedUserLogin() {
		return true;
	}

	/**
	 * Every button shares one listener that switches on the view id.
	 */
	private void setButtonClick() {
		mBtnApplyGoods.setOnClickListener(mOnClickListener);
		mBtnContinueApplyGoods.setOnClickListener(mOnClickListener);
		mBtnViewApplyGoods.setOnClickListener(mOnClickListener);
		mBtnApplyDelivery.setOnClickListener(mOnClickListener);
		mBtnApplyDelayDelivery.setOnClickListener(mOnClickListener);
		mBtnApplyMargin.setOnClickListener(mOnClickListener);
		mBtnViewMargin.setOnClickListener(mOnClickListener);
		mBtnApplyInvoice.setOnClickListener(mOnClickListener);
		mBtnViewInvoice.setOnClickListener(mOnClickListener);
		mBtnUpdateInvoice.setOnClickListener(mOnClickListener);
		mBtnViewBill.setOnClickListener(mOnClickListener);
		mBtnApplyVoucher.setOnClickListener(mOnClickListener);
		mBtnViewVoucher.setOnClickListener(mOnClickListener);
		mBtnPayOrder.setOnClickListener(mOnClickListener);
	}

	/**
	 * Queues a detail query for mContractNo with the current user's ID and session. Nothing is
	 * sent when no user is logged in. Passing false sets dialog type 2 on the task instead of its
	 * default. The response comes back through onReceiveRep as a ReserveDetailQueryRepVO.
	 */
	private void requestContractDetail(boolean isShowDialog) {
		User user = UserService.getInstance().getUser();
		if (user == null) {
			return;
		}

		ReserveDetailQueryReqVO reqVO = new ReserveDetailQueryReqVO();
		reqVO.setUserID(user.getUserId());
		reqVO.setSessionID(user.getSessionId());
		reqVO.setContractNo(mContractNo);

		ChooseCommunicateTask communicateTask = new ChooseCommunicateTask(this, reqVO);
		if (!isShowDialog) {
			communicateTask.setDialogType(2);
		}
		CMemoryData.getInstance().addTask(communicateTask);
	}

	/**
	 * Second step of the delayed-delivery flow: sends a DeliveryDelayDealReqVO for mContractNo
	 * after the user confirms the dialog shown by dealDeliveryDelayRepVO. It returns silently when
	 * no user is logged in, and false passes dialog type 2 to the task.
	 */
	private void requestDelivery(boolean isShowDialog) {
		User user = UserService.getInstance().getUser();
		if (user == null) {
			return;
		}

		DeliveryDelayDealReqVO reqVO = new DeliveryDelayDealReqVO();
		reqVO.setUserID(user.getUserId());
		reqVO.setSessionID(user.getSessionId());
		reqVO.setContract(mContractNo);

		ChooseCommunicateTask communicateTask = new ChooseCommunicateTask(this, reqVO);
		if (!isShowDialog) {
			communicateTask.setDialogType(2);
		}
		CMemoryData.getInstance().addTask(communicateTask);
	}

	/**
	 * Does nothing when the response is null. The unit strings must be built before
	 * initDetailInfo, because makeTradeInfoData and makePoundageInfoData append them. For example,
	 * unit "kg" gives "(kg)" and "(元/kg)".
	 */
	private void initPage(ReserveDetailQueryRepVO repVO) {
		if (repVO == null) {
			return;
		}
		ReserveDetailQueryRepVO.ReserveDetailResult detailResult = repVO.getResult();
		mQuantityUnit = "(" + detailResult.getUnit() + ")";
		mPriceUnit = "(元)";
		mPricePerQuantityUnit = "(元/" + detailResult.getUnit() + ")";
		// Kept raw, unformatted, for showApplyMarginView.
		price = detailResult.getPrice();
		quantity = detailResult.getQuantity();
		mButtonUrlList = repVO.getButtonUrlResultList();
		initTips(repVO);
		initContractProgress(repVO);
		mTvCommodityTitle.setText(detailResult.getTitle());
		mTvOrderNo.setText(detailResult.getNewContractNo());
		mTvTime.setText(detailResult.getDate());
		mTvExtraTerm.setText(formatString(detailResult.getOther()));
		// Follow-up log first, then list rows, then buttons; the adapter is notified last so it
		// draws the rebuilt list once.
		initContractFollowInfo(repVO.getOperationResultList());
		initDetailInfo(repVO);
		updateButtonVisiable(repVO.getButtonVisiableResultList());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Picks the header sentence from the state code. States 8, 1, 2 and 4 get the "ended"
	 * sentence. Any other state gets the "not finished" sentence. Within that branch, states 3 and
	 * 5 also append the paid amount, but only when getOrderID equals the logged-in user's ID. For
	 * example, state 5 with a matching ID shows both sentences, and state 5 with another ID shows
	 * only the first.
	 */
	private void initTips(ReserveDetailQueryRepVO repVO) {
		String content = "";
		ReserveDetailQueryRepVO.ReserveDetailResult reserveDetailResult = repVO.getResult();
		if (reserveDetailResult.getState() != 8 &&
				reserveDetailResult.getState() != 1 &&
				reserveDetailResult.getState() != 2 &&
				reserveDetailResult.getState() != 4) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("当前合同【" + reserveDetailResult.getNewContractNo() + "】尚未结束，请继续协商并完成履约进程。");
			if ((reserveDetailResult.getState() == 3 || reserveDetailResult.getState() == 4 ||
					reserveDetailResult.getState() == 5) && TextUtils.equals(reserveDetailResult.getOrderID(),
					UserService.getInstance().getUser().getUserId())) {
				stringBuilder.append("您已支付货款" + reserveDetailResult.getPaideFUnds() + "元。");
			}
			content = stringBuilder.toString();
		}

		// Separate check for the ended states; content stays empty only if neither branch applies,
		// which cannot happen since the two conditions are complements.
		if (reserveDetailResult.getState() == 8 || reserveDetailResult.getState() == 1 ||
				reserveDetailResult.getState() == 2 || reserveDetailResult.getState() == 4) {
			content = "当前合同【" + reserveDetailResult.getNewContractNo() + "】" + "已结束。";
		}

		mTvTips.setText(content);
	}

	/**
	 * Marks how far the contract has progressed. States 3, 21 or 22 with both getPayFunds and
	 * getSPayHouseWare at 0, or state 4, mark step 1. States 3, 21 or 22 with either amount above
	 * 0, or state 5, mark steps 1 and 2. State 8 marks all three. For example, state 21 with
	 * payFunds 0 and sPayHouseWare 10 marks two steps. Any other state marks none.
	 */
	private void initContractProgress(ReserveDetailQueryRepVO repVO) {
		ReserveDetailQueryRepVO.ReserveDetailResult reserveDetailResult = repVO.getResult();
		if ((reserveDetailResult.getState() == 3 || reserveDetailResult.getState()==21 || reserveDetailResult.getState()==22) &&
				reserveDetailResult.getPayFunds()== 0 &&
				reserveDetailResult.getSPayHouseWare() == 0) {    //未付款未进场
			mIvPro1.setBackgroundResource(R.drawable.shape_red_circle);
			mVPro1.setBackgroundColor(getResources().getColor(R.color.text_red));
		} else if (reserveDetailResult.getState() == 4) {
			mIvPro1.setBackgroundResource(R.drawable.shape_red_circle);
			mVPro1.setBackgroundColor(getResources().getColor(R.color.text_red));
		} else if ((reserveDetailResult.getState() == 3 || reserveDetailResult.getState()==21 || reserveDetailResult.getState()==22)&&
				(reserveDetailResult.getPayFunds() > 0 ||
				reserveDetailResult.getSPayHouseWare() > 0) ||
				reserveDetailResult.getState() == 5) {   //已付款或已进场
			mIvPro1.setBackgroundResource(R.drawable.shape_red_circle);
			mVPro1.setBackgroundColor(getResources().getColor(R.color.text_red));
			mIvPro2.setBackgroundResource(R.drawable.shape_red_circle);
			mVPro2.setBackgroundColor(getResources().getColor(R.color.text_red));
		} else if (reserveDetailResult.getState() == 8) {
			mIvPro1.setBackgroundResource(R.drawable.shape_red_circle);
			mVPro1.setBackgroundColor(getResources().getColor(R.color.text_red));
			mIvPro2.setBackgroundResource(R.drawable.shape_red_circle);
			mVPro2.setBackgroundColor(getResources().getColor(R.color.text_red));
			mIvPro3.setBackgroundResource(R.drawable.shape_red_circle);
			mVPro3.setBackgroundColor(getResources().getColor(R.color.text_red));
		}
	}

	/**
	 * Clears the container so reloads do not stack duplicate rows. It then adds a centred header
	 * row built from string resources, and one row per log entry with its time, text and operator.
	 * Each row gets a 0.6dp bottom margin that acts as a divider line. A null or empty log leaves
	 * only the header row.
	 */
	private void initContractFollowInfo(ReserveDetailQueryRepVO.OperationLogList operationLogList) {
		mLlContractFollow.removeAllViews();
		// Inflating with the parent but without attaching it gives the view
		// LinearLayout.LayoutParams, which the cast below relies on.
		View view = getLayoutInflater().inflate(R.layout.c_item_contract_follow, mLlContractFollow, false);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
		TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
		TextView tvUser = (TextView) view.findViewById(R.id.tv_user);
		tvTime.setText(getStrFromResourceInt(R.string.trade_contract_detail_deal_time));
		tvInfo.setText(getStrFromResourceInt(R.string.trade_contract_detail_deal_info));
		tvUser.setText(getStrFromResourceInt(R.string.trade_contract_detail_deal_user));
		tvTime.setGravity(Gravity.CENTER);
		tvInfo.setGravity(Gravity.CENTER);
		tvUser.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.setMargins(0, 0, 0, WidgetUtils.dip2px(this, 0.6f));
		mLlContractFollow.addView(view);

		if (operationLogList != null && operationLogList.getOperationLogList() != null
				&& operationLogList.getOperationLogList().size() > 0) {
			for (ReserveDetailQueryRepVO.OperationLog operationLog : operationLogList.getOperationLogList()) {
				view = getLayoutInflater().inflate(R.layout.c_item_contract_follow, mLlContractFollow, false);
				tvTime = (TextView) view.findViewById(R.id.tv_time);
				tvInfo = (TextView) view.findViewById(R.id.tv_info);
				tvUser = (TextView) view.findViewById(R.id.tv_user);
				tvTime.setText(operationLog.getTime());
				tvInfo.setText(operationLog.getOperateLog());
				tvUser.setText(operationLog.getOperate());
				lp = (LinearLayout.LayoutParams) view.getLayoutParams();
				lp.setMargins(0, 0, 0, WidgetUtils.dip2px(this, 0.6f));
				mLlContractFollow.addView(view);
			}
		}
	}

	/**
	 * Rebuilds every list row in a fixed section order: properties, trade, delivery, buyer and
	 * seller, then fees.
	 */
	private void initDetailInfo(ReserveDetailQueryRepVO repVO) {
		mDataList.clear();
		makePropertyData(mDataList, repVO.getReserveResultList());
		makeTradeInfoData(mDataList, repVO.getResult());
		makeDeliveryInfoData(mDataList, repVO.getResult());
		makeBusinessInfoData(mDataList, repVO.getResult());
		makePoundageInfoData(mDataList, repVO.getResult());
	}

	/**
	 * Groups attributes by attribute type, keeping the order in which each type first appears.
	 * Each group gets a title row and then two attributes per row. A group with an odd count is
	 * padded with a blank entry. For example, three attributes of one type become four, giving two
	 * rows whose last right cell is empty. A null or empty list adds nothing.
	 */
	private void makePropertyData(List<CContractDetailAdapter.BaseItemData> resultList,
	                              ReserveDetailQueryRepVO.ReserveInfoList reserveInfoList) {
		if (reserveInfoList == null || reserveInfoList.getReserveList() == null ||
				reserveInfoList.getReserveList().size() == 0) {
			return;
		}
		List<ReserveDetailQueryRepVO.ReserveInfo> list = reserveInfoList.getReserveList();

		// 按属性类型分组，保持原有顺序
		Map<String, List<ReserveDetailQueryRepVO.ReserveInfo>> map = new LinkedHashMap<>(2);
		for (ReserveDetailQueryRepVO.ReserveInfo reserveInfo : list) {
			String attrType = reserveInfo.getAttrType();
			// Appends to an existing group, or starts a new one the first time this type appears.
			if (map.keySet().contains(attrType)) {
				map.get(attrType).add(reserveInfo);
			} else {
				List<ReserveDetailQueryRepVO.ReserveInfo> temp = new ArrayList<>();
				temp.add(reserveInfo);
				map.put(attrType, temp);
			}
		}

		for (String key : map.keySet()) {
			List<ReserveDetailQueryRepVO.ReserveInfo> temp = map.get(key);
			Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_entrust_property);
			String title = temp.get(0).getAttrType();
			resultList.add(CContractDetailAdapter.getTitleItemData(leftDrawable, title));
			if (temp.size() % 2 != 0) { // 奇数条情况
				// ReserveInfo is an inner class, so a throwaway enclosing ReserveDetailQueryRepVO
				// is needed to construct the padding entry.
				ReserveDetailQueryRepVO repVO = new ReserveDetailQueryRepVO();
				ReserveDetailQueryRepVO.ReserveInfo info = repVO.new ReserveInfo();
				info.setAttrType(key);
				info.setAttrID(temp.get(0).getAttrID());
				info.setAttrName("");
				info.setAttrValue("");
				temp.add(info);
			}
			// Safe from index overflow because padding above makes every group size even.
			for (int i = 0; i < temp.size(); i += 2) {
				ReserveDetailQueryRepVO.ReserveInfo leftInfo = temp.get(i);
				ReserveDetailQueryRepVO.ReserveInfo rightInfo = temp.get(i + 1);
				String leftTitle = leftInfo.getAttrName();
				String leftValue = leftInfo.getAttrValue();
				String rightTitle = rightInfo.getAttrName();
				String rightValue = rightInfo.getAttrValue();
				// Only the left value goes through formatString, so an empty right value,
				// including the padding entry's, stays blank instead of showing "--".
				resultList.add(CContractDetailAdapter.getTwoPartItemData(leftTitle, formatString(leftValue),
						rightTitle, rightValue));
			}
		}
	}

	/**
	 * One title row and one row pairing quantity with its unit and price with its per-unit label.
	 * format turns "5" into "5.00", so with unit kg the cells read "5.00(kg)" and "5.00(元/kg)".
	 * Because the unit is always appended, formatString never substitutes "--" here.
	 */
	private void makeTradeInfoData(List<CContractDetailAdapter.BaseItemData> resultList,
	                               ReserveDetailQueryRepVO.ReserveDetailResult detailResult) {
		Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_entrust_trade);
		String title = getStrFromResourceInt(R.string.trade_contract_detail_trade_info);
		resultList.add(CContractDetailAdapter.getTitleItemData(leftDrawable, title));
		String leftTitle = getStrFromResourceInt(R.string.trade_contract_detail_commodity_quantity);
		String leftValue = format(detailResult.getQuantity()) + mQuantityUnit;
		String rightTitle = getStrFromResourceInt(R.string.trade_contract_detail_price);
		String rightValue = format(detailResult.getPrice()) + mPricePerQuantityUnit;
		resultList.add(CContractDetailAdapter.getTwoPartItemData(leftTitle, formatString(leftValue),
				rightTitle, formatString(rightValue)));
	}

	/**
	 * Delivery section of four rows: place type and place, delivery type and pay type, the two
	 * margins, and one full-width row built from getEndDeliveryTime. Missing values show "--".
	 */
	private void makeDeliveryInfoData(List<CContractDetailAdapter.BaseItemData> resultList,
	                                  ReserveDetailQueryRepVO.ReserveDetailResult detailResult) {
		Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_entrust_delivery);
		String title = getStrFromResourceInt(R.string.trade_contract_detail_deal_info);
		resultList.add(CContractDetailAdapter.getTitleItemData(leftDrawable, title));
		String leftTitle = getStrFromResourceInt(R.string.trade_contract_detail_place_type);
		String leftValue;
		String rightTitle;
		String rightValue;
		// Place type 1 uses the warehouse wording and labels the place as a warehouse ID; any
		// other value uses the custom-place wording.
		if (detailResult.getDeliveryPlaceType() == 1) {
			leftValue = getStrFromResourceInt(R.string.trade_contract_detail_custom_warehouse);
			rightTitle = getStrFromResourceInt(R.string.trade_contract_detail_warehouse_id);
			rightValue = detailResult.getDeliveryPlace();
		} else {
			leftValue = getStrFromResourceInt(R.string.trade_contract_detail_custom_place);
			rightTitle = getStrFromResourceInt(R.string.trade_contract_detail_place);
			rightValue = detailResult.getDeliveryPlace();
		}
		resultList.add(CContractDetailAdapter.getTwoPartItemData(leftTitle, formatString(leftValue),
				rightTitle, formatString(rightValue)));

		leftTitle = getStrFromResourceInt(R.string.trade_contract_detail_delivery_type);
		// Delivery type 0 selects one label and any other value the other. Pay type 0 and 1 map to
		// the first two labels, and every other value falls to the third.
		leftValue = detailResult.getDeliveryType() == 0 ? getStrFromResourceInt(R.string.trade_contract_detail_contract_delivery) :
				getStrFromResourceInt(R.string.trade_contract_detail_custom_delivery);
		rightTitle = getStrFromResourceInt(R.string.trade_contract_detail_pay_type);
		rightValue = detailResult.getPayType() == 0 ? getStrFromResourceInt(R.string.trade_contract_detail_pay_type_1) :
				detailResult.getPayType() == 1 ? getStrFromResourceInt(R.string.trade_contract_detail_pay_type_2) :
						getStrFromResourceInt(R.string.trade_contract_detail_pay_type_3);
		resultList.add(CContractDetailAdapter.getTwoPartItemData(leftTitle, formatString(leftValue),
				rightTitle, formatString(rightValue)));

		String leftTitle1 = getStrFromResourceInt(R.string.agree_seller_margin);
		String leftValue1 = detailResult.getSellerMargin();
		String rightTitle1 = getStrFromResourceInt(R.string.agree_buyer_margin);
		String rightValue1 = detailResult.getBuyerMargin();
		// The buyer margin goes in the left cell and the seller margin in the right.
		resultList.add(CContractDetailAdapter.getTwoPartItemData(rightTitle1, formatString(rightValue1),
				leftTitle1, formatString(leftValue1)));

		resultList.add(CContractDetailAdapter.getOnePartItemData(getStrFromResourceInt(R.string.trade_contract_detail_prepare),
				formatString(detailResult.getEndDeliveryTime())));
	}

	/**
	 * Adds a buyer section and then a seller section. Each has a title row, an ID-and-name row,
	 * and a full-width row showing the address.
	 */
	private void makeBusinessInfoData(List<CContractDetailAdapter.BaseItemData> resultList,
	                                  ReserveDetailQueryRepVO.ReserveDetailResult detailResult) {
		Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_entrust_property);
		String title = getStrFromResourceInt(R.string.trade_contract_detail_buyer_info);
		resultList.add(CContractDetailAdapter.getTitleItemData(leftDrawable, title));
		String leftTitle = getStrFromResourceInt(R.string.trade_contract_detail_store_id);
		String leftValue = detailResult.getOrderID();
		String rightTitle = getStrFromResourceInt(R.string.trade_contract_detail_store_name);
		String rightValue = detailResult.getOrderName();
		resultList.add(CContractDetailAdapter.getTwoPartItemData(leftTitle, formatString(leftValue),
				rightTitle, formatString(rightValue)));
		leftTitle = getStrFromResourceInt(R.string.trade_contract_detail_store_time);
		leftValue = detailResult.getOrderDate();
		rightTitle = getStrFromResourceInt(R.string.trade_contract_detail_store_email);
		rightValue = detailResult.getOrderEmail();
		leftTitle = getStrFromResourceInt(R.string.trade_contract_detail_store_fox);
		leftValue = detailResult.getOrderFax();
		leftTitle = getStrFromResourceInt(R.string.trade_contract_detail_store_address);
		leftValue = detailResult.getOrderAddress();
		// The label and value passed here are the address ones set just above.
		resultList.add(CContractDetailAdapter.getOnePartItemData(leftTitle, formatString(leftValue)));

		leftDrawable = getResources().getDrawable(R.drawable.ic_entrust_property);
		title = getStrFromResourceInt(R.string.trade_contract_detail_seller_info);
		resultList.add(CContractDetailAdapter.getTitleItemData(leftDrawable, title));
		leftTitle = getStrFromResourceInt(R.string.trade_contract_detail_store_id);
		leftValue = detailResult.getTradeID();
		rightTitle = getStrFromResourceInt(R.string.trade_contract_detail_store_name);
		rightValue = detailResult.getTradeName();
		resultList.add(CContractDetailAdapter.getTwoPartItemData(leftTitle, formatString(leftValue),
				rightTitle, formatString(rightValue)));
		leftTitle = getStrFromResourceInt(R.string.trade_contract_detail_store_time);
		leftValue = detailResult.getTradeDate();
		rightTitle = getStrFromResourceInt(R.string.trade_contract_detail_store_email);
		rightValue = detailResult.getTradeEmail();
		leftTitle = getStrFromResourceInt(R.string.trade_contract_detail_store_fox);
		leftValue = detailResult.getTradeFax();
		leftTitle = getStrFromResourceInt(R.string.trade_contract_detail_store_address);
		leftValue = detailResult.getTradeAddress();
		resultList.add(CContractDetailAdapter.getOnePartItemData(leftTitle, formatString(leftValue)));
	}

	/**
	 * Fee section of two rows, each pairing a total fee with the amount already paid.
	 * format(double) with "(元)" appended turns 12.3 into "12.30(元)".
	 */
	private void makePoundageInfoData(List<CContractDetailAdapter.BaseItemData> resultList,
	                                  ReserveDetailQueryRepVO.ReserveDetailResult detailResult) {
		Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_entrust_property);
		String title = getStrFromResourceInt(R.string.trade_contract_detail_poundage_info);
		resultList.add(CContractDetailAdapter.getTitleItemData(leftDrawable, title));
		String leftTitle = getStrFromResourceInt(R.string.trade_contract_detail_trade_poundage);
		String leftValue = format(detailResult.getTradeFee()) + mPriceUnit;
		String rightTitle = getStrFromResourceInt(R.string.trade_contract_detail_payed_trade_poundage);
		String rightValue = format(detailResult.getPayTradeFee()) + mPriceUnit;
		resultList.add(CContractDetailAdapter.getTwoPartItemData(leftTitle, formatString(leftValue),
				rightTitle, formatString(rightValue)));

		leftTitle = getStrFromResourceInt(R.string.trade_contract_detail_delivery_poundage);
		leftValue = format(detailResult.getDeliveryFee()) + mPriceUnit;
		rightTitle = getStrFromResourceInt(R.string.trade_contract_detail_payed_delivery_poundage);
		rightValue = format(detailResult.getPayDeliveryFee()) + mPriceUnit;
		resultList.add(CContractDetailAdapter.getTwoPartItemData(leftTitle, formatString(leftValue),
				rightTitle, formatString(rightValue)));
	}

	/**
	 * Resets every bottom button to GONE and the title right button to INVISIBLE, then shows those
	 * the response marks with 1. Codes missing from the switch are ignored. A null list leaves
	 * every button hidden and the bar gone.
	 */
	private void updateButtonVisiable(ReserveDetailQueryRepVO.ButtonVisiableList buttonVisiableList) {
		mVisibleButtonList.clear();
		for (int i = 0; i < mLlBottom.getChildCount(); i++)
			mLlBottom.getChildAt(i).setVisibility(View.GONE);

		mTitleBar.getRightButton().setVisibility(View.INVISIBLE);
		if (buttonVisiableList != null && buttonVisiableList.getButtonVisiableList() != null) {
			for (ReserveDetailQueryRepVO.ButtonVisiableInfo buttonVisiableInfo :
					buttonVisiableList.getButtonVisiableList()) {
				switch (buttonVisiableInfo.getButtonName()) {
					case "1000":
						buttonVisible(mBtnApplyGoods, buttonVisiableInfo.getIsVisiable());
						break;
					case "1001":
						buttonVisible(mBtnContinueApplyGoods, buttonVisiableInfo.getIsVisiable());
						break;
					case "1002":
						buttonVisible(mBtnViewApplyGoods, buttonVisiableInfo.getIsVisiable());
						break;
					case "1003":
						buttonVisible(mBtnApplyDelivery, buttonVisiableInfo.getIsVisiable());
						break;
					case "1004":
						buttonVisible(mBtnApplyDelayDelivery, buttonVisiableInfo.getIsVisiable());
						break;
					case "1006":
						buttonVisible(mBtnApplyMargin, buttonVisiableInfo.getIsVisiable());
						break;
					case "1007":
						buttonVisible(mBtnViewMargin, buttonVisiableInfo.getIsVisiable());
						break;
					case "1008":
						buttonVisible(mBtnApplyInvoice, buttonVisiableInfo.getIsVisiable());
						break;
					case "1009":
						buttonVisible(mBtnViewInvoice, buttonVisiableInfo.getIsVisiable());
						break;
					case "1010":
						buttonVisible(mBtnUpdateInvoice, buttonVisiableInfo.getIsVisiable());
						break;
					case "1011":
						buttonVisible(mBtnViewBill, buttonVisiableInfo.getIsVisiable());
						break;
					case "1012":
						buttonVisible(mBtnApplyVoucher, buttonVisiableInfo.getIsVisiable());
						break;
					case "1013":
						buttonVisible(mBtnViewVoucher, buttonVisiableInfo.getIsVisiable());
						break;
					case "1015":
						if (buttonVisiableInfo.getIsVisiable() == 1) {
							mTitleBar.getRightButton().setVisibility(View.VISIBLE);
						}
						break;
					case "1016":
						buttonVisible(mBtnPayOrder, buttonVisiableInfo.getIsVisiable());
						break;
				}
			}

			// Every visible button except the last in response order gets a 0.5dp right margin as
			// a separator. With three visible buttons, the first two get it.
			if (mVisibleButtonList.size() > 0) {
				for (int i = 0; i < mVisibleButtonList.size() - 1; i++) {
					LinearLayout.LayoutParams lp =
							(LinearLayout.LayoutParams) mVisibleButtonList.get(i).getLayoutParams();
					lp.setMargins(0, 0, DisplayUtil.dip2px(this, 0.5f), 0);
				}
			}
		}

		// Evaluated even when the list was null, so the bar is hidden when nothing was enabled.
		if (mVisibleButtonList.size() > 0) {
			mLlBottom.setVisibility(View.VISIBLE);
		} else {
			mLlBottom.setVisibility(View.GONE);
		}
	}

	/**
	 * Any value other than 1 leaves the button hidden from the reset above; only shown buttons
	 * enter mVisibleButtonList.
	 */
	private void buttonVisible(Button button, int visible) {
		if (visible == 1) {
			button.setVisibility(View.VISIBLE);
			mVisibleButtonList.add(button);
		}
	}

	@Override
	protected void onReceiveRep(RepVO data) {
		if (data == null)
			return;
		if (data instanceof ReserveDetailQueryRepVO) {
			dealReserveDetailQueryRepVO((ReserveDetailQueryRepVO) data);
		}
		else if (data instanceof DeliveryDelayRepVO) {
			dealDeliveryDelayRepVO((DeliveryDelayRepVO) data);
		}
		else if (data instanceof DeliveryApplyDealRepVO) {
			dealDeliveryApplyDealRepVO((DeliveryApplyDealRepVO) data);
		}
	}

	/**
	 * Only a non-negative return code updates the page; a negative one is dropped without a
	 * message, leaving the previous content shown.
	 */
	private void dealReserveDetailQueryRepVO(ReserveDetailQueryRepVO repVO) {
		if (repVO.getResult().getRetCode() >= 0) {
			mInfo = repVO.getResult();
			initPage(repVO);
		}
	}

	/**
	 * Handles the reply to the first delayed-delivery step. On success it shows a confirm dialog
	 * filled with the first and last day from the response, and confirming sends the second-step
	 * request through requestDelivery(false). On failure the server message is shown as a toast.
	 */
	private void dealDeliveryDelayRepVO(DeliveryDelayRepVO repVO) {
		if (repVO.getResult().getRetCode() >= 0) {
			DialogTool.createConfirmDialog(
					mContext,
					getString(R.string.confirmDialogTitle),
					String.format(getString(R.string.trade_contract_detail_delivery_delay_tips),
							repVO.getResult().getFirstDay(), repVO.getResult().getLastDay()),
					getString(R.string.ensure),
					getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							requestDelivery(false);
							dialog.dismiss();
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, -1
			).show();
		} else {
			showToast(repVO.getResult().getRetMessage());
		}
	}

	/**
	 * Final reply of the delayed-delivery flow. On success it shows a success toast and reloads
	 * the detail so the buttons and progress reflect the new state.
	 */
	private void dealDeliveryApplyDealRepVO(DeliveryApplyDealRepVO repVO) {
		if (repVO.getResult().getRetCode() >= 0) {
			showToast("延迟交收申请成功");
			requestContractDetail(true);
		} else {
			showToast(repVO.getResult().getRetMessage());
		}
	}

	/**
	 * Routes clicks by view id. The title right button's id comes from the reactm6 R class, not
	 * this module's. Every action except the pay, bill, voucher and contract views receives
	 * mContractNo.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case gnnt.MEBS.reactm6.R.id.title_right_button:
					viewContract();
					break;
				case R.id.btn_apply_goods:
					showApplyGoodsView(mContractNo);
					break;
				case R.id.btn_apply_invoice:
					showApplyApplyInvoiceView(mContractNo);
					break;
				case R.id.btn_apply_voucher:
					showApplyVocherView(mContractNo);
					break;
				case R.id.btn_change_invoice:
					changeInvoice(mContractNo);
					break;
				case R.id.btn_continue_apply_goods:
					showContinueApplyGoodsView(mContractNo);
					break;
				case R.id.btn_delay_delivery:
					showApplyDelayDeliveryView(mContractNo);
					break;
				case R.id.btn_delivery:
					showApplyDeliveryView(mContractNo);
					break;
				case R.id.btn_margin:
					showApplyMarginView(mContractNo);
					break;
				case R.id.btn_view_apply_goods_bill:
					viewBill();
					break;
				case R.id.btn_view_apply_goods:
					viewApplyGoods(mContractNo);
					break;
				case R.id.btn_view_invoice:
					viewInvoice(mContractNo);
					break;
				case R.id.btn_view_margin:
					viewApplyMargin(mContractNo);
					break;
				case R.id.btn_view_voucher:
					viewVoucher();
					break;
				case R.id.btn_pay_order:
					showPayOrderDialog();   //付款显示付款界面
					break;
			}
		}
	};

	/**
	 * This and showContinueApplyGoodsView open the same activity and differ only in the flag
	 * passed, 1 here and 0 there.
	 */
	private void showApplyGoodsView(String contractNo) {
		startActivityForResult(CApplyGoodsActivity.getInstance(mContext,
				1, contractNo), REQUEST_CODE);
	}

	private void showContinueApplyGoodsView(String contractNo) {
		startActivityForResult(CApplyGoodsActivity.getInstance(mContext,
				0, contractNo), REQUEST_CODE);
	}

	/**
	 * Does not open a screen. It sends a DeliveryDelayReqVO with the default task dialog, and the
	 * next step runs when dealDeliveryDelayRepVO gets the reply. Nothing happens without a
	 * logged-in user.
	 */
	private void showApplyDelayDeliveryView(String contractNo) {
		User user = UserService.getInstance().getUser();
		if (user != null) {
			DeliveryDelayReqVO reqVO = new DeliveryDelayReqVO();
			reqVO.setUserID(user.getUserId());
			reqVO.setSessionID(user.getSessionId());
			reqVO.setContract(contractNo);

			ChooseCommunicateTask communicateTask =
					new ChooseCommunicateTask(this, reqVO);
			CMemoryData.getInstance().addTask(communicateTask);
		}
	}

	private void showApplyDeliveryView(String contractNo) {
		startActivityForResult(CApplyDeliveryActivity.getInstance(mContext, contractNo), REQUEST_CODE);
	}

	private void showApplyApplyInvoiceView(String contractNo) {
		startActivityForResult(CApplyInvoiceActivity.getInstance(mContext, contractNo), REQUEST_CODE);
	}

	/**
	 * Passes the raw price and quantity saved by initPage, which are still null if no detail
	 * response has been handled.
	 */
	private void showApplyMarginView(String contractNo) {
		startActivityForResult(CApplyMarginActivity.getInstance(mContext, contractNo, price, quantity), REQUEST_CODE);
	}

	private void showApplyVocherView(String contractNo) {
		startActivityForResult(CApplyVoucherActivity.getInstance(mContext, contractNo), REQUEST_CODE);
	}

	private void viewApplyGoods(String contractNo) {
		CViewApplyGoodsActivity.getInstance(mContext, contractNo);
	}

	private void viewApplyMargin(String contractNo) {
		startActivityForResult(CViewMarginActivity.getInstance(this, contractNo), REQUEST_CODE);
	}

	private void viewInvoice(String contractNo) {
		CViewApplyInvoiceActivity.getInstance(mContext, contractNo);
	}

	/**
	 * Opens the same activity as the apply-invoice button.
	 */
	private void changeInvoice(String contractNo) {
		startActivityForResult(CApplyInvoiceActivity.getInstance(mContext, contractNo), REQUEST_CODE);
	}

	/**
	 * Looks up the URL entry named 1011, the same code that shows the bill button, and hands it to
	 * NormalWebViewActivity.getStartIntent. Every matching entry is used, and nothing happens
	 * before the URL list has loaded.
	 */
	private void viewBill() {
		if (mButtonUrlList != null && mButtonUrlList.getButtonUrlList() != null &&
				mButtonUrlList.getButtonUrlList().size() > 0) {
			List<ReserveDetailQueryRepVO.ButtonUrlInfo> buttonUrlInfos = mButtonUrlList.getButtonUrlList();
			for (ReserveDetailQueryRepVO.ButtonUrlInfo buttonUrlInfo : buttonUrlInfos) {
				if (TextUtils.equals(buttonUrlInfo.getButtonName(), "1011")) {
					NormalWebViewActivity.getStartIntent(mContext, "提货单预览", buttonUrlInfo.getUrl());
				}
			}
		}
	}

	/**
	 * Same lookup as viewBill for code 1015, the code that shows the title right button.
	 */
	private void viewContract() {
		if (mButtonUrlList != null && mButtonUrlList.getButtonUrlList() != null &&
				mButtonUrlList.getButtonUrlList().size() > 0) {
			List<ReserveDetailQueryRepVO.ButtonUrlInfo> buttonUrlInfos = mButtonUrlList.getButtonUrlList();
			for (ReserveDetailQueryRepVO.ButtonUrlInfo buttonUrlInfo : buttonUrlInfos) {
				if (TextUtils.equals(buttonUrlInfo.getButtonName(), "1015")) {
					NormalWebViewActivity.getStartIntent(mContext, "合同预览", buttonUrlInfo.getUrl());
				}
			}
		}
	}

	/**
	 * Same lookup for code 1013, the code that shows the view-voucher button.
	 */
	private void viewVoucher() {
		if (mButtonUrlList != null && mButtonUrlList.getButtonUrlList() != null &&
				mButtonUrlList.getButtonUrlList().size() > 0) {
			List<ReserveDetailQueryRepVO.ButtonUrlInfo> buttonUrlInfos = mButtonUrlList.getButtonUrlList();
			for (ReserveDetailQueryRepVO.ButtonUrlInfo buttonUrlInfo : buttonUrlInfos) {
				if (TextUtils.equals(buttonUrlInfo.getButtonName(), "1013")) {
					NormalWebViewActivity.getStartIntent(mContext, "查看凭证", buttonUrlInfo.getUrl());
				}
			}
		}
	}

	/**
	 * 显示付款框
	 */
	private void showPayOrderDialog() {
		// The fragment reads the contract number from the "extraContractNO" argument. A successful
		// payment reloads the detail so the pay button and progress refresh.
		CPayOrderDialogFragment fragment = new CPayOrderDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("extraContractNO", mContractNo);
		fragment.setArguments(bundle);
		fragment.setListener(new CPayOrderDialogFragment.OnPayOrderSuccessListener() {
			@Override
			public void onPayOrderSuccess() {
				requestContractDetail(true);
			}
		});
		fragment.show(getSupportFragmentManager(), "CPayOrderDialogFragment");
	}

	private String getStrFromResourceInt(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * Parses text and prints it with two decimals, for example "3" gives "3.00" and "1.5" gives
	 * "1.50". Text that fails to parse as a number is returned unchanged.
	 */
	private String format(String value) {
		if (mDecimalFormat == null) {
			mDecimalFormat = new DecimalFormat("0.00");
		}
		String result = null;
		try {
			double doubleValue = Double.valueOf(value);
			result = mDecimalFormat.format(doubleValue);
		} catch (NumberFormatException e) {
			result = value;
		}
		return result;
	}

	/**
	 * Same two-decimal output for numbers, for example 0.1 gives "0.10".
	 */
	private String format(double value) {
		if (mDecimalFormat == null) {
			mDecimalFormat = new DecimalFormat("0.00");
		}
		String result = null;
		try {
			result = mDecimalFormat.format(value);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Null and empty values both display as "--".
	 */
	private String formatString(String value) {
		return TextUtils.isEmpty(value) ? "--" : value;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			requestContractDetail(true);
		}
	}

	/**
	 * Builds the launch intent with the contract number read in onCreate and the history flag.
	 */
	public static Intent getStartIntent(Context context, String contractNo, boolean isHistory) {
		Intent intent = new Intent(context, CContractDetailActivity.class);
		intent.putExtra(INTENT_EXTRA_KEY_CONTRACT, contractNo);
		intent.putExtra(INTENT_EXTRA_IS_HISTORY, isHistory);
		return intent;
	}
}
