/*
 * Shows a placeholder screen for a user who is not logged in. onCreateView inflates the layout and
 * copies an optional title from the fragment arguments into the title bar. Tapping the login text
 * opens LoginActivity, and the title bar's left button finishes the host activity. newInstance
 * stores the title under EXTRA_TITLE so onCreateView can read it back.
 */
package gnnt.MEBS.espot.choose.fragment;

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
import gnnt.MEBS.espot.m6.fragment.BaseFragment;

public class CUnloginFragment extends BaseFragment {
    public static final String TAG = "CUnloginFragment";
    /**
     * newInstance writes the title under this key and onCreateView reads it, so both must use the
     * same key.
     */
    public static final String EXTRA_TITLE = "title";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.c_fragment_user_unlogin, container, false);
        TitleBar titleBar = (TitleBar) root.findViewById(R.id.titleBar);
        // A fragment built with the no-arg constructor, as CUserManagerFragment does, has no
        // arguments, so the layout's own title stays.
        if (getArguments() != null) {
            String title = getArguments().getString(EXTRA_TITLE);
            titleBar.setTitle(title);
        }
        TextView tvLogin = (TextView) root.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is awaited, and this fragment does not react to the login outcome
                // itself.
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
        });

        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        return root;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    public static CUnloginFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        CUnloginFragment fragment = new CUnloginFragment();
        // Arguments set before attachment are restored by the framework when it recreates the
        // fragment, so the title survives recreation.
        fragment.setArguments(args);
        return fragment;
    }
}
