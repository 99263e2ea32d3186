/*
 * Checks that EmojiTextWatcher and EmojiTransformationMethod add EmojiSpans through EmojiCompat.
 * configure resets EmojiCompat with a loader that only records its callback, so each test chooses
 * whether the hand-built one-emoji repo arrives at once or later. Spans are then counted on the
 * resulting text.
 */
package emoji.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.SingleLineTransformationMethod;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.flatbuffer.FlatBufferBuilder;
import androidx.emoji2.text.flatbuffer.MetadataItem;
import androidx.emoji2.text.flatbuffer.MetadataList;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiWidgetTest {
    /**
     * Must be the code point listed in repo(), the only one that gets a span.
     */
    private static final String SMILE = "\uD83D\uDE00";
    /**
     * Filled during reset; a test calls onLoaded on it when it wants loading done.
     */
    private final EmojiCompat.MetadataRepoLoaderCallback[] loader = new EmojiCompat.MetadataRepoLoaderCallback[1];
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final EditText edit = new EditText(activity);

    /** One emoji (U+1F600) in a font with only the emoji metadata table. */
    private static MetadataRepo repo() throws Exception {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int item = MetadataItem.createMetadataItem(b, 1, true, (short) 0, (short) 0, (short) 1, (short) 1,
                MetadataItem.createCodepointsVector(b, new int[] {0x1F600}));
        MetadataList.finishMetadataListBuffer(b,
                MetadataList.createMetadataList(b, 1, MetadataList.createListVector(b, new int[] {item}), 0));
        byte[] list = b.sizedByteArray();
        // The header puts total 56 bytes; rewind is needed because they leave the position at the
        // end, where create would read nothing.
        ByteBuffer font = ByteBuffer.allocate(56 + list.length);
        font.putInt(0).putShort((short) 1).putShort((short) 0).putInt(0).putInt(0x6D657461).putInt(0).putInt(28)
                .putInt(0).putInt(0).putInt(0).putInt(0).putInt(1).putInt(0x456D6A69).putInt(28).putInt(list.length)
                .put(list).rewind();
        return MetadataRepo.create(Typeface.DEFAULT, font);
    }

    private void configure(boolean loaded) throws Exception {
        // Config's constructor is protected, hence the empty subclass. Replace-all adds spans even
        // for emoji the font can draw, and the loader runs inside reset, so loader[0] is set once
        // reset returns.
        EmojiCompat.reset(new EmojiCompat.Config(cb -> loader[0] = cb) {}.setReplaceAll(true));
        if (loaded) {
            loader[0].onLoaded(repo());
        }
    }

    private int emojiSpans(CharSequence text) {
        return ((Spanned) text).getSpans(0, text.length(), EmojiSpan.class).length;
    }

    @Test
    public void watcherProcessesInsertedTextAndWholeTextWhenReenabled() throws Exception {
        configure(true);
        EmojiTextWatcher watcher = new EmojiTextWatcher(edit, false);
        activity.setContentView(edit);
        edit.addTextChangedListener(watcher);
        edit.append("a" + SMILE);
        assertEquals(1, emojiSpans(edit.getText()));
        watcher.setEnabled(false);
        edit.append(SMILE);
        assertEquals(1, emojiSpans(edit.getText()));
        watcher.setEnabled(true);
        // Nothing has changed since re-enabling, yet the second emoji now has a span, so enabling
        // processes the whole text.
        assertEquals(2, emojiSpans(edit.getText()));
    }

    @Test
    public void watcherProcessesTextWhenEmojiFinishLoading() throws Exception {
        configure(false);
        activity.setContentView(edit);
        edit.addTextChangedListener(new EmojiTextWatcher(edit, false));
        edit.setText(SMILE);
        assertEquals(0, emojiSpans(edit.getText()));
        loader[0].onLoaded(repo());
        // EmojiCompat tells its init callbacks through the main looper, so reprocessing waits
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, emojiSpans(edit.getText()));
    }

    @Test
    public void transformationRunsDelegateThenProcessing() throws Exception {
        configure(true);
        CharSequence out = new EmojiTransformationMethod(SingleLineTransformationMethod.getInstance())
                .getTransformation("a\n" + SMILE, edit);
        // The single-line delegate ran first and turned the newline into a space, before the emoji
        // got its span.
        assertEquals("a " + SMILE, out.toString());
        assertEquals(1, emojiSpans(out));
    }
}
