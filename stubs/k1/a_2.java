// Stand-in for the ad SDK (not available here): the interstitial ad. Loads and shows answer on the
// main looper; a load succeeds only while the device has a network.
package k1;

import android.app.Activity;
import android.content.Context;

import ads.AdRequest;
import ads.AdsSdk;
import ads.FullScreenContentCallback;
import ads.LoadAdError;

public class a_2 {
    private FullScreenContentCallback callback;

    private a_2() {
    }

    // load
    public static void a(Context context, String adUnitId, AdRequest request, final b_2 loadCallback) {
        AdsSdk.load(context, () -> loadCallback.b(new a_2()),
                () -> loadCallback.a(new LoadAdError()));
    }

    // sets the content callback
    public void b(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    // show: shown, then dismissed
    public void d(Activity activity) {
        final FullScreenContentCallback shownCallback = callback;
        AdsSdk.post(new Runnable() {
            @Override
            public void run() {
                if (shownCallback != null) {
                    shownCallback.e();
                    shownCallback.b();
                }
            }
        });
    }
}
