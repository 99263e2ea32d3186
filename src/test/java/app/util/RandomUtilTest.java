/*
 * Draws 50 values from 0 to 1000; each must lie within both bounds, ends included, and more than
 * 10 distinct values show that calls in a row do not keep returning one value.
 */
package app.util;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class RandomUtilTest {

    @Test
    public void callsInARowDrawDifferentValuesWithinBounds() {
        Set<Integer> values = new HashSet<>();
        for (int i = 0; i < 50; i++) {
            int value = RandomUtil.randomInRange(0, 1000);
            assertTrue(value >= 0 && value <= 1000);
            values.add(value);
        }
        assertTrue(values.size() > 10);
    }
}
