/*
 * Gives tasks that send to the bank interface server, whose URL is read from MemoryData when each
 * task is built rather than from a Config constant.
 */
package gnnt.MEBS.espot.m6.task;

import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.espot.m6.MemoryData;

/**
 * CommunicateTask for the bank interface server.
 */
public class BankInterfaceCommunicateTask extends CommunicateTask {

    public BankInterfaceCommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
        this(postRepVOToUI, reqVO, false);
    }

    public BankInterfaceCommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO, boolean needExecuteImmediate) {
        // The URL is copied into the task when it is built, so a later change in MemoryData does
        // not reach a task that already exists.
        super(postRepVOToUI, reqVO, MemoryData.getInstance().getBankInterfaceUrl(), needExecuteImmediate);
    }
}
