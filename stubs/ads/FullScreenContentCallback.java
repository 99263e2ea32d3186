// Stand-in for the ad SDK (not available here): callback of a full-screen (rewarded or
// interstitial) ad.
package ads;

/**
 * Lacks the SDK's onAdClicked and onAdImpression.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
