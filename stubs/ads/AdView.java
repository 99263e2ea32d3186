// Stand-in for the ad SDK (not available here): the banner view. loadAd answers on the main
// looper and leaves the view loaded while the device has a network.
package ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        // Ignores the request, unit id and size, which the SDK requires to be set before loading.
        AdsSdk.load(getContext(), () -> loaded = true, () -> loaded = false);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }

    public void pause() {
    }

    public void resume() {
    }
}
