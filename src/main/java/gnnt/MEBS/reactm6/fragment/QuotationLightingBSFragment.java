/*
 * Shows a one-tap order form for a single commodity and sends open or close orders for it over
 * HTTP. Arguments from newInstance set the commodity, side, open/close mode, session and starting
 * price. When the view is created, a worker thread fetches holdings and then the trading-firm
 * list, each holdings response triggers a commodity query, and a separate thread polls quotations
 * every two seconds. Every HTTP call runs off the main thread, and responses come back through a
 * weak-reference handler to one listener that updates limits, holdings or order results on the
 * main thread. The user sets a quantity and an optional dot diff and confirms in a dialog, and the
 * order is then sent on a new thread using the values captured when the dialog opened.
 */
package gnnt.MEBS.reactm6.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Widget.TradeKeyBoard;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.I_FrameworkInterface;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.QuoteTradeVO;
import gnnt.MEBS.reactm6.VO.binaryrequestvo.BQuotationRequestVO;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;
import gnnt.MEBS.reactm6.VO.request.CommodityQueryReqVO;
import gnnt.MEBS.reactm6.VO.request.HoldingQueryReqVO;
import gnnt.MEBS.reactm6.VO.request.OrderSReqVO;
import gnnt.MEBS.reactm6.VO.request.OtherFirmQueryReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.HoldingQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderSRepVO;
import gnnt.MEBS.reactm6.VO.response.OtherFirmQueryRepVO;
import gnnt.MEBS.reactm6.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the keypad's custom-key callback so the quick-fill keys land in onCustomKey. Worker
 * threads read mUserID, mSessionID, mCommodity and mUpdateTime while the main thread updates views
 * and most other fields.
 */
