/*
 * Bottom-anchored dialog that shows a dealer's fund figures. getInstance stores the display type
 * in the arguments, and onCreate reads it back, falling back to TYPE_ALL. onCreateView sizes the
 * window and binds every view. onViewCreated then queues a DealerFundsReqVO through MemoryData
 * when a user is logged in, and it reveals the layout sections chosen by the type. The reply
 * arrives in onReceiveRep, which either fills all the text views with yuan-formatted values or
 * swaps the content for an error message, and in both cases hides the progress bar.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.DealerFundsReqVO;
import gnnt.MEBS.espot.m6.vo.response.DealerFundsRepVO;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;

public class FundsDetailDialogFragment extends BaseDialogFragment {
    public static final String TAG = "FundsDetailDialogFragment";
    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_ALL = 0;                   //查看所有资金
    public static final int TYPE_ESPOT = 1;                 //电子盘交易时的资金明细
    public static final int TYPE_CHOOSE = 2;                //自选时的资金明细

    private TitleBar mTitleBar;
    private LinearLayout mLinearContent;

    private LinearLayout mLayoutAll;
    private LinearLayout mLayoutESpot;
    private LinearLayout mLayoutESpotType;
    private LinearLayout mLayoutSelect;
    private LinearLayout mLayoutChoose;
    private LinearLayout mLayoutChooseType;


    private TextView mTvAvailable;
    private TextView mTvBalance;
    private TextView mTvfreeze;
    private TextView mTvMarginOccupied;
    private TextView mTvPaymentOccupied;
    private TextView mTvSecurityPayments;

    private ProgressBar mProgressBar;
    private TextView mTvError;

    private TextView mTvTotalRightsAndInterests;            //总权益
    private TextView mTvTotalAvailableFunds;                //总可用资金
    private TextView mTvQuietRightsAndInterests;            //静态权益
    private TextView mTvQuietAvailableFunds;                //静态可用资金

    private TextView mTvAvailableChoose;
    private TextView mTvBalanceChoose;
    private TextView mTvFreezeChoose;
    private TextView mTvMarginOccupiedChoose;
    private TextView mTvPaymentOccupiedChoose;
    private TextView mTvMarginFreezeChoose;

    private TextView mTvFinanceBalance;
    private TextView mTvFinanceAvailable;

    /**
     * Stays TYPE_ALL when the dialog is created without arguments.
     */
    private int mType = TYPE_ALL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the default dialog frame so the layout and the SlideAnimDialog
        // style define its look.
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);
        if (getArguments() != null) {
            mType = getArguments().getInt(EXTRA_TYPE, TYPE_ALL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Placed here because the dialog window must be configured before the content is shown.
        // getDialog() is already available in onCreateView when the fragment shows as a dialog.
        initWindowParams();
        View view = inflater.inflate(R.layout.fragment_funds_detail, container, false);
        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        mLinearContent = (LinearLayout) view.findViewById(R.id.linear_content);
        mTvBalance = (TextView) view.findViewById(R.id.tv_funds_account_balance);//账户余额
        mTvAvailable = (TextView) view.findViewById(R.id.tv_funds_available); //可用资金
        mTvfreeze = (TextView) view.findViewById(R.id.tv_funds_freeze);
        mTvMarginOccupied = (TextView) view.findViewById(R.id.tv_funds_margin_occupied);
        mTvPaymentOccupied = (TextView) view.findViewById(R.id.tv_funds_payment_occupied);
        mTvSecurityPayments = (TextView) view.findViewById(R.id.tv_funds_security_payments);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_funds);
        mTvError = (TextView) view.findViewById(R.id.tv_error);
        mTvTotalRightsAndInterests = (TextView) view.findViewById(R.id.tv_total_available);//总权益
        mTvTotalAvailableFunds = (TextView) view.findViewById(R.id.tv_total_account_balance);//总可用资金

        mTvQuietRightsAndInterests = (TextView) view.findViewById(R.id.tv_quiet_funds_available);//静态权益
        mTvQuietAvailableFunds = (TextView) view.findViewById(R.id.tv_quiet_account_balance);//静态可用资金
        mTvBalanceChoose = (TextView) view.findViewById(R.id.tv_funds_account_balance_choose);//账户余额
        mTvAvailableChoose = (TextView) view.findViewById(R.id.tv_funds_available_choose);//可用资金
        mTvFreezeChoose = (TextView) view.findViewById(R.id.tv_funds_freeze_choose);//冻结资金
        mTvMarginOccupiedChoose = (TextView) view.findViewById(R.id.tv_funds_margin_occupied_choose);//保证金占用
        mTvPaymentOccupiedChoose = (TextView) view.findViewById(R.id.tv_funds_payment_occupied_choose);//货款占用
        mTvMarginFreezeChoose = (TextView) view.findViewById(R.id.tv_funds_margin_freeze_choose);//保证金冻结

        //理财金
        mTvFinanceBalance = (TextView) view.findViewById(R.id.tv_finance_account_balance);
        mTvFinanceAvailable = (TextView) view.findViewById(R.id.tv_finance_available);
        mLayoutAll = (LinearLayout) view.findViewById(R.id.layout_all);
        mLayoutESpot = (LinearLayout) view.findViewById(R.id.layout_espot);
        mLayoutESpotType = (LinearLayout) view.findViewById(R.id.layout_espot_type);
        mLayoutSelect = (LinearLayout) view.findViewById(R.id.layout_select);
        mLayoutChoose = (LinearLayout) view.findViewById(R.id.layout_choose);
        mLayoutChooseType = (LinearLayout) view.findViewById(R.id.layout_choose_type);

        // The title bar's right button is the only close control set up here.
        mTitleBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a logged-in user no request is queued, so only the section visibility below is
        // applied.
        User user = UserService.getInstance().getUser();
        if (user != null) {
            DealerFundsReqVO fundsReqVO = new DealerFundsReqVO();
            // User and session IDs identify the caller to the funds query.
            fundsReqVO.setUserID(user.getUserId());
            fundsReqVO.setSessionID(user.getSessionId());

            CommunicateTask task = new CommunicateTask(this, fundsReqVO);
            task.setDialogType(2);
            // The task is queued on the shared MemoryData instance rather than run here. The reply
            // comes back through onReceiveRep, which relies on the views bound in onCreateView.
            MemoryData.getInstance().addTask(task);
        }
        showViewWithType();
    }

    /**
     * Only sets sections to VISIBLE, never hides any, so sections not named for a type keep their
     * layout visibility. An unknown type value changes nothing.
     */
    private void showViewWithType() {
        // TYPE_ALL reveals the four outer sections but not the two type-specific ones, while
        // TYPE_ESPOT and TYPE_CHOOSE each reveal one outer section plus its matching type section.
        if (mType == TYPE_ALL) {
            mLayoutAll.setVisibility(View.VISIBLE);
            mLayoutESpot.setVisibility(View.VISIBLE);
            mLayoutSelect.setVisibility(View.VISIBLE);
            mLayoutChoose.setVisibility(View.VISIBLE);
        } else if (mType == TYPE_ESPOT) {
            mLayoutESpot.setVisibility(View.VISIBLE);
            mLayoutESpotType.setVisibility(View.VISIBLE);
        } else if (mType == TYPE_CHOOSE) {
            mLayoutChoose.setVisibility(View.VISIBLE);
            mLayoutChooseType.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onReceiveRep(RepVO vo) {
        // Replies of any other type are ignored and leave the progress bar as it is.
        if (vo instanceof DealerFundsRepVO) {
            DealerFundsRepVO dealerFundsRepVO = (DealerFundsRepVO) vo;
            // A return code of 0 means success. Any other code hides the content and shows the
            // error text instead.
            if (dealerFundsRepVO.getResult().getRetCode() == 0) {
                DealerFundsRepVO.DealerFundsResult result = dealerFundsRepVO.getResult();
                // Every amount goes through FormatUtil with Format.YUAN, so all figures share the
                // same currency formatting.
                mTvBalance.setText(FormatUtil.getFormatResult(result.getBalance(), Format.YUAN));
                mTvAvailable.setText(FormatUtil.getFormatResult(result.getAvailableFunds(), Format.YUAN));
                mTvfreeze.setText(FormatUtil.getFormatResult(result.getFrozenFunds(), Format.YUAN));
                mTvMarginOccupied.setText(FormatUtil.getFormatResult(result.getBond(), Format.YUAN));
                mTvPaymentOccupied.setText(FormatUtil.getFormatResult(result.getOccupiedLoan(), Format.YUAN));
                mTvSecurityPayments.setText(FormatUtil.getFormatResult(result.getSecurityDeposit(), Format.YUAN));

                mTvTotalRightsAndInterests.setText(FormatUtil.getFormatResult(result.getTotalRightsAndInterests(), Format.YUAN));
                mTvTotalAvailableFunds.setText(FormatUtil.getFormatResult(result.getTotalAvailableFunds(), Format.YUAN));

                mTvQuietRightsAndInterests.setText(FormatUtil.getFormatResult(result.getQuietRightsAndInterests(), Format.YUAN));
                mTvQuietAvailableFunds.setText(FormatUtil.getFormatResult(result.getQuietAvailableFunds(), Format.YUAN));

                // The choose-section views are filled from getINF, getIBAL, getIFRF, getIFMF,
                // getIGMF and getIGM, each pairing a view with a getter as written on these lines.
                mTvAvailableChoose.setText(FormatUtil.getFormatResult(result.getINF(), Format.YUAN));
                mTvBalanceChoose.setText(FormatUtil.getFormatResult(result.getIBAL(), Format.YUAN));
                mTvFreezeChoose.setText(FormatUtil.getFormatResult(result.getIFRF(), Format.YUAN));
                mTvMarginFreezeChoose.setText(FormatUtil.getFormatResult(result.getIFMF(), Format.YUAN));
                mTvMarginOccupiedChoose.setText(FormatUtil.getFormatResult(result.getIGMF(), Format.YUAN));
                mTvPaymentOccupiedChoose.setText(FormatUtil.getFormatResult(result.getIGM(), Format.YUAN));

                mTvFinanceAvailable.setText(FormatUtil.getFormatResult(result.getFinanceAvilable(), Format.YUAN));
                mTvFinanceBalance.setText(FormatUtil.getFormatResult(result.getFinanceBalance(), Format.YUAN));

            } else {
                // INVISIBLE rather than GONE keeps the content's space, so the dialog height does
                // not collapse when the error appears.
                mLinearContent.setVisibility(View.INVISIBLE);
                mTvError.setVisibility(View.VISIBLE);
            }
            // Runs for both success and failure, so the spinner stops once any funds reply
            // arrives.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void initWindowParams() {
        Window window = getDialog().getWindow();
        // Bottom gravity, zero decor padding and a MATCH_PARENT width make the dialog span the
        // full screen width at the bottom. WRAP_CONTENT height lets it grow only as tall as its
        // visible sections.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Passes the type through arguments rather than a field, because fragment arguments are
     * restored when the system recreates the fragment. Pass one of the TYPE_ constants.
     */
    public static final FundsDetailDialogFragment getInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        FundsDetailDialogFragment fragment = new FundsDetailDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
