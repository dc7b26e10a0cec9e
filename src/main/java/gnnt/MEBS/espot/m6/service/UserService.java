/*
 * Keeps the logged-in user's session alive in the background and relays server events to
 * registered activities. startService stores the user and starts three polling threads: a session
 * check every 30 seconds, a system-time query every 240 seconds, and a message query every 5
 * seconds against a separate message server. Their responses pass through handleResponse, which
 * posts runnables to a main-thread Handler so that login failures, trade-day changes and grouped
 * messages reach activities on the UI thread. initService must run on the main thread before the
 * service is started, and stopService ends all three threads and clears the entrust and bargain
 * caches.
 */
package gnnt.MEBS.espot.m6.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.vo.MessageInfo;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.espot.m6.vo.request.MessageQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.SysTimeQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;
import gnnt.MEBS.espot.m6.vo.response.MessageQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.SysTimeQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * <p>功能描述：用户服务
 */
public class UserService {
    private static final String TAG = "UserService";
    /**
     * Lazily created singleton; destroy sets it back to null, so the next getInstance builds a new
     * service that needs initService again.
     */
    private static UserService sInstance;
    private HTTPCommunicate mHttpCommunicate;
    private HTTPCommunicate mMsgHttpCommunicate;
    private CheckUserLoginThread mCheckUserLoginThread;
    private SysTimeQueryThread mSystemTimeThread;
    private MessageQueryThread mMessageQueryThread;
    /**
     * Current session, where null means logged out; volatile so the polling threads can compare
     * their own user against it without taking the lock.
     */
    private volatile User mUser;
    /**
     * Guards replacing mUser together with the session-check thread, so a start and a stop cannot
     * interleave.
     */
    private Object USER_LOCK = new Object();
    /**
     * Weak references let registered activities be garbage collected; entries whose activity was
     * collected stay in the list and are skipped when dispatching.
     */
    private List<WeakReference<BaseActivity>> mListenerList;
    private Handler mMainHandler;
    /**
     * Last known trade day; a change is only detected once a non-empty value has been set through
     * setTradeDay.
     */
    private String mTradeDay;

    private UserService() {
    }

    /**
     * Double-checked locking on MemoryData.class: the first call creates the instance and later
     * calls return it.
     */
    public static UserService getInstance() {
        if (sInstance == null) {
            synchronized (MemoryData.class) {
                if (sInstance == null) {
                    sInstance = new UserService();
                }
            }
        }
        return sInstance;
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on the main thread for
     * every dispatch runnable to reach activities on the UI thread. Calling it again replaces the
     * handler, both HTTP clients and the listener list, which drops earlier registrations.
     */
    public void initService(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("必须在主线程初始化用户登录服务");
        }
        mMainHandler = new Handler();
        // One client for Config.COMMUNICATE_URL, used by the session check and system-time query,
        // and one for Config.MESSAGE_COMMUNICATE_URL, used only by the message thread.
        mHttpCommunicate = new HTTPCommunicate(Config.COMMUNICATE_URL);
        mMsgHttpCommunicate = new HTTPCommunicate(Config.MESSAGE_COMMUNICATE_URL);
        mListenerList = new ArrayList<>();
    }

    public void startService(User user) {
        // stopService runs first to end threads from an earlier session and clear cached data, so
        // starting with a new user never leaves two session-check threads polling.
        synchronized (USER_LOCK) {
            stopService();
            mUser = user;
            // The thread keeps its own copy of the user so it can tell when mUser has been
            // replaced.
            mCheckUserLoginThread = new CheckUserLoginThread(mUser);
            mCheckUserLoginThread.start();
        }
        // These two threads start outside the lock; they read the user through getUser on each
        // loop.
        mSystemTimeThread = new SysTimeQueryThread();
        mSystemTimeThread.start();
        mMessageQueryThread = new MessageQueryThread();
        mMessageQueryThread.start();
    }

    public void stopService() {
        // pleaseStop only sets a flag and interrupts, so a request already in flight may still
        // finish; the user == mUser checks in each loop then drop its response.
        synchronized (USER_LOCK) {
            if (mCheckUserLoginThread != null) {
                mCheckUserLoginThread.pleaseStop();
                mCheckUserLoginThread = null;
            }
            mUser = null;
        }
        if (mSystemTimeThread != null) {
            mSystemTimeThread.pleaseStop();
            mSystemTimeThread = null;
        }
        if (mMessageQueryThread != null) {
            mMessageQueryThread.pleaseStop();
            mMessageQueryThread = null;
        }
        //退出时清空委托更新时间
        MemoryData.getInstance().setEntrustUpdateTime(0L);
        MemoryData.getInstance().getEntrustInfoList().clear();
        MemoryData.getInstance().setBargainUpdateTime(0);
        MemoryData.getInstance().getBargainInfoList().clear();

        CMemoryData.getInstance().setEntrustUpdateTime(0L);
        CMemoryData.getInstance().getEntrustInfoList().clear();
        CMemoryData.getInstance().setBargainUpdateTime(0);
        CMemoryData.getInstance().getBargainInfoList().clear();

    }

