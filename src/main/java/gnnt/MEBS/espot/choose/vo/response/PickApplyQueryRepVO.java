/*
 * Carries the reply to a pick-up application query: a header with reply code and message, and a
 * list of application records. The header code is parsed, but every record value, including price,
 * quantity and state, is returned as the raw string, so callers must parse numbers themselves.
 */
package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 查询提货申请返回VO
 */

public class PickApplyQueryRepVO extends RepVO {
    private PickApplyResult RESULT;
    private PickApplyResultList RESULTLIST;

    public PickApplyResult getResult() {
        return RESULT;
    }

    public PickApplyResultList getResultList() {
        return RESULTLIST;
    }

    public class PickApplyResult {

        // 应答码
        private String RETCODE;
        // 应答说明
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }

    public class PickApplyResultList {
        private ArrayList<PickApplyInfo> REC;

        public ArrayList<PickApplyInfo> getPickApplyResultList() {
            return REC;
        }
    }

    /**
     * Non-static, so records belong to an enclosing PickApplyQueryRepVO, and none of the fields
     * has a setter here.
     */
    public class PickApplyInfo {
        // 记录ID
        private String ID;
        // 委托号
        private String ORI;
        //商品名称
        private String OT;
        // 属性摘要
        private String BCI;
        //买卖方向
        private String BS;
        //申请类型
        private String BLT;
        //申请制度
        private String BLG;
        //申请价格
        private String PRI;
        //数 量
        private String QTY;
        //状 态
        private String STA;

        public String getID() {
            return ID;
        }

        public String getOrderID() {
            return ORI;
        }

        public String getCommodityName() {
            return OT;
        }

        public String getAttrID() {
            return BCI;
        }

        /**
         * Buy/sell direction stays a string here, unlike getBuySell in the order list reply, which
         * parses it to a short.
         */
        public String getBuySell() {
            return BS;
        }

        public String getApplyType() {
            return BLT;
        }

        public String getApply() {
            return BLG;
        }

        /**
         * Price and quantity stay strings, so an empty or unassigned value reaches the caller
         * unchanged, as empty text or null.
         */
        public String getPrice() {
            return PRI;
        }

        public String getQuantity() {
            return QTY;
        }

        public String getState() {
            return STA;
        }
    }

}
