/*
 * Polls the spot pending-order list every five seconds and hands each successful result to the
 * registered listeners. The thread starts paused, so no request is made until restore() clears the
 * flag. restore() also interrupts the sleep so the first query runs immediately. pleaseStop()
 * clears the listeners and ends the loop. OnSpotListGetListenerWR lets a listener reach its owner
 * through a weak reference.
 */
package gnnt.MEBS.reactm6.thread;

import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.VO.request.SpotPendingListQueryReqVO;
import gnnt.MEBS.reactm6.VO.response.SpotPendingListQueryRepVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 即期挂单线程
 *
 */
public class SpotQueryThread extends Thread
{
    private final String TAG="SpotQueryThread";
    private volatile boolean mStop= false;
    /**
     * Starts true, unlike the other polling threads, so starting the thread alone sends nothing.
     */
    private volatile boolean mPause= true;

    public SpotQueryThread() {
    }

    private void requestSpotList(){
        SpotPendingListQueryReqVO request = new SpotPendingListQueryReqVO();
        request.setUserID(MemoryData.getInstance().getUserID());
        request.setSessionID(MemoryData.getInstance().getSessionID());
        SpotPendingListQueryRepVO response= (SpotPendingListQueryRepVO) MemoryData.getInstance().getHttpCommunicate().getResponseVO(request);
        // On success, every listener receives the same list in the order it was added; on failure
        // nothing is notified and the error is only logged.
        if(response.getResult().getRetCode() >= 0) {
            GnntLog.d(TAG,"收到即期挂单列表");
            if(mListenerList != null) {
                for(OnSpotListGetListener listener : mListenerList){
                    listener.getSpotList(response.getResultList().getList());
                }
            }
        }else {
            GnntLog.e(TAG,"查询现货即期挂单列表发生错误，错误码：" + response.getResult().getRetCode() +" 错误信息:"+ response.getResult().getRetMessage());
        }
    }

    @Override
    public void run() {
        super.run();
        while (!mStop){
            if(!mPause) {
                requestSpotList();
            }
            try {
                sleep(5*1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 暂停线程等待继续
     */
    public void pause(){
        GnntLog.d(TAG,"pause");
        mPause=true;
    }

    /**
     * 继续线程,跟pause配对使用
     */
    public void restore(){
        GnntLog.d(TAG,"restore");
        mPause=false;
        // Interrupting cuts the five-second sleep short, so a resumed thread queries at once
        // rather than up to five seconds later.
        interrupt();//退出线程阻塞的状态
    }

    /**
     * 线程终止
     */
    public void pleaseStop(){
        GnntLog.d(TAG,"pleaseStop");
        // Clearing the listeners first means a request already in flight finds no one to notify.
        if(mListenerList != null){
            mListenerList.clear();
        }
        mPause=true;
        mStop=true;
        interrupt();//退出线程阻塞的状态
    }

//------------------------------------------现货即期挂单监听------------------------------------------
    public interface OnSpotListGetListener{
        void getSpotList(List<SpotPendingListQueryRepVO.ListInfo> list);
    }
    /**
     * weakReference.get() returns null once the referent has been collected, so subclasses must
     * check it before use.
     */
    public abstract static class OnSpotListGetListenerWR<T> implements SpotQueryThread.OnSpotListGetListener{
        protected WeakReference<T> weakReference;
        protected OnSpotListGetListenerWR(T t){
            weakReference=new WeakReference<T>(t);
        }
    }

    /**
     * Created lazily on the first add, so it is null until then.
     */
    private ArrayList<OnSpotListGetListener> mListenerList;
    /**
     * Duplicates are allowed: a listener added twice is notified twice, and each remove call drops
     * only its first occurrence.
     */
    public void addOnSpotListGetListener(OnSpotListGetListener listener){
        if(mListenerList == null){
            mListenerList = new ArrayList<>(3);
        }
        mListenerList.add(listener);
    }
    public void removeOnSpotListGetListener(OnSpotListGetListener listener){
        if(mListenerList != null) {
            mListenerList.remove(listener);
        }
    }
}
