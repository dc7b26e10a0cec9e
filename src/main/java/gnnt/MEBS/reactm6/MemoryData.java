/*
 * Holds the app-wide trading state in one lazily created singleton: the HTTP channels, user and
 * market identity, the commodity and quotation tables, counterpart firms, and the day's cached
 * trades and orders. After the identity setters (or setDataFromTraderVO) and initHttpCommunicate
 * have run, initData queries commodities, counterpart firms and the trade date over HTTP. It then
 * prunes buffer files from other trade days and loads the local trade and order caches, after
 * which initThread starts the polling threads. Background work reaches the UI through
 * refreshDataChangeTime, which posts to the current fragment, and through addTask, which feeds the
 * shared thread pool. destroy saves and clears the data, and exit also drops the singleton so
 * getInstance builds a fresh one.
 */
package gnnt.MEBS.reactm6;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;
import gnnt.MEBS.gnntUtil.tools.DevicesInfo;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.Path;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.NeededInformationVO;
import gnnt.MEBS.reactm6.VO.RepurchaseCommodity;
import gnnt.MEBS.reactm6.VO.TraderVO;
import gnnt.MEBS.reactm6.VO.binaryrequestvo.BSysTimeQueryRequestVO;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BSysTimeQueryResponseVO;
import gnnt.MEBS.reactm6.VO.request.CommodityQueryReqVO;
import gnnt.MEBS.reactm6.VO.request.OtherFirmQueryReqVO;
import gnnt.MEBS.reactm6.VO.response.CommodityQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.OrderQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.OtherFirmQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.SpotPendingListQueryRepVO;
import gnnt.MEBS.reactm6.VO.response.TradeQueryRepVO;
import gnnt.MEBS.reactm6.fragment.BaseFragment;
import gnnt.MEBS.reactm6.fragment.MainFragment;
import gnnt.MEBS.reactm6.fragment.ManagerFragment;
import gnnt.MEBS.reactm6.quotation.QuotationObservable;
import gnnt.MEBS.reactm6.thread.QuotationQueryThread;
import gnnt.MEBS.reactm6.thread.SpotQueryThread;
import gnnt.MEBS.reactm6.thread.SysTimeQueryThread;
import gnnt.MEBS.reactm6.thread.TradeSystemStatusQueryThread;
import gnnt.MEBS.reactm6.util.OrderSerialization;
import gnnt.MEBS.reactm6.util.SharedPreferenceUtils;
import gnnt.MEBS.reactm6.util.TradeSerialization;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A single instance is shared through getInstance; its fields are read and written by polling
 * threads, pooled tasks and the UI thread, and the only synchronized code is instance creation.
 */
@SuppressLint("NewApi")
public class MemoryData {
	/**
	 * Main request channel; initData and the system-time query go through it, and
	 * initHttpCommunicate turns off its null-tag option.
	 */
	private HTTPCommunicate mHttpCommunicate;
	/***交收专属通信**/
	private HTTPCommunicate mDeliveryHttpCommunicate;
	/***报价专属通信**/
	private HTTPCommunicate mReportHttpCommunicate;
	private String mUserID;
	/**
	 * Must be positive before initData runs, or initData throws.
	 */
	private long mSessionID;
	private int mMarketID;
	private boolean mInitIsFinish = false;
	/**
	 * While false, addTask drops every task silently; destroy sets it back to true.
	 */
	private boolean mAcceptTaskFlag = true;
	private ArrayList<OtherFirmQueryRepVO.OtherFirm> mOtherFirms = new ArrayList<OtherFirmQueryRepVO.OtherFirm>();
	/**
	 * Restored from preferences by getMemoryData only when a non-empty order buffer is read, and
	 * written back by saveData only when more than five orders are held.
	 */
	private String mOrderLastUpdateTime;
	private String mCommodityID;
	/**
	 * Receives refresh callbacks and is the starting point for the back navigation done after a
	 * failed initData query.
	 */
	private BaseFragment mCurFragment;
	private I_FrameworkInterface mFrameworkInterface;
	private double mBuyPrice;
	private double mSellPrice;
	private static MemoryData mInstance;
	/**
	 * Thread references are static so the static pauseThread and restoreThread can reach them
	 * without an instance.
	 */
	private static QuotationQueryThread mThreadQuotationQuery;// 行情查询线程
	private static SysTimeQueryThread mThreadSysTimeQuery;// 系统时间查询线程
	private static TradeSystemStatusQueryThread mSystemStatusQuer;// 系统状态查询线程
	private SpotQueryThread mSpotQueryThread;
	/**
	 * Trade date from the system-time query; it ends every buffer file name, so the trade and
	 * order caches are kept per day.
	 */
	private String mCurTradeDay;
	private String mTraderIDForDis;
	private String mTraderNameForDis;
	private String mMarketName;
	/**
	 * Last change time in milliseconds per refresh type; replaced in initData, nulled in destroy
	 * and recreated lazily by the refresh methods.
	 */
	private HashMap<ERefreshDataType, Long> mPreDataChangeTimeMap = new HashMap<ERefreshDataType, Long>();
	private List<RepurchaseCommodity> mRepurchaseCommodityList;
	private boolean isNeedRereshCom = false;
	
