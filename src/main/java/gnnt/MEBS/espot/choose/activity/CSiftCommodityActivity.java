/*
 * Lets the user build a commodity filter and hands it back as intent extras under the same keys it
 * was opened with. init restores breed, commodity, prices, trade mode, delivery type and a
 * property string from the intent. getCommodityProperty then loads the property choices from the
 * CMemoryData cache or, on a miss, through a cancelable query whose reply fills that cache in
 * onReceiveRep. Choosing a different commodity clears the picked properties and loads again.
 * Ensure, system back and the title bar's back button all end in returnSiftResult, which checks
 * the price range and then finishes with RESULT_OK.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.adapter.CCommodityPropertyListAdapter;
import gnnt.MEBS.espot.choose.fragment.CCommodityPickerDialogFragment;
import gnnt.MEBS.espot.choose.vo.request.CommodityPropertyQueryReqVO;
import gnnt.MEBS.espot.choose.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.CommodityPropertyQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.task.CancelableChooseCommunicateTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选窗口：品种商品、交易模式、交收方式、价格区间和商品属性，结果按 CHomeFragment 的 extras 返回
 */
public class CSiftCommodityActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private LinearLayout mLlCommodityType;
    /**
     * mTvEmpty shows load errors and also acts as a retry button: tapping it calls
     * getCommodityProperty again.
     */
    private TextView mTvCommType, mTvEmpty;
    private RadioGroup mRgTradeMode, mRgDeliveryType;
    private EditText mEtLowestPrice, mEtHighestPrice;
    private Button mBtnReset, mBtnEnsure;
    private ListView mCommodityPropertyList;
    private CCommodityPropertyListAdapter mAdapter;

    // 品种和品种商品
    private String mBreedID;
    /**
     * Written by init, reset and the picker. getCommodityProperty needs both to be non-empty and
     * joins them with "_" to form the cache key.
     */
    private String mCommodityID;
    // 属性 名称:值
    private Map<String, String> mPropertyMap = new HashMap<>();
    // 尚未收到应答的属性查询
    private CancelableChooseCommunicateTask mPropertyTask;

    // 交易模式 0 全部、1 B&I、2 预售；交收方式 3 全部、0 交收协议、1 自行交收
    private short mTradeMode = 0;
    /**
     * The defaults are the "all" choices and must agree with the fallbacks in init, reset,
     * checkTradeMode and checkDeliveryType.
     */
    private short mDeliveryType = 3;

    /**
     * A single Toast is reused for every error, and each new message only replaces its text.
     */
    private Toast mErrorToast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_sift_commodity);
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        // Back on the title bar returns the current filter, just as Ensure does, instead of
        // cancelling.
        mTitleBar.setOnLeftButtonClickListener(onBackClickListener);

        mLlCommodityType = (LinearLayout) findViewById(R.id.ll_commodity_type);
        mLlCommodityType.setOnClickListener(onClickListener);

        mRgTradeMode = (RadioGroup) findViewById(R.id.rg_trade_mode);
        mRgDeliveryType = (RadioGroup) findViewById(R.id.rg_delivery_type);
        // Attached before init runs, so the buttons checked in init reach mTradeMode and
        // mDeliveryType through this listener.
        mRgTradeMode.setOnCheckedChangeListener(onCheckedChangeListener);
        mRgDeliveryType.setOnCheckedChangeListener(onCheckedChangeListener);

        mCommodityPropertyList = (ListView) findViewById(R.id.lv_commodity_property);
        mAdapter = new CCommodityPropertyListAdapter(mContext);
        mCommodityPropertyList.setAdapter(mAdapter);
        // The adapter reports each property pick through this listener, which stores it in
        // mPropertyMap.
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
        // Both price fields are limited to two decimals while the user types.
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
        // These keys must match those written in returnSiftResult, so a filter returned from here
        // can be fed back in to reopen it unchanged.
        mBreedID = intent.getStringExtra("BREEDID");
        mCommodityID = intent.getStringExtra("COMMODITYID");
        mTvCommType.setText(getBreedCommodityName());
        mEtLowestPrice.setText(intent.getStringExtra("LOWESTPRICE"));
        mEtHighestPrice.setText(intent.getStringExtra("HIGHESTPRICE"));
        checkTradeMode(intent.getShortExtra("TRADEMODE", (short) 0));
        checkDeliveryType(intent.getShortExtra("DELIVERYTYPE", (short) 3));

        // 属性格式 "a:x;b:y;"
        String properties = intent.getStringExtra("PROPERTIES");
        if (!TextUtils.isEmpty(properties)) {
            // Example: "a:x;b:y;" splits into "a:x" and "b:y", since split drops the trailing
            // empty piece, giving a→x and b→y. An entry without a colon maps to an empty value,
            // which returnSiftResult later leaves out.
            String[] propertyArray = properties.split(";");
            for (int i = 0; i < propertyArray.length; i++) {
                String[] pro = propertyArray[i].split(":");
                mPropertyMap.put(pro[0], pro.length > 1 ? pro[1] : "");
            }
        }
        mAdapter.setDefaultProperty(mPropertyMap);

        getCommodityProperty();
    }

    /**
     * Any code other than 1 or 2 falls back to "all"; the checked button reaches mTradeMode
     * through onCheckedChangeListener.
     */
    private void checkTradeMode(short tradeMode) {
        if (tradeMode == 1) {
            mRgTradeMode.check(R.id.rb_bi_trade_mode);
        } else if (tradeMode == 2) {
            mRgTradeMode.check(R.id.rb_presale_trade_mode);
        } else {
            mRgTradeMode.check(R.id.rb_all_trade_mode);
        }
    }

    /**
     * Same pattern for delivery: 0 and 1 pick a specific button, and any other value, including
     * the default 3, picks "all".
     */
    private void checkDeliveryType(short deliveryType) {
        if (deliveryType == 0) {
            mRgDeliveryType.check(R.id.rb_agreement_delivery);
        } else if (deliveryType == 1) {
            mRgDeliveryType.check(R.id.rb_own_delivery);
        } else {
            mRgDeliveryType.check(R.id.rb_all_delivery_type);
        }
    }

    /**
     * 获取默认展示的品种与品种商品的名称
     */
    private String getBreedCommodityName() {
        // Returns the default label when no breed is chosen, when the breed list is not cached
        // yet, or when no cached breed and commodity match the IDs. A matched breed with no
        // commodity ID reads "breed/all".
        List<BreedCommodityQueryRepVO.BreedInfo> breedList = CMemoryData.getInstance().getBreedList();
        if (TextUtils.isEmpty(mBreedID) || breedList == null) {
            return getString(R.string.sift_default_breed_commodity);
        }
        for (BreedCommodityQueryRepVO.BreedInfo breedInfo : breedList) {
            if (breedInfo.getBreedID().equals(mBreedID)) {
                if (TextUtils.isEmpty(mCommodityID)) {
                    return breedInfo.getBreedName() + "/" + getString(R.string.sift_all);
                }
                for (BreedCommodityQueryRepVO.CommodityInfo commodityInfo : breedInfo.getCommodityList().getCommodityInfoList()) {
                    if (commodityInfo.getCommodityID().equals(mCommodityID)) {
                        return breedInfo.getBreedName() + "/" + commodityInfo.getCommodityName();
                    }
                }
            }
        }
        return getString(R.string.sift_default_breed_commodity);
    }

    /**
     * 获取品种商品属性，先查缓存
     */
    private void getCommodityProperty() {
        // A query still pending belongs to the previous selection, so its reply is dropped.
        if (mPropertyTask != null) {
            mPropertyTask.cancel();
        }
        // Without both IDs there is nothing to query, so the list and the retry text are both
        // hidden.
        if (TextUtils.isEmpty(mBreedID) || TextUtils.isEmpty(mCommodityID)) {
            mCommodityPropertyList.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.GONE);
            return;
        }
        // Example: breed "B1" and commodity "C2" give the key "B1_C2", and onReceiveRep stores the
        // reply under a key built the same way.
        List<CommodityPropertyQueryRepVO.CommodityProperty> commodityProperties = CMemoryData.getInstance()
                .getCommodityPropertyMap().get(mBreedID + "_" + mCommodityID);
        if (commodityProperties != null) {
            mCommodityPropertyList.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
            mAdapter.setDataList(commodityProperties);
        } else {
            // On a cache miss the list stays hidden until the reply arrives. The task is kept so
            // that the next call can cancel it.
            mCommodityPropertyList.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.GONE);

            CommodityPropertyQueryReqVO req = new CommodityPropertyQueryReqVO();
            req.setBreedID(mBreedID);
            req.setCommodityID(mCommodityID);
            mPropertyTask = new CancelableChooseCommunicateTask(this, req);
            CMemoryData.getInstance().addTask(mPropertyTask);
        }
    }

    @Override
    protected void onReceiveRep(RepVO rep) {
        // Success here needs retCode exactly 0. An empty property list counts as no data and shows
        // the retry text, and a failed reply shows the server's message when there is one.
        if (rep instanceof CommodityPropertyQueryRepVO) {
            CommodityPropertyQueryRepVO res = (CommodityPropertyQueryRepVO) rep;
            CommodityPropertyQueryRepVO.CommodityPropertyQueryResult result = res.getResult();
            if (result != null && result.getRetCode() == 0) {
                CommodityPropertyQueryRepVO.CommodityPropertyQueryResultList resultList = res.getResultList();
                if (resultList != null && resultList.getCommodityPropertyList() != null
                        && resultList.getCommodityPropertyList().size() > 0) {
                    ArrayList<CommodityPropertyQueryRepVO.CommodityProperty> propertyList = resultList.getCommodityPropertyList();
                    mAdapter.setDataList(propertyList);
                    // Only non-empty lists are cached, so a commodity that returned nothing is
                    // queried again next time.
                    CMemoryData.getInstance().getCommodityPropertyMap().put(mBreedID + "_" + mCommodityID, propertyList);
                    mCommodityPropertyList.setVisibility(View.VISIBLE);
                } else {
                    mErrorToast.setText(getString(R.string.sift_no_get_data));
                    mErrorToast.show();
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mTvEmpty.setText(getString(R.string.sift_no_get_data_try_again));
                }
            } else {
                if (result != null) {
                    mErrorToast.setText(result.getRetMessage());
                    mErrorToast.show();
                }
                mTvEmpty.setVisibility(View.VISIBLE);
                mTvEmpty.setText(getString(R.string.sift_get_data_fail_try_again));
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before any click is handled.
            hideKeyBoard();
            switch (v.getId()) {
                // 选择品种与品种商品
                case R.id.ll_commodity_type:
                    selectCommodityType();
                    break;
                // 重置
                case R.id.btn_reset:
                    // Reset sets the IDs to empty strings, not null, and restores every other
                    // default. It stores no result; only returnSiftResult does.
                    mBreedID = "";
                    mCommodityID = "";
                    mTvCommType.setText(getString(R.string.sift_default_breed_commodity));
                    mEtLowestPrice.setText("");
                    mEtHighestPrice.setText("");
                    // Clears any range error left by an earlier refused confirm.
                    mEtHighestPrice.setError(null, null);
                    checkTradeMode((short) 0);
                    checkDeliveryType((short) 3);
                    mPropertyMap.clear();
                    mCommodityPropertyList.setVisibility(View.GONE);
                    mTvEmpty.setVisibility(View.GONE);
                    break;
                // 确定
                case R.id.btn_ensure:
                    returnSiftResult();
                    break;
                case R.id.tv_empty:
                    getCommodityProperty();
                    break;
            }
        }
    };

    /**
     * 交易模式和交收方式的选择
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        // One listener serves both groups. The button IDs are distinct, so each case writes only
        // its own field.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_all_trade_mode:
                    mTradeMode = 0;
                    break;
                case R.id.rb_bi_trade_mode:
                    mTradeMode = 1;
                    break;
                case R.id.rb_presale_trade_mode:
                    mTradeMode = 2;
                    break;
                case R.id.rb_all_delivery_type:
                    mDeliveryType = 3;
                    break;
                case R.id.rb_agreement_delivery:
                    mDeliveryType = 0;
                    break;
                case R.id.rb_own_delivery:
                    mDeliveryType = 1;
                    break;
            }
        }
    };

    /**
     * 返回时视为点击了确定按钮
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnSiftResult();
        }
    };

    private CCommodityPropertyListAdapter.OnItemClickListener onItemClickListener = new CCommodityPropertyListAdapter.OnItemClickListener() {
        @Override
        public void onClick(String attr, String value) {
            hideKeyBoard();
            // A new pick replaces any earlier value for the same attribute name.
            mPropertyMap.put(attr, value);
        }
    };

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }

    @Override
    public void onBackPressed() {
        returnSiftResult();
    }

    /**
     * 筛选返回结果；最高价低于最低价时留在本页
     */
    private void returnSiftResult() {
        // The range check runs only when both prices are filled in. Lowest 100 with highest 50 is
        // refused and the error appears on the highest field, while equal prices pass.
        String highest = mEtHighestPrice.getText().toString();
        String lowest = mEtLowestPrice.getText().toString();
        if (!TextUtils.isEmpty(highest) && !TextUtils.isEmpty(lowest)
                && Double.parseDouble(highest) < Double.parseDouble(lowest)) {
            mEtHighestPrice.setError(getString(R.string.sift_error_highest_less_than_lowest));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("BREEDID", mBreedID);
        intent.putExtra("COMMODITYID", mCommodityID);
        intent.putExtra("LOWESTPRICE", lowest);
        intent.putExtra("HIGHESTPRICE", highest);
        // Both values are shorts, so the caller must read them with getShortExtra, as init does.
        intent.putExtra("TRADEMODE", mTradeMode);
        intent.putExtra("DELIVERYTYPE", mDeliveryType);

        // Properties are written in the format init parses, and empty values are skipped. Their
        // order follows HashMap iteration, so it is not guaranteed.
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
        // peekDecorView returns null before the window has a decor view, and then there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 金额输入最多两位小数
     */
    private void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "12.345" has three digits after the point, so it is cut to "12.34" and
                // the cursor moves to the end. setText runs this watcher again, but the shortened
                // text passes both checks unchanged.
                String text = s.toString();
                if (text.contains(".") && text.length() - 1 - text.indexOf(".") > 2) {
                    text = text.substring(0, text.indexOf(".") + 3);
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
                // A lone point is completed to "0.", which returnSiftResult can parse.
                if (text.trim().equals(".")) {
                    editText.setText("0.");
                    editText.setSelection(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 选择品种与品种商品；换了商品则清空已选属性并重新加载
     */
    private void selectCommodityType() {
        CCommodityPickerDialogFragment dialogFragment = new CCommodityPickerDialogFragment();
        // The picker opens on the current breed and commodity.
        dialogFragment.show(getSupportFragmentManager(), mBreedID, mCommodityID, true);
        dialogFragment.setOnCommoditySelectedListener(new CCommodityPickerDialogFragment.OnCommoditySelectedListener() {
            @Override
            public void onCommoditySelected(String breedName, String breedID, String commodityName, String commodityID) {
                mBreedID = breedID;
                mCommodityID = commodityID;
                // An empty name reads as "all", which matches the label getBreedCommodityName
                // builds for a breed chosen without a commodity.
                String breed = TextUtils.isEmpty(breedName) ? getString(R.string.sift_all) : breedName;
                String commodity = TextUtils.isEmpty(commodityName) ? getString(R.string.sift_all) : commodityName;
                String breedCommodityName = breed + "/" + commodity;
                // An unchanged label means the same choice, so the picked properties are kept and
                // no query is sent.
                if (mTvCommType.getText().toString().equals(breedCommodityName)) {
                    return;
                }
                mTvCommType.setText(breedCommodityName);
                // A new commodity makes the old properties meaningless, so they are dropped before
                // its property list is loaded.
                mPropertyMap.clear();
                getCommodityProperty();
            }
        });
    }
}
