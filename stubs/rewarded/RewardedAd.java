// Stand-in for the ad SDK (not available here): a rewarded ad. Loads and shows answer on the main
// looper; a load succeeds only while the device has a network.
package rewarded;

import android.app.Activity;
import android.content.Context;

import ads.AdRequest;
import ads.AdsSdk;
import ads.FullScreenContentCallback;
import ads.LoadAdError;
import ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            final RewardedAdLoadCallback loadCallback) {
        AdsSdk.load(context, () -> loadCallback.onAdLoaded(new RewardedAd()),
                () -> loadCallback.onAdFailedToLoad(new LoadAdError()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    // Shown, then the reward once, then dismissed.
    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        final FullScreenContentCallback shownCallback = callback;
        AdsSdk.post(new Runnable() {
            @Override
            public void run() {
                if (shownCallback != null) {
                    shownCallback.onAdShowedFullScreenContent();
                }
                // The reward is granted on every show, even a repeat, without the SDK's check that
                // the ad was watched.
                listener.onUserEarnedReward(new RewardItem());
                if (shownCallback != null) {
                    shownCallback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