	public String getMarketName() {
		return mMarketName;
	}
	
	public void setMarketName(String mMarketName) {
		this.mMarketName = mMarketName;
	}
	
	public void setFrameworkInterface(I_FrameworkInterface anI_FrameworkInterface) {
		mFrameworkInterface = anI_FrameworkInterface;
	}
	
	public I_FrameworkInterface getFrameworkInterface() {
		return mFrameworkInterface;
	}
	
	public BaseFragment getCurFragment() {
		return mCurFragment;
	}
	
	public void setCurFragment(BaseFragment aCurFragment) {
		mCurFragment = aCurFragment;
	}
	
	private Activity mAct;
	
	public Activity getAct() {
		return mAct;
	}
	
	public void setAct(Activity act) {
		mAct = act;
	}
	
	public void initHttpCommunicate(HTTPCommunicate aHttpCommunicate, HTTPCommunicate aDeliveryHttpCommunicate,
			HTTPCommunicate aReportHttpCommunicate) {
		mHttpCommunicate = aHttpCommunicate;
		// Only the main channel gets this setting; a null first argument fails here with a
		// NullPointerException.
		mHttpCommunicate.setIncludeNullTag(false);
		mDeliveryHttpCommunicate = aDeliveryHttpCommunicate;
		mReportHttpCommunicate = aReportHttpCommunicate;
		
	}
	
	public static MemoryData getInstance() {
		// The unlocked check avoids synchronizing once the instance exists; the second check
		// inside the lock stops two racing threads from each creating one.
		if (mInstance == null) {
			synchronized (MemoryData.class) {
				if (mInstance == null) {
					mInstance = new MemoryData();
				}
			}
		}
		return mInstance;
	}
	
	private SharedPreferenceUtils mSharedPreferenceUtils;
	
	private MemoryData() {
	}
	
