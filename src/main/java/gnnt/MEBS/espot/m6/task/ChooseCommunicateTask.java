/*
 * Gives tasks that send to the server at Config.CHOOSE_COMMUNICATE_URL; they never ask to run
 * immediately, and CancelableChooseCommunicateTask adds cancel on top.
 */
package gnnt.MEBS.espot.m6.task;

import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.espot.m6.Config;

/**
 * CommunicateTask for the choose server.
 */
public class ChooseCommunicateTask extends CommunicateTask {

    public ChooseCommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
        super(postRepVOToUI, reqVO, Config.CHOOSE_COMMUNICATE_URL, false);
    }
}
