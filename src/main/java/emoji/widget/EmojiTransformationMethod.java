package emoji.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * The wrapper of an existing transformation method which processes the charsequence after invoking
 * the delegate transformation.
 */
class EmojiTransformationMethod implements TransformationMethod {
    private final TransformationMethod delegate;

    EmojiTransformationMethod(TransformationMethod delegate) {
        this.delegate = delegate;
    }

    /**
     * In edit mode the source is returned as is and the delegate is not called. Otherwise the
     * delegate runs first, and EmojiCompat processes the result only once it has loaded. A null
     * result stays null.
     */
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (view.isInEditMode()) {
            return source;
        }

        CharSequence transformed = source;
        if (delegate != null) {
            transformed = delegate.getTransformation(source, view);
        }

        if (transformed != null && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            transformed = EmojiCompat.get().process(transformed);
        }

        return transformed;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
            int direction, Rect previouslyFocusedRect) {
        if (delegate != null) {
            delegate.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }

    public TransformationMethod getDelegate() {
        return delegate;
    }
}
