package emoji.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * TextWatcher which processes emoji in the text of an EditText.
 */
final class EmojiTextWatcher implements TextWatcher {

    private final EditText editText;
    // Do not use directly, instantiate by getProcessor method
    private EmojiCompat.InitCallback emojiProcessor;
    private final boolean allowUnloaded;

    private int maxEmojiCount = Integer.MAX_VALUE;
    private int replaceStrategy = EmojiCompat.REPLACE_STRATEGY_DEFAULT;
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
     * re-enabling processes the whole text again with the current load state.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            if (emojiProcessor != null) {
                EmojiCompat.get().unregisterInitCallback(emojiProcessor);
            }
            this.enabled = enabled;
            if (enabled) {
                processEditText(this.editText, EmojiCompat.get().getLoadState());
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

        switch (EmojiCompat.get().getLoadState()) {
            case EmojiCompat.LOAD_STATE_LOADING:
            case EmojiCompat.LOAD_STATE_DEFAULT:
                // wait for the init callback
                EmojiCompat.get().registerInitCallback(getProcessor());
                break;
            case EmojiCompat.LOAD_STATE_SUCCEEDED:
                // Only start to start + count, the text just inserted, is passed on, together with
                // maxEmojiCount and replaceStrategy.
                EmojiCompat.get().process((Spannable) charSequence, start, start + count,
                        maxEmojiCount, replaceStrategy);
                break;
            default:
                // nothing to do
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Created once and then reused, so every registerInitCallback call registers the same object.
     */
    private EmojiCompat.InitCallback getProcessor() {
        if (emojiProcessor == null) {
            emojiProcessor = new WeakEditTextRefresher(editText);
        }
        return emojiProcessor;
    }

    /**
     * Holds the EditText weakly so a pending callback does not keep the view alive. get() may then
     * return null, which processEditText ignores.
     */
    private static class WeakEditTextRefresher extends EmojiCompat.InitCallback {
        private final Reference<EditText> editTextRef;

        WeakEditTextRefresher(EditText editText) {
            editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            EmojiTextWatcher.processEditText(editTextRef.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
        }
    }

    /**
     * Does nothing unless state is LOAD_STATE_SUCCEEDED and the view still exists and is attached
     * to a window.
     */
    static void processEditText(EditText editText, int state) {
        if (state != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return;
        }

        if (editText == null || !editText.isAttachedToWindow()) {
            return;
        }

        // The selection is read before processing and restored after it, so the cursor stays where
        // it was.
        final Editable editable = editText.getEditableText();
        final int start = Selection.getSelectionStart(editable);
        final int end = Selection.getSelectionEnd(editable);

        EmojiCompat.get().process(editable);
        SelectionUtil.updateSelection(editable, start, end);
    }

    /**
     * Disabled when switched off, or when allowUnloaded is false and EmojiCompat is not configured.
     */
    private boolean isEmojiDisabled() {
        return !enabled || (!allowUnloaded && !EmojiCompat.isConfigured());
    }
}
