/*
 * Carries the reply to initialising the trade password: a reply code, a message, a flag for
 * whether a password exists, and the password string. The code and the flag are parsed by
 * StrConvertTool on each call, while the password is returned as received.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 初始化交易码返回VO
 */
public class InitMoneyPwdRepVO extends RepVO {

    //结果内容
    private InitMoneyPwdResult RESULT;

    public InitMoneyPwdResult getResult() {
        return RESULT;
    }

    public class InitMoneyPwdResult {
        // 应答码
        private String RETCODE;
        // 应答说明
        private String MESSAGE;
        // 是否有交易码
        private String HAS_P;
        // 交易码
        private String PWD;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public short getHasPassword() {
            return StrConvertTool.strToShort(HAS_P);
        }

        public String getPassword() {
            return PWD;
        }
    }
}
