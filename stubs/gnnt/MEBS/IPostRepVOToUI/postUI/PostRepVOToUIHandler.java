// Replacement for the outside library's UI-thread reply handler, written from its callers.
package gnnt.MEBS.IPostRepVOToUI.postUI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * Hands replies posted from any thread to the listener on the main thread, null included.
 */
public class PostRepVOToUIHandler extends Handler {
    private volatile OnReceiveRepVOListener mListener;

    public PostRepVOToUIHandler() {
        super(Looper.getMainLooper());
    }

    public void setOnReceiveRepVOListener(OnReceiveRepVOListener listener) {
        mListener = listener;
    }

    public void postRepVOToUI(RepVO repVO) {
        obtainMessage(0, repVO).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        OnReceiveRepVOListener listener = mListener;
        if (listener != null) {
            listener.onReceiveRepVO((RepVO) msg.obj);
        }
    }
}
