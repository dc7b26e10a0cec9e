package gnnt.MEBS.espot.m6.task;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.lang.reflect.Method;

/**
 * Sends mReqVO to the espot server and posts the reply to the UI. A reply whose return code is in
 * Config.LOGIN_VERIFY_FAIL goes to UserService.loginFailure instead, as BaseActivity does.
 * Subclasses only name another server.
 */
public class CommunicateTask extends Task {
    private String tag = this.getClass().getSimpleName();
    private String mUrl;
    private ReqVO mReqVO;
    private boolean mNeedExecuteImmediate;
    /**
     * Set by the cancelable subclasses; a canceled task posts no reply.
     */
    protected volatile boolean mCanceled;

    public CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
        this(postRepVOToUI, reqVO, Config.COMMUNICATE_URL, false);
    }

    protected CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO, String url, boolean needExecuteImmediate) {
        super(postRepVOToUI);
        mReqVO = reqVO;
        mUrl = url;
        mNeedExecuteImmediate = needExecuteImmediate;
    }

    public void run() {
        RepVO repVO = new HTTPCommunicate(mUrl).getResponseVO(mReqVO);
        GnntLog.d(tag, repVO.toString());
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mCanceled) {
            return;
        }
        // The reply is read by reflection, as in BaseActivity: getResult, getRetMessage and
        // getRetCode must be declared on the concrete classes. A failed lookup is only logged and
        // the reply is posted.
        try {
            Object result = repVO.getClass().getDeclaredMethod("getResult").invoke(repVO);
            Method getRetCode = result.getClass().getDeclaredMethod("getRetCode");
            Method getRetMessage = result.getClass().getDeclaredMethod("getRetMessage");
            long code = (Long) getRetCode.invoke(result);
            if (Config.LOGIN_VERIFY_FAIL.contains(code)) {
                UserService.getInstance().loginFailure(code, (String) getRetMessage.invoke(result));
                return;
            }
        } catch (Exception e) {
            GnntLog.e(tag, e.getMessage());
        }
        postRepVOToUI.postRepVOToUI(repVO);
    }

    @Override
    public boolean needExecuteImmediate() {
        return mNeedExecuteImmediate;
    }

    @Override
    public String info() {
        return "通讯请求包内容［" + mReqVO.toXmlString() + "]";
    }
}