	/**
	 * 初始化得到一些公共数据 特别强调：一些属性需要在MemoryData中初始化 例如：mUserID,mSessionID
	 */
	public void initData() throws Exception {
		// The user ID must be non-empty and the session ID positive, so the setters or
		// setDataFromTraderVO must run first; either failure throws IllegalArgumentException
		// before any request is sent.
		if (getUserID() == null || getUserID().length() == 0) {
			throw new IllegalArgumentException("mUserID is null");
		}
		if (getSessionID() <= 0) {
			throw new IllegalArgumentException("mSessionID is null");
		}
		// mAct must already be set, since the preferences are built from it.
		mSharedPreferenceUtils = new SharedPreferenceUtils(mAct);
		mPreDataChangeTimeMap = new HashMap<ERefreshDataType, Long>();
		mQuotationObservable = new QuotationObservable();
		
		String lastMarket = mSharedPreferenceUtils.getLastMarketName();
		String lastUser = mSharedPreferenceUtils.getLastUser();
		// The commodity list is refetched when either table is empty or when the market name or
		// user differs from those saved after the last fetch; otherwise the tables from the
		// previous login are reused and only the later queries run.
		if (mCommodityMap.size() == 0
				|| mQuotationMap.size() == 0
				|| !lastMarket.equals(mMarketName) || !lastUser.equals(mUserID)) {
			mCommodityMap.clear();
			mQuotationMap.clear();
			CommodityQueryReqVO paramAnalysisBean = new CommodityQueryReqVO();
			paramAnalysisBean.setUserID(getUserID());
			paramAnalysisBean.setSessionID(getSessionID());
			paramAnalysisBean.setCommodityID(""); // 空为获取全部商品列表，如果有值则获取该商品
			final CommodityQueryRepVO commodityQueryRepVO = (CommodityQueryRepVO) mHttpCommunicate
					.getResponseVO(paramAnalysisBean);
			// 如果为用户重复登录、用户被强制退出或用户密码被修改需要重新登录
			// 超时,连接断开,系统错误,传Http过去的参数不完整,该用户权限不足
			if (commodityQueryRepVO.getResult().getRetCode() < 0) {
				// The six listed codes go to the framework's loginInvalid and the method returns
				// without throwing. Any other negative code shows a dialog and throws, but only
				// when mAct is set; with no activity it also returns quietly, leaving the
				// commodity tables empty.
				if (commodityQueryRepVO.getResult().getRetCode() == -102130040005L
						|| commodityQueryRepVO.getResult().getRetCode() == -102130040002L
						|| commodityQueryRepVO.getResult().getRetCode() == -102130040004L
						|| commodityQueryRepVO.getResult().getRetCode() == -301100000101L
						|| commodityQueryRepVO.getResult().getRetCode() == -301100010001L
						|| commodityQueryRepVO.getResult().getRetCode() == -998100000001L) {
					MemoryData
							.getInstance()
							.getFrameworkInterface()
							.loginInvalid(commodityQueryRepVO.getResult().getRetCode(),
									commodityQueryRepVO.getResult().getRetMessage());
					
				} else if (mAct != null) {
					// The dialog is posted to the UI thread while the exception below is thrown at
					// once on the calling thread, so the caller sees the failure before the user
					// answers.
					mAct.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							DialogTool
									.createMessageDialog(
											mAct,
											mAct.getString(R.string.rm6_confirmDialogTitle),
											commodityQueryRepVO.getResult().getRetMessage(),
											mAct.getString(R.string.rm6_confirmDialogPostiveButton),
											new DialogInterface.OnClickListener() {
												
												@Override
												@SuppressLint("NewApi")
												public void onClick(DialogInterface arg0, int arg1) {
													// On confirm it backs out of the current screen.
													// Nothing happens when the current fragment has no
													// manager, or when its parent or the parent's
													// manager is missing. Under a ManagerFragment parent
													// the child back stack is popped when non-empty and
													// then back is pressed; under a MainFragment only
													// back is pressed.
													if (mCurFragment != null) {
														BaseFragment preFrag = ((BaseFragment) mCurFragment
																.getParentFragment());
														if (mCurFragment.getFragmentManager() != null) {
															if (preFrag == null || preFrag.getFragmentManager() == null) {
																return;
															}
														} else {
															return;
														}
														if (preFrag instanceof ManagerFragment) {
															if (mCurFragment.getFragmentManager()
																	.getBackStackEntryCount() > 0) {
																mCurFragment.getFragmentManager().popBackStack();
															}
															preFrag.getActivity().onBackPressed();
														} else {
															if (preFrag instanceof MainFragment) {
																preFrag.getActivity().onBackPressed();
															}
														}
													}
												}
											}, DialogInterface.BUTTON_POSITIVE).show();
						}
					});
					throw new Exception(commodityQueryRepVO.getResult().getRetMessage());
				}
				
