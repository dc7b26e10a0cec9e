package gnnt.MEBS.reactm6.VO;

/**
 * A state with a numeric ID and its label.
 */
public class StateItem {
    private int id;
    private String value;

    public StateItem(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getID() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
