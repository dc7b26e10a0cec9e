/*
 * Shows a menu of query screens. Each entry opens its own fragment in sub_container through the
 * parent fragment's fragment manager and pushes it on the back stack, so back returns here. Clicks
 * are ignored until MemoryData reports that initialisation has finished, and also within 1000 ms
 * of the last accepted click. The opened fragment is recorded as MemoryData's current fragment.
 */
package gnnt.MEBS.reactm6.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;

public class QueryMainFragment extends BaseFragment {
    public static final String TAG = "QueryMainFragment";
    private TextView mTvCommodityData;
    private TextView mTvFirmData;
    private TextView mTvTradeData;
    private TextView mTvOrderData;
    private TextView mTvHold;
    private TextView mTvHoldDetail;
    private TextView mTvDeliveryApply; //交收申请查询

    /**
     * The new screen is added, not replaced, into sub_container through the fragment manager that
     * holds the parent fragment. The back-stack entry is named QueryMainFragment.
     */
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!MemoryData.getInstance().initIsFinish()) return;
            long curTime = System.currentTimeMillis();
            // mTimeOld starts at 0, so the first click passes. With clicks at 5000 ms and 5600 ms,
            // the second is ignored, and ignored clicks do not move mTimeOld.
            if (curTime - mTimeOld < 1000) return;
            mTimeOld = curTime;
            FragmentTransaction ft = getParentFragment().getFragmentManager().beginTransaction();
            BaseFragment newFragment = null;
            if (v.getId() == R.id.tv_commoditydata) {
                newFragment = new CommodityFragment();
            } else if (v.getId() == R.id.tv_firmdata) {
                newFragment = new FirmFragment();
            } else if (v.getId() == R.id.tv_tradedata) {
                newFragment = new TradeQueryMainFragment();
            } else if (v.getId() == R.id.tv_orderdata) {
                newFragment = new OrderQueryFragment();
            } else if (v.getId() == R.id.tv_hold) {
                newFragment = new HoldFragment();
            } else if (v.getId() == R.id.tv_holddetail) {
                newFragment = new HoldingDetailFragment();
            } else if (v.getId() == R.id.tv_delivery_apply){
                newFragment = new DeliveryApplyQueryFragment();
            }
            // An id outside the seven entries leaves newFragment null, so nothing is committed and
            // the current fragment is unchanged.
            if (newFragment != null) {
                ft.add(R.id.sub_container, newFragment);
                ft.addToBackStack("QueryMainFragment");
                ft.commit();
                MemoryData.getInstance().setCurFragment(newFragment);
            }
        }
    };
    /**
     * Time of the last click that opened or tried to open a screen, used for the 1000 ms debounce.
     */
    private long mTimeOld;

    /**
     * All seven entries share one listener, which picks the screen to open by view id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.rm6_fragment_querymain, container, false);
        mTvCommodityData = (TextView) rootView.findViewById(R.id.tv_commoditydata);
        mTvFirmData = (TextView) rootView.findViewById(R.id.tv_firmdata);
        mTvTradeData = (TextView) rootView.findViewById(R.id.tv_tradedata);
        mTvOrderData = (TextView) rootView.findViewById(R.id.tv_orderdata);
        mTvHold = (TextView) rootView.findViewById(R.id.tv_hold);
        mTvHoldDetail = (TextView) rootView.findViewById(R.id.tv_holddetail);
        mTvDeliveryApply = (TextView)rootView.findViewById(R.id.tv_delivery_apply);

        mTvCommodityData.setOnClickListener(mOnclickListener);
        mTvFirmData.setOnClickListener(mOnclickListener);
        mTvTradeData.setOnClickListener(mOnclickListener);
        mTvOrderData.setOnClickListener(mOnclickListener);
        mTvHold.setOnClickListener(mOnclickListener);
        mTvHoldDetail.setOnClickListener(mOnclickListener);
        mTvDeliveryApply.setOnClickListener(mOnclickListener);
        return rootView;
    }

    public QueryMainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
