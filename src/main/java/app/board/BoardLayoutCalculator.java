/*
 * Sizes a grid of square tiles to fit a screen area and returns the sizes as a BoardLayout.
 */
package app.board;

import app.model.BoardLayout;

public class BoardLayoutCalculator {
    /**
     * The largest square tile for which columns x rows tiles, each with margins of the given
     * ratios of the tile, fit in width x height. For example 1080 x 211 with 7 columns, 1 row and
     * ratios 0.08, 0.08, 0.17, 0.12 gives a tile of 133, margins 10, 10, 22, 15 and 41 free.
     */
    public static BoardLayout calculate(int width, int height, int columns, int rows,
            double leftRatio, double rightRatio, double topRatio, double bottomRatio) {
        int tileByWidth = (int) (width / (columns * (1 + leftRatio + rightRatio)));
        int tileByHeight = (int) (height / (rows * (1 + topRatio + bottomRatio)));
        // Taking the smaller bound makes the grid fit both ways, and each bound is truncated down,
        // so it never overshoots.
        int tile = Math.min(tileByWidth, tileByHeight);
        int left = (int) (tile * leftRatio);
        int right = (int) (tile * rightRatio);
        int top = (int) (tile * topRatio);
        int bottom = (int) (tile * bottomRatio);
        // The margins are truncated too, so with non-negative ratios and positive rows this stays
        // at zero or above; the width left over is not returned.
        int freeHeight = height - rows * (tile + top + bottom);
        return new BoardLayout(tile, left, right, top, bottom, freeHeight);
    }
}
