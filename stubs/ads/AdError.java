// Stand-in for the ad SDK (not available here): an ad error.
package ads;

/**
 * Has no code, message or domain, unlike the SDK's AdError.
 */
public class AdError {
}
