/*
 * Turns a saved start and end into the matching Selection call.
 */
package emoji.widget;

import android.text.Selection;
import android.text.Spannable;

/**
 * Restores a selection read before the text was processed; either end may be -1 (none).
 */
final class SelectionUtil {

    static void updateSelection(Spannable spannable, int start, int end) {
        // When only one end is valid, a cursor is placed there, so start 3 and end -1 gives a
        // cursor at 3; when both are negative, the selection is left as it is.
        if (start >= 0 && end >= 0) {
            Selection.setSelection(spannable, start, end);
        } else if (start >= 0) {
            Selection.setSelection(spannable, start);
        } else if (end >= 0) {
            Selection.setSelection(spannable, end);
        }
    }
}
