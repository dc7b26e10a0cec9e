/*
 * Bottom dialog where the user writes a reason for declining a bargain and sends it. getInstance
 * stores the bargain number as a fragment argument, and onCreate reads it back. Confirm sends an
 * AgreeOrDisagreeBargainReqVO carrying operation "D" and the typed message, while cancel just
 * dismisses. onReceiveRep shows the server outcome, and acknowledging that message dismisses the
 * dialog and notifies the OnSucceedListener.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.request.AgreeOrDisagreeBargainReqVO;
import gnnt.MEBS.espot.choose.vo.response.AgreeOrDisagreeBargainRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.util.EmojiFilter;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 不同意洽谈的留言框
 */
public class CRefuseBargainDialogFragment extends BaseDialogFragment {

	public static final String TAG = "CRefuseBargainDialogFragment";

	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);

		Bundle arguments = getArguments();
		if (arguments != null) {
			// The key must match the one written in getInstance; without arguments, mBargainNo
			// stays null and is sent as null.
			mBargainNo = arguments.getString("bargainNo");
		}
	}

	/**
	 * 获取实例
	 */
	public static CRefuseBargainDialogFragment getInstance(String strBargainNo) {
		// Preferred way to create the dialog, because the bargain number must be in the arguments
		// before onCreate reads it.
		Bundle bundle = new Bundle();
		bundle.putString("bargainNo", strBargainNo);
		CRefuseBargainDialogFragment mInstance = new CRefuseBargainDialogFragment();
		mInstance.setArguments(bundle);
		return mInstance;
	}

	private String mBargainNo;

	private EditText mEtMessage;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		initWindowParams();
		View view = inflater.inflate(R.layout.c_fragment_refuse_message_dialog, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The message field gets an EmojiFilter and a 128-character LengthFilter just below, so
		// the sent message never exceeds 128 characters.
		mEtMessage = (EditText) view.findViewById(R.id.et_message);
		Button ensureButton = (Button) view.findViewById(R.id.btn_ensure);
		Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);

		// Both buttons share one listener, which branches on the clicked view's id.
		ensureButton.setOnClickListener(onClickListener);
		cancelButton.setOnClickListener(onClickListener);

		//设置过滤规则
		mEtMessage.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(128)});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_ensure:
					// The user is read again at click time. If none exists, the login-failure
					// message finishes the host activity rather than only this dialog.
					User user = UserService.getInstance().getUser();
					if (user != null) {
						AgreeOrDisagreeBargainReqVO chooseReqVO = new AgreeOrDisagreeBargainReqVO();
						chooseReqVO.setUserID(user.getUserId());
						chooseReqVO.setSessionID(user.getSessionId());
						chooseReqVO.setBargainNo(mBargainNo);
						// Operation "D" is sent together with the typed message, which may be
						// empty.
						chooseReqVO.setBargainOperate("D");
						chooseReqVO.setDisagreeMessage(mEtMessage.getText().toString());
						// The reply comes back to this fragment's onReceiveRep.
						ChooseCommunicateTask task = new ChooseCommunicateTask(CRefuseBargainDialogFragment.this, chooseReqVO);
						task.setDialogType(1);
						CMemoryData.getInstance().addTask(task);
					} else {
						DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.main_login_failure), getString(R.string.ensure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getActivity().finish();
							}
						}, -1).show();
					}
					break;

				case R.id.btn_cancel:
					dismiss();
					break;
			}
		}
	};

	/**
	 * Returns the current text, or an empty string when called before the view has been created.
	 */
	public String getResponseMessage() {
		if (mEtMessage != null) {
			return mEtMessage.getText().toString();
		} else {
			return "";
		}
	}

	/**
	 * Same bottom, full-width placement as the pay dialog but without a soft-input mode. It also
	 * requires getDialog() to be non-null.
	 */
	private void initWindowParams() {
		Dialog dialog = getDialog();
		Window window = dialog.getWindow();
		//设置对话框底部显示
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
	}

	private OnSucceedListener onSucceedListener;

	/**
	 * Optional; when null, the dialog only dismisses after the result message is acknowledged.
	 */
	public void setOnSucceedListener(OnSucceedListener onSucceedListener) {
		this.onSucceedListener = onSucceedListener;
	}

	@Override
	protected void onReceiveRep(RepVO repVO) {
		// A null reply, or any reply type other than AgreeOrDisagreeBargainRepVO, is ignored.
		if (repVO != null) {
			if (repVO instanceof AgreeOrDisagreeBargainRepVO) {
				AgreeOrDisagreeBargainRepVO agreeSellerCancelOrderRepVO = (AgreeOrDisagreeBargainRepVO) repVO;
				AgreeOrDisagreeBargainRepVO.AgreeOrDisagreeBargainResult result = agreeSellerCancelOrderRepVO.getResult();
				// The success text is agree_operate_bargain_success formatted with the disagree
				// string and the returned bargain ID.
				if (result != null && result.getRetCode() >= 0) {
					DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), String.format(getString(R.string.agree_operate_bargain_success), getString(R.string.disagree), result.getBargainId()), getString(R.string.ensure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This dismisses before notifying, the reverse of the pay dialog's
							// order.
							dismiss();
							if (onSucceedListener != null) {
								onSucceedListener.onSucceed();
							}
						}
					}, -1).show();
				} else {
					// A null result shows an empty message. Acknowledging it also dismisses and
					// calls onSucceed, just like the success branch.
					DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), result != null ? result.getRetMessage() : "", getString(R.string.ensure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismiss();
							if (onSucceedListener != null) {
								onSucceedListener.onSucceed();
							}
						}
					}, -1).show();
				}
			}
		}
	}

	/**
	 * Implemented by the caller and invoked after the user acknowledges the server's reply
	 * message.
	 */
	public interface OnSucceedListener {
		void onSucceed();
	}

}
