// Replacement for the outside library's device information, written from its callers.
package gnnt.MEBS.gnntUtil.tools;

public class DevicesInfo {

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
