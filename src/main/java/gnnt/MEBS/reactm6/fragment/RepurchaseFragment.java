/*
 * Builds the same-day repurchase commodity list. Each entry in the shared commodity map becomes
 * one buy entry and one sell entry; the entries are sorted and handed to the current adapter,
 * either all of them or only those whose ID is in the saved optional set. The display mode picks a
 * simple or a detailed adapter, and switching mode rebuilds the adapter and refreshes the list.
 * Row actions open quotes, order dialogs or the detail screen, or edit the optional set. Quotation
 * updates are observed from initData until onDestroyView, which also saves the optional set and
 * the mode.
 */
package gnnt.MEBS.reactm6.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.reactm6.I_FrameworkInterface;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.CommodityVO;
import gnnt.MEBS.reactm6.VO.RepurchaseCommodity;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.activity.ListDetailActivity;
import gnnt.MEBS.reactm6.adapter.RepurchaseBaseAdapter;
import gnnt.MEBS.reactm6.adapter.RepurchaseDetailAdapter;
import gnnt.MEBS.reactm6.adapter.RepurchaseSimpleAdapter;
import gnnt.MEBS.reactm6.util.OptionalUtil;
import gnnt.MEBS.reactm6.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * 当日回购Fragment
 */
public class RepurchaseFragment extends BaseFragment implements Observer {

    public static final String TAG = "RepurchaseFragment";
    /**
     * 展示模式 0--简单，1--详细
     */
    public static final int MODE_SIMPLE = 0;
    public static final int MODE_DETAIL = 1;
    /**
     * 展示模式 默认简单
     */
    private int mShowMode = MODE_SIMPLE;
    /**
     * 默认不展示自选
     */
    private boolean isShowOptional = false;
    /**
     * Holds the display mode between sessions: it is read in onCreate and written back in
     * onDestroyView.
     */
    private SharedPreferenceUtils mShareUtils;

    private LinearLayout mLayoutTitle;
    private ListView mLvCommodity;
    private TextView mTvEmpty;

    /**
     * Holds the most recently shown order dialog so that initCommodityList can dismiss it when the
     * list is rebuilt.
     */
    private OrderSDialogFragment mSOrderDialogFragment;
    private OrderZDialogFragment mZOrderDialogFragment;

    /**
     * Replaced on every mode change, so listeners and data must be set on it again each time.
     */
    private RepurchaseBaseAdapter mAdapter;
    /**
     * 当日回购商品列表
     */
    private List<RepurchaseCommodity> mCommodityList;
    /**
     * 自选商品的commodityID列表
     */
    private Set<String> mOptionalSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareUtils = new SharedPreferenceUtils(getActivity());
        mShowMode = mShareUtils.getShowMode();

