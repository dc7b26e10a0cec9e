/*
 * Hosts the current and history trade lists as child fragments, switched by a radio group, plus a
 * dropdown that sets a shared buy/sell filter. Each child is looked up by tag ("current" or
 * "history") and is created only if the child manager does not already hold it. After that it is
 * only shown or hidden, so it keeps its loaded rows. A filter picked in the dropdown is pushed to
 * whichever children exist. A history child created afterwards receives it once its add
 * transaction has been executed.
 */
package gnnt.MEBS.reactm6.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.adapter.CommodityTypeAdapter;

public class TradeQueryMainFragment extends BaseFragment {

    /**
     * Index into rm6_buySellType chosen in the dropdown. At 0, a newly added history child is not
     * given a filter.
     */
    private short mBuySellType = 0;

    TradeQueryFragment mCurrentFragment;
    HistoryTradeQueryFragment mHistoryFragment;
    private LinearLayout mLlScreen;
    private PopupWindow mPopupWindow;
    private TextView mTvScreen;

    private String[] mTypeArray;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rm6_fragment_trade_query_main, container, false);

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button pops the parent manager's back stack only when it has entries.
                if (mPFragmentManager.getBackStackEntryCount() > 0) {
                    mPFragmentManager.popBackStack();
                }
            }
        });

        mLlScreen = (LinearLayout) view.findViewById(R.id.ll_screen);
        mLlScreen.setVisibility(View.VISIBLE);
        mTvScreen = (TextView) view.findViewById(R.id.tv_screen);
        mLlScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
            }
        });

        // Array order defines the filter values: the entry at position i becomes type i.
        mTypeArray = getResources().getStringArray(R.array.rm6_buySellType);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_time);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // One transaction per switch: show or add the chosen child and hide the other one.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                boolean historyAdded = false;
                if (id == R.id.rdBtn_current) {
                    // The fields are null after this fragment is recreated while the child manager
                    // still holds the children, so the tag lookup reuses them instead of adding
                    // duplicates.
                    if (mCurrentFragment == null) {
                        mCurrentFragment = (TradeQueryFragment) getChildFragmentManager().findFragmentByTag("current");
                    }
                    if (mCurrentFragment == null) {
                        mCurrentFragment = new TradeQueryFragment();
                        ft.add(R.id.layout_container, mCurrentFragment, "current");
                    } else {
                        ft.show(mCurrentFragment);
                    }

                    if (mHistoryFragment != null) {
                        ft.hide(mHistoryFragment);
                    }
                } else if (id == R.id.rdBtn_history) {

                    if (mHistoryFragment == null) {
                        mHistoryFragment = (HistoryTradeQueryFragment) getChildFragmentManager().findFragmentByTag("history");
                    }
                    if (mHistoryFragment == null) {
                        mHistoryFragment = new HistoryTradeQueryFragment();
                        ft.add(R.id.layout_container, mHistoryFragment, "history");
                        historyAdded = true;
                    } else {
                        ft.show(mHistoryFragment);
                    }

                    if (mCurrentFragment != null) {
                        ft.hide(mCurrentFragment);
                    }
                }
                ft.commit();
                // commit() is asynchronous, so pending transactions are executed first. That way
                // the new history fragment is attached before setBuySell runs.
                if (historyAdded && mBuySellType != 0) {
                    getChildFragmentManager().executePendingTransactions();
                    mHistoryFragment.setBuySell(mBuySellType);
                }
            }
        });

        // Checking the current button fires the listener above, which adds or shows the current
        // list as the view is created.
        radioGroup.check(R.id.rdBtn_current);

        return view;
    }

    private void showPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.rm6_popupwindow_commodity_type, null);

        ListView lvType = (ListView) contentView.findViewById(R.id.lv_type);

        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The same array feeds the list adapter, so the tapped position indexes it
                // directly.
                mTvScreen.setText(mTypeArray[i]);
                mBuySellType = (short) i;

                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }

                // Only fragments that already exist receive the type here. A history fragment
                // created later receives it when it is added.
                if (mCurrentFragment != null) {
                    mCurrentFragment.setBuySell(mBuySellType);
                }
                if (mHistoryFragment != null) {
                    mHistoryFragment.setBuySell(mBuySellType);
                }

            }
        });
        lvType.setAdapter(new CommodityTypeAdapter(getActivity(), mTypeArray));

        // Converts 90 dp to pixels for the popup width.
        int width = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
                        .getDisplayMetrics()));
        mPopupWindow = new PopupWindow(contentView,
                width,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Outside touches and focus let the popup be dismissed by tapping elsewhere.
        // ColorDrawable(0) gives it a transparent background.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow
                .setBackgroundDrawable(new ColorDrawable(0));

        // Drops the popup below the filter area, shifted 5 pixels to the left.
        mPopupWindow.showAsDropDown(mLlScreen, -5, 0);
    }
}
