package gnnt.MEBS.espot.m6.task;

import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;

/**
 * ChooseCommunicateTask that can be dropped, so an older query's reply does not overwrite a newer
 * one.
 */
public class CancelableChooseCommunicateTask extends ChooseCommunicateTask {

    public CancelableChooseCommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
        super(postRepVOToUI, reqVO);
    }

    /**
     * The request may still be sent, but its reply is no longer posted.
     */
    public void cancel() {
        mCanceled = true;
    }
}
