package androidx.work;

/**
 * Stand-in for the obfuscated work state type; callers only name it.
 */
public final class g_2 {
}
