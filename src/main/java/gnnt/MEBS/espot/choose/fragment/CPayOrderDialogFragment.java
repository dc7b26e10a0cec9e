/*
 * Bottom dialog where the logged-in user pays the goods amount for one contract, whose number
 * arrives as the EXTRA_CONTRACT_NO argument. Once the view exists, it sends an unpaid-amount query
 * for that contract, and the reply fills a warning text and four amount fields. The pay button
 * sends a pay request for the same contract. onReceiveRep tells the two replies apart by their
 * response class. A successful payment is confirmed in a message dialog whose button notifies the
 * OnPayOrderSuccessListener and closes this dialog, while any failure shows the server message and
 * closes it as well.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.request.PayOrderReqVO;
import gnnt.MEBS.espot.choose.vo.request.UnPayQueryReqVO;
import gnnt.MEBS.espot.choose.vo.response.PayOrderRepVO;
import gnnt.MEBS.espot.choose.vo.response.UnPayQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * Callers must put a non-empty contract number under EXTRA_CONTRACT_NO, otherwise the dialog
 * dismisses itself in onCreate.
 */
public class CPayOrderDialogFragment extends BaseDialogFragment {

	public static final String TAG = "CPayOrderDialogFragment";
	public static final String EXTRA_CONTRACT_NO = "extraContractNO";

