// Stand-in for the ad SDK (not available here): the error of a failed load.
package ads;

/**
 * Carries no response info, unlike the SDK's.
 */
public class LoadAdError extends AdError {
}
