/*
 * Shows the logged-in user's profile and funds entry points, and opens the bank, funds-flow,
 * settings and logout flows. onCreateView binds the views and initView attaches the shared click
 * listeners. onViewCreated then fills the profile from UserService's cached user and starts
 * queryBankInfo. queryBankInfo runs two bank-interface requests on a worker thread and posts the
 * visibility of mTvLaiShangBank back to the UI thread. Every row click goes through one listener
 * that switches on the view id. Logout stops the user service, tells the host activity, and queues
 * a logoff request whose reply onReceiveRep ignores.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.bankinterfacem6.zhyh.E_M6FundsFunctionKey;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.BanksInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BankInterfaceActivity;
import gnnt.MEBS.espot.m6.activity.FundsFlowActivity;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.NormalWebViewActivity;
import gnnt.MEBS.espot.m6.activity.SettingActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.espot.m6.vo.request.LogoffReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

public class UserCenterFragment extends BaseFragment {
    public static final String TAG = "UserCenterFragment";
    private TitleBar mTitleBar;
    private TextView mTvUserId;
    private TextView mTvTradeId;
    private TextView mTvAddress;
    private TextView mTvTelephone;
    private TextView mTvFundsDetail;
    private TextView mTvBankInterface;
    private TextView mTvUserSigned;
    private TextView mTvUserTransfer;
    private TextView mTvUserFundFlow;
    private TextView mTvUserFundQuery;
    private TextView mTvLaiShangBank;
    private TextView mTvLogout;
    /**
     * Created once per view creation and reused for every tap, so the isAdded check in the click
     * handler can stop a second copy being shown.
     */
    private FundsDetailDialogFragment mFundsDetailDialogFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view field must be bound before initView runs, because initView calls
        // setOnClickListener on each of them.
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        mTvUserId = (TextView) view.findViewById(R.id.tv_user_id);
        mTvTradeId = (TextView) view.findViewById(R.id.tv_user_trade_id);
        mTvAddress = (TextView) view.findViewById(R.id.tv_user_address);
        mTvTelephone = (TextView) view.findViewById(R.id.tv_user_telephone);
        mTvFundsDetail = (TextView) view.findViewById(R.id.tv_user_funds_detail);
        mTvBankInterface = (TextView) view.findViewById(R.id.tv_user_bank_interface);
        mTvUserSigned = (TextView) view.findViewById(R.id.tv_user_signed);
        mTvUserTransfer = (TextView) view.findViewById(R.id.tv_user_transfer);
        mTvUserFundFlow = (TextView) view.findViewById(R.id.tv_user_fund_flow);
        mTvUserFundQuery = (TextView) view.findViewById(R.id.tv_user_fund_query);
        mTvLaiShangBank = (TextView) view.findViewById(R.id.tv_lai_shang_bank);
        mTvLogout = (TextView) view.findViewById(R.id.tv_user_logout);
        
        initView();
        // This row is wired straight from the layout and not kept in a field. Its id differs from
        // tv_user_fund_flow: this one opens FundsFlowActivity, the other opens the bank
        // interface's fund flow page.
        view.findViewById(R.id.tv_user_funds_flow).setOnClickListener(onClickListener);
        mFundsDetailDialogFragment = new FundsDetailDialogFragment();
        return view;
    }

    @Override
    protected void onReceiveRep(RepVO vo) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each field is filled only when both the user and its info are present, so with no info
        // the layout's own texts and visibilities stay.
        User user = UserService.getInstance().getUser();
        if (user != null) {
            UserInfoRepVO.UserInfoResult userInfo = user.getUserInfo();
            if (userInfo != null) {
                String traderName = userInfo.getTraderName();
                // The display name falls back to the login id. For example, a traderName of "" or
                // null shows user.getUserId() instead.
                String userId = TextUtils.isEmpty(traderName) ? user.getUserId() : traderName;
                mTvUserId.setText(userId);
                mTvTradeId.setText(userInfo.getTraderID());
                mTvAddress.setText(userInfo.getAddress());
                mTvTelephone.setText(userInfo.getMobilePhone());
                // Users who may not publish entrusts lose the left title button.
                if (!userInfo.isCanPublishEntrust()) {
                    mTitleBar.getLeftButton().setVisibility(View.GONE);
                }
                // Both bank entries are set explicitly in each branch, so they follow the flag and
                // not the layout default.
                if (userInfo.isHaveBankInterface()) {
                    mTvBankInterface.setVisibility(View.VISIBLE);
                    mTvUserTransfer.setVisibility(View.VISIBLE);
                } else {
                    mTvBankInterface.setVisibility(View.GONE);
                    mTvUserTransfer.setVisibility(View.GONE);
                }
            }
            // This runs for any non-null user, even when userInfo is null.
            queryBankInfo();
        }
    }

    /**
     * Returns at once when no user is logged in. Otherwise the network calls run off the UI
     * thread, and only the view update is posted back.
     */
    public void queryBankInfo() {
        if (UserService.getInstance().getUser() == null) {
            return;
        }
        // The user is captured before the thread starts, so both requests use the same user id and
        // session even if the logged-in user changes meanwhile.
        final User user = UserService.getInstance().getUser();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // One HTTPCommunicate, pointed at the bank interface URL, serves both requests in
                // order. The user check must come first.
                HTTPCommunicate cms = new HTTPCommunicate(MemoryData.getInstance().getBankInterfaceUrl());
                CheckUserReqVO CheckVO = new CheckUserReqVO();
                CheckVO.setUserID(user.getUserId());
                CheckVO.setSessionID(user.getSessionId());
                CheckVO.setModuleID(user.getModuleID());
                final CheckUserRepVO result = (CheckUserRepVO) cms.getResponseVO(CheckVO);
                // A negative return code ends the work before the bank query, and mTvLaiShangBank
                // keeps whatever visibility it already had.
                if (result.getResult().getRetCode() < 0)
                    return;
                BanksInfoQueryReqVO banksInfoReqVO = new BanksInfoQueryReqVO();
                banksInfoReqVO.setSessionId(user.getSessionId());
                banksInfoReqVO.setUserId(user.getUserId());
                final BanksInfoQueryRepVO banksInfoQueryRepVO = (BanksInfoQueryRepVO) cms.getResponseVO(banksInfoReqVO);

                // The activity is null once the fragment has detached. In that case the result is
                // dropped and no view is touched.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The entry is hidden first and shown again only on a match. Hiding it
                            // first means each query result replaces the earlier state instead of
                            // adding to it.
                            mTvLaiShangBank.setVisibility(View.GONE);
                            if (banksInfoQueryRepVO.getResultList() != null && banksInfoQueryRepVO.getResultList().getREC() != null) {
                                // The first record with bank id "20301" and regestState "1" makes
                                // the entry visible and ends the scan. A missing list, or no
                                // matching record, leaves it hidden.
                                for (BanksInfoQueryRepVO.BanksInfo banksInfo : banksInfoQueryRepVO.getResultList().getREC()) {
                                    // 20301 为莱商银行ID
                                    if ("20301".equals(banksInfo.getBankId()) && "1".equals(banksInfo.getRegestState())) {
                                        mTvLaiShangBank.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Only wires listeners. All clickable rows except the title bar share onClickListener, which
     * tells them apart by view id.
     */
    private void initView() {
        mTitleBar.setOnRightButtonClickListener(onTitleRightClickListener);
        mTvFundsDetail.setOnClickListener(onClickListener);
        mTvBankInterface.setOnClickListener(onClickListener);
        mTvUserSigned.setOnClickListener(onClickListener);
        mTvUserTransfer.setOnClickListener(onClickListener);
        mTvUserFundFlow.setOnClickListener(onClickListener);
        mTvUserFundQuery.setOnClickListener(onClickListener);
        mTvLaiShangBank.setOnClickListener(onClickListener);
        mTvLogout.setOnClickListener(onClickListener);
    }

    /**
     * The right title button opens the settings screen.
     */
    View.OnClickListener onTitleRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, SettingActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh Intent is built on each click, and each branch sets its own target class.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_user_funds_detail:
                    // 展示资金信息
                    if (!mFundsDetailDialogFragment.isAdded()) {
                        mFundsDetailDialogFragment.show(getChildFragmentManager(), "FundsDetailDialogFragment");
                    }
                    break;
                case R.id.tv_user_bank_interface:
                    // The bank-interface rows all open BankInterfaceActivity. The "pageTag" extra
                    // picks which function page it shows, for example InOutMoney here and Regest
                    // for the signing row.
                    intent.setClass(mContext, BankInterfaceActivity.class);
                    intent.putExtra("pageTag", E_M6FundsFunctionKey.InOutMoney);
                    startActivity(intent);
                    break;
                case R.id.tv_user_signed:
                    intent.setClass(mContext, BankInterfaceActivity.class);
                    intent.putExtra("pageTag", E_M6FundsFunctionKey.Regest);
                    startActivity(intent);
                    break;
                case R.id.tv_user_transfer:
                    intent.setClass(mContext, BankInterfaceActivity.class);
                    intent.putExtra("pageTag", E_M6FundsFunctionKey.FundTransfer);
                    startActivity(intent);
                    break;
                case R.id.tv_user_funds_flow:
                    intent.setClass(mContext, FundsFlowActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_fund_query:
                    intent.setClass(mContext, BankInterfaceActivity.class);
                    intent.putExtra("pageTag", E_M6FundsFunctionKey.UserToatlAsset);
                    startActivity(intent);
                    break;
                case R.id.tv_user_fund_flow:
                    intent.setClass(mContext, BankInterfaceActivity.class);
                    intent.putExtra("pageTag", E_M6FundsFunctionKey.FundFlow);
                    startActivity(intent);
                    break;
                case R.id.tv_lai_shang_bank:
                    // 已登录则打开莱商银行页面，否则跳转登录
                    if (UserService.getInstance().isLogin()) {
                        // The user id and session id are appended with "&", so they extend a query
                        // string that Config.LAI_SHANG_BANK is expected to already contain.
                        String url = String.format("%s&userID=%s&sessionID=%s", Config.LAI_SHANG_BANK,
                                UserService.getInstance().getUser().getUserId(), UserService.getInstance().getUser().getSessionId());
                        NormalWebViewActivity.getStartIntent(getActivity(), "莱商银行", url);
                    } else {
                        // With no logged-in user, the tap leads to the login screen instead.
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    }
                    break;
                case R.id.tv_user_logout:
                    // Nothing happens until the user confirms. Cancel passes a null listener,
                    // which only closes the dialog.
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle), "确定退出当前账号吗？",
                            getString(R.string.ensure), getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The user is read before the service is stopped, and its
                                    // session id and user id then go into the logoff request.
                                    User user = UserService.getInstance().getUser();
                                    UserService.getInstance().stopService();
                                    ((LoadMainActivity) getActivity()).checkUserLoginStatus(false);
                                    LogoffReqVO logoffReqVO = new LogoffReqVO();
                                    logoffReqVO.setSessionID(user.getSessionId());
                                    logoffReqVO.setUserID(user.getUserId());
                                    // The logoff request is queued on MemoryData's task queue with
                                    // dialog type 2, and its reply comes back to this fragment's
                                    // empty onReceiveRep.
                                    CommunicateTask task = new CommunicateTask(UserCenterFragment.this, logoffReqVO);
                                    task.setDialogType(2);
                                    MemoryData.getInstance().addTask(task);
                                }
                            }, null, -1).show();
                    break;
            }
        }
    };
}
