/*
 * Builds the user center for a logged-in user. onCreateView inflates the layout and caches the
 * menu TextViews. It routes every menu tap through one shared listener that switches on the view
 * id, while the title bar's left and right buttons get their own listeners. Most entries open an
 * activity, but the funds detail entry shows a FundsDetailDialogFragment that is created once per
 * view. onViewCreated reads the current user from UserService and hides the right title button,
 * which opens entrust publishing, when that user may not publish entrusts. The listener fields are
 * set during construction, so they already exist when onCreateView wires them up.
 */
package gnnt.MEBS.espot.choose.fragment;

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
import gnnt.MEBS.espot.choose.activity.CBargainManageActivity;
import gnnt.MEBS.espot.choose.activity.CContractManageActivity;
import gnnt.MEBS.espot.choose.activity.CEntrustManageActivity;
import gnnt.MEBS.espot.choose.activity.CEntrustPublishActivity;
import gnnt.MEBS.espot.choose.activity.CInvoiceManageActivity;
import gnnt.MEBS.espot.choose.activity.COrderTemplateActivity;
import gnnt.MEBS.espot.choose.activity.CPickApplyResultActivity;
import gnnt.MEBS.espot.choose.activity.CSecurityPaymentsActivity;
import gnnt.MEBS.espot.choose.vo.response.UserInfoRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.FundsFlowActivity;
import gnnt.MEBS.espot.m6.fragment.BaseFragment;
import gnnt.MEBS.espot.m6.fragment.FundsDetailDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;

public class CUserEspotFragment extends BaseFragment {

    /**
     * These are looked up again on each onCreateView. The security payments entry is wired
     * directly and not kept in a field.
     */
    private TextView mTvDelegationManage, mTvBargainManage, mTvContractManage, mTvFundsDetail, mTvInvoiceManage, mTvUnpaidOrder, mTvApplyResult, mTvFundsFlow, mTvMyTemplate, mTvSystemTemplate, mTvAddTemplate;
    private TitleBar mTitleBar;
    /**
     * One dialog instance per view is reused for every tap on the funds detail entry.
     */
    private FundsDetailDialogFragment mCFundsDetailDialogFragment;
    public static final String TAG = "CUserEspotFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.c_fragment_espot_user_center, container, false);
        mTitleBar = (TitleBar) root.findViewById(R.id.titleBar);
        mTvDelegationManage = (TextView) root.findViewById(R.id.tv_user_delegation_manage);
        mTvBargainManage = (TextView) root.findViewById(R.id.tv_user_bargain_manage);
        mTvContractManage = (TextView) root.findViewById(R.id.tv_user_contract_manage);
        mTvFundsDetail = (TextView) root.findViewById(R.id.tv_user_funds_detail);
        mTvInvoiceManage = (TextView) root.findViewById(R.id.tv_user_invoice_manage);
        mTvUnpaidOrder = (TextView) root.findViewById(R.id.tv_user_unpaid_order);
        mTvApplyResult = (TextView) root.findViewById(R.id.tv_user_apply_result);
        mTvFundsFlow = (TextView) root.findViewById(R.id.tv_user_funds_flow);
        mTvMyTemplate = (TextView) root.findViewById(R.id.tv_user_my_template);
        mTvSystemTemplate = (TextView) root.findViewById(R.id.tv_user_system_template);
        mTvAddTemplate = (TextView) root.findViewById(R.id.tv_user_add_template);

        mTitleBar.setOnLeftButtonClickListener(onTitleLeftClickListener);
        mTitleBar.setOnRightButtonClickListener(onTitleRightClickListener);

        mTvDelegationManage.setOnClickListener(onClickListener);
        mTvBargainManage.setOnClickListener(onClickListener);
        mTvContractManage.setOnClickListener(onClickListener);
        mTvFundsDetail.setOnClickListener(onClickListener);
        // This entry only needs its listener attached, so no reference to it is kept.
        root.findViewById(R.id.tv_user_security_payments).setOnClickListener(onClickListener);
        mTvInvoiceManage.setOnClickListener(onClickListener);

