package gnnt.MEBS.espot.m6.vo;

/**
 * One row of an entrust detail list: a name and value, or two name/value pairs side by side.
 */
public class ItemData {
    private String firstName;
    private String firstValue;
    private String secondName;
    private String secondValue;
    private boolean isSingleDataLine;

    /**
     * A row with one name and value.
     */
    public ItemData(String firstName, String firstValue) {
        this.firstName = firstName;
        this.firstValue = firstValue;
        this.isSingleDataLine = true;
    }

    /**
     * A row with two name/value pairs.
     */
    public ItemData(String firstName, String firstValue, String secondName, String secondValue) {
        this.firstName = firstName;
        this.firstValue = firstValue;
        this.secondName = secondName;
        this.secondValue = secondValue;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public String getSecondName() {
        return secondName;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public boolean getIsSingleDataLine() {
        return isSingleDataLine;
    }
}
