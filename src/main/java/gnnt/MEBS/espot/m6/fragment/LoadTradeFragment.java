/*
 * Provides a trading entry screen with four shortcut tabs. The spot and pre tabs open MainActivity
 * with "0" and "1", and the check tab opens CMainActivity. The choose tab opens the ReactM6 screen
 * only for a logged-in user who has that permission; other users get a toast, or a login prompt
 * when no one is logged in. The screen sends no requests and ignores replies.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.activity.CMainActivity;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.ReactM6InterfaceActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * Describe: 交易中心
 */
public class LoadTradeFragment extends BaseFragment {

    /**
     * Simple class name, usable as a tag for this fragment.
     */
    public static final String TAG = LoadTradeFragment.class.getSimpleName();

    private TextView mTvSpot;           // 现货
    private TextView mTvPre;            // 期货
    private TextView mTvCheck;          // 清对
    private TextView mTvChoose;         // 自选

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container is not used to resolve the root's layout
        // params.
        return inflater.inflate(R.layout.fragment_trade_load, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // All four tabs share one listener that dispatches by view id, so each id bound here needs
        // a matching case in that listener.
        mTvSpot = (TextView) view.findViewById(R.id.tv_load_main_spot);
        mTvPre = (TextView) view.findViewById(R.id.tv_load_main_pre);
        mTvCheck = (TextView) view.findViewById(R.id.tv_load_main_check);
        mTvChoose = (TextView) view.findViewById(R.id.tv_load_main_choose);
        mTvSpot.setOnClickListener(mOnClickListener);
        mTvPre.setOnClickListener(mOnClickListener);
        mTvCheck.setOnClickListener(mOnClickListener);
        mTvChoose.setOnClickListener(mOnClickListener);
    }

    /**
     * 接受数据
     * @param repVO 传递过来的VO对象
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A clicked view whose id has no case does nothing.
            switch (v.getId()) {
                case R.id.tv_load_main_check :      // 清对
                    CMainActivity.getInstance(mContext);
                    break;
                case R.id.tv_load_main_choose :     // 自选
                    jumpReactM6();
                    break;
                case R.id.tv_load_main_pre :        // 期货
                    // MainActivity receives "1" here and "0" for the spot tab, the same values the
                    // home screen's tabs pass.
                    MainActivity.getInstance(mContext, "1");
                    break;
                case R.id.tv_load_main_spot :       // 现货
                    MainActivity.getInstance(mContext, "0");
                    break;
            }
        }
    };

    /**
     * 跳转到ReactM6
     */
    private void jumpReactM6() {
        // A null user means no one is logged in and leads to the login prompt. For a logged-in
        // user, getUserInfo is read without a null check, and its ReactM6 flag decides between
        // opening that screen and a "no permission" toast.
        User user = UserService.getInstance().getUser();
        if (null != user) {
            if (user.getUserInfo().isHaveReactM6()) {
                Intent intent = ReactM6InterfaceActivity.getIntence(mContext);
                startActivity(intent);
            } else {
                showToast("无该系统权限");
            }
        } else {
            // The positive button only starts LoginActivity. After logging in, the user has to tap
            // the tab again.
            DialogInterface.OnClickListener posiListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            };
            // The negative button just dismisses the dialog.
            DialogInterface.OnClickListener cancListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            // The title and button labels come from string resources, while the not-logged-in
            // message is written here.
            DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle), "您还未登录,请先登录",
                    getString(R.string.ensure), getString(R.string.cancel),
                    posiListener, cancListener, -1).show();
        }
    }

    /**
     * Creates the fragment with an empty arguments Bundle.
     */
    public static LoadTradeFragment getInstance() {
        LoadTradeFragment fragment = new LoadTradeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