    /**
     * Also clears the listeners and drops the singleton, so a later getInstance returns a fresh
     * service that needs initService before use.
     */
    public void destroy() {
        this.stopService();
        if (mListenerList != null) {
            mListenerList.clear();
        }
        sInstance = null;
    }

    /**
     * Runs on a polling thread; every outcome that touches activities is posted to mMainHandler
     * rather than called directly.
     */
    private void handleResponse(RepVO repVO) {
        if (repVO instanceof CheckUserRepVO) {
            CheckUserRepVO rep = (CheckUserRepVO) repVO;
            CheckUserRepVO.CheckUserResult result = rep.getResult();
            // Only return codes listed in Config.LOGIN_VERIFY_FAIL end the session; any other code
            // is ignored and the check simply repeats.
            if (Config.LOGIN_VERIFY_FAIL.contains(result.getRetCode())) {
                mMainHandler.post(new DispatchLoginFailureRunnable(result.getRetCode(), result.getRetMessage()));
            }
        } else if (repVO instanceof SysTimeQueryRepVO) {
            SysTimeQueryRepVO rep = (SysTimeQueryRepVO) repVO;
            SysTimeQueryRepVO.SystemTimeQueryResult result = rep.getResult();
            if (result.getRetCode() == 0) {
                String tradeDay = result.getTradeDay();
                //如果交易日有变化
                if (!TextUtils.isEmpty(mTradeDay) && !TextUtils.isEmpty(tradeDay) && !mTradeDay.equals(tradeDay)) {
                    mTradeDay = tradeDay;
                    mMainHandler.post(new DispatchTradeDateChangedRunnable());
                }
                ArrayList<SysTimeQueryRepVO.MessageInfo> messageList = rep.getResultList().getMessageList();
                if (messageList != null && messageList.size() != 0) {
                    // Groups contents by title: messages titled X, Y, X become two MessageInfo
                    // objects, X with two contents and Y with one. Hashtable key order is
                    // unspecified, so the output order need not match arrival order.
                    Hashtable<String, ArrayList<String>> table = new Hashtable<>();
                    for (SysTimeQueryRepVO.MessageInfo message : messageList) {
                        String title = message.getTitle();
                        ArrayList<String> list = table.get(title);
                        if (list == null) {
                            list = new ArrayList<>();
                            table.put(title, list);
                        }
                        list.add(message.getContent());
                    }
                    if (table.size() > 0) {
                        List<MessageInfo> messageInfoList = new ArrayList<>();
                        for (String title : table.keySet()) {
                            MessageInfo mInfo = new MessageInfo();
                            mInfo.setTitle(title);
                            mInfo.setContentList(table.get(title));
                            messageInfoList.add(mInfo);
                        }
                        sendMessage(messageInfoList);
                    }
                }
            }
        } else if (repVO instanceof MessageQueryRepVO) {
            MessageQueryRepVO rep = (MessageQueryRepVO) repVO;
            MessageQueryRepVO.MessageQueryResult result = rep.getResult();
            // A negative code is only logged, and no messages are sent for that poll.
            if (result == null || result.getRetCode() < 0) {
                GnntLog.d("message_query", result.getRetMessage());
            } else {
                ArrayList<MessageQueryRepVO.MessageQueryInfo> messageList = rep.getResultList().getUnPayResultList();
                // Same title grouping as the system-time branch, applied here to the message
                // server's list.
                Hashtable<String, ArrayList<String>> table = new Hashtable<>();
                for (MessageQueryRepVO.MessageQueryInfo message : messageList) {
                    String title = message.getMessageTitle();
                    ArrayList<String> list = table.get(title);
                    if (list == null) {
                        list = new ArrayList<>();
                        table.put(title, list);
                    }
                    list.add(message.getMessageContent());
                }
                if (table.size() > 0) {
                    List<MessageInfo> messageInfoList = new ArrayList<>();
                    for (String title : table.keySet()) {
                        MessageInfo mInfo = new MessageInfo();
                        mInfo.setTitle(title);
                        mInfo.setContentList(table.get(title));
                        messageInfoList.add(mInfo);
                    }
                    sendMessage(messageInfoList);
                }
            }
        }
    }

    private void sendMessage(List<MessageInfo> messageList) {
        mMainHandler.post(new SendMessageRunnable(messageList));
    }

