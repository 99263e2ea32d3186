package emoji.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * TextWatcher which processes emoji in the text of an EditText.
 */
final class EmojiTextWatcher implements TextWatcher {

    private final EditText editText;
    // Do not use directly, instantiate by getProcessor method
    private androidx.emoji2.text.d_2.e_2 emojiProcessor;
    private final boolean allowUnloaded;

    private int maxEmojiCount = Integer.MAX_VALUE;
    private int replaceStrategy = 0;
    private boolean enabled;

    EmojiTextWatcher(EditText editText, boolean allowUnloaded) {
        this.editText = editText;
        this.allowUnloaded = allowUnloaded;
        enabled = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Acts only on an actual change. Edits made while disabled were skipped by onTextChanged, so
     * re-enabling processes the whole text again with the current d() value.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            if (emojiProcessor != null) {
                androidx.emoji2.text.d_2.b().t(emojiProcessor);
            }
            this.enabled = enabled;
            if (enabled) {
                processEditText(this.editText, androidx.emoji2.text.d_2.b().d());
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (editText.isInEditMode() || isEmojiDisabled() || before > count) {
            // text is the same, no need to process text for emoji (e.g. style change or unfinished
            // composition events.)
            return;
        }

        if (!(charSequence instanceof Spannable)) { // This may always true though.
            return;
        }

        final int importantForRendering =
                androidx.emoji2.text.d_2.b().d();
        switch (importantForRendering) {
            case 0:
            case 3:
                // wait for the init callback
                androidx.emoji2.text.d_2.b().s(getProcessor());
                break;
            case 1:
                // Only start to start + count, the text just inserted, is passed on, together with
                // maxEmojiCount and replaceStrategy.
                final Spannable spannable = (Spannable) charSequence;
                androidx.emoji2.text.d_2.b().r(spannable, start, start + count, maxEmojiCount,
                        replaceStrategy);
                break;
            default:
                // nothing to do
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Created once and then reused, so every s call registers the same object.
     */
    private androidx.emoji2.text.d_2.e_2 getProcessor() {
        if (emojiProcessor == null) {
            emojiProcessor = new WeakEditTextRefresher(editText);
        }
        return emojiProcessor;
    }

    /**
     * Holds the EditText weakly so a pending callback does not keep the view alive. get() may then
     * return null, which processEditText ignores.
     */
    private static class WeakEditTextRefresher extends androidx.emoji2.text.d_2.e_2 {
        private final Reference<EditText> editTextRef;

        WeakEditTextRefresher(EditText editText) {
            editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void b() {
            super.b();
            EmojiTextWatcher.processEditText(editTextRef.get(), 1);
        }
    }

    /**
     * Does nothing unless state is 1 and the view still exists and is attached to a window.
     */
    static void processEditText(EditText editText, int state) {
        if (state != 1) {
            return;
        }

        if (editText == null || !editText.isAttachedToWindow()) {
            return;
        }

        // The selection is read before the o call and restored after it, so the cursor stays where
        // it was.
        final Editable editable = editText.getEditableText();
        final int start = Selection.getSelectionStart(editable);
        final int end = Selection.getSelectionEnd(editable);

       androidx.emoji2.text.d_2.b().o(editable);
        SelectionUtil.updateSelection(editable, start, end);
    }

    /**
     * Disabled when switched off, or when allowUnloaded is false and h() returns false.
     */
    private boolean isEmojiDisabled() {
        return !enabled || (!allowUnloaded && !androidx.emoji2.text.d_2.h());
    }
}
