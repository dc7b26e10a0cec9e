/*
 * Shows a bottom-sheet order dialog for one OrderInfo, where the user enters a quantity and a
 * price and submits a bargain request. The OrderInfo arrives through the arguments Bundle and
 * drives the views, the quantity limits and the request. Live quotation updates reach the dialog
 * through CMemoryData between onViewCreated and onDestroyView and refresh the displayed price. The
 * order button checks the quantity text, then checkPrice, then asks for confirmation. On
 * confirmation, order runs validNumber and queues a ChooseCommunicateTask, and onReceiveRep closes
 * the dialog, shows the result and notifies OnOrderSuccessListener.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.QuotationThread;
import gnnt.MEBS.espot.choose.vo.OrderInfo;
import gnnt.MEBS.espot.choose.vo.request.BargainReqVO;
import gnnt.MEBS.espot.choose.vo.response.BargainRepVO;
import gnnt.MEBS.espot.choose.vo.response.QuotationRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.espot.m6.util.NumberValid;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

/**
 * @description: 下单界面
 */
public class CBargainDialogFragment extends BaseDialogFragment implements
		QuotationThread.QuotationListener {
	public static final String TAG = "CBargainDialogFragment";
	private static final String EXTRA_ORDER_INFO = "ORDER_INFO";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style and the arguments are read here, before onCreateView builds the views from
		// mOrderInfo.
		setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);
		Bundle arguments = getArguments();
		if (arguments != null) {
			mOrderInfo = arguments.getParcelable(EXTRA_ORDER_INFO);
		}
		// One Toast is created and reused through setText, so a new error message replaces the
		// visible one instead of stacking more toasts.
		mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
	}

	private ImageButton mImgBtnIncrease, mImgBtnReduce;// 增加减少按钮
	private EditText mEdtNum, mEdtPrice;// 委托数量、委托价格编辑框
	private TextView mTvName, mTvPrice, mTvNum, mTvMinBuyNum, mTvTraceNum,
			mTvTotalPrice, mTvDo;// 商品名称、当前价格、库存量、最小可委托量、最大可委托量、总货款、操作按钮
	private OrderInfo mOrderInfo;
	private LinearLayout mLinearNumber;// 点击后提示信息
	/**
	 * Locale.US keeps '.' as the decimal separator, so text written by setNumberText can be parsed
	 * back by Double.valueOf in changOrderNumber and doOrder.
	 */
	private DecimalFormat mNumberFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	private Toast mErrorToast;
	/**
	 * Time of the last accepted order-button click, used for the 1000 ms debounce in
	 * onClickListener.
	 */
	private long lastClickTime;// 上次点击时间
	/**
	 * Set in onCreateView to the sell or purchase label, then inserted into the quantity error
	 * messages.
	 */
	private String mTradeString = "";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// getDialog() must already exist at this point, because initWindowParams changes its
		// window before the content view is inflated.
		initWindowParams();
		View view = inflater.inflate(R.layout.c_fragment_bargain, container,
				false);
		ImageButton imgBtnClose = (ImageButton) view
				.findViewById(R.id.img_order_close);
		mTvName = (TextView) view.findViewById(R.id.tv_order_name);
		mTvPrice = (TextView) view.findViewById(R.id.tv_order_price);
		mLinearNumber = (LinearLayout) view.findViewById(R.id.linear_number);
		mTvNum = (TextView) view.findViewById(R.id.tv_order_num);
		mTvMinBuyNum = (TextView) view.findViewById(R.id.tv_order_min_num);
		mTvTraceNum = (TextView) view.findViewById(R.id.tv_order_trace_num);
		mEdtNum = (EditText) view.findViewById(R.id.edt_order_num);
		mEdtPrice = (EditText) view.findViewById(R.id.edt_order_price);
		mImgBtnReduce = (ImageButton) view
				.findViewById(R.id.imgBtn_order_reduce);
		mImgBtnIncrease = (ImageButton) view
				.findViewById(R.id.imgBtn_order_increase);
		mTvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
		mTvDo = (TextView) view.findViewById(R.id.btn_order_do);
		// 1 表示卖方向
		if (mOrderInfo != null && mOrderInfo.getBuyOrSell() == 1) {
			mEdtNum.setBackgroundResource(R.drawable.bg_order_edittext_blue);
			mImgBtnReduce
					.setBackgroundResource(R.drawable.selector_order_num_left_blue);
			mImgBtnIncrease
					.setBackgroundResource(R.drawable.selector_order_num_right_blue);
			mTvDo.setBackgroundResource(R.drawable.selector_button_blue);
			mEdtPrice
					.setBackgroundResource(R.drawable.bg_order_edittext_blue_corner);
			// Any value other than 1, including a null OrderInfo, falls into the purchase branch
			// and keeps the default drawables.
			mTradeString = "销售";
		} else {
			mTradeString = "采购";
		}
		imgBtnClose.setOnClickListener(onClickListener);
		mImgBtnReduce.setOnClickListener(onClickListener);
		mImgBtnIncrease.setOnClickListener(onClickListener);
		mTvDo.setOnClickListener(onClickListener);
		mEdtNum.addTextChangedListener(mOnQuantityOrPriceChangedListener);
		mEdtPrice.addTextChangedListener(mOnQuantityOrPriceChangedListener);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mOrderInfo != null) {
			mTvName.setText(mOrderInfo.getCommodityName());
			mTvNum.setText(mNumberFormat.format(mOrderInfo.getNumber()) + "("
					+ mOrderInfo.getUnit() + ")");
			String minAndTotalNum = getString(
					R.string.order_min_number_format,
					mNumberFormat.format(mOrderInfo.getMinNumber()),
					mOrderInfo.getUnit(),
					mNumberFormat.format(mOrderInfo.getTradeUnit()),
					mOrderInfo.getUnit());
			mTvMinBuyNum.setText(minAndTotalNum);
			CMemoryData.getInstance().getSystemInfo();
			String maxNum = getString(R.string.order_trace_number_format,
					mNumberFormat.format(mOrderInfo.getTraceNumber()),
					mOrderInfo.getUnit());
			mTvTraceNum.setText(maxNum);

			// Sets the starting quantity to the minimum, and the TextWatcher then fills the total
			// payment.
			setNumberText(mOrderInfo.getMinNumber());
			// For a sell bill the quantity is fixed: the field cannot take focus, the step buttons
			// are off, and taps on the quantity area only show a toast.
			if (mOrderInfo.isSellBill()) {
				mEdtNum.setFocusable(false);
				mImgBtnIncrease.setEnabled(false);
				mImgBtnIncrease.setClickable(false);
				mImgBtnReduce.setEnabled(false);
				mImgBtnReduce.setClickable(false);
				mLinearNumber.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mErrorToast
								.setText(getString(R.string.bargain_sell_bill_num));
						mErrorToast.show();
					}
				});
				mEdtNum.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mErrorToast
								.setText(getString(R.string.bargain_sell_bill_num));
						mErrorToast.show();
					}
				});
			} else {
				mEdtNum.setFocusable(true);
				mEdtNum.requestFocus();
			}
		} else {
			Toast.makeText(mContext, R.string.order_empty_argument,
					Toast.LENGTH_SHORT).show();
			// Without an OrderInfo every input and the order button is disabled, so the click
			// handlers that read mOrderInfo cannot run.
			mEdtNum.setEnabled(false);
			mTvDo.setEnabled(false);
			mImgBtnReduce.setEnabled(false);
			mImgBtnIncrease.setEnabled(false);
		}
		// The listener is registered even when mOrderInfo is null; onQuotationChanged returns
		// early then, and onDestroyView removes the registration.
		CMemoryData.getInstance().addQuotationListener(this);
		if (mOrderInfo != null) {
			String basePrice = CMemoryData.getInstance().getBasePrice(
					mOrderInfo.getCommodityID());// 得到报价
			// The displayed price is the base quotation plus the order's premium, and unparsable
			// values count as 0. For example, base "100" and premium "5" show 105.0 formatted as
			// yuan.
			double basePriceDouble = StrConvertTool.strToDouble(basePrice, 0d);
			double premiumDouble = StrConvertTool.strToDouble(
					mOrderInfo.getPremium(), 0);
			if (TextUtils.isEmpty(basePrice)) {
				mTvPrice.setText("--");
			} else {
				mTvPrice.setText(FormatUtil.getFormatResult(
						String.valueOf(basePriceDouble + premiumDouble),
						Format.YUAN));
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CMemoryData.getInstance().removeQuotationListener(this);
	}

	@Override
	protected void onReceiveRep(RepVO vo) {
		if (vo instanceof BargainRepVO) {
			BargainRepVO.BargainResult result = ((BargainRepVO) vo).getResult();
			// The order dialog is dismissed before the result dialog is built, so the message
			// dialog uses mContext rather than this fragment's window.
			dismiss();
			String retMessage = result.getRetMessage();
			// A non-negative return code counts as success and replaces the server message with a
			// fixed success text, while a negative code shows the server message.
			if (result.getRetCode() >= 0) {
				retMessage = "委托下单成功";
			}
			DialogTool.createMessageDialog(mContext,
					getString(R.string.confirmDialogTitle), retMessage,
					getString(R.string.ensure),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, -1).show();
			if (result.getRetCode() >= 0) {
				if (mOnOrderSuccessListener != null) {
					mOnOrderSuccessListener.onSuccess();
				}
			}
		}
	}

	/**
	 * 根据数量和报价计算总货款
	 */
	private void countTotalPrice(String price, String num) {
		// Empty or unparsable input becomes 0, which makes the product 0 and clears the total. For
		// example, price "12.5" and quantity "4" give 50 formatted as yuan.
		double doubleNum = StrConvertTool.strToDouble(num, 0.0d);
		double actualPrice = StrConvertTool.strToDouble(price, 0.0d);
		double mul = Arith.mul(actualPrice, doubleNum);
		if (mul > 0) {
			mTvTotalPrice.setText(FormatUtil.getFormatResult(
					StrConvertTool.fmtDouble2WithoutSparator(mul),
					Format.YUAN));
		} else {
			mTvTotalPrice.setText("");
		}
	}

	@Override
	public void onQuotationChanged(
			Map<String, QuotationRepVO.QuotationInfo> quotationMap) {
		// Quotation updates can arrive for a dialog that has no OrderInfo, and here there is
		// nothing to refresh.
		if (mOrderInfo == null) {
			return;
		}
		String basePrice = CMemoryData.getInstance().getBasePrice(
				mOrderInfo.getCommodityID());// 得到报价
		double basePriceDouble = StrConvertTool.strToDouble(basePrice, 0d);
		double premiumDouble = StrConvertTool.strToDouble(
				mOrderInfo.getPremium(), 0);

		if (TextUtils.isEmpty(basePrice)) {
			mTvPrice.setText("--");
		} else {
			mTvPrice.setText(FormatUtil.getFormatResult(
					String.valueOf(basePriceDouble + premiumDouble),
					Format.YUAN));
		}
	}

	/**
	 * 点击进行加减
	 */
	private void changOrderNumber(double addValue) {
		// Steps the quantity by addValue, which is plus or minus one trade unit, and keeps the
		// result within [minNumber, traceNumber].
		String oriNum = mEdtNum.getText().toString();
		double oriValue = 0;
		if (!TextUtils.isEmpty(oriNum)) {
			try {
				oriValue = Double.valueOf(oriNum);
			} catch (NumberFormatException e) {
				mEdtNum.setText("");
				mErrorToast.setText(R.string.order_format_error);
				mErrorToast.show();
				GnntLog.w(TAG, e.getMessage());
				return;
			}
		}
		// An exact match at a bound shows an error instead of stepping. With min 10, max 50 and
		// unit 5, pressing plus at 50 shows the "more than" toast.
		if (oriValue == mOrderInfo.getTraceNumber() && addValue > 0) {
			mErrorToast.setText(getString(
					R.string.order_error_more_than_trace, mTradeString));
			mErrorToast.show();
			return;
		}
		if (oriValue == mOrderInfo.getMinNumber() && addValue < 0) {
			mErrorToast.setText(getString(
					R.string.order_error_less_than_min, mTradeString));
			mErrorToast.show();
			return;
		}
		double v = oriValue + addValue;
		// A step that overshoots is clamped instead of rejected. With the same limits, 48 plus 5
		// gives 53, which is set to 50.
		if (v > mOrderInfo.getTraceNumber()) {
			v = mOrderInfo.getTraceNumber();
			setNumberText(v);
			return;
		}
		if (v < mOrderInfo.getMinNumber()) {
			v = mOrderInfo.getMinNumber();
			setNumberText(v);
			return;
		}
		setNumberText(v);
	}

	/**
	 * 判断委托数量是否正确
	 */
	private boolean validNumber(double num) {
		// Out-of-range values are reset to the nearest bound and rejected, and the user must
		// confirm again.
		if (num < mOrderInfo.getMinNumber()) {
			mErrorToast.setText(getString(
					R.string.order_error_less_than_min, mTradeString));
			mErrorToast.show();
			setNumberText(mOrderInfo.getMinNumber());
			return false;
		}
		if (num > mOrderInfo.getTraceNumber()) {
			mErrorToast.setText(getString(
					R.string.order_error_more_than_trace, mTradeString));
			mErrorToast.show();
			setNumberText(mOrderInfo.getTraceNumber());
			return false;
		}

		// The excess over the minimum is rounded to two decimals before the trade-unit check,
		// which removes binary noise such as 0.30000000000000004. With min 10 and num 23, the
		// value checked against the trade unit is 13.0.
		if (!NumberValid.integralMultipleValid(
				new BigDecimal(num - mOrderInfo.getMinNumber()).setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue(),
				mOrderInfo.getTradeUnit())) {
			mEdtNum.setError(getString(
					R.string.order_error_number_with_trade_unit,
					String.valueOf(mOrderInfo.getMinNumber()),
					mOrderInfo.getUnit(),
					String.valueOf(mOrderInfo.getTradeUnit()),
					mOrderInfo.getUnit()));
			mEdtNum.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 检查价格
	 */
	private boolean checkPrice() {
		String price = mEdtPrice.getText().toString();// 得到用户输入价格
		if (!TextUtils.isEmpty(price)) {
			// Counts the characters after the first '.'; with no point the count is 0. "12.345"
			// gives pointIndex 3 and 3 decimal places, so it is rejected before any parsing.
			int pointIndex = price.contains(".") ? price.indexOf(".") + 1 : price
					.length();
			int decimalPlaces = price.length() - pointIndex;
			if (decimalPlaces > 2) {
				mEdtPrice.setError(getString(R.string.format_max_decimal_places,
						String.valueOf(2)));
				mEdtPrice.requestFocus();
				return false;
			} else {
				try {
					DecimalFormat df = new DecimalFormat("0.00");
					double valueOf = Double.parseDouble(price);
					// Zero and negative prices are rejected; the upper limit below is shown to the
					// user in 0.00 form.
					if (valueOf <= 0) {
						mEdtPrice
								.setError(getString(R.string.bargain_price_must_more_than_zero));
						mEdtPrice.requestFocus();
						return false;
					}
					double max = 9999999999999.99;
					if (valueOf > max) {
						mEdtPrice.setError(getString(R.string.format_max_value,
								df.format(max)));
						mEdtPrice.requestFocus();
						return false;
					}
					return true;
				} catch (NumberFormatException e) {

					mEdtPrice.setError(getString(R.string.bargain_format_error));
					// An unparsable price such as "1.2.3" clears the field, and the error marker
					// is set just before.
					mEdtPrice.setText("");
					mEdtPrice.requestFocus();
					return false;
				}
			}
		}
		// An empty price field falls through to here.
		mEdtPrice.setError(getString(R.string.format_empty_error));
		mEdtPrice.requestFocus();
		return false;
	}

	/**
	 * 下单
	 */
	private void doOrder() {
		final String num = mEdtNum.getText().toString();
		final String price = mEdtPrice.getText().toString();// 得到用户输入价格
		// The quantity text is checked in order: not empty, at most two decimals, parsable. Range
		// and trade-unit rules are checked only later, in order, after confirmation.
		if (TextUtils.isEmpty(num)) {
			mErrorToast.setText(getString(R.string.order_error_number_empty,
					mTradeString));
			mErrorToast.show();
			return;
		} else {
			int pointIndex = num.contains(".") ? num.indexOf(".") + 1 : num
					.length();
			if ((num.length() - pointIndex) > 2) {
				mEdtNum.setError(getString(R.string.format_max_decimal_places,
						String.valueOf(2)));
				mEdtNum.requestFocus();
				return;
			}
		}

		final double number;
		try {
			number = Double.valueOf(num);
			// checkPrice catches its own parse errors, so the catch below handles only a bad
			// quantity string.
			if (!checkPrice()) {
				return;
			}
		} catch (NumberFormatException e) {
			mEdtNum.setText("");
			mErrorToast.setText(R.string.order_format_error);
			mErrorToast.show();
			return;
		}
		String title = mContext.getResources().getString(
				R.string.confirmDialogTitle);
		String msg = "是否确认委托下单";
		String btn1 = mContext.getResources().getString(R.string.ensure);
		String btn2 = mContext.getResources().getString(R.string.cancel);
		Dialog dialog = DialogTool.createConfirmDialog(mContext, title, msg,
				btn1, btn2, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The original quantity and price strings are sent as typed, and the
						// parsed number is used only for validNumber.
						order(number, num, price);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, 0);
		dialog.show();

	}

	/**
	 * 根据价格计算总货款
	 */
	private double getTotalPayment(String price) {
		// Multiplies the entered price by the premium and returns 0 when either is not positive.
		// Double.parseDouble throws on empty or malformed text, so callers must pass parsable
		// values.
		double orderPrice = Double.parseDouble(price);
		double premium = Double.parseDouble(mOrderInfo.getPremium());
		if (orderPrice <= 0 || premium <= 0) {
			return 0;
		}
		return Arith.mul(orderPrice, premium);
	}

	/**
	 * 下单
	 */
	private void order(double value, String num, String price) {
		User user = UserService.getInstance().getUser();
		// With no logged-in user, or a quantity that fails validNumber, nothing is sent and the
		// dialog stays open.
		if (validNumber(value) && user != null) {
			BargainReqVO vo = new BargainReqVO();
			vo.setUserID(user.getUserId());
			vo.setSessionID(user.getSessionId());
			vo.setOrderID(mOrderInfo.getOrderId());
			vo.setQuantity(num);
			vo.setPrice(price);
			// The task receives this fragment together with the request and is queued through
			// CMemoryData instead of running here.
			ChooseCommunicateTask communicateTask = new ChooseCommunicateTask(
					this, vo);
			communicateTask.setDialogType(1);
			CMemoryData.getInstance().addTask(communicateTask);
		}
	}

	/**
	 * 数量、价格输入监听
	 */
	TextWatcher mOnQuantityOrPriceChangedListener = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both fields are read again on every edit, so a change to either one recomputes the
			// total. setNumberText also triggers this.
			String price = mEdtPrice.getText().toString();
			countTotalPrice(price, mEdtNum.getText().toString());
		}
	};

	/**
	 * 点击事件监听器
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_order_close) {
				dismiss();
			} else if (id == R.id.imgBtn_order_increase) {
				// The step buttons move by exactly one trade unit, and changOrderNumber clamps the
				// result.
				changOrderNumber(mOrderInfo.getTradeUnit());
			} else if (id == R.id.imgBtn_order_reduce) {
				changOrderNumber(-mOrderInfo.getTradeUnit());
			} else if (id == R.id.btn_order_do) {
				long time = System.currentTimeMillis();
				// Clicks on the order button less than one second after the last accepted one are
				// ignored. Clicks at t and t+600 ms open only one confirmation.
				if (time - lastClickTime < 1000) {
					return;
				}
				lastClickTime = time;
				doOrder();
			}
		}
	};

	/**
	 * 设置委托数量显示
	 */
	private void setNumberText(double num) {
		// Always writes two decimals, such as 10 as "10.00", and moves the cursor to the end of
		// the text.
		String s = mNumberFormat.format(num);
		mEdtNum.setText(s);
		mEdtNum.setSelection(s.length());
	}

	/**
	 * 初始化窗口
	 */
	private void initWindowParams() {
		Window window = getDialog().getWindow();
		// Puts the dialog at the bottom, full width and wrapping its content. The keyboard starts
		// hidden and resizes the window when shown.
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lParams);
	}

	/**
	 * Must be called before the fragment is created, because onCreate reads the OrderInfo from
	 * these arguments only once.
	 */
	public void setArguments(OrderInfo orderInfo) {
		Bundle arguments = new Bundle();
		arguments.putParcelable(EXTRA_ORDER_INFO, orderInfo);
		setArguments(arguments);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private OnOrderSuccessListener mOnOrderSuccessListener;

	public void setOnOrderSuccessListener(
			OnOrderSuccessListener onOrderSuccessListener) {
		// Holds one listener, which onReceiveRep calls only after a non-negative return code.
		mOnOrderSuccessListener = onOrderSuccessListener;
	}

	public interface OnOrderSuccessListener {
		void onSuccess();
	}

	private static final int NOT_JUDGE = 1;
	private static final int JUDGE = 2;
}