    /**
     * Lets other code end the session with a given code and message; the dispatch runs on the main
     * thread, just like a failure found by the session check.
     */
    public void loginFailure(long retcode, String message) {
        mMainHandler.post(new DispatchLoginFailureRunnable(retcode, message));
    }

    public void registerStateChangedListener(BaseActivity activity) {
        // Duplicates are found with equals on the live referent, so registering the same activity
        // twice keeps one entry.
        if (activity != null && mListenerList != null) {
            for (WeakReference<BaseActivity> ref : mListenerList) {
                if (ref.get() != null && ref.get().equals(activity)) {
                    GnntLog.d(TAG, "Already registered, connection count:" + mListenerList.size());
                    return;
                }
            }
            WeakReference<BaseActivity> ref = new WeakReference<>(activity);
            mListenerList.add(ref);
            GnntLog.d(TAG, "Register listener successful, connection count:" + mListenerList.size());
        }
    }

    public void unRegisterStateChangedListener(BaseActivity activity) {
        if (activity != null && mListenerList != null) {
            // Removes the first entry whose live referent equals the activity; an entry whose
            // activity was already collected cannot be matched.
            WeakReference<BaseActivity> ref = null;
            if (mListenerList != null) {
                for (WeakReference<BaseActivity> wr : mListenerList) {
                    if (wr.get() != null && wr.get().equals(activity)) {
                        ref = wr;
                        break;
                    }
                }
            }
            if (ref != null) {
                mListenerList.remove(ref);
                GnntLog.d(TAG, "Unregister listener successful, connection count:" + mListenerList.size());
            } else {
                GnntLog.d(TAG, "Unregister listener failed, can't found the listener");
            }
        }
    }

    public User getUser() {
        // Reading under USER_LOCK means the caller sees either the old user or the new one, never
        // a state partway through startService.
        synchronized (USER_LOCK) {
            return mUser;
        }
    }

    /**
     * 用户登录校验线程
     */
    private class CheckUserLoginThread extends Thread {
        final String tag = CheckUserLoginThread.class.getSimpleName();
        User user;
        /**
         * Set by pleaseStop; volatile so the polling loop sees it promptly.
         */
        volatile boolean stop = false;

        public CheckUserLoginThread(User user) {
            this.user = user;
        }

        /**
         * Interrupting wakes the thread from its 30-second sleep, so it sees the flag and exits
         * instead of waiting out the interval.
         */
        public void pleaseStop() {
            GnntLog.d(tag, "stop CheckUserLoginThread");
            stop = true;
            try {
                interrupt();
            } catch (Exception e) {
            }
        }

