/*
 * Process-wide singleton that caches data taken from server responses (breeds, system info,
 * commodity properties, entrust and bargain lists, image URLs and per-market URL info), so
 * activities and services can share it. It also owns the thread pool that runs network tasks.
 * Activities build a task and pass it to addTask, which shows the task's progress dialog and then
 * queues the task. getInstance creates the instance lazily. destroyInstance shuts the pool down
 * and drops the instance, so the next getInstance call builds a new pool and starts with empty
 * caches.
 */
package gnnt.MEBS.espot.m6;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommunicateUrlInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.EntrustQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DevicesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 所有数据都保存在此 供actvity 和 service 使用
 */
public final class MemoryData {
    private static final String tag = MemoryData.class.getSimpleName();
    private static MemoryData sInstance;
    /**
     * Only stored and returned by this class; its meaning is set by the callers of setRunning.
     */
    private boolean isRunning = false;
    private List<BreedCommodityQueryRepVO.BreedInfo> mBreedList;
    private SystemInfoRepVO.SystemInfoResult mSystemInfo;
    private List<SystemInfoRepVO.War> mWarList;
    /**
     * Starts empty rather than null. setCommodityPropertyMap replaces the whole map, and
     * getCommodityPropertyMap returns the live map.
     */
    private HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> mCommodityPropertyMap = new HashMap<>();
    private List<EntrustQueryRepVO.EntrustInfo> mEntrustInfoList = new ArrayList<>();
    private List<BargainQueryRepVO.BargainInfo> mBargainInfoList = new ArrayList<>();
    /**
     * Only grows: setImageInfoList appends to this list and never clears it.
     */
    private List<String> mImageInfoList = new ArrayList<>();
    private long mEntrustUpdateTime;
    private long mBargainUpdateTime;
    private CommunicateUrlInfoRepVO.CommunicateUrlInfoResult mCommunicateUrlInfo;
    private ThreadPool mThreadPool;
    /**
     * Created on first use in getPreDataChangeTimeMap, so read it through that getter and not
     * through the field.
     */
    private HashMap<ERefreshType, Long> mPreDataChangeTimeMap;

    private MemoryData() {
        // Pool sizes scale with the core count. For example, 4 cores gives 4*2+2 = 10 core threads
        // and at most 4*4+2 = 18 threads, with a bounded queue of 100000 tasks.
        int coreNum = DevicesInfo.getNumCores();
        GnntLog.d(tag, "coreNum=" + coreNum);
        mThreadPool = ThreadPoolFactory.newDynamicThreadPool(
                coreNum * 2 + 2,
                coreNum * 4 + 2,
                100,
                10,
                TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(100000)
        );
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each building a pool.
     */
    public static MemoryData getInstance() {
        if (sInstance == null) {
            synchronized (MemoryData.class) {
                if (sInstance == null) {
                    sInstance = new MemoryData();
                }
            }
        }

        return sInstance;
    }

    /**
     * A null task is ignored. The progress dialog is shown on the calling thread before queuing,
     * so it is already up when the task starts on a pool thread.
     */
    public void addTask(Task task) {
        if (task == null) {
            return;
        }

        task.showProgressDialog();
        mThreadPool.addTask(task);
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public void setCommunicateUrlInfo(CommunicateUrlInfoRepVO.CommunicateUrlInfoResult communicateUrlInfo) {
        mCommunicateUrlInfo = communicateUrlInfo;
    }

    /**
     * Returns an empty string when no URL info has been set yet (or it was set to null). Each of
     * the image and provision getters below follows the same rule.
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

    public String getMarketServiceProvisionUrl() {
        if (mCommunicateUrlInfo == null) {
            return "";
        }

        return mCommunicateUrlInfo.getMarketServiceProvision();
    }

    /**
     * Unlike the getters above, this one and the next three ignore the server-sent URL info and
     * always return fixed Config addresses.
     */
    public String getBankInterfaceUrl() {
        return Config.BANK_COMMUNICATE_URL;
    }

    public String getReactM6Url() {
        return Config.REACT_COMMUNICATE_URL;
    }

    public String getReactM6DeliveryUrl() {
        return Config.REACT_DELIVERY_COMMUNICATE_URL;
    }

    public String getReportUrl() {
        return Config.REPORT_COMMUNICATE_URL;
    }

    public List<BreedCommodityQueryRepVO.BreedInfo> getBreedList() {
        return mBreedList;
    }

    @Nullable
    public BreedCommodityQueryRepVO.BreedInfo getBreedInfo(@Nullable String breedID) {
        if (mBreedList == null || TextUtils.isEmpty(breedID)) {
            return null;
        }

        for (BreedCommodityQueryRepVO.BreedInfo breedInfo : mBreedList) {
            // Calling equals on the argument, which is known to be non-empty here, keeps entries
            // with a null breed id from throwing.
            if (breedID.equals(breedInfo.getBreedID())) {
                return breedInfo;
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

    public HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> getCommodityPropertyMap() {
        return mCommodityPropertyMap;
    }

    public void setCommodityPropertyMap(HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> commodityPropertyMap) {
        mCommodityPropertyMap = commodityPropertyMap;
    }

    /**
     * Returns the live list, and there is no setter. Callers change the cached entrusts by editing
     * this list directly; the bargain list below works the same way.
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
     * The boxed Long is unboxed on assignment, so passing null throws a NullPointerException.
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

    public List<String> getImageInfoList() {
        return mImageInfoList;
    }

    /**
     * Appends each image's URL, so calling this twice with the same input stores duplicates. A
     * null argument leaves the list unchanged.
     */
    public void setImageInfoList(List<CommunicateUrlInfoRepVO.ImageInfo> mImageInfo) {
        if(mImageInfo != null) {
            for(CommunicateUrlInfoRepVO.ImageInfo info : mImageInfo) {
                this.mImageInfoList.add(info.getImageUrl());
            }
        }
    }

    /**
     * Creates the map on first call and then always returns that same instance.
     */
    public HashMap<ERefreshType, Long> getPreDataChangeTimeMap() {
        if (mPreDataChangeTimeMap == null) {
            mPreDataChangeTimeMap = new HashMap<>();
        }
        return mPreDataChangeTimeMap;
    }

    private void destroy() {
        mThreadPool.exit();
    }

    /**
     * Shuts down the pool of the current instance, if any, and then clears the reference. Tasks
     * added after this go to the pool of a newly created instance.
     */
    public static void destroyInstance() {
        if (sInstance != null) {
            sInstance.destroy();
        }
        sInstance = null;
    }
}
