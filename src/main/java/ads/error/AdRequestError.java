package ads.error;

import androidx.annotation.RecentlyNonNull;

/**
 * Error codes for Ad requests.
 */
public enum AdRequestError {
    /** Invalid Ad request. */
    @RecentlyNonNull
    INVALID_REQUEST("Invalid Ad request."),

    /** Ad request successful, but no ad returned due to lack of ad inventory. */
    @RecentlyNonNull
    NO_FILL("Ad request successful, but no ad returned due to lack of ad inventory."),

    /** A network error occurred. */
    @RecentlyNonNull
    NETWORK_ERROR("A network error occurred."),

    /** There was an internal error. */
    @RecentlyNonNull
    INTERNAL_ERROR("There was an internal error.");

    /**
     * toString returns this text, so logging or string concatenation shows the message rather than
     * the constant name. name() still gives the constant.
     */
    private final String message;

    AdRequestError(String message) {
        this.message = message;
    }

    /** Returns the error message. */
    @Override
    @RecentlyNonNull
    public String toString() {
        return message;
    }
}
