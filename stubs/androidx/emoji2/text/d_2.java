package androidx.emoji2.text;

/**
 * Stands in for the obfuscated name of emoji2's EmojiCompat (and e_2 for its InitCallback):
 * each call hands on to the real EmojiCompat.
 */
public final class d_2 {

    private final EmojiCompat compat;

    private d_2(EmojiCompat compat) {
        this.compat = compat;
    }

    /** EmojiCompat.get(). */
    public static d_2 b() {
        return new d_2(EmojiCompat.get());
    }

    /** EmojiCompat.isConfigured(). */
    public static boolean h() {
        return EmojiCompat.isConfigured();
    }

    /** getLoadState(): 0 loading, 1 loaded, 2 failed, 3 default. */
    public int d() {
        return compat.getLoadState();
    }

    public CharSequence o(CharSequence text) {
        return compat.process(text);
    }

    public CharSequence r(CharSequence text, int start, int end, int maxEmojiCount, int replaceStrategy) {
        return compat.process(text, start, end, maxEmojiCount, replaceStrategy);
    }

    public void s(e_2 callback) {
        compat.registerInitCallback(callback.callback);
    }

    public void t(e_2 callback) {
        compat.unregisterInitCallback(callback.callback);
    }

    /** InitCallback: b() is onInitialized. */
    public abstract static class e_2 {

        final EmojiCompat.InitCallback callback = new EmojiCompat.InitCallback() {
            @Override
            public void onInitialized() {
                b();
            }
        };

        public void b() {
        }
    }
}
