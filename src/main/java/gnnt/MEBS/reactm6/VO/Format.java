package gnnt.MEBS.reactm6.VO;

/**
 * Each constant holds a String.format pattern: YUAN turns 1234.5 into "1,234.50", PERCENT turns
 * 12.5 into "12.50%", and NONE and DOUBLE hold "".
 */
public enum Format {
    NONE(""), YUAN("%,.2f"), YUAN1("%,.2f"), USD(
            "$%,.2f"), DOUBLE2("%.2f"), DOUBLE0("%.0f"), DOUBLE(
            ""), INTEGER("%d"), PERCENT("%.2f%%");
    private final String info;

    public String getInfo() {
        return info;
    }

    Format(String index) {
        this.info = index;
    }
}
