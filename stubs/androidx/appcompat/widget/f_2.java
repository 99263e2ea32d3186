// Stand-in: appcompat's AppCompatButton under the obfuscated name the code calls; the real class
// does the work.
package androidx.appcompat.widget;

import android.content.Context;

public class f_2 extends AppCompatButton {
    public f_2(Context context) {
        super(context);
    }
}
