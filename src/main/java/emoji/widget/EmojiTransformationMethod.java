package emoji.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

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
     * delegate runs first, and o is applied only when d() is 1. A null result stays null.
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

        if (transformed != null && androidx.emoji2.text.d_2.b().d() == 1) {
            transformed = androidx.emoji2.text.d_2.b().o(transformed);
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
