package installer;

public interface InstallStateListener {
    void onStateUpdate(InstallState state);
}
