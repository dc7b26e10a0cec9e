/*
 * Shows the screen for a user who is not logged in: it inflates a layout whose login text opens
 * LoginActivity and whose title-bar right button opens SettingActivity.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.SettingActivity;

public class UserUnloginFragment extends BaseFragment {
    public static final String TAG = "UserUnloginFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_user_unlogin, container, false);
        TitleBar mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        TextView mLoginTV = (TextView) view.findViewById(R.id.tv_login);
        // Each tap starts a fresh LoginActivity from mContext, which is inherited rather than
        // declared here.
        mLoginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
        });
        mTitleBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Responses routed through BaseFragment are ignored, since nothing in this fragment sends a
     * request.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {

    }
}
