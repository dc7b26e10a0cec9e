/*
 * Row data for a spot listing: commodity name and ID, price, listing trader ID, direction and
 * remaining quantity. String fields start as "--", so an unfilled row shows a dash placeholder
 * rather than null, while the numeric fields start at 0.
 */
package gnnt.MEBS.reactm6.VO;

public class SpotItem {
    //商品名称
    private String commodityName = "--";
    //商品ID
    private String commodityId = "--";
    //行情
    private String price = "--";
    //申报商ID
    private String listTraderId = "--";
    //商品买卖
    private int buyOrSell;
    //剩余数量
    private long remainQuantity;

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public int getBuyOrSell() {
        return buyOrSell;
    }

    public void setBuyOrSell(int buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    public String getListTraderId() {
        return listTraderId;
    }

    public void setListTraderId(String listTraderId) {
        this.listTraderId = listTraderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getRemainQuantity() {
        return remainQuantity;
    }

    public void setRemainQuantity(long remainQuantity) {
        this.remainQuantity = remainQuantity;
    }
}
