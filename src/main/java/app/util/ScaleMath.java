/*
 * Returns the largest uniform scale that fits an image inside a destination box: the smaller of
 * the two axis ratios.
 */
package app.util;

public class ScaleMath {
    public static double computeFitScale(
            int imageWidth, int imageHeight, int destinationWidth,
            int destinationHeight) {
        double scaleX = (double) destinationWidth / imageWidth;
        double scaleY = (double) destinationHeight / imageHeight;
        return Math.min(scaleX, scaleY);
    }
}
