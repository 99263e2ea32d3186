package androidx.annotation;

/**
 * Stand-in for the SDK-stub nullness annotation RecentlyNonNull, which no published
 * androidx.annotation artifact holds; a marker only.
 */
public @interface RecentlyNonNull {
}
