package app.util;

import java.util.Date;
import java.util.Random;

public class RandomUtil {
    public static int randomInRange(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("max (" + max
                    + ")  must be greater than min (" + min + ")");
        }

        Date now = new Date();
        Random random = new Random(now.getTime());
        // Both bounds are inclusive. With min 2 and max 5 it draws nextInt(4), giving 2 to 5.
        return random.nextInt((max - min) + 1) + min;
    }
}
