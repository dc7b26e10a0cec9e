/*
 * Carries the spot delivery application reply as one Result: return code, message, ARGS and DAN.
 * Only RETCODE is parsed, to long, at each getRetCode call. getDAN returns DAN as the raw string.
 */
package gnnt.MEBS.reactm6.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 即期提货申请 - 响应
 *
 */
public class SpotDeliveryApplyRepVO extends RepVO {
    private Result RESULT;

    public Result getResult() {
        return this.RESULT;
    }

    public class Result {
        private String ARGS;
        private String RETCODE;
        private String MESSAGE;
        private String DAN;

        public Result() {
        }

        public String getArgs() {
            return this.ARGS;
        }

        public long getRetCode() {
            return StrConvertTool.strToLong(this.RETCODE);
        }

        public String getRetMessage() {
            return this.MESSAGE;
        }

        public String getDAN() {
            return this.DAN;
        }
    }
}
