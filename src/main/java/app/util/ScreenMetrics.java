/*
 * Reads the display size once, in the constructor, and keeps it, so later rotations or resizes are
 * not seen.
 */
package app.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's display in pixels.
 */
public class ScreenMetrics {
    private final int width;
    private final int height;

    public ScreenMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills in the object it is given, so a fresh DisplayMetrics is made here.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