@SuppressLint("NewApi")
public class QuotationLightingBSFragment extends BaseFragment implements
        TradeKeyBoard.OnCustomKeyListener {

    /**
     * Log tag used when a matching quotation is forwarded in update.
     */
    public static final String TAG = QuotationLightingBSFragment.class.getSimpleName();

    /**
     * Shared by every instance and replaced on each newInstance call, so all instances use the
     * client for the most recent URL. Holdings, commodity, firm, order and quotation requests all
     * go through it, and each request method stops early while it is null.
     */
    private static HTTPCommunicate mhTTPCommunicate;

    /**
     * Used only to report the relogin result codes. When it is null, those responses are dropped
     * by an early return with no message shown.
     */
    private static I_FrameworkInterface mFrameworkInterface;

    private TextView mTvCommodityName; //商品名称
    private TextView mTvCommodityID; //商品id
    private TextView mTvMarketName;
    private RadioGroup mRgOpenClose; //开仓平仓 单选

    /**
     * Quotation polling thread. It is started in onCreateView and stopped in onDestroy through
     * pleaseStop.
     */
    private QuotationQueryThread mThread;
    private RadioButton mRbtnSOpen;  //开仓
    private RadioButton mRbtnSClose; //平仓
    private Button mBtnReduce; //减
    private Button mBtnAdd;  //加
    private EditText mEdtSum; //输入数量
    private TradeKeyBoard mTkb; //数字键盘控件
    private TextView mTvPrice; //商品价格
    private TextView mTvOrderSum; //范围描述
    private CheckBox mCbDoff; //变动点差勾选框
    private CheckBox mCbPartTrade;
    private EditText mEdtDoff; //变动点差文本框
    private TextView mTvDoff; //变动点差范围
    private Button mBtnBS;  //买入卖出按钮
    private Button mBtnCancel; //取消按钮
    private ImageView mIvOff; //平掉按钮（和取消按钮功能一样）
    private ImageView mIvOffDown; //平掉按钮
    private TextView mTvUserID; //会员号

    /**
     * Shown under the user ID; initView replaces an empty or null value with "--".
     */
    private String mMarketName;

    /**
     * Set from the arguments and then by the open/close radio group. It picks the quantity clamp
     * and validation rules, the keypad binding, the dialog title and the result message; values
     * other than 1 or 2 get the generic result message.
     */
    private short mOrderType = 1; //开平类型  1 表示开仓, 2 表示平仓
    /**
     * Taken from the commodity record's PMaxOrder and PMinOrder in initDisplayData. Both stay 0
     * until that record arrives, and orderSClose refuses to order while the maximum is 0 or less.
     */
    private long mOrderMaxSum = 0; //用户最大委托单量
    private long mOrderMinSum = 0; //用户最小委托单量
    /**
     * Quantity of the holding on the opposite side, which is the amount a close order can use. It
     * is only assigned when a matching record arrives and is not reset before a query, so a value
     * from an earlier response stays when no record matches; with several matches, the last one
     * wins.
     */
    private long mHoldSum = 0L; //持仓总量

    private String mCommodity = ""; //商品id
    private short mBsType = 1; //1 买入, 2 卖出
    private long mSessionID = 0;  //登陆返回的sessionID
    /**
     * Sent with each holdings request; it starts at "0" and is replaced by the update time from
     * each handled holdings response.
     */
    private String mUpdateTime = "0"; //请求持仓数据是最新时间

    /**
     * Starts as the argument price and is overwritten by each quotation for this commodity.
     * orderSClose stops silently while it is 0 or less.
     */
    private double mOrderPrice; //委托价格
    /**
     * Copied from mOrderPrice when the confirm dialog opens, so quotes that arrive while the
     * dialog is showing do not change the price that order sends.
     */
    private double mConfirmPrice; //确认框中显示的委托价格
    /**
     * Filled by orderSClose on the main thread and read later by order on a worker thread.
     */
    private int mQuality; //委托数量
    private String mDoff; //变动点差
    /**
     * Stays null until a commodity response contains a record whose ID equals mCommodity. While it
     * is null, orderSClose returns without any message.
     */
    private CommodityQueryRepVO.M_CommodityInfo mCommodityInfo;

    private String mUserID; //会员号
    /**
     * Replaced as a whole when the firm query succeeds; only the first entry's EMemberID is used,
     * as mOtherID.
     */
    private ArrayList<OtherFirmQueryRepVO.OtherFirm> mDataListOtherFirms = new ArrayList<>();
    private String mOtherID; //交易商会员号

    /**
     * Runs on the main thread, because ReceiveHnadler calls it only with non-null responses posted
     * from the worker threads. It dispatches by response class to the commodity, holdings and
     * order handling below.
     */
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO rep) {
            // A detached fragment has no activity, and every branch below needs it for strings,
            // toasts or dialogs, so late responses are dropped here.
            if (getActivity() == null) {
                return;
            }
            if (rep == null) {
                // 数据解析异常
            } else if (rep instanceof CommodityQueryRepVO) {
                CommodityQueryRepVO commodityQueryRepVO = (CommodityQueryRepVO) rep;
                if (commodityQueryRepVO.getResult() == null) {
                    // 数据解析异常
                } else {
                    // Only records whose ID equals mCommodity are used. Each match runs
                    // initDisplayData, which also clears the quantity field, so duplicate records
                    // reset the form once per match.
                    if (commodityQueryRepVO.getResult().getRetCode() >= 0) {
                        //设置一次数据（一次只有一个商品）
                        if (commodityQueryRepVO.getResultList() != null && commodityQueryRepVO.getResultList().getCommodityList().size() > 0) {
                            for (int i = 0; i < commodityQueryRepVO.getResultList().getCommodityList().size(); i++) {
                                if (mCommodity.equals(commodityQueryRepVO.getResultList().getCommodityList().get(i).getCommodityID())) {
                                    mCommodityInfo = commodityQueryRepVO.getResultList().getCommodityList().get(i);
                                    initDisplayData();
                                }
                            }
                        }
                    } else if (commodityQueryRepVO.getResult().getRetCode() < 0) {
                        // A negative commodity result is only logged; the limits stay at their
                        // previous values, so ordering remains blocked until a good response
                        // arrives.
                        GnntLog.e("ERROR", "ErrorCode:" + commodityQueryRepVO.getResult().getRetCode());
                    }
                }
            } else if (rep instanceof HoldingQueryRepVO) { //持仓查询
                HoldingQueryRepVO holdingQueryRepVO = (HoldingQueryRepVO) rep;
                if (holdingQueryRepVO.getResult() == null) {
                    // 数据解析异常
                } else {
                    // Negative codes are errors except -202, which falls through to the else
                    // branch and is handled like a success: the update time is kept and the list
                    // is read if present.
                    if (holdingQueryRepVO.getResult().getRetCode() < 0 && holdingQueryRepVO.getResult().getRetCode() != -202) {  //无数据-202
                        // These six codes end the session through loginInvalid and return early,
                        // which also skips the commodity query below.
                        if (holdingQueryRepVO.getResult().getRetCode() == -102130040005L
                                || holdingQueryRepVO.getResult().getRetCode() == -102130040002L
                                || holdingQueryRepVO.getResult().getRetCode() == -102130040004L
                                || holdingQueryRepVO.getResult().getRetCode() == -301100000101L
                                || holdingQueryRepVO.getResult().getRetCode() == -301100010001L
                                || holdingQueryRepVO.getResult().getRetCode() == -998100000001L) {
                            //重新登陆
                            if (mFrameworkInterface == null) return;
                            mFrameworkInterface.loginInvalid(holdingQueryRepVO.getResult().getRetCode(), holdingQueryRepVO.getResult().getRetMessage());
                            return;
                        } else if (holdingQueryRepVO.getResult() != null) {
                            // Any other error is shown as a toast with the server message, and
                            // processing continues to the commodity query.
                            ToastUtil.getInstance().showMessage(getActivity(), holdingQueryRepVO.getResult().getRetMessage());
                        }
                    } else {
                        // Kept so the next holdings request asks from this point on.
                        mUpdateTime = holdingQueryRepVO.getResult().getUpdateTime(); //获取持仓最新查询时间
                        if (holdingQueryRepVO.getResultList() != null && holdingQueryRepVO.getResultList().getHoldingInfoList() != null) {
                            for (int i = 0; i < holdingQueryRepVO.getResultList().getHoldingInfoList().size(); i++) {
                                HoldingQueryRepVO.M_HoldingInfo holdingInfo = holdingQueryRepVO.getResultList().getHoldingInfoList().get(i);
                                // For a buy, the holding with trade type 2 is the one that can be
                                // closed; for a sell, it is trade type 1. Example: when buying
                                // with records (type 1, qty 5) and (type 2, qty 3), mHoldSum
                                // becomes 3.
                                if (mBsType == 1) {
                                    if (holdingInfo.getTradeType() == 2) {
                                        mHoldSum = holdingInfo.getQuantity();
                                    }
                                } else {
                                    if (holdingInfo.getTradeType() == 1) {
                                        mHoldSum = holdingInfo.getQuantity();
                                    }
                                }
                            }
                        }
                    }
                }
                //持仓查询结束,查询商品
                new Thread() {
                    @Override
                    public void run() {
                        // Every holdings response that does not end in relogin chains a commodity
                        // query, so the order limits are always loaded after the holdings. The
                        // network call needs its own thread because this code runs on the main
                        // thread.
                        requestCommodityData();
                    }
                }.start();
            } else if (rep instanceof OrderSRepVO) {
                OrderSRepVO orderSRepVO = (OrderSRepVO) rep;
                //委托数据解析完成
                if (orderSRepVO.getResult() == null) {
                    // 数据解析异常
                    return;
                }
                // A non-negative code means the order was accepted. The message depends on
                // mOrderType, and a close also refetches holdings so mHoldSum reflects the smaller
                // position.
                if (orderSRepVO.getResult().getRetCode() >= 0) {
                    String msg;
                    if (mOrderType == 1) { //开仓特殊处理
                        msg = getActivity().getString(R.string.rm6_orderSuccessSO);
                    } else if (mOrderType == 2) {
                        msg = getActivity().getString(R.string.rm6_orderSuccessP);

                        new Thread() {
                            @Override
                            public void run() {
                                // The holdings response handled above will in turn trigger another
                                // commodity query, which resets the form's limits and quantity.
                                requestHoldAll(); //重新请求持仓
                            }
                        }.start();
                    } else {
                        msg = getActivity().getString(R.string.rm6_orderSuccess);
                    }
                    //隐藏键盘
                    if (mTkb != null && mTkb.getVisibility() == View.VISIBLE) {
                        // The custom keypad is hidden before the result dialog so it does not stay
                        // over the form.
                        mTkb.hideKeyboard();
                    }
                    //委托成功，刷新资金主动查询
                    MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.TRADE_DATA_CHANGE);
                    // Confirming the success dialog closes this form.
                    DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle), msg, getString(R.string.rm6_confirmDialogPostiveButton), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Fragment parentFragment = getParentFragment();
                            // Uses the parent's fragment manager when the form is nested. If that
                            // manager has back-stack entries, the top one is popped; otherwise the
                            // form removes itself through its own manager.
                            FragmentManager fm = parentFragment != null ? parentFragment.getFragmentManager() : getFragmentManager();
                            if (fm.getBackStackEntryCount() > 0) {
                                fm.popBackStack();
                            } else {
                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                fragmentTransaction.remove(QuotationLightingBSFragment.this);
                                fragmentTransaction.commit();
                            }
                        }
                    }, -1).show();
                } else {
                    // The same six relogin codes as the holdings branch; they hand off to
                    // loginInvalid and show no dialog.
                    if (orderSRepVO.getResult().getRetCode() == -102130040005L
                            || orderSRepVO.getResult().getRetCode() == -102130040002L
                            || orderSRepVO.getResult().getRetCode() == -102130040004L
                            || orderSRepVO.getResult().getRetCode() == -301100000101L
                            || orderSRepVO.getResult().getRetCode() == -301100010001L
                            || orderSRepVO.getResult().getRetCode() == -998100000001L) {
                        //重新登陆
                        if (mFrameworkInterface == null) return;
                        mFrameworkInterface.loginInvalid(orderSRepVO.getResult().getRetCode(), orderSRepVO.getResult().getRetMessage());
                        return;
                    }
                    String msg;
                    if (mOrderType == 1) { //开仓特殊处理
                        // Open and close failures put the server message into a mode-specific
                        // template; any other mode shows the raw message.
                        msg = String.format(getActivity().getString(R.string.rm6_orderFailSO), orderSRepVO.getResult().getRetMessage());
                    } else if (mOrderType == 2) {
                        msg = String.format(getActivity().getString(R.string.rm6_orderFailP), orderSRepVO.getResult().getRetMessage());
                    } else {
                        msg = orderSRepVO.getResult().getRetMessage();
                    }
                    if (getActivity() == null) {
                        return;
                    }

                    // The failure dialog has no click action, so the form stays open with its
                    // values and the user can retry.
                    DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle), msg, getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
                }
            }
        }
    };

    /**
     * One listener serves the order button, the minus and plus buttons, and the three close
     * controls, told apart by view ID.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.btn_bs == v.getId()) { //点击买入或卖出按钮
                // Validates the input and opens the confirm dialog; nothing is sent until the
                // dialog button is pressed.
                orderSClose();
            } else if (R.id.btn_subtractnum == v.getId()) { //减按钮
                mEdtSum.setError(null, null);
                mEdtSum.requestFocus();
                // Commas are removed before parsing. An empty field gives 0 without decrementing.
                String str = mEdtSum.getText().toString().replace(",", "");
                int quality = 0;
                if (!TextUtils.isEmpty(str)) {
                    quality = StrConvertTool.strToInt(str);
                    --quality;
                }

                // Opening clamps into [mOrderMinSum, mOrderMaxSum], checking the lower bound
                // first. Example with min 1 and max 10: "1" becomes 0 and then 1, and "15" becomes
                // 14 and then 10.
                if (mOrderType == 1) {
                    if (quality <= mOrderMinSum) {
                        quality = (int) mOrderMinSum;
                    } else if (quality > mOrderMaxSum) {
                        quality = (int) mOrderMaxSum;
                    }
                } else {
                    // Closing clamps into [1, mHoldSum], or forces 0 when there is no holding.
                    // Example with mHoldSum 4: an empty field gives 0 and then 1, and "9" gives 8
                    // and then 4.
                    if (mHoldSum != 0) {
                        if (quality <= 1) {
                            quality = 1;
                        } else if (quality > mHoldSum) {
                            quality = (int) mHoldSum;
                        }
                    } else {
                        quality = 0;
                    }
                }
                mEdtSum.setText(quality + "");
                // Puts the cursor at the end of the new text.
                mEdtSum.setSelection(mEdtSum.getText().length());
            } else if (R.id.btn_addnum == v.getId()) { //加按钮
                mEdtSum.setError(null, null);
                mEdtSum.requestFocus();
                String str = mEdtSum.getText().toString().replace(",", "");
                int quality = 0;
                if (!TextUtils.isEmpty(str)) {
                    quality = StrConvertTool.strToInt(str);
                }
                // The increment also applies to an empty field, so "" becomes 1 before clamping.
                // Example for opening with max 10: "10" becomes 11 and is capped to 10.
                ++quality;
                // The upper bound is checked first here. If min were above max, the result would
                // be min.
                if (mOrderType == 1) {
                    if (quality >= mOrderMaxSum) {
                        quality = (int) mOrderMaxSum;
                    } else if (quality <= mOrderMinSum) {
                        quality = (int) mOrderMinSum;
                    }
                } else {
                    if (mHoldSum != 0) {
                        if (quality <= 1) {
                            quality = 1;
                        } else if (quality > mHoldSum) {
                            quality = (int) mHoldSum;
                        }
                    } else {
                        quality = 0;
                    }
                }
                mEdtSum.setText(String.valueOf(quality));
                mEdtSum.setSelection(mEdtSum.getText().length());
            } else if (R.id.btn_close == v.getId() || R.id.btn_closedown == v.getId() || R.id.btn_cancel == v.getId()) { //取消按钮
                // 收起键盘
                View focusView = getActivity().getWindow().peekDecorView();
                if (focusView != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                            0);
                }
                // Same closing rule as the success dialog: pop the relevant back stack when it has
                // entries, otherwise remove this fragment.
                Fragment parentFragment = getParentFragment();
                FragmentManager fm = parentFragment != null ? parentFragment.getFragmentManager() : getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.remove(QuotationLightingBSFragment.this);
                    fragmentTransaction.commit();
                }
            }
        }
    };


    /**
     * 初始化传入的数据
     */
    public static QuotationLightingBSFragment newInstance(QuoteTradeVO vo, String url, I_FrameworkInterface i_frameworkInterface) { //委托数据实体类
        // Each call overwrites the static client and framework callback used by every existing
        // instance. The bundle keys written here are the ones onCreate reads.
        mhTTPCommunicate = new HTTPCommunicate(url);
        mFrameworkInterface = i_frameworkInterface;
        Bundle bundle = new Bundle();
        bundle.putString("mCommodityID", vo.getCommodityId());
        bundle.putString("traderID", vo.getTraderId());
        bundle.putLong("mSessionID", vo.getSessionID());
        // buyOrSell is stored as a short and openOrClose as an int; onCreate casts the latter back
        // to short.
        bundle.putShort("buyOrSell", (short) vo.getBuyOrSell());
        bundle.putDouble("price", vo.getPrice());
        bundle.putInt("openOrClose", vo.getOpenOrClose());
        bundle.putString("marketName", vo.getMarketName());

        QuotationLightingBSFragment quotationFragment = new QuotationLightingBSFragment();
        quotationFragment.setArguments(bundle);
        return quotationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing keys fall back to buy (1), open (1), price 0 and session 0.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mCommodity = bundle.getString("mCommodityID");
            // A null ID becomes "", so later equals calls against mCommodity and the text views
            // never get null.
            if (mCommodity == null) mCommodity = "";
            mBsType = bundle.getShort("buyOrSell", (short) 1);
            mUserID = bundle.getString("traderID");
            if (mUserID == null) mUserID = "";
            mSessionID = bundle.getLong("mSessionID", 0);
            mOrderPrice = bundle.getDouble("price", 0);
            mOrderType = (short) bundle.getInt("openOrClose", 1);
            mMarketName = bundle.getString("marketName");
        }
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must exist before the listener is registered and the threads start, because
        // responses and quotes write to them.
        View rootView = inflater.inflate(R.layout.rm6_fragment_lighting,
                container, false);

        initView(rootView);
        // The listener is handed to the base fragment; in this class, responses reach it through
        // mHandler.
        setOnReceiveRepVOListener(onReceiveRepVOListener);

        //获取用户下的持仓信息 并查询交易商信息
        new Thread() {
            @Override
            public void run() {
                // Holdings, then firms, run one after the other on one worker thread. The holdings
                // response then chains the commodity query.
                requestHoldAll();
                requestOtherID();
            }
        }.start();
        // Polling starts as soon as the view is created and continues until onDestroy calls
        // pleaseStop.
        mThread = new QuotationQueryThread();
        mThread.start();
        return rootView;
    }

    private void requestOtherID() { //查询交易商信息
        // Runs on a worker thread and writes mDataListOtherFirms directly rather than through the
        // handler. Failures are only printed and leave the previous list in place.
        OtherFirmQueryReqVO otherFirmQueryReqVO = new OtherFirmQueryReqVO();
        otherFirmQueryReqVO.setUserID(mUserID);
        otherFirmQueryReqVO.setSessionID(mSessionID);
        otherFirmQueryReqVO.setIsAll((short) 0); //取值范围（0,1）0表示查当前用户可委托的交易商信息（默认为0）1表示查所有交易商信息
        OtherFirmQueryRepVO otherQueryRepVO = (OtherFirmQueryRepVO) mhTTPCommunicate.getResponseVO(otherFirmQueryReqVO);
        if (otherQueryRepVO == null || otherQueryRepVO.getResult() == null) {
            return;
        }

        if (otherQueryRepVO.getResult().getRetCode() >= 0) {
            // On success, the whole list is replaced with the server's records.
            mDataListOtherFirms = otherQueryRepVO.getResultList().getRecords();
        } else {
            try {
                throw new Exception(otherQueryRepVO.getResult().getRetMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 请求商品信息
     */
    private void requestCommodityData() {
        // Runs on a worker thread. The response, which may be null, is posted to mHandler, which
        // drops null responses and hands the rest to the listener on the main thread.
        if (mhTTPCommunicate == null) return;
        CommodityQueryReqVO commodityQueryReqVO = new CommodityQueryReqVO();
        commodityQueryReqVO.setUserID(mUserID);
        commodityQueryReqVO.setSessionID(mSessionID);
        commodityQueryReqVO.setCommodityID(mCommodity);

        RepVO rep = mhTTPCommunicate.getResponseVO(commodityQueryReqVO);

        Message message = new Message();
        message.obj = rep;
        mHandler.sendMessage(message);
    }

    /**
     * 请求持仓数据
     */
    private void requestHoldAll() {
        // Runs on a worker thread and posts its result the same way as requestCommodityData.
        if (mhTTPCommunicate == null) return;
        HoldingQueryReqVO holdingQueryReqVO = new HoldingQueryReqVO();
        holdingQueryReqVO.setUserID(mUserID);
        holdingQueryReqVO.setSessionID(mSessionID);
        holdingQueryReqVO.setUpdateTime(mUpdateTime); //最新时间 默认第一次查询传0

        RepVO holdrep = mhTTPCommunicate.getResponseVO(holdingQueryReqVO);
        Message message = new Message();
        message.obj = holdrep;
        mHandler.sendMessage(message);
    }

    /**
     * 取消绑定自定义键盘，恢复系统键盘
     *
     * @param editText ：输入框
     */
    private void unRegisterEditText(EditText editText) {
        // Undoes the custom-keypad binding for the opening mode. On API levels above 11 it calls
        // setShowSoftInputOnFocus(true) by reflection so the system keyboard can appear again, and
        // any exception there is ignored.
        if (Build.VERSION.SDK_INT > 11) {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(false);
                setShowSoftInputOnFocus.invoke(editText, true);
            } catch (Exception e) {
            }
        }
        // Removes whatever key, click, touch and focus listeners the field has, then restores
        // numeric input.
        editText.setOnKeyListener(null);
        editText.setOnClickListener(null);
        editText.setOnTouchListener(null);
        editText.setOnFocusChangeListener(null);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void initView(View rootView) {
        mTvCommodityName = (TextView) rootView.findViewById(R.id.tv_commodityname);
        mTvCommodityID = (TextView) rootView.findViewById(R.id.tv_commodityid);
        mRgOpenClose = (RadioGroup) rootView.findViewById(R.id.rg_sopenclose);
        mRbtnSOpen = (RadioButton) rootView.findViewById(R.id.rbtn_repurchase);
        mRbtnSClose = (RadioButton) rootView.findViewById(R.id.rbtn_sclose);
        mBtnReduce = (Button) rootView.findViewById(R.id.btn_subtractnum);
        mBtnAdd = (Button) rootView.findViewById(R.id.btn_addnum);
        mEdtSum = (EditText) rootView.findViewById(R.id.edt_quality);
        mTkb = (TradeKeyBoard) rootView.findViewById(R.id.tkbLighting);
        mCbPartTrade = (CheckBox) rootView.findViewById(R.id.cb_part_trade);
        // In close mode, the quick-fill keypad is bound to the quantity field from the start.
        if (mOrderType == 2) {
            mTkb.registerEditText(mEdtSum);//设置绑定输入框
        }
        // The keypad's custom keys fill the quantity from mHoldSum through onCustomKey.
        mTkb.setOnCustomKeyListener(this);
        mTvPrice = (TextView) rootView.findViewById(R.id.tv_price);
        mTvOrderSum = (TextView) rootView.findViewById(R.id.tv_ordersum);
        mCbDoff = (CheckBox) rootView.findViewById(R.id.cb_max_dotdiff);
        mEdtDoff = (EditText) rootView.findViewById(R.id.et_dotdiff_description);
        mTvDoff = (TextView) rootView.findViewById(R.id.tv_dotdiff_description);
        mTvUserID = (TextView) rootView.findViewById(R.id.tv_userid);
        mTvMarketName = (TextView) rootView.findViewById(R.id.tv_marketname);
        mBtnBS = (Button) rootView.findViewById(R.id.btn_bs);
        mBtnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        mIvOff = (ImageView) rootView.findViewById(R.id.btn_close);
        mIvOffDown = (ImageView) rootView.findViewById(R.id.btn_closedown);

        // A sell (2) uses blue controls and the sell label; every other value uses red and the buy
        // label.
        if (mBsType == 2) { //卖或买
            mRbtnSOpen.setBackgroundResource(R.drawable.rm6_rbtn_blue_bg);
            mRbtnSClose.setBackgroundResource(R.drawable.rm6_rbtn_blue_bg);
            mBtnReduce.setBackgroundResource(R.color.rm6_blue);
            mBtnAdd.setBackgroundResource(R.color.rm6_blue);
            mEdtSum.setBackgroundResource(R.drawable.rm6_border_blue);
            mEdtDoff.setBackgroundResource(R.drawable.rm6_border_blue);
            mBtnBS.setBackgroundResource(R.drawable.rm6_btn_blue);
            mBtnBS.setText(getString(R.string.rm6_sell));
        } else {
            mRbtnSOpen.setBackgroundResource(R.drawable.rm6_rbtn_red_bg);
            mRbtnSClose.setBackgroundResource(R.drawable.rm6_rbtn_red_bg);
            mBtnReduce.setBackgroundResource(R.color.rm6_red);
            mBtnAdd.setBackgroundResource(R.color.rm6_red);
            mEdtSum.setBackgroundResource(R.drawable.rm6_border_red);
            mEdtDoff.setBackgroundResource(R.drawable.rm6_border_red);
            mBtnBS.setBackgroundResource(R.drawable.rm6_btn_red);
            mBtnBS.setText(getString(R.string.rm6_buy));
        }
        // The order button stays disabled until the quantity watcher sees a positive number.
        mBtnBS.setEnabled(false);
        // 注册一个事件：开平仓切换事件
        mRgOpenClose
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // Clearing the quantity on every mode switch also disables the order
                        // button through the text watcher.
                        mEdtSum.setText("");
                        // Opening hides the custom keypad if the field has focus and gives the
                        // field back to the system keyboard.
                        if (checkedId == R.id.rbtn_repurchase) { //开仓处理
                            mOrderType = 1;
                            if (mEdtSum.isFocused()) {
                                mTkb.hideKeyboard();
                            }
                            unRegisterEditText(mEdtSum);
                        } else if (checkedId == R.id.rbtn_sclose) { //平仓处理
                            // Closing binds the custom keypad and hides the system keyboard if the
                            // field has focus.
                            mOrderType = 2; //平仓类型
                            mTkb.registerEditText(mEdtSum);
                            if (mEdtSum.isFocused()) {
                                hideLocalKeyboard(mEdtSum);
                            }
                        }
                        // The part-trade box is shown only when opening and only for commodities
                        // that support it. It is unchecked on every switch, so a stale choice
                        // never carries over.
                        if (mCommodityInfo != null && mCommodityInfo.isSupportSOrderPartTrade()) {
                            if (group.getCheckedRadioButtonId() == R.id.rbtn_repurchase) {
                                mCbPartTrade.setVisibility(View.VISIBLE);
                                mCbPartTrade.setChecked(false);
                            } else {
                                mCbPartTrade.setVisibility(View.GONE);
                                mCbPartTrade.setChecked(false);
                            }
                        } else {
                            mCbPartTrade.setVisibility(View.GONE);
                            mCbPartTrade.setChecked(false);
                        }
                        // Updates the range hint for the new mode from the current limits or
                        // holding.
                        resetSumRange(mOrderType);
                    }
                });
        // This runs after the listener is attached, so when it changes the checked button, the
        // listener applies the keypad binding and range hint for the starting mode.
        if (mOrderType == 1) {
            mRbtnSOpen.setChecked(true); //开仓
        } else {
            mRbtnSClose.setChecked(true);
        }
        // The dot-diff field can be edited only while this box is checked.
        mCbDoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // 选中后才能填入输入框，并且可编辑
                if (isChecked) {
                    mEdtDoff.setEnabled(true);
                    mEdtDoff.setFocusable(true);
                    mEdtDoff.setFocusableInTouchMode(true);

                } else { // 没有选中复选框就不能编辑，不能输入
                    mEdtDoff.setEnabled(false);
                    mEdtDoff.setFocusable(false);
                    mEdtDoff.setFocusableInTouchMode(false);

                }
            }
        });
        // Checked after the listener is set, so a change to checked runs the listener and enables
        // the field.
        mCbDoff.setChecked(true);

        mBtnReduce.setOnClickListener(mOnClickListener);
        mBtnAdd.setOnClickListener(mOnClickListener);
        mBtnBS.setOnClickListener(mOnClickListener);
        mBtnCancel.setOnClickListener(mOnClickListener);
        mIvOff.setOnClickListener(mOnClickListener);
        mIvOffDown.setOnClickListener(mOnClickListener);
        mEdtSum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { // 输入数量变化
                // Commas are removed first. An empty value disables ordering, and the parsed value
                // must be above 0 to enable it.
                String strVal = mEdtSum.getText().toString();
                strVal = strVal.replace(",", "");
                if (TextUtils.isEmpty(strVal)) {
                    mBtnBS.setEnabled(false);
                    return;
                } else {
                    int edtVal = Integer.parseInt(strVal);
                    if (edtVal > 0) {
                        mBtnBS.setEnabled(true);
                    } else {
                        mBtnBS.setEnabled(false);
                    }
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (TextUtils.isEmpty(mMarketName)) { //防止mMarketName为空
            mMarketName = "--";
        }
        // The member number comes from the arguments, already turned into "" if it was missing.
        mTvUserID.setText(mUserID);
        mTvMarketName.setText(mMarketName);

        // Shows placeholders until the commodity and quote responses fill in real values.
        initEmpty(); //设置初始值
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives quotations that update posts from the polling thread, so the view changes
            // happen on the main thread.
            BQuotationResponseVO.CommodityQuotation commodityQuotation = (BQuotationResponseVO.CommodityQuotation) msg.obj;
            initQuotation(commodityQuotation);
        }
    };

    /**
     * 初始化行情价格
     */
    private void initQuotation(BQuotationResponseVO.CommodityQuotation commodityQuotation) {

        // Quotes can still arrive after the fragment is detached; they are ignored then.
        if (getActivity() == null) return;
        // A buy takes the quote's buy price and anything else takes the sell price. This becomes
        // the price shown and later confirmed.
        if (mBsType == 1) { //获取行情数据
            mOrderPrice = commodityQuotation.getBuyPrice();
        } else {
            mOrderPrice = commodityQuotation.getSellPrice();
        }
        // The price is formatted to two decimals into the price template, and spans are placed
        // around the last full-width "（". Example with "（" at index 8 in a 12-character string:
        // the 15sp span covers characters 2 to 7, black covers 2 to 6, and gray covers 8 to 10.
        String strPrice = String.format(getString(R.string.rm6_lightingPrice), StrConvertTool.fmtDouble2(mOrderPrice)); //取两位小数
        int index = strPrice.lastIndexOf("（");
        AbsoluteSizeSpan a = new AbsoluteSizeSpan(DisplayUtil.sp2px(getActivity(), 13));
        AbsoluteSizeSpan b = new AbsoluteSizeSpan(DisplayUtil.sp2px(getActivity(), 15));
        SpannableStringBuilder ssb = new SpannableStringBuilder(strPrice);
        ssb.setSpan(a, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rm6_gray_font)), 0, 1, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(b, 2, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rm6_black)), 2, index - 1, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(a, index + 1, strPrice.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rm6_gray_font)), index, strPrice.length() - 1, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvPrice.setText(ssb);
    }

    /**
     * 设置委托数量提示范围显示
     */
    private void resetSumRange(short orderType) {
        // Opening shows the min–max limits. Closing shows 1 to mHoldSum, or 0 to 0 when there is
        // no holding.
        if (orderType == 1) {
            mTvOrderSum.setText(String.format(getActivity().getString(R.string.rm6_ordersDotDiffDescription2),
                    mOrderMinSum, mOrderMaxSum));
        } else if (orderType == 2) {
            if (mHoldSum > 0) {
                mTvOrderSum.setText(String.format(getActivity().getString(R.string.rm6_ordersDotDiffDescription2),
                        1, mHoldSum));
            } else {
                mTvOrderSum.setText(String.format(getActivity().getString(R.string.rm6_ordersDotDiffDescription2),
                        0, 0));
            }

        }
    }

    /**
     * 根据数据展示各个控件
     */
    private void initDisplayData() {
        // Loads the limits from the commodity record and redraws the price with the current
        // mOrderPrice, using the same span layout as initQuotation.
        if (mCommodityInfo == null) return;
        mOrderMaxSum = mCommodityInfo.getPMaxOrder();
        mOrderMinSum = mCommodityInfo.getPMinOrder();
        mTvCommodityName.setText(mCommodityInfo.getCommodityName());
        mTvCommodityID.setText(mCommodity);
        String strPrice = String.format(getString(R.string.rm6_lightingPrice), StrConvertTool.fmtDouble2(mOrderPrice)); //取两位小数
        int index = strPrice.lastIndexOf("（");
        //设置价格显示粗大字体，单位更小字体
        AbsoluteSizeSpan a = new AbsoluteSizeSpan(DisplayUtil.sp2px(getActivity(), 13));
        AbsoluteSizeSpan b = new AbsoluteSizeSpan(DisplayUtil.sp2px(getActivity(), 15));
        SpannableStringBuilder ssb = new SpannableStringBuilder(strPrice);
        ssb.setSpan(a, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rm6_gray_font)), 0, 1, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(b, 2, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rm6_black)), 2, index - 1, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(a, index + 1, strPrice.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rm6_gray_font)), index, strPrice.length() - 1, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

        mTvPrice.setText(ssb);
        // Errors are cleared because the limits they quoted may have changed.
        mEdtSum.setError(null, null);
        mEdtDoff.setError(null, null);

        resetSumRange(mOrderType); //设置委托范围
        // Clearing the quantity disables the order button through the text watcher.
        mEdtSum.setText(""); //清空委托输入数量

        if (mCommodityInfo != null) {
            // The dot diff gets the commodity's default with zero decimals, and the hint shows its
            // allowed min and max.
            mEdtDoff.setText(StrConvertTool.fmtDoublen(
                    mCommodityInfo.getUserQuoteDotDiffDefault(), 0));
            mTvDoff.setText(String.format(
                    getActivity().getString(R.string.rm6_ordersDotDiffDescription),
                    StrConvertTool.fmtDoublen(
                            mCommodityInfo.getUserQuoteDotDiffMIN(), 0),
                    StrConvertTool.fmtDoublen(
                            mCommodityInfo.getUserQuoteDotDiffMAX(), 0)));
            // Same part-trade visibility rule as the mode switch, applied once commodity support
            // is known.
            if (mCommodityInfo != null && mCommodityInfo.isSupportSOrderPartTrade()) {
                if (mRgOpenClose.getCheckedRadioButtonId() == R.id.rbtn_repurchase) {
                    mCbPartTrade.setVisibility(View.VISIBLE);
                    mCbPartTrade.setChecked(false);
                } else {
                    mCbPartTrade.setVisibility(View.GONE);
                    mCbPartTrade.setChecked(false);
                }
            } else {
                mCbPartTrade.setVisibility(View.GONE);
                mCbPartTrade.setChecked(false);
            }
        }
    }


    /**
     * 填充框初始化
     */
    private void initEmpty() { //页面初始化后无数据时显示--

        // The range hints start at 0 to 0 and the dot diff at "0" until the commodity record
        // arrives.
        mTvPrice.setText("--");
        mTvOrderSum.setText(String.format(
                getActivity().getString(R.string.rm6_ordersDotDiffDescription2),
                0, 0));
        mEdtDoff.setText("0");
        // Without focus, the dot-diff cursor does not blink on first display.
        mEdtDoff.clearFocus(); //不获取焦点，则光标不闪烁
        mTvDoff.setText(String.format(
                getActivity().getString(R.string.rm6_ordersDotDiffDescription),
                0, 0));
    }

    /**
     * 买入卖出按钮操作
     */
    protected void orderSClose() {
        // mOrderMaxSum is still 0 until the commodity record loads, and a record with maximum 0
        // also blocks ordering here.
        if (mOrderMaxSum <= 0) { //已经限制交易，不开放有效的委托量
            Toast.makeText(getActivity(), getString(R.string.rm6_ordersNotOrder),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Parsed once here and reused by the range checks and by the order that is sent.
        mQuality = StrConvertTool.strToInt(mEdtSum.getText().toString().replace(",", ""));  //获取委托数量 并判断是否合法
        // Opening needs a quantity inside [mOrderMinSum, mOrderMaxSum]. Example with min 1 and max
        // 50: 0 and 51 are rejected with an error on the field.
        if (mOrderType == 1) { //开仓
            if (TextUtils.isEmpty(mEdtSum.getText().toString())) {
                mEdtSum.setError(
                        String.format(getActivity().getString(
                                R.string.rm6_ordersSumIncorrect),
                                mOrderMinSum, mOrderMaxSum));
                mEdtSum.requestFocus();
                return;
            } else if (mQuality > mOrderMaxSum || mQuality < mOrderMinSum) {
                mEdtSum.setError(
                        String.format(getActivity().getString(
                                R.string.rm6_ordersSumIncorrect),
                                mOrderMinSum, mOrderMaxSum));
                mEdtSum.requestFocus();
                return;
            }
        } else { //平仓
            // Closing needs a quantity inside [1, mHoldSum]. With no holding every value fails,
            // and the error then shows a range of 0 to 0.
            if (TextUtils.isEmpty(mEdtSum.getText().toString())) {
                mEdtSum.setError(
                        String.format(getActivity().getString(
                                R.string.rm6_ordersSumIncorrect),
                                1, mHoldSum));
                mEdtSum.requestFocus();
                return;
            } else if (mQuality > mHoldSum || mQuality < 1) { //平仓最小数量为1
                int min = mHoldSum != 0 ? 1 : 0;
                mEdtSum.setError(
                        String.format(getActivity().getString(
                                R.string.rm6_ordersSumIncorrect),
                                min, mHoldSum));
                mEdtSum.requestFocus();
                return;
            }
        }
        //变动点差处理
        if (mCommodityInfo == null) return;
        // The dot diff is checked only while its box is checked. It is parsed as an integer
        // without commas and must lie within the commodity's min and max.
        if (mCbDoff.isChecked()) {
            if (TextUtils.isEmpty(mEdtDoff.getText().toString())) {
                mEdtDoff.setError(getActivity().getString(R.string.rm6_ordersDotDiffIncorrect));
                mEdtDoff.requestFocus();
                return;
            } else if (StrConvertTool.strToInt(mEdtDoff.getText()
                    .toString().replace(",", "")) < mCommodityInfo
                    .getUserQuoteDotDiffMIN()
                    || StrConvertTool.strToInt(mEdtDoff.getText()
                    .toString().replace(",", "")) > mCommodityInfo
                    .getUserQuoteDotDiffMAX()) {
                mEdtDoff.setError(getActivity()
                        .getString(R.string.rm6_ordersDotDiffIncorrect));
                mEdtDoff.requestFocus();
                return;
            }
        }

        //判断最新价是否已经更新
        if (mOrderPrice <= 0) {
            return;
        }
        // The first firm's member number is sent with the order, or "" when the list is empty or
        // null.
        if (mDataListOtherFirms != null && mDataListOtherFirms.size() > 0) {
            mOtherID = mDataListOtherFirms.get(0).getEMemberID();
        } else {
            mOtherID = "";
        }

        // An unchecked box sends a dot diff of "0".
        if (mCbDoff.isChecked()) {
            mDoff = mEdtDoff.getText().toString().replace(",", "");
        } else {
            mDoff = "0";
        }

        //弹出对话框
        final Dialog dialog = new Dialog(getActivity(), R.style.rm6_Dialog);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.rm6_dialog_lighting, null);

        dialog.setContentView(view);
        WindowManager m = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(dm);
        // The dialog takes 80% of the screen width. Example: 1080 px gives 864 px.
        int width = (int) (0.8 * dm.widthPixels);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = width;
        dialogWindow.setAttributes(p);

        final TextView tv_title = (TextView) view
                .findViewById(R.id.tv_title);
        TextView tv_cname = (TextView) view.findViewById(R.id.tvCName);
        TextView tv_ccode = (TextView) view.findViewById(R.id.tv_ccode);
        TextView tv_quatity = (TextView) view.findViewById(R.id.tv_quatity);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_dialogprice);
        Button btn_open = (Button) view.findViewById(R.id.btn_openbs);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_dialogcancel);


        // The title and button text follow the mode and side; buys are red and sells blue,
        // matching the form.
        if (mOrderType == 1) {
            if (mBsType == 1) {
                tv_title.setText(getString(R.string.rm6_openBuy) + getString(R.string.rm6_confirmDialogPostiveButton));
                btn_open.setText(getString(R.string.rm6_openBuy));
                btn_open.setBackgroundResource(R.color.rm6_red);
            } else {
                tv_title.setText(getString(R.string.rm6_openSell) + getString(R.string.rm6_confirmDialogPostiveButton));
                btn_open.setText(getString(R.string.rm6_openSell));
                btn_open.setBackgroundResource(R.color.rm6_blue);
            }
        } else if (mOrderType == 2) {
            if (mBsType == 1) {
                tv_title.setText(getString(R.string.rm6_closeBuy) + getString(R.string.rm6_confirmDialogPostiveButton));
                btn_open.setText(getString(R.string.rm6_closeBuy));
                btn_open.setBackgroundResource(R.color.rm6_red);
            } else {
                tv_title.setText(getString(R.string.rm6_closeSell) + getString(R.string.rm6_confirmDialogPostiveButton));
                btn_open.setText(getString(R.string.rm6_closeSell));
                btn_open.setBackgroundResource(R.color.rm6_blue);
            }
        }


        tv_cname.setText(mCommodityInfo.getCommodityName());
        tv_ccode.setText(mCommodity);
        tv_quatity.setText(mQuality + "");
        // Freezes the price for the order so later quotes do not change what is sent.
        mConfirmPrice = mOrderPrice;
        tv_price.setText(StrConvertTool.fmtDouble2(mConfirmPrice));
        // 设置事件 委托下单
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is sent on its own thread because the HTTP call blocks. The dialog
                // closes right away, and the result arrives later through mHandler.
                if (v.getId() == R.id.btn_openbs) { // 下单
                    new Thread() {
                        @Override
                        public void run() {
                            order();
                        }
                    }.start();
                    dialog.dismiss();
                } else if (v.getId() == R.id.btn_dialogcancel) {
                    dialog.dismiss();
                }
            }
        };

        btn_open.setOnClickListener(listener);

        btn_cancel.setOnClickListener(listener);
        dialog.show();
    }

    private void order() {
        // Reads mQuality, mDoff, mOtherID and mConfirmPrice as set by the last orderSClose, so the
        // price sent is the one shown in the dialog.
        if (mhTTPCommunicate == null) {
            return;
        }
        // The settle basis carries the open/close type and the buy-sell field carries the side.
        // The holding ID is sent empty.
        OrderSReqVO orderSReqVO = new OrderSReqVO();
        orderSReqVO.setUserID(mUserID);
        orderSReqVO.setSessionID(mSessionID);
        orderSReqVO.setSettleBasis(mOrderType); //开平类型
        orderSReqVO.setBuySell(mBsType); //买入卖出
        orderSReqVO.setCM((short) 1);
        orderSReqVO.setCommodityID(mCommodity); //商品ID

        orderSReqVO.setDotDiff(mDoff);
        orderSReqVO.setOtherID(mOtherID);//委托交易商平台颁发的会员号
        orderSReqVO.setOrderPrice(mConfirmPrice);
        orderSReqVO.setQuantity(mQuality + "");
        orderSReqVO.setHoldingID("");//持仓ID
        // The part-trade flag is read from the checkbox at the moment the order is built.
        orderSReqVO.setPartTrade(mCbPartTrade.isChecked());

        // Blocks this worker thread until the server answers; the result, which may be null, goes
        // through mHandler to the listener.
        RepVO rep = mhTTPCommunicate.getResponseVO(orderSReqVO);
        //处理委托返回
        Message message = new Message();
        message.obj = rep;
        mHandler.sendMessage(message);
    }

    public void update(List<BQuotationResponseVO.CommodityQuotation> commodityQuotationList) {
        // Called on the polling thread. Only the first entry whose ID matches mCommodity is
        // posted, and a null entry stops the scan. Example: for [A, null, B] with B matching,
        // nothing is posted.
        for (int i = 0; i < commodityQuotationList.size(); i++) {
            BQuotationResponseVO.CommodityQuotation commodityQuotation = commodityQuotationList.get(i);
            if (commodityQuotation == null) return;
            if (commodityQuotation.getCommodityID().equals(mCommodity)) {
                Message message = new Message();
                message.obj = commodityQuotation;
                handler.sendMessage(message);
                GnntLog.d(TAG, "mCommodityID=" + commodityQuotation.getCommodityID() + "   curPrice=" + commodityQuotation.getCurPrice());
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops polling and detaches the keypad callback before the base class runs its destroy
        // steps.
        mTkb.setOnCustomKeyListener(null);
        if (mThread != null) {
            mThread.pleaseStop();
        }
        if (mTkb != null) {
            mTkb.setOnCustomKeyListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onCustomKey(int index) {
        // Quick-fill keys use integer division of mHoldSum, and any other key gives 0. Example
        // with mHoldSum 7: key 1 gives 7, key 2 gives 3, key 3 gives 2 and key 4 gives 1.
        long sum = 0;
        if (index == 1) {
            sum = mHoldSum;
        } else if (index == 2) {
            sum = mHoldSum / 2;
        } else if (index == 3) {
            sum = mHoldSum / 3;
        } else if (index == 4) {
            sum = mHoldSum / 4;
        }
        mEdtSum.setText(String.valueOf(sum));
    }

    /**
     * Hides the system keyboard for the window holding the view; a null view does nothing.
     */
    private void hideLocalKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Created when the fragment is constructed, so its messages run on that thread's looper.
     */
    private final ReceiveHnadler mHandler = new ReceiveHnadler(this);

    /**
     * A weak reference means pending messages do not keep a destroyed fragment alive. Messages
     * that arrive after it is collected, or that carry a null response, are dropped.
     */
    private static class ReceiveHnadler extends Handler {
        private final WeakReference<QuotationLightingBSFragment> mFragment;

        public ReceiveHnadler(QuotationLightingBSFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            QuotationLightingBSFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            // Only the request methods post here, and each posts a RepVO or null.
            RepVO repVO = (RepVO) msg.obj;

            if (repVO != null) {
                fragment.onReceiveRepVOListener.onReceiveRepVO(repVO);
            }
        }
    }

    /**
     * Inner thread that reads the fragment's static client and session fields on each pass. It
     * polls every two seconds until pleaseStop is called or no client is set.
     */
    public class QuotationQueryThread extends Thread {
        String tag = getClass().getName();
        /**
         * Volatile so the flag set on the main thread by pleaseStop is seen by this loop.
         */
        private volatile boolean stop = false;
        private volatile long updateTime;
        /**
         * A toast appears only when the error code differs from the last one shown, and a success
         * does not clear it. Example: codes -5, -5, success, -5 give one toast.
         */
        private long falseCode = 0;//上次已提示过的错误码

        /**
         * Sets the flag and interrupts the thread so a pending two-second sleep ends early; the
         * loop then exits at its next check.
         */
        public void pleaseStop() {
            GnntLog.d(tag, "stop QuotationQueryThread");
            this.stop = true;
            try {
                this.interrupt();
            } catch (Exception e) {
            }
        }


        @Override
        public void run() {
            while (!stop) {
                try {
                    // With no client, the thread ends for good instead of waiting.
                    if (mhTTPCommunicate != null) {
                        BQuotationRequestVO bQuotationRequestVO = new BQuotationRequestVO();
                        bQuotationRequestVO.setUserID(mUserID);
                        bQuotationRequestVO.setSessionID(mSessionID);
                        bQuotationRequestVO.setCommodityID(mCommodity);
                        final BQuotationResponseVO bQuotationResponseVO = (BQuotationResponseVO) mhTTPCommunicate.getResponseVO(bQuotationRequestVO);
                        // Non-negative codes forward the quotation list to update, which posts the
                        // matching quote to the main thread.
                        if (bQuotationResponseVO.getRetCode() >= 0) {
                            update(bQuotationResponseVO.getCommodityQuotationList());
                        } else {
                            final long errorCode = bQuotationResponseVO.getRetCode();
                            GnntLog.e(tag, "查询行情发生错误，错误码：" + bQuotationResponseVO.getRetCode() + " 错误信息:" + bQuotationResponseVO.getRetMessage());
                            // The activity is read here because the toast must be shown on its UI
                            // thread.
                            final Activity context = getActivity();
                            if (context != null && errorCode != falseCode) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, bQuotationResponseVO.getRetMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                                falseCode = errorCode;
                            }
                        }
                    } else {
                        //没有通讯对象时结束查询
                        return;
                    }
                } catch (Exception e) {
                    // Any exception in the request, cast or handling is logged, and the loop keeps
                    // running after the sleep.
                    e.printStackTrace();
                    if (e.getMessage() != null) {
                        GnntLog.e(tag, e.getMessage());
                    }

                } finally {
                    try {
                        // Sleeping in finally makes every pass, including failed ones, wait two
                        // seconds. An interrupt is ignored here, and the stop flag ends the loop.
                        sleep(2 * 1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }
}
