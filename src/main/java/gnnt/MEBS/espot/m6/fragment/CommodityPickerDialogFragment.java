/*
 * Shows a panel on the right with two linked lists: breeds, and the commodities of the selected
 * breed, both read from the shared breed list in MemoryData. When isShowAll is set, each list gets
 * an extra "all" row at position 0, so every stored selection position is one higher than the
 * matching list index. initData, the adapters and the click handler all add or remove that offset.
 * Callers use show(...) to pass the preselected breed and commodity IDs, and initData turns them
 * into row positions. Picking a commodity row reports names and IDs through
 * OnCommoditySelectedListener and closes the dialog.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;

import java.util.List;

public class CommodityPickerDialogFragment extends BaseDialogFragment{

    /**
     * Breed row that held the preselected commodity when the view was built. The commodity
     * highlight appears only while the breed selection equals it again, so moving to another breed
     * does not highlight the same row index there.
     */
    private int mLaseSelectedBreedPosition = 0;
    /**
     * Positions are list rows and include the "all" row when mIsShowAll is set. With breeds [A, B,
     * C], picking B gives 2 in that mode and 1 otherwise.
     */
    private int mSelectedBreedPosition = 0;
    private int mSelectedCommodityPosition = 0;

    private ListView mLvBreed;
    private ListView mLvCommodity;
    private TitleBar mTitleBar;
    private BreedAdapter mBreedAdapter;
    private CommodityAdapter mCommodityAdapter;
    private OnCommoditySelectedListener mOnCommoditySelectedListener;
    private List<BreedCommodityQueryRepVO.BreedInfo> mBreedInfoList;

    /**
     * Stays false unless initData reaches the arguments. With an empty breed list it returns
     * before reading them.
     */
    private boolean mIsShowAll;

    public static final String TAG = "CommodityPickerDialogFragment";

    public static final String EXTRA_SELECT_BREED_ID = "selectBreedId";
    public static final String EXTRA_SELECT_COMMODITY_ID = "selectCommodityId";
    public static final String EXTRA_IS_SHOW_ALL = "isShowAll";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialogFromRight);
        // Runs before any view exists, so the positions are ready when the adapters are first
        // asked for rows.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
