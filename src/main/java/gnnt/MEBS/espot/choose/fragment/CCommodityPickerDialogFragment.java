/*
 * Shows a full-height panel on the right with two linked lists, breeds and the commodities of the
 * selected breed, and reports the user's pick through OnCommoditySelectedListener. show() puts the
 * preselected breed id, commodity id and a show-all flag into the arguments; onCreate then runs
 * initData, which reads the breed list from CMemoryData and turns those ids into list rows. When
 * show-all is on, both lists gain an "all" row at index 0, so each row is one higher than its data
 * index and initData, both adapters and the click handler shift by one. Tapping a breed only moves
 * the selection and refreshes both lists; tapping a commodity resolves names and ids, calls the
 * listener and dismisses.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;

import java.util.List;

/**
 * 品种选择对话框fragment
 */

public class CCommodityPickerDialogFragment extends BaseDialogFragment {
    /**
     * Also used as the fragment tag by show().
     */
    public static final String TAG = "CCommodityPickerDialogFragment";
    /**
     * Argument keys written by show() and read back by initData.
     */
    public static final String EXTRA_SELECT_BREED_ID = "selectBreedId";
    public static final String EXTRA_SELECT_COMMODITY_ID = "selectCommodityId";
    public static final String EXTRA_IS_SHOW_ALL = "isShowAll";

    private TitleBar mTitleBar;
    //品种列表
    private ListView mLvBreed;
    //品种下商品列表
    private ListView mLvCommodity;
    /**
     * Loaded in initData from CMemoryData; list rows map to indexes here, minus one when show-all
     * is on.
     */
    private List<BreedCommodityQueryRepVO.BreedInfo> mBreedInfoList;
    /**
     * Optional; when null, picking a commodity only dismisses the panel.
     */
    private OnCommoditySelectedListener mOnCommoditySelectedListener;
    //品种数据适配器
    private BreedAdapter mBreedAdapter;
    //商品数据适配器
    private CommodityAdapter mCommodityAdapter;
    //上一个选中的品种的位置
    private int mLaseSelectedBreedPosition = 0;
    //当前选中的品种的位置
    private int mSelectedBreedPosition = 0;
    //当前选中的商品的位置
    private int mSelectedCommodityPosition = 0;
    //是否显示全部
    private boolean mIsShowAll;

