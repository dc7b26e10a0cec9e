/*
 * Every thirty seconds, asks the server for its system time and compares the returned trade date
 * with the current trade day in MemoryData. On a change, it clears the selected commodity and the
 * cached data and reinitializes them. It then either has MainFragment process the new day directly
 * or flags a refresh for other screens. A negative return code shows the server message as a
 * toast. pause() and restore() toggle querying, and pleaseStop() ends the loop by setting the stop
 * flag and interrupting the sleep.
 */
package gnnt.MEBS.reactm6.thread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.Toast;

import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.VO.ERefreshDataType;
import gnnt.MEBS.reactm6.VO.binaryrequestvo.BSysTimeQueryRequestVO;
import gnnt.MEBS.reactm6.VO.binaryresponsevo.BSysTimeQueryResponseVO;
import gnnt.MEBS.reactm6.fragment.BaseFragment;
import gnnt.MEBS.reactm6.fragment.MainFragment;

@SuppressLint("StringFormatMatches")
public class SysTimeQueryThread extends Thread {
    String tag = getClass().getName();
    private volatile boolean mStop = false;
    private volatile boolean mPause = false;
    private Activity mCtx;

    public void pleaseStop() {
        GnntLog.d(tag, "mStop SysTimeQueryThread");
        mStop = true;
        try {
            interrupt();//退出线程阻塞的状态
        } catch (Exception e) {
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

    @SuppressLint("StringFormatMatches")
    public void run() {
        BSysTimeQueryResponseVO responseVO;
        BSysTimeQueryRequestVO request;
        while (!mStop) {
            try {
                if (!mPause) {
                    request = new BSysTimeQueryRequestVO();
                    request.setUserID(MemoryData.getInstance().getUserID());
                    request.setEncryptNO("0");
                    request.setSessionID(MemoryData.getInstance().getSessionID());
                    responseVO = (BSysTimeQueryResponseVO) MemoryData.getInstance().getHttpCommunicate().getResponseVO(request);
                    if (responseVO.getRetCode() >= 0) {
                        // The new-day branch runs whenever the server's trade date differs from
                        // the stored trade day.
                        if (!responseVO.getSysTimeQueryInfo().getTradeDate().equals(MemoryData.getInstance().getCurTradeDay())) {
                            // Everything is cleared before initData(), so reinitialization starts
                            // from an empty commodity selection and empty cached data.
                            MemoryData.getInstance().setCommodityID("");
                            MemoryData.getInstance().clearData();
                            MemoryData.getInstance().clearCommodity();
                            MemoryData.getInstance().initData();
                            // The parent of the current fragment chooses the path: under
                            // MainFragment the new day is processed now and the refresh flag is
                            // cleared; otherwise the flag is set and a TRADE_DATA_CHANGE time is
                            // recorded for later handling.
                            final BaseFragment baseFragment = (BaseFragment) MemoryData.getInstance().getCurFragment().getParentFragment();
                            if (baseFragment instanceof MainFragment) {//当前主页面
                                ((MainFragment) baseFragment).processNewDay();
                                MemoryData.getInstance().setIsNeedRereshCom(false);
                            } else {
                                MemoryData.getInstance().setIsNeedRereshCom(true);
                                MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.TRADE_DATA_CHANGE);
                            }

                        }
                    } else {
                        // On an error, the trade-date check is skipped for this pass and only the
                        // server message is shown.
                        final String mErrmsg = responseVO.getRetMessage();
                        Toast.makeText(mCtx, mErrmsg, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    GnntLog.e(tag, e.getMessage());
                }
            } finally {
                try {
                    // pause() and restore() do not interrupt this sleep, so a resumed thread can
                    // wait up to thirty seconds before its next query; an interrupt from
                    // pleaseStop() ends the wait early.
                    sleep(30 * 1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
