/*
 * Shows the espot trading menu for a logged-in user. Each row opens a management, order-template,
 * bank or funds screen. onCreateView binds the rows and attaches one shared click listener, which
 * switches on the view id. The title bar's left button closes the host activity and its right
 * button starts entrust publishing. onViewCreated reads the cached user from UserService and hides
 * that right button for users who may not publish entrusts. A single funds-detail dialog instance
 * is reused for the whole view's lifetime.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.bankinterfacem6.zhyh.E_M6FundsFunctionKey;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BankInterfaceActivity;
import gnnt.MEBS.espot.m6.activity.BargainManageActivity;
import gnnt.MEBS.espot.m6.activity.ContractManageActivity;
import gnnt.MEBS.espot.m6.activity.EntrustManageActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.FundsFlowActivity;
import gnnt.MEBS.espot.m6.activity.InvoiceManageActivity;
import gnnt.MEBS.espot.m6.activity.OrderTemplateActivity;
import gnnt.MEBS.espot.m6.activity.PickApplyResultActivity;
import gnnt.MEBS.espot.m6.activity.UnpaidOrderActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;

public class UserEspotFragment extends BaseFragment {
    public static final String TAG = "UserEspotFragment";
    private TitleBar mTitleBar;
    private TextView mTvDelegationManage;
    private TextView mTvContractManage;
    private TextView mTvFundsDetail;
    private TextView mTvInvoiceManage;
    private TextView mTvUnpaidOrder;
    private TextView mTvApplyResult;
    private TextView mTvFundsFlow;
    private TextView mTvMyTemplate;
    private TextView mTvSystemTemplate;
    private TextView mTvAddTemplate;
    /**
     * Built through getInstance(1), unlike the no-argument dialog in UserCenterFragment. It is
     * created once per view, so the isAdded check can block a second show.
     */
    private FundsDetailDialogFragment mFundsDetailDialogFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_espot_user_center, container, false);
        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        mTvDelegationManage = (TextView) view.findViewById(R.id.tv_user_delegation_manage);
        mTvContractManage = (TextView) view.findViewById(R.id.tv_user_contract_manage);
        mTvFundsDetail = (TextView) view.findViewById(R.id.tv_user_funds_detail);
        mTvInvoiceManage = (TextView) view.findViewById(R.id.tv_user_invoice_manage);
        mTvUnpaidOrder = (TextView) view.findViewById(R.id.tv_user_unpaid_order);
        mTvApplyResult = (TextView) view.findViewById(R.id.tv_user_apply_result);
        mTvFundsFlow = (TextView) view.findViewById(R.id.tv_user_funds_flow);
        mTvMyTemplate = (TextView) view.findViewById(R.id.tv_user_my_template);
        mTvSystemTemplate = (TextView) view.findViewById(R.id.tv_user_system_template);
        mTvAddTemplate = (TextView) view.findViewById(R.id.tv_user_add_template);

        // Both title buttons get their own listeners, while every row shares onClickListener.
        mTitleBar.setOnLeftButtonClickListener(onTitleLeftClickListener);
        mTitleBar.setOnRightButtonClickListener(onTitleRightClickListener);
        mTvDelegationManage.setOnClickListener(onClickListener);
        mTvContractManage.setOnClickListener(onClickListener);
        mTvFundsDetail.setOnClickListener(onClickListener);
        mTvInvoiceManage.setOnClickListener(onClickListener);
        mTvUnpaidOrder.setOnClickListener(onClickListener);
        mTvApplyResult.setOnClickListener(onClickListener);
        mTvFundsFlow.setOnClickListener(onClickListener);
        mTvMyTemplate.setOnClickListener(onClickListener);
        mTvSystemTemplate.setOnClickListener(onClickListener);
        mTvAddTemplate.setOnClickListener(onClickListener);
        // These two rows are wired straight from the layout and have no fields, because nothing
        // else in this class refers to them.
        view.findViewById(R.id.tv_user_bank_interface).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_user_bargain_manage).setOnClickListener(onClickListener);
        mFundsDetailDialogFragment = FundsDetailDialogFragment.getInstance(1);
        return view;
    }

    @Override
    protected void onReceiveRep(RepVO vo) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the right title button depends on the user info. Every other entry stays as laid
        // out.
        User user = UserService.getInstance().getUser();
        // A null user or null user info leaves the right button as the layout defines it.
        if (user != null) {
            UserInfoRepVO.UserInfoResult userInfo = user.getUserInfo();
            if (userInfo != null) {
                String traderName = userInfo.getTraderName();
                String userId = TextUtils.isEmpty(traderName) ? user.getUserId() : traderName;
                // Users who may not publish entrusts lose the right button, which is the title-bar
                // control that opens entrust publishing.
                if (!userInfo.isCanPublishEntrust()) {
                    mTitleBar.getRightButton().setVisibility(View.GONE);
                }
            }
        }
    }

    View.OnClickListener onTitleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ends the whole host activity instead of popping only this fragment.
            getActivity().finish();
        }
    };

    View.OnClickListener onTitleRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mode 3 with a null extra, whereas the add-template row starts the same screen with
            // mode 1.
            Intent startIntent = EntrustPublishActivity.getStartIntent(mContext, 3, null);
            startActivity(startIntent);
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Plain screens use this class-based intent. Screens with their own factory use
            // startIntent, which the factory builds with its extras.
            Intent intent = new Intent();
            Intent startIntent;
            switch (v.getId()) {
                case R.id.tv_user_delegation_manage:
                    intent.setClass(mContext, EntrustManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_bargain_manage:
                    intent.setClass(mContext, BargainManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_contract_manage:
                    intent.setClass(mContext, ContractManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_funds_detail:
                    // 展示资金信息
                    if (!mFundsDetailDialogFragment.isAdded()) {
                        mFundsDetailDialogFragment.show(getChildFragmentManager(), "FundsDetailDialogFragment");
                    }
                    break;
                case R.id.tv_user_invoice_manage:
                    intent.setClass(mContext, InvoiceManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_unpaid_order:
                    intent.setClass(mContext, UnpaidOrderActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_apply_result:
                    intent.setClass(mContext, PickApplyResultActivity.class);
                    startActivity(intent);
                    break;
                // Opens BankInterfaceActivity on its InOutMoney page, the same target the bank
                // interface row has in UserCenterFragment.
                case R.id.tv_user_bank_interface:
                    intent.setClass(mContext, BankInterfaceActivity.class);
                    intent.putExtra("pageTag", E_M6FundsFunctionKey.InOutMoney);
                    startActivity(intent);
                    break;
                case R.id.tv_user_funds_flow:
                    intent.setClass(mContext, FundsFlowActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_my_template:
                    // 我的订单模板
                    startIntent = OrderTemplateActivity.getStartIntent(mContext, 2);
                    startActivity(startIntent);
                    break;
                case R.id.tv_user_system_template:
                    // 系统订单模板
                    startIntent = OrderTemplateActivity.getStartIntent(mContext, 1);
                    startActivity(startIntent);
                    break;
                case R.id.tv_user_add_template:
                    // 新增订单模板
                    startIntent = EntrustPublishActivity.getStartIntent(mContext, 1, null);
                    startActivity(startIntent);
                    break;
            }
        }
    };
}
