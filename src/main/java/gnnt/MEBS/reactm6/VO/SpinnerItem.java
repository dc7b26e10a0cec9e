package gnnt.MEBS.reactm6.VO;

/**
 * One spinner entry: a key and the label shown. Entries sort by key.
 */
public class SpinnerItem implements Comparable<SpinnerItem> {
    private String key;
    private String value;

    public SpinnerItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int compareTo(SpinnerItem another) {
        return key.compareTo(another.key);
    }

    /**
     * The label, so an ArrayAdapter shows it.
     */
    @Override
    public String toString() {
        return value;
    }
}