//        光标不遮挡
        initWindowParams();
        View view = inflater.inflate(R.layout.fragment_commodity_picker,container,false);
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

        // Taken after initData, so it records the breed whose commodity was preselected.
        mLaseSelectedBreedPosition = mSelectedBreedPosition;

        mBreedAdapter = new BreedAdapter();
        mLvBreed.setAdapter(mBreedAdapter);
        mCommodityAdapter = new CommodityAdapter();
        mLvCommodity.setAdapter(mCommodityAdapter);

        // Posted so the scroll runs after the lists have been laid out with their new adapters,
        // which brings the preselected breed row into view.
        mLvCommodity.post(new Runnable() {
            @Override
            public void run() {
                mLvBreed.setSelection(mSelectedBreedPosition);
            }
        });
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    private void initData() {
        mSelectedBreedPosition = 0;
        mSelectedCommodityPosition = 0;
        // A missing or empty list shows a toast and skips the arguments, leaving both positions at
        // 0 and mIsShowAll false.
        mBreedInfoList = MemoryData.getInstance().getBreedList();

        if(mBreedInfoList==null || mBreedInfoList.isEmpty()){
            Toast.makeText(mContext, R.string.commodity_picker_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        Bundle arguments = getArguments();
        if(arguments!=null){
            String selectBreedId = arguments.getString(EXTRA_SELECT_BREED_ID);
            String selectCommodityId = arguments.getString(EXTRA_SELECT_COMMODITY_ID);
            // Defaults to true when the key is absent, although show(...) always writes it.
            mIsShowAll = arguments.getBoolean(EXTRA_IS_SHOW_ALL, true);
            // Without a breed ID nothing is preselected, so row 0 (the "all" row, or the first
            // breed) stays selected.
            if(TextUtils.isEmpty(selectBreedId)){
                return;
            }

            BreedCommodityQueryRepVO.CommodityList selectCommodityList = null;
            for(int i=0; i<mBreedInfoList.size(); i++){
                BreedCommodityQueryRepVO.BreedInfo breedInfo = mBreedInfoList.get(i);
                // The first breed with an equal ID wins. An unknown ID leaves selectCommodityList
                // null, which stops the method before the commodity search.
                if(TextUtils.equals(breedInfo.getBreedID(), selectBreedId)){
                    mSelectedBreedPosition = i;
                    selectCommodityList = breedInfo.getCommodityList();
                    if(mIsShowAll)
                        mSelectedBreedPosition += 1;
                    break;
                }
            }

            if(TextUtils.isEmpty(selectCommodityId) || selectCommodityList==null){
                return;
            }

            List<BreedCommodityQueryRepVO.CommodityInfo> commodityInfoList = selectCommodityList.getCommodityInfoList();
            if(commodityInfoList==null || commodityInfoList.isEmpty()){
                return;
            }

            for(int i=0; i<commodityInfoList.size(); i++){
                BreedCommodityQueryRepVO.CommodityInfo commodityInfo = commodityInfoList.get(i);
                if(TextUtils.equals(commodityInfo.getCommodityID(), selectCommodityId)){
                    // Same offset as for the breed: in show-all mode the third commodity (index 2)
                    // becomes row 3.
                    mSelectedCommodityPosition = i;
                    if(mIsShowAll)
                        mSelectedCommodityPosition += 1;
                    break;
                }
            }
        }
    }

    /**
     * Arguments must be set before showing, because initData reads them in onCreate. Empty IDs are
     * left out, so initData treats them as no preselection.
     */
    public void show(FragmentManager fragmentManager, String breedId, String commodityId, boolean isShowAll){
        Bundle arguments = new Bundle();
        if(!TextUtils.isEmpty(breedId))
            arguments.putString(EXTRA_SELECT_BREED_ID, breedId);
        if(!TextUtils.isEmpty(commodityId))
            arguments.putString(EXTRA_SELECT_COMMODITY_ID, commodityId);
        arguments.putBoolean(EXTRA_IS_SHOW_ALL, isShowAll);

        setArguments(arguments);
        show(fragmentManager, TAG);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking a breed only moves the highlight and refreshes the commodity list for the
            // new breed. The dialog stays open, and mSelectedCommodityPosition is not reset.
            if(parent==mLvBreed){
                mSelectedBreedPosition = position;
                mBreedAdapter.notifyDataSetChanged();
                mCommodityAdapter.notifyDataSetChanged();
            }else if(parent==mLvCommodity){
                mSelectedCommodityPosition = position;
                String breedID = "";
                String commodityId = "";
                String breedName = "";
                String commodityName = "";

                // Converts rows back to list indexes, where -1 means an "all" row was picked and
                // the range checks below leave that ID and name empty. Choosing breed "all"
                // reports four empty strings. A real breed with commodity "all" reports the breed
                // with empty commodity fields.
                int breedPosition = mSelectedBreedPosition;
                int commodityPosition = mSelectedCommodityPosition;
                if(mIsShowAll){
                    breedPosition = breedPosition - 1;
                    commodityPosition = commodityPosition - 1;
                }

                if(breedPosition>=0 && breedPosition<mBreedInfoList.size()){
                    BreedCommodityQueryRepVO.BreedInfo breedInfo = mBreedInfoList.get(breedPosition);
                    breedID = breedInfo.getBreedID();
                    breedName = breedInfo.getBreedName();
                    BreedCommodityQueryRepVO.CommodityList commodityList = breedInfo.getCommodityList();
                    if(commodityPosition>=0 && commodityList!=null && commodityList.getCommodityInfoList()!=null){
                        if(commodityPosition<commodityList.getCommodityInfoList().size()){
                            BreedCommodityQueryRepVO.CommodityInfo commodityInfo = commodityList.getCommodityInfoList().get(commodityPosition);
                            commodityId = commodityInfo.getCommodityID();
                            commodityName = commodityInfo.getCommodityName();
                        }
                    }
                }

                if(mOnCommoditySelectedListener!=null){
                    mOnCommoditySelectedListener.onCommoditySelected(breedName, breedID, commodityName, commodityId);
                }

                // The dialog closes even when no listener is set.
                dismiss();
            }
        }
    };

    public void setOnCommoditySelectedListener(OnCommoditySelectedListener mOnCommoditySelectedListener) {
        this.mOnCommoditySelectedListener = mOnCommoditySelectedListener;
    }

    public interface OnCommoditySelectedListener{
        void onCommoditySelected(String breedName, String breedId, String commodityName, String commodityId);
    }

    /**
     * Breed rows: in show-all mode row 0 shows the "all" label and row n shows breed n - 1.
     */
    class BreedAdapter extends BaseAdapter{
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        @Override
        public int getCount() {
            int count = mBreedInfoList==null ? 0 : mBreedInfoList.size();
            if(mIsShowAll)
                count += 1;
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
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.item_commodity_picker_breed,parent,false);
            }

            String breedName;
            if(mIsShowAll){
                if(position==0)
                    breedName = getString(R.string.sift_all);
                else
                    breedName = mBreedInfoList.get(position-1).getBreedName();
            }else{
                breedName = mBreedInfoList.get(position).getBreedName();
            }
            TextView tvBreedName = (TextView) convertView.findViewById(R.id.tv_breed_name);
            tvBreedName.setText(breedName);

            // Both branches set the background and text colour, because a recycled row view keeps
            // the styling of the row it showed before.
            if(position==mSelectedBreedPosition){
                tvBreedName.setBackgroundResource(R.color.background);
                tvBreedName.setTextColor(getResources().getColor(R.color.theme));
            }else {
                tvBreedName.setBackgroundResource(R.color.transparent);
                tvBreedName.setTextColor(0xFF666666);
            }
            return convertView;
        }
    }

    /**
     * Commodity rows for the currently selected breed. The adapter recomputes them each time
     * notifyDataSetChanged is called after a breed click.
     */
    class CommodityAdapter extends BaseAdapter{
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        @Override
        public int getCount() {
            int count = 0;
            // An empty breed list gives no rows at all, even in show-all mode. In show-all mode,
            // breed row 0 ("all") yields only the commodity "all" row, and breed row 2 with four
            // commodities yields 1 + 4 = 5 rows.
            if(mBreedInfoList!=null && mBreedInfoList.size()>0){
                if(mIsShowAll){
                    count = 1;
                    if(mSelectedBreedPosition!=0){
                        count += getCommodityCount(mSelectedBreedPosition-1);
                    }
                }else {
                    count = getCommodityCount(mSelectedBreedPosition);
                }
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
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.item_commodity_picker_commodity,parent,false);
            }

            // With breed row 0 selected in show-all mode the count is 1, so getCommodityName is
            // never called with breed index -1.
            String commodityName;
            if(mIsShowAll){
                if(position==0)
                    commodityName = getString(R.string.sift_all);
                else
                    commodityName = getCommodityName(mSelectedBreedPosition-1, position-1);
            }else{
                commodityName = getCommodityName(mSelectedBreedPosition, position);
            }
            TextView mCommodityName = (TextView) convertView.findViewById(R.id.tv_commodity_name);
            mCommodityName.setText(commodityName);

            // A row is highlighted only when it is the preselected commodity row and the breed
            // selection is back on the breed chosen when the view was built.
            if(mLaseSelectedBreedPosition==mSelectedBreedPosition && position==mSelectedCommodityPosition){
                mCommodityName.setTextColor(getResources().getColor(R.color.theme));
            }else {
                mCommodityName.setTextColor(0xFF666666);
            }
            return convertView;
        }
    }

    /**
     * Returns an empty string when the breed has no commodity list or the commodity index is past
     * its end. The breed index is not range-checked, so callers must pass a valid one.
     */
    public String getCommodityName(int breedPosition, int commodityPosition){
        String commodityName = "";
        BreedCommodityQueryRepVO.CommodityList commodityList = mBreedInfoList.get(breedPosition).getCommodityList();
        if(commodityList!=null && commodityList.getCommodityInfoList()!=null){
            if(commodityPosition<commodityList.getCommodityInfoList().size()){
                commodityName = commodityList.getCommodityInfoList().get(commodityPosition).getCommodityName();
            }
        }

        return commodityName;
    }

    /**
     * Returns 0 instead of indexing into the list for an empty breed list, an out-of-range index
     * such as -1, or a breed without commodities. getCount relies on this when it passes
     * mSelectedBreedPosition - 1.
     */
    public int getCommodityCount(int breedPosition){
        if(mBreedInfoList==null || mBreedInfoList.isEmpty())
            return 0;

        if(breedPosition>=mBreedInfoList.size() || breedPosition<0)
            return 0;

        BreedCommodityQueryRepVO.CommodityList commodityList = mBreedInfoList.get(breedPosition).getCommodityList();
        if(commodityList!=null && commodityList.getCommodityInfoList()!=null){
            return commodityList.getCommodityInfoList().size();
        }

        return 0;
    }

    /**
     * Called from onCreateView and relies on getDialog() being available there. Pins the dialog to
     * the right edge at full height and content width, removes the decor padding, and resizes the
     * window instead of covering it when the soft keyboard opens.
     */
    private void initWindowParams(){
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.RIGHT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }
}
