/*
 * Shows one trade contract. It loads the contract's detail from the server and fills a header and
 * a sectioned list: the header holds status tips, a three-step progress bar, the title, number,
 * time, extra terms and an operation log. It also shows only the action buttons the server marks
 * visible. Requests are wrapped in CommunicateTask and queued on MemoryData, and replies come back
 * through onReceiveRep, which routes them by response type. Several action buttons open another
 * screen for a result, and a RESULT_OK reply reloads the detail. Delayed delivery takes two round
 * trips: a query whose reply is shown in a confirm dialog, then a deal request whose success
 * reloads the detail.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.Widget.WidgetUtils;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.ContractDetailAdapter;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.DeliveryDelayDealReqVO;
import gnnt.MEBS.espot.m6.vo.request.DeliveryDelayReqVO;
import gnnt.MEBS.espot.m6.vo.request.ReserveDetailQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryApplyDealRepVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryDelayRepVO;
import gnnt.MEBS.espot.m6.vo.response.ReserveDetailQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 合同详情
 */
public class ContractDetailActivity extends BaseActivity {
    // /////////////////// Constant Field ///////////////////
    public static final int REQUEST_CODE = 0;

    /**
     * Key under which getStartIntent stores the contract number. onCreate reads the same
     * "contractNo" key as a literal, so the two must stay equal.
     */
    public static final String INTENT_EXTRA_KEY_CONTRACT = "contractNo";
    /**
     * Key for the side flag. onCreate falls back to BUY when the caller did not set it.
     */
    public static final String INTENT_EXTRA_KEY_TYPE = "pickType";

    public static final String INTENT_EXTRA_IS_HISTORY = "isHistory";
    // /////////////////// UI Field ///////////////////
    private LinearLayout mLlBottom;
    /**
     * Gets the inflated header view added in onCreate. Its rows come from mDataList through
     * mAdapter.
     */
    private ListView mListView;
    private TitleBar mTitleBar;

    private TextView mTvTips;
    private TextView mTvCommodityTitle;
    private TextView mTvOrderNo;
    private TextView mTvTime;
    private TextView mTvExtraTerm;
    private LinearLayout mLlContractFollow;

    private ImageView mIvPro1, mIvPro2, mIvPro3;
    private View mVPro1, mVPro2, mVPro3;

    private Button mBtnApplyGoods, mBtnContinueApplyGoods, mBtnViewApplyGoods;
    private Button mBtnApplyDelivery, mBtnApplyDelayDelivery;
    private Button mBtnApplyMargin, mBtnViewMargin;
    private Button mBtnApplyInvoice, mBtnViewInvoice, mBtnUpdateInvoice;
    private Button mBtnViewBill, mBtnApplyVoucher, mBtnViewVoucher;


    // /////////////////// Variable Field ///////////////////
    private String mContractNo = "";//合同编号
    private int mType;//0-买；1-卖
    private final int BUY = 0;
    private final int SELL = 1;
    private String mQuantityUnit;//商品数量单位
    private String mPriceUnit;//价格单位
    private String mPricePerQuantityUnit;//每数量的价格单位
    /**
     * Raw price and quantity strings from the last successful detail reply, passed unformatted to
     * the margin screen. Both are null until that reply arrives.
     */
    private String price;
    private String quantity;
    /**
     * Buttons made visible by the latest updateButtonVisiable call, in the order the server listed
     * them. It is rebuilt from empty on every call and decides which buttons get a right margin.
     */
    private List<Button> mVisibleButtonList;
    /**
     * Row list shared with mAdapter. It is cleared and refilled in place rather than replaced, so
     * the adapter keeps the same list and notifyDataSetChanged is enough to redraw.
     */
    private List<ContractDetailAdapter.BaseItemData> mDataList;
    private ContractDetailAdapter mAdapter;
    /**
     * Created lazily by the first format call and shared by both overloads. The "0.00" pattern
     * gives exactly two decimals, for example 3 becomes "3.00".
     */
    private DecimalFormat mDecimalFormat;//处理小数

