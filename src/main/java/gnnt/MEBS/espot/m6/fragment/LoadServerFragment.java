/*
 * Builds a service menu in which each text item opens NormalWebViewActivity with a screen title
 * and a page address. The title bar's left button finishes the host activity. A single click
 * listener serves every item and dispatches on the clicked view's id. Replies from the server are
 * ignored.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.NormalWebViewActivity;

/**
 * Describe: 交易服务界面
 */
public class LoadServerFragment extends BaseFragment {

    public static final String TAG = LoadServerFragment.class.getSimpleName();
    private TextView mTvTradeCenter;        // 跳转到交易中心简介
    private TextView mTvProduce;            // 跳转到业务介绍
    /**
     * Bound to R.id.tv_contract, while mTvContract is bound to R.id.tv_online. The action is
     * chosen by view id, so the field names do not decide which page opens.
     */
    private TextView mTvOnline;
    private TextView mTvNews;
    private TextView mTvContract;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_server_load, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The title bar and the sign item are looked up only to attach the shared listener, so
        // neither is kept in a field.
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        mTvTradeCenter = (TextView) view.findViewById(R.id.tv_trade_center);
        mTvProduce = (TextView) view.findViewById(R.id.tv_produce);
        mTvOnline = (TextView) view.findViewById(R.id.tv_contract);
        mTvContract = (TextView) view.findViewById(R.id.tv_online);
        titleBar.setOnLeftButtonClickListener(mOnClickListener);
        mTvTradeCenter.setOnClickListener(mOnClickListener);
        mTvProduce.setOnClickListener(mOnClickListener);
        mTvOnline.setOnClickListener(mOnClickListener);
        mTvContract.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_sign).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case passes the screen title and the page address; the online-opening and
            // signing addresses come from Config, the others are written here.
            switch (v.getId()) {
                case R.id.tv_contract :         // 联系我们
                    NormalWebViewActivity.getStartIntent(getActivity(), "联系我们", "http://www.spotmarket.example/contact/");
                    break;
                case R.id.tv_online :           // 在线开户
                    NormalWebViewActivity.getStartIntent(getActivity(), "在线开户", Config.ONLINE_URL);
                    break;
                case R.id.tv_produce :          // 业务介绍
                    NormalWebViewActivity.getStartIntent(getActivity(), "业务介绍", "http://www.spotmarket.example/mode/");
                    break;
                case R.id.tv_trade_center :     // 交易中心简介
                    NormalWebViewActivity.getStartIntent(getActivity(), "交易简介中心", "http://www.spotmarket.example/profile/");
                    break;
                // Finishes the host activity when the clicked view has the id title_left_button.
                case R.id.title_left_button:
                    getActivity().finish();
                    break;
                case R.id.tv_sign:              // 在线签约
                    NormalWebViewActivity.getStartIntent(getActivity(), "在线签约", Config.ONLINE_SIGN);
                    break;
            }
        }
    };

    /**
     * 接受数据
     * @param repVO 传递过来的VO对象
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    /**
     * Creates the fragment with an empty arguments Bundle.
     */
    public static LoadServerFragment getInstance() {
        LoadServerFragment fragment = new LoadServerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