        mCommodityList = new ArrayList<>();
        // isShowOptional is decided only here: if any optional IDs were saved, the list stays
        // filtered to them for this fragment's lifetime, even after every ID is removed.
        mOptionalSet = OptionalUtil.getOptionalSet(mContext);
        if (mOptionalSet.size() > 0) {
            isShowOptional = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rm6_fragment_repurchase, container, false);
        mLayoutTitle = (LinearLayout) view.findViewById(R.id.linear_purchase_title);
        mLvCommodity = (ListView) view.findViewById(R.id.lv_repurchase_commodity);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_repurchase_empty);

        // A row tap only expands or collapses that row's action item.
        mLvCommodity.setOnItemClickListener(onItemClickListener);

        // Must run after the views are bound, because it sets the title visibility and the list
        // adapter, then refreshes from the still-empty list.
        setShowMode(mShowMode);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the list once the view exists; initData fills it again on later calls.
        initCommodityList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here keeps update from touching a view that no longer exists; the optional set
        // and the mode are saved as the view is torn down.
        MemoryData.getInstance().getQuotationObservable().deleteObserver(this);
        OptionalUtil.setOptionSet(mContext, mOptionalSet);
        mShareUtils.setShowMode(mShowMode);
    }

    @Override
    public void initData() {
        super.initData();
        // Observable ignores duplicate registrations, so repeated initData calls do not add extra
        // update callbacks.
        MemoryData.getInstance().getQuotationObservable().addObserver(this);
        initCommodityList();
    }

    /**
     * 设置展示模式
     */
    private void setShowMode(int showMode) {
        // Any value other than MODE_SIMPLE selects the detail adapter; the column header is shown
        // only in simple mode.
        if (showMode == MODE_SIMPLE) {
            mAdapter = new RepurchaseSimpleAdapter(mContext, mOptionalSet);
            mLayoutTitle.setVisibility(View.VISIBLE);
        } else {
            mAdapter = new RepurchaseDetailAdapter(mContext, mOptionalSet);
            mLayoutTitle.setVisibility(View.GONE);
        }
        mAdapter.setOnItemActionListener(onItemActionListener);
        mLvCommodity.setAdapter(mAdapter);

        refreshShowList();
    }

    /**
     * 获取展示模式
     */
    public int getShowMode() {
        return mShowMode;
    }

    /**
     * Rebuilds mCommodityList from the shared commodity map, then refreshes the adapter.
     */
    private void initCommodityList() {
        LinkedHashMap<String, CommodityQueryRepVO.M_CommodityInfo> commodityMap = MemoryData.getInstance()
                .getCommodityMap();
        // With no commodities loaded, the current list is kept and no empty view is attached.
        if (commodityMap == null || commodityMap.isEmpty()) {
            return;
        }
        // The empty view is attached only after data exists, so its text does not appear before
        // commodities load.
        mLvCommodity.setEmptyView(mTvEmpty);

        mCommodityList.clear();
        RepurchaseCommodity commodity;
        for (CommodityQueryRepVO.M_CommodityInfo commVo : commodityMap.values()) {
            commodity = new RepurchaseCommodity();
            // bsFlag 1 entries take the buy delivery dates and bsFlag 2 entries the sell dates;
            // for example, 3 commodities give 6 entries.
            commodity.setBsFlag(1);
            commodity.setCommodityID(commVo.getCommodityID());
            commodity.setCommodityName(commVo.getCommodityName());
            commodity.setSortNumber(commVo.getOrderNum());
            commodity.setDeliveryPrepareDate(commVo.getBuyDeilveryPrepare());
            commodity.setDeliveryGraceDate(commVo.getBuyDeilveryGrace());
            commodity.setBrand(commVo.getBrand());
            mCommodityList.add(commodity);

            commodity = new RepurchaseCommodity();
            commodity.setBsFlag(2);
            commodity.setCommodityID(commVo.getCommodityID());
            commodity.setCommodityName(commVo.getCommodityName());
            commodity.setSortNumber(commVo.getOrderNum());
            commodity.setDeliveryPrepareDate(commVo.getSellDeilveryPrepare());
            commodity.setDeliveryGraceDate(commVo.getSellDeilveryGrace());
            commodity.setBrand(commVo.getBrand());
            mCommodityList.add(commodity);
        }

        // 排序
        Collections.sort(mCommodityList);

        refreshShowList();

        // Only the S order dialog is dismissed on rebuild; an open Z dialog is left showing.
        if (mSOrderDialogFragment != null && mSOrderDialogFragment.isAdded()) {
            mSOrderDialogFragment.dismiss();
        }
    }

    /**
     * 切换展示模式
     */
    public void changeShowMode() {
        if (mShowMode == MODE_DETAIL)
            mShowMode = MODE_SIMPLE;
        else
            mShowMode = MODE_DETAIL;
        setShowMode(mShowMode);
    }

    /**
     * 刷新展示
     */
    private void refreshShowList() {
        // Collapses any expanded action row, because positions change when the data is replaced.
        mAdapter.setShowActionItem(-1);
        if (isShowOptional) {// 展示自选
            // Order follows the optional set's iteration, not the sorted list, and each ID matches
            // both its buy and sell entries; for example, set {A} yields A-buy and A-sell, while
            // IDs absent from the map yield nothing.
            List<RepurchaseCommodity> optionalList = new ArrayList<>();
            for (String commodityID : mOptionalSet) {
                for (RepurchaseCommodity commodity : mCommodityList) {
                    if (TextUtils.equals(commodity.getCommodityID(), commodityID)) {
                        optionalList.add(commodity);
                    }
                }
            }
            mAdapter.setDataList(optionalList);
            mTvEmpty.setText(R.string.rm6_repurchase_optional_empty);
        } else {
            mAdapter.setDataList(mCommodityList);
            mTvEmpty.setText("");
        }

        // The full unfiltered list is published, whatever filter is shown.
        MemoryData.getInstance().setRepurchaseCommodityList(mCommodityList);
        mLvCommodity.setSelection(0);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Tapping the expanded row again collapses it; tapping another row moves the expansion
            // there.
            if (mAdapter.getShowActionItem() == position) {
                mAdapter.setShowActionItem(-1);
            } else {
                mAdapter.setShowActionItem(position);
            }
        }
    };

    RepurchaseBaseAdapter.OnItemActionListener onItemActionListener = new RepurchaseBaseAdapter.OnItemActionListener() {
        @Override
        public void onQuotationClick(int msg) {
            // msg is a position in the adapter's current, possibly filtered, list, not in
            // mCommodityList.
            RepurchaseCommodity commodity = (RepurchaseCommodity) mAdapter.getItem(msg);
            String commodityId = commodity.getCommodityID();
            I_FrameworkInterface frameworkInterface = MemoryData.getInstance().getFrameworkInterface();
            // Without a registered framework interface the tap does nothing.
            if (frameworkInterface != null) {
                CommodityVO commodityVO = new CommodityVO();
                commodityVO.setMarketId(MemoryData.getInstance().getMarketID());
                commodityVO.setCommodityId(commodityId);
                commodityVO.setTradeMode(11);
                commodityVO.setBsFlag(commodity.getBsFlag());
                frameworkInterface.gotoCommodityQuote(getActivity(), commodityVO);
            }
        }

        @Override
        public void onSOpenClick(int msg) {
            // A new dialog is created for each tap; only the latest is tracked for dismissal.
            mSOrderDialogFragment = new OrderSDialogFragment();
            mSOrderDialogFragment.show(RepurchaseFragment.this.getChildFragmentManager(),
                    (RepurchaseCommodity) mAdapter.getItem(msg));
        }

        @Override
        public void onZOpenClick(int msg) {
            mZOrderDialogFragment = new OrderZDialogFragment();
            mZOrderDialogFragment.show(RepurchaseFragment.this.getChildFragmentManager(),
                    (RepurchaseCommodity) mAdapter.getItem(msg));
        }

        @Override
        public void onDetailClick(int msg) {
            RepurchaseCommodity commodity = (RepurchaseCommodity) mAdapter.getItem(msg);

            ListDetailActivity.StartData startData = new ListDetailActivity.StartData();
            startData.setCommodityId(commodity.getCommodityID());
            startData.setTradeType(1);
            // bsFlag 1 maps to 1 and every other value to 2.
            startData.setBuyOrSell(commodity.getBsFlag() == 1 ? 1 : 2);
            startData.setListTraderId(MemoryData.getInstance().getOtherFirm());
            Intent intent = ListDetailActivity.getIntentForCanRepurchase(mContext, startData, commodity);
            startActivity(intent);
        }

        @Override
        public void onAddOptionalClick(int msg) {
            RepurchaseCommodity commodity = (RepurchaseCommodity) mAdapter.getItem(msg);
            // Adding an ID that is already present leaves the set unchanged; the list is only
            // redrawn, not refiltered.
            mOptionalSet.add(commodity.getCommodityID());
            mAdapter.notifyDataSetChanged();
            Toast.makeText(mContext, "添加自选商品成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDeleteOptionalClick(int msg) {
            RepurchaseCommodity commodity = (RepurchaseCommodity) mAdapter.getItem(msg);
            mOptionalSet.remove(commodity.getCommodityID());
            // In optional mode the list is refiltered so both entries of the removed commodity
            // disappear; otherwise only the row's optional marker is redrawn.
            if (isShowOptional) {
                refreshShowList();
            } else {
                mAdapter.notifyDataSetChanged();
            }
            Toast.makeText(mContext, "删除自选商品成功", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void update(Observable o, Object arg) {
        // Observers may be notified off the UI thread, so the redraw is posted to the UI thread;
        // it is skipped when the fragment is detached or hidden.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
