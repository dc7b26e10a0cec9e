/*
 * Dialog fragment for applying to delay delivery on the contract whose number arrives under the
 * "contract" argument. Building and binding the view are left entirely to the base class.
 * requestDelivery queues a DeliveryApplyReqVO for that contract, and onReceiveRep passes replies
 * of type DeliveryApplyRepVO to dealDeliveryApplyRepVO.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.DeliveryApplyReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryApplyRepVO;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;

/**
 * 描述：申请延期交收
 */
public class ApplyDelayDeliveryDialogFragment extends BaseDialogFragment {
    public static final String TAG = "ApplyDelayDeliveryDialogFragment";
    /**
     * Starts as an empty string. It is replaced from the arguments in onCreate, and it is null if
     * the "contract" key is missing.
     */
    private String mContractNo = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);

        Bundle args = getArguments();
        if (args != null) {//获取传递的信息：
            mContractNo = args.getString("contract");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 申请延期交收请求
     *
     * @param silent 为true时不设置对话框类型
     */
    public void requestDelivery(boolean silent) {
        DeliveryApplyReqVO vo = new DeliveryApplyReqVO();
        User user = UserService.getInstance().getUser();
        // With no logged-in user the method returns without sending anything or showing a message.
        if (user == null) {
            return;
        }
        vo.setUserID(user.getUserId());
        vo.setSessionID(user.getSessionId());
        vo.setContract(mContractNo);
        CommunicateTask task = new CommunicateTask(ApplyDelayDeliveryDialogFragment.this, vo);
        // A silent request skips setDialogType, so the task keeps whatever dialog type it starts
        // with; otherwise it gets type 2.
        if (!silent) {
            task.setDialogType(2);
        }
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO rep) {
        if (rep != null) {
            // Replies of any other type are ignored.
            if (rep instanceof DeliveryApplyRepVO) {
                dealDeliveryApplyRepVO(((DeliveryApplyRepVO) rep));
            }
        }
    }

    private void dealDeliveryApplyRepVO(DeliveryApplyRepVO rep) {
        rep.getResult().getRetCode();
    }

}