				// Reached after loginInvalid or when mAct is null; the firm query, trade date and
				// cache load are all skipped.
				return;
			}
			
			if (commodityQueryRepVO.getResultList() != null
					&& commodityQueryRepVO.getResultList().getCommodityList().size() > 0) {
				for (int i = 0; i < commodityQueryRepVO.getResultList().getCommodityList().size(); i++) {
					CommodityQueryRepVO.M_CommodityInfo m_CommodityInfo = ((CommodityQueryRepVO.M_CommodityInfo) (commodityQueryRepVO
							.getResultList().getCommodityList().get(i)));
					// The LinkedHashMap keeps commodities in server order, and a repeated ID
					// overwrites the earlier entry in place; each commodity also gets a fresh
					// empty quotation entry under the same key.
					mCommodityMap.put(m_CommodityInfo.getCommodityID(), m_CommodityInfo);
					// 初始化更新过后都为0
					mQuotationMap.put(m_CommodityInfo.getCommodityID(),
							new BQuotationResponseVO().new CommodityQuotation());
				}
			}
			// 记录本次的市场和用户
			mSharedPreferenceUtils.setLastMarketName(mMarketName);
			// These are saved only after a successful fetch, so a failed fetch leaves the maps
			// empty and forces a refetch on the next initData.
			mSharedPreferenceUtils.setLastUser(mUserID);
		}
		
		OtherFirmQueryReqVO paramAnalysisBean = new OtherFirmQueryReqVO();
		paramAnalysisBean.setUserID(getUserID());
		paramAnalysisBean.setSessionID(getSessionID());
		paramAnalysisBean.setIsAll((short) 0);// 是否查询所有可对冲商，0：查询 用户的对手商
		// 1：查询 用户所对应的所有可对冲商
		final OtherFirmQueryRepVO results = (OtherFirmQueryRepVO) mHttpCommunicate
				.getResponseVO(paramAnalysisBean);
		// Same handling as the commodity query: listed codes go to loginInvalid, and other
		// negative codes show the dialog and throw only when mAct is set.
		if (results.getResult().getRetCode() < 0) {
			if (results.getResult().getRetCode() == -102130040005L
					|| results.getResult().getRetCode() == -102130040002L
					|| results.getResult().getRetCode() == -102130040004L
					|| results.getResult().getRetCode() == -301100000101L
					|| results.getResult().getRetCode() == -301100010001L
					|| results.getResult().getRetCode() == -998100000001L) {
				MemoryData
						.getInstance()
						.getFrameworkInterface()
						.loginInvalid(results.getResult().getRetCode(),
								results.getResult().getRetMessage());
				
			} else if (mAct != null) {
				mAct.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DialogTool
								.createMessageDialog(
										mAct,
										mAct.getString(R.string.rm6_confirmDialogTitle),
										results.getResult().getRetMessage(),
										mAct.getString(R.string.rm6_confirmDialogPostiveButton),
										new DialogInterface.OnClickListener() {
											
											@Override
											@SuppressLint("NewApi")
											public void onClick(DialogInterface arg0, int arg1) {
												// Unlike the commodity dialog, this one also
												// requires the current fragment to be attached to an
												// activity.
												if (mCurFragment != null && mCurFragment.getActivity() != null) {
													BaseFragment preFrag = ((BaseFragment) mCurFragment
															.getParentFragment());
													if (mCurFragment.getFragmentManager() != null) {
														if (preFrag == null || preFrag.getFragmentManager() == null) {
															return;
														}
													} else {
														return;
													}
													if (preFrag instanceof ManagerFragment) {
														if (mCurFragment.getFragmentManager().getBackStackEntryCount() > 0) {
															mCurFragment.getFragmentManager().popBackStack();
														}
														preFrag.getActivity().onBackPressed();
													} else {
														if (preFrag instanceof MainFragment) {
															preFrag.getActivity().onBackPressed();
														}
													}
												}
											}
										}, DialogInterface.BUTTON_POSITIVE).show();
					}
				});
				throw new Exception(results.getResult().getRetMessage());
			}
			
			return;
		}
		// Replaces the counterpart list wholesale; getOtherFirm reads its first entry.
		mOtherFirms = results.getResultList().getRecords();
		
		BSysTimeQueryRequestVO bSysTimeQueryRequestVO = new BSysTimeQueryRequestVO();
		bSysTimeQueryRequestVO.setUserID(mUserID);
		bSysTimeQueryRequestVO.setSessionID(mSessionID);
		bSysTimeQueryRequestVO.setEncryptNO("0");
		Log.e("test", "------------user:" + mUserID);
		BSysTimeQueryResponseVO bSysTimeQueryResponseVO = (BSysTimeQueryResponseVO) getHttpCommunicate()
				.getResponseVO(bSysTimeQueryRequestVO);
		// A failure here throws with only the numeric code as message, with no dialog and no
		// loginInvalid call.
		if (bSysTimeQueryResponseVO.getRetCode() < 0) {
			throw new Exception(bSysTimeQueryResponseVO.getRetCode() + "");
		}
		mCurTradeDay = bSysTimeQueryResponseVO.getSysTimeQueryInfo().getTradeDate();
		// 清除本地的历史委托和成交
		File fileNameFirst = new File(Path.getExternalStorageDirectory() + "reactBuffer" + "/");
		if (fileNameFirst.listFiles() != null) {
			for (File file : fileNameFirst.listFiles()) {
				if (!file.getName().endsWith(MemoryData.getInstance().getCurTradeDay())) {
					file.delete();
				}
			}
		}
		
		// Must run after mCurTradeDay is set, because the cache file names end with it.
		getMemoryData();
	}
	
	public SpotQueryThread getSpotQueryThread() {
		return mSpotQueryThread;
	};
	
	/**
	 * 初始化线程
	 */
	public void initThread() {
		// Stops any earlier threads first, so calling this twice does not leave two sets polling.
		pleaseStop();
		mThreadSysTimeQuery = new SysTimeQueryThread();// 系统时间
		mThreadSysTimeQuery.start();
		// 行情查询线程
		mThreadQuotationQuery = new QuotationQueryThread();
		mThreadQuotationQuery.start();
		// 查系统状态的线程
		mSystemStatusQuer = new TradeSystemStatusQueryThread();
		mSystemStatusQuer.start();
		// 现货挂牌查询线程
		mSpotQueryThread = new SpotQueryThread();
		mSpotQueryThread.start();
		
	}
	
	/**
	 * 关掉所有线程
	 */
	public void pleaseStop() {
		// Only the quotation thread reference is nulled; the other three stay referenced until
		// initThread replaces them, so pauseThread and restoreThread can still reach them.
		if (null != mThreadSysTimeQuery) {
			mThreadSysTimeQuery.pleaseStop();
		}
		if (null != mThreadQuotationQuery) {
			mThreadQuotationQuery.pleaseStop();
			mThreadQuotationQuery = null;
		}
		if (null != mSystemStatusQuer) {
			mSystemStatusQuer.pleaseStop();
		}
		// 现货查询线程
		if (mSpotQueryThread != null) {
			mSpotQueryThread.pleaseStop();
		}
	}
	
	/**
	 * 暂停线程
	 */
	public static void pauseThread() {
		// Affects only the system-time and system-status threads; quotation and spot polling keep
		// running.
		if (null != mThreadSysTimeQuery) {
			mThreadSysTimeQuery.pause();
		}
		if (null != mSystemStatusQuer) {
			mSystemStatusQuer.pause();
		}
	}
	
	/**
	 * 重启线程
	 */
	public static void restoreThread() {
		if (null != mThreadSysTimeQuery) {
			mThreadSysTimeQuery.restore();
		}
		if (null != mSystemStatusQuer) {
			mSystemStatusQuer.restore();
		}
	}
	
	/**
	 * Deletes this user's and market's order buffer for the held trade date, e.g.
	 * u1_3reactOrderBufferT for user u1, market 3 and date T, then reloads, which leaves the order
	 * list empty while trades are reread.
	 */
	public void needClearData() {
		// 当跨天时一些操作
		File fileNameFirst = new File(Path.getExternalStorageDirectory() + "reactBuffer" + "/");
		if (fileNameFirst.listFiles() != null) {
			for (File file : fileNameFirst.listFiles()) {
				if (file.getName().endsWith(
						mUserID + "_" + mMarketID + "reactOrderBuffer" + mCurTradeDay)) {
					file.delete();
				}
			}
		}
		getMemoryData();
	}
	
	/**
	 * 当用户切换账号或者登陆切换到其他用户时，应当清空上次登录账号的数据
	 */
	public void clearCommodity() {
		// The maps are emptied in place rather than replaced, so references already handed out by
		// getCommodityMap and getQuotationMap see the change.
		if (mCommodityMap != null && mCommodityMap.size() > 0) {
			mCommodityMap.clear();
		}
		if (mQuotationMap != null && mQuotationMap.size() > 0) {
			mQuotationMap.clear();
		}
	}
		
	/**
	 * Builds fresh trade and order lists from the per-user, per-market, per-day buffer files,
	 * discarding the lists held before; a missing or empty file yields an empty list.
	 */
	public void getMemoryData() {
		// 获得本地成交单
		SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(mAct);
		mTradeInfoList = new ArrayList<TradeQueryRepVO.M_TradeInfo>();
		List<TradeQueryRepVO.M_TradeInfo> list = new TradeSerialization().readTradeBuffer(mUserID + "_"
				+ mMarketID + "reactTradeBuffer" + mCurTradeDay);
		if (list != null && list.size() > 0) {
			for (TradeQueryRepVO.M_TradeInfo m_TradeInfo : list) {
				mTradeInfoList.add(m_TradeInfo);
			}
		}
		// 获得本地委托单
		mOrderInfoList = new ArrayList<OrderQueryRepVO.M_OrderInfo>();
		List<OrderQueryRepVO.M_OrderInfo> orderList = new OrderSerialization().readTradeBuffer(mUserID + "_"
				+ mMarketID + "reactOrderBuffer" + mCurTradeDay);
		if (orderList != null && orderList.size() > 0) {
			for (OrderQueryRepVO.M_OrderInfo orderInfo : orderList) {
				mOrderInfoList.add(orderInfo);
			}
			// The order update time is restored only together with cached orders; otherwise the
			// value already held is kept.
			mOrderLastUpdateTime = sharedPreferenceUtils.getOrderLastUpdateTime();
		}
		
	}
	
	/**
	 * 存储委托和成交，保证程序关闭后能够保存本地历史记录的数据
	 */
	
	public void saveData() {
		// 存储成交单
		SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(mAct);
		
		// Lists of five or fewer entries are not written, so a buffer is saved only from the sixth
		// entry; with five trades any older file for the day stays as it was.
		if (mTradeInfoList != null && mTradeInfoList.size() > 5) {
			new TradeSerialization().writeTradeBuffer(mTradeInfoList, mUserID + "_"
					+ mMarketID + "reactTradeBuffer" + mCurTradeDay);
		}
		if (mOrderInfoList != null && mOrderInfoList.size() > 5) {
			new OrderSerialization().writeTradeBuffer(mOrderInfoList, mUserID + "_" + mMarketID
					+ "reactOrderBuffer" + mCurTradeDay);
			sharedPreferenceUtils.setOrderLastUpdateTime(mOrderLastUpdateTime);
		}
		// The current commodity is saved whatever the list sizes.
		sharedPreferenceUtils.setOrderLastCommodity(mCommodityID);
	}
	
	/**
	 * @return the preDataChangeTimeMap
	 */
	public HashMap<ERefreshDataType, Long> getPreDataChangeTimeMap() {
		// Returns the live map, which is null after destroy until a refresh method recreates it.
		return mPreDataChangeTimeMap;
	}
	
	/**
	 * 公共消息发送
	 * 
	 * @param refreshDataType
	 *            刷新的类型
	 */
	public void refreshDataChangeTime(final ERefreshDataType refreshDataType) {
		// Recreated lazily because destroy nulls the map.
		if (mPreDataChangeTimeMap == null) {
			mPreDataChangeTimeMap = new HashMap<ERefreshDataType, Long>();
		}
		mPreDataChangeTimeMap.put(refreshDataType, System.currentTimeMillis());
		// The refresh is posted to the UI thread, and mCurFragment is read again when the runnable
		// runs, so a fragment switched in meanwhile is the one refreshed; with no fragment or no
		// activity only the time is recorded.
		if (mCurFragment != null && mAct != null) {
			mAct.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mCurFragment.executeRefresh(refreshDataType);
				}
			});
		}
	}
	
	/**
	 * Same timestamp bookkeeping as refreshDataChangeTime, with no fragment refresh.
	 */
	public void refreshDataChange(final ERefreshDataType refreshDataType) {
		if (mPreDataChangeTimeMap == null) {
			mPreDataChangeTimeMap = new HashMap<ERefreshDataType, Long>();
		}
		mPreDataChangeTimeMap.put(refreshDataType, System.currentTimeMillis());
	};
	
	private List<TradeQueryRepVO.M_TradeInfo> mTradeInfoList;
	
	private List<OrderQueryRepVO.M_OrderInfo> mOrderInfoList;
	
	// 商品的表数据
	private LinkedHashMap<String, CommodityQueryRepVO.M_CommodityInfo> mCommodityMap = new LinkedHashMap<String, CommodityQueryRepVO.M_CommodityInfo>();
	// 行情Map
	private HashMap<String, BQuotationResponseVO.CommodityQuotation> mQuotationMap = new HashMap<String, BQuotationResponseVO.CommodityQuotation>();
	/**
	 * Created in initData and nulled by destroy.
	 */
	private QuotationObservable mQuotationObservable;
	private NeededInformationVO mNiVO;
	// 现货挂牌列表数据
		private List<SpotPendingListQueryRepVO.ListInfo> mSpotList = new ArrayList<SpotPendingListQueryRepVO.ListInfo>();
	public LinkedHashMap<String, CommodityQueryRepVO.M_CommodityInfo> getCommodityMap() {
		return mCommodityMap;
	}
	
	public HTTPCommunicate getHttpCommunicate() {
		return mHttpCommunicate;
	}
	
	public HTTPCommunicate getDeliveryHttpCommunicate() {
		return mDeliveryHttpCommunicate;
	}
	
	public void setUserID(String userID) {
		mUserID = userID;
	}
	
	public String getUserID() {
		return mUserID;
	}
	
	public long getSessionID() {
		return mSessionID;
	}
	
	public void setSessionID(long sessionID) {
		mSessionID = sessionID;
	}
	
	public int getMarketID() {
		return mMarketID;
	}
	
	public void setMarketID(int marketID) {
		mMarketID = marketID;
	}
	
	public boolean initIsFinish() {
		return mInitIsFinish;
	}
	
	public void setInitIsFinish(boolean isFinish) {
		mInitIsFinish = isFinish;
	}
	
	public boolean getAcceptTaskFlag() {
		return mAcceptTaskFlag;
	}
	
	public void setAcceptTaskFlag(boolean acceptTaskFlag) {
		mAcceptTaskFlag = acceptTaskFlag;
	}
	
	public boolean isNeedRereshCom() {
		return isNeedRereshCom;
	}
	
	public void setIsNeedRereshCom(boolean isNeedRereshCom) {
		this.isNeedRereshCom = isNeedRereshCom;
	}
	
	public QuotationObservable getQuotationObservable() {
		return mQuotationObservable;
	}
	
	public HashMap<String, BQuotationResponseVO.CommodityQuotation> getQuotationMap() {
		return mQuotationMap;
	}
	
	/**
	 * @return the mCommodityID
	 */
	public String getCommodityID() {
		return mCommodityID;
	}
	
	/**
	 * @param commodityID
	 *            the mCommodityID to set
	 */
	public void setCommodityID(String commodityID) {
		mCommodityID = commodityID;
	}
	
	/**
	 * @return the mOrderLastUpdateTime
	 */
	public String getOrderLastUpdateTime() {
		return mOrderLastUpdateTime;
	}
	
	/**
	 * @param orderLastUpdateTime
	 *            the mOrderLastUpdateTime to set
	 */
	public void setOrderLastUpdateTime(String orderLastUpdateTime) {
		mOrderLastUpdateTime = orderLastUpdateTime;
	}
	
	public ArrayList<OtherFirmQueryRepVO.OtherFirm> getOtherFirms() {
		return mOtherFirms;
	}
	
	/**
	 * 得到对手商ID
	 * 
	 * @return
	 */
	public String getOtherFirm() {
		// Returns the first counterpart's member ID, or an empty string when the list is null (as
		// after destroy), empty, or that ID is null or empty.
		String firm = "";
		if (mOtherFirms != null && mOtherFirms.size() > 0) {
			firm = mOtherFirms.get(0).getEMemberID();
		}
		return TextUtils.isEmpty(firm) ? "" : firm;
	}
	
	public double getBuyPrice() {
		return mBuyPrice;
	}
	
	public void setBuyPrice(double buyPrice) {
		mBuyPrice = buyPrice;
	}
	
	public double getSellPrice() {
		return mSellPrice;
	}
	
	public void setSellPrice(double sellPrice) {
		mSellPrice = sellPrice;
	}
	
	public String getCurTradeDay() {
		return mCurTradeDay;
	}
	
	public String getTraderIDForDisplay() {
		return mTraderIDForDis;
	}
	
	public void setTraderIDForDisplay(String traderIDForDisplay) {
		mTraderIDForDis = traderIDForDisplay;
	}
	
	public String getTraderNameForDisplay() {
		return mTraderNameForDis;
	}
	
	public void setTraderNameForDisplay(String traderNameForDisplay) {
		mTraderNameForDis = traderNameForDisplay;
	}
	
	public List<TradeQueryRepVO.M_TradeInfo> getTradeInfoList() {
		return mTradeInfoList;
	}
	
	public void setTradeInfoList(List<TradeQueryRepVO.M_TradeInfo> tradeInfoList) {
		mTradeInfoList = tradeInfoList;
	}
	
	public List<OrderQueryRepVO.M_OrderInfo> getOrderInfoList() {
		return mOrderInfoList;
	}
	
	public NeededInformationVO getNiVO() {
		return mNiVO;
	}
	
	public void setNiVO(NeededInformationVO niVO) {
		mNiVO = niVO;
	}
	
	public int getSystemStatus() {
		return mSystemStatus;
	}
	
	public void setSystemStatus(int systemStatus) {
		mSystemStatus = systemStatus;
	}
	
	/** 线程池 **/
	private ThreadPool mThreadPool;
	/**** 系统状态 ***/
	private int mSystemStatus;
	
	public void initThreadPool() {
		// Built once; later calls keep the existing pool.
		if (mThreadPool == null) {
			int cores = DevicesInfo.getNumCores();
			ArrayBlockingQueue<Runnable> mArrayBlockingQueue = new ArrayBlockingQueue<Runnable>(1000000);
			// Pool sizes scale with the core count: with 4 cores the first two arguments are 10
			// and 18, and waiting tasks go into a queue bounded at one million entries.
			mThreadPool = ThreadPoolFactory.newDynamicThreadPool(2 * cores + 2, cores * 4 + 2, 100, 2,
					TimeUnit.MINUTES, mArrayBlockingQueue);
		}
	}
	
	public List<RepurchaseCommodity> getRepurchaseCommodityList() {
		return mRepurchaseCommodityList;
	}
	
	public void setRepurchaseCommodityList(List<RepurchaseCommodity> mRepurchaseCommodityList) {
		this.mRepurchaseCommodityList = mRepurchaseCommodityList;
	}
	
	/**
	 *退出登录时
	 */
	public void clearData(){
		//清空本地成交
		if(mTradeInfoList!=null && mTradeInfoList.size()>0){
			// Empties the in-memory lists in place; buffer files already on disk are left alone.
			mTradeInfoList.clear();
		}
		//清空本地委托
		if(mOrderInfoList!=null && mOrderInfoList.size()>0){
			mOrderInfoList.clear();
		}
	}
	
	public void destroy() {
		// Threads are stopped and data saved only when an activity is set, and saving must come
		// before the lists are cleared below, or nothing would be written.
		if (mAct != null) {
			pleaseStop();
			saveData();
		}
		if(mTradeInfoList!=null && mTradeInfoList.size()>0){
			mTradeInfoList.clear();
		}
		if(mOrderInfoList!=null && mOrderInfoList.size()>0){
			mOrderInfoList.clear();
		}
		if (mPreDataChangeTimeMap != null && mPreDataChangeTimeMap.size() > 0) {
			mPreDataChangeTimeMap.clear();
		}
		if (mRepurchaseCommodityList != null && mRepurchaseCommodityList.size() > 0) {
			mRepurchaseCommodityList.clear();
		}
		clearCommodity();
		mOrderLastUpdateTime = "";
		mCommodityID = null;
		mAcceptTaskFlag = true;
		mInitIsFinish = false;
		mPreDataChangeTimeMap = null;
		mRepurchaseCommodityList = null;
		mQuotationObservable = null;
		// getOtherFirm handles this null, returning an empty string.
		mOtherFirms = null;
	}
	
	public void exit() {
		// Unlike destroy, this neither stops the polling threads nor saves; it shuts the pool,
		// empties the tables and drops the identity.
		if (mThreadPool != null)
			mThreadPool.exit();
		if (mCommodityMap != null && mCommodityMap.size() > 0)
			mCommodityMap.clear();
		if (mQuotationMap != null && mQuotationMap.size() > 0)
			mQuotationMap.clear();
		mUserID = null;
		mSessionID = 0;
		// Dropping the singleton makes the next getInstance build a new, empty instance; callers
		// still holding the old reference keep using it.
		mInstance = null;
		mHttpCommunicate = null;
		mCurTradeDay = null;
	}
	
	public void addTask(Task task, boolean isShowProgressDialog) {
		// Tasks are dropped silently when null, when acceptance is off, or before initThreadPool
		// has created the pool, and the progress dialog is shown only for tasks actually queued.
		if (task == null) { // 任务为空时忽略
			return;
		}
		if (!mAcceptTaskFlag) { // 不接收新任务时直接返回
			return;
		}
		if (mThreadPool == null) {
			return;
		}
		if (isShowProgressDialog) {
			task.showProgressDialog();
		}
		mThreadPool.addTask(task);
	}
	
	public static void addTask(Task task) {
		// Static shortcut that always shows the progress dialog.
		MemoryData.getInstance().addTask(task, true);
	}
	
	public List<SpotPendingListQueryRepVO.ListInfo> getSpotList() {
		return mSpotList;
	}
	
	public void setSpotList(List<SpotPendingListQueryRepVO.ListInfo> mOtherSpotList) {
		// Stores the given list itself, so later changes by the caller are seen here.
		this.mSpotList = mOtherSpotList;
	}
	
	
	public void setDataFromTraderVO(TraderVO traderVO) {
		if (traderVO != null) {
			// Writes through getInstance rather than this, then creates the pool if needed; a
			// market ID that is not a decimal integer throws NumberFormatException after the user
			// ID is set but before the session ID and names are.
			MemoryData.getInstance().setUserID(traderVO.getTraderId());
			MemoryData.getInstance().setMarketID(Integer.parseInt(traderVO.getMarketId()));
			MemoryData.getInstance().setSessionID(traderVO.getSessionID());
			MemoryData.getInstance().setMarketName(traderVO.getMarketName());
			MemoryData.getInstance().setTraderIDForDisplay(traderVO.getTraderIDForDisplay());
			MemoryData.getInstance().setTraderNameForDisplay(traderVO.getTraderNameForDisplay());
			MemoryData.getInstance().initThreadPool();
		}
	}
	
}
