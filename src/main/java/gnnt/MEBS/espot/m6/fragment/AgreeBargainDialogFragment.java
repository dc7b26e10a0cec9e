/*
 * Bottom-anchored dialog in which the current user agrees to a bargain identified by the bargain
 * number. After its views are bound it requests the bargain detail, and onReceiveRep fills the
 * labels from that reply. Ensure sends an agree request with isJudge set to JUDGE. If the reply
 * carries one of two return codes that need the user to decide, confirming resends the request
 * with NOT_JUDGE. Any other agree reply is shown as a message; pressing OK dismisses the dialog
 * and, if the return code is not negative, calls OnSucceedListener. Instances should come from
 * getInstance so the arguments are stored in the fragment's arguments Bundle.
 */
package gnnt.MEBS.espot.m6.fragment;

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
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.AgreeOrDisagreeBargainReqVO;
import gnnt.MEBS.espot.m6.vo.request.BargainDetailReqVO;
import gnnt.MEBS.espot.m6.vo.response.AgreeOrDisagreeBargainRepVO;
import gnnt.MEBS.espot.m6.vo.response.BargainDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;

/**
 * 描述：同意转让商品弹窗
 */
public class AgreeBargainDialogFragment extends BaseDialogFragment {
    /**
     * NOT_JUDGE and JUDGE are the two values sent as isJudge. JUDGE is used first, and NOT_JUDGE
     * only after the user confirms the server's question.
     */
    private static final int NOT_JUDGE = 1;
    private static final int JUDGE = 2; // 是否判断交易状态的值

    //启动参数：
    public static final String TAG = "AgreeBargainDialogFragment";
    /**
     * mBargainNo and mCommName are read from the arguments in onCreate. mBargainNo keys both
     * requests, and mCommName is only displayed.
     */
    private String mBargainNo;
    private String mCommName;

    //控件
    private CheckBox mCbSecurityDeposit;
    private TextView mTvTimeLimit;
    private TextView mTvQuantity;
    private TextView mTvBuyerMargin;
    private TextView mTvSellerMargin;
    private TextView mTvNoTradeQty;
    private TextView mTvCommName;
    private TextView mTvPrice;
    private ImageButton mImgBtnClose;
    private Button mBtnCancel;
    private Button mBtnEnsure;

