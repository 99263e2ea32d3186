// Stand-in for the ad SDK (not available here): the result handed to InitializationListener.
package initialization;

/**
 * Empty here; the SDK's status maps adapters to states.
 */
public class InitializationStatus {
}
