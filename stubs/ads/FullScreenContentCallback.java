// Stand-in for the ad SDK (not available here): callback of a full-screen (rewarded or
// interstitial) ad.
package ads;

public abstract class FullScreenContentCallback {
    // shown
    public void e() {
    }

    // dismissed
    public void b() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
