package update;

public class UpdateInfo {
    private final String packageName;
    private final int availableVersionCode;
    private final int updateAvailability;
    private final int installStatus;

    public UpdateInfo(String packageName, int availableVersionCode, int updateAvailability, int installStatus) {
        this.packageName = packageName;
        this.availableVersionCode = availableVersionCode;
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
    }

    public String packageName() {
        return packageName;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }

    /** 1 none, 2 available, 3 in progress. */
    public int updateAvailability() {
        return updateAvailability;
    }

    /** 11: downloaded. */
    public int installStatus() {
        return installStatus;
    }

    /** Only flexible updates (type 0) are offered, and only while one is available. */
    public boolean isUpdateTypeAllowed(int type) {
        return type == 0 && updateAvailability == 2;
    }
}
