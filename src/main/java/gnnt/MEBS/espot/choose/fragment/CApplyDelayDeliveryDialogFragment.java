/*
 * A dialog fragment that requests delayed delivery for one contract. The contract number comes
 * from the "contract" argument. requestDelivery builds a DeliveryApplyReqVO from the current
 * session and that contract, then queues it as a ChooseCommunicateTask, with this fragment passed
 * as the receiver. A reply of type DeliveryApplyRepVO is passed to dealDeliveryApplyRepVO.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.request.DeliveryApplyReqVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryApplyRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.reactm6.fragment.BaseDialogFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;

/**申请延期交收
 */

public class CApplyDelayDeliveryDialogFragment extends BaseDialogFragment{
    public static final String TAG = "CApplyDelayDeliveryDialogFragment";
    /**
     * Starts empty. It becomes null if arguments exist but lack the "contract" key, because
     * Bundle.getString returns null for a missing key.
     */
    private String mContractNo = "";//合同号


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);
        Bundle bundle = getArguments();
        if(bundle!=null){
            mContractNo = bundle.getString("contract");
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
     * Passing false sets dialog type 2 on the task; passing true leaves the task's default.
     */
    public void requestDelivery(boolean showDialog){
        DeliveryApplyReqVO vo = new DeliveryApplyReqVO();
        User user = UserService.getInstance().getUser();
        // Without a logged-in user, the method returns quietly, with no request and no message.
        if(user == null){
            return;
        }
        vo.setUserID(user.getUserId());
        vo.setSessionID(user.getSessionId());
        vo.setContract(mContractNo);

        ChooseCommunicateTask task = new ChooseCommunicateTask(this,vo);
        if(!showDialog){
            task.setDialogType(2);
        }
        CMemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO vo) {
        // A null reply, or a reply of any other type, is ignored.
        if(vo!=null){
            if(vo instanceof DeliveryApplyRepVO){
                dealDeliveryApplyRepVO((DeliveryApplyRepVO) vo);
            }
        }
    }

    private void dealDeliveryApplyRepVO(DeliveryApplyRepVO deliveryApplyRepVO) {
        deliveryApplyRepVO.getResult().getRetCode();
    }
}
