package gnnt.MEBS.reactm6.test.vo;

/**
 * One framework server the test login can use: the name shown and the servlet address.
 */
public class ServiceAddress {
    public String name;
    public String address;

    public ServiceAddress(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
