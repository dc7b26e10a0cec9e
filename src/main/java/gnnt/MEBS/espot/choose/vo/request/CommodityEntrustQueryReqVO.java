/*
 * Builds the commodity order list query sent under protocol cmd_order_query, inheriting list
 * behaviour from ListReqVO and pairing with CommodityEntrustQueryRepVO. The filters cover breed,
 * commodity, price range, trade mode, direction, delivery type, store, keyword, sort order and a
 * result count. Inputs given as short or int are turned into decimal text, so every filter is held
 * as a String, and any filter left unset stays null.
 */
package gnnt.MEBS.espot.choose.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.choose.vo.response.CommodityEntrustQueryRepVO;

/**
 * 查询交易商委托列表
 */
public class CommodityEntrustQueryReqVO extends ListReqVO {

    private String B;//品种编号
    private String BS;//买卖方向
    private String C;//商品编号
    private String CO;
    private String I;//最低价格
    private String M; //交易方式
    private String PROS;
    private String R;// 排序方式
    private String S;
    private String SPI;
    private String T;//查找关键字
    private String TP;
    private String X;//最高价格

    @Override
    protected void setProtocolName() {
        protocolName = "cmd_order_query";
    }

    @Override
    public RepVO getRepVO() {
        return new CommodityEntrustQueryRepVO();
    }

    public String getBreedID() {
        return B;
    }

    public void setBreedID(String breedID) {
        this.B = breedID;
    }

    public String CommodityID() {
        return C;
    }

    public void setCommodityID(String commodityID) {
        this.C = commodityID;
    }

    public String getHighestPrice() {
        return X;
    }

    /**
     * Highest and lowest price are stored as text and never compared, so a range with the lowest
     * above the highest is passed on as it is.
     */
    public void setHighestPrice(String highestPrice) {
        this.X = highestPrice;
    }

    public String getLowestPrice() {
        return I;
    }

    public void setLowestPrice(String lowestPrice) {
        this.I = lowestPrice;
    }

    public String getTradeMode() {
        return M;
    }

    public void setTradeMode(short tradeMode) {
        this.M = String.valueOf(tradeMode);
    }

    public String getSortord() {
        return R;
    }

    public void setSortord(String sortord) {
        this.R = sortord;
    }

    public String getStoreID() {
        return SPI;
    }

    public void setStoreID(String storeID) {
        this.SPI = storeID;
    }

    public String getSearchKey() {
        return T;
    }

    public void setSearchKey(String searchKey) {
        this.T = searchKey;
    }

    /**
     * The order info and the property list are taken as ready-made strings; nothing shown here
     * builds them from the nested types.
     */
    public void setEntrustInfo(String entrustInfo) {
        this.CO = entrustInfo;
    }

    public String getQueryCount() {
        return S;
    }

    /**
     * setQueryCount(20) stores "20".
     */
    public void setQueryCount(int queryCount) {
        this.S = String.valueOf(queryCount);
    }

    public String getBuySell() {
        return BS;
    }

    public void setBuySell(short buySell) {
        this.BS = String.valueOf(buySell);
    }

    public String getDeliveryType() {
        return TP;
    }

    public void setDeliveryType(short deliveryType) {
        this.TP = String.valueOf(deliveryType);
    }

    public String getCommodityEntrustQueryList() {
        return PROS;
    }

    public void setCommodityEntrustQueryList(String commodityEntrustQueryList) {
        this.PROS = commodityEntrustQueryList;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing CommodityEntrustQueryReqVO
     * instance; the constructor pairs a breed property ID with a value.
     */
    public class CommodityProperty {
        private String BP;
        private String CP;

        public CommodityProperty(String breedPropertyID, String commodityPropertyValue) {
            this.BP = breedPropertyID;
            this.CP = commodityPropertyValue;
        }

        public String getBreedPropertyID() {
            return BP;
        }

        public void setBreedPropertyID(String breedPropertyID) {
            this.BP = breedPropertyID;
        }

        public String getCommodityProperty() {
            return CP;
        }

        public void setCommodityProperty(String commodityPropertyValue) {
            this.CP = commodityPropertyValue;
        }
    }

    /**
     * Also non-static; it has only public fields and no methods, so callers assign its values
     * directly.
     */
    public class LastEntrustInfo {
        public String N;
        public String PRI;
        public String QY;
        public String TI;
        public String TP;
    }
}
