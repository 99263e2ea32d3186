/*
 * Holds the pixel sizes of a board as BoardLayoutCalculator produces them; every value is set once
 * in the constructor and never changes.
 */
package app.model;

/**
 * Sizes of a grid of square tiles: the tile, the margins around each tile, and the height the
 * rows leave free.
 */
public class BoardLayout {
    private final int tileSize;
    /**
     * Margins belong to each tile, so a cell is tileSize plus left plus right wide and tileSize
     * plus top plus bottom high.
     */
    private final int marginLeft;
    private final int marginRight;
    private final int marginTop;
    private final int marginBottom;
    /**
     * The height left after all the rows' cells; it is zero or more when BoardLayoutCalculator
     * builds it with non-negative ratios.
     */
    private final int freeHeight;

    public BoardLayout(int tileSize, int marginLeft, int marginRight, int marginTop,
            int marginBottom, int freeHeight) {
        this.tileSize = tileSize;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.freeHeight = freeHeight;
    }

    public int getTileSize() {
        return tileSize;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getFreeHeight() {
        return freeHeight;
    }
}
