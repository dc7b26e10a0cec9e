/*
 * Shows a deposit account's flow records and lets the user move money into or out of it. Three
 * radio buttons switch between CSecurityPaymentsFragment instances tagged "all_flow", "found_flow"
 * and "compensate_flow", which showFragment keeps in one container, hiding the rest. Each fragment
 * reports figures back through onListRefreshListener, which fills the four summary fields. The two
 * transfer buttons open CChangeSubscriptionDialogFragment with type 1 or 2; on confirm,
 * changeSubscription queues a request and onReceiveRep shows the outcome. After a success dialog
 * is confirmed, visible fragments reload and the static timestamp sPreChangeSubscriptionTime is
 * updated.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.fragment.CChangeSubscriptionDialogFragment;
import gnnt.MEBS.espot.choose.fragment.CSecurityPaymentsFragment;
import gnnt.MEBS.espot.choose.vo.request.ChangeSubscriptionReqVO;
import gnnt.MEBS.espot.choose.vo.response.ChangeSubscriptionRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.util.FormatUtil;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.List;

public class CSecurityPaymentsActivity extends BaseActivity{

    private FragmentManager mFragmentManager;
    private ImageButton mImgBtnBack;
    private RadioGroup mRgFlowType;
    private TextView mTvCurrent;
    private TextView mTvLowest;
    private TextView mTvCanIn;
    private TextView mTvCanOut;
    private TextView mTvShiftTo;
    private TextView mTvRollOut;

    /*
    * 请求时间记录
    * */
    public static long sPreChangeSubscriptionTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_security_payments);

        mFragmentManager = getSupportFragmentManager();

        mImgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        mImgBtnBack.setOnClickListener(onClickListener);

        mRgFlowType = (RadioGroup) findViewById(R.id.rg_flow_type);
        // The listener is registered before the first button is checked, so the check fires it and
        // the "all_flow" fragment is added during onCreate; the dialogs opened below rely on that
        // fragment existing.
        mRgFlowType.setOnCheckedChangeListener(onCheckedChangeListener);
        ((RadioButton) mRgFlowType.getChildAt(0)).setChecked(true);

        mTvCurrent = (TextView) findViewById(R.id.tv_current);
        mTvLowest = (TextView) findViewById(R.id.tv_lowest);
        mTvCanIn = (TextView) findViewById(R.id.tv_can_in);
        mTvCanOut = (TextView) findViewById(R.id.tv_can_out);

        mTvShiftTo = (TextView) findViewById(R.id.tv_shift_to);
        mTvRollOut = (TextView) findViewById(R.id.tv_roll_out);
        mTvShiftTo.setOnClickListener(onClickListener);
        mTvRollOut.setOnClickListener(onClickListener);
    }

    /**
     * Hides every fragment this manager holds, then shows the requested one if it is already in
     * the list or adds it to fl_container under its tag, so later findFragmentByTag calls return
     * the same instance.
     */
    private void showFragment(Fragment show, String tag) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                transaction.hide(fragment);
            }
        }

        if (fragments != null && fragments.contains(show)) {
            transaction.show(show);
        } else {
            transaction.add(R.id.fl_container, show, tag);
        }
        // All hide, show and add steps go in one transaction, so the switch appears as a single
        // change.
        transaction.commit();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBtn_back:
                    finish();
                    break;
                case R.id.tv_shift_to:
                    // Type 1 is the shift-to direction; the confirm callback stores it in mType
                    // before requesting so the reply can choose its message.
                    CChangeSubscriptionDialogFragment shiftToDF = CChangeSubscriptionDialogFragment.getInstance(1);
                    shiftToDF.setOnConfirmListener(new CChangeSubscriptionDialogFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm(int type, double sum) {
                            mType = type;
                            changeSubscription(type, sum);
                        }
                    });
                    // The dialog goes into the child fragment manager of the first fragment in the
                    // list, which exists because onCreate checked the first radio button; it
                    // therefore never shows up in mFragmentManager's own list.
                    shiftToDF.show(mFragmentManager.getFragments().get(0).getChildFragmentManager(), "CChangeSubscriptionDialogFragment");
                    break;
                case R.id.tv_roll_out:
                    // Type 2 is the roll-out direction; any type other than 1 gets the
                    // transfer-out message in onReceiveRep.
                    CChangeSubscriptionDialogFragment rollOutDF = CChangeSubscriptionDialogFragment.getInstance(2);
                    rollOutDF.setOnConfirmListener(new CChangeSubscriptionDialogFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm(int type, double sum) {
                            mType = type;
                            changeSubscription(type, sum);
                        }
                    });
                    rollOutDF.show(mFragmentManager.getFragments().get(0).getChildFragmentManager(), "CChangeSubscriptionDialogFragment");
                    break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_all_flow:
                    // An existing fragment is reused by tag, and the refresh listener is set again
                    // on every switch, whether the fragment was found or just created. The fund
                    // button uses the tag "found_flow" in both lookup and add, so the two strings
                    // must stay equal.
                    Fragment f = mFragmentManager.findFragmentByTag("all_flow");
                    if (f == null) {
                        f = CSecurityPaymentsFragment.getInstance("all_flow");
                    }
                    ((CSecurityPaymentsFragment) f).setOnListRefreshListener(onListRefreshListener);
                    showFragment(f, "all_flow");
                    break;
                case R.id.rb_fund_flow:
                    Fragment f1 = mFragmentManager.findFragmentByTag("found_flow");
                    if (f1 == null) {
                        f1 = CSecurityPaymentsFragment.getInstance("found_flow");
                    }
                    ((CSecurityPaymentsFragment) f1).setOnListRefreshListener(onListRefreshListener);
                    showFragment(f1, "found_flow");
                    break;
                case R.id.rb_compensate_flow:
                    Fragment f2 = mFragmentManager.findFragmentByTag("compensate_flow");
                    if (f2 == null) {
                        f2 = CSecurityPaymentsFragment.getInstance("compensate_flow");
                    }
                    ((CSecurityPaymentsFragment) f2).setOnListRefreshListener(onListRefreshListener);
                    showFragment(f2, "compensate_flow");
                    break;
            }
        }
    };

    /**
     * Values go straight to the fields formatted as yuan; note that shouldPay fills the can-in
     * field.
     */
    private CSecurityPaymentsFragment.OnListRefreshListener onListRefreshListener = new CSecurityPaymentsFragment.OnListRefreshListener() {
        @Override
        public void onRefresh(double lowestPledgeLine, double currentPledge, double canOutPledge, double shouldPay) {
            mTvLowest.setText(FormatUtil.getFormatResult(lowestPledgeLine, Format.YUAN));
            mTvCurrent.setText(FormatUtil.getFormatResult(currentPledge, Format.YUAN));
            mTvCanOut.setText(FormatUtil.getFormatResult(canOutPledge, Format.YUAN));
            mTvCanIn.setText(FormatUtil.getFormatResult(shouldPay, Format.YUAN));
        }
    };

    /**
     * Builds and queues one transfer request; the amount comes unchanged from the dialog.
     */
    private void changeSubscription(int type, double inputSum) {
        User user = UserService.getInstance().getUser();
        // Without a logged-in user no request is sent; the dialog's button closes the activity.
        if (user == null) {
            DialogTool.createMessageDialog(mContext,
                    getString(R.string.confirmDialogTitle),
                    getString(R.string.main_login_failure),
                    getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, -1).show();
            return;
        }

        // The user ID and session ID from UserService identify the caller; type and amount
        // describe the transfer.
        ChangeSubscriptionReqVO req = new ChangeSubscriptionReqVO();
        req.setUserID(user.getUserId());
        req.setSessionID(user.getSessionId());

        req.setType(type);
        req.setInputSum(inputSum);

        // The task is built with this activity and queued on CMemoryData rather than run here.
        ChooseCommunicateTask task = new ChooseCommunicateTask(this, req);
        task.setDialogType(1);
        CMemoryData.getInstance().addTask(task);
    }

    /**
     * Holds the direction of the last confirmed transfer, since the reply does not carry it here;
     * a second confirm before the first reply would overwrite it.
     */
    private int mType;
    @Override
    protected void onReceiveRep(RepVO vo) {
        // Only ChangeSubscriptionRepVO replies with a non-null result are handled; anything else
        // is ignored silently.
        if (vo == null || !(vo instanceof ChangeSubscriptionRepVO)) {
            return;
        }

        ChangeSubscriptionRepVO rep = (ChangeSubscriptionRepVO) vo;
        if (rep.getResult() == null) {
            return;
        }

        // A return code of 0 or above counts as success, e.g. 0 shows the success dialog while -1
        // shows the server's message.
        if (rep.getResult().getRetCode() >= 0) {
            String msg = "";
            // 1 selects the transfer-in success message; 2 or any other value selects the
            // transfer-out one.
            if (mType == 1) {
                msg = "转入诚信保障金成功";
            } else {
                msg = "转出诚信保障金成功";
            }
            DialogTool.createMessageDialog(mContext,
                    getString(R.string.confirmDialogTitle),
                    msg,
                    getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Every fragment in this manager was added by showFragment as a
                            // CSecurityPaymentsFragment, and hidden ones fail isVisible, so only
                            // the tab on screen is reloaded.
                            List<Fragment> fragments = mFragmentManager.getFragments();
                            if (fragments != null) {
                                for (Fragment fragment : fragments) {
                                    if (fragment != null && fragment.isVisible()) {
                                        ((CSecurityPaymentsFragment) fragment).onRefreshOrRequest(true, true);
                                    }
                                }
                            }
                            // Recorded when the success dialog is confirmed, not when the request
                            // is sent; as a static field it stays 0 until the first such
                            // confirmation in the process and outlives this activity.
                            sPreChangeSubscriptionTime = System.currentTimeMillis();
                        }
                    }, -1).show();
        } else {
            // On failure the server's message is shown with no button action, and the lists are
            // not reloaded.
            DialogTool.createMessageDialog(mContext,
                    getString(R.string.confirmDialogTitle),
                    rep.getResult().getRetMessage(),
                    getString(R.string.ensure),
                    null, -1).show();
        }

    }

    /*
    * 获取上一次请求时间记录
    * */
    public static long getPreChangeSubscriptionTime() {
        // Returns the time set at the last confirmed successful transfer, or 0 if none has
        // happened yet.
        return sPreChangeSubscriptionTime;
    }

    @Override
    public boolean isNeedUserLogin() {
        // Returns true, while CSearchStoreActivity returns false.
        return true;
    }
}
