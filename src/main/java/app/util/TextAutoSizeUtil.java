package app.util;

import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

public class TextAutoSizeUtil {
    /**
     * Sizes are in sp with a step of 1. API 26 and up use the platform call; older versions pass
     * the same values to TextViewCompat.
     */
    public static void setAutoSizeRange(
            TextView textView,
            int minDesiredTextSize,
            int maxDesiredTextSize) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.setAutoSizeTextTypeUniformWithConfiguration(
                    minDesiredTextSize,
                    maxDesiredTextSize, 1, TypedValue.COMPLEX_UNIT_SP);
        } else {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    textView,
                    minDesiredTextSize,
                    maxDesiredTextSize,
                    1,
                    TypedValue.COMPLEX_UNIT_SP);
        }
    }
}
