/*
 * Polls the trading system status every thirty seconds and stores the returned status value in
 * MemoryData. A negative return code shows the server message as a toast, using the activity
 * MemoryData holds at that moment. pause() and restore() toggle polling, and pleaseStop() ends the
 * loop by setting the stop flag and interrupting the sleep.
 */
package gnnt.MEBS.reactm6.thread;

import android.app.Activity;
import android.widget.Toast;

import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.VO.request.TradeSystemStatusQueryReqVO;
import gnnt.MEBS.reactm6.VO.response.TradeSystemStatusQueryRepVO;

public class TradeSystemStatusQueryThread extends Thread {
    String tag = getClass().getName();
    private volatile boolean mStop = false;
    private volatile boolean mPause = false;
    private Activity mCtx;

    public void pleaseStop() {
        GnntLog.d(tag, "mStop TradeSystemStatusQueryThread");
        mStop = true;
        try {
            interrupt();//退出线程阻塞的状态
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停查询
     */
    public void pause() {
        this.mPause = true;
    }

    /**
     * 继续查询
     */
    public void restore() {
        this.mPause = false;
    }

    public void run() {
        TradeSystemStatusQueryRepVO responseVO;
        TradeSystemStatusQueryReqVO request;
        while (!mStop) {
            try {
                if (!mPause) {
                    request = new TradeSystemStatusQueryReqVO();
                    request.setUserID(MemoryData.getInstance().getUserID());
                    request.setSessionID(MemoryData.getInstance().getSessionID());
                    responseVO = (TradeSystemStatusQueryRepVO) MemoryData.getInstance().getHttpCommunicate().getResponseVO(request);
                    // The activity is read again on each pass after the response arrives, so the
                    // toast uses whichever activity is current.
                    mCtx = MemoryData.getInstance().getAct();
                    if (responseVO.getResult().getRetCode() >= 0) {
                        short systemStatus = responseVO.getResult().getSystemStatus();
                        // The status is written only on success; a failed pass leaves this
                        // thread's earlier write untouched.
                        MemoryData.getInstance().setSystemStatus(systemStatus);
                    } else {
                        Toast.makeText(mCtx, responseVO.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Errors and paused passes still wait the full thirty seconds; restore() does
                    // not interrupt, so polling resumes only after the current sleep ends.
                    sleep(30 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
