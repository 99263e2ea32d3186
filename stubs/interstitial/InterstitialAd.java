// Stand-in for the ad SDK (not available here): the interstitial ad. Loads and shows answer on the
// main looper; a load succeeds only while the device has a network.
package interstitial;

import android.app.Activity;
import android.content.Context;

import ads.AdRequest;
import ads.AdsSdk;
import ads.FullScreenContentCallback;
import ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            final InterstitialAdLoadCallback loadCallback) {
        AdsSdk.load(context, () -> loadCallback.onAdLoaded(new InterstitialAd()),
                () -> loadCallback.onAdFailedToLoad(new LoadAdError()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    // Shown, then dismissed.
    public void show(Activity activity) {
        final FullScreenContentCallback shownCallback = callback;
        AdsSdk.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is displayed and dismissal follows at once; the SDK waits for the user
                // and fails a repeat show.
                if (shownCallback != null) {
                    shownCallback.onAdShowedFullScreenContent();
                    shownCallback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
