package installer;

public class InstallState {
    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    /** 11: the update is downloaded. */
    public int installStatus() {
        return installStatus;
    }
}
