// Stand-in: androidx.core's TextViewCompat auto-size call under the obfuscated name the code
// calls; the real class does the work.
package androidx.core.widget;

import android.widget.TextView;

public class j_2 {
    public static void f(TextView textView, int minTextSize, int maxTextSize, int granularity,
            int unit) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                textView, minTextSize, maxTextSize, granularity, unit);
    }
}
