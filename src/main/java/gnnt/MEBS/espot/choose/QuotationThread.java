/*
 * Background thread that polls the quotation service every 3 seconds through its own HTTP
 * communicator and merges the returned quotations, keyed by commodity ID, into a map. After each
 * successful merge it posts a copy of the map to the registered listeners on the main thread. The
 * map is guarded by synchronizing on itself, because the poll thread writes it while other threads
 * read it. Listeners are held only through weak references. pleaseStop sets the stop flag, clears
 * the map and interrupts the sleep so the loop can end.
 */
package gnnt.MEBS.espot.choose;

import android.os.Handler;
import android.os.Looper;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.vo.request.QuotationReqVO;
import gnnt.MEBS.espot.choose.vo.response.QuotationRepVO;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuotationThread extends Thread {
    final String tag = QuotationThread.class.getSimpleName();
    /**
     * Volatile so that a stop requested from another thread is seen by the poll loop.
     */
    volatile boolean stop = false;
    /**
     * 商品行情 Map<商品ID,行情>
     */
    private HashMap<String, QuotationRepVO.QuotationInfo> mQuotationMap = new HashMap<>();
    /**
     * 行情刷新侦听器
     */
    private List<WeakReference<QuotationListener>> mListenerList = new ArrayList<>();
    /**
     * 行情用通讯器
     */
    private HTTPCommunicate mHttpCommunicate;
    /**
     * 主线程Handler
     */
    private Handler mMainHandler;

    public QuotationThread() {
        mHttpCommunicate = new HTTPCommunicate(Config.CHOOSE_COMMUNICATE_URL);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The interrupt wakes the 3-second sleep, so the loop checks the flag without waiting out the
     * delay. Clearing the map makes getBasePrice return an empty string once the thread has
     * stopped.
     */
    public void pleaseStop() {
        GnntLog.d(tag, "stop QuotationThread");
        stop = true;
        synchronized (mQuotationMap) {
            mQuotationMap.clear();
        }
        try {
            this.interrupt();
        } catch (Exception e) {
        }
    }

    /**
     * Each pass sends a new request and handles the response only if no stop arrived during the
     * call, so a late response cannot refill the map that pleaseStop cleared. Exceptions are
     * logged and the loop goes on, and the finally block sleeps 3000 ms even after a failure. An
     * interrupted sleep is swallowed and the loop condition then decides whether to continue.
     */
    @Override
    public void run() {
        GnntLog.d(tag, "start QuotationThread");
        while (!stop) {
            try {
                QuotationReqVO reqVO = new QuotationReqVO();
                RepVO repVO = mHttpCommunicate.getResponseVO(reqVO);
                if (!stop) {
                    handleResponse((QuotationRepVO) repVO);
                }
            } catch (Exception e) {
                GnntLog.e(tag, e.getMessage());
            } finally {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Only a weak reference is kept, so the listener can be garbage collected. The entry of a
     * collected listener stays in the list with a null referent and is skipped.
     */
    public void addQuotationListener(QuotationListener listener) {
        mListenerList.add(new WeakReference<>(listener));
    }

    /**
     * Removes the first entry whose referent is the same object. The loop breaks right after the
     * removal because continuing to iterate after the list changed would throw
     * ConcurrentModificationException.
     */
    public void removeQuotationListener(QuotationListener listener) {
        for (WeakReference<QuotationListener> listenerWeakReference : mListenerList) {
            if (listenerWeakReference != null) {
                QuotationListener quotationListener = listenerWeakReference.get();
                if (quotationListener == listener) {
                    mListenerList.remove(listenerWeakReference);
                    break;
                }
            }
        }
    }

    public String getBasePrice(String commodityId) {
        QuotationRepVO.QuotationInfo info;
        synchronized (mQuotationMap) {
            info = mQuotationMap.get(commodityId);
        }
        return info == null ? "" : info.getPirce();
    }

    /**
     * A negative return code, a null result list or an empty quotation list means nothing is
     * merged and no listener is notified. Quotations are merged rather than replaced, so a
     * commodity missing from one response keeps its older quotation.
     */
    private void handleResponse(QuotationRepVO response) {
        if (response.getResult().getRetCode() < 0) {
            return;
        }
        if (response.getResultList() != null) {
            if (response.getResultList().getQuotationInfoList() != null && response.getResultList().getQuotationInfoList().size()
                    > 0) {
                synchronized (mQuotationMap) {
                    for (QuotationRepVO.QuotationInfo info : response.getResultList().getQuotationInfoList()) {
                        mQuotationMap.put(info.getCommodityID(), info);
                    }
                }
            } else {
                return;
            }
        } else {
            return;
        }
        // Listeners receive a copy of the map on the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The copy is taken when the posted task runs, so it can already include merges
                // from later polls.
                Map<String, QuotationRepVO.QuotationInfo> snapshot;
                synchronized (mQuotationMap) {
                    snapshot = new HashMap<>(mQuotationMap);
                }
                for (WeakReference<QuotationListener> listenerWeakReference : mListenerList) {
                    if (listenerWeakReference != null) {
                        QuotationListener quotationListener = listenerWeakReference.get();
                        if (quotationListener != null) {
                            quotationListener.onQuotationChanged(snapshot);
                        }
                    }
                }
            }
        });
    }

    public interface QuotationListener {
        void onQuotationChanged(Map<String, QuotationRepVO.QuotationInfo> quotationMap);
    }
}
