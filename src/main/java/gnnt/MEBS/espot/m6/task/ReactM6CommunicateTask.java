/*
 * Gives tasks that send to the server at Config.REACT_COMMUNICATE_URL, with needExecuteImmediate
 * fixed at false, as no constructor takes that flag.
 */
package gnnt.MEBS.espot.m6.task;

import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.espot.m6.Config;

/**
 * CommunicateTask for the react trade server.
 */
public class ReactM6CommunicateTask extends CommunicateTask {

    public ReactM6CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
        super(postRepVOToUI, reqVO, Config.REACT_COMMUNICATE_URL, false);
    }
}