    /**
     * One listener serves both lists and tells them apart by comparing parent with the two
     * ListView fields.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == mLvBreed) {
                // Only the selection changes here; the commodity adapter derives its count and
                // names from mSelectedBreedPosition, so refreshing it swaps in the new breed's
                // commodities.
                mSelectedBreedPosition = position;
                //刷新品种列表，重新设置选中的品种
                mBreedAdapter.notifyDataSetChanged();
                //刷新商品列表
                mCommodityAdapter.notifyDataSetChanged();

            } else if (parent == mLvCommodity) {
                mSelectedCommodityPosition = position;
                String breedName = "";
                String commodityName = "";
                String breedId = "";
                String commodityId = "";
                // Local copies are shifted back to data indexes while the fields keep list rows.
                // Example with show-all: breed row 3 and commodity row 0 give indexes 2 and -1, so
                // the breed's id and name are filled but the commodity strings stay empty; breed
                // row 0 gives -1 and all four strings stay empty.
                int breedPosition = mSelectedBreedPosition;
                int commodityPosition = mSelectedCommodityPosition;
                if (mIsShowAll) {
                    breedPosition--;
                    commodityPosition--;
                }
                if (breedPosition >= 0 && breedPosition < mBreedInfoList.size()) {
                    BreedCommodityQueryRepVO.BreedInfo breedInfo = mBreedInfoList.get(breedPosition);
                    breedId = breedInfo.getBreedID();
                    breedName = breedInfo.getBreedName();
                    //只有当前选中的品种有商品列表，并且列表不为空时才进入，否则Bug
                    BreedCommodityQueryRepVO.CommodityList commodityList = breedInfo.getCommodityList();
                    if (commodityPosition >= 0
                            && commodityList != null
                            && commodityList.getCommodityInfoList() != null
                            && commodityPosition < commodityList.getCommodityInfoList().size()) {
                        BreedCommodityQueryRepVO.CommodityInfo commodityInfo = commodityList.getCommodityInfoList().get(commodityPosition);
                        commodityId = commodityInfo.getCommodityID();
                        commodityName = commodityInfo.getCommodityName();
                    }
                }


                //回调选中的品种及商品信息
                if (mOnCommoditySelectedListener != null) {
                    mOnCommoditySelectedListener.onCommoditySelected(breedName, breedId, commodityName, commodityId);
                }
                //使对话框消失
                dismiss();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame; initData runs here, before any view exists, so the adapters built in
        // onViewCreated already see the list and the preselected rows.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SlideAnimDialogFromRight);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is configured as the view is built: anchored to the right edge, no decor
        // padding, wrap-content width and full height.
        initWindowParams();
        View view = inflater.inflate(R.layout.c_fragment_commodity_picker, container, false);
        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        mLvBreed = (ListView) view.findViewById(R.id.lv_commodity_picker_breed);
        mLvCommodity = (ListView) view.findViewById(R.id.lv_commodity_picker_commodity);
        mLvBreed.setOnItemClickListener(onItemClickListener);
        mLvCommodity.setOnItemClickListener(onItemClickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //记录上一次选中的品种
        mLaseSelectedBreedPosition = mSelectedBreedPosition;
        //设置品种列表数据适配器
        mBreedAdapter = new BreedAdapter();
        // Both adapters read the fragment's fields directly, so later selection changes only need
        // notifyDataSetChanged.
        mLvBreed.setAdapter(mBreedAdapter);
        //设置商品列表数据适配器
        mCommodityAdapter = new CommodityAdapter();
        mLvCommodity.setAdapter(mCommodityAdapter);
        //滚动到当前选中的位置
        mLvCommodity.post(new Runnable() {
            @Override
            public void run() {
                mLvBreed.setSelection(mSelectedBreedPosition);
            }
        });
    }

    /**
     * 初始化品种信息
     */
    private void initData() {
        // Resetting first means a missing or unmatched id falls back to row 0, which is the "all"
        // row with show-all and the first entry otherwise.
        mSelectedBreedPosition = 0;
        mSelectedCommodityPosition = 0;
        mBreedInfoList = CMemoryData.getInstance().getBreedList();
        if (mBreedInfoList == null || mBreedInfoList.isEmpty()) {
            // On an empty list this returns before the arguments are read, so mIsShowAll stays
            // false and both adapters report zero rows.
            Toast.makeText(mContext, R.string.commodity_picker_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            String selectBreedId = arguments.getString(EXTRA_SELECT_BREED_ID);
            String selectCommodityId = arguments.getString(EXTRA_SELECT_COMMODITY_ID);
            // Defaults to true when the key is absent.
            mIsShowAll = arguments.getBoolean(EXTRA_IS_SHOW_ALL, true);
            // The commodity search runs only if the breed id matched, since commodityList stays
            // null otherwise. Example with show-all: a breed at index 2 becomes row 3, and its
            // commodity at index 0 becomes row 1.
            if (!TextUtils.isEmpty(selectBreedId)) {
                BreedCommodityQueryRepVO.CommodityList commodityList = null;
                for (int i = 0; i < mBreedInfoList.size(); i++) {
                    BreedCommodityQueryRepVO.BreedInfo breedInfo = mBreedInfoList.get(i);
                    if (TextUtils.equals(breedInfo.getBreedID(), selectBreedId)) {
                        mSelectedBreedPosition = i;
                        commodityList = breedInfo.getCommodityList();
                        if (mIsShowAll) {
                            //如果显示全部选项，则偏移一位
                            mSelectedBreedPosition += 1;
                        }
                        break;
                    }
                }

                if (!TextUtils.isEmpty(selectCommodityId) && commodityList != null) {
                    List<BreedCommodityQueryRepVO.CommodityInfo> commodityInfoList = commodityList.getCommodityInfoList();
                    if (commodityInfoList == null || commodityInfoList.isEmpty()) {
                        // An empty commodity list keeps commodity row 0.
                        return;
                    }
                    for (int i = 0; i < commodityInfoList.size(); i++) {
                        if (TextUtils.equals(commodityInfoList.get(i).getCommodityID(), selectCommodityId)) {
                            mSelectedCommodityPosition = i;
                            if (mIsShowAll) {
                                mSelectedCommodityPosition += 1;
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示
     *
     * @param isShowAll           是否显示全部选项
     */
    public void show(FragmentManager manager, String selectedBreedId, String selectedCommodityId, boolean isShowAll) {
        // Arguments are set before show attaches the fragment so initData can read them in
        // onCreate; empty ids are left out and later read back as null.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(selectedBreedId)) {
            bundle.putString(EXTRA_SELECT_BREED_ID, selectedBreedId);
        }
        if (!TextUtils.isEmpty(selectedCommodityId)) {
            bundle.putString(EXTRA_SELECT_COMMODITY_ID, selectedCommodityId);
        }
        bundle.putBoolean(EXTRA_IS_SHOW_ALL, isShowAll);
        setArguments(bundle);
        show(manager, TAG);
    }

    public void setOnCommoditySelectedListener(OnCommoditySelectedListener onCommoditySelectedListener) {
        mOnCommoditySelectedListener = onCommoditySelectedListener;
    }

    /**
     * Takes data indexes, not list rows, so callers shift first when show-all is on; breedPosition
     * must be a valid index into mBreedInfoList. Returns an empty string when the breed has no
     * commodity list or commodityPosition is past its end.
     */
    public String getCommodityName(int breedPosition, int commodityPosition) {
        BreedCommodityQueryRepVO.BreedInfo breedInfo = mBreedInfoList.get(breedPosition);
        BreedCommodityQueryRepVO.CommodityList commodityList = breedInfo.getCommodityList();
        if (commodityList != null && commodityList.getCommodityInfoList() != null && commodityPosition < commodityList.getCommodityInfoList().size()) {
            BreedCommodityQueryRepVO.CommodityInfo commodityInfo = commodityList.getCommodityInfoList().get(commodityPosition);
            return commodityInfo.getCommodityName();
        }
        return "";
    }

    /**
     * Returns 0 for a null or empty list, an index outside it, or a breed without commodities, so
     * the commodity list then shows no rows beyond any "all" row.
     */
    public int getCommodityCount(int breedPosition) {
        if (mBreedInfoList == null || mBreedInfoList.isEmpty() || breedPosition >= mBreedInfoList.size() || breedPosition < 0) {
            return 0;
        }
        BreedCommodityQueryRepVO.BreedInfo breedInfo = mBreedInfoList.get(breedPosition);
        BreedCommodityQueryRepVO.CommodityList commodityList = breedInfo.getCommodityList();
        if (commodityList != null && commodityList.getCommodityInfoList() != null) {
            return commodityList.getCommodityInfoList().size();
        }
        return 0;
    }

    /**
     * Rows are the breeds in list order, preceded by an "all" row when show-all is on.
     */
    class BreedAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        public BreedAdapter() {
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            int count = mBreedInfoList == null ? 0 : mBreedInfoList.size();
            if (mIsShowAll) {
                count = count + 1;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both branches below set background and text colour, resetting
            // rows that were highlighted before.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.c_item_commodity_picker_breed, parent, false);
            }
            String name = "";
            //如果显示全部选项，则偏移一位
            if (mIsShowAll) {
                if (position == 0) {
                    name = getString(R.string.sift_all);
                } else {
                    name = mBreedInfoList.get(position - 1).getBreedName();
                }
            } else {
                name = mBreedInfoList.get(position).getBreedName();
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_breed_name);
            tv.setText(name);

            //如果这个位置的item被选中，则变换item的背景颜色及文字颜色
            if (position == mSelectedBreedPosition) {
                tv.setBackgroundResource(R.color.background);
                tv.setTextColor(getResources().getColor(R.color.theme));
            } else {
                tv.setBackgroundResource(R.color.transparent);
                tv.setTextColor(0xFF666666);
            }


            return convertView;
        }
    }

    /**
     * Rows are the commodities of the currently selected breed, with an "all" row first when
     * show-all is on.
     */
    class CommodityAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        public CommodityAdapter() {
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Example with show-all: breed row 0 gives only the "all" row; breed row 2, whose
            // breed at index 1 has 3 commodities, gives 4 rows.
            if (mBreedInfoList == null || mBreedInfoList.size() <= 0) {
                return 0;
            } else if (mIsShowAll) {
                //如果显示全部选项，则选中第一个品种时，品种下商品只显示商品全部
                if (mSelectedBreedPosition == 0) {
                    return 1;
                }
                //这里要偏移一位
                return 1 + getCommodityCount(mSelectedBreedPosition - 1);
            } else {
                return getCommodityCount(mSelectedBreedPosition);
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.c_item_commodity_picker_commodity, parent, false);
            }
            String name = "";
            //如果显示全部选项，则偏移一位
            if (mIsShowAll) {
                if (position == 0) {
                    name = getString(R.string.sift_all);
                } else {
                    //这里要偏移一位
                    name = getCommodityName(mSelectedBreedPosition - 1, position - 1);
                }
            } else {
                name = getCommodityName(mSelectedBreedPosition, position);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_commodity_name);
            tv.setText(name);

            //只有当品种没有改变时，并且当前的item为被点击的item时，变换item的文字颜色
            if (mLaseSelectedBreedPosition == mSelectedBreedPosition && position == mSelectedCommodityPosition) {
                // mLaseSelectedBreedPosition is fixed to the opening breed in onViewCreated, so a
                // commodity is highlighted only while that breed is selected, including after
                // switching away and back; both branches set the colour because rows are recycled.
                tv.setTextColor(getResources().getColor(R.color.theme));
            } else {
                tv.setTextColor(0xFF666666);
            }
            return convertView;
        }
    }

    /**
     * 初始化窗口参数
     */
    private void initWindowParams() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.RIGHT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    /**
     * Receives empty strings for any level left at an "all" row or not found in the data.
     */
    public interface OnCommoditySelectedListener {
        public void onCommoditySelected(String breedName, String breedId, String commodityName, String commodityId);
    }

}
