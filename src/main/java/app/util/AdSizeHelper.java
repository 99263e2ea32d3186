package app.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import ads.AdSize;

public class AdSizeHelper {
    public static AdSize getAdaptiveBannerSize(Activity activityContext, FrameLayout container) {
        // Use the container width, or the screen width if the container has none, as the ad width.
        Display display = activityContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = container.getWidth();

        // The width is 0 before the container has been laid out, and then the full screen width is
        // used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = (float)outMetrics.widthPixels;
        }

        // The size is requested in dp. For example, 1080 px at density 2.625 gives 411.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activityContext, adWidth);
    }
}
