// Plain stand-in for the maker's bank-funds module (M6FundsManagement), written from the app's calls:
// it shows the app's own bank screens, fed with the user's banks from the bank server ("bank_query").
package gnnt.MEBS.bankinterfacem6.zhyh;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.espot.m6.fragment.BankInterfaceActionFragment;
import gnnt.MEBS.espot.m6.fragment.BankInterfaceBalanceQueryFragment;
import gnnt.MEBS.espot.m6.fragment.BankInterfaceFlowFragment;
import gnnt.MEBS.espot.m6.vo.request.BankQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;

public class M6FundsManagement {
    private static final String ARG_KEY = "functionKey";
    private static final String ARG_USER_ID = "userId";
    private static final String ARG_SESSION_ID = "sessionId";
    private static final String ARG_URL = "url";

    private String mUserId;
    private String mSessionId;
    private String mUrl;

    /**
     * Sets the user, session and bank server used by the next screens. The stand-in makes no call on
     * the framework interface: the host checks the session before each screen.
     */
    public void init(String userId, String sessionId, String url, I_FrameworkInterface framework) {
        mUserId = userId;
        mSessionId = sessionId;
        mUrl = url;
    }

    /**
     * The screen for a function key: money in/out, fund flow and balances are the app's own bank
     * screens; any other key (or null) gets a screen saying the function is not available here.
     */
    public Fragment gotoMainViewByFunctionKey(E_M6FundsFunctionKey key) {
        if (key != E_M6FundsFunctionKey.InOutMoney && key != E_M6FundsFunctionKey.FundFlow
                && key != E_M6FundsFunctionKey.UserToatlAsset) {
            return new UnavailableFragment();
        }
        Bundle args = new Bundle();
        args.putSerializable(ARG_KEY, key);
        args.putString(ARG_USER_ID, mUserId);
        args.putString(ARG_SESSION_ID, mSessionId);
        args.putString(ARG_URL, mUrl);
        BankScreenFragment fragment = new BankScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void destory() {
        mUserId = null;
        mSessionId = null;
        mUrl = null;
    }

    /**
     * Asks the bank server for the user's banks, then shows the app's screen for the key as a child
     * fragment. A failed query shows the server's message instead.
     */
    public static class BankScreenFragment extends Fragment {
        private int mContainerId;
        private TextView mTvMessage;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(getActivity());
            mContainerId = View.generateViewId();
            root.setId(mContainerId);
            mTvMessage = new TextView(getActivity());
            mTvMessage.setGravity(Gravity.CENTER);
            root.addView(mTvMessage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            final Bundle args = getArguments();
            // The query blocks on the network, so it runs on its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BankQueryReqVO reqVO = new BankQueryReqVO();
                    reqVO.setUserID(args.getString(ARG_USER_ID));
                    reqVO.setSessionID(args.getString(ARG_SESSION_ID));
                    final BankQueryRepVO repVO = (BankQueryRepVO) new HTTPCommunicate(args.getString(ARG_URL))
                            .getResponseVO(reqVO);
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showScreen((E_M6FundsFunctionKey) args.getSerializable(ARG_KEY), repVO);
                            }
                        });
                    }
                }
            }).start();
        }

        private void showScreen(E_M6FundsFunctionKey key, BankQueryRepVO repVO) {
            if (!isAdded() || getView() == null) {
                return;
            }
            if (repVO.getResult().getRetCode() < 0) {
                mTvMessage.setText(repVO.getResult().getRetMessage());
                return;
            }
            List<BankQueryRepVO.Bank> banks = repVO.getResultList() == null ? null : repVO.getResultList().getBankList();
            Fragment fragment;
            if (key == E_M6FundsFunctionKey.InOutMoney) {
                // Every bank of the user takes money both in and out.
                fragment = BankInterfaceActionFragment.newInstance(banks, banks);
            } else if (key == E_M6FundsFunctionKey.FundFlow) {
                fragment = BankInterfaceFlowFragment.newInstance(banks);
            } else {
                fragment = BankInterfaceBalanceQueryFragment.newInstance(banks);
            }
            getChildFragmentManager().beginTransaction().replace(mContainerId, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Says that the bank module does this function and that it is not available here.
     */
    public static class UnavailableFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.CENTER);
            textView.setText("该功能由银行模块办理，此处不可用");
            // Opaque and clickable, since the host adds it over the screen below.
            textView.setBackgroundColor(Color.WHITE);
            textView.setClickable(true);
            return textView;
        }
    }
}
