package internal;

/**
 * Stand-in for the ad SDK's internal ad options type; callers only name it.
 */
public class AdOptions {
}
