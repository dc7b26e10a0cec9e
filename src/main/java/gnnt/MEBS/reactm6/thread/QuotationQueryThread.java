/*
 * Polls the server for commodity quotes every two seconds on a background thread and passes each
 * successful quote list to the quotation observable held by MemoryData. Each pass builds a request
 * from the user and session IDs stored in MemoryData. A negative return code is logged, and when
 * the code differs from the last one reported and an activity is available, a check is posted to
 * the UI thread. For six listed codes, that check pauses polling and reports an invalid login
 * through the framework interface. pause() and restore() toggle polling without leaving the loop,
 * while pleaseStop() ends it.
 */
package gnnt.MEBS.reactm6.thread;

import android.app.Activity;

import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.reactm6.I_FrameworkInterface;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.VO.binaryrequestvo.BQuotationRequestVO;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BQuotationResponseVO;

public class QuotationQueryThread extends Thread {
    String tag = getClass().getName();
    private volatile boolean mStop = false;
    private volatile boolean mPause = false;
    /**
     * Last negative code posted to the UI thread; because it starts at 0, the first error is
     * always posted, and the same code again is skipped until a different one arrives.
     */
    private long mFalseCode = 0;

    public void pleaseStop() {
        GnntLog.d(tag, "mStop QuotationQueryThread");
        mPause = true;
        mStop = true;
        try {
            // Wakes the thread from its two-second sleep so the loop re-checks mStop at once
            // instead of finishing the wait.
            interrupt();//退出线程阻塞的状态
        } catch (Exception e) {
        }
    }

    /**
     * 暂停查询
     */
    public void pause() {
        GnntLog.e(tag, "mPause QuotationQueryThread");
        this.mPause = true;
    }

    /**
     * 继续查询
     */
    public void restore() {
        GnntLog.e(tag, "restore QuotationQueryThread");
        this.mPause = false;
    }

    public void run() {
        BQuotationRequestVO request;
        while (!mStop) {
            try {
                if (!mPause) {
                    request = new BQuotationRequestVO();
                    request.setUserID(MemoryData.getInstance().getUserID());
                    request.setSessionID(MemoryData.getInstance().getSessionID());

                    final BQuotationResponseVO responseVO = (BQuotationResponseVO) MemoryData.getInstance().getHttpCommunicate().getResponseVO(request);
                    if (responseVO.getRetCode() >= 0) {
                        MemoryData.getInstance().getQuotationObservable().changeCurPrice(responseVO.getCommodityQuotationList());
                    } else {
                        final long code = responseVO.getRetCode();
                        GnntLog.e(tag, "查询行情发生错误，错误码：" + responseVO.getRetCode() + " 错误信息:" + responseVO.getRetMessage());

                        final Activity act = MemoryData.getInstance().getAct();
                        // With no activity, the error is only logged, and mFalseCode stays
                        // unchanged, so the same code is retried on a later pass.
                        if(null != act && code != mFalseCode) {
                            act.runOnUiThread(new Runnable() {//在主线程中执行
                                @Override
                                public void run() {
                                    if(code == -102130040005L||code == -102130040002L||code == -102130040004L
                                            ||code == -301100000101L||code == -301100010001L||code == -998100000001L){
                                        // Runs on the UI thread but sets the volatile flag, so the
                                        // polling loop skips requests until restore() is called.
                                        pause();
                                        I_FrameworkInterface frameworkInterface = MemoryData.getInstance().getFrameworkInterface();
                                        if(null != frameworkInterface){
                                            frameworkInterface.loginInvalid(code,responseVO.getRetMessage());
                                        }
                                    }
                                }
                            });
                            mFalseCode = code;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(e.getMessage() != null) {
                    GnntLog.e(tag, e.getMessage());
                }
            } finally {
                try {
                    // Sleeping in finally makes every pass wait two seconds, whether it succeeded,
                    // threw or was paused; an interrupt is swallowed and the loop then re-checks
                    // mStop.
                    sleep(2000);
                } catch (InterruptedException e) {
                }
            }

        }
    }
}
