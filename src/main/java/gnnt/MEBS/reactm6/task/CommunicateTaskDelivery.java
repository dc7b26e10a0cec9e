/*
 * Same request flow as CommunicateTask, except the reply comes from MemoryData's delivery HTTP
 * communicator. run() blocks for the reply and reads its return code and message by reflection.
 * For one of a fixed set of codes it clears the accept-task flag, closes the dialog, has the
 * framework interface handle the invalid login on the UI thread and posts null. Other replies go
 * to postRepVOToUI, or are shown as a message on MemoryData's Activity when the requester is
 * finishing and isDisplayMessage was set.
 */
package gnnt.MEBS.reactm6.task;

import android.app.Activity;
import android.content.DialogInterface;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.reactm6.MemoryData;
import gnnt.MEBS.reactm6.R;

import java.lang.reflect.Method;

public class CommunicateTaskDelivery extends Task {
    /**
     * Log tag is the runtime class name.
     */
    private String tag = this.getClass().getName();

    private ReqVO mReqVO;

    private boolean mNeedExecuteImmediate = false;
    private boolean mIsDisplayMessage = false;

    /**
     * Defaults: not executed immediately and no fallback message display.
     */
    public CommunicateTaskDelivery(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
        this(postRepVOToUI, reqVO, false);
    }

    public CommunicateTaskDelivery(IPostRepVOToUI postRepVOToUI, ReqVO reqVO, boolean needExecuteImmediate) {
        this(postRepVOToUI, reqVO, needExecuteImmediate, false);
    }

    /**
     * @param isDisplayMessage      指示是否需要显示接口返回的消息，如果该参数为true，在访问网络完成后
     *                              ，如果界面的isFinishing方法返回为true（即UI认为即将销毁），则使用MemoryData获取到的Activity
     *                              ，然后显示消息
     */
    public CommunicateTaskDelivery(IPostRepVOToUI postRepVOToUI, ReqVO reqVO, boolean needExecuteImmediate, boolean isDisplayMessage) {
        super(postRepVOToUI);

        // Rejecting a null request lets run() and info() rely on mReqVO.
        if (null == reqVO) {
            throw new IllegalArgumentException("mReqVO is null");
        }

        this.mIsDisplayMessage = isDisplayMessage;
        this.mReqVO = reqVO;
        this.mNeedExecuteImmediate = needExecuteImmediate;
    }

    public void run() {
        // Uses the delivery communicator rather than the general one; the call returns only once
        // the reply is available.
        RepVO repVO = MemoryData.getInstance().getDeliveryHttpCommunicate().getResponseVO(mReqVO);
        GnntLog.d(tag, repVO.toString());
        try {
            Class clsRepVO = repVO.getClass();
            // Only methods declared on the reply's own class are found; a failed lookup, invoke or
            // cast is caught below and the reply is delivered normally.
            Method getResultMethod = clsRepVO.getDeclaredMethod("getResult");
            Object oResult = getResultMethod.invoke(repVO);

            Class clsResult = oResult.getClass();
            Method getRetMessageMethod = clsResult.getDeclaredMethod("getRetMessage");
            Method getRetCodeMethod = clsResult.getDeclaredMethod("getRetCode");

            final String msg = (String) getRetMessageMethod.invoke(oResult);
            final long retcode = (Long) getRetCodeMethod.invoke(oResult);

            // A matching code stops here: null is posted and the return skips normal delivery.
            if (retcode == -102130040005L || retcode == -102130040002L || retcode == -102130040004L || retcode == -301100000101L || retcode == -301100010001L || retcode == -998100000001L) {

                MemoryData.getInstance().setAcceptTaskFlag(false);

                if (!MemoryData.getInstance().getAcceptTaskFlag()) {
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }

                if (null != postRepVOToUI.getActivity()) {
                    // The Thread serves only as a Runnable and runs on the UI thread, not as a
                    // separate thread.
                    postRepVOToUI.getActivity().runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            MemoryData.getInstance().getFrameworkInterface().loginInvalid(retcode, msg);
                        }
                    });
                }

                // Posting null tells the UI the request ended without a usable reply.
                postRepVOToUI.postRepVOToUI(null);
                return;// 即时登出时使请求去掉
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without an Activity, only the dialog is closed.
        // When the Activity is finishing, the reply's message is shown only if mIsDisplayMessage
        // is set and MemoryData holds an Activity. Otherwise the reply is dropped.
        Activity uiActivity = getPostRepVOToUI().getActivity();
        // A live Activity gets the reply after the dialog is closed.
        if (null == uiActivity || !uiActivity.isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (null != uiActivity) {
                postRepVOToUI.postRepVOToUI(repVO);
            }
        } else if (mIsDisplayMessage && MemoryData.getInstance().getAct() != null) {
            MemoryData.getInstance().getAct().runOnUiThread(new UIDisplayMessageRunnable(MemoryData.getInstance().getAct(), repVO));
        }
    }

    @Override
    public boolean needExecuteImmediate() {
        return mNeedExecuteImmediate;
    }

    /**
     * Shows the reply's message on MemoryData's Activity when the requesting screen is finishing.
     */
    private class UIDisplayMessageRunnable implements Runnable {
        private Activity baseActivity;
        private RepVO repVO;

        public UIDisplayMessageRunnable(Activity baseActivity, RepVO repVO) {
            this.baseActivity = baseActivity;
            this.repVO = repVO;
        }

        @Override
        public void run() {

            try {
                Class clsRepVO = repVO.getClass();
                Method getResultMethod = clsRepVO.getDeclaredMethod("getResult");
                Object oResult = getResultMethod.invoke(repVO);

                Class clsResult = oResult.getClass();
                Method getRetMessageMethod = clsResult.getDeclaredMethod("getRetMessage");

                String retMessage = (String) getRetMessageMethod.invoke(oResult);

                // The empty listener adds no action to the confirm button.
                DialogTool.createMessageDialog(this.baseActivity, baseActivity.getString(R.string.rm6_confirmDialogTitle), retMessage, baseActivity.getString(R.string.rm6_confirmDialogPostiveButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }, -1).show();
            } catch (Exception e) {
                // Failures are only logged; no dialog is shown.
                GnntLog.w(tag, "UIDisplayMessageRunnable error ，error info ：" + e.getMessage());
            }
        }
    }

    @Override
    public String info() {
        // The request's XML content is used as the task description.
        return "通讯请求包内容［" + mReqVO.toXmlString() + "]";
    }
}
