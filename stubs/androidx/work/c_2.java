package androidx.work;

/**
 * Stand-in for the obfuscated work data class, holding the bytes it is stored as; k() gives them.
 */
public final class c_2 {

    private final byte[] bytes;

    public c_2(byte[] bytes) {
        this.bytes = bytes;
    }

    public static byte[] k(c_2 data) {
        return data.bytes;
    }
}
