/*
 * Process-wide singleton cache for the trading module. It holds the server's communication URLs,
 * the breed list, system info and warnings, commodity properties, and the entrust and bargain
 * lists with their update times, plus a map of the last change time for each refresh type. It also
 * owns the thread pool that network tasks run on and the quotation polling thread. Callers queue
 * work through addTask and reach quotation data through forwarding methods that fall back to empty
 * results when no quotation thread has been started. destroyInstance shuts the pool and the
 * quotation thread down and clears the singleton, so the next getInstance call builds a fresh
 * instance with a new pool.
 */
package gnnt.MEBS.espot.choose;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;
import gnnt.MEBS.espot.choose.vo.response.BargainQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.CommodityPropertyQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.CommunicateUrlInfoRepVO;
import gnnt.MEBS.espot.choose.vo.response.EntrustQueryRepVO;
import gnnt.MEBS.espot.choose.vo.response.SystemInfoRepVO;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DevicesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class CMemoryData {
    private static final String tag = "MemoryData";
    /**
     * 通讯地址信息
     */
    private CommunicateUrlInfoRepVO.CommunicateUrlInfoResult mCommunicateUrlInfo;
    /**
     * 品种列表
     */
    private List<BreedCommodityQueryRepVO.BreedInfo> mBreedList;
    /**
     * 系统消息
     */
    private SystemInfoRepVO.SystemInfoResult mSystemInfo;
    /**
     * 系统警告列表
     */
    private List<SystemInfoRepVO.War> mWarList;

    /**
     * 商品属性
     * Map<商品id，List<商品属性>>
     */
    private HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> mCommodityPropertyMap =
            new HashMap<>();


    /**
     * 委托数据
     */
    private List<EntrustQueryRepVO.EntrustInfo> mEntrustInfoList = new ArrayList<>();
    /**
     * 成交数据
     */
    private List<BargainQueryRepVO.BargainInfo> mBargainInfoList = new ArrayList<>();


    /**
     * 数据变动时间记录，Map<类型，数据变动时间>
     */
    private HashMap<ERefreshType, Long> mPreDataChangeTimeMap;

    /**
     * 委托更新时间
     */
    private long mEntrustUpdateTime;

    /**
     * 成交更新时间
     */
    private long mBargainUpdateTime;


    /**
     * 线程池
     */
    private ThreadPool mThreadPool;

    /**
     * 行情线程
     */
    private QuotationThread mQuotationThread;

    /**
     * Created lazily by getInstance and reset to null by destroyInstance.
     */
    private static CMemoryData sInstance = null;

    /**
     * Double-checked locking: the outer null check avoids taking the lock once the instance
     * exists, and the inner check stops two threads that both saw null from each building an
     * instance.
     */
    public static CMemoryData getInstance() {
        if (sInstance == null) {
            synchronized (CMemoryData.class) {
                if (sInstance == null) {
                    sInstance = new CMemoryData();
                }
            }
        }
        return sInstance;
    }

    /**
     * Pool sizes scale with the device's core count; for example 4 cores gives 4*2+2 = 10 and
     * 4*4+2 = 18 as the first two sizes. The bounded queue holds up to 100000 waiting tasks.
     */
    private CMemoryData() {
        int coreNum = DevicesInfo.getNumCores();
        GnntLog.d(tag, "coreNum=" + coreNum);
        mThreadPool = ThreadPoolFactory.newDynamicThreadPool(
                coreNum * 2 + 2,
                coreNum * 4 + 2,
                100,
                10,
                TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(100000));
    }

    /**
     * A null task is ignored. Otherwise the task's progress dialog is shown on the calling thread
     * before the task is handed to the pool, so the dialog appears before any network work starts.
     */
    public void addTask(Task task) {
        if (task != null) {
            task.showProgressDialog();
        } else {
            return;
        }
        mThreadPool.addTask(task);
    }

    public void setCommunicateUrlInfo(CommunicateUrlInfoRepVO.CommunicateUrlInfoResult communicateUrlInfo) {
        mCommunicateUrlInfo = communicateUrlInfo;
    }

    /**
     * This and the other URL getters return an empty string until setCommunicateUrlInfo has
     * supplied the info.
     */
    public String getVersionInfoUrl() {
        if (mCommunicateUrlInfo == null) {
            return "";
        }
        return mCommunicateUrlInfo.getVersionUrl();
    }

    public String getStoreImageUrl() {
        if (mCommunicateUrlInfo == null) {
            return "";
        }
        return mCommunicateUrlInfo.getStoreImageUrl();
    }

    public String getCommodityImageUrl() {
        if (mCommunicateUrlInfo == null) {
            return "";
        }
        return mCommunicateUrlInfo.getCommodityImageUrl();
    }

    public String getOrderImageUrl() {
        if (mCommunicateUrlInfo == null) {
            return "";
        }
        return mCommunicateUrlInfo.getOrderImageUrl();
    }


    /**
     * Returns the stored list itself, which is null until setBreedList is called.
     */
    public List<BreedCommodityQueryRepVO.BreedInfo> getBreedList() {
        return mBreedList;
    }

    /**
     * Linear search by breed ID that returns the first match. It returns null when the list is
     * unset, the ID is null or empty, or no breed matches.
     */
    @Nullable
    public BreedCommodityQueryRepVO.BreedInfo getBreedInfo(@Nullable String breedId) {
        if (mBreedList != null && !TextUtils.isEmpty(breedId)) {
            for (BreedCommodityQueryRepVO.BreedInfo breedInfo : mBreedList) {
                if (breedId.equals(breedInfo.getBreedID())) {
                    return breedInfo;
                }
            }
        }
        return null;
    }

    public void setBreedList(List<BreedCommodityQueryRepVO.BreedInfo> breedList) {
        mBreedList = breedList;
    }

    public SystemInfoRepVO.SystemInfoResult getSystemInfo() {
        return mSystemInfo;
    }

    public void setSystemInfo(SystemInfoRepVO.SystemInfoResult systemInfo) {
        mSystemInfo = systemInfo;
    }

    public List<SystemInfoRepVO.War> getWarList() {
        return mWarList;
    }

    public void setWarList(List<SystemInfoRepVO.War> warList) {
        mWarList = warList;
    }

    /**
     * The map starts empty and the setter replaces it as a whole rather than merging into it.
     */
    public HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> getCommodityPropertyMap() {
        return mCommodityPropertyMap;
    }

    public void setCommodityPropertyMap(HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> commodityPropertyMap) {
        mCommodityPropertyMap = commodityPropertyMap;
    }

    /**
     * These lists are created with the instance and have no setters, so callers fill and clear
     * them in place and everyone shares the same list objects.
     */
    public List<EntrustQueryRepVO.EntrustInfo> getEntrustInfoList() {
        return mEntrustInfoList;
    }

    public List<BargainQueryRepVO.BargainInfo> getBargainInfoList() {
        return mBargainInfoList;
    }

    public long getEntrustUpdateTime() {
        return mEntrustUpdateTime;
    }

    /**
     * The boxed Long is unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setEntrustUpdateTime(Long entrustUpdateTime) {
        mEntrustUpdateTime = entrustUpdateTime;
    }

    public long getBargainUpdateTime() {
        return mBargainUpdateTime;
    }

    public void setBargainUpdateTime(long bargainUpdateTime) {
        mBargainUpdateTime = bargainUpdateTime;
    }

    /**
     * Created on first access, so this getter never returns null.
     */
    public HashMap<ERefreshType, Long> getPreDataChangeTimeMap() {
        if (mPreDataChangeTimeMap == null) {
            mPreDataChangeTimeMap = new HashMap<>();
        }
        return mPreDataChangeTimeMap;
    }

    /**
     * Any running thread is told to stop before it is replaced, so only one poll loop stays
     * referenced. Listeners registered on the old thread are not carried over to the new one and
     * must be added again.
     */
    public void startQuotationThread() {
        if (mQuotationThread != null) {
            mQuotationThread.pleaseStop();
        }
        mQuotationThread = new QuotationThread();
        mQuotationThread.start();
    }

    public void stopQuotationThread() {
        if (mQuotationThread != null) {
            mQuotationThread.pleaseStop();
        }
    }

    /**
     * Both listener methods do nothing when no quotation thread exists, so they only take effect
     * after startQuotationThread.
     */
    public void addQuotationListener(QuotationThread.QuotationListener listener) {
        if (mQuotationThread != null) {
            mQuotationThread.addQuotationListener(listener);
        }
    }

    public void removeQuotationListener(QuotationThread.QuotationListener listener) {
        if (mQuotationThread != null) {
            mQuotationThread.removeQuotationListener(listener);
        }
    }

    /**
     * Returns an empty string when no quotation thread exists or when no quotation is known for
     * the commodity.
     */
    public String getBasePrice(String commodityId) {
        if (mQuotationThread != null) {
            return mQuotationThread.getBasePrice(commodityId);
        }
        return "";
    }

    private void destroy() {
        mThreadPool.exit();
        stopQuotationThread();
    }

    /**
     * The field is set to null even when destroy was not run, so the next getInstance call always
     * constructs a new instance.
     */
    public static void destroyInstance() {
        if (sInstance != null) {
            sInstance.destroy();
        }
        sInstance = null;
    }
}
