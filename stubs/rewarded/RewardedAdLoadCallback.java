// Stand-in for the ad SDK (not available here): load callback of a rewarded ad.
package rewarded;

import ads.LoadAdError;

/**
 * Both methods are abstract here; the SDK gives empty defaults.
 */
public abstract class RewardedAdLoadCallback {
    public abstract void onAdFailedToLoad(LoadAdError loadAdError);

    public abstract void onAdLoaded(RewardedAd rewardedAd);
}
