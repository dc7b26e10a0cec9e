/*
 * Reply to "get_number", read from RESULT. Its getters either hand back the raw strings or convert
 * them through StrConvertTool. NUMBER is available both as text and as a long, TYPE as an int, and
 * RETCODE as a long.
 */
package gnnt.MEBS.reactm6.test.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 获取问题号返回: the question type and number the answer is computed from.
 */
public class GetNumberResponseVO extends RepVO {
    private GetNumberResult RESULT;

    public GetNumberResult getResult() {
        return RESULT;
    }

    /**
     * An inner, non-static class, so each result belongs to the reply object that encloses it;
     * conversions run anew on every getter call.
     */
    public class GetNumberResult {
        private String RETCODE;
        private String MESSAGE;
        private String NUMBER;
        private String TYPE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getNumber() {
            return NUMBER;
        }

        public int getNumberType() {
            return StrConvertTool.strToInt(TYPE);
        }

        public long getNumberN() {
            return StrConvertTool.strToLong(NUMBER);
        }
    }
}
