// Stand-in for the ad SDK (not available here): the reward a rewarded ad grants.
package rewarded;

/**
 * Has no amount or type, unlike the SDK's.
 */
public class RewardItem {
}
