/*
 * Lists order templates in a pull-to-refresh list, ten per page, filtered by the type and buy/sell
 * value given to newInstance. requestData queues a query, and its reply in onReceiveRep either
 * replaces or extends the adapter's rows; the next page is keyed by the last loaded template ID.
 * Row buttons open the edit screen or send a delete request, and the delete reply removes the
 * matching row locally. A buy/sell change from setBuyOrSell applies at once while the fragment is
 * visible; otherwise it waits in mNewBuyOrSell until onHiddenChanged shows the fragment. Row
 * clicks go to the listener set by setOnTemplateClickListener.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.adapter.OrderTemplateAdapter;
import gnnt.MEBS.espot.m6.vo.request.TemplateCancelReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateReqVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateCancelRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.Iterator;
import java.util.List;

public class OrderTemplateFragment extends BaseFragment {

    private PullToRefreshListView mLvTemplate;
    private OrderTemplateAdapter mAdapter;

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_IS_EDITABLE = "isEditable";
    public static final String EXTRA_BUY_OR_SELL = "buyOrSell";

    /**
     * Type used when the arguments carry none; it is sent as a string in the query.
     */
    public static final int TYPE_ALL = 3;
    /**
     * Number of rows asked for in each request.
     */
    public static final int PAGE_COUNT = 10;

    private int mType = 3;
    private boolean mIsEditable = false;
    /**
     * mBuyOrSell is the value used in queries and mNewBuyOrSell is the latest one requested; they
     * differ while a change waits for the fragment to be shown.
     */
    private String mBuyOrSell = "";
    private String mNewBuyOrSell = "";

    /**
     * Set by requestData: true for a refresh, so the reply replaces the rows, and false for the
     * next page, so the reply's rows are appended.
     */
    private boolean mIsClear;
    private Toast mErrorToast;
    private TextView mTvEmpty;
    private FrameLayout mFlEmpty;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_order_template, container, false);
        mLvTemplate = (PullToRefreshListView) contentView.findViewById(R.id.lv_template);
        mTvEmpty = (TextView) contentView.findViewById(R.id.tv_empty);
        mFlEmpty = (FrameLayout) contentView.findViewById(R.id.fl_empty);
        mLvTemplate.setOnRefreshListener(onRefreshListener2);
        mLvTemplate.setOnItemClickListener(onItemClickListener);
        // The empty view is attached to the inner list view that the pull-to-refresh wrapper
        // holds.
        mLvTemplate.getRefreshableView().setEmptyView(mFlEmpty);
        mLvTemplate.setMode(PullToRefreshBase.Mode.BOTH);
        // Uses mContext, which BaseFragment.onCreate sets before the view is created.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before the adapter is built, so the adapter gets the edit flag from
        // the arguments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt(EXTRA_TYPE, TYPE_ALL);
            mIsEditable = bundle.getBoolean(EXTRA_IS_EDITABLE, false);
            mBuyOrSell = bundle.getString(EXTRA_BUY_OR_SELL);
            mNewBuyOrSell = mBuyOrSell;
        }
        mAdapter = new OrderTemplateAdapter(mContext, mIsEditable);
        mAdapter.setOnButtonClickListener(onButtonClickListener);
        mLvTemplate.setAdapter(mAdapter);
        // The first load passes showLoadingDialog true, so the task gets dialog type 0.
        requestData(true, true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Applies a buy/sell value that setBuyOrSell stored while hidden. Example: the
            // fragment is shown with "1", hidden, then set to "2"; on show the values differ, so
            // the rows are cleared and page one is fetched for "2".
            if (!TextUtils.equals(mBuyOrSell, mNewBuyOrSell)) {
                mBuyOrSell = mNewBuyOrSell;
                mAdapter.clearDataList();
                requestData(true, true);
            }
        }
    }

    /**
     * With isRefresh true the query starts from the first page; with false it sends the last
     * loaded template's ID as the paging key, so after ten rows the tenth row's ID is sent. Rows
     * are not cleared here but when the reply arrives.
     */
    public void requestData(boolean isRefresh, boolean showLoadingDialog) {
        mTvEmpty.setText("");
        User user = UserService.getInstance().getUser();
        if (user != null) {
            TemplateReqVO reqVO = new TemplateReqVO();
            reqVO.setUserID(user.getUserId());
            reqVO.setSessionID(user.getSessionId());
            reqVO.setPageCount(PAGE_COUNT);
            if (!isRefresh) {
                List<TemplateRepVO.TemplateInfo> repVOList = mAdapter.getDataList();
                if (repVOList != null && repVOList.size() > 0) {
                    TemplateRepVO.TemplateInfo repVO = repVOList.get(repVOList.size() - 1);
                    reqVO.setLastTemplateID(repVO.getID());
                }
                mIsClear = false;
            } else {
                mIsClear = true;
            }
            reqVO.setType(String.valueOf(mType));
            reqVO.setBuyOrSell(mBuyOrSell);

            CommunicateTask task = new CommunicateTask(this, reqVO);
            // Pull gestures pass false and get dialog type 2; the other callers pass true and get
            // type 0.
            if (!showLoadingDialog) {
                task.setDialogType(2);
            } else {
                task.setDialogType(0);
            }
            MemoryData.getInstance().addTask(task);
        } else {
            // Without a logged-in user only a toast is shown and nothing is requested.
            mErrorToast.setText(R.string.main_login_failure);
            mErrorToast.show();
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof TemplateRepVO) {
            // Ends the pull indicator for every query reply, successful or not.
            mLvTemplate.onRefreshComplete();
            TemplateRepVO templateRepVO = (TemplateRepVO) repVO;
            TemplateRepVO.TemplateResult result = templateRepVO.getResult();
            TemplateRepVO.TemplateResultList resultList = templateRepVO.getResultList();
            // Return code 0 means success. The early return below skips both the clearing and the
            // adding steps.
            if (result.getRetCode() == 0) {
                if (resultList == null || resultList.getTemplateList() == null || resultList.getTemplateList().size() <= 0) {
                    mErrorToast.setText(R.string.list_not_find_more_data);
                    mErrorToast.show();
                    if (mAdapter.getCount() == 0) {
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }
                    return;
                }
                List<TemplateRepVO.TemplateInfo> templateInfoList = resultList.getTemplateList();
                // A refresh reply clears the old rows just before adding the new ones, so the old
                // rows stay visible while the request runs.
                if (mIsClear && mAdapter.getDataList() != null) {
                    mAdapter.getDataList().clear();
                }
                mAdapter.addDataList(templateInfoList);
            } else {
                mErrorToast.setText(result.getRetMessage());
                mErrorToast.show();
                if (mAdapter.getCount() == 0) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                    drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                    mTvEmpty.setCompoundDrawablePadding(50);
                    mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                    mTvEmpty.setText(R.string.list_load_error);
                }
            }
        } else if (repVO instanceof TemplateCancelRepVO) {
            TemplateCancelRepVO templateCancelRepVO = (TemplateCancelRepVO) repVO;
            TemplateCancelRepVO.TemplateCancelResult result = templateCancelRepVO.getResult();
            // On success the row with the returned ID is removed locally instead of reloading the
            // page.
            if (result.getRetCode() == 0) {
                if (mAdapter.getCount() > 0 && !TextUtils.isEmpty(result.getID())) {
                    Iterator<TemplateRepVO.TemplateInfo> iterator = mAdapter.getDataList().iterator();
                    boolean removed = false;
                    while (iterator.hasNext()) {
                        TemplateRepVO.TemplateInfo templateInfo = iterator.next();
                        if (TextUtils.equals(templateInfo.getID(), result.getID())) {
                            iterator.remove();
                            removed = true;
                            break;
                        }
                    }
                    // If no row matches the returned ID, the list and the empty view are left
                    // untouched.
                    if (!removed) {
                        return;
                    }
                    mAdapter.notifyDataSetChanged();
                    // Deleting the last row brings up the empty-data view.
                    if (mAdapter.getCount() == 0) {
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_empty);
                        drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                        mTvEmpty.setCompoundDrawablePadding(50);
                        mTvEmpty.setCompoundDrawables(null, drawable, null, null);
                        mTvEmpty.setText(R.string.list_empty_data);
                    }
                }
            } else {
                // A failure message is shown in a dialog whose only button dismisses it.
                DialogTool.createMessageDialog(mContext,
                        getString(R.string.confirmDialogTitle),
                        result.getRetMessage(),
                        getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        -1).show();
            }
        }
    }

    /**
     * The value is always stored. Page one is reloaded at once only while the fragment is attached
     * and visible; otherwise onHiddenChanged applies the value when it is shown.
     */
    public void setBuyOrSell(String buyOrSell) {
        mNewBuyOrSell = buyOrSell;
        if (!isRemoving() && !isDetached() && !isHidden()) {
            mBuyOrSell = mNewBuyOrSell;
            mAdapter.clearDataList();
            requestData(true, true);
        }
    }

    /**
     * Without a listener, row clicks do nothing.
     */
    public void setOnTemplateClickListener(OnTemplateClickListener onTemplateClickListener) {
        this.onTemplateClickListener = onTemplateClickListener;
    }

    private OnTemplateClickListener onTemplateClickListener;

    public interface OnTemplateClickListener {
        void onTemplateClick(TemplateRepVO.TemplateInfo templateInfo);
    }

    OrderTemplateAdapter.OnButtonClickListener onButtonClickListener = new OrderTemplateAdapter.OnButtonClickListener() {
        @Override
        public void onEditorClick(int position) {
            // Starts the edit screen through getActivity().startActivityForResult with code 0, so
            // the result goes to the host activity, not to this fragment.
            TemplateRepVO.TemplateInfo templateInfo = mAdapter.getItem(position);
            Intent intent = EntrustPublishActivity.getStartIntent(mContext, EntrustPublishActivity.OPEN_FROM_EDIT_TEMPLATE, templateInfo.getID());
            getActivity().startActivityForResult(intent, 0);
        }

        @Override
        public void onDeleteClick(final int position) {
            // The template ID is read when the delete button is clicked, before the confirm dialog
            // opens.
            final String templateID = mAdapter.getItem(position).getID();
            DialogTool.createConfirmDialog(mContext,
                    getString(R.string.confirmDialogTitle),
                    getString(R.string.template_delete_hint),
                    getString(R.string.ensure),
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The user is checked again on confirm; if there is none, a toast is
                            // shown and the host activity is closed.
                            User user = UserService.getInstance().getUser();
                            if (user == null) {
                                Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            } else {
                                TemplateCancelReqVO templateCancelReqVO = new TemplateCancelReqVO();
                                templateCancelReqVO.setUserID(user.getUserId());
                                templateCancelReqVO.setSessionID(user.getSessionId());
                                // The ID was captured when the delete button was clicked, so a
                                // reload before the user confirms does not change the target.
                                templateCancelReqVO.setTemplateID(templateID);
                                CommunicateTask task = new CommunicateTask(OrderTemplateFragment.this, templateCancelReqVO);
                                MemoryData.getInstance().addTask(task);
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, -1).show();
        }
    };

    /**
     * Pull-down refreshes from page one and pull-up loads the page after the last row; both pass
     * false for the loading dialog flag.
     */
    PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            requestData(true, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            requestData(false, false);
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the pull-to-refresh list counts its header row as position 0
            TemplateRepVO.TemplateInfo templateInfo = mAdapter.getItem(position - 1);
            if (onTemplateClickListener != null) {
                onTemplateClickListener.onTemplateClick(templateInfo);
            }
        }
    };

    /**
     * The arguments are read in onViewCreated, so they take effect when the view is built.
     */
    public static OrderTemplateFragment newInstance(int type, boolean isEditable, String buyOrSell) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putBoolean(EXTRA_IS_EDITABLE, isEditable);
        bundle.putString(EXTRA_BUY_OR_SELL, buyOrSell);
        OrderTemplateFragment fragment = new OrderTemplateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
