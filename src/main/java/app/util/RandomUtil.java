package app.util;

import java.util.Random;

public class RandomUtil {
    // One generator for all calls, so calls in the same millisecond still draw different values.
    private static final Random random = new Random();

    public static int randomInRange(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("max (" + max
                    + ")  must be greater than min (" + min + ")");
        }

        // Both bounds are inclusive. With min 2 and max 5 it draws nextInt(4), giving 2 to 5.
        return random.nextInt((max - min) + 1) + min;
    }
}
