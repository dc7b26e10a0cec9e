package gnnt.MEBS.reactm6.test.vo;

/**
 * One market's answer keys, read by Gson from the test launcher's secret list.
 */
public class SecretVO {
    private String marketID;
    private int a;
    private int b;

    public String getMarketID() {
        return marketID;
    }

    public int getA() {
        return a;
    }

    public int getB() {
        return b;
    }
}
