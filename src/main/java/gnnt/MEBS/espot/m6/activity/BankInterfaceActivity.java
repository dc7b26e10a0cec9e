/*
 * Hosts one bank-funds screen, chosen by a function key passed in the launching intent. On
 * creation it reads the key, sets the title bar text for it, and queues a user-check request. The
 * response arrives in onReceiveRep. Only a non-negative return code sets up the funds management
 * object with the user's id, session and bank interface URL and puts the key's fragment into the
 * container; any other code shows a message dialog. The title bar's right button stacks a
 * change-password fragment on top, and the left button pops that stack or closes the screen.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.bankinterfacem6.zhyh.E_M6FundsFunctionKey;
import gnnt.MEBS.bankinterfacem6.zhyh.I_FrameworkInterface;
import gnnt.MEBS.bankinterfacem6.zhyh.M6FundsManagement;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.BankInterfaceCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

public class BankInterfaceActivity extends BaseActivity implements I_FrameworkInterface {
    private FragmentManager mFragmentManager;
    public static final String PAGE_TAG = "pageTag";
    private E_M6FundsFunctionKey mFunctionKey;
    private TitleBar mTitleBar;
    private M6FundsManagement mM6FundsManagement;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_interface);
        mFragmentManager = getSupportFragmentManager();

        // If the extra is absent, mFunctionKey is null and changeTitle leaves the title untouched.
        mFunctionKey = (E_M6FundsFunctionKey) this.getIntent().getSerializableExtra(PAGE_TAG);
        initView();
        // Created even when checkUser is about to finish the activity, because onDestroy calls
        // destory on it unconditionally.
        mM6FundsManagement = new M6FundsManagement();

        checkUser();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setOnLeftButtonClickListener(onClickListener);
        mTitleBar.setOnRightButtonClickListener(onClickListener);
        changeTitle();
    }

    /**
     * Maps five keys to fixed titles and leaves the title unchanged for any other key. The
     * back-stack listener also calls it to restore the title after the password page is popped.
     */
    private void changeTitle() {
        if (mFunctionKey == E_M6FundsFunctionKey.InOutMoney) {
            mTitleBar.setTitle("出入金");
        } else if (mFunctionKey == E_M6FundsFunctionKey.Regest) {
            mTitleBar.setTitle("解签约");
        } else if (mFunctionKey == E_M6FundsFunctionKey.FundTransfer) {
            mTitleBar.setTitle("资金划转");
        } else if (mFunctionKey == E_M6FundsFunctionKey.FundFlow) {
            mTitleBar.setTitle("资金流水");
        } else if (mFunctionKey == E_M6FundsFunctionKey.UserToatlAsset) {
            mTitleBar.setTitle("查询用户总资金");
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO == null) {
            return;
        }
        if (repVO instanceof CheckUserRepVO) {
            CheckUserRepVO.CheckUserResult result = ((CheckUserRepVO) repVO).getResult();
            // Any code of zero or above counts as success, so 0 loads the fragment while -1 shows
            // the server's message in a dialog.
            if (result.getRetCode() >= 0) {
                User user = UserService.getInstance().getUser();
                mM6FundsManagement.init(user.getUserId(), user.getSessionId(),
                        MemoryData.getInstance().getBankInterfaceUrl(), this);
                Fragment fragment = mM6FundsManagement.gotoMainViewByFunctionKey(mFunctionKey);
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                // Replaced without adding to the back stack, so the back-stack count stays 0 and
                // the left button finishes the activity instead of popping this page.
                transaction.replace(R.id.fragment_container, fragment).commit();
            } else {
                Dialog dialog = DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                        result.getRetMessage(), getString(R.string.ensure), null, -1);
                dialog.show();
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.title_left_button) {//返回按钮
                // The only entries on this back stack are the change-password pages pushed by the
                // right button.
                if (mFragmentManager.getBackStackEntryCount() > 0) {
                    mFragmentManager.popBackStack();
                } else {
                    finish();
                }
            } else if (id == R.id.title_right_button) {//修改资金密码
                User user = UserService.getInstance().getUser();
                // The user is read fresh and init runs again before a fragment is requested,
                // matching the sequence used after the user check.
                mM6FundsManagement.init(user.getUserId(), user.getSessionId(),
                        MemoryData.getInstance().getBankInterfaceUrl(), BankInterfaceActivity.this);
                Fragment fragment = mM6FundsManagement.gotoMainViewByFunctionKey(E_M6FundsFunctionKey.ChangeFundPwd);
                // Added rather than replaced, so the main page stays underneath and reappears when
                // this entry is popped.
                mFragmentManager.beginTransaction().add(R.id.fragment_container, fragment)
                        .addToBackStack(null).commit();

                // While any entry is on the back stack the title shows the password page; once the
                // stack empties it returns to the key's title.
                mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        if (mFragmentManager.getBackStackEntryCount() > 0) {
                            mTitleBar.setTitle("修改资金密码");
                        } else {
                            changeTitle();
                        }
                    }
                });
            }
        }
    };

    /**
     * With no logged-in user, a toast is shown and the screen closes. Otherwise a request carrying
     * the user id, session id and module id is queued, and its reply reaches onReceiveRep through
     * BaseActivity.postRepVOToUI.
     */
    private void checkUser() {
        User user = UserService.getInstance().getUser();
        if (user != null) {
            CheckUserReqVO reqVO = new CheckUserReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setModuleID(user.getModuleID());
            BankInterfaceCommunicateTask task = new BankInterfaceCommunicateTask(this, reqVO);
            MemoryData.getInstance().addTask(task);
        } else {
            Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    @Override
    public void loginInvalid(final long errorCode, final String errorMessage) {
        // Passes the code and message to UserService, which handles login failure for the app.
        UserService.getInstance().loginFailure(errorCode, errorMessage);
    }

    @Override
    protected void onDestroy() {
        // Torn down before super.onDestroy so it is released while the activity's state is still
        // intact.
        mM6FundsManagement.destory();
        super.onDestroy();
    }
}