        mTvUnpaidOrder.setOnClickListener(onClickListener);
        mTvApplyResult.setOnClickListener(onClickListener);
        mTvFundsFlow.setOnClickListener(onClickListener);
        mTvMyTemplate.setOnClickListener(onClickListener);
        mTvSystemTemplate.setOnClickListener(onClickListener);
        mTvAddTemplate.setOnClickListener(onClickListener);

        // This is created before any click can reach the funds detail case that dereferences it.
        mCFundsDetailDialogFragment = FundsDetailDialogFragment.getInstance(2);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user or its choose info may be null. In either case the right title button stays
        // visible.
        User user = UserService.getInstance().getUser();
        if (user != null) {

            // The permission is checked only once per view, so a later change to it does not show
            // or hide the button until the view is rebuilt.
            UserInfoRepVO.UserInfoResult chooseUserInfo = user.getChooseUserInfo();
            if (chooseUserInfo != null) {
                if (TextUtils.isEmpty(chooseUserInfo.getTraderName())) {
                    user.getUserId();
                }
                //如果不能点买买则标题右边按钮不显示
                if (!chooseUserInfo.isCanPublishEntrust()) {
                    // GONE rather than INVISIBLE, so the title bar lays out without reserving the
                    // button's space.
                    mTitleBar.getRightButton().setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Field initializers run during construction, so this and the other listeners are non-null
     * when onCreateView hands them out.
     */
    View.OnClickListener onTitleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    View.OnClickListener onTitleRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the publish screen in plain publish mode with a null last argument. The add
            // template entry opens the same activity in another mode.
            Intent intent = CEntrustPublishActivity.getStartIntent(mContext, CEntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH, null);
            startActivity(intent);
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A blank Intent gets a target class in each case. The template cases replace it with
            // an intent built by the target activity's getStartIntent.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_user_delegation_manage:
                    intent.setClass(mContext, CEntrustManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_bargain_manage:
                    intent.setClass(mContext, CBargainManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_contract_manage:
                    intent.setClass(mContext, CContractManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_funds_detail:
                    // Showing a dialog fragment that is already added makes the fragment manager
                    // throw, so a tap while the dialog is open is ignored. The child manager ties
                    // the dialog to this fragment.
                    if (!mCFundsDetailDialogFragment.isAdded()) {
                        mCFundsDetailDialogFragment.show(getChildFragmentManager(), "FundsDetailDialogFragment");
                    }
                    break;
                case R.id.tv_user_security_payments:
                    intent.setClass(mContext, CSecurityPaymentsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_invoice_manage:
                    intent.setClass(mContext, CInvoiceManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_unpaid_order:
                    break;
                case R.id.tv_user_apply_result:
                    intent.setClass(mContext, CPickApplyResultActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_funds_flow:
                    intent.setClass(mContext, FundsFlowActivity.class);
                    // FundsFlowActivity is opened with the boolean "choose" extra set to true. No
                    // other case here sets it.
                    intent.putExtra("choose", true);
                    startActivity(intent);
                    break;
                case R.id.tv_user_my_template:
                    // My templates and system templates share one activity and differ only by the page
                    // type.
                    intent = COrderTemplateActivity.getStartIntent(mContext, COrderTemplateActivity.PAGE_MY_TEMPLATE);
                    startActivity(intent);
                    break;
                case R.id.tv_user_system_template:
                    intent = COrderTemplateActivity.getStartIntent(mContext, COrderTemplateActivity.PAGE_SYSTEM_TEMPLATE);
                    startActivity(intent);
                    break;
                case R.id.tv_user_add_template:
                    // Adding a template reuses the publish activity, and only the
                    // OPEN_FROM_ADD_TEMPLATE mode tells the two uses apart.
                    intent = CEntrustPublishActivity.getStartIntent(mContext, CEntrustPublishActivity.OPEN_FROM_ADD_TEMPLATE, null);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Left empty, because nothing in this fragment issues requests whose responses it would
     * handle.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {

    }
}
