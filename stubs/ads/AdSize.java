// Stand-in for the ad SDK (not available here): a banner size.
package ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // A banner of the given width in dp, 50 dp high.
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Fixed height here; the SDK's adaptive height depends on the device.
        return new AdSize(width, 50);
    }
}