	/**
	 * HTML template with four %s slots, filled in order from the query result's AB, BL, PO and RM
	 * values after formatting with Format.DOUBLE2. Html.fromHtml renders the red spans, and adding
	 * or removing a slot needs a matching change to the String.format call in onReceiveRep.
	 */
	private static final String HINT_FORMAT = "当前合同为自主交收合同，货款将直接支付到卖方账户，由此带来的风险，您需要自行承担，请谨慎操作。您的交易账户可用余额为<span style=\"color:red;\">%s</span>元，该合同成交额为<span style=\"color:red;\">%s</span>元，"
			+ "已支付给卖方货款为<span style=\"color:red;\">%s</span>元。当您支付全部货款时，系统会退还之前合同占用您的资金<span style=\"color:red;\">%s</span>元。"
			+ "如果双方按照合同约定内容履约完成则系统自动结束合同。否则在双方认为履约完毕后申请合同结束，对方确认后系统将退还之前合同占用您的资金。";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);

		Bundle arguments = getArguments();
		if (arguments != null) {
			mContractNO = arguments.getString(EXTRA_CONTRACT_NO);
		}
		// A missing or empty contract number closes the dialog at once, since both requests are
		// keyed on it.
		if (TextUtils.isEmpty(mContractNO)) {
			dismiss();
		}
	}

	private TitleBar mTitleBar;

	private TextView mTvHint;

	private TextView mTvPayAmount;
	private TextView mTvTradeFee;
	private TextView mTvDeliverFee;
	private TextView mTvMargin;

	private TextView mBtnPay;

	private String mContractNO;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The dialog window can be configured here because a DialogFragment creates its Dialog
		// before onCreateView is called.
		initWindowParams();

		View rootView = inflater.inflate(R.layout.c_dialog_pay_order, container, false);
		mTvHint = (TextView) rootView.findViewById(R.id.tv_hint);
		mTvPayAmount = (TextView) rootView.findViewById(R.id.tv_amount);
		mTvTradeFee = (TextView) rootView.findViewById(R.id.tv_trade_fee);
		mTvDeliverFee = (TextView) rootView.findViewById(R.id.tv_deliver_fee);
		mTvMargin = (TextView) rootView.findViewById(R.id.tv_margin);
		mBtnPay = (TextView) rootView.findViewById(R.id.tv_pay_order);
		mBtnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payOrder();
			}
		});
		mTitleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
		// The title bar's right button closes the dialog without paying.
		mTitleBar.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Without a user there is no user or session ID to send, so the dialog closes instead of
		// querying.
		User user = UserService.getInstance().getUser();
		if (user == null) {
			dismiss();
			return;
		}
		UnPayQueryReqVO unPayQueryReqVO = new UnPayQueryReqVO();
		unPayQueryReqVO.setUserID(user.getUserId());
		unPayQueryReqVO.setSessionID(user.getSessionId());
		unPayQueryReqVO.setContractNO(mContractNO);

		// The task is given this fragment, and the reply is handled by the UnPayQueryRepVO branch
		// of onReceiveRep.
		ChooseCommunicateTask task = new ChooseCommunicateTask(this, unPayQueryReqVO);
		task.setDialogType(1);
		CMemoryData.getInstance().addTask(task);
	}

	/**
	 * Optional; a null listener is simply skipped when payment succeeds.
	 */
	public void setListener(OnPayOrderSuccessListener listener) {
		mListener = listener;
	}

	OnPayOrderSuccessListener mListener;

	/**
	 * Only the user ID, session ID and contract number are set on the request; the shown amounts
	 * are not sent back.
	 */
	private void payOrder() {
		User user = UserService.getInstance().getUser();
		if (user == null) {
			dismiss();
			return;
		}
		PayOrderReqVO payOrderReqVO = new PayOrderReqVO();
		payOrderReqVO.setUserID(user.getUserId());
		payOrderReqVO.setSessionID(user.getSessionId());
		payOrderReqVO.setContractNO(mContractNO);

		ChooseCommunicateTask task = new ChooseCommunicateTask(this, payOrderReqVO);
		task.setDialogType(1);
		CMemoryData.getInstance().addTask(task);
	}

	@Override
	protected void onReceiveRep(RepVO repVO) {
		if (repVO instanceof UnPayQueryRepVO) {
			UnPayQueryRepVO unPayQueryRepVO = (UnPayQueryRepVO) repVO;
			UnPayQueryRepVO.UnPayQueryResult result = unPayQueryRepVO.getResult();
			// A retCode of zero or more counts as success, so for example -1, or a null result,
			// falls to the else branch.
			if (result != null && result.getRetCode() >= 0) {
				mTvHint.setText(Html.fromHtml(String.format(HINT_FORMAT, FormatUtil.getFormatResult(result.getAB(), Format.DOUBLE2), FormatUtil.getFormatResult(result.getBL(), Format.DOUBLE2),
						FormatUtil.getFormatResult(result.getPO(), Format.DOUBLE2), FormatUtil.getFormatResult(result.getRM(), Format.DOUBLE2))));
				mTvPayAmount.setText(FormatUtil.getFormatResult(result.getPR(), Format.DOUBLE2));
				mTvTradeFee.setText(FormatUtil.getFormatResult(result.getTF(), Format.DOUBLE2));
				mTvDeliverFee.setText(FormatUtil.getFormatResult(result.getDF(), Format.DOUBLE2));
				mTvMargin.setText(FormatUtil.getFormatResult(result.getDM(), Format.DOUBLE2));

			} else {
				// The server message is shown, or a generic failure text when there is no result,
				// and acknowledging it closes the pay dialog.
				DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), result != null ? result.getRetMessage() : "操作失败", getString(R.string.ensure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				}, -1).show();
			}

		} else if (repVO instanceof PayOrderRepVO) {
			PayOrderRepVO passPayOrderRepVO = (PayOrderRepVO) repVO;
			if (passPayOrderRepVO.getResult() != null && passPayOrderRepVO.getResult().getRetCode() >= 0) {
				// The listener is called before dismiss, so it is notified while this fragment is
				// still added.
				DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), "操作成功", getString(R.string.ensure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onPayOrderSuccess();
						}
						dismiss();
					}
				}, -1).show();
			} else {
				// A failed payment shows the server message, or the generic failure text, and
				// closes without calling the listener.
				DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), passPayOrderRepVO.getResult() != null ? passPayOrderRepVO.getResult().getRetMessage() : "操作失败", getString(R.string.ensure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				}, -1).show();
			}

		}
	}

	/**
	 * Puts the window at the bottom with full width, content height and no decor padding, and
	 * keeps the soft keyboard hidden. getDialog() is dereferenced directly, so this is only valid
	 * while the fragment is shown as a dialog.
	 */
	private void initWindowParams() {
		Dialog dialog = getDialog();
		Window window = dialog.getWindow();
		//设置对话框底部显示
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		//始终隐藏软键盘，并调整窗口大小
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
	}

	/**
	 * Implemented by the caller to react once a payment is confirmed and the user acknowledges the
	 * success message.
	 */
	public interface OnPayOrderSuccessListener {
		void onPayOrderSuccess();
	}

}
