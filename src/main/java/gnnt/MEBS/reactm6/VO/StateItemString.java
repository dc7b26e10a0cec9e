package gnnt.MEBS.reactm6.VO;

/**
 * A state with a text ID and its label.
 */
public class StateItemString {
    private String id;
    private String value;

    public StateItemString(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
