/*
 * Collects filter settings for a commodity listing (a breed/commodity pair, a price range, a pick
 * type and property values) and returns them to the caller as an activity result. init() reads the
 * starting values from intent extras, and returnSiftResult() writes the same extra keys back; it
 * runs from the ensure button, the title-bar back button and the system back key. Property choices
 * for a breed/commodity pair come from the MemoryData cache keyed "breedID_commodityID", or else
 * from a cancelable query whose reply reaches onReceiveRep and is then cached. mPropertyMap holds
 * the chosen attribute values and is cleared when the pair changes or is reset.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.CommodityPropertyListAdapter;
import gnnt.MEBS.espot.m6.fragment.CommodityPickerDialogFragment;
import gnnt.MEBS.espot.m6.task.CancelableCommunicateTask;
import gnnt.MEBS.espot.m6.vo.request.CommodityPropertyQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选窗口
 */

public class SiftCommodityActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private LinearLayout mLlCommodityType;
    private TextView mTvCommType, mTvEmpty;
    private RadioGroup mRgPickType;
    private EditText mEtLowestPrice, mEtHighestPrice;
    private Button mBtnReset, mBtnEnsure;
    private ListView mCommodityPropertyList;
    private CommodityPropertyListAdapter mAdapter;

    // 品种和品种商品
    private String mBreedID;
    /**
     * Null or empty means all commodities of the breed; properties are listed only when both IDs
     * are set.
     */
    private String mCommodityID;
    // 属性 1_1003
    private Map<String, String> mPropertyMap = new HashMap<>();
    // 尚未收到应答的属性查询
    private CancelableCommunicateTask mPropertyTask;

    // 交易类型、交割类型、提货方式的默认值
    private short mTradeMode = 2;
    private short mDeliveryType = 1;
    /**
     * Codes used here: 3 for all, 0 for spot pick, 1 for pre pick; init() replaces this default
     * with the PICKTYPE extra.
     */
    private short mPickType = 1;

    /**
     * One toast is reused so that each new message replaces the shown text instead of queuing
     * another toast.
     */
    private Toast mErrorToast;

    /**
     * init() runs last because it fills the views found here, and its radio check fires the
     * listener registered below.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sift_commodity);
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setOnLeftButtonClickListener(onBackClickListener);

        mLlCommodityType = (LinearLayout) findViewById(R.id.ll_commodity_type);
        mLlCommodityType.setOnClickListener(onClickListener);

        mRgPickType = (RadioGroup) findViewById(R.id.rg_pick_type);
        mRgPickType.setOnCheckedChangeListener(onCheckedChangeListener);

        mCommodityPropertyList = (ListView) findViewById(R.id.lv_commodity_property);
        mAdapter = new CommodityPropertyListAdapter(mContext);
        mCommodityPropertyList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(onItemClickListener);

        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mTvEmpty.setOnClickListener(onClickListener);

        mTvCommType = (TextView) findViewById(R.id.tv_commodity_type);

        mBtnReset = (Button) findViewById(R.id.btn_reset);
        mBtnEnsure = (Button) findViewById(R.id.btn_ensure);
        mBtnReset.setOnClickListener(onClickListener);
        mBtnEnsure.setOnClickListener(onClickListener);

        mEtLowestPrice = (EditText) findViewById(R.id.et_lowest_price);
        mEtHighestPrice = (EditText) findViewById(R.id.et_highest_price);
        // Both price fields get the same two-decimal input rules.
        setPricePoint(mEtLowestPrice);
        setPricePoint(mEtHighestPrice);

        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        init();
    }

    /**
     * 设置默认值，加载数据
     */
    private void init() {
        Intent intent = getIntent();
        mBreedID = intent.getStringExtra("BREEDID");
        mCommodityID = intent.getStringExtra("COMMODITYID");
        String lowestPrice = intent.getStringExtra("LOWESTPRICE");
        String highestPrice = intent.getStringExtra("HIGHESTPRICE");

        // A missing extra counts as 3, the all-pick code.
        mPickType = intent.getShortExtra("PICKTYPE", (short) 3);
        String properties = intent.getStringExtra("PROPERTIES");

        // 显示默认值
        mTvCommType.setText(getBreedCommodityName());
        mEtLowestPrice.setText(lowestPrice);
        mEtHighestPrice.setText(highestPrice);

        // Maps pick code to radio child index: 3 gives 0, 0 gives 1, 1 gives 2, so PICKTYPE 1
        // checks the third button.
        int index = 0;
        if (mPickType != 3) {
            index = mPickType + 1;
        }

        ((RadioButton) mRgPickType.getChildAt(index)).setChecked(true);

        // PROPERTIES uses the "attr:value;" form built by returnSiftResult, so "a:1;b:2;" yields
        // {a=1, b=2}; split drops the trailing empty piece.
        if (!TextUtils.isEmpty(properties)) {
            String[] propertyArray = properties.split(";");
            for (int i = 0; i < propertyArray.length; i++) {
                String[] pro = propertyArray[i].split(":");
                mPropertyMap.put(pro[0], pro[1]);
            }
        }
        // The adapter gets the preselected values before its data list arrives, so they can be
        // shown once the properties load.
        mAdapter.setDefaultProperty(mPropertyMap);

        getCommodityProperty();
    }

    /**
     * 获取默认展示的品种与品种商品的名称
     *
     * @return 品种与品种商品的名称
     */
    private String getBreedCommodityName() {
        //品种商品
        List<BreedCommodityQueryRepVO.BreedInfo> breedList = MemoryData.getInstance().getBreedList();
        // Falls back to the default label when no breed is set or no breed list is cached yet.
        if (TextUtils.isEmpty(mBreedID) || breedList == null) {
            return getString(R.string.sift_default_breed_commodity);
        }

        for (int i = 0; i < breedList.size(); i++) {
            BreedCommodityQueryRepVO.BreedInfo breedInfo = breedList.get(i);
            if (breedInfo.getBreedID().equals(mBreedID)) {
                String breedName = breedInfo.getBreedName();
                // With a breed but no commodity the label reads "breed/all".
                if (TextUtils.isEmpty(mCommodityID)) {
                    return breedName + "/" + getString(R.string.sift_all);
                }
                List<BreedCommodityQueryRepVO.CommodityInfo> commodityInfoList = breedInfo.getCommodityList().getCommodityInfoList();
                for (int j = 0; j < commodityInfoList.size(); j++) {
                    BreedCommodityQueryRepVO.CommodityInfo commodityInfo = commodityInfoList.get(j);
                    if (commodityInfo.getCommodityID().equals(mCommodityID)) {
                        String commodityName = commodityInfo.getCommodityName();
                        return breedName + "/" + commodityName;
                    }
                }
            }
        }
        // Reached when the breed, or the commodity within it, is not in the cached list.
        return null;
    }

    /**
     * 获取品种商品属性
     */
    private void getCommodityProperty() {
        // A query still pending belongs to the previous selection, so its reply is dropped.
        if (mPropertyTask != null) {
            mPropertyTask.cancel();
        }
        // No property query without a concrete commodity.
        if (TextUtils.isEmpty(mBreedID) || TextUtils.isEmpty(mCommodityID)) {
            mCommodityPropertyList.setVisibility(View.GONE);
            return;
        }

        // Same key that onReceiveRep uses when it caches a reply.
        String key = mBreedID + "_" + mCommodityID;
        List<CommodityPropertyQueryRepVO.CommodityProperty> commodityProperties = MemoryData.getInstance()
                .getCommodityPropertyMap().get(key);
        if (commodityProperties != null) {
            mCommodityPropertyList.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
            mAdapter.setDataList(commodityProperties);
        } else {
            // Both views stay hidden while the query is pending; onReceiveRep decides which one to
            // show.
            mCommodityPropertyList.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.GONE);

            CommodityPropertyQueryReqVO req = new CommodityPropertyQueryReqVO();
            req.setBreedID(mBreedID);
            req.setCommodityID(mCommodityID);

            // Kept in a field so a later call can cancel it.
            mPropertyTask = new CancelableCommunicateTask(SiftCommodityActivity.this, req);
            MemoryData.getInstance().addTask(mPropertyTask);
        }
    }

    @Override
    protected void onReceiveRep(RepVO rep) {
        if (rep == null) {
            return;
        }
        if (rep instanceof CommodityPropertyQueryRepVO) {
            // 品种商品属性列表数据
            CommodityPropertyQueryRepVO res = (CommodityPropertyQueryRepVO) rep;
            CommodityPropertyQueryRepVO.CommodityPropertyQueryResult result = res.getResult();
            // A retCode of 0 counts as success.
            if (result != null && result.getRetCode() == 0) {
                CommodityPropertyQueryRepVO.CommodityPropertyQueryResultList resultList = res.getResultList();
                if (resultList != null && resultList.getCommodityPropertyList() != null
                        && resultList.getCommodityPropertyList().size() > 0) {
                    ArrayList<CommodityPropertyQueryRepVO.CommodityProperty> propertyList = resultList.getCommodityPropertyList();
                    mAdapter.setDataList(propertyList);
                    //缓存list
                    MemoryData.getInstance().getCommodityPropertyMap().put(mBreedID + "_" + mCommodityID, propertyList);

                    mCommodityPropertyList.setVisibility(View.VISIBLE);
                } else {
                    mErrorToast.setText(getString(R.string.sift_no_get_data));
                    mErrorToast.show();

                    // Clears any list from an earlier pair so no stale properties remain.
                    mAdapter.setDataList(new ArrayList<CommodityPropertyQueryRepVO.CommodityProperty>());

                    mTvEmpty.setVisibility(View.VISIBLE);
                    // The empty view is clickable and retries through getCommodityProperty.
                    mTvEmpty.setText(getString(R.string.sift_no_get_data_try_again));
                }
            } else {
                // Without a result object there is no server message to show, only the retry text.
                if (result != null) {
                    mErrorToast.setText(result.getRetMessage());
                    mErrorToast.show();
                }

                mAdapter.setDataList(new ArrayList<CommodityPropertyQueryRepVO.CommodityProperty>());

                mTvEmpty.setVisibility(View.VISIBLE);
                mTvEmpty.setText(getString(R.string.sift_get_data_fail_try_again));
            }
        }
    }

    /**
     * 页面按钮等组件的事件监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each click first closes the soft keyboard left open by the price fields.
            hideKeyBoard();
            switch (v.getId()) {
                // 选择品种与品种商品
                case R.id.ll_commodity_type:
                    selectCommodityType();
                    break;
                // 重置
                case R.id.btn_reset:
                    // Empty strings act like null here, since getCommodityProperty and
                    // getBreedCommodityName test with TextUtils.isEmpty.
                    mBreedID = "";
                    mCommodityID = "";
                    mTvCommType.setText(getString(R.string.sift_default_breed_commodity));
                    mEtLowestPrice.setText("");
                    mEtHighestPrice.setText("");
                    // Clears any highest-below-lowest error left by returnSiftResult.
                    mEtHighestPrice.setError(null,null);
                    ((RadioButton) mRgPickType.getChildAt(0)).setChecked(true);
                    mPropertyMap.clear();

                    mCommodityPropertyList.setVisibility(View.GONE);
                    mTvEmpty.setVisibility(View.GONE);
                    break;
                // 确定
                case R.id.btn_ensure:
                    returnSiftResult();
                    break;
                // Retry after an empty or failed property reply.
                case R.id.tv_empty:
                    getCommodityProperty();
                    break;
            }
        }
    };

    /**
     * 提货方式checked事件监听
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            hideKeyBoard();
            // Turns the checked button into the pick code sent back as PICKTYPE.
            switch (checkedId) {
                case R.id.rb_all_pick:
                    mPickType = 3;
                    break;
                case R.id.rb_spot_pick:
                    mPickType = 0;
                    break;
                case R.id.rb_pre_pick:
                    mPickType = 1;
                    break;
            }
        }
    };

    /**
     * 返回点击事件
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        // Leaving through the title bar also submits the filter.
        @Override
        public void onClick(View v) {
            // 没有点击确定按钮直接返回时，视为点击了确定按钮
            returnSiftResult();
        }
    };

    /**
     * 品种属性点击事件
     */
    private CommodityPropertyListAdapter.OnItemClickListener onItemClickListener = new CommodityPropertyListAdapter.OnItemClickListener() {
        @Override
        public void onClick(String attr, String value) {
            hideKeyBoard();
            // A second choice for the same attribute replaces the first; empty values are skipped
            // when the result is built.
            mPropertyMap.put(attr, value);
        }
    };

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The system back key submits the filter too, and the result is RESULT_OK.
        returnSiftResult();
    }

    /**
     * 筛选返回结果
     */
    private void returnSiftResult() {
        // The range is checked only when both ends are filled; with lowest 10 and highest 5 the
        // error is shown and the activity stays open.
        if(!TextUtils.isEmpty(mEtHighestPrice.getText().toString())
        && !TextUtils.isEmpty(mEtLowestPrice.getText().toString())){
            double highestPrice = Double.parseDouble(mEtHighestPrice.getText().toString());
            double lowestPrice = Double.parseDouble(mEtLowestPrice.getText().toString());
            if(highestPrice < lowestPrice){
                mEtHighestPrice.setError(getString(R.string.sift_error_highest_less_than_lowest));
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("BREEDID", mBreedID);
        intent.putExtra("COMMODITYID", mCommodityID);
        intent.putExtra("LOWESTPRICE", mEtLowestPrice.getText().toString());
        intent.putExtra("HIGHESTPRICE", mEtHighestPrice.getText().toString());
        intent.putExtra("TRADEMODE", mTradeMode);
        intent.putExtra("DELIVERYTYPE", mDeliveryType);
        intent.putExtra("PICKTYPE", mPickType);

        // Each non-empty entry becomes "attr:value;", the format init() parses; HashMap iteration
        // order is unspecified.
        StringBuilder properties = new StringBuilder();
        for (String key : mPropertyMap.keySet()) {
            String value = mPropertyMap.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            properties.append(key + ":" + value + ";");
        }
        intent.putExtra("PROPERTIES", properties.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 隐藏系统键盘
     */
    private void hideKeyBoard() {
        //自动隐藏软键盘
        View view = getActivity().getWindow().peekDecorView();
        // peekDecorView returns null when the window has no decor view yet, and then there is
        // nothing to hide.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 设置金额输入时精度
     *
     * @param editText EditText输入框
     */
    private void setPricePoint(final EditText editText) {
        // Each setText in this watcher re-enters it with the rewritten text, which then passes
        // every check unchanged.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //删除.后两位小数部分
                if (s.toString().contains(".")) {
                    // Keeps at most two digits after the point, so "3.456" becomes "3.45", with
                    // the cursor moved to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 1 + 2);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                //点前补零
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                //删除小数点前多余的0
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置提货方式中被选中的按钮
     *
     * @param radioGroup radiogroup
     * @param index      被选中的index
     */
    private void setCheck(RadioGroup radioGroup, int index) {
        // Puts the selected icon at the left of the chosen button and removes compound drawables
        // from the other children.
        RadioButton checkedRadioButton = (RadioButton) radioGroup.getChildAt(index);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_selected);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        checkedRadioButton.setCompoundDrawables(drawable, null, null, null);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (i != index) {
                RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                rb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * 选择品种与品种商品
     */
    private void selectCommodityType() {
        // The picker opens on the current pair; the trailing true is passed through to the dialog
        // as given.
        CommodityPickerDialogFragment dialogFragment = new CommodityPickerDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), mBreedID, mCommodityID, true);
        dialogFragment.setOnCommoditySelectedListener(new CommodityPickerDialogFragment.OnCommoditySelectedListener() {
            @Override
            public void onCommoditySelected(String breedName, String breedID, String commodityName, String commodityID) {
                mBreedID = breedID;
                mCommodityID = commodityID;

                // Picking the same pair again keeps the chosen properties and skips a new query.
                String text = mTvCommType.getText().toString();
                // An empty name is shown as "all", so a breed without a commodity reads
                // "breed/all".
                String breed = TextUtils.isEmpty(breedName) ? getString(R.string.sift_all) : breedName;
                String commodity = TextUtils.isEmpty(commodityName) ? getString(R.string.sift_all) : commodityName;
                String breedCommodityName = breed + "/" + commodity;

                if (text.equals(breedCommodityName)) {
                    return;
                }

                mTvCommType.setText(breedCommodityName);
                mPropertyMap.clear();
                getCommodityProperty();
            }
        });
    }
}
