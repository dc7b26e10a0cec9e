/*
 * Holds the server's app version data in plain fields with getters and setters; nothing here
 * checks or compares versions.
 */
package gnnt.MEBS.espot.m6.vo;

/**
 * The server's current app version, read at start-up.
 */
public class AppInfo {
    /**
     * versionName, versionNum and updatePath stay null until their setters run.
     */
    private String versionName;
    private String versionNum;
    private String updatePath;
    /**
     * False until setForceUpdate(true) is called, as a boolean field starts false.
     */
    private boolean forceUpdate;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getUpdatePath() {
        return updatePath;
    }

    public void setUpdatePath(String updatePath) {
        this.updatePath = updatePath;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
