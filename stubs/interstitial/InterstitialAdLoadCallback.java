// Stand-in for the ad SDK (not available here): load callback of the interstitial ad.
package interstitial;

import ads.LoadAdError;

/**
 * Both methods are abstract here; the SDK gives empty defaults.
 */
public abstract class InterstitialAdLoadCallback {
    public abstract void onAdFailedToLoad(LoadAdError loadAdError);

    public abstract void onAdLoaded(InterstitialAd ad);
}