    /**
     * Called after the user closes the result message of an agree request whose return code is 0
     * or more.
     */
    private OnSucceedListener onSucceedListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);

        // The arguments are read in onCreate, so both fields are set before onViewCreated uses
        // mCommName and the detail request uses mBargainNo.
        Bundle args = getArguments();
        if (args != null) {//获取传递的信息：
            mBargainNo = args.getString("bargainNo");
            mCommName = args.getString("commName");
        }
    }

    /**
     * Packs the bargain number and commodity name under the keys that onCreate reads back.
     */
    public static AgreeBargainDialogFragment getInstance(String bargainNo, String commName) {
        Bundle bundle = new Bundle();
        bundle.putString("bargainNo", bargainNo);
        bundle.putString("commName", commName);

        AgreeBargainDialogFragment fragment = new AgreeBargainDialogFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is set up here because a DialogFragment has already created its dialog by the
        // time onCreateView runs.
        initWindowParams();

        return inflater.inflate(R.layout.fragment_agree_bargain_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvCommName = (TextView) view.findViewById(R.id.tv_comm_name);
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

        mImgBtnClose.setOnClickListener(onClickListener);
        mBtnCancel.setOnClickListener(onClickListener);
        mBtnEnsure.setOnClickListener(onClickListener);

        // The detail request is sent only after every view is bound, because the reply handler
        // writes into those views.
        getBargainDetail(); //转让明细
    }

    /**
     * 面板转让明细请求
     */
    private void getBargainDetail() {
        // Without a logged-in user no request is sent. A login-failure message is shown instead,
        // and its OK button finishes the host activity.
        User user = UserService.getInstance().getUser();
        if (user != null) {
            BargainDetailReqVO vo = new BargainDetailReqVO();
            vo.setUserID(user.getUserId());
            vo.setSessionID(user.getSessionId());
            vo.setBargainID(mBargainNo);
            // The reply of type BargainDetailRepVO is handled in onReceiveRep.
            CommunicateTask task = new CommunicateTask(AgreeBargainDialogFragment.this, vo);
            MemoryData.getInstance().addTask(task);
        } else {
            DialogTool.createMessageDialog(getActivity(), getString(R.string.confirmDialogTitle), getString(R.string.main_login_failure),
                    getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, -1).show();
        }
    }

    /**
     * 面板转让同意请求
     */
    private void requestAgreeBargain(int isJudge) {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            AgreeOrDisagreeBargainReqVO vo = new AgreeOrDisagreeBargainReqVO();
            vo.setUserID(user.getUserId());
            vo.setSessionID(user.getSessionId());
            vo.setBargainNo(mBargainNo);
            // "A" is sent as the bargain operation for this agree request, and the margin choice
            // comes from the checkbox.
            vo.setBargainOperate("A");
            vo.setMargain(mCbSecurityDeposit.isChecked() ? 1 : 2);
            vo.setIsJudge(isJudge);
            CommunicateTask task = new CommunicateTask(AgreeBargainDialogFragment.this, vo);
            // Unlike the detail request, this task gets dialog type 1 set before it is queued.
            task.setDialogType(1);
            MemoryData.getInstance().addTask(task);
        } else {
            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), getString(R.string.main_login_failure),
                    getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, -1).show();
        }
    }

    private void initWindowParams() {
        // Puts the dialog at the bottom of the screen with no decor padding, as wide as the screen
        // and as tall as its content.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both the close icon and the cancel button only dismiss the dialog; no request is
                // sent.
                case R.id.img_close:
                    dismiss();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
                case R.id.btn_ensure:
                    // The first attempt always asks the server to judge, using JUDGE.
                    requestAgreeBargain(JUDGE);
                    break;
            }
        }
    };

    @Override
    protected void onReceiveRep(RepVO rep) {
        if (rep != null) {
            if (rep instanceof BargainDetailRepVO) {//转让明细

                final BargainDetailRepVO.BargainDetailResult repResult = ((BargainDetailRepVO) rep).getResult();
                if (repResult != null && repResult.getRetCode() == 0) {//请求成功

                    // When MT is 1 or the bargain sells warrants, the margin checkbox is hidden
                    // and format3 shows only the untraded quantity and unit. Otherwise the
                    // checkbox is shown and buySellType 1 or 2 picks a format that also includes
                    // the system info's TPT. Any other buySellType leaves the text unchanged.
                    if (repResult.getMT() == 1 || repResult.isSellWarrants()) {
                        mCbSecurityDeposit.setVisibility(View.GONE);
                        mTvNoTradeQty.setText(getString(R.string.agree_no_trade_number_format3, repResult.getNoTradeQty(), repResult.getUnit()));
                    } else {
                        mCbSecurityDeposit.setVisibility(View.VISIBLE);
                        final SystemInfoRepVO.SystemInfoResult systemInfo = MemoryData.getInstance().getSystemInfo();
                        if (repResult.getBuySellType() == 1) {
                            mTvNoTradeQty.setText(getString(R.string.agree_no_trade_number_format, repResult.getNoTradeQty(), repResult.getUnit(), systemInfo.getTPT()));
                        } else if (repResult.getBuySellType() == 2) {
                            mTvNoTradeQty.setText(getString(R.string.agree_no_trade_number_format2, repResult.getNoTradeQty(), repResult.getUnit(), systemInfo.getTPT()));
                        }
                    }
                    // Shows the quantity followed by its unit in brackets, for example 10 and "t"
                    // give "10(t)".
                    mTvQuantity.setText(repResult.getQuantity() + "(" + repResult.getUnit() + ")");
                    // Format.YUAN.getInfo() is used as the String.format pattern for the price and
                    // both margins.
                    mTvPrice.setText(String.format(Format.YUAN.getInfo(), repResult.getPrice()));
                    mTvBuyerMargin.setText(String.format(Format.YUAN.getInfo(), repResult.getBuyerSecurityDeposit()));
                    mTvSellerMargin.setText(String.format(Format.YUAN.getInfo(), repResult.getSellerSecurityDeposit()));
                    // settlementDayType is a string that is parsed to an int. A value of 0 shows
                    // the settlement hours; any other value shows the settlement date.
                    if (StrConvertTool.strToInt(repResult.getSettlementDayType()) == 0) {
                        mTvTimeLimit.setText(getString(R.string.agree_appoint_time_format, repResult.getSettlementHours()));
                    } else {
                        mTvTimeLimit.setText(getString(R.string.agree_appoint_date_format, repResult.getSellementDate()));
                    }
                } else if (repResult != null) {
                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), repResult.getRetMessage(),
                            getString(R.string.ensure), null, -1).show();
                }

            } else if (rep instanceof AgreeOrDisagreeBargainRepVO) {//同意转让结果
                final AgreeOrDisagreeBargainRepVO.AgreeOrDisagreeBargainResult result = ((AgreeOrDisagreeBargainRepVO) rep).getResult();

                // For these two return codes the server's message is shown as a question.
                // Confirming resends with NOT_JUDGE, and cancelling just closes that question
                // while this dialog stays open.
                if (result != null && (result.getRetCode() == 304104070013L || result.getRetCode() == 304300291005L)) {//需要询问
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle), result.getRetMessage(), getString(R.string.ensure),
                            getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestAgreeBargain(NOT_JUDGE);
                                }
                            }, null, -1).show();
                } else {
                    // Every other agree reply, including one without a result, is shown as a
                    // message, with an empty text when there is no result.
                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), result != null ? result.getRetMessage() : "",
                            getString(R.string.ensure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismiss();

                                    // Only a return code of 0 or more counts as success; a
                                    // negative code just closes the dialog.
                                    if (result != null && result.getRetCode() >= 0) {//成功
                                        if (onSucceedListener != null)
                                            onSucceedListener.onSucceed();
                                    }
                                }
                            }, -1).show();
                }
            }


        }
    }

    public void setOnSucceedListener(OnSucceedListener onSucceedListener) {
        this.onSucceedListener = onSucceedListener;
    }

    /**
     * Implemented by the caller to refresh its data once the agreement succeeds.
     */
    public interface OnSucceedListener {
        void onSucceed();
    }
}