        @Override
        public void run() {
            GnntLog.d(tag, "start CheckUserLoginThread");
            while (!stop) {
                try {
                    CheckUserReqVO reqVO = new CheckUserReqVO();
                    reqVO.setUserID(user.getUserId());
                    reqVO.setSessionID(user.getSessionId());
                    reqVO.setModuleID(user.getModuleID());
                    RepVO repVO = mHttpCommunicate.getResponseVO(reqVO);
                    // Comparing with mUser drops a response that arrived after the session was
                    // stopped or replaced, so it cannot end the newer session.
                    if (!stop && user == mUser) {
                        handleResponse(repVO);
                    }
                } catch (Exception e) {
                    GnntLog.e(tag, e.getMessage());
                } finally {
                    try {
                        // Sleeping in finally keeps the 30-second pace after both successes and
                        // exceptions; an interrupt only ends the sleep early, and the loop then
                        // re-checks stop.
                        sleep(30000);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }
    }

    /**
     * 系统时间查询
     */
    private class SysTimeQueryThread extends Thread {
        final String tag = SysTimeQueryThread.class.getSimpleName();
        volatile boolean stop = false;

        public void pleaseStop() {
            GnntLog.d(tag, "stop SysTimeQueryThread");
            stop = true;
            try {
                interrupt();
            } catch (Exception e) {
            }
        }

        @Override
        public void run() {
            GnntLog.d(tag, "start SysTimeQueryThread");
            while (!stop) {
                try {
                    SysTimeQueryReqVO reqVO = new SysTimeQueryReqVO();
                    User user = getUser();
                    // With no logged-in user, the request goes out without session fields.
                    if (user != null) {
                        reqVO.setSessionID(user.getSessionId());
                        reqVO.setUserID(user.getUserId());
                        reqVO.setFirstLogin("0");
                        reqVO.setMessageID("1");
                    }
                    RepVO repVO = mHttpCommunicate.getResponseVO(reqVO);
                    // Unlike the session check, this thread stops itself once the user it queried
                    // for is no longer current.
                    if (!stop && user == mUser) {
                        handleResponse(repVO);
                    } else {
                        stop = true;
                    }
                } catch (Exception e) {
                    GnntLog.e(tag, e.getMessage());
                } finally {
                    try {
                        // Polls every 240 seconds, which is four minutes.
                        sleep(240 * 1000);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }
    }

    /**
     * 消息查询
     */
    private class MessageQueryThread extends Thread {
        final String tag = MessageQueryThread.class.getSimpleName();
        volatile boolean stop = false;
        /**
         * Becomes true once the message server accepts the session; until then, each loop retries
         * the check before querying.
         */
        boolean isCheckUser;

        public void pleaseStop() {
            GnntLog.d(tag, "stop MessageQueryThread");
            stop = true;
            try {
                interrupt();
            } catch (Exception e) {
            }
        }

        @Override
        public void run() {
            isCheckUser = false;
            GnntLog.d(tag, "start MessageQueryThread");
            while (!stop) {
                try {
                    // The session must be verified on the message server before any message query.
                    // A negative code makes continue skip the query, and the finally block still
                    // sleeps 5 seconds before the retry.
                    if (!isCheckUser) {
                        User user = getUser();
                        CheckUserReqVO reqVO = new CheckUserReqVO();
                        reqVO.setUserID(user.getUserId());
                        reqVO.setSessionID(user.getSessionId());
                        reqVO.setModuleID(user.getModuleID());
                        CheckUserRepVO repVO = (CheckUserRepVO) mMsgHttpCommunicate.getResponseVO(reqVO);
                        if (repVO.getResult().getRetCode() < 0) {
                            continue;
                        } else {
                            isCheckUser = true;
                        }
                    }
                    MessageQueryReqVO reqVO = new MessageQueryReqVO();
                    User user = getUser();
                    if (user != null) {
                        reqVO.setSessionID(user.getSessionId());
                        reqVO.setUserID(user.getUserId());
                    }
                    RepVO repVO = mMsgHttpCommunicate.getResponseVO(reqVO);
                    // Responses for a user who is no longer current are dropped, and the thread
                    // stops itself.
                    if (!stop && user == mUser) {
                        handleResponse(repVO);
                    } else {
                        stop = true;
                    }
                } catch (Exception e) {
                    GnntLog.e(tag, e.getMessage());
                } finally {
                    try {
                        sleep(5 * 1000);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }
    }

    /**
     * Seeds the trade day so that later system-time responses can detect a change.
     */
    public void setTradeDay(String tradeDay) {
        this.mTradeDay = tradeDay;
    }

    public String getTradeDay() {
        return mTradeDay;
    }

    /**
     * Logged in only means a user is held; the server is not asked.
     */
    public boolean isLogin() {
        synchronized (USER_LOCK) {
            return mUser != null;
        }
    }


    /**
     * Runs on the main thread and ends the session before telling every live registered activity
     * about the failure.
     */
    public class DispatchLoginFailureRunnable implements Runnable {
        private long retcode;
        private String message;

        public DispatchLoginFailureRunnable(long retcode, String message) {
            this.retcode = retcode;
            this.message = message;
        }

        @Override
        public void run() {
            // If an earlier failure already stopped the service, this one stops it again and
            // notifies nobody, so listeners hear of a failure once per session.
            if (mUser == null) {
                stopService();
                return;
            }
            stopService();
            GnntLog.d(TAG, "dispatch login failure");
            for (WeakReference<BaseActivity> ref : mListenerList) {
                if (ref != null) {
                    BaseActivity activity = ref.get();
                    if (activity != null) {
                        activity.onLoginFailure(retcode, message);
                    }
                }
            }
        }
    }

    /**
     * Delivers the messages only to the first live MainActivity that is neither finishing nor
     * destroyed, then returns, so each message is shown once even when several activities are
     * registered.
     */
    public class SendMessageRunnable implements Runnable {
        List<MessageInfo> messageList;

        public SendMessageRunnable(List<MessageInfo> messageList) {
            this.messageList = messageList;
        }

        @Override
        public void run() {
            if (messageList == null || messageList.isEmpty()) {
                return;
            }
            if (mListenerList != null) {
                for (WeakReference<BaseActivity> ref : mListenerList) {
                    if (ref == null || ref.get() == null) {
                        continue;
                    }
                    BaseActivity activity = ref.get();
                    if (activity instanceof MainActivity && !activity.isFinishing() && !activity.isActivityDestroyed()) {
                        for (MessageInfo message : messageList) {
                            ((MainActivity) activity).sendMessage(message);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Posted when a system-time response reports a new trade day; tells every live registered
     * activity.
     */
    public class DispatchTradeDateChangedRunnable implements Runnable {
        @Override
        public void run() {
            GnntLog.d(TAG, "dispatch login failure");
            for (WeakReference<BaseActivity> ref : mListenerList) {
                if (ref != null) {
                    BaseActivity activity = ref.get();
                    if (activity != null) {
                        activity.onTradeDayChanged();
                    }
                }
            }
        }
    }
}
