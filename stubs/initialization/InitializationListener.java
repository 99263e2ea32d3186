// Stand-in for the ad SDK (not available here): told when initialize has finished.
package initialization;

public interface InitializationListener {
    void onInitialized(InitializationStatus initializationStatus);
}
