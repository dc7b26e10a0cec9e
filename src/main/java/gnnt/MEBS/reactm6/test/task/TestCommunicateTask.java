package gnnt.MEBS.reactm6.test.task;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;

/**
 * Sends one request to the given framework server address and posts the reply to the UI.
 */
public class TestCommunicateTask extends Task {
    private String mUrl;
    private ReqVO mReqVO;

    public TestCommunicateTask(String url, IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
        super(postRepVOToUI);
        this.mUrl = url;
        this.mReqVO = reqVO;
    }

    @Override
    public void run() {
        postRepVOToUI.postRepVOToUI(new HTTPCommunicate(mUrl).getResponseVO(mReqVO));
    }
}
