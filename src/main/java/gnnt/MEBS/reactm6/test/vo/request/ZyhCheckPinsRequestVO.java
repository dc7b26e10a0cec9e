/*
 * Request for "zyh_check_pins": sends a device's PinsCode and device ID to be checked, and expects
 * a ZyhCheckPinsResponseVO whose return code carries the session.
 */
package gnnt.MEBS.reactm6.test.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.reactm6.test.vo.response.ZyhCheckPinsResponseVO;

/**
 * 校验设备PinsCode ("zyh_check_pins").
 */
public class ZyhCheckPinsRequestVO extends ReqVO {
    // field names are the protocol's request parameter names
    private String PINSCODE;
    private String DEVICEID;

    @Override
    protected void setProtocolName() {
        this.protocolName = "zyh_check_pins";
    }

    @Override
    public RepVO getRepVO() {
        return new ZyhCheckPinsResponseVO();
    }

    /**
     * The code and the device ID are stored as given; nothing is trimmed or checked here.
     */
    public void setPinsCode(String pinsCode) {
        this.PINSCODE = pinsCode;
    }

    public void setDeviceID(String deviceID) {
        this.DEVICEID = deviceID;
    }
}
