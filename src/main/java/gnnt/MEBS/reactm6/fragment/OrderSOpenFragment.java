/*
 * Shows an order screen with a form for opening a position on the currently selected commodity
 * above a list of the user's holdings. Each holding row can expand into a close panel, and a close
 * can chain a reverse open. Holding queries and order requests go out as tasks. Their responses
 * reach onReceiveRepVOListener, which rebuilds the row maps in mDataListQuo from the merged
 * holding records and decides whether a reverse open follows. Quotation pushes arrive in update,
 * go through the main-thread handler and patch the price and profit cells of matching rows in
 * place. Fields such as mSettleBasis, mBackHand and the mQ* values carry state from building a
 * request to handling its response, so starting a new close overwrites the values a pending one
 * will read.
 */
package gnnt.MEBS.reactm6.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gnnt.MEBS.AutoLayout.utils.AutoUtils;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.reactm6.I_FrameworkInterface;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.VO.CommodityVO;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.Format;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;
import gnnt.MEBS.reactm6.VO.request.HoldingQueryReqVO;
import gnnt.MEBS.reactm6.VO.request.OrderSReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.HoldingQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderSRepVO;
import gnnt.MEBS.reactm6.VO.response.OtherFirmQueryRepVO;
import gnnt.MEBS.reactm6.adapter.CommonAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolder;
import gnnt.MEBS.reactm6.quotation.QuotationObservable;
import gnnt.MEBS.reactm6.task.CommunicateTask;
import gnnt.MEBS.reactm6.util.DialogUtil;
import gnnt.MEBS.reactm6.util.RereshDataThread;
import gnnt.MEBS.reactm6.util.SharedPreferenceUtils;
import gnnt.MEBS.reactm6.util.SpinnerUtil;
import gnnt.MEBS.reactm6.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("HandlerLeak")
public class OrderSOpenFragment extends BaseFragment implements Observer
{
  public static final String TAG = "OrderSOpenFragment";
  private ListView mLv;
  /**
   * Adapter over mDataListQuo. It is built in onCreate on this same list instance, which is why
   * the list is always cleared and refilled rather than replaced.
   */
  private OrderQuoAdapter mOQAdapter;
  private LinearLayout mLlGuide;
  private LinearLayout mLlWarning;
  /**
   * Price for the open order: the quote's buy price when buying, its sell price when selling, and
   * 0 when there is no quote. orderSOpen sets it and orderS reads it.
   */
  private double mNowPrice;
  /**
   * Close-order values. orderSClose captures them and order and orderSJ read them later, when the
   * confirm button is pressed or the close response arrives. mQnowPrice comes from the row's close
   * price cell.
   */
  private double mQnowPrice;
  private String mQuantity;
  private String mQcommodityID;
  private String mQdotDiff = "";
  private String mCommodityID;
  /**
   * Close quantity: the typed amount for a normal close, or the whole holding for a quick close.
   */
  private int mQquality;
  /**
   * Quantity of the reverse open to send after a close succeeds; 0 means none. orderSOpen and
   * orderSJ set it back to 0.
   */
  private int mBackHand = 0;
  private String mQotherID = "";
  /**
   * Buy/sell code for the close. It is taken from the row's type (2 for rows shown as buy,
   * otherwise 1) and is reused as the direction of the reverse open.
   */
  private short mQtype = 0;
  /**
   * Tells the response handler which request the next order response belongs to. It is 0 after an
   * open from the form and after any failure, 2 after a close, and 1 after a reverse open. It
   * picks the toast or dialog text and decides whether a reverse open follows.
   */
  private short mSettleBasis = 0;
  /**
   * Set to 1 by the buy button and 2 by the sell button. It chooses the quote side, the dialog
   * strings and the buySell code of the open.
   */
  private short mBsType = 1;
  private EditText mEdtSOrderSum;
  private CheckBox mCbSMaxDotDiff;
  private Button mBtnSAddSum;
  private Button mBtnSReduceSum;
  private EditText mEdtDiff;
  private CheckBox mCbOrderType;
  private Button mBtnBuy;
  private Button mBtnSell;
  private CommodityQueryRepVO.M_CommodityInfo mCommodityInfo;
  /**
   * Open quantity bounds copied from the current commodity's PMinOrder and PMaxOrder by
   * initDefaultS. The form's +/- buttons and its validation both use them.
   */
  private long mOrderMaxSum;
  private long mOrderMinSum;
  /**
   * Row maps for the holdings list. Keys are getter-like strings such as getCommodityID and
   * getClosePrice. getTradeType holds the display text from SpinnerUtil, not the numeric code.
   */
  private java.util.List<java.util.HashMap<String, Object>> mDataListQuo;
  private TextView mTvSOrderSum;
  /**
   * Commodity info keyed by commodity ID, taken from MemoryData in initData. getCtrtSize and the
   * holding response read contract sizes from it.
   */
  private LinkedHashMap<String, CommodityQueryRepVO.M_CommodityInfo> mCommodityMap;
  private TextView mTvDiffSection;
  /**
   * The one input currently showing a validation error, so that setCurEt and onHiddenChanged can
   * clear it.
   */
  private EditText mEdtCancelError;
  /**
   * With 1 a confirm dialog is shown before the open is sent; with 2 (speed checkbox ticked) the
   * open is sent at once.
   */
  private int mOrderType = 1;
  private final int ORDERTYPE_ORDER = 1;
  private final int ORDERTYPE_ORDERSPEED = 2;
  /**
   * Update time sent with each holding query and replaced by the one in each successful response.
   */
  private String mUpdateTime = "0";
  /**
   * Whether a row's close panel is expanded. It is shared with the adapter and reset on every
   * successful holding response, so rebuilt rows come back collapsed.
   */
  private boolean mCurrentIsExpand;
  /**
   * Holding records merged across responses by commodity ID and trade type. Rows with zero
   * quantity stay here but are skipped when the display list is built.
   */
  private ArrayList<HoldingQueryRepVO.M_HoldingInfo> mDataRepList = new ArrayList();
  
