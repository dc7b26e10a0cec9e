/*
 * Shows one dealer's details in a full-width dialog anchored to the bottom of the screen.
 * createInstance puts an order ID and a trader ID into the arguments, and onCreate reads them
 * back. onCreateView sizes the window and binds the views. onViewCreated queues a DealerInfoReqVO
 * task through CMemoryData with this fragment as its receiver. onReceiveRep then either fills the
 * text fields or swaps the content for the error text, and hides the progress bar in both cases.
 */
package gnnt.MEBS.espot.choose.fragment;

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
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.request.DealerInfoReqVO;
import gnnt.MEBS.espot.choose.vo.response.DealerInfoRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;

/**
 * Describe:大客信息的dialog
 * <p>
 */

public class CDealerInfoDialogFragment extends BaseDialogFragment {
    public static final String TAG = "CDealerInfoDialogFragment";

    /**
     * Argument keys shared by createInstance and onCreate; the two must use the same strings or
     * the IDs arrive as null.
     */
    private static final String EXTRA_ORDER_ID = "ORDER_ID";
    private static final String EXTRA_TRADER_ID = "TRADER_ID";

    private TitleBar mTitleBar;
    private LinearLayout mLinearContent;
    private TextView mTvTradeId;
    private TextView mTvName;
    private TextView mTvContact;
    private TextView mTvFax;
    private TextView mTvMail;
    private TextView mTvAddress;

    private ProgressBar mProgressBar;
    private TextView mTvError;

    private String mOrderId;
    private String mTraderId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);
        Bundle bundle = getArguments();
        // Without arguments, both IDs stay null and are still sent in the request built in
        // onViewCreated.
        if (bundle != null) {
            mOrderId = bundle.getString(EXTRA_ORDER_ID);
            mTraderId = bundle.getString(EXTRA_TRADER_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation and depends on getDialog() already existing, which DialogFragment
        // provides before onCreateView when the fragment is shown as a dialog.
        initWindowParams();
        View view = inflater.inflate(R.layout.c_fragment_dealer_info, container, false);
        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        // This ID is taken from the reactm6 R class, not from the espot R class used for the other
        // views.
        mLinearContent = (LinearLayout) view.findViewById(gnnt.MEBS.reactm6.R.id.linear_content);
        mTvTradeId = (TextView) view.findViewById(R.id.tv_dealer_trade_id);
        mTvName = (TextView) view.findViewById(R.id.tv_dealer_trade_name);
        mTvContact = (TextView) view.findViewById(R.id.tv_dealer_contact);
        mTvFax = (TextView) view.findViewById(R.id.tv_dealer_fax);
        mTvMail = (TextView) view.findViewById(R.id.tv_dealer_mail);
        mTvAddress = (TextView) view.findViewById(R.id.tv_dealer_address);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mTvError = (TextView) view.findViewById(R.id.tv_error);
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
        // The request is queued only after the view exists, so a response can always write into
        // the bound TextViews.
        DealerInfoReqVO dealerInfoReqVO = new DealerInfoReqVO();
        dealerInfoReqVO.setOrderID(mOrderId);
        dealerInfoReqVO.setTraderID(mTraderId);
        ChooseCommunicateTask task = new ChooseCommunicateTask(this, dealerInfoReqVO);
        task.setDialogType(2);
        CMemoryData.getInstance().addTask(task);

    }

    @Override
    protected void onReceiveRep(RepVO data) {
        if (data instanceof DealerInfoRepVO) {
            DealerInfoRepVO dealerInfoRepVO = (DealerInfoRepVO) data;
            DealerInfoRepVO.DealerInfoResult dealerInfoResult = dealerInfoRepVO.getResult();
            // Only retCode 0 fills the fields; any other code hides the content with INVISIBLE,
            // which keeps its space, and shows the error text instead.
            if (dealerInfoResult.getRetCode() == 0) {
                mTvTradeId.setText(dealerInfoResult.getDealerID());
                mTvName.setText(dealerInfoResult.getDealerName());
                mTvContact.setText(dealerInfoResult.getContactName());
                mTvFax.setText(dealerInfoResult.getFax());
                mTvMail.setText(dealerInfoResult.getEmail());
                mTvAddress.setText(dealerInfoResult.getAddress());
            } else {
                mLinearContent.setVisibility(View.INVISIBLE);
                mTvError.setVisibility(View.VISIBLE);
            }
            // Reached on success and on failure, but only for a DealerInfoRepVO; any other
            // response type leaves the spinner running.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * @Describe:创建大客信息fragment的dialog的工厂方法
     */
    public static CDealerInfoDialogFragment createInstance(String orderId, String traderId) {
        // Values are passed as fragment arguments rather than fields, so the framework restores
        // them when it recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ORDER_ID, orderId);
        bundle.putString(EXTRA_TRADER_ID, traderId);
        CDealerInfoDialogFragment dialogFragment = new CDealerInfoDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    private void initWindowParams() {
        Window win = getDialog().getWindow();
        win.setGravity(Gravity.BOTTOM);
        // 一句话去黑框
        win.getDecorView().setPadding(0, 0, 0, 0);

        // MATCH_PARENT width and WRAP_CONTENT height, together with the bottom gravity and the
        // zeroed decor padding, make the dialog span the full screen width at its bottom edge.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }
}