    // /////////////////// Lifecycle Field ///////////////////
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_detail);
        // ====== 初始化UI ======
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mListView = (ListView) findViewById(R.id.list_view);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mBtnApplyGoods = (Button) findViewById(R.id.btn_apply_goods);
        mBtnContinueApplyGoods = (Button) findViewById(R.id.btn_continue_apply_goods);
        mBtnViewApplyGoods = (Button) findViewById(R.id.btn_view_apply_goods);
        mBtnApplyDelivery = (Button) findViewById(R.id.btn_delivery);
        mBtnApplyDelayDelivery = (Button) findViewById(R.id.btn_delay_delivery);

        mBtnApplyMargin = (Button) findViewById(R.id.btn_margin);
        mBtnViewMargin = (Button) findViewById(R.id.btn_view_margin);

        mBtnApplyInvoice = (Button) findViewById(R.id.btn_apply_invoice);
        mBtnViewInvoice = (Button) findViewById(R.id.btn_view_invoice);
        mBtnUpdateInvoice = (Button) findViewById(R.id.btn_change_invoice);

        mBtnViewBill = (Button) findViewById(R.id.btn_view_apply_goods_bill);
        mBtnApplyVoucher = (Button) findViewById(R.id.btn_apply_voucher);
        mBtnViewVoucher = (Button) findViewById(R.id.btn_view_voucher);

        // ====== 绑定事件 ======
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setOnRightButtonClickListener(mOnClickListener);

        // ====== 初始化ListView ======
        View header = getLayoutInflater().inflate(R.layout.header_trade_contract_detail, mListView, false);
        // The header is added before setAdapter further down, which older platform versions
        // require for header views.
        mListView.addHeaderView(header);

        mTvTips = (TextView) header.findViewById(R.id.tv_contract_tips);
        mTvCommodityTitle = (TextView) header.findViewById(R.id.tv_commodity_title);

        mTvOrderNo = (TextView) header.findViewById(R.id.tv_order_no_value);
        mTvTime = (TextView) header.findViewById(R.id.tv_time_value);
        mTvExtraTerm = (TextView) header.findViewById(R.id.tv_extra_term_value);

        mLlContractFollow = (LinearLayout) header.findViewById(R.id.ll_contract_follow);

        mIvPro1 = (ImageView) header.findViewById(R.id.iv_contract_1);
        mVPro1 = header.findViewById(R.id.v_line_1);
        mIvPro2 = (ImageView) header.findViewById(R.id.iv_contract_2);
        mVPro2 = header.findViewById(R.id.v_line_2);
        mIvPro3 = (ImageView) header.findViewById(R.id.iv_contract_3);
        mVPro3 = header.findViewById(R.id.v_line_3);

        mVisibleButtonList = new ArrayList<>();

        mDataList = new ArrayList<>();
        mAdapter = new ContractDetailAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);

        // ====== 获取Intent传递进来的参数 ======
        Intent intent = getIntent();
        mContractNo = intent.getStringExtra("contractNo");
        // Defaults to BUY (0) when no type was passed. makeDeliveryInfoData treats any value other
        // than BUY as the seller side.
        mType = intent.getIntExtra(INTENT_EXTRA_KEY_TYPE, BUY);

        setButtonClick();
        // The first load runs with the normal progress dialog. The page stays empty until its
        // reply reaches dealReserveDetailQueryRepVO.
        requestContractDetail(true);
    }

    /**
     * One shared listener serves all thirteen bottom buttons plus the title bar's right button,
     * and tells them apart by view id.
     */
    private void setButtonClick() {
        mBtnApplyGoods.setOnClickListener(mOnClickListener);
        mBtnContinueApplyGoods.setOnClickListener(mOnClickListener);
        mBtnViewApplyGoods.setOnClickListener(mOnClickListener);
        mBtnApplyDelivery.setOnClickListener(mOnClickListener);
        mBtnApplyDelayDelivery.setOnClickListener(mOnClickListener);
        mBtnApplyMargin.setOnClickListener(mOnClickListener);
        mBtnViewMargin.setOnClickListener(mOnClickListener);
        mBtnApplyInvoice.setOnClickListener(mOnClickListener);
        mBtnViewInvoice.setOnClickListener(mOnClickListener);
        mBtnUpdateInvoice.setOnClickListener(mOnClickListener);
        mBtnViewBill.setOnClickListener(mOnClickListener);
        mBtnApplyVoucher.setOnClickListener(mOnClickListener);
        mBtnViewVoucher.setOnClickListener(mOnClickListener);
    }

    // /////////////////// UI Fill Field ///////////////////
    private void requestContractDetail(boolean isShowDialog) {
        // Without a logged-in user this returns silently and nothing loads. The request carries
        // the user id, session id and contract number. Passing false switches the task to dialog
        // type 2 instead of its default.
        User user = UserService.getInstance().getUser();
        if (user == null) {
            return;
        }

        ReserveDetailQueryReqVO req = new ReserveDetailQueryReqVO();
        req.setUserID(user.getUserId());
        req.setSessionID(user.getSessionId());
        req.setContractNo(mContractNo);
        CommunicateTask task = new CommunicateTask(this, req);
        if (!isShowDialog) {
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Second step of the delayed-delivery flow, sent when the user confirms the dialog built in
     * dealDeliveryDelayRepVO. Like the other requests, it silently does nothing without a
     * logged-in user.
     */
    private void requestDelivery(boolean isShowDialog) {
        User user = UserService.getInstance().getUser();
        if (user == null) {
            return;
        }

        DeliveryDelayDealReqVO req = new DeliveryDelayDealReqVO();
        req.setUserID(user.getUserId());
        req.setSessionID(user.getSessionId());
        req.setContract(mContractNo);
        CommunicateTask task = new CommunicateTask(this, req);
        if (!isShowDialog) {
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    /**
     * 显示贸易查询数据
     */
    private void initPage(ReserveDetailQueryRepVO rep) {
        // The unit, price, quantity and URL fields set here must be filled before initDetailInfo
        // runs, because the trade and fee rows append mQuantityUnit, mPricePerQuantityUnit and
        // mPriceUnit. For example, unit "kg" gives "(kg)" and "(元/kg)".
        if (null == rep) {
            return;
        }
        ReserveDetailQueryRepVO.ReserveDetailResult resultDetail = rep.getResult();
        mQuantityUnit = "(" + resultDetail.getUnit() + ")";
        mPriceUnit = "(元)";
        mPricePerQuantityUnit = "(元/" + resultDetail.getUnit() + ")";
        price = resultDetail.getPrice();
        quantity = resultDetail.getQuantity();
        mButtonUrlList = rep.getButtonUrlResultList();

        initTips(rep);

        initContractProgress(rep);

        mTvCommodityTitle.setText(resultDetail.getTitle());
        mTvOrderNo.setText(resultDetail.getNewContractNo());
        mTvTime.setText(resultDetail.getDate());
        // Empty extra terms show as "--".
        mTvExtraTerm.setText(formatString(resultDetail.getOther()));

        initContractFollowInfo(rep.getOperationResultList());
        initDetailInfo(rep);
        // Buttons are updated from the same reply, so a reload can hide buttons shown earlier.
        updateButtonVisiable(rep.getButtonVisiableResultList());

        // Single redraw after initDetailInfo has rebuilt mDataList.
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Picks the banner text from the state code. States 8, 1, 2 and 4 give the "ended" message,
     * and any other state gives the "not finished" message. For states 3 or 5 the banner also
     * states the paid amount, but only when getOrderID equals the logged-in user's id. Example:
     * state 5 with a matching id yields both sentences.
     */
    private void initTips(ReserveDetailQueryRepVO rep) {

        String str = "";
        ReserveDetailQueryRepVO.ReserveDetailResult resultDetail = rep.getResult();
        if (!(resultDetail.getState() == 8 || resultDetail.getState() == 1 || resultDetail.getState() == 2 || resultDetail.getState() == 4)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("当前合同【" + resultDetail.getNewContractNo() + "】尚未结束，请继续协商并完成履约进程。");
            if ((resultDetail.getState() == 3 || resultDetail.getState() == 4 || resultDetail.getState() == 5)
                    && TextUtils.equals(resultDetail.getOrderID(), UserService.getInstance().getUser().getUserId())) {
                stringBuilder.append("您已支付货款" + resultDetail.getPaideFUnds() + "元。");
            }
            str = stringBuilder.toString();
        }
        if (resultDetail.getState() == 8 || resultDetail.getState() == 1 || resultDetail.getState() == 2 || resultDetail.getState() == 4) {

            str = "当前合同【" + resultDetail.getNewContractNo() + "】已结束。";
        }
        mTvTips.setText(str);
    }

    /**
     * Colors the progress markers and lines red. Step 1 alone lights for states 3, 21 or 22 with
     * payFunds and sPayHouseWare both zero, or for state 4. Steps 1–2 light for those three states
     * with either amount above zero, or for state 5, and all three light for state 8. Example:
     * state 21 with payFunds 0 and sPayHouseWare 100 lights steps 1 and 2. Any other state changes
     * nothing, and no branch restores a step's default look.
     */
    private void initContractProgress(ReserveDetailQueryRepVO rep) {
        ReserveDetailQueryRepVO.ReserveDetailResult resultDetail = rep.getResult();
        if (((resultDetail.getState() == 3 || resultDetail.getState() == 21 || resultDetail.getState() == 22)
                && resultDetail.getPayFunds() == 0 && resultDetail.getSPayHouseWare() == 0) || resultDetail
                .getState() == 4) {
            mIvPro1.setBackgroundResource(R.drawable.shape_red_circle);
            mVPro1.setBackgroundColor(getResources().getColor(R.color.text_red));
        } else if (((resultDetail.getState() == 3 || resultDetail.getState() == 21 || resultDetail.getState() == 22)
                && (resultDetail.getPayFunds() > 0 || resultDetail.getSPayHouseWare() > 0))
                || resultDetail.getState() == 5) {
            mIvPro1.setBackgroundResource(R.drawable.shape_red_circle);
            mVPro1.setBackgroundColor(getResources().getColor(R.color.text_red));
            mIvPro2.setBackgroundResource(R.drawable.shape_red_circle);
            mVPro2.setBackgroundColor(getResources().getColor(R.color.text_red));
        } else if (resultDetail.getState() == 8) {
            mIvPro1.setBackgroundResource(R.drawable.shape_red_circle);
            mVPro1.setBackgroundColor(getResources().getColor(R.color.text_red));
            mIvPro2.setBackgroundResource(R.drawable.shape_red_circle);
            mVPro2.setBackgroundColor(getResources().getColor(R.color.text_red));
            mIvPro3.setBackgroundResource(R.drawable.shape_red_circle);
            mVPro3.setBackgroundColor(getResources().getColor(R.color.text_red));
        }
    }

    /**
     * 初始化合同跟踪信息
     */
    private void initContractFollowInfo(ReserveDetailQueryRepVO.OperationLogList operationResultList) {
        // Rows are rebuilt from scratch on each load, starting with a centered header row of fixed
        // labels. That header stays when the log is missing or empty, because the early return
        // comes after it is added.
        mLlContractFollow.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.item_contract_follow, mLlContractFollow, false);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        TextView tvUser = (TextView) view.findViewById(R.id.tv_user);
        tvTime.setText(getStrFromResourceInt(R.string.trade_contract_detail_deal_time));
        tvInfo.setText(getStrFromResourceInt(R.string.trade_contract_detail_deal_info));
        tvUser.setText(getStrFromResourceInt(R.string.trade_contract_detail_deal_user));

        tvTime.setGravity(Gravity.CENTER);
        tvInfo.setGravity(Gravity.CENTER);
        tvUser.setGravity(Gravity.CENTER);
        ((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(0, 0, 0, WidgetUtils.dip2px(this, 0.6f));
        mLlContractFollow.addView(view);
        if (operationResultList == null || operationResultList.getOperationLogList() == null
                || operationResultList.getOperationLogList().size() <= 0) {
            return;
        }
        // One row per log entry in reply order, showing time, log text and operator.
        for (ReserveDetailQueryRepVO.OperationLog info : operationResultList.getOperationLogList()) {
            View item = getLayoutInflater().inflate(R.layout.item_contract_follow, mLlContractFollow, false);
            TextView tvTime1 = (TextView) item.findViewById(R.id.tv_time);
            TextView tvInfo1 = (TextView) item.findViewById(R.id.tv_info);
            TextView tvUser1 = (TextView) item.findViewById(R.id.tv_user);

            tvTime1.setText(info.getTime());
            tvInfo1.setText(info.getOperateLog());
            tvUser1.setText(info.getOperate());
            ((LinearLayout.LayoutParams) item.getLayoutParams()).setMargins(0, 0, 0, WidgetUtils.dip2px(this, 0.6f));
            mLlContractFollow.addView(item);
        }
    }

    /**
     * Action URLs from the last successful detail reply, matched by button code. While it is null,
     * viewContract, viewBill and viewVoucher do nothing.
     */
    private ReserveDetailQueryRepVO.ButtonUrlList mButtonUrlList;

    /**
     * Rebuilds every list row in section order: properties, trade, delivery, buyer and seller,
     * then fees. Clearing first makes a reload replace rows instead of appending to them.
     */
    private void initDetailInfo(ReserveDetailQueryRepVO rep) {
        mDataList.clear();
        makePropertyData(mDataList, rep.getReserveResultList());
        makeTradeInfoData(mDataList, rep.getResult());
        makeDeliveryInfoData(mDataList, rep.getResult());
        makeBusinessInfoData(mDataList, rep.getResult());
        makePoundageInfoData(mDataList, rep.getResult());
    }

    /**
     * Groups attributes by type in first-seen order (LinkedHashMap), adds a title row per type,
     * then lays out each group two per row. A missing or empty attribute list adds no property
     * rows at all.
     */
    private void makePropertyData(List<ContractDetailAdapter.BaseItemData> dataList,
                                  ReserveDetailQueryRepVO.ReserveInfoList attrTypeList) {

        if (attrTypeList == null || attrTypeList.getReserveList() == null || attrTypeList.getReserveList().size() == 0) {
            // 商品属性集合可能为空，需判空
            return;
        }

        List<ReserveDetailQueryRepVO.ReserveInfo> propetyList = attrTypeList.getReserveList();
        Map<String, List<ReserveDetailQueryRepVO.ReserveInfo>> propertyMap = new LinkedHashMap<>(2);
        for (ReserveDetailQueryRepVO.ReserveInfo info : propetyList) {
            String attrType = info.getAttrType();
            if (!propertyMap.keySet().contains(attrType)) {// 属性类型是否存在
                // 如果属性类型不存在，将属性类型作为键，属性列表作为值存储
                List<ReserveDetailQueryRepVO.ReserveInfo> properties = new ArrayList<>();
                properties.add(info);
                propertyMap.put(attrType, properties);
            } else {
                // 如果存在，添加属性对象到属性类型对应的属性列表
                propertyMap.get(attrType).add(info);
            }
        }

        Set<String> keySet = propertyMap.keySet();
        for (String key : keySet) {
            List<ReserveDetailQueryRepVO.ReserveInfo> infoList = propertyMap.get(key);
            Drawable logo = getResources().getDrawable(R.drawable.ic_entrust_property);
            // The title is the group's type, taken from its first entry, which equals the map key.
            dataList.add(ContractDetailAdapter.getTitleItemData(logo, infoList.get(0).getAttrType()));

            if (infoList.size() % 2 != 0) {
                // 如果此处理的不是偶数的数据得要补一个
                ReserveDetailQueryRepVO.ReserveInfo bean = new ReserveDetailQueryRepVO().new ReserveInfo();
                // The filler copies the group's type and the first entry's attribute id. Its empty
                // name and value leave the right cell blank. Example: five attributes become six
                // and yield three rows, the last with an empty right half.
                bean.setAttrType(key);
                bean.setAttrID(infoList.get(0).getAttrID());
                bean.setAttrName("");
                bean.setAttrValue("");
                infoList.add(bean);
            }

            // Pairs entries i and i+1. i+1 stays in range because the padding above made every
            // group size even.
            for (int i = 0; i < infoList.size(); i += 2) {
                ReserveDetailQueryRepVO.ReserveInfo leftInfo = infoList.get(i);
                ReserveDetailQueryRepVO.ReserveInfo rightInfo = infoList.get(i + 1);
                String attrName = leftInfo.getAttrName();
                String attrValue = leftInfo.getAttrValue();
                String attrName2 = rightInfo.getAttrName();
                String attrValue2 = rightInfo.getAttrValue();

                // Only the left value goes through formatString, so an empty left value shows "--"
                // while an empty right value, like the filler's, stays blank.
                dataList.add(ContractDetailAdapter.getTwoPartItemData(attrName, formatString(attrValue), attrName2, attrValue2));
            }
        }
    }

    /**
     * Adds a title and one row: quantity with its unit beside price per unit. Numeric strings
     * become two decimals, for example quantity "10" and price "2.5" with unit kg show "10.00(kg)"
     * and "2.50(元/kg)".
     */
    private void makeTradeInfoData(List<ContractDetailAdapter.BaseItemData> dataList,
                                   ReserveDetailQueryRepVO.ReserveDetailResult result) {
        Drawable logo = getResources().getDrawable(R.drawable.ic_entrust_trade);
        dataList.add(ContractDetailAdapter.getTitleItemData(logo,
                getStrFromResourceInt(R.string.trade_contract_detail_trade_info)));

        String leftKey = getStrFromResourceInt(R.string.trade_contract_detail_commodity_quantity);
        String leftValue = format(result.getQuantity()) + mQuantityUnit;

        String rightKey = getStrFromResourceInt(R.string.trade_contract_detail_price);
        String rightValue = format(result.getPrice()) + mPricePerQuantityUnit;

        dataList.add(ContractDetailAdapter.getTwoPartItemData(leftKey, formatString(leftValue),
                rightKey, formatString(rightValue)));
    }

    /**
     * Builds the delivery section. Each getTwoPartItemData call takes label, value, label, value
     * in that order. The local variable names do not follow those roles, so read each call by
     * argument position.
     */
    private void makeDeliveryInfoData(List<ContractDetailAdapter.BaseItemData> dataList,
                                      ReserveDetailQueryRepVO.ReserveDetailResult result) {
        Drawable logo = getResources().getDrawable(R.drawable.ic_entrust_delivery);
        dataList.add(ContractDetailAdapter.getTitleItemData(logo,
                getStrFromResourceInt(R.string.trade_contract_detail_deal_info)));

        String leftKey, leftValue, rightKey, rightValue;

        // 第一行：交收地点
        leftKey = getStrFromResourceInt(R.string.trade_contract_detail_place_type);

        // Place type 1 uses the warehouse wording and a warehouse-id label, and any other value
        // uses the custom-place wording. In both cases the second cell holds getDeliveryPlace.
        if (result.getDeliveryPlaceType() == 1) {
            // 1是仓库交收
            rightKey = getStrFromResourceInt(R.string.trade_contract_detail_custom_warehouse);
            leftValue = getStrFromResourceInt(R.string.trade_contract_detail_warehouse_id);
            rightValue = result.getDeliveryPlace();
            dataList.add(ContractDetailAdapter.getTwoPartItemData(leftKey, formatString(rightKey), leftValue, formatString(rightValue)));
        } else {
            rightKey = getStrFromResourceInt(R.string.trade_contract_detail_custom_place);
            leftValue = getStrFromResourceInt(R.string.trade_contract_detail_place);
            rightValue = result.getDeliveryPlace();
            dataList.add(ContractDetailAdapter.getTwoPartItemData(leftKey, formatString(rightKey), leftValue, formatString(rightValue)));
        }

        // 第二行：交收选项和交收模式
        leftKey = getStrFromResourceInt(R.string.trade_contract_detail_delivery_type);
        // Delivery type 0 maps to contract delivery and any other value to custom delivery.
        rightValue = result.getDeliveryType() == 0 ? getStrFromResourceInt(R.string.trade_contract_detail_contract_delivery) : getStrFromResourceInt(R.string.trade_contract_detail_custom_delivery);
        rightKey = getStrFromResourceInt(R.string.trade_contract_detail_pay_type);
        // Pay types 0 and 1 have their own strings, and every other value falls through to the
        // third.
        if (result.getPayType() == 0) {
            leftValue = getStrFromResourceInt(R.string.trade_contract_detail_pay_type_1);
        } else if (result.getPayType() == 1) {
            leftValue = getStrFromResourceInt(R.string.trade_contract_detail_pay_type_2);
        } else {
            leftValue = getStrFromResourceInt(R.string.trade_contract_detail_pay_type_3);
        }
        dataList.add(ContractDetailAdapter.getTwoPartItemData(leftKey, formatString(rightValue), rightKey, formatString(leftValue)));

        // 第三行：延迟交收资金
        String left1Key = getStrFromResourceInt(R.string.trade_contract_detail_delivery_delay_funds);
        String left1Value = result.getDelayDeliveryFunds();

        String left2Key = getStrFromResourceInt(R.string.trade_contract_detail_delivery_pre_funds);
        String left2Value = result.getAheadDeliveryFunds();

        // Relies on mType from the intent. Under the BUY default the delay and advance funds row
        // is left out.
        if (mType != BUY) {
            // 只有卖方才有此该行
            dataList.add(ContractDetailAdapter.getTwoPartItemData(left1Key, formatString(left1Value),
                    left2Key, formatString(left2Value)));
        }

        // 第四行：交收时间
        leftKey = getStrFromResourceInt(R.string.trade_contract_detail_delivery_time);
        leftValue = result.getEndDeliveryTime();
        // The delivery deadline takes the full row width, and an empty value shows "--".
        dataList.add(ContractDetailAdapter.getOnePartItemData(leftKey, formatString(leftValue)));
    }

    /**
     * Builds buyer and seller blocks with the same layout: an id and name row, then a full-width
     * address row. The blocks use the same label strings and differ only in the getOrder* versus
     * getTrade* getters.
     */
    private void makeBusinessInfoData(List<ContractDetailAdapter.BaseItemData> dataList,
                                      ReserveDetailQueryRepVO.ReserveDetailResult result) {
        String leftKey, leftValue, rightKey, rightValue;

        Drawable logo = getResources().getDrawable(R.drawable.ic_entrust_property);
        dataList.add(ContractDetailAdapter.getTitleItemData(logo,
                getStrFromResourceInt(R.string.trade_contract_detail_buyer_info)));

        // 第一行：买方代码和买方名称
        leftKey = getStrFromResourceInt(R.string.trade_contract_detail_store_id);
        leftValue = result.getOrderID();
        rightKey = getStrFromResourceInt(R.string.trade_contract_detail_store_name);
        rightValue = result.getOrderName();
        dataList.add(ContractDetailAdapter.getTwoPartItemData(leftKey, formatString(leftValue),
                rightKey, formatString(rightValue)));

        // 日期、邮箱、传真不展示
        leftKey = getStrFromResourceInt(R.string.trade_contract_detail_store_time);
        leftValue = result.getOrderDate();
        rightKey = getStrFromResourceInt(R.string.trade_contract_detail_store_email);
        rightValue = result.getOrderEmail();
        leftKey = getStrFromResourceInt(R.string.trade_contract_detail_store_fox);
        leftValue = result.getOrderFax();

        // 第二行：地址
        leftKey = getStrFromResourceInt(R.string.trade_contract_detail_store_address);
        leftValue = result.getOrderAddress();
        dataList.add(ContractDetailAdapter.getOnePartItemData(leftKey, formatString(leftValue)));

        //-------------------------------------------------------------------------------------------------
        logo = getResources().getDrawable(R.drawable.ic_entrust_property);
        dataList.add(ContractDetailAdapter.getTitleItemData(logo,
                getStrFromResourceInt(R.string.trade_contract_detail_seller_info)));

        // 第一行：卖方代码和卖方名称
        leftKey = getStrFromResourceInt(R.string.trade_contract_detail_store_id);
        leftValue = result.getTradeID();
        rightKey = getStrFromResourceInt(R.string.trade_contract_detail_store_name);
        rightValue = result.getTradeName();
        dataList.add(ContractDetailAdapter.getTwoPartItemData(leftKey, formatString(leftValue),
                rightKey, formatString(rightValue)));

        // 日期、邮箱、传真不展示
        leftKey = getStrFromResourceInt(R.string.trade_contract_detail_store_time);
        leftValue = result.getTradeDate();
        rightKey = getStrFromResourceInt(R.string.trade_contract_detail_store_email);
        rightValue = result.getTradeEmail();
        leftKey = getStrFromResourceInt(R.string.trade_contract_detail_store_fox);
        leftValue = result.getTradeFax();

        // 第二行：地址
        leftKey = getStrFromResourceInt(R.string.trade_contract_detail_store_address);
        leftValue = result.getTradeAddress();
        dataList.add(ContractDetailAdapter.getOnePartItemData(leftKey, formatString(leftValue)));
    }

    /**
     * Fee section: trade fee beside paid trade fee, then delivery fee beside paid delivery fee.
     * Each has two decimals and the "(元)" unit set in initPage.
     */
    private void makePoundageInfoData(List<ContractDetailAdapter.BaseItemData> dataList,
                                      ReserveDetailQueryRepVO.ReserveDetailResult result) {
        Drawable logo = getResources().getDrawable(R.drawable.ic_entrust_property);
        dataList.add(ContractDetailAdapter.getTitleItemData(logo,
                getStrFromResourceInt(R.string.trade_contract_detail_poundage_info)));

        String leftKey = getStrFromResourceInt(R.string.trade_contract_detail_trade_poundage);
        String leftValue = format(result.getTradeFee()) + mPriceUnit;

        String rightKey = getStrFromResourceInt(R.string.trade_contract_detail_payed_trade_poundage);
        String rightValue = format(result.getPayTradeFee()) + mPriceUnit;
        dataList.add(ContractDetailAdapter.getTwoPartItemData(leftKey, formatString(leftValue),
                rightKey, formatString(rightValue)));

        leftKey = getStrFromResourceInt(R.string.trade_contract_detail_delivery_poundage);
        leftValue = format(result.getDeliveryFee()) + mPriceUnit;

        rightKey = getStrFromResourceInt(R.string.trade_contract_detail_payed_delivery_poundage);
        rightValue = format(result.getPayDeliveryFee()) + mPriceUnit;
        dataList.add(ContractDetailAdapter.getTwoPartItemData(leftKey, formatString(leftValue),
                rightKey, formatString(rightValue)));
    }

    /**
     * Resets the bottom bar, then shows buttons by server code. Every child of mLlBottom is hidden
     * first, so a button stays hidden unless the latest reply lists its code with isVisiable 1.
     * Codes the switch does not list, such as "1005" or "1014", change nothing.
     */
    private void updateButtonVisiable(ReserveDetailQueryRepVO.ButtonVisiableList visiableResultList) {
        mVisibleButtonList.clear();
        for (int i = 0; i < mLlBottom.getChildCount(); i++) {
            mLlBottom.getChildAt(i).setVisibility(View.GONE);
        }
        if (visiableResultList != null && visiableResultList.getButtonVisiableList() != null) {

            for (ReserveDetailQueryRepVO.ButtonVisiableInfo visiableInfo : visiableResultList.getButtonVisiableList()) {
                switch (visiableInfo.getButtonName()) {
                    case "1000"://提货申请
                        buttonVisible(mBtnApplyGoods, visiableInfo.getIsVisiable());
                        break;
                    case "1001"://继续提货申请
                        buttonVisible(mBtnContinueApplyGoods, visiableInfo.getIsVisiable());
                        break;
                    case "1002"://查看提货申请
                        buttonVisible(mBtnViewApplyGoods, visiableInfo.getIsVisiable());
                        break;
                    case "1003"://申请交收
                        buttonVisible(mBtnApplyDelivery, visiableInfo.getIsVisiable());
                        break;
                    case "1004"://申请延迟交收
                        buttonVisible(mBtnApplyDelayDelivery, visiableInfo.getIsVisiable());
                        break;
                    case "1006"://申请保证金
                        buttonVisible(mBtnApplyMargin, visiableInfo.getIsVisiable());
                        break;
                    case "1007"://查看申请保证金
                        buttonVisible(mBtnViewMargin, visiableInfo.getIsVisiable());
                        break;
                    case "1008"://申请发票
                        buttonVisible(mBtnApplyInvoice, visiableInfo.getIsVisiable());
                        break;
                    case "1009"://查看发票
                        buttonVisible(mBtnViewInvoice, visiableInfo.getIsVisiable());
                        break;
                    case "1010"://修改发票
                        buttonVisible(mBtnUpdateInvoice, visiableInfo.getIsVisiable());
                        break;
                    case "1011"://查看提货单
                        buttonVisible(mBtnViewBill, visiableInfo.getIsVisiable());
                        break;
                    case "1012"://申请凭证
                        buttonVisible(mBtnApplyVoucher, visiableInfo.getIsVisiable());
                        break;
                    case "1013"://查看凭证
                        buttonVisible(mBtnViewVoucher, visiableInfo.getIsVisiable());
                        break;
                }
            }
            // A 0.5dp right margin goes on every visible button except the last one added. The
            // order is the server's list order, not the layout order. Example: with three visible
            // buttons, the first two get the margin.
            if (mVisibleButtonList.size() > 0) {
                for (int i = 0; i < mVisibleButtonList.size() - 1; i++) {
                    ((LinearLayout.LayoutParams) mVisibleButtonList.get(i).getLayoutParams()).setMargins(0, 0, DisplayUtil.dip2px(this, 0.5f), 0);
                }
            }
        }
        // The whole bar is hidden when no button ended up visible, which includes a null or empty
        // visibility list.
        if (mVisibleButtonList.size() > 0) {
            mLlBottom.setVisibility(View.VISIBLE);
        } else {
            mLlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Only the value 1 shows the button. Any other value leaves it GONE from the reset. A code
     * listed twice with 1 puts the button into mVisibleButtonList twice.
     */
    private void buttonVisible(Button button, int isVisible) {
        if (isVisible == 1) {
            button.setVisibility(View.VISIBLE);
            mVisibleButtonList.add(button);
        }
    }

    // /////////////////// 数据处理区域 ///////////////////
    @Override
    protected void onReceiveRep(RepVO basicRep) {
        // Routes a server reply by its concrete type. A null reply or any other type is ignored.
        if (null == basicRep) {
            return;
        }
        if (basicRep instanceof ReserveDetailQueryRepVO) {
            dealReserveDetailQueryRepVO((ReserveDetailQueryRepVO) basicRep);
        } else if (basicRep instanceof DeliveryDelayRepVO) {
            dealDeliveryDelayRepVO((DeliveryDelayRepVO) basicRep);
        } else if (basicRep instanceof DeliveryApplyDealRepVO) {
            dealDeliveryApplyDealRepVO((DeliveryApplyDealRepVO) basicRep);
        }
    }

    private ReserveDetailQueryRepVO.ReserveDetailResult mInfo;

    /**
     * A non-negative retCode counts as success and refills the whole page. Negative codes are
     * dropped without a message, unlike in the two delivery handlers.
     */
    private void dealReserveDetailQueryRepVO(ReserveDetailQueryRepVO rep) {
        if (rep.getResult().getRetCode() >= 0) {
            mInfo = rep.getResult();
            initPage(rep);
        }
    }

    /**
     * First reply of the delayed-delivery flow. On success it fills the tips template with the
     * first and last day from the reply and asks for confirmation. Cancelling only closes the
     * dialog, and a failure shows the server's message as a toast.
     */
    private void dealDeliveryDelayRepVO(DeliveryDelayRepVO rep) {
        if (rep.getResult().getRetCode() >= 0) {
            DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                    String.format(getString(R.string.trade_contract_detail_delivery_delay_tips), rep.getResult().getFirstDay(), rep.getResult().getLastDay()),
                    getString(R.string.ensure),
                    getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming sends the deal request with dialog type 2, then closes
                            // this dialog.
                            requestDelivery(false);
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, -1).show();
        } else {
            showToast(rep.getResult().getRetMessage());
        }
    }

    /**
     * Success reloads the detail with its progress dialog, so the state, tips and buttons reflect
     * the accepted delay. Failure shows the server's message.
     */
    private void dealDeliveryApplyDealRepVO(DeliveryApplyDealRepVO rep) {
        if (rep.getResult().getRetCode() >= 0) {
            showToast("延迟交收申请成功");
            requestContractDetail(true);
        } else {
            showToast(rep.getResult().getRetMessage());
        }
    }

    // /////////////////// Click Field ///////////////////
    @Override
    public boolean isNeedUserLogin() {
        // Answers the login requirement hook inherited from BaseActivity with true. The request
        // methods still check for a null user themselves.
        return true;
    }

    /**
     * Dispatches by view id, covering the title bar's right button (contract preview) and the
     * bottom buttons. Most handlers pass mContractNo from the intent.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_right_button://合同预览
                    viewContract();
                    break;
                case R.id.btn_apply_goods://提货申请
                    showApplyGoodsView(mContractNo);
                    break;
                case R.id.btn_continue_apply_goods://继续提货申请
                    showContinueApplyGoodsView(mContractNo);
                    break;
                case R.id.btn_view_apply_goods://查看提货申请
                    viewApplyGoods(mContractNo);
                    break;
                case R.id.btn_delay_delivery://申请延迟交收
                    showApplyDelayDeliveryView(mContractNo);
                    break;
                case R.id.btn_delivery://申请交收
                    showApplyDeliveryView(mContractNo);
                    break;
                case R.id.btn_apply_invoice://申请发票
                    showApplyApplyInvoiceView(mContractNo);
                    break;
                case R.id.btn_change_invoice://修改发票
                    changeInvoice(mContractNo);
                    break;
                case R.id.btn_view_invoice://查看发票
                    viewInvoice(mContractNo);
                    break;
                case R.id.btn_margin://申请保证金
                    showApplyMarginView(mContractNo);
                    break;
                case R.id.btn_apply_voucher://申请凭证
                    showApplyVocherView(mContractNo);
                    break;
                case R.id.btn_view_margin://查看保证金
                    viewApplyMargin(mContractNo);
                    break;
                case R.id.btn_view_apply_goods_bill://查看提货单
                    viewBill();
                    break;
                case R.id.btn_view_voucher://查看凭证
                    viewVoucher();
                    break;
            }
        }
    };

    /**
     * The two goods-application launches differ only in the int passed to
     * ApplyGoodsActivity.getInstance: 1 here, 0 below. Both return through onActivityResult with
     * REQUEST_CODE.
     */
    private void showApplyGoodsView(String contractNo) {
        startActivityForResult(ApplyGoodsActivity.getInstance(mContext, 1, contractNo), REQUEST_CODE);
    }

    private void showContinueApplyGoodsView(String contractNo) {
        startActivityForResult(ApplyGoodsActivity.getInstance(mContext, 0, contractNo), REQUEST_CODE);
    }

    /**
     * Opens no screen. It sends the delayed-delivery query with the default dialog, and the reply
     * drives the confirm dialog in dealDeliveryDelayRepVO. Without a logged-in user nothing
     * happens.
     */
    private void showApplyDelayDeliveryView(String contractNo) {
        User user = UserService.getInstance().getUser();
        if (user == null) {
            return;
        }

        DeliveryDelayReqVO req = new DeliveryDelayReqVO();
        req.setUserID(user.getUserId());
        req.setSessionID(user.getSessionId());
        req.setContract(contractNo);
        CommunicateTask task = new CommunicateTask(this, req);
        MemoryData.getInstance().addTask(task);
    }

    private void showApplyDeliveryView(String contractNo) {
        startActivityForResult(ApplyDeliveryActivity.getInstance(mContext, contractNo), REQUEST_CODE);
    }

    private void showApplyApplyInvoiceView(String contractNo) {
        startActivityForResult(ApplyInvoiceActivity.getInstance(mContext, contractNo), REQUEST_CODE);
    }

    /**
     * Passes the price and quantity cached by initPage. Before the first successful load both are
     * null.
     */
    private void showApplyMarginView(String contractNo) {
        startActivityForResult(ApplyMarginActivity.getInstance(mContext, contractNo, price, quantity), REQUEST_CODE);
    }

    private void showApplyVocherView(String contractNo) {
        startActivityForResult(ApplyVoucherActivity.getInstance(mContext, contractNo), REQUEST_CODE);
    }

    private void viewApplyGoods(String contractNo) {
        ViewApplyGoodsActivity.getInstance(mContext, contractNo);
    }

    /**
     * Started for a result, so a RESULT_OK reply from the margin view reloads the detail.
     */
    private void viewApplyMargin(String contractNo) {
        startActivityForResult(ViewMarginActivity.getInstance(this, contractNo), REQUEST_CODE);
    }

    private void viewInvoice(String contractNo) {
        ViewApplyInvoiceActivity.getInstance(mContext, contractNo);
    }

    /**
     * Opens the invoice application screen with the same arguments as applying for an invoice.
     */
    private void changeInvoice(String contractNo) {
        startActivityForResult(ApplyInvoiceActivity.getInstance(mContext, contractNo), REQUEST_CODE);
    }

    /**
     * Looks up URL entries with code "1011" and passes each match, titled "提货单预览", to
     * NormalWebViewActivity.getStartIntent. Nothing happens before the URL list is loaded or when
     * no entry matches.
     */
    private void viewBill() {
        if (mButtonUrlList == null || mButtonUrlList.getButtonUrlList() == null || mButtonUrlList.getButtonUrlList().size() <= 0) {
            return;
        }

        for (ReserveDetailQueryRepVO.ButtonUrlInfo info : mButtonUrlList.getButtonUrlList()) {
            if (TextUtils.equals(info.getButtonName(), "1011")) {
                NormalWebViewActivity.getStartIntent(mContext, "提货单预览", info.getUrl());
            }
        }
    }

    /**
     * Same lookup for code "1015", reached through the title bar's right button.
     */
    private void viewContract() {
        if (mButtonUrlList == null || mButtonUrlList.getButtonUrlList() == null || mButtonUrlList.getButtonUrlList().size() <= 0) {
            return;
        }

        for (ReserveDetailQueryRepVO.ButtonUrlInfo info : mButtonUrlList.getButtonUrlList()) {
            if (TextUtils.equals(info.getButtonName(), "1015")) {
                NormalWebViewActivity.getStartIntent(mContext, "合同预览", info.getUrl());
            }
        }
    }

    /**
     * Same lookup for code "1013", which is also the visibility code of the view-voucher button.
     */
    private void viewVoucher() {
        if (mButtonUrlList == null || mButtonUrlList.getButtonUrlList() == null || mButtonUrlList.getButtonUrlList().size() <= 0) {
            return;
        }

        for (ReserveDetailQueryRepVO.ButtonUrlInfo info : mButtonUrlList.getButtonUrlList()) {
            if (TextUtils.equals(info.getButtonName(), "1013")) {
                NormalWebViewActivity.getStartIntent(mContext, "查看凭证", info.getUrl());
            }
        }
    }

    // /////////////////// Utils Method ///////////////////
    private String getStrFromResourceInt(int resId) {
        return getResources().getString(resId);
    }

    /**
     * 格式化数字
     */
    private String format(String value) {
        // Turns a numeric string into two decimals, for example "7" gives "7.00" and "1.234" gives
        // "1.23". Text that is not a number, such as "abc", comes back unchanged.
        if (mDecimalFormat == null) {
            mDecimalFormat = new DecimalFormat("0.00");
        }
        double val = 0.0;
        try {
            val = Double.valueOf(value);
            return mDecimalFormat.format(val);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Double overload with the same pattern. Any exception from formatting yields null instead of
     * text.
     */
    private String format(double value) {
        if (mDecimalFormat == null) {
            mDecimalFormat = new DecimalFormat("0.00");
        }
        String res = null;
        try {
            res = mDecimalFormat.format(value);
        } catch (Exception e) {
            res = null;
        }
        return res;
    }

    /**
     * Returns the "--" placeholder for null or empty values, so blank cells still show something.
     */
    private String formatString(String string) {
        if (TextUtils.isEmpty(string)) {
            return "--";
        } else {
            return string;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every screen this activity starts for a result uses REQUEST_CODE, so any RESULT_OK
        // return reloads the detail. Other result codes leave the page as it is.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            requestContractDetail(true);
        }
    }

    // /////////////////// 内部方法提供给外部调用区域 ///////////////////
    public static Intent getStartIntent(Context context, String contractNo, int type, boolean isHistory) {
        // Builds the launch intent. type is read in onCreate as BUY (0) or, for any other value,
        // the seller side.
        Intent intent = new Intent(context, ContractDetailActivity.class);
        intent.putExtra(ContractDetailActivity.INTENT_EXTRA_KEY_CONTRACT, contractNo);
        intent.putExtra(INTENT_EXTRA_KEY_TYPE, type);
        intent.putExtra(INTENT_EXTRA_IS_HISTORY, isHistory);
        return intent;
    }

}