  /**
   * Handles holding query responses and order responses. It is registered with the base fragment
   * in onCreate and is also called by handler for what 101 messages.
   */
  private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener()
  {
    public void onReceiveRepVO(RepVO repVO)
    {
      ArrayList<HoldingQueryRepVO.M_HoldingInfo> list;
      if ((repVO instanceof HoldingQueryRepVO))
      {
        HoldingQueryRepVO ho = (HoldingQueryRepVO)repVO;
        if ((ho != null) && (ho.getResult() != null))
        {
          // A non-negative code means success. The display list is then rebuilt from every stored
          // holding, not only the ones in this response.
          if (ho.getResult().getRetCode() >= 0L)
          {
            mUpdateTime = ho.getResult().getUpdateTime();
            mCurrentIsExpand = false;
            if ((ho.getResultList() != null) && (ho.getResultList().getHoldingInfoList() != null) && (ho.getResultList().getHoldingInfoList().size() > 0))
            {
              list = ho.getResultList().getHoldingInfoList();
              // Merging keeps earlier records and replaces any with the same commodity and trade
              // type.
              megeList(list);
            }
            mDataListQuo.clear();
            for (int i = 0; i < mDataRepList.size(); i++)
            {
              HashMap<String, Object> item = new HashMap();
              HoldingQueryRepVO.M_HoldingInfo holdingInfo = (HoldingQueryRepVO.M_HoldingInfo)mDataRepList.get(i);
              // Holdings with zero quantity are left out of the display.
              if (holdingInfo.getQuantity() > 0L)
              {
                item.put("getTradeType", SpinnerUtil.getValueByID(SpinnerUtil.BS_STATELIST, holdingInfo.getTradeType()));
                // Falls back to the commodity ID when no name is known.
                String commodityName = SpinnerUtil.getCommodityNameByID(holdingInfo.getCommodityID());
                if (TextUtils.isEmpty(commodityName)) {
                  item.put("getCommodityName", holdingInfo.getCommodityID());
                } else {
                  item.put("getCommodityName", commodityName);
                }
                item.put("getCommodityID", holdingInfo.getCommodityID());
                item.put("getBail", holdingInfo.getBail());
                // Profit and percent start at 0 and are overwritten only when a usable quote
                // exists.
                item.put("getFloatingLP", Double.valueOf(0.0D));
                item.put("getFloatingYKBL", Double.valueOf(0.0D));
                BQuotationResponseVO.CommodityQuotation commodityQutation = getCommodityQutation(holdingInfo.getCommodityID());
                if (commodityQutation != null)
                {
                  // A long holding (trade type 1) is valued at the quote's sell price and a short
                  // one (type 2) at its buy price. A zero price on that side leaves getClosePrice
                  // unset. Example: 2 long lots averaged at 100, sell price 105, contract size 10
                  // give (105-100)*2*10 = 100 profit and (5/100)*100 = 5 percent.
                  if ((holdingInfo.getTradeType() == 1) && (commodityQutation.getSellPrice() != 0.0D))
                  {
                    item.put("getClosePrice", Double.valueOf(commodityQutation.getSellPrice()));
                    item.put("getFloatingLP", Double.valueOf((commodityQutation.getSellPrice() - holdingInfo.getHoldingAveragePrice()) * holdingInfo.getQuantity() * getCtrtSize(holdingInfo.getCommodityID())));
                    if (holdingInfo.getHoldingAveragePrice() != 0.0D) {
                      item.put("getFloatingYKBL", Double.valueOf((commodityQutation.getSellPrice() - holdingInfo.getHoldingAveragePrice()) / holdingInfo.getHoldingAveragePrice() * 100.0D));
                    }
                  }
                  else if ((holdingInfo.getTradeType() == 2) && (commodityQutation.getBuyPrice() != 0.0D))
                  {
                    // The short side mirrors it: average 100, buy price 98, 3 lots and contract
                    // size 10 give (100-98)*3*10 = 60 profit and 2 percent.
                    item.put("getClosePrice", Double.valueOf(commodityQutation.getBuyPrice()));
                    item.put("getFloatingLP", Double.valueOf((holdingInfo.getHoldingAveragePrice() - commodityQutation.getBuyPrice()) * holdingInfo.getQuantity() * getCtrtSize(holdingInfo.getCommodityID())));
                    if (holdingInfo.getHoldingAveragePrice() != 0.0D) {
                      item.put("getFloatingYKBL", Double.valueOf((holdingInfo.getHoldingAveragePrice() - commodityQutation.getBuyPrice()) / holdingInfo.getHoldingAveragePrice() * 100.0D));
                    }
                  }
                }
                else
                {
                  // Without any quote, the close price and profit show 0.
                  item.put("getClosePrice", Double.valueOf(0.0D));
                  item.put("getFloatingLP", Double.valueOf(0.0D));
                  if ((holdingInfo.getHoldingAveragePrice() != 0.0D) && (mCommodityMap != null) && (!mCommodityMap.equals(""))) {
                    if ((mCommodityMap.get(holdingInfo.getCommodityID()) != null) && (!((CommodityQueryRepVO.M_CommodityInfo)mCommodityMap.get(holdingInfo.getCommodityID())).equals(""))) {
                      if (((CommodityQueryRepVO.M_CommodityInfo)mCommodityMap.get(holdingInfo.getCommodityID())).getCtrtSize() != 0.0D) {
                        item.put("getFloatingYKBL", Double.valueOf(0.0D / (holdingInfo.getHoldingAveragePrice() * holdingInfo.getQuantity() * ((CommodityQueryRepVO.M_CommodityInfo)mCommodityMap.get(holdingInfo.getCommodityID())).getCtrtSize()) * 100.0D));
                      }
                    }
                  }
                }
                item.put("getOpenAveragePrice", Double.valueOf(holdingInfo.getOpenAveragePrice()));
                item.put("getQuantity", Long.valueOf(holdingInfo.getQuantity()));
                item.put("getHoldingAveragePrice", Double.valueOf(holdingInfo.getHoldingAveragePrice()));
                mDataListQuo.add(item);
              }
            }
            // The warning panel is shown only while there are no rows (8 is GONE, 0 is VISIBLE).
            if (mDataListQuo.size() > 0) {
              mLlWarning.setVisibility(8);
            } else {
              mLlWarning.setVisibility(0);
            }
          }
          else if (ho.getResult().getRetCode() == -202L)
          {
            if (mDataListQuo.size() > 0) {
              mLlWarning.setVisibility(8);
            } else {
              mLlWarning.setVisibility(0);
            }
          }
          else
          {
            if (mDataListQuo.size() > 0) {
              mLlWarning.setVisibility(8);
            } else {
              mLlWarning.setVisibility(0);
            }
            // Any other failure shows the server message in a dialog.
            DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle), ho.getResult().getRetMessage(), getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
          }
          // The adapter is notified after every response that carries a result, whether it
          // succeeded or failed.
          mOQAdapter.notifyDataSetChanged();
        }
        else
        {
          // With no result, only the warning visibility is recalculated.
          if (mDataListQuo.size() > 0) {
            mLlWarning.setVisibility(8);
          } else {
            mLlWarning.setVisibility(0);
          }
        }
      }
      else if ((repVO instanceof OrderSRepVO))
      {
        OrderSRepVO ore = (OrderSRepVO)repVO;
        // On success the message depends on mSettleBasis: a toast for a close or a reverse open, a
        // dialog for an open from the form.
        if (ore.getResult().getRetCode() >= 0L)
        {
          if (mSettleBasis == 1)
          {
            String msg = getActivity().getString(R.string.rm6_orderSuccessO);
            ToastUtil.getInstance().showMessage(getActivity(), msg);
          }
          else if (mSettleBasis == 2)
          {
            String msg = getActivity().getString(R.string.rm6_orderSuccessP);
            ToastUtil.getInstance().showMessage(getActivity(), msg);
          }
          else
          {
            String msg = getActivity().getString(R.string.rm6_orderSuccess);
            DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle), msg, getString(R.string.rm6_confirmDialogPostiveButton), null, -1).show();
          }
          // A successful close with a reverse quantity chains orderSJ instead of refreshing. The
          // refresh then happens when the reverse open's own response arrives. mSettleBasis is
          // cleared here and orderSJ then sets it to 1.
          if ((mBackHand != 0) && (mSettleBasis == 2))
          {
            mSettleBasis = 0;
            orderSJ();
          }
          else
          {
            // Holdings are re-queried on a background thread that posts the response back through
            // handler. Other screens are told that trade data changed.
            HoldingQueryReqVO vo = new HoldingQueryReqVO();
            vo.setUserID(MemoryData.getInstance().getUserID());
            vo.setSessionID(MemoryData.getInstance().getSessionID());
            vo.setUpdateTime(mUpdateTime);
            RereshDataThread thread = new RereshDataThread(handler, vo);
            thread.start();
            MemoryData.getInstance().refreshDataChange(ERefreshDataType.TRADE_DATA_CHANGE);
          }
          // The open form is reset to the commodity defaults after every successful order.
          if (mCommodityInfo != null) {
            initDefaultS();
          }
        }
        else
        {
          // The failure text is wrapped in the close or reverse-open template when that is what
          // failed. mSettleBasis is reset, so the next response is treated as a form open.
          String msg = ore.getResult().getRetMessage();
          if (mSettleBasis == 1) {
            msg = String.format(getActivity().getString(R.string.rm6_orderFailO), new Object[] { ore.getResult().getRetMessage() });
          } else if (mSettleBasis == 2) {
            msg = String.format(getActivity().getString(R.string.rm6_orderFailP), new Object[] { ore.getResult().getRetMessage() });
          }
          Dialog dialog = DialogTool.createMessageDialog(getActivity(), getString(R.string.rm6_confirmDialogTitle), msg, getString(R.string.rm6_confirmDialogPostiveButton), null, -1);
          dialog.show();
          mSettleBasis = 0;
        }
      }
    }
  };
  /**
   * Created without a looper argument, so it is bound to the thread that constructs the fragment.
   * Background work hands its results to the UI through it.
   */
  private Handler handler = new Handler()
  {
    public void handleMessage(android.os.Message msg)
    {
      List<BQuotationResponseVO.CommodityQuotation> results;
      // what == 101 carries a response VO, anything else a quotation list
      if (msg.what == 101)
      {
        RepVO repVO = (RepVO)msg.obj;
        onReceiveRepVOListener.onReceiveRepVO(repVO);
      }
      else
      {
        // update posts messages that keep the default what of 0, so quotation lists land in this
        // branch.
        results = (List)msg.obj;
        updateQuotation(results);
      }
    }
  };
  
  /**
   * Creates the list and the adapter before any view exists and registers the response listener
   * with the base fragment.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    mDataListQuo = new ArrayList();
    mOQAdapter = new OrderQuoAdapter(getActivity(), R.layout.rm6_item_open_quo, mDataListQuo);
    setOnReceiveRepVOListener(onReceiveRepVOListener);
  }
  
  /**
   * Inflates the holdings page and, separately, the open form. The form becomes the list's header,
   * so it scrolls with the rows.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.rm6_fragment_open_quo, container, false);
    View sopenView = inflater.inflate(R.layout.rm6_fragment_sopen, container, false);
    mLlGuide = ((LinearLayout)view.findViewById(R.id.ll_guide));
    final SharedPreferenceUtils spUtil = new SharedPreferenceUtils(getActivity());
    // The guide overlay shows until it is tapped once. The tap clears the stored flag, so the
    // overlay stays hidden in later sessions.
    if (spUtil.isOrderGuide()) {
      mLlGuide.setVisibility(0);
    }
    mLlGuide.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        mLlGuide.setVisibility(8);
        spUtil.setOrderGuide(false);
      }
    });
    mTvDiffSection = ((TextView)sopenView.findViewById(R.id.tv_dotdiff_description));
    mTvSOrderSum = ((TextView)sopenView.findViewById(R.id.tv_qualityrange));
    mBtnSAddSum = ((Button)sopenView.findViewById(R.id.btn_addnum));
    mBtnSReduceSum = ((Button)sopenView.findViewById(R.id.btn_subtractnum));
    mEdtSOrderSum = ((EditText)sopenView.findViewById(R.id.edt_quality));
    mCbSMaxDotDiff = ((CheckBox)sopenView.findViewById(R.id.cb_max_dotdiff));
    mEdtDiff = ((EditText)sopenView.findViewById(R.id.et_dotdiff_description));
    // The listener is attached before setChecked(true), so the callback enables the dot-diff
    // field.
    mCbSMaxDotDiff.setOnCheckedChangeListener(mCBCheckedChangeListener);
    mCbSMaxDotDiff.setChecked(true);
    mCbOrderType = ((CheckBox)sopenView.findViewById(R.id.cb_orderspeed));
    mCbOrderType.setOnCheckedChangeListener(mCBCheckedChangeListener);
    mCbOrderType.setChecked(false);
    
    mBtnBuy = ((Button)sopenView.findViewById(R.id.btn_buy));
    mBtnSell = ((Button)sopenView.findViewById(R.id.btn_sell));
    mBtnBuy.setOnClickListener(mOpenOnClickListener);
    mBtnSell.setOnClickListener(mOpenOnClickListener);
    mBtnSAddSum.setOnClickListener(mSOpenOnClickListener);
    mBtnSReduceSum.setOnClickListener(mSOpenOnClickListener);
    mLlWarning = ((LinearLayout)view.findViewById(R.id.rl_warning));
    mLv = ((ListView)view.findViewById(R.id.lv_orderquo));
    // A list header needs AbsListView layout params: full width (-1) and wrapped height (-2).
    sopenView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
    // The header is added before setAdapter, which older platform versions require. It takes list
    // position 0, shifting every holding row by one.
    mLv.addHeaderView(sopenView);
    mLv.setAdapter(mOQAdapter);
    return view;
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
  }
  
  /**
   * Registers for quotation pushes, then runs a commodity-change refresh that fills the open form
   * and queries holdings. The base class's initialisation runs last.
   */
  public void initData()
  {
    mCommodityMap = MemoryData.getInstance().getCommodityMap();
    
    MemoryData.getInstance().getQuotationObservable().addObserver(this);
    
    refresh(ERefreshDataType.COMMODITY_CHANGE);
    
    super.initData();
  }
  
  /**
   * When a different input becomes current, clears the error on the previously tracked one, so
   * only one error icon is left.
   */
  private void setCurEt(EditText et)
  {
    if ((mEdtCancelError != null) && (et != mEdtCancelError)) {
      mEdtCancelError.setError(null, null);
    }
    mEdtCancelError = et;
  }
  
  /**
   * Returns 0 for an unknown commodity, which makes its floating profit 0.
   */
  private double getCtrtSize(String commodityID)
  {
    CommodityQueryRepVO.M_CommodityInfo info = mCommodityMap.get(commodityID);
    return info == null ? 0.0D : info.getCtrtSize();
  }
  
  /**
   * Returns MemoryData's cached quote for the commodity, or null when there is none.
   */
  private BQuotationResponseVO.CommodityQuotation getCommodityQutation(String commodityID)
  {
    BQuotationResponseVO.CommodityQuotation commodityQutation = null;
    if (MemoryData.getInstance().getQuotationMap().get(commodityID) != null) {
      commodityQutation = (BQuotationResponseVO.CommodityQuotation)MemoryData.getInstance().getQuotationMap().get(commodityID);
    }
    return commodityQutation;
  }
  
  /**
   * Queues a holding query that carries mUpdateTime. While MemoryData has not finished
   * initialising, the task uses dialog type 2.
   */
  private void getHoldingQueryAll()
  {
    HoldingQueryReqVO reqVO = new HoldingQueryReqVO();
    reqVO.setUserID(MemoryData.getInstance().getUserID());
    reqVO.setSessionID(MemoryData.getInstance().getSessionID());
    reqVO.setUpdateTime(mUpdateTime);
    
    CommunicateTask task = new CommunicateTask(this, reqVO);
    if (!MemoryData.getInstance().initIsFinish()) {
      task.setDialogType(2);
    }
    MemoryData.addTask(task);
  }
  
  /**
   * Validates a row's close inputs, stores the close order in the mQ* fields and mBackHand, then
   * shows a confirm dialog whose positive button calls order. orderType 1 closes the typed
   * quantity; 2 is a quick close of the whole holding. qtyType is the buy/sell code and also
   * colours the dialog's button.
   */
  protected void orderSClose(final int orderType, ViewHolder viewHolder, HashMap<String, Object> positionMap, final int qtyType)
  {
    if (positionMap == null) {
      return;
    }
    mQcommodityID = positionMap.get("getCommodityID").toString();
    
    CommodityQueryRepVO.M_CommodityInfo commodityInfo = (CommodityQueryRepVO.M_CommodityInfo)MemoryData.getInstance().getCommodityMap().get(mQcommodityID);
    if (commodityInfo == null)
    {
      ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNotOrder));
      return;
    }
    final EditText edtOrderq = (EditText)viewHolder.getView(R.id.edt_orderq);
    final EditText edtBackHand = (EditText)viewHolder.getView(R.id.edt_backopen);
    
    final EditText et_prompt = (EditText)viewHolder.getView(R.id.et_dotdiff_description);
    final CheckBox cb_prompt = (CheckBox)viewHolder.getView(R.id.cb_max_dotdiff);
    
    // Holding size from the row; it is the upper bound of the close quantity.
    final int qty = StrConvertTool.strToInt(positionMap.get("getQuantity").toString());
    if (qty <= 0)
    {
      ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNotOrder));
      return;
    }
    if (orderType == 1)
    {
      // For a normal close, the typed quantity must be non-empty, must have no leading zero and
      // must lie within 1..qty. For example, with 5 held, 6 is rejected with the 1..5 range
      // message.
      if (TextUtils.isEmpty(edtOrderq.getText().toString()))
      {
        edtOrderq.setError(String.format(getActivity().getString(R.string.rm6_ordersSumIncorrect), new Object[] { Integer.valueOf(1), Integer.valueOf(qty) }));
        edtOrderq.requestFocus();
        
        setCurEt(edtOrderq);
        return;
      }
      if (edtOrderq.getText().toString().startsWith("0"))
      {
        edtOrderq.setError(getString(R.string.rm6_sumIncorrect));
        setCurEt(edtOrderq);
        return;
      }
      // convert sets this hint for rows whose commodity is unknown, so such rows cannot be closed.
      if ((edtOrderq.getHint() != null) && (edtOrderq.getHint().toString().equals(getActivity().getString(R.string.rm6_ordersNoHolding))))
      {
        ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNotOrder));
        return;
      }
      mQquality = StrConvertTool.strToInt(edtOrderq.getText().toString().replace(",", ""));
      if ((mQquality > qty) || (mQquality < 1))
      {
        edtOrderq.setError(String.format(getActivity().getString(R.string.rm6_ordersSumIncorrect), new Object[] { Integer.valueOf(1), Integer.valueOf(qty) }));
        edtOrderq.requestFocus();
        
        setCurEt(edtOrderq);
        return;
      }
    }
    else
    {
      mQquality = qty;
    }
    // When the dot-diff box is ticked, the value must be non-empty and must not be a multi-digit
    // number with a leading zero (a lone 0 passes this check). It must also lie within the
    // commodity's UserQuoteDotDiffMIN..MAX.
    if (cb_prompt.isChecked()) {
      if (TextUtils.isEmpty(et_prompt.getText().toString()))
      {
        et_prompt.setError(getActivity().getString(R.string.rm6_ordersDotDiffIncorrect));
        et_prompt.requestFocus();
        setCurEt(et_prompt);
        return;
      }
      if ((et_prompt.getText().toString().length() > 1) && (et_prompt.getText().toString().startsWith("0")))
      {
        et_prompt.setError(getActivity().getString(R.string.rm6_ordersDotDiffIncorrect));
        setCurEt(et_prompt);
        return;
      }
      if ((StrConvertTool.strToInt(et_prompt.getText().toString()) < commodityInfo.getUserQuoteDotDiffMIN()) || (StrConvertTool.strToInt(et_prompt.getText().toString()) > commodityInfo.getUserQuoteDotDiffMAX()))
      {
        et_prompt.setError(getActivity().getString(R.string.rm6_ordersDotDiffIncorrect));
        et_prompt.requestFocus();
        setCurEt(et_prompt);
        return;
      }
    }
    mQtype = ((short)qtyType);
    
    String btnTypeString = getString(R.string.rm6_confirmDialogPostiveButton);
    String sumString = "";
    String diffString = "";
    if (qtyType == 1)
    {
      btnTypeString = getString(R.string.rm6_closeBuy);
      sumString = getString(R.string.rm6_prompt_buyp);
      diffString = getString(R.string.rm6_prompt_buyq);
    }
    else if (qtyType == 2)
    {
      btnTypeString = getString(R.string.rm6_closeSell);
      sumString = getString(R.string.rm6_prompt_sellp);
      diffString = getString(R.string.rm6_prompt_sellq);
    }
    // The close price key is present only when the row was built with a usable quote or with no
    // quote at all. A quote with a zero price on the needed side leaves it absent until a later
    // quote push fills it, and the close stops here without a message.
    if (positionMap.get("getClosePrice") == null) {
      return;
    }
    mQnowPrice = StrConvertTool.strToDouble(positionMap.get("getClosePrice").toString().replace(",", ""));
    // The counterparty is the first other firm's member ID, or empty when there are no other
    // firms.
    if ((MemoryData.getInstance().getOtherFirms() != null) && (MemoryData.getInstance().getOtherFirms().size() > 0)) {
      mQotherID = ((OtherFirmQueryRepVO.OtherFirm)MemoryData.getInstance().getOtherFirms().get(0)).getEMemberID();
    } else {
      mQotherID = "";
    }
    final CheckBox cb_backPrompt = (CheckBox)viewHolder.getView(R.id.cb_backopen);
    // An unticked dot-diff box sends 0.
    if (cb_prompt.isChecked()) {
      mQdotDiff = et_prompt.getText().toString();
    } else {
      mQdotDiff = "0";
    }
    // A ticked reverse-open box requires a quantity within the commodity's PMinOrder..PMaxOrder,
    // with no leading zero on multi-digit values.
    if (cb_backPrompt.isChecked())
    {
      if (TextUtils.isEmpty(edtBackHand.getText().toString()))
      {
        edtBackHand.setError(getActivity().getString(R.string.rm6_ordersBackhandIncorrect));
        edtBackHand.requestFocus();
        setCurEt(edtBackHand);
        return;
      }
      if ((edtBackHand.getText().toString().length() > 1) && (edtBackHand.getText().toString().startsWith("0")))
      {
        edtBackHand.setError(getString(R.string.rm6_ordersBackhandIncorrect));
        setCurEt(edtBackHand);
        return;
      }
      if ((StrConvertTool.strToInt(edtBackHand.getText().toString()) > commodityInfo.getPMaxOrder()) || (StrConvertTool.strToInt(edtBackHand.getText().toString()) < commodityInfo.getPMinOrder()))
      {
        edtBackHand.setError(getActivity().getString(R.string.rm6_ordersBackhandIncorrect));
        edtBackHand.requestFocus();
        setCurEt(edtBackHand);
        return;
      }
    }
    if (cb_backPrompt.isChecked()) {
      mBackHand = StrConvertTool.strToInt(edtBackHand.getText().toString());
    } else {
      mBackHand = 0;
    }
    // Key/value pairs for the confirm dialog: price at index 0, quantity at 1 and, when a reverse
    // open is requested, its quantity at 2.
    SparseArray<String> key = new SparseArray();
    SparseArray<String> value = new SparseArray();
    
    key.put(0, sumString);
    value.put(0, StrConvertTool.fmtDouble2(mQnowPrice));
    
    key.put(1, diffString);
    value.put(1, mQquality + "");
    if (cb_backPrompt.isChecked())
    {
      key.put(2, getString(R.string.rm6_ordersOpenConfirmBH));
      value.put(2, mBackHand + "");
    }
    // Normal closes use the shared DialogUtil dialog. Quick closes use this class's
    // createConfirmDialog, which shows only entries 0 and 1.
    if (orderType == 1)
    {
      Dialog confirmDialog = DialogUtil.createConfirmDialog(getActivity(), positionMap.get("getCommodityName").toString(), key, value, btnTypeString, "", new View.OnClickListener()
      {
        public void onClick(View v)
        {
          order();
        }
      }, null, qtyType);
      confirmDialog.show();
    }
    else
    {
      Dialog confirmDialog = createConfirmDialog(getActivity(), positionMap.get("getCommodityName").toString(), key, value, btnTypeString, "", new View.OnClickListener()
      {
        public void onClick(View v)
        {
          order();
        }
      }, null, qtyType);
      confirmDialog.show();
    }
  }
  
  /**
   * Builds a two-line confirm dialog 80% of the screen wide, for example 864 px on a display 1080
   * px wide. Both buttons dismiss the dialog before running their listener, and either listener
   * may be null. FLAG 1 and 2 choose the positive button's background; any other value keeps the
   * layout's own.
   */
  public Dialog createConfirmDialog(Context context, String title, SparseArray<String> msg, SparseArray<String> msg1, String positiveButtonText, String negativeButtonText, final View.OnClickListener listenerPositiveButton, final View.OnClickListener listenerNegativeButton, int FLAG)
  {
    final Dialog dialog = new Dialog(context, R.style.rm6_Dialog);
    View view = LayoutInflater.from(context).inflate(R.layout.rm6_dialog_quickorder, null);
    TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialogtitle);
    TextView tvMessage = (TextView)view.findViewById(R.id.tv_messagekey);
    TextView tvMessage1 = (TextView)view.findViewById(R.id.tv_messagevalue);
    TextView tvMessage2 = (TextView)view.findViewById(R.id.tv_messagekey2);
    TextView tvMessage3 = (TextView)view.findViewById(R.id.tv_messagevalue2);
    
    tvMessage.setText(msg.get(0));
    tvMessage1.setText(msg1.get(0));
    tvMessage2.setText(msg.get(1));
    tvMessage3.setText(msg1.get(1));
    
    Button ibtnNegativeButton = (Button)view.findViewById(R.id.btn_negative);
    
    Button ibtnPositiveButton = (Button)view.findViewById(R.id.btn_positive);
    
    tvTitle.setText(title);
    
    dialog.setContentView(view);
    
    WindowManager windowManager = (WindowManager)context.getSystemService("window");
    DisplayMetrics metrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(metrics);
    int width = (int)(metrics.widthPixels * 0.8D);
    Window window = dialog.getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    
    params.width = width;
    window.setAttributes(params);
    
    ibtnPositiveButton.setText(positiveButtonText);
    if (FLAG == 1) {
      ibtnPositiveButton.setBackgroundResource(R.drawable.rm6_dialog_btn_right);
    } else if (FLAG == 2) {
      ibtnPositiveButton.setBackgroundResource(R.drawable.rm6_dialog_btn_right_blue);
    }
    ibtnNegativeButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View arg0)
      {
        if ((dialog != null) && (dialog.isShowing())) {
          dialog.dismiss();
        }
        if (listenerNegativeButton != null) {
          listenerNegativeButton.onClick(arg0);
        }
      }
    });
    ibtnPositiveButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View arg0)
      {
        if ((dialog != null) && (dialog.isShowing())) {
          dialog.dismiss();
        }
        if (listenerPositiveButton != null) {
          listenerPositiveButton.onClick(arg0);
        }
      }
    });
    return dialog;
  }
  
  /**
   * Sends the stored close order for mQquality lots with settle basis 2. mSettleBasis is set first
   * so the response handler knows a close is pending.
   */
  private void order()
  {
    mSettleBasis = 2;
    OrderSReqVO reqVO = new OrderSReqVO();
    reqVO.setUserID(MemoryData.getInstance().getUserID());
    reqVO.setSessionID(MemoryData.getInstance().getSessionID());
    reqVO.setSettleBasis(mSettleBasis);
    reqVO.setBuySell(mQtype);
    reqVO.setCM((short)1);
    reqVO.setCommodityID(mQcommodityID);
    reqVO.setDotDiff(mQdotDiff);
    reqVO.setOtherID(mQotherID);
    reqVO.setOrderPrice(mQnowPrice);
    reqVO.setQuantity(mQquality + "");
    reqVO.setHoldingID("");
    
    CommunicateTask task = new CommunicateTask(this, reqVO);
    MemoryData.addTask(task);
  }
  
  /**
   * Sends the reverse open after a successful close. It uses the close's commodity, direction,
   * price and dot diff, with quantity mBackHand and settle basis 1. mBackHand is cleared once the
   * task is queued, so this open's response refreshes holdings instead of chaining again.
   */
  private void orderSJ()
  {
    mSettleBasis = 1;
    OrderSReqVO reqVO = new OrderSReqVO();
    reqVO.setUserID(MemoryData.getInstance().getUserID());
    reqVO.setSessionID(MemoryData.getInstance().getSessionID());
    reqVO.setSettleBasis(mSettleBasis);
    reqVO.setBuySell(mQtype);
    reqVO.setCM((short)1);
    reqVO.setCommodityID(mQcommodityID);
    reqVO.setDotDiff(mQdotDiff);
    reqVO.setOtherID(mQotherID);
    reqVO.setOrderPrice(mQnowPrice);
    reqVO.setQuantity(mBackHand + "");
    reqVO.setHoldingID("");
    
    CommunicateTask task = new CommunicateTask(this, reqVO);
    MemoryData.addTask(task);
    mBackHand = 0;
  }
  
  /**
   * Merges fresh holding records into mDataRepList. A record with the same commodity ID and trade
   * type replaces the old one; any other is appended. The whole list is then sorted by the
   * records' natural order. Two records for the same pair in one response end up as the later one.
   */
  private void megeList(ArrayList<HoldingQueryRepVO.M_HoldingInfo> list)
  {
    for (int i = 0; i < list.size(); i++)
    {
      HoldingQueryRepVO.M_HoldingInfo newData = (HoldingQueryRepVO.M_HoldingInfo)list.get(i);
      boolean isExist = false;
      for (int j = 0; j < mDataRepList.size(); j++) {
        if (newData != null)
        {
          HoldingQueryRepVO.M_HoldingInfo oldData = (HoldingQueryRepVO.M_HoldingInfo)mDataRepList.get(j);
          if ((oldData.getCommodityID().equals(newData.getCommodityID())) && (oldData.getTradeType() == newData.getTradeType()))
          {
            isExist = true;
            
            mDataRepList.set(j, newData);
            break;
          }
        }
      }
      if (!isExist) {
        mDataRepList.add(newData);
      }
    }
    Collections.sort(mDataRepList);
  }
  
  /**
   * Merges row maps into mDataListQuo by commodity ID and trade-type text. Matches replace the old
   * row in place and are removed from the argument list; the remaining new rows go before all
   * existing ones. Breaking right after the removal keeps the for-each from continuing over the
   * modified list. A null or empty list changes nothing.
   */
  private void megeList(List<HashMap<String, Object>> list)
  {
    if ((list == null) || (list.size() == 0)) {
      return;
    }
    List<HashMap<String, Object>> newList = new ArrayList();
    for (int j = 0; j < mDataListQuo.size(); j++)
    {
      HashMap<String, Object> oldData = (HashMap)mDataListQuo.get(j);
      for (HashMap<String, Object> newData : list) {
        if ((oldData.get("getCommodityID").equals(newData.get("getCommodityID"))) && (oldData.get("getTradeType").equals(newData.get("getTradeType"))))
        {
          mDataListQuo.set(j, newData);
          list.remove(newData);
          break;
        }
      }
    }
    newList.addAll(list);
    newList.addAll(mDataListQuo);
    mDataListQuo.clear();
    mDataListQuo.addAll(newList);
  }
  
  /**
   * Patches the price and profit cells of every row whose commodity matches a pushed quote,
   * through setPositionValue, so visible rows change without a full rebind. Rows shown as buy use
   * the sell price and the others the buy price, with the same formulas as the holding response. A
   * zero price on that side leaves the row unchanged, and the percent is skipped when the average
   * price is 0.
   */
  private void updateQuotation(List<BQuotationResponseVO.CommodityQuotation> commodityQuotaionList)
  {
    for (int i = 0; i < commodityQuotaionList.size(); i++)
    {
      BQuotationResponseVO.CommodityQuotation commodityQuotaion = (BQuotationResponseVO.CommodityQuotation)commodityQuotaionList.get(i);
      for (int j = 0; j < mDataListQuo.size(); j++) {
        if ((commodityQuotaion != null) && (commodityQuotaion.getCommodityID().equals(((HashMap)mDataListQuo.get(j)).get("getCommodityID").toString())))
        {
          if (((HashMap)mDataListQuo.get(j)).get("getTradeType").toString().equals(getActivity().getString(R.string.rm6_buy)))
          {
            if (commodityQuotaion.getSellPrice() != 0.0D)
            {
              mOQAdapter.setPositionValue(j, R.id.tv_closeprice, "getClosePrice", Double.valueOf(commodityQuotaion.getSellPrice()), Format.DOUBLE2);
              
              mOQAdapter.setPositionValue(j, R.id.tv_floatpl, "getFloatingLP", Double.valueOf((commodityQuotaion.getSellPrice() - Double.parseDouble(((HashMap)mDataListQuo.get(j)).get("getHoldingAveragePrice").toString())) * Long.parseLong(((HashMap)mDataListQuo.get(j)).get("getQuantity").toString()) * getCtrtSize(commodityQuotaion.getCommodityID())), Format.DOUBLE2, true);
              if (StrConvertTool.strToDouble(((HashMap)mDataListQuo.get(j)).get("getHoldingAveragePrice").toString()) != 0.0D) {
                mOQAdapter.setPositionValue(j, R.id.tv_plpercent, "getFloatingYKBL", Double.valueOf((commodityQuotaion.getSellPrice() - Double.parseDouble(((HashMap)mDataListQuo.get(j)).get("getHoldingAveragePrice").toString())) / Double.parseDouble(((HashMap)mDataListQuo.get(j)).get("getHoldingAveragePrice").toString()) * 100.0D), Format.PERCENT, true);
              }
            }
          }
          else if (commodityQuotaion.getBuyPrice() != 0.0D)
          {
            mOQAdapter.setPositionValue(j, R.id.tv_closeprice, "getClosePrice", Double.valueOf(commodityQuotaion.getBuyPrice()), Format.DOUBLE2);
            
            mOQAdapter.setPositionValue(j, R.id.tv_floatpl, "getFloatingLP", Double.valueOf((StrConvertTool.strToDouble(((HashMap)mDataListQuo.get(j)).get("getHoldingAveragePrice").toString()) - commodityQuotaion.getBuyPrice()) * Long.parseLong(((HashMap)mDataListQuo.get(j)).get("getQuantity").toString()) * getCtrtSize(commodityQuotaion.getCommodityID())), Format.DOUBLE2, true);
            if (StrConvertTool.strToDouble(((HashMap)mDataListQuo.get(j)).get("getHoldingAveragePrice").toString()) != 0.0D) {
              mOQAdapter.setPositionValue(j, R.id.tv_plpercent, "getFloatingYKBL", Double.valueOf((StrConvertTool.strToDouble(((HashMap)mDataListQuo.get(j)).get("getHoldingAveragePrice").toString()) - commodityQuotaion.getBuyPrice()) / Double.parseDouble(((HashMap)mDataListQuo.get(j)).get("getHoldingAveragePrice").toString()) * 100.0D), Format.PERCENT, true);
            }
          }
        }
      }
    }
  }
  
  /**
   * On a commodity change, reloads the open form for the newly selected commodity when its info is
   * known. Every refresh type then re-queries holdings before the base class runs.
   */
  public void refresh(ERefreshDataType changeDataType)
  {
    if (changeDataType == ERefreshDataType.COMMODITY_CHANGE)
    {
      mCommodityID = MemoryData.getInstance().getCommodityID();
      mCommodityInfo = ((CommodityQueryRepVO.M_CommodityInfo)MemoryData.getInstance().getCommodityMap().get(mCommodityID));
      if (mCommodityInfo != null) {
        initDefaultS();
      }
    }
    getHoldingQueryAll();
    
    super.refresh(changeDataType);
  }
  
  /**
   * While hidden, stops quotation updates and clears any visible error. When shown again, it
   * re-registers (java.util.Observable ignores a repeated registration) and reloads the form for
   * the current commodity, which may have changed meanwhile.
   */
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    if (hidden)
    {
      if (mEdtCancelError != null) {
        mEdtCancelError.setError(null, null);
      }
      MemoryData.getInstance().getQuotationObservable().deleteObserver(this);
    }
    else
    {
      MemoryData.getInstance().getQuotationObservable().addObserver(this);
      mCommodityID = MemoryData.getInstance().getCommodityID();
      mCommodityInfo = ((CommodityQueryRepVO.M_CommodityInfo)MemoryData.getInstance().getCommodityMap().get(mCommodityID));
      if (mCommodityInfo != null) {
        initDefaultS();
      }
    }
  }
  
  /**
   * Called by the quotation observable, possibly off the main thread. The list is passed to
   * handler, so updateQuotation runs on the handler's thread.
   */
  public void update(Observable observable, Object data)
  {
    List<BQuotationResponseVO.CommodityQuotation> commodityQuotaionList = ((QuotationObservable)observable).getCommodityQuotaionList();
    Message updateMsg = new Message();
    updateMsg.obj = commodityQuotaionList;
    handler.sendMessage(updateMsg);
  }
  
  /**
   * Resets the open form for mCommodityInfo: clears the errors and the quantity, sets the quantity
   * bounds, ticks the dot-diff box and fills in its default value and range. It needs
   * mCommodityInfo to be non-null, which every caller checks first.
   */
  private void initDefaultS()
  {
    mEdtSOrderSum.setError(null, null);
    mEdtDiff.setError(null, null);
    
    mOrderMaxSum = mCommodityInfo.getPMaxOrder();
    mOrderMinSum = mCommodityInfo.getPMinOrder();
    
    mTvSOrderSum.setText(String.format(getActivity().getString(R.string.rm6_ordersDotDiffDescription), new Object[] { Long.valueOf(mOrderMinSum), Long.valueOf(mOrderMaxSum) }));
    
    mEdtSOrderSum.setText("");
    
    mCbSMaxDotDiff.setChecked(true);
    
    mEdtDiff.setText(StrConvertTool.fmtDoublen(mCommodityInfo.getUserQuoteDotDiffDefault(), 0));
    mTvDiffSection.setText(String.format(getActivity().getString(R.string.rm6_ordersDotDiffDescription), new Object[] { StrConvertTool.fmtDoublen(mCommodityInfo.getUserQuoteDotDiffMIN(), 0), StrConvertTool.fmtDoublen(mCommodityInfo.getUserQuoteDotDiffMAX(), 0) }));
  }
  
  /**
   * Validates the open form and captures quantity, dot diff, counterparty and price into fields.
   * It then either confirms first (orderType 1) or sends the order at once (2). mBackHand is
   * zeroed first, dropping any reverse quantity left over from an earlier close.
   */
  protected void orderSOpen(int orderType)
  {
    mBackHand = 0;
    if (TextUtils.isEmpty(mEdtSOrderSum.getText().toString()))
    {
      mEdtSOrderSum.setError(String.format(getActivity().getString(R.string.rm6_ordersSumIncorrect), new Object[] { Long.valueOf(mOrderMinSum), Long.valueOf(mOrderMaxSum) }));
      mEdtSOrderSum.requestFocus();
      setCurEt(mEdtSOrderSum);
      return;
    }
    // Any leading 0 is rejected outright, so values such as 0 or 05 never reach the range check.
    if (mEdtSOrderSum.getText().toString().startsWith("0"))
    {
      mEdtSOrderSum.setError(getString(R.string.rm6_sumIncorrect));
      setCurEt(mEdtSOrderSum);
      return;
    }
    // The quantity, with commas removed, must lie within mOrderMinSum..mOrderMaxSum. For example,
    // with bounds 1..100, 150 is rejected.
    if ((StrConvertTool.strToInt(mEdtSOrderSum.getText().toString().replace(",", "")) > mOrderMaxSum) || (StrConvertTool.strToInt(mEdtSOrderSum.getText().toString().replace(",", "")) < mOrderMinSum))
    {
      mEdtSOrderSum.setError(String.format(getActivity().getString(R.string.rm6_ordersSumIncorrect), new Object[] { Long.valueOf(mOrderMinSum), Long.valueOf(mOrderMaxSum) }));
      
      mEdtSOrderSum.requestFocus();
      setCurEt(mEdtSOrderSum);
      return;
    }
    mQuantity = mEdtSOrderSum.getText().toString();
    if (mCbSMaxDotDiff.isChecked()) {
      if (TextUtils.isEmpty(mEdtDiff.getText().toString()))
      {
        mEdtDiff.setError(getActivity().getString(R.string.rm6_ordersDotDiffIncorrect));
        mEdtDiff.requestFocus();
        setCurEt(mEdtDiff);
        return;
      }
      // Only a leading double zero is rejected here, so 0 or 05 go on to the range check.
      if (mEdtDiff.getText().toString().replace(",", "").startsWith("00"))
      {
        mEdtDiff.setError(getActivity().getString(R.string.rm6_ordersDotDiffIncorrect));
        setCurEt(mEdtDiff);
        return;
      }
      if ((StrConvertTool.strToInt(mEdtDiff.getText().toString().replace(",", "")) < mCommodityInfo.getUserQuoteDotDiffMIN()) || (StrConvertTool.strToInt(mEdtDiff.getText().toString().replace(",", "")) > mCommodityInfo.getUserQuoteDotDiffMAX()))
      {
        mEdtDiff.setError(getActivity().getString(R.string.rm6_ordersDotDiffIncorrect));
        mEdtDiff.requestFocus();
        setCurEt(mEdtDiff);
        return;
      }
    }
    if (mCbSMaxDotDiff.isChecked()) {
      mDotDiff = mEdtDiff.getText().toString().replace(",", "");
    } else {
      mDotDiff = "0";
    }
    if ((MemoryData.getInstance().getOtherFirms() != null) && (MemoryData.getInstance().getOtherFirms().size() > 0)) {
      mOtherID = ((OtherFirmQueryRepVO.OtherFirm)MemoryData.getInstance().getOtherFirms().get(0)).getEMemberID();
    } else {
      mOtherID = "";
    }
    BQuotationResponseVO.CommodityQuotation quotation = getCommodityQutation(mCommodityID);
    // A buy is priced at the quote's buy price and a sell at its sell price; with no quote the
    // price is 0.
    mNowPrice = quotation == null ? 0.0D : (mBsType == 1 ? quotation.getBuyPrice() : quotation.getSellPrice());
    String dialogTitle = "";
    String mEdtSumStr = "";
    String mEdtDiffStr = "";
    if (mBsType == 1)
    {
      dialogTitle = getString(R.string.rm6_openBuy);
      
      mEdtSumStr = getString(R.string.rm6_prompt_buyp);
      mEdtDiffStr = getString(R.string.rm6_prompt_buyq);
    }
    else if (mBsType == 2)
    {
      dialogTitle = getString(R.string.rm6_openSell);
      mEdtSumStr = getString(R.string.rm6_prompt_sellp);
      mEdtDiffStr = getString(R.string.rm6_prompt_sellq);
    }
    if (orderType == 1)
    {
      SparseArray<String> key = new SparseArray();
      SparseArray<String> value = new SparseArray();
      
      key.put(0, mEdtSumStr);
      value.put(0, StrConvertTool.fmtDouble2(mNowPrice));
      
      key.put(1, mEdtDiffStr);
      value.put(1, mQuantity);
      Dialog confirmDialog = DialogUtil.createConfirmDialog(getActivity(), SpinnerUtil.getCommodityNameByID(mCommodityID), key, value, dialogTitle, "", new View.OnClickListener()
      {
        public void onClick(View v)
        {
          orderS();
        }
      }, null, mBsType);
      confirmDialog.show();
    }
    else
    {
      orderS();
    }
  }
  
  /**
   * Sends the open from the form. The request carries settle basis 1 while mSettleBasis is set to
   * 0, so the response is handled as a form open and shown in a dialog.
   */
  private void orderS()
  {
    mSettleBasis = 0;
    OrderSReqVO orderSReqVO = new OrderSReqVO();
    orderSReqVO.setUserID(MemoryData.getInstance().getUserID());
    orderSReqVO.setSessionID(MemoryData.getInstance().getSessionID());
    orderSReqVO.setSettleBasis((short)1);
    orderSReqVO.setBuySell(mBsType);
    orderSReqVO.setCM((short)1);
    orderSReqVO.setCommodityID(mCommodityID);
    orderSReqVO.setDotDiff(mDotDiff);
    orderSReqVO.setOtherID(mOtherID);
    orderSReqVO.setOrderPrice(mNowPrice);
    orderSReqVO.setQuantity(mQuantity);
    orderSReqVO.setHoldingID("");
    
    CommunicateTask task = new CommunicateTask(this, orderSReqVO);
    MemoryData.addTask(task);
  }
  
  /**
   * Debounces the buy and sell buttons: a click less than 500 ms after the last accepted one is
   * ignored. For example, clicks at 1000 and 1600 are accepted and one at 1300 is not.
   */
  private View.OnClickListener mOpenOnClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      long currentTime = System.currentTimeMillis();
      if (currentTime - mOldTime < 500L) {
        return;
      }
      mOldTime = currentTime;
      if (v.getId() == R.id.btn_buy) {
        mBsType = 1;
      } else if (v.getId() == R.id.btn_sell) {
        mBsType = 2;
      }
      orderSOpen(mOrderType);
    }
  };
  
  /**
   * Time of the last accepted buy or sell click.
   */
  private long mOldTime = 0L;
  /**
   * The + and - buttons step the form quantity by one and clamp it to mOrderMinSum..mOrderMaxSum.
   * An empty field starts from 0, so either button then yields the minimum. With bounds 1..100, +
   * on 100 stays at 100 and - on 1 stays at 1.
   */
  private View.OnClickListener mSOpenOnClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      if (v.getId() == R.id.btn_addnum)
      {
        mEdtSOrderSum.setError(null, null);
        mEdtSOrderSum.requestFocus();
        
        setCurEt(mEdtSOrderSum);
        String quantityString = mEdtSOrderSum.getText().toString().replace(",", "");
        int quantity = 0;
        if (!TextUtils.isEmpty(quantityString)) {
          quantity = StrConvertTool.strToInt(quantityString) + 1;
        }
        if (quantity < mOrderMinSum) {
          quantity = (int)mOrderMinSum;
        }
        if (quantity >= mOrderMaxSum) {
          quantity = (int)mOrderMaxSum;
        }
        mEdtSOrderSum.setText(String.valueOf(quantity));
        
        mEdtSOrderSum.setSelection(mEdtSOrderSum.getText().length());
      }
      else if (v.getId() == R.id.btn_subtractnum)
      {
        mEdtSOrderSum.setError(null, null);
        mEdtSOrderSum.requestFocus();
        
        setCurEt(mEdtSOrderSum);
        String quantityString = mEdtSOrderSum.getText().toString().replace(",", "");
        int quantity = 0;
        if (!TextUtils.isEmpty(quantityString)) {
          quantity = StrConvertTool.strToInt(quantityString) - 1;
        }
        if (quantity <= mOrderMinSum) {
          quantity = (int)mOrderMinSum;
        } else if (quantity > mOrderMaxSum) {
          quantity = (int)mOrderMaxSum;
        }
        mEdtSOrderSum.setText(quantity + "");
        
        mEdtSOrderSum.setSelection(mEdtSOrderSum.getText().length());
      }
    }
  };
  /**
   * Dot diff and counterparty of the open order, captured by orderSOpen and read by orderS.
   */
  private String mDotDiff = "";
  private String mOtherID = "";
  /**
   * Shared by the form's dot-diff and speed checkboxes. The first enables or locks the dot-diff
   * field; the second switches mOrderType between confirming (1) and sending immediately (2).
   */
  private CompoundButton.OnCheckedChangeListener mCBCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
  {
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
      if (buttonView.getId() == R.id.cb_max_dotdiff)
      {
        if (isChecked)
        {
          mEdtDiff.setEnabled(true);
          mEdtDiff.setFocusable(true);
          mEdtDiff.setFocusableInTouchMode(true);
        }
        else
        {
          mEdtDiff.setEnabled(false);
          mEdtDiff.setFocusable(false);
          mEdtDiff.setFocusableInTouchMode(false);
        }
      }
      else if (buttonView.getId() == R.id.cb_orderspeed) {
        if (isChecked) {
          mOrderType = 2;
        } else {
          mOrderType = 1;
        }
      }
    }
  };
  
  /**
   * Unregisters from quotation pushes and drops queued messages, so nothing reaches the handler
   * after the fragment is destroyed.
   */
  public void onDestroy()
  {
    MemoryData.getInstance().getQuotationObservable().deleteObserver(this);
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
  
  /**
   * Binds each holding row and its close panel. One panel at a time is tracked as open, through
   * prePosition, preDisplayLinearLayout, preIv and the fragment's mCurrentIsExpand.
   */
  private class OrderQuoAdapter
    extends CommonAdapter<HashMap<String, Object>>
  {
    /**
     * Data row of the input last touched, or -1. etRect holds that input's on-screen rectangle;
     * both are used to bring the input back into view when the keyboard covers it.
     */
    private int etPosition = -1;
    private LinearLayout preDisplayLinearLayout;
    private int prePosition;
    private ImageView preIv;
    private Rect etRect = new Rect();
    
    public OrderQuoAdapter(Context context, int layoutId, List<HashMap<String, Object>> datas)
    {
      super(context, layoutId, datas);
    }
    
    public void convert(final ViewHolder holder, final HashMap<String, Object> t, final int position)
    {
      final LinearLayout llOtherInfo = (LinearLayout)holder.getView(R.id.ll_close);
      RelativeLayout rlSClose = (RelativeLayout)holder.getView(R.id.rl_sclose);
      final ImageView tvPrompt = (ImageView)holder.getView(R.id.iv_sclose);
      // On rebinding, only the remembered row is shown expanded, and only while mCurrentIsExpand
      // holds.
      if ((position == prePosition) && (mCurrentIsExpand))
      {
        llOtherInfo.setVisibility(0);
        tvPrompt.setImageResource(R.drawable.rm6_arrows_up);
        preDisplayLinearLayout = llOtherInfo;
        preIv = tvPrompt;
      }
      else
      {
        llOtherInfo.setVisibility(8);
        tvPrompt.setImageResource(R.drawable.rm6_arrows_down);
      }
      tvPrompt.setImageResource(R.drawable.rm6_arrows_down);
      
      AdjustSizeTextView tvOpenPrice = (AdjustSizeTextView)holder.getView(R.id.tv_openprice);
      tvOpenPrice.setMaxTextSize(AutoUtils.getPercentWidthSize(29));
      AdjustSizeTextView tvHoldPrice = (AdjustSizeTextView)holder.getView(R.id.tv_holdprice);
      tvHoldPrice.setMaxTextSize(AutoUtils.getPercentWidthSize(29));
      // Tapping a row header collapses the previously open panel and opens this one. If this row's
      // panel was the one open, it just closes.
      rlSClose.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          if (preDisplayLinearLayout != null)
          {
            if (mCurrentIsExpand)
            {
              preDisplayLinearLayout.setVisibility(8);
              preIv.setImageResource(R.drawable.rm6_arrows_down);
            }
            if ((prePosition == position) && (mCurrentIsExpand))
            {
              mCurrentIsExpand = false;
            }
            else
            {
              llOtherInfo.setVisibility(0);
              tvPrompt.setImageResource(R.drawable.rm6_arrows_up);
              
              mCurrentIsExpand = true;
            }
          }
          else
          {
            llOtherInfo.setVisibility(0);
            tvPrompt.setImageResource(R.drawable.rm6_arrows_up);
            mCurrentIsExpand = true;
          }
          prePosition = position;
          preDisplayLinearLayout = llOtherInfo;
          preIv = tvPrompt;
        }
      });
      // A layout listener is added on every bind. Each listener checks whether the visible window
      // frame ends above the root view's bottom, as it does while the keyboard is up.
      llOtherInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
      {
        public void onGlobalLayout()
        {
          Rect r = new Rect();
          if (getActivity() == null) {
            return;
          }
          View decorView = getActivity().getWindow().getDecorView();
          if (decorView == null) {
            return;
          }
          decorView.getWindowVisibleDisplayFrame(r);
          int heightDiff = getActivity().getWindow().getDecorView().getRootView().getHeight();
          if (heightDiff == 0) {
            return;
          }
          // heightDiff becomes the height of the root view below the visible frame. For example, a
          // 1920 px root with the frame ending at 1200 gives 720.
          heightDiff -= r.bottom;
          if (heightDiff == 0) {
            return;
          }
          // scroll the touched input back into view when the keyboard covers it
          if (OrderSOpenFragment.OrderQuoAdapter.this.etRect.bottom > r.bottom)
          {
            // setSelection takes list positions, in which the header is 0. So etPosition brings
            // the row before the touched one to the top, with the touched row just below it.
            // etPosition is then reset, so this happens once per touch.
            if (etPosition != -1)
            {
              mLv.setSelection(etPosition);
              etPosition = -1;
            }
          }
        }
      });
      View.OnTouchListener otl = new View.OnTouchListener()
      {
        public boolean onTouch(View v, MotionEvent event)
        {
          // On ACTION_DOWN (0) it records where the touched input is. Returning false lets normal
          // touch handling continue.
          if (event.getAction() == 0)
          {
            v.getGlobalVisibleRect(etRect);
            
            etPosition = position;
          }
          return false;
        }
      };
      final EditText etSum = (EditText)holder.getView(R.id.edt_orderq);
      final EditText etDotDiff = (EditText)holder.getView(R.id.et_dotdiff_description);
      final EditText etBackHand = (EditText)holder.getView(R.id.edt_backopen);
      etSum.setOnTouchListener(otl);
      etBackHand.setOnTouchListener(otl);
      etDotDiff.setOnTouchListener(otl);
      CommodityQueryRepVO.M_CommodityInfo info = (CommodityQueryRepVO.M_CommodityInfo)MemoryData.getInstance().getCommodityMap().get(t.get("getCommodityID"));
      int type;
      // Rows shown as buy close with sell code 2 and blue styling; all other rows close with buy
      // code 1 and red styling.
      if (getString(R.string.rm6_buy).equals(t.get("getTradeType")))
      {
        type = 2;
        
        holder.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_red);
        holder.setText(R.id.tv_buysell, getString(R.string.rm6_orderBuy));
        holder.getView(R.id.btn_subtractorderq).setBackgroundResource(R.color.rm6_blue);
        holder.getView(R.id.btn_add_orderq).setBackgroundResource(R.color.rm6_blue);
        holder.getView(R.id.btn_closebuy).setBackgroundResource(R.drawable.rm6_btn_blue);
        holder.setText(R.id.btn_closebuy, getString(R.string.rm6_closeSell));
        holder.getView(R.id.edt_orderq).setBackgroundResource(R.drawable.rm6_border_blue);
        
        holder.getView(R.id.et_dotdiff_description).setBackgroundResource(R.drawable.rm6_border_blue);
        holder.getView(R.id.edt_backopen).setBackgroundResource(R.drawable.rm6_border_blue);
      }
      else
      {
        type = 1;
        
        holder.getView(R.id.tv_buysell).setBackgroundResource(R.drawable.rm6_circle_bg_blue);
        holder.setText(R.id.tv_buysell, getString(R.string.rm6_orderSell));
        holder.getView(R.id.btn_subtractorderq).setBackgroundResource(R.color.rm6_red);
        holder.getView(R.id.btn_add_orderq).setBackgroundResource(R.color.rm6_red);
        holder.getView(R.id.btn_closebuy).setBackgroundResource(R.drawable.rm6_btn_red);
        holder.setText(R.id.btn_closebuy, getString(R.string.rm6_closeBuy));
        holder.getView(R.id.edt_orderq).setBackgroundResource(R.drawable.rm6_border_red);
        holder.getView(R.id.et_dotdiff_description).setBackgroundResource(R.drawable.rm6_border_red);
        holder.getView(R.id.edt_backopen).setBackgroundResource(R.drawable.rm6_border_red);
      }
      holder.setText(R.id.tv_commodityname, getFormatResult(t.get("getCommodityName"), Format.NONE));
      // Tapping the name opens this commodity's quote screen through the framework interface, when
      // one is set.
      holder.getView(R.id.tv_commodityname).setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          I_FrameworkInterface frameworkInterface = MemoryData.getInstance().getFrameworkInterface();
          if (frameworkInterface != null)
          {
            CommodityVO vo = new CommodityVO();
            vo.setMarketId(MemoryData.getInstance().getMarketID());
            vo.setCommodityId(t.get("getCommodityID").toString());
            vo.setTradeMode(11);
            vo.setBsFlag(1);
            frameworkInterface.gotoCommodityQuote(getActivity(), vo);
          }
        }
      });
      // The profit and percent texts share one colour: red above 0, green below 0 and black at 0.
      int colorChange = getResources().getColor(R.color.rm6_red);
      String floatingLPValue = t.get("getFloatingLP").toString();
      if (!TextUtils.isEmpty(floatingLPValue)) {
        if (StrConvertTool.strToDouble(t.get("getFloatingLP").toString()) > 0.0D) {
          colorChange = getResources().getColor(R.color.rm6_red);
        } else if (StrConvertTool.strToDouble(t.get("getFloatingLP").toString()) < 0.0D) {
          colorChange = getResources().getColor(R.color.rm6_green);
        } else {
          colorChange = getResources().getColor(R.color.rm6_black);
        }
      }
      holder.setText(R.id.tv_floatpl, getFormatResult(t.get("getFloatingLP"), Format.DOUBLE2).replace(",", "")).setTextColor(R.id.tv_floatpl, colorChange);
      holder.setText(R.id.tv_plpercent, getFormatResult(t.get("getFloatingYKBL"), Format.PERCENT)).setTextColor(R.id.tv_plpercent, colorChange);
      
      holder.setText(R.id.tv_quality, getFormatResult(t.get("getQuantity"), Format.INTEGER).replace(",", ""));
      holder.setText(R.id.tv_closeprice, getFormatResult(t.get("getClosePrice"), Format.DOUBLE2).replace(",", ""));
      holder.setText(R.id.tv_holdprice, getFormatResult(t.get("getHoldingAveragePrice"), Format.DOUBLE2).replace(",", ""));
      holder.setText(R.id.tv_openprice, getFormatResult(t.get("getOpenAveragePrice"), Format.DOUBLE2).replace(",", ""));
      TextView tvHint = (TextView)holder.getView(R.id.tv_dcrange);
      // The upper bound of the close quantity is the holding size, or 0 when the commodity is
      // unknown. A 0 switches the field to the no-holding hint, which orderSClose and the +/-
      // buttons check.
      final int orderMaxSum = MemoryData.getInstance().getCommodityMap().get(t.get("getCommodityID")) == null ? 0 : StrConvertTool.strToInt(t.get("getQuantity").toString());
      if (orderMaxSum != 0)
      {
        tvHint.setText(String.format(getActivity().getString(R.string.rm6_ordersDotDiffDescription), new Object[] { Integer.valueOf(1), Integer.valueOf(orderMaxSum) }));
        etSum.setHint(null);
        etSum.setText("");
      }
      else
      {
        etSum.setHint(getActivity().getString(R.string.rm6_ordersNoHolding));
        tvHint.setText(String.format(getActivity().getString(R.string.rm6_ordersDotDiffDescription), new Object[] { Integer.valueOf(0), Integer.valueOf(0) }));
      }
      // The reverse-open bounds and the dot-diff range fall back to 0 when the commodity is
      // unknown.
      long orderMinSum = 0L;
      long orderMaxSum1 = 0L;
      if (info != null)
      {
        orderMaxSum1 = info.getPMaxOrder();
        orderMinSum = info.getPMinOrder();
      }
      String lower = "0";
      String upper = "0";
      String defaultDiff = "0";
      if (info != null)
      {
        lower = StrConvertTool.fmtDoublen(info.getUserQuoteDotDiffMIN(), 0);
        upper = StrConvertTool.fmtDoublen(info.getUserQuoteDotDiffMAX(), 0);
        defaultDiff = StrConvertTool.fmtDoublen(info.getUserQuoteDotDiffDefault(), 0);
      }
      holder.setText(R.id.tv_dotdiff_range, String.format(getActivity().getString(R.string.rm6_ordersDotDiffDescription), new Object[] { lower, upper }));
      etDotDiff.setText(defaultDiff);
      final CheckBox cb1 = (CheckBox)holder.getView(R.id.cb_max_dotdiff);
      // Attached before setChecked(true), so the callback sets the dot-diff field's enabled state
      // for the row being bound.
      cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          if (isChecked)
          {
            etDotDiff.setEnabled(true);
            etDotDiff.setFocusable(true);
            etDotDiff.setFocusableInTouchMode(true);
          }
          else
          {
            etDotDiff.setEnabled(false);
            etDotDiff.setFocusable(false);
            etDotDiff.setFocusableInTouchMode(false);
          }
        }
      });
      cb1.setChecked(true);
      holder.setText(R.id.tv_openrange, String.format(getActivity().getString(R.string.rm6_ordersBackhandDescription), new Object[] { orderMinSum + "", orderMaxSum1 + "" }));
      etBackHand.setText(orderMinSum + "");
      final CheckBox cb2 = (CheckBox)holder.getView(R.id.cb_backopen);
      // Unticking also clears any error left on the reverse quantity.
      cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          if (isChecked)
          {
            etBackHand.setEnabled(true);
            etBackHand.setFocusable(true);
            etBackHand.setFocusableInTouchMode(true);
          }
          else
          {
            etBackHand.setError(null, null);
            etBackHand.setEnabled(false);
            etBackHand.setFocusable(false);
            etBackHand.setFocusableInTouchMode(false);
          }
        }
      });
      cb2.setChecked(false);
      final int finalFLAG = type;
      
      // start is a field of this listener and is reloaded only from a non-empty input. With an
      // empty input, + and - therefore continue from the last value they set. + caps the value at
      // the holding size; - floors it at 1 and also caps it at the holding size.
      View.OnClickListener orderOnClickListener = new View.OnClickListener()
      {
        int start = 0;
        
        public void onClick(View v)
        {
          // The quick close (orderType 2) closes the whole holding; the close button (orderType 1)
          // closes the typed amount.
          if (v.getId() == R.id.btn_quicklyclose) {
            orderSClose(2, holder, t, finalFLAG);
          } else if (v.getId() == R.id.btn_add_orderq) {
            etSum.setError(null, null);
            String quantityString = etSum.getText().toString().replace(",", "");
            if (!TextUtils.isEmpty(quantityString)) {
              start = StrConvertTool.strToInt(quantityString);
            }
            if ((etSum.getHint() != null) && (etSum.getHint().toString().equals(getActivity().getString(R.string.rm6_ordersNoHolding)))) {
              ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNoHolding));
              return;
            }
            start++;
            if (start >= orderMaxSum)
            {
              etSum.requestFocus();
              start = orderMaxSum;
            }
            etSum.setText("" + start);
            etSum.setSelection(etSum.getText().length());
          }
          else if (v.getId() == R.id.btn_subtractorderq)
          {
            etSum.setError(null, null);
            String quantityString = etSum.getText().toString().replace(",", "");
            if (!TextUtils.isEmpty(quantityString)) {
              start = StrConvertTool.strToInt(quantityString);
            }
            if ((etSum.getHint() != null) && (etSum.getHint().toString().equals(getActivity().getString(R.string.rm6_ordersNoHolding)))) {
              ToastUtil.getInstance().showMessage(getActivity(), getString(R.string.rm6_ordersNoHolding));
              return;
            }
            start--;
            if (start < 1)
            {
              etSum.requestFocus();
              start = 1;
            }
            else if (start > orderMaxSum)
            {
              etSum.requestFocus();
              start = orderMaxSum;
            }
            etSum.setText("" + start);
            etSum.setSelection(etSum.getText().length());
          }
          else if (v.getId() == R.id.btn_closebuy)
          {
            orderSClose(1, holder, t, finalFLAG);
          }
        }
      };
      holder.getView(R.id.btn_quicklyclose).setOnClickListener(orderOnClickListener);
      holder.getView(R.id.btn_subtractorderq).setOnClickListener(orderOnClickListener);
      holder.getView(R.id.btn_add_orderq).setOnClickListener(orderOnClickListener);
      holder.getView(R.id.btn_closebuy).setOnClickListener(orderOnClickListener);
      holder.getView(R.id.tv_quantity);
      holder.getView(R.id.tv_closeprice_key);
      holder.getView(R.id.tv_holdprice_key);
      holder.getView(R.id.tv_openprice_key);
      holder.getView(R.id.tv_orderq);
      holder.getView(R.id.tv_scleft);
      holder.setAutoLayout(null);
    }
    
    /**
     * Updates a cell without colouring it by sign.
     */
    public void setPositionValue(int position, int viewId, String key, Object value, Format format)
    {
      setPositionValue(position, viewId, key, value, format, false);
    }
    
    /**
     * Writes the value into the row map, then redraws the cached row view only when the row is on
     * screen. The list header shifts rows by one, so data row p is visible when firstVisible-1 <=
     * p <= lastVisible-1. For example, with list positions 3..8 visible, rows 2..7 are updated.
     * Off-screen rows lose their cached view and show the new value when they are bound again.
     */
    public void setPositionValue(int position, int viewId, String key, Object vlaue, Format format, boolean isFloat)
    {
      if (position < mDataListQuo.size())
      {
        ((HashMap)mDataListQuo.get(position)).put(key, vlaue);
        if ((position < mLv.getFirstVisiblePosition() - 1) || (position > mLv.getLastVisiblePosition() - 1))
        {
          getConvertViews().remove(Integer.valueOf(position));
          return;
        }
      }
      // With no cached view for the row, there is nothing to redraw.
      if (getConvertViews().get(position) == null) {
        return;
      }
      ViewHolder holder = (ViewHolder)((View)getConvertViews().get(position)).getTag();
      // A cached view whose holder reports a different row is dropped, and a newly created holder
      // is stored under this position.
      if (holder.getPosition() != position)
      {
        getConvertViews().remove(Integer.valueOf(position));
        holder = ViewHolder.get(getActivity(), null, R.layout.rm6_item_fragment_holding_detail, position);
        getConvertViews().put(position, holder.getConvertView());
      }
      if (holder != null)
      {
        // Profit cells are coloured as in convert: red above 0, green below 0 and black at 0.
        if (isFloat)
        {
          double doubleValue = StrConvertTool.strToDouble(vlaue.toString().replace(",", ""));
          
          int red = getResources().getColor(R.color.rm6_black);
          if (doubleValue > 0.0D)
          {
            red = getResources().getColor(R.color.rm6_red);
          }
          else if (doubleValue < 0.0D)
          {
            red = getResources().getColor(R.color.rm6_green);
          }
          else
          {
            red = getResources().getColor(R.color.rm6_black);
          }
          holder.setTextColor(viewId, red);
        }
        holder.setText(viewId, getFormatResult(vlaue, format).replace(",", ""));
      }
    }
  }
}
