/*
 * A bottom dialog for agreeing to a bargain. getInstance stores the bargain number and commodity
 * name as arguments. Once the views exist, a bargain-detail request is queued, and onReceiveRep
 * fills the fields from the BargainDetailRepVO reply. Tapping ensure sends an agree request with
 * operation "A", the deposit checkbox choice and the JUDGE flag. If the reply carries one of two
 * specific return codes, the user is asked to confirm, and confirming resends the request with
 * NOT_JUDGE. Any other reply shows its message; pressing OK closes the dialog and calls the
 * success listener when the return code is not negative.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.request.AgreeOrDisagreeBargainReqVO;
import gnnt.MEBS.espot.choose.vo.request.BargainDetailReqVO;
import gnnt.MEBS.espot.choose.vo.response.AgreeOrDisagreeBargainRepVO;
import gnnt.MEBS.espot.choose.vo.response.BargainDetailRepVO;
import gnnt.MEBS.espot.choose.vo.response.SystemInfoRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/** 同意洽谈界面
 */

public class CAgreeBargainDialogFragment extends BaseDialogFragment{
    public static final String TAG = "CAgreeBargainDialogFragment";
    /**
     * The two values are sent as isJudge: JUDGE on the first attempt and NOT_JUDGE only after the
     * user confirms the follow-up prompt.
     */
    private static final int NOT_JUDGE = 1;//不判断开户资金
    private static final int JUDGE = 2;//判断开户资金
    private TextView mTvCommName;
    private TextView mTvQuantity;
    private TextView mTvPrice;
    private TextView mTvBuyerMargin;
    private TextView mTvSellerMargin;
    private TextView mTvTimeLimit;
    private TextView mTvNoTradeQty;
    private CheckBox mCbSecurityDeposit;
    private ImageButton mImgBtnClose;
    private Button mBtnCancel;
    private Button mBtnEnsure;
    private String mBargainNo;
    private String mCommName;
    private OnSucceedListener onSucceedListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both values are null if the fragment was built without arguments, and the null
            // bargain number is then sent in every request.
            mBargainNo = bundle.getString("bargainNo");
            mCommName = bundle.getString("commName");
        }
    }

    /**
     * The values travel as fragment arguments, which the framework restores when it recreates the
     * fragment, so onCreate can read them again.
     */
    public static CAgreeBargainDialogFragment getInstance(String bargainNo, String commName) {
        Bundle bundle = new Bundle();
        bundle.putString("bargainNo", bargainNo);
        bundle.putString("commName", commName);
        CAgreeBargainDialogFragment fragment = new CAgreeBargainDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() already exists at this point because DialogFragment builds its dialog while
        // preparing the layout inflater, before onCreateView runs.
        initWindowParams();
        return inflater.inflate(R.layout.c_fragment_agree_bargain_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvCommName = (TextView) view.findViewById(R.id.tv_comm_name);
        // The commodity name comes from the arguments, so it appears at once without waiting for
        // the detail reply.
        mTvCommName.setText(mCommName);
        mTvQuantity = (TextView) view.findViewById(R.id.tv_bargain_qty);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvBuyerMargin = (TextView) view.findViewById(R.id.tv_buyer_margin);
        mTvSellerMargin = (TextView) view.findViewById(R.id.tv_seller_margin);
        mTvTimeLimit = (TextView) view.findViewById(R.id.tv_time_limit);
        mTvNoTradeQty = (TextView) view.findViewById(R.id.tv_no_trade_qty);
        mCbSecurityDeposit = (CheckBox) view.findViewById(R.id.cb_security_deposit);


        mImgBtnClose = (ImageButton) view.findViewById(R.id.img_close);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mBtnEnsure = (Button) view.findViewById(R.id.btn_ensure);

        // All three buttons share one listener that dispatches on the view ID.
        mImgBtnClose.setOnClickListener(onClickListener);
        mBtnCancel.setOnClickListener(onClickListener);
        mBtnEnsure.setOnClickListener(onClickListener);

        // The request is sent only after every view has been found, because the reply handler
        // writes into those views.
        getBargainDetail();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    dismiss();
                    break;
                case R.id.btn_ensure:
                    // The first attempt always asks the server to check funds. NOT_JUDGE is sent
                    // only from the confirmation prompt in onReceiveRep.
                    requestAgreeBargain(JUDGE);
                    break;
                case R.id.img_close:
                    dismiss();
                    break;
            }
        }
    };
    /**
     * Builds the detail request from the current session and queues it, with this fragment passed
     * as the receiver.
     */
    private void getBargainDetail() {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            BargainDetailReqVO bargainDetailReqVO = new BargainDetailReqVO();
            bargainDetailReqVO.setUserID(user.getUserId());
            bargainDetailReqVO.setSessionID(user.getSessionId());
            bargainDetailReqVO.setBargainID(mBargainNo);

            ChooseCommunicateTask task = new ChooseCommunicateTask(this, bargainDetailReqVO);
            CMemoryData.getInstance().addTask(task);
        } else {
            // With no logged-in user, a message is shown, and pressing OK finishes the hosting
            // activity.
            DialogTool.createMessageDialog(getActivity(), getString(R.string.confirmDialogTitle), getString(R.string.main_login_failure), getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            }, -1).show();
        }
    }

    private void requestAgreeBargain(int isJudge) {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            AgreeOrDisagreeBargainReqVO agreeOrDisagreeBargainReqVO = new AgreeOrDisagreeBargainReqVO();
            agreeOrDisagreeBargainReqVO.setUserID(user.getUserId());
            agreeOrDisagreeBargainReqVO.setSessionID(user.getSessionId());
            agreeOrDisagreeBargainReqVO.setBargainNo(mBargainNo);
            agreeOrDisagreeBargainReqVO.setBargainOperate("A");
            // Checked maps to 1 and unchecked to 2. The checkbox's state is sent even when the
            // detail reply has hidden it.
            agreeOrDisagreeBargainReqVO.setMargain(mCbSecurityDeposit.isChecked() ? 1 : 2);
            agreeOrDisagreeBargainReqVO.setIsJudge(isJudge);
            ChooseCommunicateTask task = new ChooseCommunicateTask(this, agreeOrDisagreeBargainReqVO);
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
    }

    /**
     * Anchors the window to the bottom at full width and content height.
     */
    private void initWindowParams() {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View decorView = window.getDecorView();
        // Removing the decor view's padding lets MATCH_PARENT reach the screen edges rather than
        // stopping at the window background's inset.
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    @Override
    protected void onReceiveRep(RepVO vo) {
        // A null reply, or a reply of any other type, is ignored.
        if (vo != null) {
            if (vo instanceof BargainDetailRepVO) {
                final BargainDetailRepVO.BargainDetailResult result = ((BargainDetailRepVO) vo).getResult();
                // A return code of 0 fills the form. Any other code shows the server message. A
                // null result does nothing.
                if (null != result && result.getRetCode() == 0L) {
                    // The deposit checkbox and a no-trade text that includes the system's TPT
                    // value appear only when MT is not 1 and the bargain does not sell warrants.
                    // Example: MT 2, no warrants and buySellType 2 use the second format. A
                    // buySellType other than 1 or 2 leaves the text unchanged.
                    if (result.getMT() != 1 && !result.isSellWarrants()) {
                        mCbSecurityDeposit.setVisibility(View.VISIBLE);
                        SystemInfoRepVO.SystemInfoResult systemInfoResult = CMemoryData.getInstance().getSystemInfo();
                        if (result.getBuySellType() == 1) {
                            mTvNoTradeQty.setText(getString(R.string.agree_no_trade_number_format, result.getNoTradeQty(), result.getUnit(), systemInfoResult.getTPT()));
                        } else if (result.getBuySellType() == 2) {
                            mTvNoTradeQty.setText(getString(R.string.agree_no_trade_number_format2, result.getNoTradeQty(), result.getUnit(), systemInfoResult.getTPT()));
                        }
                    } else {
                        mCbSecurityDeposit.setVisibility(View.GONE);
                        mTvNoTradeQty.setText(getString(R.string.agree_no_trade_number_format3, result.getNoTradeQty(), result.getUnit()));
                    }
                    // Example: quantity 10 and unit "t" display as "10(t)".
                    mTvQuantity.setText(result.getQuantity() + "(" + result.getUnit() + ")");
                    // The info string of Format.YUAN serves as the format pattern for the three
                    // money fields.
                    mTvPrice.setText(String.format(Format.YUAN.getInfo(), result.getPrice()));
                    mTvBuyerMargin.setText(String.format(Format.YUAN.getInfo(), result.getBuyerSecurityDeposit()));
                    mTvSellerMargin.setText(String.format(Format.YUAN.getInfo(), result.getSellerSecurityDeposit()));
                    // A settlement day type of 0 shows a number of hours. Any other value shows a
                    // settlement date.
                    if (StrConvertTool.strToInt(result.getSettlementDayType()) == 0)
                        mTvTimeLimit.setText(getString(R.string.agree_appoint_time_format, result.getSettlementHours()));
                    else
                        mTvTimeLimit.setText(getString(R.string.agree_appoint_date_format, result.getSellementDate()));

                } else if (null != result) {
                    // The message dialog has no button action, so the form stays open but
                    // unfilled.
                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), result.getRetMessage(), getString(R.string.ensure), null, -1).show();
                }
            } else if (vo instanceof AgreeOrDisagreeBargainRepVO) {
                final AgreeOrDisagreeBargainRepVO.AgreeOrDisagreeBargainResult result = ((AgreeOrDisagreeBargainRepVO) vo).getResult();
                // These two return codes lead to a confirmation prompt instead of a plain message.
                // Confirming resends the request with NOT_JUDGE; cancelling leaves this dialog
                // open.
                if (result.getRetCode() == 304104070013L || result.getRetCode() == 304300291005L) {
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                            result.getRetMessage(), getString(R.string.ensure), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestAgreeBargain(NOT_JUDGE);
                                }
                            }, null, -1).show();
                } else {
                    DialogTool.createMessageDialog(mContext,
                            getString(R.string.confirmDialogTitle), result.getRetMessage(), getString(R.string.ensure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismiss();
                                    // The dialog closes whatever the result, but the listener is
                                    // called only for a return code of 0 or more.
                                    if (result.getRetCode() >= 0) {
                                        if (onSucceedListener != null)
                                            onSucceedListener.onSucceed();
                                    }
                                }
                            }, -1).show();
                }
            }
        }
    }

    /**
     * Until this is set, a successful agree only closes the dialog.
     */
    public void setOnSucceedListener(OnSucceedListener onSucceedListener) {
        this.onSucceedListener = onSucceedListener;
    }

    public interface OnSucceedListener {
        public void onSucceed();
    }
}
