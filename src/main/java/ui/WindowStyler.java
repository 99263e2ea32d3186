/*
 * Static helpers that each set one part of how a window treats the system bars; they do not depend
 * on one another, and addFlags adds to the existing flags, so the addFlags helpers can be called
 * in any order.
 */
package ui;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window flags shared by the screens, which size themselves to the whole window.
 */
public class WindowStyler {
    /** Hides the status and navigation bars until the user swipes them back. */
    public static void applyImmersive(Window window) {
        // setSystemUiVisibility replaces the whole visibility value, so any flags set earlier
        // through it are dropped.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Lays the content out under the system bars. */
    public static void applyLayoutFlags(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    /**
     * Hides the status bar through a window flag, separately from the immersive system UI flags.
     */
    public static void applyFullscreen(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Keeps the screen on while the window shows. */
    public static void applyScreenFlags(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Both setters need API level 21 or higher.
     */
    public static void applyTransparentBars(Window window) {
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
