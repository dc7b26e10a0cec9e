package gnnt.MEBS.espot.choose.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class SystemInfoRepVO extends RepVO {
    private SystemInfoResult RESULT;

    private SystemInfoResultList RESULTLIST;

    public SystemInfoResult getResult() {
        return RESULT;
    }

    public SystemInfoResultList getResultList() {
        return RESULTLIST;
    }

    /**
     * Trading settings. Most getters return the raw string, so callers must compare against the
     * exact spellings listed beside each field, such as "tradingDay" or "percent_b". Only FPR is
     * converted to double.
     */
    public class SystemInfoResult {
        private String RETCODE;    //integer	否	0表示成功，其他表示失败
        private String MESSAGE;    //string	否		错误提示

        private String D;    //string	否		当前日期

        private String LSP;    //string	否		最晚结算时间	defaultOpen
        private  String TPT;    //string	否		日间交收时间
        private String DPT;    //string	否		日间交收开放时间	defaultClose
        private String OVT;    //string	否		挂单有效期	short,day,long_6,long_12,long forever
        private String DT;    //string	否		日期类型	tradingDay,standardDay
        private String OTM;    //string	否		委托成交模式	normal,justTrade,justOrder
        private String TMM;    //string	否		交易回收模式	normal,buyFirst,sellFirst
        private String FPR;    //double	否		资金占用比
        private String AMR;    //string	否		账户状态	free,ask,close,manual_close
        private String SPR;    //double	否		订单占用比
        private String OFS;    //string	否		报单手续费	closed,opened
        private String TFM;    //string	否		成交手续费模式	percent_b,percent_s,yuan_b,yuan_s
        private String TFR;    //double	否		成交手续费率
        private String DFM;    //string	否		出库费用模式	percent_b,percent_s,yuan_b,yuan_s
        private String DFR;    //double	否		出库费用率
        private String DMM;    //string	否		交收保证金占用模式	percent_b,percent_s,yuan_b,yuan_s
        private String DMR;    //double	否		交收保证金率
        private String PTS;    //string	否		付款类型默认设置	sell,buy
        private String OAB;    //string	否		挂单可用于买交收（允许，禁止）
        private String OAS;    //string	否		挂单可用于卖交收（允许，禁止）
        private String PAS;    //string	否		权证保证金可用于交收（允许，禁止）
        private String DED;    //string	否		交收可处理设置（允许，禁止）

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * Returns D, the current date. In SysTimeQueryRepVO the getter with this same name returns
         * the system status instead.
         */
        public String getTradeDay() {
            return D;
        }

        public String getLSP() {
            return LSP;
        }

        public String getTPT() {
            return TPT;
        }

        public String getDPT() {
            return DPT;
        }

        public String getOVT() {
            return OVT;
        }

        public String getDT() {
            return DT;
        }

        public String getOTM() {
            return OTM;
        }

        public String getTMM() {
            return TMM;
        }

        public double getFPR() {
            return StrConvertTool.strToDouble(FPR);
        }

        public String getAMR() {
            return AMR;
        }

        /**
         * SPR, TFR, DFR and DMR are listed as doubles but returned as strings, so parse them
         * before doing arithmetic.
         */
        public String getSPR() {
            return SPR;
        }

        public String getOFS() {
            return OFS;
        }

        public String getTFM() {
            return TFM;
        }

        public String getTFR() {
            return TFR;
        }

        public String getDFM() {
            return DFM;
        }

        public String getDFR() {
            return DFR;
        }

        public String getDMM() {
            return DMM;
        }

        public String getDMR() {
            return DMR;
        }

        public String getPTS() {
            return PTS;
        }

        public String getOAB() {
            return OAB;
        }

        public String getOAS() {
            return OAS;
        }

        public String getPAS() {
            return PAS;
        }

        public String getDED() {
            return DED;
        }
    }

    /**
     * The warehouse list is nested two levels deep, RESULTLIST.WARS.WAR. Neither level has an
     * initializer, so check both for null before iterating.
     */
    public class SystemInfoResultList {
        private Wars WARS;

        public Wars getWarList() {
            return WARS;
        }
    }

    public class Wars {
        private ArrayList<War> WAR;

        public ArrayList<War> getWarList() {
            return WAR;
        }
    }

    public class War {
        /**
         * WI is a string ID such as 0001. Keep it a string, because converting it to a number
         * drops the leading zeros.
         */
        private String WI;    //string	否	仓库标识	0001
        private String WN;    //string	否	仓库名称

        public String getWarID() {
            return WI;
        }

        public String getWarName() {
            return WN;
        }
    }
}
